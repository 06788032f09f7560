package com.game.usdk.xutils.http;

/**
 * 服务端应答：code 为 1 时 onSuccess(data, msg)，否则 onError(code, msg)；请求失败 onNetError
 */
public interface GameSDKCallback {
    void onSuccess(String data, String msg);

    /**
     * HttpTask passes -1 here when the body can't be parsed.
     */
    void onError(int code, String msg);

    void onNetError(String msg);
}
