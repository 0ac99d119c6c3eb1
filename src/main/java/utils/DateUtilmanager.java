/*
 * Builds strings for the current local date and time from a fresh Calendar on each call, returning
 * the StringBuilder so callers convert or append. Calendar.MONTH counts from zero, so every method
 * adds one before printing. The variants differ only in separators and in which fields get a
 * leading zero. The constructor only records itself in the static instance field.
 */
package utils;

import java.util.Calendar;

public class DateUtilmanager {

    public DateUtilmanager() {

        instance = this;

    }

    public static DateUtilmanager instance;

    /**
     * 获取当前系统时间
     */
    public static StringBuilder gettime() {
        Calendar c = Calendar.getInstance();


        StringBuilder mBuilder = new StringBuilder();
        // For 9 March at 8:05 the result is "3月9日8:05"; the hour is not padded, only the minute.
        mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1) + "月");// 获取当前月份

        mBuilder.append(Integer.toString(c.get(Calendar.DATE)) + "日");// 获取当前日份
        mBuilder.append(Integer.toString(c.get(Calendar.HOUR_OF_DAY)) + ":");// 获取当前小时
        if (c.get(Calendar.MINUTE) < 10) {
            mBuilder.append("0" + Integer.toString(c.get(Calendar.MINUTE)));// 获取当前分钟
        } else {
            mBuilder.append(Integer.toString(c.get(Calendar.MINUTE)));// 获取当前分钟
        }
        return mBuilder;
    }

    //获取年月日 月份补0，日不补0
    //eg.2015095
    public static StringBuilder getSystemTime() {
        Calendar c = Calendar.getInstance();
        StringBuilder mBuilder = new StringBuilder();

        mBuilder.append(Integer.toString(c.get(Calendar.YEAR)));
        // MONTH below 9 covers January to September, which get a leading zero. The day stays
        // unpadded, so 5 September 2015 gives "2015095" and the length varies with the day.
        if (c.get(Calendar.MONTH) < 9) {
            mBuilder.append("0");
            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));

        } else {

            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));// 获取当前月份
        }

        mBuilder.append(Integer.toString(c.get(Calendar.DATE)));// 获取当前日份
        return mBuilder;
    }

    /****
     * @return 年-月-日:eg. 2015-09-10
     */
    public static StringBuilder getSystemTime1() {
        Calendar c = Calendar.getInstance();
        StringBuilder mBuilder = new StringBuilder();

        mBuilder.append(Integer.toString(c.get(Calendar.YEAR)));
        mBuilder.append("-");
        if (c.get(Calendar.MONTH) <= 8) {
            mBuilder.append("0");
            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));

        } else {

            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));// 获取当前月份
        }
        mBuilder.append("-");
        // The day is not padded, so 5 September 2015 yields "2015-09-5".
        mBuilder.append(Integer.toString(c.get(Calendar.DATE)));// 获取当前日份
        return mBuilder;

    }

    //获取年月日 月份和日都补0
    //eg.20150910
    public static StringBuilder getSystemTime_geshi() {
        Calendar c = Calendar.getInstance();
        StringBuilder mBuilder = new StringBuilder();

        mBuilder.append(Integer.toString(c.get(Calendar.YEAR)));
        if (c.get(Calendar.MONTH) <= 8) {
            mBuilder.append("0");
            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));

        } else {

            mBuilder.append(Integer.toString(c.get(Calendar.MONTH) + 1));// 获取当前月份
        }
        // Padding both month and day keeps the result at eight digits, e.g. "20150905", so these
        // strings sort in date order.
        if (c.get(Calendar.DATE) <= 9) {
            mBuilder.append("0");
            mBuilder.append(Integer.toString(c.get(Calendar.DATE)));// 获取当前日份

        } else {
            mBuilder.append(Integer.toString(c.get(Calendar.DATE)));// 获取当前日份

        }
        return mBuilder;
    }
}
