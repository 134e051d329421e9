/*
 * A calendar screen that shows one pager page per day of a child's records, with the date,
 * weekday, child name and live weather in the header. initData fetches the user's children, and
 * the first child's id goes to getdata, which asks for the calendar list at index 0, takes count
 * and index from the reply and rebuilds the fragment list with one CandlearFragment per day. Arrow
 * taps and swipes step the shared 1-based index, tell that page's fragment to load its day, and
 * call update to refresh the header. Separately, a single location fix supplies a city for a live
 * weather search that fills the weather icon and temperature. Switching or adding a child comes
 * back through onActivityResult and reloads the data.
 */
package com.nordaro.jkc.activity.canledar;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.AddChildrenActivity;
import com.nordaro.jkc.activity.mime.RelevanceChildrenActivity;
import com.nordaro.jkc.adapter.DeleteViewPagerAdapter;
import com.nordaro.jkc.bean.CandlearBean;
import com.nordaro.jkc.bean.ChildrenCandlear;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the weather listener so that the WeatherSearch created in the location callback
 * reports its result to onWeatherLiveSearched here.
 */
public class MainCandlearActivity extends BaseActivity implements View.OnClickListener, WeatherSearch.OnWeatherSearchListener {

    private ImageView iv_wether;    //天气图片
    private TextView tv_wether; //温度
    private WeatherSearch mweathersearch;
    private ViewPager viewpager_candlear;   //主view
    private DeleteViewPagerAdapter adapter;

    private TextView tv_year_month; //年·月
    private TextView tv_day;    //日
    private TextView tv_week;   //星期

    /**
     * Backing list shared by reference with the adapter; pager positions are 0-based while index
     * is 1-based, so day n lives at fragments.get(n - 1). Every entry is cast to CandlearFragment
     * when read.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private TextView tv_corritonname;   //名字
    /**
     * count is the number of days the server reports; index is the current 1-based day, or 0 when
     * the server reports none. Example: count 30 and index 30 put the pager on position 29.
     */
    private int count, index;   //天数, 根据id查询数据
    /**
     * lastposition records the position the code itself moves the pager to, so that the
     * onPageSelected callback fired by its own setCurrentItem matches it and is ignored.
     */
    private int babyId, lastposition;  //默认的baby,和viewpager的所在位置
    /**
     * Still null when initView runs, because initData's reply has not arrived yet; set from the
     * first child in initData.
     */
    private String name;
    private RelativeLayout rll_children;
    private ImageView iv_more,iv_switch_child;
    /**
     * A new dialog is built on each tap of the more button.
     */
    private Dialog adminDialog;

    @Override
    protected void onRestart() {
        // Only delegates to super; data is not reloaded when the screen is returned to.
        super.onRestart();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_candlear;
    }

