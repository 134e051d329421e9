/*
 * Shows a splash screen, checks four runtime permissions, then routes the user after a 3-second
 * delay. On API 23 and above, initView collects the permissions not yet granted and either
 * proceeds to init at once or requests them. The permission callback then either proceeds or
 * closes the screen. init chooses the next screen from the guide flag and the token stored through
 * SpfUtils.
 */
package com.nordaro.jkc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.qcloud.presentation.business.InitBusiness;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private static final String TAG = InitBusiness.class.getSimpleName();
    /**
     * This is the only request code passed to requestPermissions; READ_PHONE_STATE also has a case
     * in the callback, while WRITE_EXTERNAL_STORAGE has none.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    private final int READ_PHONE_STATE = 1;
    private final int WRITE_EXTERNAL_STORAGE = 2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        List<String> permissionsList = new ArrayList<>();
        // Below API 23 no runtime request is made, so routing starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionsList.size() == 0) { //权限均已授予，则执行
                init();
            } else { //请求权限方法
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);//将List转为数组
                // The result arrives in onRequestPermissionsResult under code 0.
                requestPermissions(permissions, REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            init();
        }

    }

    @Override
    protected void initData() {

    }

    private void init() {

        // The Handler is created on the thread running initView or the callback, and the routing
        // runs 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A false guide flag routes to NavitionActivity. Otherwise an empty stored token
                // opens MainActivity with loginout set to 2, and any other token goes straight to
                // HomeActivity.
                if (!SpfUtils.getSpfUtils(MyApplication.getInstance()).getguide()) {
                    Intent intent = new Intent(SplashActivity.this, NavitionActivity.class);
                    startActivity(intent);
                    finish();


                } else {
                    if (SpfUtils.getSpfUtils(SplashActivity.this).getToken().equals("")) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("loginout", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }

            }
        }, 3000);


    }


    /*授权操作后会回调这个方法，在此判断是否授权*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {//其中grantResults里的值就是授权结果
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Only the first entry of grantResults decides. If it is granted, init runs even
                // when a later permission in the same request was denied; if it is denied, a toast
                // is shown and the splash closes.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {//无权限
                    Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            case READ_PHONE_STATE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
        // The superclass is called for every code except 0, whose case returns early.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
