package com.nordaro.jkc.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 前后台判断：isactive 记录应用是否在前台
 */
public class ActivityUtils {

    public static boolean isactive = false;

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
