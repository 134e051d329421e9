package com.nordaro.jkc.activity.schooldymic;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.MapNaviUtils;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

/**
 * 幼儿园详情：调用方传来的资料，加上幼儿园的 h5 介绍页；可报名、拨打电话、导航
 */
public class ChildGantenActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv_school;
    private int schoolid;
    private String phone;
    private String address;
    private double latitude;
    private double longitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_ganten;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("幼儿园详情");
        wv_school = (WebView) findViewById(R.id.wv_school);
        wv_school.setWebViewClient(new WebViewClient());
        TextView tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        TextView tv_remainplace = (TextView) findViewById(R.id.tv_remainplace);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        Button btn_apply = (Button) findViewById(R.id.btn_apply);
        findViewById(R.id.rll_phone).setOnClickListener(this);
        findViewById(R.id.rll_address).setOnClickListener(this);
        btn_apply.setOnClickListener(this);

        Intent intent = getIntent();
        schoolid = intent.getIntExtra("schoolid", -9);
        // -1: 调用方没有给出剩余名额
        int remainplace = intent.getIntExtra("remainplace", -1);
        phone = intent.getStringExtra("phone");
        address = intent.getStringExtra("address");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        tv_school_name.setText(intent.getStringExtra("schoolname"));
        tv_phone.setText(phone);
        tv_address.setText(address);
        if (remainplace >= 0) {
            tv_remainplace.setText("剩余名额：" + remainplace);
        } else {
            tv_remainplace.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        wv_school.loadUrl(URLConstant.h5url + "kindergarteninfo.html?token=" + token + "&id=" + schoolid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                Intent intent = new Intent(this, SubmitApplyActivity.class);
                intent.putExtra("schoolid", schoolid);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.rll_phone:
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                new FRDialog.MDBuilder(this)
                        .setTitle("联系幼儿园")
                        .setMessage(phone)
                        .setNegativeContentAndListener("取消", null)
                        .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                Intent dial = new Intent(Intent.ACTION_DIAL);
                                dial.setData(Uri.parse("tel:" + phone));
                                startActivity(dial);
                                return true;
                            }
                        })
                        .show();
                break;
            case R.id.rll_address:
                if (latitude == 0 && longitude == 0) {
                    return;
                }
                if (MapNaviUtils.isGdMapInstalled()) {
                    MapNaviUtils.openGaoDeNavi(this, 0, 0, null, latitude, longitude, address);
                } else {
                    ToastView.show("请先安装高德地图");
                }
                break;
        }
    }

}
