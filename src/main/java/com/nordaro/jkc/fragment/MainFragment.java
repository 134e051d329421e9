/*
 * Drives the home screen: it shows today's date, live weather for the located city, a banner, up
 * to three calendar entries and a list of recommendation rows, and sends taps to other screens.
 * Home data comes from one POST in initdata; its OkHttp callback parses the JSON in parsejson and
 * hands the results to mhandler, which binds the banner, the calendar slots and the adapter's
 * shared mainlist. Location runs through initLocation and then startLocation. A successful fix
 * records the city, triggers initdata through message 3 and starts a live weather search, which is
 * answered in onWeatherLiveSearched. A notification check at view creation can show a dialog that
 * can't be cancelled and that only donotify closes.
 */
package com.nordaro.jkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.LocationActivity;
import com.nordaro.jkc.activity.canledar.MainCandlearActivity;
import com.nordaro.jkc.activity.corse.CorseMainActivity;
import com.nordaro.jkc.activity.corse.Main2Activity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.activity.notify.NoticeActivity;
import com.nordaro.jkc.activity.qianadao.SignInActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.activity.qinzichuyou.QinZiOutingActivity;
import com.nordaro.jkc.activity.schooldymic.ChildGantenActivity;
import com.nordaro.jkc.activity.schooldymic.SchoolDymicActivity;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.MainCandlearBean;
import com.nordaro.jkc.bean.MainListBean;
import com.nordaro.jkc.bean.MainRecycleBean;
import com.nordaro.jkc.bean.Slideshow;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.NetworkImageHolderView2;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Is its own click handler for the fixed shortcut tiles and its own weather listener. The
 * interface-level location callback does nothing, because location fixes are delivered to the
 * separate locationListener field.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, WeatherSearch.OnWeatherSearchListener {

    private ConvenientBanner cb_ads;
    private LinearLayout ll_corse;
    /**
     * Time labels for the three calendar slots on the home card; the case 1 branch of mhandler
     * shows, hides or fills them according to how many calendar entries arrived.
     */
    private TextView tv_point_time1, tv_point_time2, tv_point_time3;
    private ImageView iv2, iv3, iv4;
    private TextView tv_text1, tv_text2, tv_text3;
    /**
     * Replaced with a new list on each successful parse, then read on the main thread when message
     * 1 is handled.
     */
    private ArrayList<Slideshow> slideshowList;
    private ArrayList<MainCandlearBean> mainCanlearList;
    /**
     * The same list instance is given to the adapter in onCreateView, so it is only ever cleared
     * and refilled (never reassigned); that way notifyDataSetChanged sees the new rows.
     */
    private ArrayList<MainListBean> mainlist;
    private ImageView iv_wether;
    private TextView tv_wether, tv_address;

    /**
     * Stays null until initLocation runs, so startLocation and the stop calls in the weather
     * callback depend on initLocation having been called first.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private WeatherSearch mweathersearch;
    private TextView tv_msg;
    private CommonRecyclerViewAdapter<MainListBean> adapter;
    /**
     * Built once in initdialog and reused by checknotify and donotify; it must exist before
     * checknotify's response arrives.
     */
    private FRDialog dialog;
    private SmartRefreshLayout smf;
    private RecyclerView list_main;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Current city for the strength ranking URL. It is set from a location fix, from the picker
     * result in onActivityResult, or to 温州市 when permission is refused or no fix has arrived yet.
     */
    private String city = "";
    private int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners attached in one pass; the adapter is built over
        // mainlist, so mainlist has to be created before the adapter.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ll_corse = view.findViewById(R.id.ll_corse);
        LinearLayout ll_school_dymic = view.findViewById(R.id.ll_school_dymic);
        LinearLayout ll_popular = view.findViewById(R.id.ll_popular);
        LinearLayout ll_gowhere = view.findViewById(R.id.ll_gowhere);
        LinearLayout ll_strength = view.findViewById(R.id.ll_strength);
        // Only looked up here; no listener is attached to it.
        ll_huihua = view.findViewById(R.id.ll_huihua);
        RelativeLayout rll_hot = view.findViewById(R.id.rll_hot);
        RelativeLayout rll_group = view.findViewById(R.id.rll_group);
        TextView tv_month = view.findViewById(R.id.tv_month);
        TextView tv_week = view.findViewById(R.id.tv_week);
        TextView tv_day = view.findViewById(R.id.tv_day);
        tv_wether = view.findViewById(R.id.tv_wether);
        iv_wether = view.findViewById(R.id.iv_wether);
        rll_hot.setOnClickListener(this);
        rll_group.setOnClickListener(this);
        smf = view.findViewById(R.id.smf);
        // Pull to refresh fires a new home request and then closes the spinner after a fixed 1000
        // ms delay, whether or not the response has arrived.
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initdata();
                smf.finishRefresh(1000);
            }
        });
        // Only refresh is enabled; the list has no paging, so load-more gestures are turned off.
        smf.setEnableLoadmore(false);
        mainlist = new ArrayList<>();
        //初始化Dialog
        initdialog();
        //请求通知
        checknotify();
        // Date header: Calendar.MONTH is zero based, so it adds 1; for example, the value for
        // March is 2 and shows as 3.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tv_day.setText(day + "");
        tv_month.setText(month + "");
        // Java's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The chain maps each number
        // to the Chinese weekday character, so 1 becomes 天 and the label reads 星期天, and 2 becomes
        // 一.
        String weeknum = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weeknum)) {
            weeknum = "天";
        } else if ("2".equals(weeknum)) {
            weeknum = "一";
        } else if ("3".equals(weeknum)) {
            weeknum = "二";
        } else if ("4".equals(weeknum)) {
            weeknum = "三";
        } else if ("5".equals(weeknum)) {
            weeknum = "四";
        } else if ("6".equals(weeknum)) {
            weeknum = "五";
        } else if ("7".equals(weeknum)) {
            weeknum = "六";
        }
        tv_week.setText("星期" + weeknum);
        RelativeLayout rll_dance = view.findViewById(R.id.rll_dance);
        RelativeLayout rll_paiting = view.findViewById(R.id.rll_paiting);
        RelativeLayout rll_instrument = view.findViewById(R.id.rll_instrument);
        rll_instrument.setOnClickListener(this);
        rll_paiting.setOnClickListener(this);
        rll_dance.setOnClickListener(this);
        // rll_hot and rll_group get the same listener a second time; setting it again replaces it
        // with the same handler.
        rll_hot.setOnClickListener(this);
        rll_group.setOnClickListener(this);
        tv_point_time1 = view.findViewById(R.id.tv_point_time1);
        tv_point_time2 = view.findViewById(R.id.tv_point_time2);
        tv_point_time3 = view.findViewById(R.id.tv_point_time3);
        iv2 = view.findViewById(R.id.iv2);
        iv3 = view.findViewById(R.id.iv3);
        iv4 = view.findViewById(R.id.iv4);
        tv_text1 = view.findViewById(R.id.tv_text1);
        tv_text2 = view.findViewById(R.id.tv_text2);
        tv_text3 = view.findViewById(R.id.tv_text3);
        cb_ads = view.findViewById(R.id.cb_ads);
        ll_popular.setOnClickListener(this);
        ll_gowhere.setOnClickListener(this);
        ll_strength.setOnClickListener(this);
        tv_address = view.findViewById(R.id.tv_address);
        ll_corse.setOnClickListener(this);
        ll_school_dymic.setOnClickListener(this);
        // The calendar card opens the full calendar screen directly instead of going through the
        // shared onClick switch.
        view.findViewById(R.id.rll_candlear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainCandlearActivity.class));
            }
        });
        ImageView iv_singin = view.findViewById(R.id.iv_singin);
        iv_singin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applychildlren is written by parsejson from the response's "tyep" field. Sign-in
                // is offered only when it equals 1, and any other value shows a notice that the
                // child has not enrolled.
                if (URLConstant.applychildlren == 1) {
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                } else {
                    ToastView.show("您的子女还未报名幼儿园哦~");
                }
            }
        });
        //首页推荐布局
        list_main = view.findViewById(R.id.list_main);
        // The list is kept from taking focus and from nested scrolling; onStart and the message 1
        // handler set focusable to false again.
        list_main.setFocusable(false);
        list_main.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list_main.setLayoutManager(manager);
        // Each row holds one to three recommendation beans of the same module key; the row's size
        // selects the layout, and convert binds that many image and name slots.
        adapter = new CommonRecyclerViewAdapter<MainListBean>(getActivity(), mainlist) {
            @Override
            public void convert(CommonRecyclerViewHolder h, MainListBean entity, int position) {

                // This local type shadows the fragment field of the same name and comes from
                // getItemViewType below, so it matches the layout inflated by getLayoutViewId.
                int type = getItemViewType(position);

                ImageView iv_pic, iv_pic2 = null, iv_pic3 = null;
                TextView tv_text, tv_kindergaten, tv_kindergaten2, tv_kindergaten3;
                // One-item rows show the picture, the module key as a heading and the name.
                // Two-item rows add a second picture and name. Every other size binds exactly
                // three, so entries past the third are not shown.
                if (type == 1) {
                    iv_pic = h.getView(R.id.iv_pic);
                    tv_text = h.getView(R.id.tv_text);
                    tv_kindergaten = h.getView(R.id.tv_kindergaten);
                    Glide.with(getActivity()).load(entity.getList().get(0).getPicture()).into(iv_pic);
                    tv_text.setText(entity.getList().get(0).getKey());
                    tv_kindergaten.setText(entity.getList().get(0).getName());
                } else if (type == 2) {
                    iv_pic = h.getView(R.id.iv_pic);
                    tv_text = h.getView(R.id.tv_text);
                    tv_kindergaten = h.getView(R.id.tv_kindergaten);
                    iv_pic2 = h.getView(R.id.iv_pic2);
                    tv_kindergaten2 = h.getView(R.id.tv_kindergaten2);
                    Glide.with(MainFragment.this.getActivity()).load(entity.getList().get(0).getPicture()).into(iv_pic);
                    tv_text.setText(entity.getList().get(0).getKey());
                    tv_kindergaten.setText(entity.getList().get(0).getName());
                    Glide.with(MainFragment.this.getActivity()).load(entity.getList().get(1).getPicture()).into(iv_pic2);
                    tv_kindergaten2.setText(entity.getList().get(1).getName());
                } else {
                    iv_pic = h.getView(R.id.iv_pic);
                    tv_text = h.getView(R.id.tv_text);
                    tv_kindergaten = h.getView(R.id.tv_kindergaten);
                    iv_pic2 = h.getView(R.id.iv_pic2);
                    tv_kindergaten2 = h.getView(R.id.tv_kindergaten2);
                    iv_pic3 = h.getView(R.id.iv_pic3);
                    tv_kindergaten3 = h.getView(R.id.tv_kindergaten3);
                    Glide.with(MainFragment.this.getActivity()).load(entity.getList().get(0).getPicture()).into(iv_pic);
                    tv_text.setText(entity.getList().get(0).getKey());
                    tv_kindergaten.setText(entity.getList().get(0).getName());
                    Glide.with(MainFragment.this.getActivity()).load(entity.getList().get(1).getPicture()).into(iv_pic2);
                    tv_kindergaten2.setText(entity.getList().get(1).getName());
                    Glide.with(MainFragment.this.getActivity()).load(entity.getList().get(2).getPicture()).into(iv_pic3);
                    tv_kindergaten3.setText(entity.getList().get(2).getName());
                }

                // iv_pic2 and iv_pic3 stay null for layouts that lack them, so second and third
                // click handlers are attached only for two and three item rows.
                if (iv_pic2 != null) {
                    iv_pic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each picture dispatches on its own bean's key. The five checks are
                            // separate ifs on exact strings, so a key that matches none of them
                            // leaves the tap doing nothing.
                            if (entity.getList().get(1).key.equals("亲子出游")) {
                                Intent intent = new Intent(getActivity(), ParkDetailActivity.class);
                                intent.putExtra("id", entity.getList().get(1).getId());
                                startActivity(intent);
                            }
                            if (entity.getList().get(1).key.equals("优秀机构")) {
                                Intent intent = new Intent(getActivity(), OrginMainActivity.class);
                                intent.putExtra("id", entity.getList().get(1).getId());
                                startActivity(intent);
                            }
                            // Teacher entries open an H5 detail page; the URL is built from the h5
                            // base, the bean id and the stored login token.
                            if (entity.getList().get(1).key.equals("优秀教师")) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                                String url = URLConstant.h5url + "detailsinfo.html?id=" + entity.getList().get(1).getId() + "&token=" + token;
                                intent.putExtra("url", entity.getList().get(1).getId());
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                            // Kindergarten entries open the native screen and pass the id under
                            // "schoolid", not "id" as the other branches do.
                            if (entity.getList().get(1).key.equals("优质学园")) {
                                Intent intent = new Intent(getActivity(), ChildGantenActivity.class);
                                String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                                String url = URLConstant.h5url + "kindergarteninfo.html?token=" + token + "&id=" + entity.getList().get(1).getId();
                                intent.putExtra("schoolid", entity.getList().get(1).getId());
                                startActivity(intent);
                            }
                            if (entity.getList().get(1).key.equals("育儿优课")) {
                                Intent intent = new Intent(getActivity(), Main2Activity.class);
                                intent.putExtra("id", entity.getList().get(1).getId());
                                startActivity(intent);
                            }
                        }
                    });
                }
                if (iv_pic3 != null) {
                    iv_pic3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.getList().get(2).key.equals("亲子出游")) {
                                Intent intent = new Intent(getActivity(), ParkDetailActivity.class);
                                intent.putExtra("id", entity.getList().get(2).getId());
                                startActivity(intent);
                            }
                            if (entity.getList().get(2).key.equals("优秀机构")) {
                                Intent intent = new Intent(getActivity(), OrginMainActivity.class);
                                intent.putExtra("id", entity.getList().get(2).getId());
                                startActivity(intent);
                            }
                            if (entity.getList().get(2).key.equals("优秀教师")) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                                String url = URLConstant.h5url + "detailsinfo.html?id=" + entity.getList().get(2).getId() + "&token=" + token;
                                intent.putExtra("url", entity.getList().get(2).getId());
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                            if (entity.getList().get(2).key.equals("优质学园")) {
                                Intent intent = new Intent(getActivity(), ChildGantenActivity.class);
                                String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                                String url = URLConstant.h5url + "kindergarteninfo.html?token=" + token + "&id=" + entity.getList().get(2).getId();
                                intent.putExtra("schoolid", entity.getList().get(2).getId());
                                startActivity(intent);
                            }
                            if (entity.getList().get(2).key.equals("育儿优课")) {
                                Intent intent = new Intent(getActivity(), Main2Activity.class);
                                intent.putExtra("id", entity.getList().get(2).getId());
                                startActivity(intent);
                            }
                        }
                    });
                }
                // iv_pic exists in all three layouts, so the first item's handler is always
                // attached; it uses the same key-to-screen mapping as the other two pictures.
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getList().get(0).key.equals("亲子出游")) {
                            Intent intent = new Intent(getActivity(), ParkDetailActivity.class);
                            intent.putExtra("id", entity.getList().get(0).getId());
                            startActivity(intent);
                        }
                        if (entity.getList().get(0).key.equals("优秀机构")) {
                            Intent intent = new Intent(getActivity(), OrginMainActivity.class);
                            intent.putExtra("id", entity.getList().get(0).getId());
                            startActivity(intent);
                        }
                        if (entity.getList().get(0).key.equals("优秀教师")) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                            String url = URLConstant.h5url + "detailsinfo.html?id=" + entity.getList().get(0).getId() + "&token=" + token;
                            intent.putExtra("url", entity.getList().get(0).getId());
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                        if (entity.getList().get(0).key.equals("优质学园")) {
                            Intent intent = new Intent(getActivity(), ChildGantenActivity.class);
                            String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                            String url = URLConstant.h5url + "kindergarteninfo.html?token=" + token + "&id=" + entity.getList().get(0).getId();
                            intent.putExtra("schoolid", entity.getList().get(0).getId());
                            startActivity(intent);
                        }
                        if (entity.getList().get(0).key.equals("育儿优课")) {
                            Intent intent = new Intent(getActivity(), Main2Activity.class);
                            intent.putExtra("id", entity.getList().get(0).getId());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public int getLayoutViewId(int viewType) {
                // Maps the row type to its layout: 1 is item_main, 2 is item_main2 and anything
                // else is item_main3.
                return viewType == 1 ? R.layout.item_main : viewType == 2 ? R.layout.item_main2 : R.layout.item_main3;
            }

            @Override
            public int getItemViewType(int position) {

                //按列表条数分为1、2、3三种布局类型
                return mainlist.get(position).getList().size() == 1 ? 1 : mainlist.get(position).getList().size() == 2 ? 2 : 3;
            }

        };
        list_main.setAdapter(adapter);
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 44 opens the address picker; onActivityResult checks only the
                // result code, 99, to pick up the chosen address.
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), 44);
            }
        });
        return view;

    }

    /**
     * Asks the server for a pending notice with the stored token, on the io scheduler, and
     * delivers the result on the main thread. Errors are ignored, and state 1 chooses one of three
     * messages from getOffistantState: 1 is a family circle invite, 2 is an approved admission,
     * and any other value is a rejected admission.
     */
    private void checknotify() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .notifymesage(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bean obj) {
                        Log.e("syq", obj.getInfo().getMessage() + obj.getState() + "***");
                        if (obj.getState() == 1) {
                            if (obj.getInfo().getOffistantState() == 1) {
                                tv_msg.setText("有人邀请您加入家庭圈，请及时处理");
                            } else if (obj.getInfo().getOffistantState() == 2) {
                                tv_msg.setText("您的入园申请审核通过，请及时处理");
                            } else {

                                tv_msg.setText("您的入园申请被拒绝，请查看原因");
                            }
                            dialog.show();
                        }
                    }
                });
    }

    /**
     * The dialog is non-cancelable (set below), so back or outside taps do not close it. Only the
     * two buttons, through donotify, can dismiss it, and that happens only when the server answers
     * with state 1.
     */
    private void initdialog() {
        dialog = new FRDialog.CommonBuilder(getActivity())
                .setContentView(R.layout.notify_dialog)
                .create();
        tv_msg = (TextView) dialog.getView(R.id.tv_msg);
        TextView tv_next = (TextView) dialog.getView(R.id.tv_next);
        TextView tv_check = (TextView) dialog.getView(R.id.tv_check);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 only closes the dialog once the server accepts; type 2 also opens the
                // notice screen.
                donotify(1);
            }
        });

        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donotify(2);
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * Both buttons send the same nextdispose request with the token; type only decides what
     * happens after a state 1 reply. On any other state, or an error, the dialog stays open.
     */
    private void donotify(final int type) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .nextdispose(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            if (type == 2) {
                                startActivity(new Intent(getActivity(), NoticeActivity.class));

                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                });
    }

    /*
    定位代码块
     */
    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getContext());
        // The client is built with getDefaultOption and given locationListener; this order has to
        // finish before startLocation is called.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Throws a NullPointerException if initLocation has not run, since locationClient is still
        // null then.
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        // Single-shot mode means the client reports one fix and stops, so the listener handles one
        // result per startLocation call.
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /*
    天气的定位
     */
    // 声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (null != location) {

                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    //停止定位
                    locationClient.stopLocation();
                    // Message 3 makes the handler call initdata on the main thread, so the home
                    // request starts as soon as a fix arrives, while the weather search runs
                    // separately.
                    mhandler.sendEmptyMessage(3);
                    //1:代表实况天气，Extensions:all代表预报天气，默认实况天气，如果需要拉取预报注意传参
                    WeatherSearchQuery mquery = new WeatherSearchQuery(location.getCity(), WeatherSearchQuery.WEATHER_TYPE_LIVE);

                    city = location.getCity();
                    String dizhi = location.getCity() + location.getDistrict();
                    // Coordinates and the address label are updated only when the stored city
                    // already equals this fix's city, and the new city is stored right after. So
                    // when the city changes, the first fix in the new city only stores it, and a
                    // later fix in that same city shows the address and stores the coordinates.
                    if (SpfUtils.getSpfUtils(MyApplication.getInstance()).getcity()
                            .equals(location.getCity())) {
                        SpfUtils.getSpfUtils(MyApplication.getInstance()).setLatitude(location.getLatitude());
                        SpfUtils.getSpfUtils(MyApplication.getInstance()).setLongitude(location.getLongitude());
                        tv_address.setText(dizhi);
                    }
                    SpfUtils.getSpfUtils(MyApplication.getInstance()).setcity(location.getCity());
                    // The weather listener is the fragment itself, so the reply arrives in
                    // onWeatherLiveSearched, which also stops the location client.
                    mweathersearch = new WeatherSearch(getActivity());
                    mweathersearch.setOnWeatherSearchListener(MainFragment.this);
                    mweathersearch.setQuery(mquery);
                    mweathersearch.searchWeatherAsyn();
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    Log.e("syq", location.getErrorCode() + "" + sb);
                    //停止定位
                    locationClient.stopLocation();
                    //缺少定位权限时提示打开，拒绝则使用温州的默认坐标
                    if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                        new FRDialog.MDBuilder(getActivity())
                                .setMessage("请打开定位权限")
                                .setNegativeContentAndListener("拒绝", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View view) {
                                        // Refusing loads the home data right away and stores the
                                        // 温州市 default coordinates and city, so the strength list
                                        // and later requests have a city even without a fix.
                                        initdata();
                                        SpfUtils.getSpfUtils(MyApplication.getInstance()).setLatitude(27.990956);
                                        SpfUtils.getSpfUtils(MyApplication.getInstance()).setLongitude(120.699315);
                                        city = "温州市";
                                        return true;
                                    }
                                })
                                .setPositiveContentAndListener("打开", new FRDialogClickListener() {
                                    @Override
                                    public boolean onDialogClick(View view) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Request code 23 opens the system location settings; no
                                        // branch in onActivityResult handles that code, so coming
                                        // back does not retry location by itself.
                                        startActivityForResult(intent, 23);
                                        return true;
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }

                // The quality report is appended after either branch and needs location to be
                // non-null, which the outer check guarantees.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("****************").append("\n");
            }

        }
    };

    //在主线程处理首页数据与界面刷新
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // -1 means the server rejected the login token: it shows a notice and calls
            // startlogin. 0 is a load failure toast. 1 binds parsed data. 3 is the
            // location-to-data trigger.
            switch (msg.what) {
                case -1:
                    ToastView.show("您的账号已在其他设备上登陆, 请重新登陆~~~");
                    startlogin();
                    break;
                case 0:
                    ToastView.show("加载数据失败");
                    break;
                case 1:
                    //数据加载成功
                    cb_ads.setPages(new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new NetworkImageHolderView2();
                        }
                    }, slideshowList);
                    if (slideshowList.size() > 1) {
                        cb_ads.setPageIndicator(new int[]{R.mipmap.home_lunbo_button02, R.mipmap.home_lunbo_button01})
                                .startTurning(2500)
                                .setManualPageable(true);
                    }
                    // The calendar card has three fixed slots. Zero entries hide the slots and
                    // show a placeholder in the middle text. One entry fills slot one. Two fill
                    // slots one and two. Three or more fill all three, and entries after the third
                    // are ignored.
                    int canlendarsize = mainCanlearList.size();
                    if (canlendarsize == 0) {
                        tv_point_time1.setVisibility(View.INVISIBLE);
                        tv_point_time2.setVisibility(View.INVISIBLE);
                        tv_point_time3.setVisibility(View.INVISIBLE);
                        tv_text1.setVisibility(View.INVISIBLE);
                        tv_text2.setVisibility(View.VISIBLE);
                        tv_text2.setText("暂无幼儿园数据");
                        iv2.setVisibility(View.INVISIBLE);
                        tv_text3.setVisibility(View.INVISIBLE);
                    } else if (canlendarsize == 1) {
                        tv_point_time2.setVisibility(View.GONE);
                        tv_point_time3.setVisibility(View.GONE);
                        tv_text2.setVisibility(View.GONE);
                        tv_text3.setVisibility(View.GONE);
                        iv3.setVisibility(View.VISIBLE);
                        iv2.setVisibility(View.GONE);
                        tv_point_time1.setText(mainCanlearList.get(0).getBeTime());
                        tv_text1.setText(mainCanlearList.get(0).getBehavior() + mainCanlearList.get(0).getName());

                    } else if (canlendarsize == 2) {
                        tv_point_time3.setVisibility(View.GONE);
                        tv_text3.setVisibility(View.GONE);
                        tv_point_time1.setText(mainCanlearList.get(0).getBeTime());
                        tv_text1.setText(mainCanlearList.get(0).getBehavior() + mainCanlearList.get(0).getName());
                        tv_text2.setText(mainCanlearList.get(1).getBehavior() + mainCanlearList.get(1).getName());
                        tv_point_time2.setText(mainCanlearList.get(1).getBeTime());
                        iv2.setVisibility(View.VISIBLE);
                    } else {
                        tv_point_time3.setText(mainCanlearList.get(2).getBeTime());
                        tv_point_time1.setText(mainCanlearList.get(0).getBeTime());
                        tv_text1.setText(mainCanlearList.get(0).getBehavior() + mainCanlearList.get(0).getName());
                        tv_text2.setText(mainCanlearList.get(1).getBehavior() + mainCanlearList.get(1).getName());
                        tv_text3.setText(mainCanlearList.get(2).getBehavior() + mainCanlearList.get(2).getName());
                        iv2.setVisibility(View.VISIBLE);
                        iv4.setVisibility(View.GONE);
                        tv_point_time2.setText(mainCanlearList.get(1).getBeTime());
                    }
                    // mainlist is cleared and refilled rather than replaced, because the adapter
                    // holds the same list reference; msg.obj is the rows list built in parsejson.
                    list_main.setFocusable(false);
                    mainlist.clear();
                    mainlist.addAll((ArrayList<MainListBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    Log.e("yyyy", "handler==3");
                    initdata();
                    break;
            }
        }
    };

    /**
     * Builds the home request from the stored token and the city part of the address label. With
     * an empty label it uses 温州市. It posts the form, and the response is parsed on OkHttp's
     * callback thread.
     */
    private void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String address = tv_address.getText().toString();
        if (TextUtils.isEmpty(address)) {
            address = "温州市";
        }
        // Cuts the address just after the first 市. For example, 温州市鹿城区 gives index 2, so the
        // substring is 温州市. A label without 市 gives index -1 and an empty substring.
        int index = address.indexOf("市");
        address = address.substring(0, index + 1);

        String url = URLConstant.BASE_URL + "appCourseGoodsController/appHomePage";
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("address", address)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; no message reaches mhandler, so the screen keeps
                // whatever it showed before.
                Log.e("syq", "获取请假信息失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("Tag", "获取主页信息成功");
                // The body is read and parsed on OkHttp's background thread, so parsejson must not
                // touch views directly and uses mhandler for all UI changes.
                String content = response.body().string();
                parsejson(content);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("yyy", "onstart");
        list_main.setFocusable(false);
    }

    /**
     * Branches on the response's state. On 1 it builds the banner list, the calendar list and the
     * recommendation rows, and posts them as message 1. States -1 and 0 are forwarded as empty
     * messages of the same number. Any other state, and any JSON error, is only logged, with no UI
     * change.
     */
    private void parsejson(String content) {
        Log.e("syqcontent", content);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            int state = jsonObject.getInt("state");
            switch (state) {
                case 1:
                    slideshowList = new ArrayList<>();
                    JSONObject object = jsonObject.optJSONObject("info");
                    // Stores the enrollment flag read by the sign-in button; a missing field
                    // throws and ends parsing here through the catch.
                    URLConstant.applychildlren = object.getInt("tyep");
                    //Banner
                    JSONArray slideshow = object.optJSONArray("slideshow");
                    //日历

                    //        -	beTime	string	日历时间
                    //	-	behavior	string	日历某天行为
                    //	-	name	string	课程名
                    //	-	sdate	string	日期
                    JSONArray calendar = object.optJSONArray("calendar");
                    // Each slide's six fields are required, because getString and getInt throw
                    // when a field is missing. One bad slide drops the whole response into the
                    // catch, and no message is sent.
                    for (int i = 0; i < slideshow.length(); i++) {
                        JSONObject child = slideshow.optJSONObject(i);
                        String slideshowTu = child.getString("slideshowTu");
                        int returnId = child.getInt("returnId");
                        int slideshowType = child.getInt("slideshowType");
                        int type = child.getInt("type");
                        int slideshowId = child.getInt("slideshowId");
                        String slideshowUrl = child.getString("slideshowUrl");
                        Slideshow obj = new Slideshow();
                        obj.returnId = returnId;
                        obj.type = type;
                        obj.slideshowId = slideshowId;
                        obj.slideshowUrl = slideshowUrl;
                        obj.slideshowTu = slideshowTu;
                        obj.slideshowType = slideshowType;
                        slideshowList.add(obj);
                    }
                    mainCanlearList = new ArrayList<>();
                    // An empty calendar array leaves mainCanlearList empty, which the handler
                    // shows as the no-data placeholder.
                    if (calendar.length() > 0) {
                        for (int i = 0; i < calendar.length(); i++) {
                            JSONObject child = calendar.optJSONObject(i);
                            String beTime = child.getString("beTime");
                            String behavior = child.getString("behavior");
                            String name = child.getString("name");
                            String sdate = child.getString("sdate");
                            MainCandlearBean obj = new MainCandlearBean();
                            //去掉秒，如 13:30:00 截取为 13:30
                            int index = beTime.lastIndexOf(":");
                            beTime = beTime.substring(0, index);
                            obj.behavior = behavior;
                            obj.beTime = beTime;
                            obj.name = name;
                            obj.sdate = sdate;
                            mainCanlearList.add(obj);
                        }
                    }
                    JSONArray recommend = object.optJSONArray("recommend");
                    // The rows are built here off the main thread and handed to the adapter's list
                    // in mhandler.
                    ArrayList<MainListBean> rows = new ArrayList<>();
                    for (int i = 0; i < recommend.length(); i++) {
                        JSONObject child = recommend.optJSONObject(i);
                        // Every key of a recommend object becomes its own row. The key is stored
                        // on each bean so the click handlers can tell which module a picture
                        // belongs to.
                        Iterator<String> it = child.keys();
                        while (it.hasNext()) {
                            String key = it.next();

                            Log.e("zzz2", key);
                            //获取键对应的值
                            JSONArray obj = child.getJSONArray(key);
                            ArrayList<MainRecycleBean> recylist = new ArrayList<>();
                            for (int j = 0; j < obj.length(); j++) {
                                JSONObject child2 = obj.getJSONObject(j);
                                String name = child2.getString("name");
                                String picture = child2.getString("picture");
                                int id = child2.getInt("id");
                                MainRecycleBean bean = new MainRecycleBean();
                                bean.id = id;
                                bean.name = name;
                                bean.picture = picture;
                                bean.key = key;//将key传进去知道点击是哪一个模块
                                recylist.add(bean);
                            }
                            MainListBean listbean = new MainListBean();
                            listbean.setList(recylist);
                            rows.add(listbean);
                        }
                    }
                    // Removes rows with no items. On removal, i is not advanced because the next
                    // row shifts into slot i. For example, sizes [0, 0, 2] remove index 0 twice
                    // and keep the last row.
                    int i = 0;
                    while (i < rows.size()) {
                        if (rows.get(i).getList().size() == 0) {
                            rows.remove(i);
                            continue;
                        }
                        i++;
                    }
                    // obtainMessage(1, rows) carries the new rows as msg.obj, so the background
                    // thread never touches mainlist itself.
                    mhandler.obtainMessage(1, rows).sendToTarget();
                    break;
                case -1:
                    mhandler.sendEmptyMessage(-1);
                    break;
                case 0:
                    mhandler.sendEmptyMessage(0);
                    break;
            }
        } catch (JSONException e) {
            Log.e("zzz", e.getMessage().toString());
        }
    }

    private LinearLayout ll_huihua;
