/*
 * Login-verify request: the base parameters plus the channel's puid, pdata and ptoken as public
 * fields.
 */
package com.game.usdk.model;

import android.content.Context;

import java.io.Serializable;

/**
 * 登录校验——请求服务器参数（pid 沿用 GameUBaseParams 的字段）
 */
public class GameUReqOfVerifyToken extends GameUBaseParams implements Serializable {
    public String puid;
    public String pdata;
    public String ptoken;

    public GameUReqOfVerifyToken(Context context) {
        super(context);
    }
}
