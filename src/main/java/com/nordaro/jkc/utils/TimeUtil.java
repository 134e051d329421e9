/*
 * Turns a Unix timestamp in seconds into short display text relative to the current time, using
 * the app's string resources for the year, month, day and "yesterday" words. Both methods walk a
 * Calendar back from today through four limits: later than today, today, yesterday, this year,
 * then earlier years. getTimeStr gives only dates or a time of day. getChatTimeStr adds the clock
 * time to the older cases.
 */
package com.nordaro.jkc.utils;

import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳 -> 文本 工具类
 */

public class TimeUtil {
    /**
     * The private constructor keeps the class static-only.
     */
    private TimeUtil() {}

    /**
     * Returns "" for 0, the time of day for today, the yesterday word for yesterday, month and day
     * for earlier this year, and the full date otherwise.
     */
    public static String getTimeStr(long timeStamp) {
        String desc = null;
        if (timeStamp == 0) {
            return "";
        }

        //1000毫秒 = 1秒
        Calendar inputTime = Calendar.getInstance();
        // The input is in seconds, so 1500000000 becomes 1500000000000 ms.
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date inputDate = inputTime.getTime();

        Calendar calendar = Calendar.getInstance();

        // This moves the calendar to 23:59 today, keeping the current seconds, so anything later
        // counts as after today.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);

        // A timestamp after today gets the full year-month-day pattern.
        if (calendar.before(inputTime)) {
            //今天结束之后的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + MyApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + MyApplication.getInstance().getResources().getString(R.string.time_day));
            desc = sdf.format(inputDate);
        } else {
            // The calendar is now at today's midnight. The before() check is strict, so a time
            // exactly at midnight falls through to yesterday.
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            if (calendar.before(inputTime)) {
                //当天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                desc = sdf.format(inputDate);
            } else {
                // The calendar is now at yesterday's midnight, so 9:05 yesterday matches here.
                calendar.add(Calendar.DATE,-1);
                if (calendar.before(inputTime)) {
                    //之前那一天
                    desc = MyApplication.getInstance().getResources().getString(R.string.time_yesterday);
                } else {
                    // This jumps to January 1 of yesterday's year, the limit for dates shown
                    // without a year.
                    calendar.set(Calendar.DATE,1);
                    calendar.set(Calendar.MONTH,0);
                    if (calendar.before(inputTime)) {
                        //当年的日期
                        SimpleDateFormat sdf = new SimpleDateFormat("M" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "d" + MyApplication.getInstance().getResources().getString(R.string.time_day));
                        desc = sdf.format(inputDate);
                    } else {
                        //之前的年份
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + MyApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + MyApplication.getInstance().getResources().getString(R.string.time_day));
                        desc = sdf.format(inputDate);
                    }
                }
            }
        }
        return desc;
    }
    /**
     * Works like getTimeStr, but with three differences. The future check uses the current moment,
     * not 23:59. Yesterday and older dates get " HH:mm" added. The future case has no time.
     */
    public static String getChatTimeStr(long timeStamp) {
        String desc = null;
        if (timeStamp == 0) {
            return "";
        }

        //1000毫秒 = 1秒
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp * 1000);
        Date inputDate = inputTime.getTime();

        Calendar calendar = Calendar.getInstance();

        // A timestamp equal to now or later gets the full date without a time.
        if (!calendar.after(inputTime)) {
            //当前时刻及之后的时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + MyApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + MyApplication.getInstance().getResources().getString(R.string.time_day));
            desc = sdf.format(inputDate);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            if (calendar.before(inputTime)) {
                //当天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                desc = sdf.format(inputDate);
            } else {
                calendar.add(Calendar.DATE,-1);
                if (calendar.before(inputTime)) {
                    //之前那一天
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    // Yesterday at 09:05 gives the yesterday word followed by " 09:05".
                    desc = MyApplication.getInstance().getResources().getString(R.string.time_yesterday) + " " + sdf.format(inputDate);
                } else {
                    calendar.set(Calendar.DATE,1);
                    calendar.set(Calendar.MONTH,0);
                    // The limit is January 1 of yesterday's year, as in getTimeStr.
                    if (calendar.before(inputTime)) {
                        //当年的日期
                        SimpleDateFormat sdf = new SimpleDateFormat("M" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "d" + MyApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm");
                        desc = sdf.format(inputDate);
                    } else {
                        //之前的年份
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy" + MyApplication.getInstance().getResources().getString(R.string.time_year) + "MM" + MyApplication.getInstance().getResources().getString(R.string.time_month) + "dd" + MyApplication.getInstance().getResources().getString(R.string.time_day) + " HH:mm");
                        desc = sdf.format(inputDate);
                    }
                }
            }
        }
        return desc;
    }
}
