// Stand-in for the Xiaomi game-center SDK's OnExitListner (answer of MiCommplatform.miAppExit).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
