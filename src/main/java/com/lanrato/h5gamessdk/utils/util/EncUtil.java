/*
 * Turns a string into a reversible text code. It URL-encodes the input, shifts each character code
 * down by a random key, joins the numbers with dots, appends the key and Base64-encodes the
 * result.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.Random;

public class EncUtil {
	private static final boolean isDebug = false;

	private static void writeLog(String name, String value) {
	}

	public static String enc(String jsonStr) {
		String encodeStr = "";
		if (TextUtils.isEmpty(jsonStr)) {
			return encodeStr;
		}
		try {
			Random mRandom = new Random();
			// The key ranges from 1 to 9, because nextInt(9) gives 0 to 8 and the modulo changes
			// nothing.
			int random = mRandom.nextInt(9) % (9) + 1;

			writeLog("random_1", "" + random);
			writeLog("info_2", "" + jsonStr);
			jsonStr = URLEncoder.encode(jsonStr, "UTF-8");

			writeLog("info_enc_3", "" + jsonStr);
			StringBuilder stringBuilder = new StringBuilder();
			char[] chars = jsonStr.toCharArray();
			int charInt = 0;
			for (char c : chars) {
				charInt = c;
				stringBuilder.append(charInt - random).append(".");
			}

			writeLog("str_5", "" + stringBuilder.toString());
			char c1 = String.valueOf(random).charAt(0);
			// The key is stored as its digit's char code plus 50. With key 3, input "a" (97)
			// becomes "94.", and the digit '3' (51) adds "101", giving "94.101" before Base64.
			int c2 = c1 + 50;

			writeLog("char_7", "" + c2);
			String finalStr = stringBuilder.append(c2).toString();

			writeLog("str_8", "" + finalStr);
			encodeStr = Base64.encodeToString(finalStr.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeLog("info_enc_result", encodeStr);
		return encodeStr;
	}

}
