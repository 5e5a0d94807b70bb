/*
 * Returns the current local date and time as text in the pattern yyyy-MM-dd HH:mm:ss, from one
 * shared immutable formatter.
 */
package com.tormeria.upload.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateUtils {
    private static DateTimeFormatter fmDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * 功    能：获取当前格式化字符串日期
     * @return String
     */
    public static String getFormatNow(){
        LocalDateTime now = LocalDateTime.now();

        return now.format(fmDate);
    }
}
