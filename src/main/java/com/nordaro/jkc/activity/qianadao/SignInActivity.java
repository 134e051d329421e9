/*
 * A check-in screen that takes one high-accuracy position from the AMap location client, shows it
 * on a map, and sends it to the server. The server replies with the school, the date, whether the
 * user is in range, and the children who can be signed in. The path is onCreate, then setUpMap,
 * which registers the activity as the map's location source. The map then calls activate, which
 * starts the client. Each fix reaches onLocationChanged, which stores the coordinates and calls
 * initdata, whose response fills the header, the button image and the shared child list. Tapping
 * the frame runs qiandao, which posts the selected children together with the values saved from
 * that response.
 */
package com.nordaro.jkc.activity.qianadao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.SignChildBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity sits between the map and the location client. As LocationSource it is told by the
 * map when to start and stop locating. As AMapLocationListener it receives each fix and passes it
 * on to the map through mListener.
 */
public class SignInActivity extends AppCompatActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Set in activate and cleared in deactivate. onLocationChanged drops fixes while it is null,
     * so nothing is drawn or requested after a pause.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate only when it is null, and destroyed then set to null in deactivate, so
     * each pause and resume cycle builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LatLonPoint searchLatlonPoint;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private int currentPage = 0;
    private PoiItem firstItem;
    private List<PoiItem> poiItems;
    private List<Tip> autoTips;
    /**
     * Copied from each initdata response. The frame click submits only when it is 0, and initdata
     * shows the out-of-range image when it is 1.
     */
    private int isindistance;
    private String searchKey = "";
    private String inputSearchKey;
    private Marker locationMarker;
    private boolean isInputKeySearch;
    private boolean isfirstinput = true;
    private boolean isItemClickAction;
    private TextView tv_date, tv_school_name, tv_location, tv_time, tv2;
    private FrameLayout frame;
    private RelativeLayout rll_main;
    private CommonRecyclerViewAdapter<SignChildBean.InfoBean.DataBean.CanSignPersonsBean> adapter;
    /**
     * Backing list shared with the adapter. Each element's isonclick flag records the user's
     * selection, and qiandao reads those flags to decide which children to send.
     */
    private ArrayList<SignChildBean.InfoBean.DataBean.CanSignPersonsBean> list;
    /**
     * signButton, signButtonBaby and schoolid come from the last initdata response and go back
     * unchanged in qiandao. signButton and signButtonBaby also pick the frame image.
     */
    private int signButton, schoolid;
    private int signButtonBaby;
    private String ruleLateTime, ruleLateBabyTime;
    /**
     * Narrowed from the fix's doubles in onLocationChanged. Both stay 0 until the first successful
     * fix.
     */
    private float longitude,latitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the layout flags let content draw under the status bar, and the bar
        // itself is made transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_sign_in);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityCollector.addActivity(this);
        mapView = findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded to it. This one passes the saved
        // state, and onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        initView();
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Submission needs the server's in-range value to be 0 and at least one child
               // selected. For example, with three children and none selected, unselectedCount
               // reaches 3, which equals childCount, so a prompt appears. An empty list also gives
               // 0 == 0 and shows the same prompt.
               if (isindistance==0){
               int childCount = list.size();
               int unselectedCount = 0;
               for (int i=0;i<list.size();i++){
                   if (list.get(i).isonclick()==false){
                     unselectedCount++;
                   }
               }
               if (unselectedCount==childCount){
                   ToastView.show("请选择子女");
               }else{
                   qiandao();
               }
               }
            else{
                ToastView.show("您不在签到范围内 请刷新");
               }
            }
        });
    }

    /**
     * Builds the check-in request from the selected children and the values saved by initdata,
     * then reports the server's answer.
     */
    private void qiandao() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Sends "longitude,latitude", e.g. longitude=116.4, latitude=39.9 gives "116.4,39.9".
        String longitudeLatitude=longitude+","+latitude;
        Gson gson=new Gson();
        final ArrayList<String> strlist=new ArrayList<String>();

        // Each selected child is serialized with Gson into its own JSON string. strlist.toString()
        // then wraps them as "[{...}, {...}]", joined by ", ", and that whole text is URL-encoded
        // as one parameter.
        for (int i=0;i<list.size();i++){
            if (list.get(i).isonclick()){
                String string = gson.toJson(list.get(i));
                strlist.add(string);
                Log.e("zzz",string);
            }
        }
        String encode = URLEncoder.encode(strlist.toString());
        Log.e("string",encode);

        Log.e("zzz", "signButton=" + signButton + "\n"
                + "signButtonBaby=" + signButtonBaby + "\n"
                + "schoolId=" + schoolid + "\n"
                + "latitudeandlongitude=" + longitudeLatitude + "\n"
                + "ruleLateTime=" + ruleLateTime + "\n"
                + "ruleLateBabyTime=" + ruleLateBabyTime + "\n"
                + "canSignPersons="+encode);
        // The call runs on the io scheduler and its result is observed on the main thread, so
        // onNext can show toasts and call finish directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).qiandao(signButton,signButtonBaby,schoolid,longitudeLatitude,ruleLateTime,ruleLateBabyTime,token,encode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only shows a toast. The screen stays open, so the user
                        // can tap again.
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean bean) {
                        Log.e("syq", bean.getState()+"***"+bean.getInfo().getMessage());
                        // State 1 means success. The server message is shown, and finish is posted
                        // one second later, so the screen closes after the message appears.
                        if (bean.getState()==1){
                            ToastView.show(bean.getInfo().getMessage());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);
                        }
                        if (bean.getState()==0){
                            ToastView.show(bean.getInfo().getMessage());

                        }
                        // Here the login state only shows the message, while initdata answers the
                        // same state by opening MainActivity.
                        if (bean.getState()== URLConstant.login){
                            ToastView.show(bean.getInfo().getMessage());

                        }

                    }
                });
    }

    /**
     * Sends the current coordinates and the stored user id, then applies the reply to the header,
     * the button and the child list. It runs again on every accepted fix.
     */
    private void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        final int userid= SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        Log.e("syq",   "userid="+userid );
        String longitudeLatitude=longitude+","+latitude;
        Log.e("syq", longitudeLatitude+"\n"+userid);
        RetrofitHelper.getSingleRetrofit().create(Api.class).getchild(token,longitudeLatitude,userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignChildBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(SignChildBean signChildBean) {
                        // On state 1, the values that qiandao and the frame click depend on are
                        // stored before the button image is chosen.
                        if (signChildBean.getState()==1){
                            tv_date.setText(signChildBean.getInfo().getData().getDate());
                            tv_school_name.setText( signChildBean.getInfo().getData().getSchoolName() );
                            Log.e("syq", signChildBean.getInfo().getData().getIsInDistance() +"*");
                             isindistance=signChildBean.getInfo().getData().getIsInDistance();
                             signButton=signChildBean.getInfo().getData().getSignButton();
                             signButtonBaby=signChildBean.getInfo().getData().getSignButtonBaby();
                             ruleLateTime=signChildBean.getInfo().getData().getRuleLateTime();
                             ruleLateBabyTime=signChildBean.getInfo().getData().getRuleLateBabyTime();
                             schoolid=signChildBean.getInfo().getData().getSchoolId();
                            // The image depends on the pair of sign values. Both 1 gives bth01 or
                            // bth04, both 2 gives bth02 or bth03, and any other pair falls to the
                            // plain or failed image. Within each branch, an in-range value of 1
                            // picks the out-of-range image and text. For example, signButton=1
                            // with signButtonBaby=2 takes the last branch.
                            if (signButton==1&&signButtonBaby==1){
                                if (signChildBean.getInfo().getData().getIsInDistance()==1){
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth04);
                                    tv2.setText("未在签到范围内");
                                }else {
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth01);
                                    tv2.setText("今日你还未签到");
                                }
                            }else if (signButton==2&&signButtonBaby==2){
                                if (signChildBean.getInfo().getData().getIsInDistance()==1){
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth03);
                                    tv2.setText("未在签到范围内");
                                }else {
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth02);
                                    tv2.setText("今日你还未签到");
                                }
                            }else {
                                if (signChildBean.getInfo().getData().getIsInDistance()==1){
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth_failed);
                                    tv2.setText("未在签到范围内");
                                }else {
                                    frame.setBackgroundResource(R.mipmap.sign_in_bth);
                                    tv2.setText("今日你还未签到");
                                }
                            }
                            // The list is replaced only when the server returns at least one
                            // child. An empty result leaves the children from an earlier response
                            // on screen.
                            if (signChildBean.getInfo().getData().getCanSignPersons().size()!=0){
                                    if (list.size()!=0){
                                        list.clear();
                                    }
                                list.addAll(signChildBean.getInfo().getData().getCanSignPersons());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (signChildBean.getState()==0){
                             // State 0 shows the server message in a dialog and leaves the screen
                             // as it is.
                             new FRDialog.MDBuilder(SignInActivity.this).setMessage(signChildBean.getInfo().getMessage()).show();
                        }
                        if (signChildBean.getState()==URLConstant.login){
                            // The login state opens MainActivity for a result. onActivityResult
                            // closes this screen if that returns RESULT_CANCELED.
                            startActivityForResult(new Intent(SignInActivity.this, MainActivity.class),URLConstant.loginresultcode);
                        }
                    }
                });
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_date = findViewById(R.id.tv_date);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_location = findViewById(R.id.tv_location);
        ImageView iv_refresh = findViewById(R.id.iv_refresh);
        tv_time = findViewById(R.id.tv_time);
        frame = findViewById(R.id.frame);
        tv2 = findViewById(R.id.tv2);
        ImageView back = findViewById(R.id.iv_back);
        rll_main = findViewById(R.id.rll_main);
        TextView tv_title =findViewById(R.id.tv_title);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        RelativeLayout rll_right = findViewById(R.id.rll_right);
        ImageView iv_titleRight = findViewById(R.id.iv_titleRight);
        TextView tv_complete = findViewById(R.id.tv_complete);
        RelativeLayout rll_child = findViewById(R.id.rll_child);
        RecyclerView rlv_child = findViewById(R.id.rlv_child);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置recyclerview布局方式为横向布局
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        rlv_child.setLayoutManager(linearLayoutManager);
        // The list is created here, before the adapter that wraps it and before any initdata
        // response adds to it.
        list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Minutes are zero-padded but hours are not. For example, 09:05 shows as "9:05" and 14:30
        // as "14:30".
        tv_time.setText(hour+":"+(minute<10?("0"+minute):minute));
        adapter=new CommonRecyclerViewAdapter<SignChildBean.InfoBean.DataBean.CanSignPersonsBean>(this, list) {
            @Override
            public void convert(CommonRecyclerViewHolder h, final SignChildBean.InfoBean.DataBean.CanSignPersonsBean obj, final int position) {
                TextView tv_name = h.getView(R.id.tv_name);
                final ImageView iv_select = h.getView(R.id.iv_select);
                tv_name.setText(obj.getName());
                iv_select.setImageResource(obj.isonclick() ? R.mipmap.qd_yx : R.mipmap.qd_wx);
                iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only children with isSign 0 can be toggled, and those already signed in
                        // get a toast instead. The click flips the flag and swaps the icon
                        // directly, without notifying the adapter.
                        if (list.get(position).getIsSign()==0) {
                            if (list.get(position).isonclick() == false) {
                                iv_select.setImageResource(R.mipmap.qd_yx);
                                list.get(position).setIsonclick(true);
                            } else {
                                iv_select.setImageResource(R.mipmap.qd_wx);
                                list.get(position).setIsonclick(false);
                            }
                        }else{
                            ToastView.show("您今天已经签到过了~");
                        }
                    }
                });
            }

            @Override
            public int getLayoutViewId(int viewType) {
                return R.layout.rlv_child;
            }
        };
        rlv_child.setAdapter(adapter);
        tv_title.setText("签到");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new single fix. Its callback calls initdata again, so the range status
                // and child list refresh along with the clock shown here.
                mlocationClient.startLocation();
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                tv_time.setText(hour+":"+(minute<10?("0"+minute):minute));
            }
        });



    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check lets map setup run once, even if init were called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Registering this activity lets the map call activate to start locating and deactivate to
        // stop it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Pausing clears the listener and destroys the client. When the map next calls activate, a
        // new client is built.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be null, because onPause ran deactivate, so it is checked before
        // being destroyed.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        ActivityCollector.removeActivity(this);
    }

    //重写AMapLocationListener方法，在回调方法中做处理。
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is used only when a listener is attached and the error code is 0. Any other code
        // is logged with its message and nothing else changes.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng curLatlng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                searchLatlonPoint = new LatLonPoint(curLatlng.latitude, curLatlng.longitude);
                // Centres the camera on the fix at zoom level 16.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 16f));
                isInputKeySearch = false;
                longitude=(float)amapLocation.getLongitude();
                latitude=(float)amapLocation.getLatitude();
                tv_location.setText(amapLocation.getAddress());
                // Every accepted fix calls initdata, so the server's range check always uses the
                // newest longitude and latitude.
                initdata();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // In single-shot mode each startLocation call gives one fix. This is why the refresh
            // button calls startLocation again rather than waiting for repeated updates.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setInterval(1000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Setting the field to null makes the next activate create and configure a new client.
        mlocationClient = null;
    }

    public void geoAddress(){
        if (searchLatlonPoint != null) {
            // The query covers a 200 metre radius around the last fix, in AMap coordinates.
            // Nothing happens before searchLatlonPoint has been set by a fix.
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint,200, GeocodeSearch.AMAP);
        }
    }
    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // Every search restarts at page 0 with up to 20 results per page. It is bounded to a 1000
        // metre circle around the last fix and is sent only once a fix exists.
        currentPage = 0;
        query = new PoiSearch.Query(searchKey, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setCityLimit(true);
        query.setPageSize(20);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);//设置查询页码
        if (searchLatlonPoint != null) {
            poiSearch = new PoiSearch(this, query);
            // 设置搜索区域为以lp点为圆心，其周围1000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(searchLatlonPoint, 1000, true));
            poiSearch.searchPOIAsyn();// 异步搜索

        }

    }

    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // Finds the screen pixel of the camera target, so the marker is placed at the map's
        // visible centre.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
        // A z-index of 1 draws the marker above overlays left at the default.
        locationMarker.setZIndex(1);

    }
    /**
     * Converts dp to pixels by screen density, adding 0.5 so the cast rounds to the nearest value.
     * For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled return from the login request started in initdata closes this screen.
        // Any other result leaves it open.
        if (requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
