/*
 * Loads one class's attendance roll for a given date and shows each student as a row with a
 * present mark and an absent mark. When the caller passes isday 1, the user can mark rows one by
 * one, or use the select-all toggle to flip every row between status 1 and status 0, and then
 * save. The shared list holds the server rows. The row click handlers, the select-all toggle and
 * the network callback all change it, and saveNamed sends its current contents back. initView must
 * run before initData, because the response writes into the list and adapter that initView
 * creates.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.NamedList;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 点名功能
 */
public class NamedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the toggle state for the select-all icon. When true, the next tap sets every row to
     * status 1. When false, the next tap resets every row to status 0, not to the values the
     * server returned.
     */
    private boolean isallselect = true;
    /**
     * The adapter is built around this same instance, so it is only ever changed in place (clear,
     * addAll, setStatus) and never reassigned.
     */
    private ArrayList<NamedList.InfoBean.DataBean> list;
    private CustomBaseAdapter2<NamedList.InfoBean.DataBean> adapter;
    private int isday; // 1.有今天考勤权限  0.历史考勤
    private TextView tv_num;
    private TextView tv_riqi;
    private ImageView iv_select;
    private String dayweek;
    private String date;
    private int schoolid;
    private int classid;
    private String personnum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_named;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        date = intent.getStringExtra("signDate");
        // The -9 defaults are not checked here and go straight into the getNamed and saveName
        // requests.
        schoolid = intent.getIntExtra("schoolid", -9);
        classid = intent.getIntExtra("classid", -9);
        isday = intent.getIntExtra("isday", -9);
        dayweek = intent.getStringExtra("dayweek");
        personnum = intent.getStringExtra("personnum");
        inittitlebar();
        tv_title.setText("学生考勤");
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_complete.setText("保存");
        tv_complete.setOnClickListener(this);
        tv_riqi = findViewById(R.id.tv_riqi);
        tv_num = findViewById(R.id.tv_num);
        tv_riqi.setText(dayweek);
        // personnum must be non-null and contain "/", and only the part before the last slash is
        // shown. For example, "12/30" gives "12". With no slash, lastIndexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        int index = personnum.lastIndexOf("/");
        tv_num.setText(personnum.substring(0, index));
        iv_select = findViewById(R.id.iv_select);
        // Any value other than 1, including the -9 default, is treated as history. Saving is
        // hidden, and the select-all icon gets no listener, so tapping it does nothing.
        if (isday == 1) {
            iv_select.setOnClickListener(this);
            tv_complete.setVisibility(View.VISIBLE);
        } else {
            tv_complete.setVisibility(View.GONE);
        }
        ListView baby_list = findViewById(R.id.baby_list);
        list = new ArrayList<>();
        // bindView runs for each row the ListView draws, and again after every
        // notifyDataSetChanged. The icons therefore always come from the row's current status.
        adapter = new CustomBaseAdapter2<NamedList.InfoBean.DataBean>(list, R.layout.named_babylist_item) {
            @Override
            public void bindView(ViewHolder holder, NamedList.InfoBean.DataBean obj, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                ImageView iv_hook = holder.getView(R.id.iv_hook);
                ImageView iv_wrong = holder.getView(R.id.iv_wrong);
                CircleImageView civ_head = holder.getView(R.id.civ_head);
                tv_name.setText(obj.getName());
                Glide.with(NamedActivity.this).load(obj.getPicture()).error(R.drawable.hean).into(civ_head);
                // Status 0 shows both marks unselected and 1 selects the present mark. Every other
                // value, such as the 2 set by the absent mark, selects the absent mark.
                if (obj.getStatus() == 0) {
                    iv_hook.setImageDrawable(getResources().getDrawable(R.mipmap.qd_wx));
                    iv_wrong.setImageDrawable(getResources().getDrawable(R.mipmap.xq_wx));
                } else if (obj.getStatus() == 1) {
                    iv_hook.setImageDrawable(getResources().getDrawable(R.mipmap.qd_yx));
                    iv_wrong.setImageDrawable(getResources().getDrawable(R.mipmap.xq_wx));
                } else {
                    iv_hook.setImageDrawable(getResources().getDrawable(R.mipmap.qd_wx));
                    iv_wrong.setImageDrawable(getResources().getDrawable(R.mipmap.xq_yx));
                }
                // Disabled ImageViews do not fire their click listeners, so in history mode a
                // row's status cannot change.
                if (isday == 1) {
                    iv_hook.setEnabled(true);
                    iv_wrong.setEnabled(true);
                } else {
                    iv_wrong.setEnabled(false);
                    iv_hook.setEnabled(false);
                }
                iv_hook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is written into the shared list entry so that saveNamed sends
                        // it. The refresh below then rebinds the row from that status.
                        list.get(position).setStatus(1);
                        iv_hook.setImageDrawable(getResources().getDrawable(R.mipmap.xzzv_011));
                        adapter.notifyDataSetChanged();
                    }
                });
                iv_wrong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_wrong.setImageDrawable(getResources().getDrawable(R.mipmap.xzzv_011));
                        // Status 2 marks the student absent, and it reaches the server through
                        // saveNamed in the same way as status 1.
                        list.get(position).setStatus(2);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        baby_list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Requests the roll for schoolid, classid and date with the stored token. Retrofit runs it
        // on the io scheduler and delivers the result on the main thread, so the callbacks can
        // touch the views.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "schooid=" + schoolid + "\nclassid=" + classid + "date\n" + date);
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getNamed(schoolid, classid, date, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NamedList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(NamedList obj) {
                        if (obj.getState() == 1) {
                            // An empty data list is ignored, so any rows already shown stay on
                            // screen. Otherwise the contents are replaced, not appended.
                            if (obj.getInfo().getData().size() != 0) {
                                if (list.size() != 0) {
                                    list.clear();
                                }
                                list.addAll(obj.getInfo().getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // A login-expired state clears the local session and opens the login
                        // screen.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(NamedActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
                // For example, with three rows, the first tap sets all three to 1 and shows the
                // selected icon. The second tap sets all three to 0 and shows the unselected icon.
                if (isallselect == true) {
                    isallselect = false;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(1);
                    }
                    adapter.notifyDataSetChanged();
                    iv_select.setImageDrawable(getResources().getDrawable(R.mipmap.xzzv_011));
                } else {
                    isallselect = true;
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setStatus(0);
                    }
                    adapter.notifyDataSetChanged();
                    iv_select.setImageDrawable(getResources().getDrawable(R.mipmap.xzzv_013));
                }
                break;
            case R.id.tv_complete:
                saveNamed();
                break;
        }
    }

    /**
     * Each row is turned into its own JSON object string. rows.toString() then joins them as
     * "[{...}, {...}]", which is JSON array text. For an empty list it gives "[]". The whole
     * string is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset, and sent as the last saveName parameter.
     */
    private void saveNamed() {
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        ArrayList<String> rows = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < list.size(); i++) {
            String str = gson.toJson(list.get(i));
            rows.add(str);
        }
        String str = rows.toString();
        String encoded = URLEncoder.encode(str);
        Log.e("Syqstr1", encoded);
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .saveName(schoolid, classid, date, token, encoded)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does nothing, so the progress dialog opened at the start of
                        // saveNamed must be dismissed in both onError and onNext.
                        dismissProgressDialog();
                        Log.e("Syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            // Finishing is delayed by 1000 ms so the server's success message is
                            // shown before the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            startlogin(NamedActivity.this);
                        }
                    }
                });
    }
}
