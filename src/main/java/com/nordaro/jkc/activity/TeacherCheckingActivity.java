/*
 * Shows staff attendance for the date picked on a calendar and lets roles 1 and 2 open leave
 * approval for individual rows. initView reads the school, class and role extras, builds the list
 * header and row adapter, and registers the calendar listeners. Selecting a date calls getdata,
 * which asks the server for that date's records on an IO thread and refills the shared listmain
 * and the header texts on the main thread. signDate holds the last requested date; the roll-call
 * button and row clicks pass it on, and onRestart uses it to load the same date again.
 */
package com.nordaro.jkc.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.appclassmanger.CarrenCheckingActivity;
import com.nordaro.jkc.activity.appclassmanger.LeaveAproveActivity;
import com.nordaro.jkc.activity.group.NamedActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.CheckBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Data loads come only from date selection and onRestart; this class's own onClick and
 * onYearChange are empty, and the real click handlers are the anonymous listeners set in initView
 * and initheadView.
 */
public class TeacherCheckingActivity extends BaseActivity implements CalendarView.OnDateSelectedListener,
        CalendarView.OnYearChangeListener, View.OnClickListener {
    private CalendarView mCalendarView;
    private TextView tv_riqi, tv_num;
    private ListView list;
    private ImageView tv_named, iv_nodata;
    /**
     * classid and schoolid default to 0 when the extra is missing, and role defaults to -9, which
     * matches none of the role checks (1, 2 or 3) below.
     */
    private int classid, schoolid, role;
    /**
     * The adapter keeps this exact list instance, so getdata clears and refills it in place rather
     * than replacing it; notifyDataSetChanged only sees changes made to this object.
     */
    private ArrayList<CheckBean.InfoBean.DataBean.ResultDataBean> listmain;
    private CustomBaseAdapter2<CheckBean.InfoBean.DataBean.ResultDataBean> adapter;

    /**
     * Built as year-month-day with no zero padding, e.g. month 3 and day 5 end in "-3-5"; getdata
     * sets it before the request, so it changes even when the request fails.
     */
    private String signDate;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the last date when the user returns from a screen this activity started, such as
        // leave approval or roll call, so the rows show any status those screens changed.
        getdata(signDate);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_teacher_checking;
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
        mCalendarView = findViewById(R.id.calendarView);
        TextView tv_complete = findViewById(R.id.tv_complete);
        Intent intent = getIntent();
        // These three extras decide what the screen shows: classid 0 hides roll call, role 3 sends
        // its own user id, and roles 1 and 2 get statistics and leave approval.
        schoolid = intent.getIntExtra("schoolid", 0);
        classid = intent.getIntExtra("classid", 0);
        role = intent.getIntExtra("role", -9);
        iv_nodata = findViewById(R.id.iv_nodata);

        // Only roles 1 and 2 see the monthly statistics button; every other role, including the
        // default -9, has it removed from the layout.
        if (role == 1 || role == 2) {
            tv_complete.setVisibility(View.VISIBLE);
        } else {
            tv_complete.setVisibility(View.GONE);
        }
        tv_title.setText("职员考勤");

        tv_complete.setText("月度统计");
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherCheckingActivity.this, CarrenCheckingActivity.class);
                intent.putExtra("schooid", schoolid);
                intent.putExtra("classid", classid);
                startActivity(intent);
            }
        });

        list = findViewById(R.id.list);
        listmain = new ArrayList<>();
        // The header takes list position 0, so every adapter row sits one position later; this is
        // why the item click handler reads listmain at i - 1.
        list.addHeaderView(initheadView());
        adapter = new CustomBaseAdapter2<CheckBean.InfoBean.DataBean.ResultDataBean>(listmain, R.layout.checking_itemlist) {
            @Override
            public void bindView(ViewHolder holder, final CheckBean.InfoBean.DataBean.ResultDataBean obj, int position) {
                CircleImageView civ_checking_head = holder.getView(R.id.civ_checking_head);
                ImageView iv_checking_right = holder.getView(R.id.iv_checking_right);
                TextView tv_checking_name = holder.getView(R.id.tv_checking_name);
                TextView tv_leave = holder.getView(R.id.tv_leave);
                TextView tv_apply = holder.getView(R.id.tv_apply);
                RelativeLayout view = holder.getView(R.id.rll_block);
                // An empty show time is displayed as the literal text "null" rather than left
                // blank.
                tv_leave.setText("".equals(obj.getShowTime()) ? "null" : obj.getShowTime());
                tv_checking_name.setText(obj.getName());
                Glide.with(TeacherCheckingActivity.this)
                        .load(obj.getPicture())
                        .crossFade()
                        .error(R.drawable.hean)
                        .into(civ_checking_head);
                // The three colours are resolved on every bind: a9 for statuses 0, 1 and 5, b7f5
                // for statuses 2 to 4, and color99 for any other status.
                int b7f5 = getResources().getColor(R.color.textcolor12b7f5);
                int a9 = getResources().getColor(R.color.ffa9);
                int color99 = getResources().getColor(R.color.textcolor99);

                // The right arrow is made visible only for statuses 2 and 3, which are the only
                // statuses the item click handler opens.
                if (obj.getCheckStatus() == 0) {
                    tv_apply.setText("签到");
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_leave.setVisibility(View.VISIBLE);
                    tv_apply.setTextColor(a9);
                    tv_leave.setTextColor(a9);

                    iv_checking_right.setVisibility(View.INVISIBLE);

                } else if (obj.getCheckStatus() == 1) {

                    tv_apply.setText("迟到");
                    tv_apply.setTextColor(a9);
                    tv_leave.setTextColor(a9);
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_leave.setVisibility(View.VISIBLE);
                    iv_checking_right.setVisibility(View.INVISIBLE);
                } else if (obj.getCheckStatus() == 2) {
                    // Status 2 opens leave approval with apply 1 when clicked by role 1 or 2.
                    tv_apply.setText("申请请假");
                    tv_apply.setTextColor(b7f5);
                    tv_leave.setTextColor(b7f5);
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_leave.setVisibility(View.VISIBLE);
                    iv_checking_right.setVisibility(View.VISIBLE);
                } else if (obj.getCheckStatus() == 3) {

                    tv_apply.setText("已请假");
                    // For status 3 the time text is hidden and only the status label is shown.
                    tv_leave.setVisibility(View.INVISIBLE);
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_apply.setTextColor(b7f5);
                    tv_leave.setTextColor(b7f5);
                    iv_checking_right.setVisibility(View.VISIBLE);
                } else if (obj.getCheckStatus() == 4) {

                    tv_apply.setText("请假申请被拒绝");
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_leave.setVisibility(View.VISIBLE);
                    iv_checking_right.setVisibility(View.INVISIBLE);
                    tv_apply.setTextColor(b7f5);
                    tv_leave.setTextColor(b7f5);
                } else if (obj.getCheckStatus() == 5) {

                    tv_apply.setText("签退");
                    tv_apply.setVisibility(View.VISIBLE);
                    tv_leave.setVisibility(View.VISIBLE);
                    tv_apply.setTextColor(a9);
                    tv_leave.setTextColor(a9);
                } else {

                    tv_apply.setText("暂无数据");
                    tv_leave.setVisibility(View.INVISIBLE);

                    tv_apply.setVisibility(View.VISIBLE);
                    tv_apply.setTextColor(color99);
                    tv_leave.setTextColor(color99);
                    iv_checking_right.setVisibility(View.INVISIBLE);
                }


            }
        };

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the header added above, so a click on it does nothing.
                if (i == 0) {

                } else {
                    // For any role other than 1 or 2, a click on any row shows the permission
                    // toast, whatever that row's status is.
                    if (role == 1 || role == 2) {

                        // Statuses 2 and 3 send the same extras and differ only in apply (1 or 2);
                        // a row has one status, so at most one of the two branches starts an
                        // activity, and other statuses do nothing.
                        if (listmain.get(i - 1).getCheckStatus() == 2) {

                            Intent intent = new Intent(TeacherCheckingActivity.this, LeaveAproveActivity.class);
                            intent.putExtra("personId", listmain.get(i - 1).getPersonId());
                            intent.putExtra("personType", listmain.get(i - 1).getPersonType());
                            intent.putExtra("schoolId", schoolid);
                            intent.putExtra("signDate", signDate);
                            intent.putExtra("status", listmain.get(i - 1).getCheckStatus());
                            intent.putExtra("apply", 1);
                            startActivity(intent);

                        }
                        if (listmain.get(i - 1).getCheckStatus() == 3) {
                            Intent intent = new Intent(TeacherCheckingActivity.this, LeaveAproveActivity.class);
                            intent.putExtra("personId", listmain.get(i - 1).getPersonId());
                            intent.putExtra("personType", listmain.get(i - 1).getPersonType());
                            intent.putExtra("schoolId", schoolid);
                            intent.putExtra("signDate", signDate);
                            intent.putExtra("status", listmain.get(i - 1).getCheckStatus());
                            intent.putExtra("apply", 2);
                            startActivity(intent);

                        }
                    } else {
                        ToastView.show("您的权限不够");

                    }
                }
            }
        });

        // These listeners are how the list gets loaded; initView itself requests no data.
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);

        inittitlebar();
    }

    //list头

    private View initheadView() {
        // The header is inflated with no parent, so it gets no layout parameters from a parent and
        // takes them only when the ListView adds it.
        View view = LayoutInflater.from(this).inflate(R.layout.checking_listheader, null, false);

        tv_riqi = view.findViewById(R.id.tv_riqi);
        tv_num = view.findViewById(R.id.tv_num);
        tv_named = view.findViewById(R.id.tv_named);
        // A class id of 0 hides roll call, and the role 3 check runs after it, so role 3 never
        // sees the button at header creation whatever the class id.
        if ((classid) == 0) {
            tv_named.setVisibility(View.GONE);
        } else {
            tv_named.setVisibility(View.VISIBLE);
        }
        if (role == 3) {
            tv_named.setVisibility(View.GONE);
        }


        tv_named.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeacherCheckingActivity.this, NamedActivity.class);
                intent.putExtra("classid", classid);
                intent.putExtra("schoolid", schoolid);
                intent.putExtra("signDate", signDate);
                // Uses the same unpadded format as onDateSelected, so the string comparison tells
                // whether signDate is today; isday is 1 for today and 2 otherwise.
                String currentday = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();
                if (currentday.equals(signDate)) {
                    intent.putExtra("isday", 1);
                } else {
                    intent.putExtra("isday", 2);
                }

                // Sends the header's current texts, which onNext last filled; they are only as
                // fresh as the last successful response.
                intent.putExtra("dayweek", tv_riqi.getText().toString());
                intent.putExtra("personnum", tv_num.getText().toString());

                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    protected void initData() {

    }

    private void getdata(final String date) {
        // The token and user id come from SpfUtils on every call, so each request uses the values
        // stored at that moment.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        signDate = date;
        Log.e("syq", date + classid + "***\n" + schoolid);
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        // Only role 3 sends its own user id; every other role sends 0 in that field.
        if (role != 3) {
            userid = 0;
        }

        // The request runs on the IO scheduler and the results are delivered on the main thread,
        // so the callbacks below can change views directly.
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .checkAttendance(token, date, classid, schoolid,userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckBean>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // As for state 0, so the rows of the previous date do not stay under this
                        // one.
                        iv_nodata.setVisibility(View.VISIBLE);
                        // An error keeps whatever is in listmain but hides the list, so only the
                        // no-data image is shown.
                        list.setVisibility(View.GONE);
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(CheckBean obj) {

                        // State 1 is the success case; only this branch changes listmain, the
                        // header texts and the roll-call button.
                        if (obj.getState() == 1) {

                            // An empty result set swaps the list for the no-data image without
                            // touching the roll-call button.
                            if (obj.getInfo().getData().getResultData().size() != 0) {
                                iv_nodata.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                // Old rows are cleared before the new ones are added, so rows
                                // never pile up across dates.
                                if (listmain.size() != 0) {
                                    listmain.clear();
                                }
                                listmain.addAll(obj.getInfo().getData().getResultData());
                                String currentday = mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay();

                                // Roll call stays visible only for today, with a non-zero class id
                                // and a role other than 3; role 3 keeps the visibility set when
                                // the header was built, which hides the button.
                                if (currentday.equals(signDate)) {


                                    if ((classid) == 0) {
                                        tv_named.setVisibility(View.GONE);
                                    } else {
                                        if (role != 3) {
                                            tv_named.setVisibility(View.VISIBLE);
                                        }

                                    }
                                } else {
                                    tv_named.setVisibility(View.GONE);
                                }

                                // A roll-call status of 0 shows the tips image; any other value
                                // shows the normal one.
                                if (obj.getInfo().getData().getCallNameStatus() == 0) {
                                    tv_named.setImageResource(R.mipmap.rollcalltips);
                                } else {
                                    tv_named.setImageResource(R.mipmap.rollcallnormal);
                                }
                            } else {
                                iv_nodata.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }
                            // Runs after both the empty and the non-empty branch, so the adapter
                            // always re-reads listmain after a successful response.
                            adapter.notifyDataSetChanged();
                            // The server date has its dashes turned into slashes, e.g. "a-b-c"
                            // becomes "a/b/c", and the week text is then added straight after it.
                            String date = obj.getInfo().getData().getDate().replace("-", "/");
                            tv_riqi.setText(date + obj.getInfo().getData().getWeek());
                            // Builds the summary from three server counts: total people, people
                            // expected to attend, and people on leave.
                            tv_num.setText("共计" + obj.getInfo().getData().getTotal() + "人/应到" + obj.getInfo().getData().getShouldComeCount() + "人/请假" + obj.getInfo().getData().getVacateCount() + "人");
                        }
                        // State 0 hides the list the same way as an empty result.
                        if (obj.getState() == 0) {
                            iv_nodata.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                        // A response whose state equals URLConstant.login sends the user to log in
                        // instead of showing data.
                        if (obj.getState() == URLConstant.login) {
                            startlogin(TeacherCheckingActivity.this);

                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Formats the date the same way as the today check in initheadView and onNext, because
        // those checks compare signDate to it as strings.
        String date = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
        Log.e("syq", date);
        getdata(date);

    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * Returns a calendar day marked with the given scheme colour and text, for use as a calendar
     * marker.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);

        return calendar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A screen started with request code URLConstant.loginresultcode that comes back cancelled
        // closes this activity too.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
