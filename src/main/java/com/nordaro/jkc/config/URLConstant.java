/*
 * Static settings shared across the app: two server base addresses, a web-page base address, the
 * guide image resources in display order, and several integer flags and codes, all but the image
 * array non-final and so reassignable at run time.
 */
package com.nordaro.jkc.config;

import com.nordaro.jkc.R;

public class URLConstant {
    public static  String BASE_URL = "https://www.app-host.example/beatlesApp/";
    public static String BASE_URL2 = "http://www.maker-host.example/";
    public static final int[] GUIDE_IMAGE = {R.mipmap.ydp1, R.mipmap.ydp2, R.mipmap.ydp3, R.mipmap.ydp4};//APP 开机导引图
    public static int sdk_appid = 0;
    public static int login=-1;
    public static int loginresultcode=44;
    public static String appid="YOUR_WECHAT_APP_ID";
    public static String h5url="https://www.app-host.example/beatlesApp/app_h5/";
    public static int wechatpay=0;
    public static int applychildlren=0;

}
