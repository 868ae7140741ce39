package com.aldenex.util;

import com.cc.util.DateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens. The server sends times as epoch milliseconds, mostly as text, so
 * every String argument may be millis ("1718000000000") or an already formatted date
 * ("2024-06-10 14:30:00", "2024-06-10"). Null or blank gives "", text that is neither is returned
 * unchanged. Holds no state.
 */
public class DateUtil2 {

    /** Date and time without seconds: "2024-06-10 14:30". */
    private static final String DATE_TIME_MINUTE = DateUtil.yyyy_MM_dd_HH_mm;

    /** Patterns tried, in order, on a String that is not millis. */
    private static final String[] PARSE_PATTERNS = {
            DateUtil.yyyy_MM_dd_HH_mm_ss, DateUtil.yyyy_MM_dd_HH_mm, DateUtil.yyyy_MM_dd,
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", DateUtil.HH_mm_ss, DateUtil.HH_mm};

    private DateUtil2() {
    }

    /**
     * "yyyy-MM-dd HH:mm", e.g. "2024-06-10 14:30"; date and time are split by one space.
     */
    public static String format(Long millis) {
        return millis == null ? "" : DateUtil.format(new Date(millis), DATE_TIME_MINUTE);
    }

    public static String format(String time) {
        return format(time, DATE_TIME_MINUTE);
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-06-10".
     */
    public static String formatDate(Long millis) {
        return millis == null ? "" : DateUtil.format(new Date(millis), DateUtil.yyyy_MM_dd);
    }

    public static String formatDate(String time) {
        return format(time, DateUtil.yyyy_MM_dd);
    }

    public static String formatDate(Date date) {
        return DateUtil.format(date, DateUtil.yyyy_MM_dd);
    }

    /**
     * The weekday of a date text read with pattern, e.g. ("2024-06-10 14:30:00", "yyyy-MM-dd")
     * gives "星期一". Only the leading part that matches pattern is read. "" when it cannot be read.
     */
    public static String formatDate(String date, String pattern) {
        if (date == null) {
            return "";
        }
        Date d = new SimpleDateFormat(pattern).parse(date.trim(), new ParsePosition(0));
        return d == null ? "" : new SimpleDateFormat("EEEE", Locale.CHINA).format(d);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", e.g. "2024-06-10 14:30:05".
     */
    public static String formatDateTime(Long millis) {
        return millis == null ? "" : DateUtil.format(new Date(millis), DateUtil.yyyy_MM_dd_HH_mm_ss);
    }

    public static String formatDateTime(String time) {
        return format(time, DateUtil.yyyy_MM_dd_HH_mm_ss);
    }

    public static String formatDateTime(Date date) {
        return DateUtil.format(date, DateUtil.yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * "HH:mm:ss", e.g. "14:30:05".
     */
    public static String formatTime(Long millis) {
        return millis == null ? "" : DateUtil.format(new Date(millis), DateUtil.HH_mm_ss);
    }

    public static String formatTime(String time) {
        return format(time, DateUtil.HH_mm_ss);
    }

    /**
     * The day only, "yyyy-MM-dd".
     */
    public static String formatDay(String time) {
        return format(time, DateUtil.yyyy_MM_dd);
    }

    /**
     * A record's creation time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatCreateTime(Long millis) {
        return formatDateTime(millis);
    }

    public static String formatCreateTime(String time) {
        return format(time, DateUtil.yyyy_MM_dd_HH_mm_ss);
    }

    /**
     * A timestamp cut to the minute, "yyyy-MM-dd HH:mm", so two clocks that agree to the minute
     * give the same text. Ten-digit text is read as seconds, longer digit text as millis.
     */
    public static String normalize(String timestamp) {
        if (timestamp == null || timestamp.trim().isEmpty()) {
            return "";
        }
        String t = timestamp.trim();
        if (t.matches("^\\d{10}$")) {
            t = t + "000";
        }
        return format(t, DATE_TIME_MINUTE);
    }

    /**
     * Epoch millis, as text, of now minus days days.
     */
    public static String daysAgo(int days) {
        return daysAgo(days, System.currentTimeMillis());
    }

    /**
     * Epoch millis, as text, of from minus days days.
     */
    public static String daysAgo(int days, long from) {
        return String.valueOf(DateUtil.add(new Date(from), Calendar.DATE, -days).getTime());
    }

    /**
     * Calendar days from start to end, e.g. yesterday 23:00 to today 01:00 is 1. Negative when
     * end is before start.
     */
    public static int daysBetween(Date start, Date end) {
        return (int) DateUtil.dateDiff(Calendar.DATE, DateUtil.shortDate(end), DateUtil.shortDate(start));
    }

    /**
     * The current week as "yyyy-ww", the week-based year and the week of that year, e.g.
     * "2024-24".
     */
    public static String currentWeek() {
        Calendar calendar = Calendar.getInstance();
        return String.format(Locale.US, "%04d-%02d", calendar.getWeekYear(), calendar.get(Calendar.WEEK_OF_YEAR));
    }

    /**
     * The current month as "yyyy-MM", e.g. "2024-06".
     */
    public static String currentMonth() {
        return DateUtil.format(new Date(), "yyyy-MM");
    }

    /**
     * Epoch millis, as text, of 00:00:00.000 on the day of date (today when null).
     */
    public static String getStartTime(Date date) {
        return String.valueOf(DateUtil.shortDate(date == null ? new Date() : date).getTime());
    }

    /**
     * Epoch millis, as text, of 23:59:59.999 on the day of date (today when null).
     */
    public static String getEndTime(Date date) {
        Date start = DateUtil.shortDate(date == null ? new Date() : date);
        return String.valueOf(DateUtil.add(start, Calendar.DATE, 1).getTime() - 1);
    }

    /**
     * "yyyy-MM-dd 00:00:00" for the day of date (today when null).
     */
    public static String formatStartTime(Date date) {
        return DateUtil.format(date == null ? new Date() : date, DateUtil.yyyy_MM_dd) + " 00:00:00";
    }

    /**
     * "yyyy-MM-dd 23:59:59" for the day of date (today when null).
     */
    public static String formatEndTime(Date date) {
        return DateUtil.format(date == null ? new Date() : date, DateUtil.yyyy_MM_dd) + " 23:59:59";
    }

    /**
     * Reads time as millis or as one of PARSE_PATTERNS and writes it with pattern.
     */
    private static String format(String time, String pattern) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        Date date = toDate(time.trim());
        return date == null ? time : DateUtil.format(date, pattern);
    }

    private static Date toDate(String time) {
        if (time.matches("^-?\\d+$")) {
            try {
                return new Date(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String p : PARSE_PATTERNS) {
            ParsePosition pos = new ParsePosition(0);
            SimpleDateFormat sdf = new SimpleDateFormat(p);
            sdf.setLenient(false);
            Date date = sdf.parse(time, pos);
            if (date != null && pos.getIndex() == time.length()) {
                return date;
            }
        }
        return null;
    }
}
