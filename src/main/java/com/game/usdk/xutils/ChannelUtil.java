/*
 * Finds the channel id by opening the installed APK as a zip file and scanning its entries for a
 * name under META-INF/channel_.
 */
package com.game.usdk.xutils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    /**
     * 读取打包时写入 apk 的渠道号（META-INF/channel_xxx），没有时返回空串
     */
    public static String getChannel(Context context) {
        String channel = "";
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // The first matching entry wins. For example, META-INF/channel_abc yields abc,
                    // and a bare META-INF/channel_ entry yields an empty string.
                    channel = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
            apk.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read failure is printed and leaves the result empty, the same as having no channel
        // entry.
        return channel;
    }
}
