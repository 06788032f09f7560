/*
 * Channel-side login result that is sent to the server for checking.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道登录返回的用户信息，送服务端校验
 */
public class GameUPlatformUser {
    private String puid;
    private String ptoken;
    private String puname;
    /**
     * Only pdata starts as an empty string; puname has a setter but no getter.
     */
    private String pdata = "";

    /**
     * The context argument is not used.
     */
    public GameUPlatformUser(Context context) {
    }

    public String getPuid() { return puid; }

    public void setPuid(String puid) { this.puid = puid; }

    public String getPtoken() { return ptoken; }

    public void setPtoken(String ptoken) { this.ptoken = ptoken; }

    public void setPuname(String puname) { this.puname = puname; }

    public String getPdata() { return pdata; }
}
