/*
 * Settings menu screen: initView wires five rows and the exit button to this activity as one
 * shared click listener, and onClick dispatches on the view id to open a sub-screen, confirm a
 * cache clear, or log out. Logout goes through TIMManager, and only its success callback blanks
 * the stored token and starts MainActivity with a "loginout" extra of 2. An IM logout error leaves
 * the local token as it was and only shows the error as a toast.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.DataCleanManager;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_exit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("系统设置");
        RelativeLayout rll_about = findViewById(R.id.rll_about);
        RelativeLayout rll_catche = findViewById(R.id.rll_catche);
        RelativeLayout rll_notify = findViewById(R.id.rll_notify);
        RelativeLayout rll_account = findViewById(R.id.rll_account);
        RelativeLayout rll_persondata = findViewById(R.id.rll_persondata);
        rll_about.setOnClickListener(this);
        rll_catche.setOnClickListener(this);
        rll_notify.setOnClickListener(this);
        rll_account.setOnClickListener(this);
        rll_persondata.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The exit button uses the same onClick as the rows, so the switch below tells them apart
        // by id.
        Button btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch with no action.
        switch (v.getId()) {
            case R.id.rll_about://关于甲课虫
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.rll_catche://清除缓存
                // The cache size is only computed and logged. Any exception from getTotalCacheSize
                // is caught and printed, so the confirmation dialog still opens.
                try {
                    String s = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                    Log.e("syq",s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FRDialog.MDBuilder mdBuilder = new FRDialog.MDBuilder(SettingActivity.this);
                mdBuilder.setMessage("是否清楚缓存数据");
                mdBuilder.setPositiveContentAndListener("是", new FRDialogClickListener() {
                    @Override
                    public boolean onDialogClick(View v) {//点击确认按钮
                        // Clearing runs only from the positive button, and the toast follows the
                        // clear call.
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        ToastView.show("缓存数据已清除");
                        return true;
                    }
                });
                // The negative button gets a null listener, so this code attaches no action to it.
                mdBuilder.setNegativeContentAndListener("否", null);
                mdBuilder.show();
                break;
            case R.id.rll_notify://通知设置
                startActivity(new Intent(this, MessageAdminActivity.class));
                break;
            case R.id.rll_account://账户安全
                startActivity(new Intent(SettingActivity.this, AccountSatefyActivity.class));
                break;
            case R.id.rll_persondata://个人信息
                startActivity(new Intent(this, MineDataActivity.class));
                break;
            case R.id.btn_exit://点击退出
                // Logout is asynchronous: this case breaks right away and the callbacks below run
                // later.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // Code and description are concatenated with no separator, so code 6014
                        // with desc "x" shows "6014x".
                        ToastView.show(code + desc);
                    }

                    @Override
                    public void onSuccess() {
                        // The token is set to an empty string before MainActivity is started, so
                        // any read after this point gets the empty value.
                        SpfUtils.getSpfUtils(MyApplication.getInstance()).setStoken("");
                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        intent.putExtra("loginout", 2);
                        startActivity(intent);
                    }
                });

                break;

        }
    }
}
