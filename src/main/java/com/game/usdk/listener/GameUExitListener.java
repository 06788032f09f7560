/*
 * Callback for exit, with a success case only and no failure.
 */
package com.game.usdk.listener;

public interface GameUExitListener {
    void exitSuccess();
}
