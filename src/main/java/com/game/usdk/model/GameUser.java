/*
 * Plain mutable holder for the logged-in game user. Every field stays null until its setter is
 * called, so readers must allow for null before login code fills it.
 */
package com.game.usdk.model;

/**
 * 登录成功后的游戏用户
 */
public class GameUser {
    private String uid;
    private String token;
    private String puid;
    private String uname;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getPuid() { return puid; }

    public void setPuid(String puid) { this.puid = puid; }

    public String getUname() { return uname; }

    public void setUname(String uname) { this.uname = uname; }
}