/*
服务
 */

    @Override
    public void onClick(View v) {
        // One WebActivity intent and one course intent are prepared up front, and each case fills
        // and starts the one it needs. The course list reads "text" as a category filter, and the
        // hot and group tiles also pass a "type" of 1 or 2.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Intent intent = new Intent(getActivity(), WebActivity.class);
        Intent courseIntent = new Intent(getActivity(), CorseMainActivity.class);
        switch (v.getId()) {
            case R.id.rll_group:
                courseIntent.putExtra("text", "");
                courseIntent.putExtra("type", 2);
                startActivity(courseIntent);
                break;
            case R.id.ll_popular:
                intent.putExtra("title", "人气新秀");
                int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
                // The popularity page URL carries the login token and the stored user id as query
                // parameters.
                String url = URLConstant.h5url + "popularity.html?token=" + token + "&id=" + userid;
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.ll_strength:
                // If no city is known yet, it shows a locating notice and falls back to 温州市, so
                // the ranking URL always has a city parameter.
                if (city.equals("")) {
                    ToastView.show("正在定位....请稍后");
                    city = "温州市";
                }
                String url1 = URLConstant.h5url + "strengthslist.html?token=" + token + "&city=" + city;
                intent.putExtra("title", "实力榜单");
                intent.putExtra("url", url1);
                startActivity(intent);
                break;
            case R.id.ll_corse:
                courseIntent.putExtra("text", "");
                startActivity(courseIntent);
                break;
            case R.id.ll_gowhere:
                Intent qinziintent = new Intent(getActivity(), QinZiOutingActivity.class);
                startActivity(qinziintent);
                break;
            case R.id.ll_school_dymic:
                startActivity(new Intent(getActivity(), SchoolDymicActivity.class));
                break;
/////////////////////////分类////////////
            case R.id.rll_hot:
                courseIntent.putExtra("text", "");
                courseIntent.putExtra("type", 1);
                startActivity(courseIntent);
                break;
            case R.id.rll_paiting:
                courseIntent.putExtra("text", "绘画");
                startActivity(courseIntent);
                break;
            case R.id.rll_instrument:
                courseIntent.putExtra("text", "乐器");
                startActivity(courseIntent);
                break;
            case R.id.rll_dance:
                courseIntent.putExtra("text", "舞蹈");
                startActivity(courseIntent);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 carries both a display address and a city. The address is shown before
        // initdata because initdata reads the city from it when it builds the request.
        if (resultCode == 99) {
            // Only the address is shown in the label; initdata later cuts it back to its city
            // part, while the separate city extra feeds the strength ranking URL.
            String address = data.getStringExtra("address");
            tv_address.setText(address);
            city = data.getStringExtra("city");
            initdata();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
        // Only rCode 1000 updates the display; other codes leave the weather icon and temperature
        // unchanged and do not stop location.
        if (rCode == 1000) {
            LocalWeatherLive weatherLive = weatherLiveResult.getLiveResult();
            Log.e("syq", weatherLive.getWeather());
            // The checks run in order, and the first two use contains. For example, 小雨 gets the
            // rain icon and 晴转多云 gets the sun icon. Only an exact 多云 gets the cloudy icon, and
            // everything else gets the default icon.
            if (weatherLive.getWeather().contains("雨")) {
                iv_wether.setImageResource(R.mipmap.rain);
            } else if (weatherLive.getWeather().contains("晴")) {
                iv_wether.setImageResource(R.mipmap.sun);
            } else if (weatherLive.getWeather().equals("多云")) {
                iv_wether.setImageResource(R.mipmap.cloudy);
            } else {
                iv_wether.setImageResource(R.mipmap.home_tianqi);
            }
            // The temperature string gets a degree sign appended. Location is stopped here as
            // well, which repeats the stop already done when the fix arrived.
            tv_wether.setText(weatherLive.getTemperature() + "°");
            locationClient.stopAssistantLocation();
            locationClient.stopLocation();
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }
}