    @Override
    protected void initView() {
        viewpager_candlear = findViewById(R.id.viewpager_candlear);
        iv_more = findViewById(R.id.iv_more);
        iv_switch_child = findViewById(R.id.iv_switch_child);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initdialog();
            }
        });
        tv_corritonname = findViewById(R.id.tv_corritonname);    //名字
        //设置动态获取名字
        tv_corritonname.setText(name);
        ImageView iv_left = findViewById(R.id.iv_left);    //切换天
        ImageView iv_back = findViewById(R.id.iv_back); //回退

        ImageView iv_right = findViewById(R.id.iv_right);
        rll_children = findViewById(R.id.rll_children);
        //设置点击事件
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置时间
        tv_year_month = findViewById(R.id.tv_year_month);    //月份
        tv_day = findViewById(R.id.tv_day);  //几号

        tv_week = findViewById(R.id.tv_week);
        tv_wether = findViewById(R.id.tv_wether);
        iv_wether = findViewById(R.id.iv_wether);
        /**
         * 启动定位
         */
        initLocation();
        // Must follow initLocation, which creates locationClient and locationOption that
        // startLocation uses.
        startLocation();
        // The adapter holds the same list instance, so the later clear and add calls change its
        // pages once notifyDataSetChanged is called.
        adapter = new DeleteViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager_candlear.setAdapter(adapter);
        viewpager_candlear.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves one page, so comparing with lastposition only picks the direction
                // and index is stepped by one. Example: lastposition 9 (index 10), swipe to 8:
                // index becomes 9, lastposition 8, and setCurrentItem(8) fires onPageSelected(8)
                // again, which now equals lastposition and does nothing.
                if (lastposition != position) {
                    if (position < lastposition) {
                        index = index - 1;
                        lastposition = index - 1;
                        viewpager_candlear.setCurrentItem(index - 1);
                        CandlearFragment candlearFragment = (CandlearFragment) fragments.get(index - 1);
                        // The fragment loads the records for day index of the current child;
                        // update then refreshes the header date for the same day.
                        candlearFragment.httpdata(index, babyId);
                        update(index);
                    } else {
                        index = index + 1;
                        lastposition = index - 1;
                        viewpager_candlear.setCurrentItem(index - 1);
                        CandlearFragment candlearFragment = (CandlearFragment) fragments.get(index - 1);
                        candlearFragment.httpdata(index, babyId);
                        update(index);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        /**
         * 切换baby
         */
        iv_switch_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the child list with "for" set to 1; the chosen child comes back in
                // onActivityResult with result code 99.
                Intent intent = new Intent(MainCandlearActivity.this, RelevanceChildrenActivity.class);
                intent.putExtra("for", 1);
                startActivityForResult(intent, 77);
            }
        });
    }

    /**
     * 初始化dialog
     */
    private void initdialog() {
        // Menu dialog pinned to the top-right of the window through its gravity.
        adminDialog = new Dialog(this, R.style.dialog);
        adminDialog.setContentView(R.layout.candlear_dialog);
        Window window = adminDialog.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setAttributes(layoutParams);
        RelativeLayout rll_pickup, rll_recipe, rll_leave;
        rll_pickup = adminDialog.findViewById(R.id.rll_pickup);
        rll_recipe = adminDialog.findViewById(R.id.rll_recipe);
        rll_leave = adminDialog.findViewById(R.id.rll_leave);
        rll_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry only shows a toast and leaves the dialog open, unlike the other two.
                ToastView.show("功能正在完善中~~");
            }
        });
        rll_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening a screen also dismisses the menu so it is not still shown on return.
                Intent intent = new Intent(MainCandlearActivity.this, RecipeActivity.class);
                startActivity(intent);
                adminDialog.dismiss();
            }
        });
        rll_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainCandlearActivity.this, LeaveActivity.class);
                startActivity(intent);
                adminDialog.dismiss();
            }
        });
        adminDialog.show();
    }

    @Override
    protected void initData() {
        // Token and user id come from SpfUtils; the request runs on the io scheduler and the
        // result is delivered on the main thread, so onNext can change views directly.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCandlerChild(token, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ChildrenCandlear>() {
            @Override
            public void onCompleted() {

            }

            // Failures are ignored: the name label and pager stay as they were.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChildrenCandlear childrenCandlear) {
                // Only the first child in the list becomes the default; its id and name are stored
                // in the fields used by later requests and fragments.
                if (childrenCandlear.getState() == 1) {
                    if (childrenCandlear.getInfo().getData().size() != 0) {
                        int babyid = childrenCandlear.getInfo().getData().get(0).getBabyId();
                        babyId = childrenCandlear.getInfo().getData().get(0).getBabyId();
                        name = childrenCandlear.getInfo().getData().get(0).getBabyName();
                        rll_children.setVisibility(View.VISIBLE);
                        tv_corritonname.setText(name);
                        //通过id调用数据
                        getdata(babyid);
                    } else {
                        // With no children, the child bar is hidden and the user must choose. "否"
                        // closes this screen and "是" opens the add-child screen, whose return
                        // (request 88) loads the children again.
                        rll_children.setVisibility(View.GONE);
                        //跳到添加界面
                        new FRDialog.MDBuilder(MainCandlearActivity.this)
                                .setMessage("是否前往添加") //内容的提示信息
                                .setTitle("您暂未添加子女")//标题
                                .setNegativeContentAndListener("否", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View v) {
                                        finish();
                                        return true;
                                    }
                                })
                                .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View v) {
                                        //执行跳转
                                        Intent intent = new Intent(MainCandlearActivity.this, AddChildrenActivity.class);
                                        intent.putExtra("doinfo", 0);
                                        startActivityForResult(intent, 88);

                                        return true;
                                    }
                                })
                                .setCancelable(false)//设置返回键 不起作用
                                .show();
                    }

                }
                // This state means the session is no longer valid and loginout handles it, whereas
                // getdata handles the same state with startlogin.
                if (childrenCandlear.getState() == URLConstant.login) {
                    loginout();//登录失效
                }
            }
        });
    }

    /**
     * 根据babyid请求日历历史数据
     *
     * @param babyId
     */
    public void getdata(int babyId) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Index 0 asks for the default day; the reply carries which index that is and how many
        // days exist.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCandlearlist(token, 0, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CandlearBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the pages and header keep their previous content.
                Log.e("syq", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(CandlearBean candlearBean) {
                Log.e("syq", candlearBean.getState() + "***");
                if (candlearBean.getState() == 1) {
                    // The date is split on '-' into three parts, for example "Y-M-D" gives "Y·M"
                    // in the month label and "D" in the day label.
                    if (!TextUtils.isEmpty(candlearBean.getInfo().getData().getDate())) {
                        String[] dates = candlearBean.getInfo().getData().getDate().split("-");
                        tv_year_month.setText(dates[0] + "·" + dates[1]);
                        tv_day.setText(dates[2]);
                    }
                    //赋值position
                    index = candlearBean.getInfo().getData().getIndex();
                    count = candlearBean.getInfo().getData().getCount();
                    if (candlearBean.getInfo().getData().getCount() != 0) {
                        // Clearing first keeps pages of a previously shown child from staying in
                        // front of the new ones.
                        if (fragments.size() != 0) {
                            fragments.clear();
                        }
                        for (int i = 0; i < count; i++) {
                            // Each page is built with the current babyId and name fields, so a
                            // child switch requires this rebuild.
                            fragments.add(new CandlearFragment(babyId, name));
                        }
                    } else {
                        fragments.clear();
                    }
                    //通过index设置position
                    if (index > 0) {
                        adapter.notifyDataSetChanged();
                        lastposition = index - 1;
                        viewpager_candlear.setCurrentItem(index - 1);
                    } else {
                        lastposition = index;
                        adapter.notifyDataSetChanged();
                    }
                    // The weekday is set even when the date string was empty.
                    tv_week.setText(candlearBean.getInfo().getData().getWeek());
                }
                if (candlearBean.getState() == URLConstant.login) {
                    startlogin(MainCandlearActivity.this);//登录失效
                }
                // State 0 empties the pager.
                if (candlearBean.getState() == 0) {
                    fragments.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                //可以加载fragment
                if (fragments.size() != 0 && index != count) {
                    //进行获取下一天的数据
                    index = index + 1;
                    // Set before setCurrentItem so the page-change callback sees the same position
                    // and does not step index a second time.
                    lastposition = index - 1;
                    viewpager_candlear.setCurrentItem(index - 1);
                    CandlearFragment candlearFragment = (CandlearFragment) fragments.get(index - 1);
                    candlearFragment.httpdata(index, babyId);
                    update(index);
                }
                break;
            case R.id.iv_left:
                // Stops at day 1 (position 0); otherwise index moves back one and the previous
                // page loads that day.
                if (fragments.size() != 0 && index != 1) {
                    //进行获取上一天的数据
                    index = index - 1;
                    lastposition = index - 1;
                    viewpager_candlear.setCurrentItem(index - 1);
                    CandlearFragment candlearFragment = (CandlearFragment) fragments.get(index - 1);
                    candlearFragment.httpdata(index, babyId);
                    update(index);
                }
                break;
        }
    }

    /**
     * 通过index ，babyid修改 年月日
     *
     * @param index
     */
    public void update(int index) {
        // Requests the same list as getdata but for a given index, and only uses the reply for the
        // header; pages and count are left unchanged.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).getCandlearlist(token, index, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CandlearBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CandlearBean candlearBean) {
                // The date and weekday are only refreshed when the date string is non-empty; the
                // parts are split on '-' as in getdata.
                if (!TextUtils.isEmpty(candlearBean.getInfo().getData().getDate())) {
                    String[] dates = candlearBean.getInfo().getData().getDate().split("-");
                    tv_year_month.setText(dates[0] + "·" + dates[1]);
                    tv_day.setText(dates[2]);
                    tv_week.setText(candlearBean.getInfo().getData().getWeek());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //切换baby
        if (resultCode == 99) {
            babyId = data.getIntExtra("id", -9);
            // This local name shadows the field, so only the header label takes the returned name,
            // while getdata builds the new pages with the name field.
            String name = data.getStringExtra("name");
            Log.e("syq", "babyId=" + babyId + "name=" + name);
            // Reloads the calendar for the new child, replacing all pages and resetting index from
            // the reply.
            getdata(babyId);
            CandlearFragment fragment;
            if (index > 0 && index <= fragments.size()) {
                fragment = (CandlearFragment) fragments.get(index - 1);
            } else if (index < fragments.size()) {
                fragment = (CandlearFragment) fragments.get(index);
            }
            tv_corritonname.setText(name);
        }
        //添加宝宝
        // Request 88 returns from the add-child screen, result 88 from login.
        if (requestCode == 88 || resultCode == 88) {
            // Reruns the full flow, from fetching the children list down to rebuilding the pages.
            initData();
        }
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        Log.e("syq", "i=" + rCode);
        // Only code 1000 is handled; any other code leaves the icon and temperature unchanged.
        if (rCode == 1000) {
            LocalWeatherLive weatherLive = localWeatherLiveResult.getLiveResult();
            Log.e("syq", weatherLive.getWeather());
            // Order matters: a description containing both rain and sun gets the rain icon, "多云"
            // must match exactly, and anything else gets the default weather icon.
            if (weatherLive.getWeather().contains("雨")) {
                iv_wether.setImageResource(R.mipmap.rain);
            } else if (weatherLive.getWeather().contains("晴")) {
                iv_wether.setImageResource(R.mipmap.sun);
            } else if (weatherLive.getWeather().equals("多云")) {
                iv_wether.setImageResource(R.mipmap.cloudy);
            } else {
                iv_wether.setImageResource(R.mipmap.home_tianqi);
            }
            // Temperature text from the live result followed by a degree sign.
            tv_wether.setText(weatherLive.getTemperature() + "°");

        }


    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }


    /* ######################################  以下为定位    ################################################################   */

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // On a successful fix the coordinates are saved through SpfUtils and a live weather
            // search by city is started; its result arrives in onWeatherLiveSearched. On failure
            // no weather search is made, so the weather views keep their layout content.
            if (amapLocation != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (amapLocation.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
                    sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + amapLocation.getProvider() + "\n");

                    sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
                    sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                    sb.append("省            : " + amapLocation.getProvince() + "\n");
                    sb.append("市            : " + amapLocation.getCity() + "\n");
                    sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                    sb.append("区            : " + amapLocation.getDistrict() + "\n");
                    sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                    sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                    sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");

                    WeatherSearchQuery query = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
                    // Coordinates are written to shared preferences through SpfUtils, so they
                    // outlive this screen.
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setLatitude(amapLocation.getLatitude());
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setLongitude(amapLocation.getLongitude());
                    WeatherSearchQuery mquery = new WeatherSearchQuery(amapLocation.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);
                    //检索参数为城市和天气类型，实例化天气查询 WeatherSearchQuery
                    mweathersearch = new WeatherSearch(MainCandlearActivity.this);
                    mweathersearch.setOnWeatherSearchListener(MainCandlearActivity.this);
                    mweathersearch.setQuery(mquery);
                    //异步搜索
                    mweathersearch.searchWeatherAsyn();

                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
                }
                // The quality report is appended on both the success and failure paths.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(amapLocation.getLocationQualityReport().isWifiAble() ? "开启"
                        : "关闭").append("\n");
                sb.append("* GPS星数：").append(amapLocation.getLocationQualityReport().getGPSSatellites())
                        .append("\n");
                sb.append("****************").append("\n");

                //解析定位结果，
                String result = sb.toString();
            }
        }
    };
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    //初始化定位
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode, one fix only, a 30 second network timeout and reverse geocoding
        // turned on, since the city name from the address is what the weather query needs.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //可选，设置定位模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先
        mOption.setGpsFirst(false);
        //可选，设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        //可选，设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位
        mOption.setOnceLocation(true);
        //可选，设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        //可选，设置定位请求协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    //开始定位
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


}
