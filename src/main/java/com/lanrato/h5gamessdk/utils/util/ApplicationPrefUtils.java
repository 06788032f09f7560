/*
 * Wraps one app-private SharedPreferences file for typed reads and writes. It also keeps the
 * saved-account list as a JSON array string under a single key. Every write uses apply, so the
 * change is visible in memory at once and written to disk in the background. Account changes read
 * the whole list, edit it in memory and write the full array back.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.h5gamessdk.model.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SDK 本地存储（SharedPreferences），含已登录账号列表
 */
public class ApplicationPrefUtils {

    private static final String PREF_NAME = "sq_h5_sdk_prefs";
    private static final String KEY_ACCOUNTS = "sq_h5_sdk_accounts";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * 保存账号，同名账号先移除，新账号排在最后
     */
    public static void addAccount(Context context, Account account) {
        ArrayList<Account> list = getAccountsList(context);
        // Removing first means re-saving an existing name replaces its password and moves it to
        // the end. For example, [a, b] plus a gives [b, a].
        removeByName(list, account.getName());
        list.add(account);
        saveAccounts(context, list);
    }

    public static void removeAccount(Context context, Account account) {
        ArrayList<Account> list = getAccountsList(context);
        // A name that is not stored leaves the list as it was, but the array is still written
        // back.
        removeByName(list, account.getName());
        saveAccounts(context, list);
    }

    /**
     * @return 已保存账号，最早保存的在前
     */
    public static ArrayList<Account> getAccountsList(Context context) {
        ArrayList<Account> list = new ArrayList<Account>();
        // Defaults to [], so a first run parses to an empty list.
        String json = getString(context, KEY_ACCOUNTS, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString turns a missing name or pwd into an empty string.
                list.add(new Account(item.optString("name"), item.optString("pwd")));
            }
        } catch (Exception e) {
            // Bad JSON stops the loop, and the entries parsed before the error are still returned.
            Logger.e("read accounts failed: " + e.getMessage());
        }
        return list;
    }

    private static void removeByName(ArrayList<Account> list, String name) {
        // Walks backwards so a removal does not shift the next entry past the index. Every entry
        // with the name is removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getName().equals(name)) {
                list.remove(i);
            }
        }
    }

    private static void saveAccounts(Context context, ArrayList<Account> list) {
        JSONArray array = new JSONArray();
        try {
            for (Account account : list) {
                JSONObject item = new JSONObject();
                item.put("name", account.getName());
                item.put("pwd", account.getPwd());
                array.put(item);
            }
        } catch (Exception e) {
            // An error ends the loop, and the array built up to that point is still saved below.
            Logger.e("save accounts failed: " + e.getMessage());
        }
        // Stores the whole list as one string, for example [{"name":"a","pwd":"x"}].
        setString(context, KEY_ACCOUNTS, array.toString());
    }
}
