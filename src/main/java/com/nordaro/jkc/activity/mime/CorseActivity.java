/*
 * Lists the user's courses with pull-to-refresh and load-more paging, five per page. initView sets
 * up the list, its row binding and both refresh listeners; each listener adjusts page (and status
 * for load-more) and calls initData, which requests that page with the stored token. On success
 * page 1 replaces the rows and later pages append; on failure a page above 1 is stepped back.
 * Server state 0 on page 1 swaps the list for the no-data image, and the login state code sends
 * the user to log in.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.nordaro.jkc.bean.MineCorse;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CorseActivity extends BaseActivity {
    private ListView corselist;
    private ArrayList<MineCorse.InfoBean.BabyCourseBean> list;
    private CustomBaseAdapter2<MineCorse.InfoBean.BabyCourseBean> adapter;
    private ImageView iv_nodata;
    private SmartRefreshLayout smf;
    /**
     * limit is the page size sent to the server and page the 1-based page being requested; status
     * 2 records that a load-more has happened, which from then on suppresses the progress dialog.
     */
    private int status, limit, page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corse;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("课程管理");
        limit = 5;
        page = 1;
        corselist = findViewById(R.id.corselist);
        iv_nodata = findViewById(R.id.iv_nodata);
        smf = findViewById(R.id.smf);
        list = new ArrayList<>();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request (onError steps it back). status is set
                // to 2 here and is never set back anywhere else.
                page++;
                status = 2;
                initData();
                // finishLoadmore(1000) closes the footer after a fixed one-second delay,
                // independent of when the request actually completes.
                smf.finishLoadmore(1000);
            }
        });
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to page 1 without touching status; onNext then clears the list
                // before adding the fresh rows.
                page = 1;
                initData();
                smf.finishRefresh(1000);
            }
        });
        adapter = new CustomBaseAdapter2<MineCorse.InfoBean.BabyCourseBean>(list, R.layout.corse_list_item) {
            @Override
            public void bindView(ViewHolder holder, MineCorse.InfoBean.BabyCourseBean obj, int position) {
                TextView tv_corse_time = holder.getView(R.id.tv_corse_time);
                TextView tv_corse_name = holder.getView(R.id.tv_corse_name);
                TextView tv_corse_hour = holder.getView(R.id.tv_hour);
                TextView tv_corse_teacher_name = holder.getView(R.id.tv_corse_teacher_name);
                TextView tv_corse_children_name = holder.getView(R.id.tv_corse_children_name);
                CircleImageView iv_corse_teacher_img = holder.getView(R.id.iv_corse_teacher_img);
                CircleImageView iv_colrse_children_img = holder.getView(R.id.iv_colrse_children_img);
                TextView tv_corse_status = holder.getView(R.id.tv_corse_status);
                tv_corse_time.setText(obj.getStartTime() + "-" + obj.getEndTime());
                tv_corse_name.setText(obj.getClassName());
                // The sum is parenthesised so it is computed before joining the text; a numeric
                // title of 0 shows as lesson 1.
                tv_corse_hour.setText("第" + (obj.getTitle() + 1) + "课时");
                tv_corse_teacher_name.setText(obj.getTeacherName());
                tv_corse_children_name.setText(obj.getBabyName());
                // ifFinish 1 gives the grey finished style; any other value gives the active style
                // with white text.
                if (obj.getIfFinish() == 1) {
                    tv_corse_status.setBackgroundResource(R.drawable.corse_text_gray);
                    tv_corse_status.setTextColor(getResources().getColor(R.color.contacat_textcolor99));
                    tv_corse_status.setText("已结束");
                    tv_corse_time.setTextColor(getResources().getColor(R.color.textcolor88));
                } else {
                    tv_corse_status.setBackgroundResource(R.drawable.text_corse);
                    tv_corse_status.setTextColor(getResources().getColor(R.color.white));
                    tv_corse_status.setText("进行中");
                }
                // If either picture fails to load, Glide shows the hean drawable instead.
                Glide.with(CorseActivity.this).load(obj.getBabyPicture()).error(R.drawable.hean).into(iv_colrse_children_img);
                Glide.with(CorseActivity.this).load(obj.getTeacherPicture()).error(R.drawable.hean).into(iv_corse_teacher_img);
            }
        };
        corselist.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The dialog appears only for page 1 while status is not 2, so once a load-more has run,
        // later refreshes load without it.
        if (page == 1 && status != 2) {
            showProgressDialog("正在加载");
        }
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).mineCorseAdmin(token, limit, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MineCorse>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissed here as well, since onCompleted is not called after onError.
                        dismissProgressDialog();
                        // A failed load-more steps back, so the next one asks for the same page again.
                        if (page > 1) {
                            page--;
                        }
                        Log.e("syq", String.valueOf(e.getMessage()));
                        // The raw exception message is shown to the user; String.valueOf turns a
                        // null message into the text "null".
                        ToastView.show(String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(MineCorse obj) {
                        // Rows are used only when state is 1 and the page holds at least one
                        // course; an empty page leaves the current rows untouched.
                        if (obj.getState() == 1 && obj.getInfo().getBabyCourse().size() > 0) {
                            iv_nodata.setVisibility(View.GONE);
                            corselist.setVisibility(View.VISIBLE);
                            // Page 1 means a first load or a refresh, so existing rows are cleared
                            // and replaced; rows from later pages are appended after the existing
                            // ones.
                            if (page == 1 && list.size() != 0) {
                                list.clear();
                            }
                            list.addAll(obj.getInfo().getBabyCourse());
                            adapter.notifyDataSetChanged();
                        }
                        // State 0 hides the list only on page 1; on a later page the rows already
                        // shown stay in place.
                        if (obj.getState() == 0 && page == 1) {
                            iv_nodata.setVisibility(View.VISIBLE);
                            corselist.setVisibility(View.GONE);
                        }
                        // The login state code runs loginout before startlogin opens the login
                        // screen for this activity.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(CorseActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 from any returned activity requests the current page value again.
        if (resultCode == 88) {
            initData();
        }
        //结束当前页面
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
