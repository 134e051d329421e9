/*
 * Builds an amapuri route-plan link from start and destination coordinates and hands it to the
 * Amap app by its package name. isGdMapInstalled lets a caller check first, because openGaoDeNavi
 * targets only that package and startActivity throws ActivityNotFoundException when no activity
 * matches the intent.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nordaro.jkc.MyApplication;

/**
 * 把导航交给手机上已安装的高德地图
 */
public class MapNaviUtils {

    private static final String PN_GAODE_MAP = "com.autonavi.minimap";

    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    private static boolean isInstallPackage(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, so reaching the
            // next line means the package is installed.
            MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开高德地图的路线规划。起点坐标为 0,0 时不传起点，高德以手机当前位置为起点
     *
     * @param dlat 终点纬度
     * @param dlon 终点经度
     * @param dname 终点名称
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan?sourceApplication=")
                .append(Uri.encode(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()));
        // A start point is sent when either coordinate is non-zero; slat 0 with slon 0 leaves it
        // out, and sname is dropped along with it even when given.
        if (slat != 0 || slon != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon);
            if (sname != null) {
                uri.append("&sname=").append(Uri.encode(sname));
            }
        }
        uri.append("&dlat=").append(dlat)
                .append("&dlon=").append(dlon);
        if (dname != null) {
            uri.append("&dname=").append(Uri.encode(dname));
        }
        // dev=0: the coordinates are already GCJ-02; t=0: driving.
        uri.append("&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // Restricting the intent to this package keeps any other app that handles the amapuri
        // scheme from receiving it.
        intent.setPackage(PN_GAODE_MAP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }
}
