// Stand-in for the Xiaomi game-center SDK's OnPayProcessListener (answer of MiCommplatform.miUniPay).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
