/*
 * Shows staff attendance totals for one month of a school class. initView builds a fixed
 * horizontal strip of "yyyy-MM" month entries, marks the one that matches the current year and
 * month, and sets up an empty list adapter. initData then asks Api.monthlyStatistics for the month
 * at lastindex and fills the list from the reply. Tapping a different month moves the mark,
 * updates lastindex and calls initData again, so lastindex is the state that links the strip to
 * each request. The school and class ids come from the launching Intent and go unchanged into
 * every request.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.MonthBean;
import com.nordaro.jkc.bean.MonthStatisticsBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarrenCheckingActivity extends BaseActivity {

    private CommonRecyclerViewAdapter<MonthBean> adapter;
    private TextView tv_carrenmonth;
    /**
     * Holds the month entries shown in the strip. Each entry carries its own selected flag, and
     * clicks clear one flag as they set another, so at most one is set.
     */
    private ArrayList<MonthBean> listmain;
    /**
     * Holds the index in listmain of the selected month; initData always queries this entry.
     */
    private int lastindex;
    private ListView list_checking;
    /**
     * Backs customadpter. It is cleared and refilled in place, so the adapter keeps working on the
     * same list object.
     */
    private ArrayList<MonthStatisticsBean.InfoBean.DataBean> list_bottom;
    private CustomBaseAdapter2<MonthStatisticsBean.InfoBean.DataBean> customadpter;
    private int schoolid;
    private int classid;
    private ImageView iv_nodata;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carren_checking;
    }

    @Override
    protected void initView() {

        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // Both ids fall back to -9 when missing and are sent as they are; the school id is read
        // under the key "schooid".
        schoolid = intent.getIntExtra("schooid", -9);
        classid = intent.getIntExtra("classid", -9);
        tv_title.setText("职员考勤");
        final RecyclerView rlv = findViewById(R.id.rlv_month);
        iv_nodata = findViewById(R.id.iv_nodata);
        listmain = new ArrayList<>();
        listmain.add(new MonthBean("2018-01"));
        listmain.add(new MonthBean("2018-02"));
        listmain.add(new MonthBean("2018-03"));
        listmain.add(new MonthBean("2018-04"));
        listmain.add(new MonthBean("2018-05"));
        listmain.add(new MonthBean("2018-06"));
        listmain.add(new MonthBean("2018-07"));
        listmain.add(new MonthBean("2018-08"));
        listmain.add(new MonthBean("2018-09"));
        listmain.add(new MonthBean("2018-10"));
        listmain.add(new MonthBean("2018-11"));
        listmain.add(new MonthBean("2018-12"));
        listmain.add(new MonthBean("2019-01"));
        listmain.add(new MonthBean("2019-02"));
        listmain.add(new MonthBean("2019-03"));
        listmain.add(new MonthBean("2019-04"));
        listmain.add(new MonthBean("2019-05"));
        listmain.add(new MonthBean("2019-06"));
        listmain.add(new MonthBean("2019-07"));
        listmain.add(new MonthBean("2019-08"));
        listmain.add(new MonthBean("2019-09"));
        listmain.add(new MonthBean("2019-10"));
        listmain.add(new MonthBean("2019-11"));
        listmain.add(new MonthBean("2019-12"));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthIndex = calendar.get(Calendar.MONTH);
        String month;
        // Calendar.MONTH is zero-based, so one is added and single digits get a leading zero.
        // Index 2 gives "-03" and index 10 gives "-11", matching the "yyyy-MM" strings in
        // listmain.
        if ((monthIndex + 1) < 10) {
            month = year + "-" + ("0" + (monthIndex + 1));
        } else {
            month = year + "-" + (monthIndex + 1);
        }
        Log.e("syq", month);
        // If no entry matches the current month, lastindex keeps its default of 0, so the first
        // entry is the one queried even though none is marked.
        for (int k = 0; k < listmain.size(); k++) {
            if (listmain.get(k).getMonth().equals(month)) {
                lastindex = k;
                listmain.get(k).setIsonclick(true);
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv.setLayoutManager(manager);
        adapter = new CommonRecyclerViewAdapter<MonthBean>(CarrenCheckingActivity.this, listmain) {
            @Override
            public void convert(CommonRecyclerViewHolder h, final MonthBean entity, final int position) {
                tv_carrenmonth = h.getView(R.id.tv_carrenmonth);
                // The background follows each entry's flag, so notifyDataSetChanged after a click
                // redraws both the old and the new selection.
                if (entity.isonclick()) {
                    tv_carrenmonth.setBackgroundResource(R.drawable.date_bgyuan);
                } else {
                    tv_carrenmonth.setBackground(null);
                }
                tv_carrenmonth.setText(entity.getMonth());
                tv_carrenmonth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the month already selected does nothing, so no repeat request is
                        // sent. Otherwise the old flag is cleared, the new one is set, and
                        // lastindex moves before initData, so the request carries the new month.
                        if (lastindex != position) {
                            listmain.get(position).setIsonclick(true);
                            listmain.get(lastindex).setIsonclick(false);
                            lastindex = position;
                            adapter.notifyDataSetChanged();
                            initData();
                        }
                    }
                });
            }

            @Override
            public int getLayoutViewId(int viewType) {
                return R.layout.item_month;
            }
        };
        rlv.setAdapter(adapter);
        // Brings the selected month toward view once the strip has its adapter.
        smoothMoveToPosition(rlv, lastindex);
        list_checking = findViewById(R.id.list_checking);
        list_bottom = new ArrayList<>();
        customadpter = new CustomBaseAdapter2<MonthStatisticsBean.InfoBean.DataBean>(list_bottom, R.layout.item_careen_checking) {

            @Override
            public void bindView(ViewHolder holder, MonthStatisticsBean.InfoBean.DataBean obj, int position) {
                TextView tv_careen_status = holder.getView(R.id.tv_careen_status);
                TextView tv_name = holder.getView(R.id.tv_name);
                CircleImageView civ_head = holder.getView(R.id.civ_careen_head);
                tv_name.setText(obj.getName());
                // Zero late arrivals and zero leave days show the full-attendance text in one
                // colour. Anything else shows both counts in another colour: late 2 and leave 1
                // put 2 and 1 into the text.
                if (obj.getLate() == 0 && obj.getVacate() == 0) {
                    tv_careen_status.setText("全勤");
                    tv_careen_status.setTextColor(getResources().getColor(R.color.textcolor99a9));
                } else {
                    tv_careen_status.setText("迟到" + obj.getLate() + "次请假" + obj.getVacate()+"天");
                    tv_careen_status.setTextColor(getResources().getColor(R.color.textcolor12b7f5));
                }
                // Glide shows the hean drawable when the picture cannot be loaded.
                Glide.with(CarrenCheckingActivity.this).load(obj.getPicture()).crossFade().error(R.drawable.hean).into(civ_head);
            }
        };
        list_checking.setAdapter(customadpter);
    }

    @Override
    protected void initData() {
        // The token from shared preferences is sent with each request.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        showProgressDialog("正在加载..");
        Log.e("syq", listmain.get(lastindex).getMonth());
        // The call runs on the io scheduler and its results arrive on the main thread, where the
        // views are changed. The month goes out as its "yyyy-MM" string.
        RetrofitHelper.getSingleRetrofit().create(Api.class).monthlyStatistics(schoolid, classid, listmain.get(lastindex).getMonth(),token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MonthStatisticsBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the list is swapped for the no-data image, as for state 0, so
                // rows of another month never show under this one.
                dismissProgressDialog();
                Log.e("syq",String.valueOf(e.getMessage()));
                iv_nodata.setVisibility(View.VISIBLE);
                list_checking.setVisibility(View.GONE);
                ToastView.show("网络异常，请稍后重试");
            }

            @Override
            public void onNext(MonthStatisticsBean obj) {
                dismissProgressDialog();
                // Rows are replaced by the rows that come back; state 1 with an empty data list
                // clears them.
                if (obj.getState() == 1) {
                    iv_nodata.setVisibility(View.GONE);
                    list_checking.setVisibility(View.VISIBLE);
                    if (obj.getInfo().getData().size() != 0) {
                        if(list_bottom.size()!=0){
                            list_bottom.clear();
                        }
                        list_bottom.addAll(obj.getInfo().getData());
                        customadpter.notifyDataSetChanged();
                    } else {
                        list_bottom.clear();
                        customadpter.notifyDataSetChanged();
                    }
                }
                // The three state checks are independent. A state other than 1, 0 or
                // URLConstant.login leaves the views as they were, though the progress dialog is
                // still dismissed.
                if (obj.getState() == 0) {
                    Log.e("syq","zhixinglal");
                    iv_nodata.setVisibility(View.VISIBLE);
                    list_checking.setVisibility(View.GONE);
                }
                // A state equal to URLConstant.login calls loginout and then opens the login
                // screen through startlogin.
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(CarrenCheckingActivity.this);
                }
            }
        });

    }

    /**
     * mShouldScroll and mToPosition are set together when the target lies beyond the last attached
     * child.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Compares the target with the layout positions of the first and last attached children. A
     * target before them is reached with smoothScrollToPosition. A target among them is reached by
     * scrolling by that child's getTop offset. A target after them is scrolled toward with
     * smoothScrollToPosition, and mToPosition and mShouldScroll record it.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Turns the adapter position into an index among the attached children; the range
            // check keeps getChildAt within the children that exist.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
