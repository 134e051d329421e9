/*
 * Lists kindergartens near the user in a list with pull-to-refresh and paging, and lets each row
 * open ChildGantenActivity with that school's details. initView starts a location client that
 * shows its first successful fix in tv_location, saves it through SpfUtils and then stops. Each
 * page request in initData reads those saved coordinates with the token, so a request sent before
 * the fix arrives uses whatever coordinates were stored earlier. The refresh and load-more
 * listeners and the response handlers share the page field. A login-expired response sends the
 * user to login, and cancelling that login closes this screen.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.BrowseGanten;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrowseChildrenGandenActivity extends BaseActivity {

    /**
     * Refresh container whose refresh and load-more gestures both end in initData; each response
     * or error finishes both states.
     */
    private SmartRefreshLayout smf;
    /**
     * Backing list shared by the adapter and the row click listener, so list positions index
     * straight into it; it is cleared only when page 1 returns rows.
     */
    private ArrayList<BrowseGanten.InfoBean.KindergartenBean> childList;
    private ListView list_children_ganden;
    private CustomBaseAdapter2<BrowseGanten.InfoBean.KindergartenBean> adapter;
    /**
     * One-based page number for the next request; load-more raises it before the request, and
     * refresh resets it to 1.
     */
    private int page = 1;
    private TextView tv_location;
    /**
     * Created in initLocation and started in startLocation, so initLocation has to run first.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Only decides whether initData shows the progress dialog, which appears when state is 1; a
     * refresh sets it to 2, so the pull gesture runs without a dialog.
     */
    int state;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_children_ganden;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("浏览幼儿园");
        tv_location = findViewById(R.id.tv_location);
        // Location is set up before the list so the fix can begin while the views are prepared;
        // the result arrives later through locationListener.
        initLocation();
        startLocation();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smf = findViewById(R.id.smf);
        list_children_ganden = findViewById(R.id.list_children_ganden);
        childList = new ArrayList<>();
        // Each row reuses the item_detail_corse_list layout, so bindView hides or relabels several
        // of that layout's views to fit a kindergarten entry.
        adapter = new CustomBaseAdapter2<BrowseGanten.InfoBean.KindergartenBean>(childList, R.layout.item_detail_corse_list) {
            @Override
            public void bindView(ViewHolder holder, final BrowseGanten.InfoBean.KindergartenBean obj, int position) {
                ImageView iv_corse = holder.getView(R.id.iv_corse);
                ImageView iv_remen = holder.getView(R.id.iv_remen);
                TextView tv_distance = holder.getView(R.id.tv_distance);
                TextView tv_group_booking_name = holder.getView(R.id.tv_group_booking_name);
                TextView tv_endtime = holder.getView(R.id.tv_endtime);
                TextView tv_sale_num = holder.getView(R.id.tv_sale_num);
                TextView tv_pingfen = holder.getView(R.id.tv_pingfen);
                TextView tv_orgin_name = holder.getView(R.id.tv_orgin_name);
                TextView tv_group_money = holder.getView(R.id.tv_group_money);
                TextView tv_outmoney = holder.getView(R.id.tv_outmoney);
                holder.getView(R.id.view).setVisibility(View.INVISIBLE);
                Button btn_pintuan = holder.getView(R.id.btn_pintuan);
                btn_pintuan.setText("在线报名");
                tv_outmoney.setVisibility(View.GONE);
                // New layout params on every bind place the price text to the left of the button
                // and against the bottom edge, with margins from dimension resources, replacing
                // the params the layout gave it.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.LEFT_OF, R.id.btn_pintuan);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rllp.rightMargin = (int) getResources().getDimension(R.dimen.marginleft_right10);
                rllp.bottomMargin = (int) getResources().getDimension(R.dimen.marginleft_right16);
                tv_group_money.setText(obj.getCoursePrice() + "");
                tv_group_booking_name.setText(obj.getSchoolName());
                tv_group_money.setLayoutParams(rllp);
                tv_sale_num.setVisibility(View.INVISIBLE);
                tv_orgin_name.setText("剩余名额：" + obj.getRemainingPlaces());
                tv_pingfen.setText(obj.getGoodPoints() + "分");
                // Shows county and distance joined by a comma exactly as the server sent them; no
                // unit is added here.
                tv_distance.setText(obj.getCounty() + "," + obj.getDistance());
                // Glide loads the slideshow image into the row and shows the app logo if loading
                // fails.
                Glide.with(BrowseChildrenGandenActivity.this).load(obj.getSlideshow()).error(R.mipmap.jkc_logo).into(iv_corse);
                iv_remen.setVisibility(View.GONE);
                // A null finish time reads as no deadline; otherwise only the first ten characters
                // are shown, so a non-null value needs at least ten characters for substring to
                // succeed.
                if (null == obj.getFinishTime()) {
                    tv_endtime.setText("无截止");
                } else {
                    tv_endtime.setText(obj.getFinishTime().substring(0, 10) + " 截止");
                }
                // Zero remaining places only switches the button to the alternate drawable; the
                // button stays clickable and still opens the detail screen.
                if (obj.getRemainingPlaces() == 0) {
                    btn_pintuan.setBackground(getResources().getDrawable(R.mipmap.gm_button02));
                } else {
                    btn_pintuan.setBackground(getResources().getDrawable(R.mipmap.gm_button));
                }
                // The listener is set again on every bind, so it captures this row's obj rather
                // than the item a recycled view showed before; it sends the same extras as the row
                // click.
                btn_pintuan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BrowseChildrenGandenActivity.this, ChildGantenActivity.class);
                        intent.putExtra("remainplace", obj.getRemainingPlaces());
                        intent.putExtra("phone", obj.getPhone());
                        intent.putExtra("schoolid", obj.getSchoolId());
                        intent.putExtra("address", obj.getAddress());
                        intent.putExtra("latitude", obj.getLatitude());
                        intent.putExtra("longitude", obj.getLongitude());
                        intent.putExtra("schoolname", obj.getSchoolName());
                        startActivity(intent);
                    }
                });
            }
        };
        list_children_ganden.setAdapter(adapter);
        // Position i maps directly to childList because the adapter is built on that same list.
        list_children_ganden.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(BrowseChildrenGandenActivity.this, ChildGantenActivity.class);
                intent.putExtra("remainplace", childList.get(i).getRemainingPlaces());
                intent.putExtra("schoolid", childList.get(i).getSchoolId());
                intent.putExtra("phone", childList.get(i).getPhone());
                intent.putExtra("address", childList.get(i).getAddress());
                intent.putExtra("latitude", childList.get(i).getLatitude());
                intent.putExtra("longitude", childList.get(i).getLongitude());
                intent.putExtra("schoolname", childList.get(i).getSchoolName());
                startActivity(intent);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page; if the request fails, onError lowers page
                // again.
                page += 1;
                initData();
            }
        });
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1; the old rows stay visible until onNext replaces
                // them.
                page = 1;
                state = 2;
                initData();
            }
        });

    }

    @Override
    protected void initData() {
        if (state==1) {
            showProgressDialog("正在加载");
        }
        // The coordinates are the ones locationListener writes after a fix, or earlier stored
        // values if no fix has arrived yet.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        double longitude = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLongitude();
        double latitude = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLatitude();
        Log.e("syq", longitude + "\n" + latitude+"\n"+token);
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // they can touch the views and childList directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).
                browsekindergarten(token,longitude,latitude,5, page).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<BrowseGanten>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        dismissProgressDialog();
                        // Both indicators are finished whichever gesture started the request, so
                        // neither keeps spinning after an error.
                        smf.finishRefresh();
                        smf.finishLoadmore();
                        // A failed load-more gives back the page it raised.
                        if (page > 1) {
                            page--;
                        }
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BrowseGanten obj) {
                        dismissProgressDialog();
                        smf.finishRefresh();
                        smf.finishLoadmore();
                        // State 1 with rows appends them, clearing the list first only on page 1.
                        // State 1 with no rows changes nothing, so a load-more past the end keeps
                        // the old rows and leaves page raised. Example: an empty reply on page 3
                        // leaves page at 3, and the next load-more asks for 4.
                        if (obj.getState() == 1) {
                            if (obj.getInfo().getKindergarten().size() != 0) {
                                if (page == 1 && childList.size() != 0) {
                                    childList.clear();
                                }
                                childList.addAll(obj.getInfo().getKindergarten());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // State 0 shows the server's message as a toast.
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // The login-expired state clears the session through loginout and opens
                        // the login screen; onActivityResult finishes this screen if a
                        // loginresultcode result comes back cancelled.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(BrowseChildrenGandenActivity.this);
                        }
                    }
                });

    }
    /**
     * Builds the client on the application context and attaches locationListener; startLocation
     * must follow before any fix is delivered.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(MyApplication.getInstance());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }
    /**
     * Continuous mode with a two-second interval keeps retrying after failures, while the listener
     * stops the client after the first successful fix.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置为持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // setLocationProtocol is static, so it sets the protocol for every
        // AMapLocationClientOption, not only mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }
    /**
     * Re-applies locationOption before starting, so changes made to that option after initLocation
     * still take effect.
     */
    private void startLocation(){
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    /**
     * Error code 0 means success: the address goes to tv_location, updates stop and the
     * coordinates are saved for initData. Any other code is logged and the client keeps polling
     * every two seconds.
     */
    AMapLocationListener locationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                StringBuffer sb = new StringBuffer();
                if(amapLocation.getErrorCode() == 0){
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

                    tv_location.setText(amapLocation.getAddress());
                    // Stopping here makes the first successful fix the only one saved, even though
                    // the options request continuous updates.
                    locationClient.stopLocation();
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setLatitude(amapLocation.getLatitude());
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setLongitude(amapLocation.getLongitude());
                    Log.e("syq", amapLocation.getLongitude() + "jd" + amapLocation.getLatitude());
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
                    Log.e("syq", amapLocation.getErrorCode() + "" + sb);
                }
                // The quality report is appended for every non-null location, whether the fix
                // succeeded or failed; the text is never shown on screen.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(amapLocation.getLocationQualityReport().isWifiAble() ? "开启":"关闭").append("\n");
                sb.append("* GPS星数：").append(amapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("****************").append("\n");
                sb.toString();
            } else {
                Log.e("syq", "location is null");
            }
        }};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when the login opened for an expired session is cancelled, instead of
        // leaving it without a valid token.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
