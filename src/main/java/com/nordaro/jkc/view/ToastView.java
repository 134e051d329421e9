package com.nordaro.jkc.view;

import android.widget.Toast;

import com.nordaro.jkc.MyApplication;

/**
 * 全局短提示
 */
public class ToastView {

    public static void show(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
