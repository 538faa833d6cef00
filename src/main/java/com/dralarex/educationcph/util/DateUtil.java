/*
 * Formats epoch-millisecond timestamps as text in the device's default time zone, building a new
 * SimpleDateFormat on every call, so no formatter is shared between threads.
 */
package com.dralarex.educationcph.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化工具
 */
public class DateUtil {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateHMSMsg(long time) {
        // With a UTC+8 default zone, time 0 prints as 1970-01-01 08:00:00; the other method would
        // print that same instant as 1970.01.01.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * 毫秒时间戳转为 "yyyy.MM.dd"
     */
    public static String calendarToPostTimePoint(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return format.format(new Date(time));
    }
}
