package com.lanrato.h5gamessdk.utils.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class DateUtil {
    /**
     * Milliseconds per second, used for every second/millisecond conversion here.
     */
    private static final long MILLISECOND = 1000l;

    /**
     * 获取设备开机时间 (毫秒)
     *
     * @return
     */
    public static long getElapsedRealTime() {
        // This is time since boot, including deep sleep, not wall-clock time; it is unaffected by
        // clock changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 获取当前时间的时间戳 (秒)
     *
     * @return
     */
    public static long getUnixTime() {
        // Integer division truncates, e.g. 1700000000999 ms gives 1700000000 s.
        return System.currentTimeMillis() / MILLISECOND;
    }

    /**
     * @param time 秒
     * @return
     */
    public static String getTimeFromUnixTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The input is in seconds; it is formatted in the device's default time zone.
        return sdf.format(new Date(time * MILLISECOND));
    }

    /**
     * 毫秒转换为2012-06-20
     *
     * @param time
     * @return
     */
    public static String toDateString(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // The input is in milliseconds since the epoch, not seconds.
        return sf.format(time);
    }

    /**
     * @return 小时
     */
    public static int hourOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 这里的 6 18 需要再确认一下
     *
     * @return 是否白天
     */
    public static boolean isDay() {
        int hourOfDay = hourOfDay();
        // Day means 06:00 through 17:59; 18:00 already counts as night.
        return 6 <= hourOfDay && hourOfDay < 18;
    }

    /**
     * @param format 日期格式 如 yyyy-MM-dd HH:mm:ss S
     * @return
     */
    public static String getCurrentDateByFormat(String format) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 毫秒转换为秒
     *
     * @param time
     * @return
     */
    public static long getSecond(long time) {
        // Truncates toward zero, e.g. 1999 ms gives 1 s.
        return time / MILLISECOND;
    }

    /**
     * 这里的 6 18 需要再确认一下
     *
     * @return 是否夜晚
     */
    public static boolean isNight() {
        return !isDay();
    }

    /**
     * 这个用的是 System.currentTimeMillis() 做基准
     * time : 秒
     *
     * @return
     */
    public static long getTime(long time) {
        // Seconds to milliseconds; e.g. 90 gives 90000.
        return time * MILLISECOND;
    }
}
