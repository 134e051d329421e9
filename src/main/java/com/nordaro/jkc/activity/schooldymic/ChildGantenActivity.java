/*
 * Shows a kindergarten's details. initView fills the name, phone, address and remaining places
 * from the intent extras. initData loads the school's h5 introduction page with the stored token
 * and school id. If the extras carried no phone, address or name, initData also calls loadSchool,
 * which fetches them from the server into the same fields and views. onClick reads the shared
 * phone, address and coordinate fields to open the apply screen, a dial prompt or navigation.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.MapNaviUtils;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 幼儿园详情：调用方传来的资料（没有时按 schoolid 查询学校参数），加上幼儿园的 h5 介绍页；可报名、拨打电话、导航
 */
public class ChildGantenActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv_school;
    private TextView tv_school_name;
    private TextView tv_remainplace;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Set from the "schoolid" extra, or -9 when it is missing. It is used in the page URL, the
     * server query and the apply screen.
     */
    private int schoolid;
    /**
     * Phone, address and coordinates start with the extras' values and are overwritten when
     * loadSchool succeeds. onClick always reads the current values.
     */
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
        wv_school = findViewById(R.id.wv_school);
        wv_school.setWebViewClient(new WebViewClient());
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_remainplace = findViewById(R.id.tv_remainplace);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        Button btn_apply = findViewById(R.id.btn_apply);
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
        // When no count was given, the row starts hidden. A successful loadSchool shows it again.
        if (remainplace >= 0) {
            tv_remainplace.setText("剩余名额：" + remainplace);
        } else {
            tv_remainplace.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The token and school id are passed as query parameters, so a missing id is sent as
        // id=-9.
        wv_school.loadUrl(URLConstant.h5url + "kindergarteninfo.html?token=" + token + "&id=" + schoolid);
        // The lookup runs only when phone, address and name are all empty. A caller that supplies
        // any one of them gets no server query.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(address) && TextUtils.isEmpty(tv_school_name.getText())) {
            loadSchool();
        }
    }

    /**
     * 调用方只给了 schoolid（订单、首页轮播）：查询学校参数，填入名称、电话、地址、剩余名额和坐标
     */
    private void loadSchool() {
        // The request runs on the io scheduler and the callbacks run on the main thread, so onNext
        // can update the views directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getSchoolInfo(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // Success means state 1 with a non-null info. Otherwise the toast shows
                        // info's message, or a fixed failure text when info is null.
                        if (obj.getState() != 1 || obj.getInfo() == null) {
                            ToastView.show(obj.getInfo() == null ? "查询失败" : obj.getInfo().getMessage());
                            return;
                        }
                        Bean.InfoBean info = obj.getInfo();
                        phone = info.getPhone();
                        address = info.getAddress();
                        latitude = info.getLatitude();
                        longitude = info.getLongitude();
                        tv_school_name.setText(info.getSchoolName());
                        tv_phone.setText(phone);
                        tv_address.setText(address);
                        // On success the count is set and the row is made visible, even if the
                        // extras had hidden it.
                        tv_remainplace.setText("剩余名额：" + info.getRemainingPlaces());
                        tv_remainplace.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // Passes the school id and the phone currently known to the apply screen.
                Intent intent = new Intent(this, SubmitApplyActivity.class);
                intent.putExtra("schoolid", schoolid);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;
            case R.id.rll_phone:
                // With no phone yet (empty extras, and the lookup unfinished or failed), the tap
                // does nothing.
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
                                // ACTION_DIAL opens the dialer with the number filled in, and the
                                // user still places the call.
                                Intent dial = new Intent(Intent.ACTION_DIAL);
                                dial.setData(Uri.parse("tel:" + phone));
                                startActivity(dial);
                                return true;
                            }
                        })
                        .show();
                break;
            case R.id.rll_address:
                // Both coordinates are 0 when neither the extras nor the lookup gave a location,
                // so navigation is skipped.
                if (latitude == 0 && longitude == 0) {
                    return;
                }
                // Navigation is handed to the Gaode map app when it is installed. Otherwise only a
                // toast asks the user to install it.
                if (MapNaviUtils.isGdMapInstalled()) {
                    MapNaviUtils.openGaoDeNavi(this, 0, 0, null, latitude, longitude, address);
                } else {
                    ToastView.show("请先安装高德地图");
                }
                break;
        }
    }

}
