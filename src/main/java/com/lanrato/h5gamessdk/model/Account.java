/*
 * Immutable name and password pair, as kept in the saved-account list by ApplicationPrefUtils.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 本地保存的账号
 */
public class Account {

    private String name;
    private String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
