/*
 * Static helpers over java.util.Date built on Calendar and SimpleDateFormat in the device's
 * default time zone and locale. They shift or set one field, cut a date to midnight, format and
 * parse with the pattern constants, and measure the gap between two dates in fixed-length units.
 * today, tomorrow, yesterday and isToday all go through shortDate, so they return or compare
 * midnight values. Parse errors and unsupported units are passed to CheckUtil.fail rather than
 * handled here.
 */
package com.cc.util;

import com.cc.CheckUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @ Description: 处理日期的工具类
 */

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * @param date  基础日期
     * @param field 进行移动的字段,（如：Calendar.DATE,Calendar.YEAR）
     * @param value 移动的值(向前传负值，向后传正值)(如：向前-1天，向后+1天)
     */
    public static Date add(Date date, int field, int value) {
        Calendar calendar = Calendar.getInstance();
        // A null date shifts from the current time instead.
        if (date != null)
            calendar.setTime(date);
        // Calendar carries overflow into larger fields: adding 1 to DATE on the last day of a
        // month gives the 1st of the next month.
        calendar.add(field, value);
        return calendar.getTime();
    }

    public static final String US_STR_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * 请注意Date类的toString方法，在不添加表示时区的参数的话默认的是格式是<br>
     * {@value}
     * <br>跟一般的日期字符串不一样，所以下面提供方法进行转换其日期字符串成Date类型
     */
    public static Date usDateStr2Date(String dateString) {
        Date date = null;
        if (!StringUtil.isTrimBlank(dateString)) {
            // Locale.US lets English day and month names, as Date.toString() writes them, parse
            // whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat(US_STR_PATTERN, Locale.US);
            try {
                date = sdf.parse(dateString);
            } catch (Exception e) {
                CheckUtil.fail("\u7f8e\u5f0f\u65e5\u671f\u5b57\u7b26\u4e32\u6709\u8bef!");
            }
        }
        return date;
    }

    /**
     * 计算两个日期相差的值,基础日期1大正差，基础日期2大负差
     * 使用Calendar类中的int型常量，直接进行计算
     *
     * @param field Calendar类中int型可用于进行日期设置的常量
     * @param date1 基础日期1
     * @param date2 基础时间2
     * @return （date1-date2）/field 即 （基础日期1-基础时间2）除以要的时间单位
     */
    public static long dateDiff(int field, Date date1, Date date2) {
        CheckUtil.checkNotNull(date1, "\u65e5\u671f1\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
        CheckUtil.checkNotNull(date2, "\u65e5\u671f2\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
        long mi = date1.getTime() - date2.getTime();// 毫秒
        long slice;
        // Each unit is a fixed number of milliseconds, so DATE counts 24-hour blocks, not calendar
        // days: 23:00 to 01:00 the next day is 2 hours and gives 0.
        switch (field) {
            case Calendar.MILLISECOND:
                slice = 1;
                break;
            case Calendar.SECOND:
                slice = 1000;
                break;
            case Calendar.MINUTE:
                slice = 60 * 1000;
                break;
            case Calendar.HOUR_OF_DAY:
                slice = 60 * 60 * 1000;
                break;
            case Calendar.DATE:
                slice = 24 * 60 * 60 * 1000;
                break;
            // slice is set to 1 before reporting, so if CheckUtil.fail returns, the result is in
            // milliseconds.
            default:
                slice = 1;
                CheckUtil.fail("\u4f20\u5165\u6c42\u5dee\u503c\u7c7b\u578b\u4e0d\u5bf9");
        }
        // Integer division truncates toward zero: 90,000 ms with MINUTE gives 1, and -90,000 ms
        // gives -1.
        return mi / slice;
    }

    /**
     * 计算两个日期相差的值,基础日期1大正差，基础日期2大负差
     * 使用Calendar类中的int型常量，直接进行计算<br>
     *
     * @param field Calendar类中int型可用于进行日期设置的常量
     * @param date1 基础日期1
     * @param date2 基础时间2
     * @return 1) 将毫秒按照要求强制转换;2):因为转换成单位时可能被舍去，所以如果有余数则值+1<br>
     * 即基注释<"1)"的计算返回值后面如果有小数，则按照小数的整数+1当做返回值。
     */
    public static long dateDiffCeil(int field, Date date1, Date date2) {
        CheckUtil.checkNotNull(date1, "\u65e5\u671f1\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
        CheckUtil.checkNotNull(date2, "\u65e5\u671f2\u4e0d\u53ef\u4ee5\u4e3a\u7a7a");
        long mi = date1.getTime() - date2.getTime();// 毫秒
        long slice = 1;
        switch (field) {
            case Calendar.MILLISECOND:
                slice = 1;
                break;
            case Calendar.SECOND:
                slice = 1000;
                break;
            case Calendar.MINUTE:
                slice = 60 * 1000;
                break;
            case Calendar.HOUR_OF_DAY:
                slice = 60 * 60 * 1000;
                break;
            case Calendar.DATE:
                slice = 24 * 60 * 60 * 1000;
                break;
            default:
                CheckUtil.fail("\u4f20\u5165\u6c42\u5dee\u503c\u7c7b\u578b\u4e0d\u5bf9");
        }
        // Java's % keeps the sign of mi, so only positive differences with a remainder are bumped;
        // negative ones already round up by truncating toward zero. With MINUTE, 90,000 ms gives 1
        // + 1 = 2, and -90,000 ms gives -1.
        long mod = mi % slice;// 余数
        mi = mi / slice;// 1)
        if (mod > 0) {
            mi = mi + 1;// 2)
        }
        return mi;
    }

    /**
     * 设置基础时间中指定日期单位的值
     *
     * @param date  基础时间
     * @param field 进行设置的日期单位
     * @param value 要设置的值
     */
    public static Date set(Date date, int field, int value) {
        Calendar calendar = Calendar.getInstance();
        if (date != null)
            calendar.setTime(date);
        // Calendar.getInstance() is lenient, so out-of-range values roll over: setting DATE to 32
        // in a 31-day month lands on the 1st of the next month.
        calendar.set(field, value);
        return calendar.getTime();
    }


    /**
     * 返回当天的0点0点0分0秒，不影响原先日期
     */
    public static Date shortDate(Date date) {
        // A null date returns null; otherwise a new Date is built, leaving the argument unchanged.
        Date res = null;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // HOUR_OF_DAY rather than HOUR, so afternoon times also go to midnight.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            res = calendar.getTime();
        }
        return res;

    }

    public static final String yyyy = "yyyy";
    public static final String yyMMdd = "yyMMdd";
    public static final String HHmm = "HHmm";
    public static final String HHmmss = "HHmmss";
    public static final String HH_mm = "HH:mm";
    public static final String HH_mm_ss = "HH:mm:ss";
    public static final String yyyyMMdd = "yyyyMMdd";
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";
    public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    /**
     * <pre>
     * 格式化日期
     * MM:月，
     * dd：日，
     * HH：时，
     * mm：分。
     * ss:秒
     * SSS:毫秒
     * ...
     * </pre>
     */
    public static String format(Date date, String pattern) {
        // A null date gives an empty string, not null.
        String res = "";
        if (date != null) {
            // A fresh formatter per call, so no SimpleDateFormat instance is shared between
            // threads; month and day names follow the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * <pre>
     * 把字符串转换成日期
     * MM:月，
     * dd：日，
     * HH：时，
     * mm：分。
     * ss:秒
     * SSS:毫秒
     * "HH:mm"
     * "dd MMMMMMMMM yyyy HH:mm:ss"//有几个M会有不同效果
     * "yyyy-MM-dd"//有几个M会有不同效果
     * "HH:mm"
     * ...
     * </pre>
     */
    public static Date parse(String strDate, String pattern) {
        Date date = null;
        // Null or blank input, as StringUtil.isTrimBlank judges it, returns null without parsing.
        if (!StringUtil.isTrimBlank(strDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                date = sdf.parse(strDate);
            } catch (ParseException e) {
                CheckUtil.fail("\u65e5\u671f\u4e32\u683c\u5f0f\u6709\u8bef ");
            }
        }
        return date;
    }

    /**
     * 判断某日是否是闰年
     */
    public static boolean isLeapYear(Date date) {
        boolean isLeapYear = false;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The year is read in the default time zone, so an instant near New Year can count
            // toward either year.
            int year = calendar.get(Calendar.YEAR);
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                isLeapYear = true;
        }
        return isLeapYear;
    }

    /**
     * 判断是否是当天，采用shortDate()方法将两个日期都去到0点几分几秒进行对比
     *
     * @return 是为true,不是为false
     */
    public static boolean isToday(Date date) {
        boolean isToday = false;
        if (date != null) {
            Date now = Calendar.getInstance().getTime();
            now = shortDate(now);
            date = shortDate(date);
            // Both sides are midnight of their day in the default time zone, so equality means the
            // same calendar day.
            isToday = now.compareTo(date) == 0;
        }
        return isToday;
    }

    /**
     * 返回当前时间，采用shortDate()方法将时间去到0点几分几秒
     */
    public static Date today() {
        Date day = Calendar.getInstance().getTime();
        day = shortDate(day);
        return day;
    }

    /**
     * 取得明天
     */
    public static Date tomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return shortDate(calendar.getTime());
    }

    /**
     * 取得昨天
     */
    public static Date yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return shortDate(calendar.getTime());
    }
}
