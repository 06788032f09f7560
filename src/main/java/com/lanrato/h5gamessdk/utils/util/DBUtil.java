package com.lanrato.h5gamessdk.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin static wrappers over SharedPreferences; each setter writes one key and commits
 * synchronously before returning.
 */
public class DBUtil {

	/**
	 * 存储一个字符串 
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setString(Context context, String xmlName, String name, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(name, value);
		save(context, xmlName, map);
	}

	/**
	 * 获取一个字符串 
	 * @param context
	 * @param xmlName	表名
	 * @param name		字段名
	 * @return
	 */
	public static String getString(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key comes back as an empty string, never null.
		return s.getString(name, "");
	}

	/**
	 * 存函布尔套值
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setBoolean(Context context, String xmlName, String name, boolean value) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put(name, value);
		save(context, xmlName, map);
	}

	/**
	 * 获取Boolean值
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static boolean getBoolean(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key reads as false, so a stored false and an absent key look the same.
		return s.getBoolean(name, false);
	}

	/**
	 * 保存Long值
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setLong(Context context, String xmlName, String name, long value) {
		Map<String, Long> map = new HashMap<String, Long>();
		map.put(name, value);
		save(context, xmlName, map);
	}

	/**
	 * 获取Long值
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static long getLong(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key reads as 0.
		return s.getLong(name, 0);
	}

	/**
	 * 存double
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setDouble(Context context, String xmlName, String name, double value) {
		// Doubles are stored as strings because SharedPreferences has no double type, so getDouble
		// must read this key with getString.
		Map<String, String> map = new HashMap<String, String>();
		map.put(name, String.valueOf(value));
		save(context, xmlName, map);
	}

	/**
	 * 获取double
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static double getDouble(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key parses "0" to 0.0; a stored value that is not a number throws
		// NumberFormatException.
		return Double.valueOf(s.getString(name, "0"));
	}

	/**
	 * 存Integer
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setInteger(Context context, String xmlName, String name, int value) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(name, value);
		save(context, xmlName, map);
	}

	/**
	 * 获取
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static int getInteger(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key reads as 0, so a stored 0 and an absent key look the same.
		return s.getInt(name, 0);
	}

	/**
	 * 存char
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setCharacter(Context context, String xmlName, String name, char value) {
		// The char is stored as a one-character string.
		Map<String, String> map = new HashMap<String, String>();
		map.put(name, String.valueOf(value));
		save(context, xmlName, map);
	}

	/**
	 * 获取char
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static char getCharacter(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key gives '\0'.
		return s.getString(name, "\0").charAt(0);
	}

	/**
	 * 存浮点
	 * @param context
	 * @param xmlName
	 * @param name
	 * @param value
	 */
	public static void setFloat(Context context, String xmlName, String name, Float value) {
		Map<String, Float> map = new HashMap<String, Float>();
		map.put(name, value);
		save(context, xmlName, map);
	}

	/**
	 * 获取浮点
	 * @param context
	 * @param xmlName
	 * @param name
	 * @return
	 */
	public static float getFloat(Context context, String xmlName, String name) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// A missing key reads as 0.0f.
		return s.getFloat(name, 0.0f);
	}

	/**
	 * 根据key移除值
	 * @param context
	 * @param xmlName
	 * @param name
	 */
	public static void remove(Context context, String xmlName, String name) {
		SharedPreferences.Editor editor = getEditor(context, xmlName);
		editor.remove(name);
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 通过Map的方式保存值
	 * @param context
	 * @param xmlName
	 * @param values
	 */
	public static void saveExtras(Context context, String xmlName, Map<String, ?> values) {
		save(context, xmlName, values);
	}

	/**
	 * 获取Map方式的数据
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static Map<String, ?> getExtras(Context context, String xmlName) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		// The keys come back with whatever types save wrote, so a double set through setDouble
		// appears here as a String.
		return s.getAll();
	}

	/**
	 * 获取SharedPreferences 对象
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context, String xmlName) {
		// The xmlName selects the preferences file; MODE_PRIVATE keeps it readable only by this
		// app.
		return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取Editor 对象保存到手机
	 * @param context
	 * @param xmlName
	 * @return
	 */
	public static SharedPreferences.Editor getEditor(Context context, String xmlName) {
		SharedPreferences s = getSharedPreferences(context, xmlName);
		return s.edit();
	}

	/**
	 * 数据保存在手机的方法
	 * @param context
	 * @param xmlName
	 * @param values
	 */
	private static void save(Context context, String xmlName, Map<String, ?> values) {
		// All entries go through one editor and a single commit, so a map is written together.
		SharedPreferences.Editor editor = getEditor(context, xmlName);
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			String key = entry.getKey();
			Object values1 = entry.getValue();
			// Types other than Integer, Long, Boolean or Float fall through to the String cast, so
			// any other type throws ClassCastException; null is cast fine and stored through
			// putString.
			if (values1 instanceof Integer)
				editor.putInt(key, (Integer) values1);
			else if (values1 instanceof Long)
				editor.putLong(key, (Long) values1);
			else if (values1 instanceof Boolean)
				editor.putBoolean(key, (Boolean) values1);
			else if (values1 instanceof Float)
				editor.putFloat(key, (Float) values1);
			else
				editor.putString(key, (String) values1);
		}
		editor.commit();
	}

}
