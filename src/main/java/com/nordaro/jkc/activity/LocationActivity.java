/*
 * Lets the user pick a city and hands it back to the caller. The city stored in SpfUtils can be
 * returned directly by tapping it. A province-city-district picker opens as soon as the screen
 * loads, and again from the choose row. Both paths end in back, which sets the result and
 * finishes.
 */
package com.nordaro.jkc.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.SpfUtils;

/**
 * 首页手动选择城市，以 99 返回 "address"（市+区）和 "city"
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_current_city;
    private String currentCity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("选择城市");
        tv_current_city = findViewById(R.id.tv_current_city);
        tv_current_city.setOnClickListener(this);
        findViewById(R.id.rll_choose).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Kept in a field so the click handler can return it; empty means no location has been
        // stored yet.
        currentCity = SpfUtils.getSpfUtils(MyApplication.getInstance()).getcity();
        if (TextUtils.isEmpty(currentCity)) {
            tv_current_city.setText("暂未定位");
        } else {
            tv_current_city.setText(currentCity);
        }
        showPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_current_city:
                // When no city is known, the tap does nothing.
                if (!TextUtils.isEmpty(currentCity)) {
                    // The stored city fills both extras because it has no district.
                    back(currentCity, currentCity);
                }
                break;
            case R.id.rll_choose:
                showPicker();
                break;
        }
    }

    private void showPicker() {
        // The picker is rebuilt on every call; onlyShowProvinceAndCity(false) keeps the district
        // column.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("选择城市")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#12B7F5")
                .cancelTextColor("#999999")
                .textColor(0xFF333333)
                .visibleItemsCount(5)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // citySelected holds province, city and district in that order, and the address
                // joins city and district; for example, "Hangzhou" and "Xihu" give "HangzhouXihu".
                back(citySelected[1] + citySelected[2], citySelected[1]);
            }
        });
        cityPicker.show();
    }

    private void back(String address, String city) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("city", city);
        // setResult must come before finish for the caller to receive the extras.
        setResult(99, intent);
        finish();
    }
}
