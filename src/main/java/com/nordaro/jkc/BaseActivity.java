/*
 * Base for the app's screens. onCreate registers the activity with ActivityCollector, inflates the
 * layout the subclass names, then calls initView before initData, so data loading can rely on
 * views that already exist. onDestroy closes any progress dialog and unregisters the activity.
 * Shared helpers wire an included title bar, show one reusable progress dialog, clear the saved
 * token, open the login screen for a result, hide fragments and filter EditText input.
 */
package com.nordaro.jkc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.SpfUtils;

/**
 * Activity基类：子类给出布局，再初始化控件和数据
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected View back;
    protected TextView tv_title;
    protected TextView tv_complete;
    protected TextView tv_cancel;
    protected RelativeLayout rll_right;
    protected ImageView iv_titleRight;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Order matters: initView looks views up in this layout, and initData may use those views.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so it is not left attached to the finishing
        // activity's window.
        dismissProgressDialog();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 作用:子类必须实现该方法，获取布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 作用:初始化布局控件
     */
    protected abstract void initView();

    /**
     * 作用: 初始化数据
     */
    protected abstract void initData();

    /**
     * 找到布局里 include 的标题栏，返回键默认关闭当前页
     */
    protected void inittitlebar() {
        // Works only after setContentView with a layout that includes the title bar, because back
        // is dereferenced right after the lookup.
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        tv_complete = findViewById(R.id.tv_complete);
        tv_cancel = findViewById(R.id.tv_cancel);
        rll_right = findViewById(R.id.rll_right);
        iv_titleRight = findViewById(R.id.iv_titleRight);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressDialog(String message) {
        // The dialog is created once and then reused, so later calls only change the message;
        // touching outside it does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so onDestroy can
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登录失效：清掉保存的 token
     */
    public void loginout() {
        SpfUtils.getSpfUtils(MyApplication.getInstance()).setStoken("");
    }

    /**
     * 打开登录页，登录成功后以 88 回到 activity
     */
    public void startlogin(Activity activity) {
        // The request code comes from URLConstant.loginresultcode, and the result goes to the
        // onActivityResult of the activity passed in.
        activity.startActivityForResult(new Intent(activity, MainActivity.class), URLConstant.loginresultcode);
    }

    public void hideFragment(Fragment fragment, FragmentTransaction ft) {
        // A fragment that is still null, because it was not created yet, is skipped; the caller
        // commits the transaction.
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * 输入框不接受换行和表情
     */
    public void limitsEditEnter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Drops newlines, each half of a surrogate pair (so emoji outside the basic
                    // plane) and every character of type OTHER_SYMBOL.
                    if (c != '\n' && type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        sb.append(c);
                    }
                }
                // Returning null keeps the typed text as it is; otherwise the filtered text
                // replaces it. Example: pasting "a\nb" (3 chars) builds "ab" (2 chars), so "ab" is
                // inserted.
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }
}
