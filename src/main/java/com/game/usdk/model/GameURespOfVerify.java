/*
 * Fastjson fills these public fields from the login verification response; the nested UserInfo
 * holds the account ids the server returns.
 */
package com.game.usdk.model;

/**
 * 登录校验——服务器返回（fastjson bean）
 */
public class GameURespOfVerify {
    public UserInfo userinfo;
    public String app_pst;
    public String pdata;

    public UserInfo getUserinfo() { return userinfo; }

    public String getApp_pst() { return app_pst; }

    public String getPdata() { return pdata; }

    public static class UserInfo {
        public String uid;
        public String puid;
        public String login_account;
    }
}
