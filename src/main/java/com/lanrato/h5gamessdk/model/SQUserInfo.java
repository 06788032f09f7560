/*
 * Mutable holder for the logged-in user. uid and login_account stay null and adult stays false
 * until they are set.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 当前登录用户
 */
public class SQUserInfo {

    private String uid;
    private String login_account;
    private boolean adult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }
}
