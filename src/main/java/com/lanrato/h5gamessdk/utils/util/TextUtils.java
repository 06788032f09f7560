/*
 * Formats a phone number while it is typed into an EditText, keeping the cursor after the same
 * digit. The installed watcher forwards every callback to an optional listener. In
 * afterTextChanged it rebuilds the text with formatPhone and rewrites the field when the text
 * changed, placing the cursor with countDigits and positionAfterDigits. The class name matches
 * android.text.TextUtils, so a file that imports both must qualify one of them.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框文本工具
 */
public class TextUtils {

    /**
     * 手机号输入时格式化为 3-4-4，中间以空格分隔，如 138 1234 5678；
     * listener 不为空时同样收到输入框的回调
     */
    public static void addPhoneNumberTextWatcher(final EditText editText, final TextWatcher listener) {
        editText.addTextChangedListener(new TextWatcher() {
            // Set only around setText, so the callbacks that setText itself triggers skip
            // formatting.
            private boolean formatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    String text = s.toString();
                    String formatted = formatPhone(text);
                    // Equal text is left alone; this check is what ends the rewrite cycle. When
                    // the text is rewritten, this call returns without forwarding. The listener
                    // gets the nested afterTextChanged from setText instead, so it sees the
                    // formatted text once.
                    if (!formatted.equals(text)) {
                        // 光标保持在原来的第 n 个数字之后
                        int cursor = editText.getSelectionEnd();
                        // The clamp keeps substring in range when the selection is -1 or lies past
                        // the text.
                        int digitsBefore = countDigits(text.substring(0, Math.max(0, Math.min(cursor, text.length()))));
                        formatting = true;
                        editText.setText(formatted);
                        formatting = false;
                        // Example: after typing "1381" with the cursor at the end, 4 digits lie
                        // before it, the text becomes "138 1" and the cursor goes to 5.
                        editText.setSelection(positionAfterDigits(formatted, digitsBefore));
                        return;
                    }
                }
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    private static String formatPhone(String text) {
        StringBuilder sb = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            // A space goes before the 4th and 8th digits, so "13812345678" becomes "138 1234
            // 5678". Digits past the 11th get no more spaces. Non-digits, including typed spaces,
            // are dropped.
            if (digits == 3 || digits == 7) {
                sb.append(' ');
            }
            sb.append(c);
            digits++;
        }
        return sb.toString();
    }

    private static int countDigits(String text) {
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits++;
            }
        }
        return digits;
    }

    private static int positionAfterDigits(String formatted, int digits) {
        // No digits before the cursor puts it at the start.
        if (digits == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < formatted.length(); i++) {
            char c = formatted.charAt(i);
            if (c >= '0' && c <= '9') {
                count++;
                if (count == digits) {
                    return i + 1;
                }
            }
        }
        // When the text has fewer digits than asked for, the cursor goes to the end.
        return formatted.length();
    }
}
