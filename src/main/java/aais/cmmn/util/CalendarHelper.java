/*
 * Formats a millisecond epoch time with a SimpleDateFormat pattern, defaulting to yyyy/MM/dd
 * HH:mm:ss when the pattern is null.
 */
package aais.cmmn.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 현재 날짜 시간관련 유틸
 */
public class CalendarHelper {
    public static String getCurrentDate(String format, long time) {
        if(format == null) {
            format = "yyyy/MM/dd HH:mm:ss";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date iTime = new Date(time);
        return sf.format(iTime);
    }
}
