/*
 * Read-only view of the SDK config, looked up by key.
 */
package com.game.usdk.model;

import java.util.Map;

/**
 * config_sdk.properties 的配置项
 */
public class GameUParams {
    private Map<String, String> configs;

    public GameUParams(Map<String, String> configs) {
        // Keeps the given map itself, so later changes to that map show through here.
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }
}
