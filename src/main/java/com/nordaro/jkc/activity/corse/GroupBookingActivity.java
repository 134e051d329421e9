/*
 * Shows the detail of one group-buy session: it reads the ids from the launching Intent, requests
 * the detail from the server with RxJava, fills the views, lays out participant avatars in one or
 * two rows and runs a once-per-second countdown. initData relies on initView having already read
 * groupSpellId, found the views and built firstRow. The server's courseReleaseId, kept in id, and
 * the button label set in onNext decide what the main button does. The countdown state diff and
 * isSend are written by onNext and advanced by a Timer whose ticks are passed through a Handler so
 * the text changes on the main thread.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.GroupBookBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 团购 订单详情
 */
public class GroupBookingActivity extends BaseActivity {
    private ImageView iv_corse_img, iv_hot;
    private TextView tv_distance, tv_group_booking_name, tv_endtime, tv_pingfen, tv_sale_num, tv_orgin_name, tv_current_down, tv_minger, tv_end, tv_outmoney, tv_group_money;
    private Button btn_offered;
    private UMShareListener shareListener;
    private LinearLayout ll_cantuan, ll_main;
    /**
     * groupSpellId and corseid come from the Intent, with -9 when the extra is absent, and corseid
     * is only logged. id stays 0 until a state-1 response sets it, and the button click treats 0
     * as a failed load.
     */
    private int groupSpellId, groupNum, id, corseid;
    /**
     * Picture URL from the last successful response, used as the share thumbnail.
     */
    private String url;
    private ImageView iv_successful_collage;
    /**
     * Built once in initView and refilled on every response, so its layout params are set only
     * once.
     */
    private LinearLayout firstRow;
    /** The detail request in flight, unsubscribed when the screen is destroyed. */
    private Subscription subscription;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_booking;
    }

    @Override
    protected void onRestart() {
        // Reloads the detail whenever the screen comes back from being stopped, so remaining slots
        // and state are refreshed.
        super.onRestart();
        initData();
    }

    @Override
  protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The -9 default is sent to the server unchanged when the extra is missing.
        groupSpellId = intent.getIntExtra("groupspellId", -9);
        corseid = intent.getIntExtra("corseid", -9);
        Log.e("devlog", corseid + "***");

        iv_corse_img = findViewById(R.id.iv_corse_img);
        iv_hot = findViewById(R.id.iv_hot);
        tv_distance = findViewById(R.id.tv_distance);
        tv_group_booking_name = findViewById(R.id.tv_group_booking_name);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_pingfen = findViewById(R.id.tv_pingfen);
        tv_sale_num = findViewById(R.id.tv_sale_num);


        tv_orgin_name = findViewById(R.id.tv_orgin_name);
        tv_current_down = findViewById(R.id.tv_current_down);
        tv_minger = findViewById(R.id.tv_minger);
        tv_end = findViewById(R.id.tv_end);
        tv_outmoney = findViewById(R.id.tv_outmoney);
        tv_group_money = findViewById(R.id.tv_group_money);
        btn_offered = findViewById(R.id.btn_offered);
        btn_offered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the button's current label, which onNext sets from the
                // info type, so a label change in onNext or the layout changes what a click does.
                if (id == 0) {
                    ToastView.show("获取数据失败了,确保您的网络畅通");
                } else {
                    if (btn_offered.getText().toString().equals("立即参团")) {
                        // Joining passes spellid so the payment joins this group; the last branch
                        // opens payment without it.
                        Intent intent = new Intent(GroupBookingActivity.this, CorsePayActivity.class);
                        intent.putExtra("courseReleaseId", id);
                        intent.putExtra("ifBulk", 1);
                        intent.putExtra("spellid", groupSpellId);
                        startActivity(intent);
                        finish();
                    } else if (btn_offered.getText().toString().equals("立即分享")) {
                        // id is non-zero only after a state-1 response, which also set url, so the
                        // thumbnail has a value here.
                        UMWeb web = new UMWeb(URLConstant.h5url + "webdetails.html?id=" + id);
                        web.setTitle(tv_group_booking_name.getText().toString());//标题
                        UMImage image = new UMImage(GroupBookingActivity.this, url);//网络图片
                        web.setDescription(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName() + "邀请你参加"+tv_group_booking_name.getText().toString()+"来不及解释了，赶紧上团");//描述
                        web.setThumb(image);//缩略图
                        new ShareAction(GroupBookingActivity.this)
                                .withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .open();
                    } else {
                        Intent intent = new Intent(GroupBookingActivity.this, CorsePayActivity.class);
                        intent.putExtra("courseReleaseId", id);
                        intent.putExtra("ifBulk", 1);
                        startActivity(intent);
                        finish();
                    }

                }

            }
        });
        // Assigned after the click listener is created, but the click reads the field at click
        // time, when it is already set. Only a successful share is logged.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("devlog", "fenx chengg ");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };


        ll_cantuan = findViewById(R.id.ll_cantuan);
        ll_main = findViewById(R.id.ll_main);
        iv_successful_collage = findViewById(R.id.iv_successful_collage);
         // A horizontal, centred row with side and top margins from dimens; secondRow in onNext
         // copies these params.
         firstRow = new LinearLayout(GroupBookingActivity.this);

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        parms.gravity = Gravity.CENTER_HORIZONTAL;
        parms.setMargins((int) getResources().getDimension(R.dimen.marginleft_right34), (int) getResources().getDimension(R.dimen.marginleft_right22), (int) getResources().getDimension(R.dimen.marginleft_right34), 0);
        firstRow.setLayoutParams(parms);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The stored longitude and latitude go with the token so the server can return the
        // distance shown in tv_distance.
        final double jd = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLongitude();
        final double wd = SpfUtils.getSpfUtils(MyApplication.getInstance()).getLatitude();
        Log.e("devlog", token + "\n" + groupSpellId + "\njd=" + jd + "\nwd" + wd);
        // Dismissed in onCompleted or onError.
        showProgressDialog("正在加载");
        // Network work runs on the io scheduler and results come back on the main thread, where
        // the views may be touched.
        subscription = RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getGroupBookDetail(token, jd, wd, groupSpellId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupBookBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        // Any error hides the main content; the toast appears only for that exact
                        // cache-only message, and other errors are just logged.
                        ll_main.setVisibility(View.GONE);
                        Log.e("devlog", String.valueOf(e.getMessage()));
                        if (" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                    }

                    @Override
                    public void onNext(final GroupBookBean obj) {
                        // State 1 fills the screen, state 0 shows the server's message and
                        // URLConstant.login logs out and opens login; other states change nothing.
                        if (obj.getState() == 1) {
                            ll_main.setVisibility(View.VISIBLE);
                            url = obj.getInfo().getClassPicture();
                            Glide.with(GroupBookingActivity.this).load(obj.getInfo().getClassPicture()).crossFade().into(iv_corse_img);
                            tv_distance.setText(obj.getInfo().getAddress()+" "+obj.getInfo().getDistance());
                            // Keeps the first 16 characters of the finish time, so that string
                            // needs at least 16 characters.
                            tv_endtime.setText(obj.getInfo().getFinishTime().substring(0,16)+" 截止");
                            tv_group_booking_name.setText(obj.getInfo().getClassName());
                            tv_title.setText(obj.getInfo().getClassName());
                            tv_orgin_name.setText(obj.getInfo().getSchoolName());
                            tv_outmoney.setText("￥" + obj.getInfo().getCoursePrice());
                            // Unlike the original price, the group price gets no currency symbol
                            // here.
                            tv_group_money.setText(obj.getInfo().getGroupPrice() + "");
                            if (obj.getInfo().getHot() == 1) {
                                iv_hot.setVisibility(View.VISIBLE);
                            } else {
                                iv_hot.setVisibility(View.GONE);
                            }
                            tv_pingfen.setText(obj.getInfo().getGoodPoints() + "分");
                            tv_sale_num.setText("销量" + obj.getInfo().getSales());
                            tv_minger.setText("仅剩 " + obj.getInfo().getRemaining() + " 个名额,");

                            id = obj.getInfo().getCourseReleaseId();
                            // Type 1 turns the button into sharing, type 2 leaves the label from
                            // the layout, and any other type hides the button and end text and
                            // shows the success image.
                            if (obj.getInfo().getType() == 1) {
                                btn_offered.setText("立即分享");
                            } else if (obj.getInfo().getType() == 2) {

                            } else {
                                btn_offered.setText("已完成");
                                btn_offered.setVisibility(View.GONE);
                                iv_successful_collage.setVisibility(View.VISIBLE);
                                tv_end.setVisibility(View.GONE);
                            }
                            // initData runs again from onRestart and on result 88, so both
                            // containers are emptied first. Removing firstRow from ll_cantuan also
                            // detaches it, because Android throws if a view that still has a
                            // parent is added again.
                            ll_cantuan.removeAllViews();
                            firstRow.removeAllViews();
                            // firstRow holds at most 5 avatars and the rest go to secondRow. For
                            // example, number 7 puts 5 in firstRow and 2 in secondRow, and
                            // secondRow shows getToXiang() entries 5 and 6.
                            if (obj.getInfo().getNumber() <= 5) {

                                // getNumber is the slot count; slots past the end of getToXiang
                                // show the placeholder, and avatars that fail to load fall back to
                                // hean.
                                for (int i = 0; i < obj.getInfo().getNumber(); i++) {
                                    CircleImageView image = new CircleImageView(GroupBookingActivity.this);
                                    LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.height44), (int) getResources().getDimension(R.dimen.height44));
                                    parm.weight = 1f;
                                    image.setLayoutParams(parm);
                                    if (i < obj.getInfo().getToXiang().size()) {
                                        Glide.with(GroupBookingActivity.this).load(obj.getInfo().getToXiang().get(i).getPicture()).crossFade().error(R.drawable.hean).into(image);
                                    } else {
                                        image.setImageResource(R.mipmap.why);
                                    }
                                    firstRow.addView(image);
                                }
                                ll_cantuan.addView(firstRow);
                            } else {
                                // Fills exactly the first five slots, taking getToXiang entries 0
                                // to 4 when present.
                                for (int i = 0; i < 5; i++) {
                                    CircleImageView image = new CircleImageView(GroupBookingActivity.this);
                                    LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.height44), (int) getResources().getDimension(R.dimen.height44));
                                    parm.weight = 1f;
                                    image.setLayoutParams(parm);
                                    if (i < obj.getInfo().getToXiang().size()) {
                                        Glide.with(GroupBookingActivity.this).load(obj.getInfo().getToXiang().get(i).getPicture()).crossFade().error(R.drawable.hean).into(image);
                                    } else {
                                        image.setImageResource(R.mipmap.why);
                                    }
                                    firstRow.addView(image);
                                }
                                // A new second row is made for each response, so nothing from an
                                // earlier load carries over.
                                LinearLayout secondRow = new LinearLayout(GroupBookingActivity.this);
                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                secondRow.setOrientation(LinearLayout.HORIZONTAL);
                                parms.gravity = Gravity.CENTER_HORIZONTAL;
                                parms.setMargins((int) getResources().getDimension(R.dimen.marginleft_right34), (int) getResources().getDimension(R.dimen.marginleft_right22), (int) getResources().getDimension(R.dimen.marginleft_right34), 0);
                                secondRow.setLayoutParams(parms);
                                int x = obj.getInfo().getNumber() - 5;
                                for (int i = 0; i < x; i++) {
                                    CircleImageView image = new CircleImageView(GroupBookingActivity.this);
                                    LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.height44), (int) getResources().getDimension(R.dimen.height44));
                                    parm.weight = 1f;
                                    image.setLayoutParams(parm);
                                    if (i + 5 < obj.getInfo().getToXiang().size()) {
                                        Glide.with(GroupBookingActivity.this).load(obj.getInfo().getToXiang().get(i + 5).getPicture()).crossFade().error(R.drawable.hean).into(image);
                                    } else {
                                        image.setImageResource(R.mipmap.why);
                                    }
                                    secondRow.addView(image);
                                }
                                ll_cantuan.addView(firstRow);
                                ll_cantuan.addView(secondRow);
                            }
                            // The current time is formatted and parsed back so its milliseconds
                            // are dropped, which makes diff a whole number of seconds and lets the
                            // per-second ticks reach exactly 0.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date endDate = df.parse(obj.getInfo().getEndTime());
                                Date date = new Date(System.currentTimeMillis());
                                String currentTime = df.format(date);
                                Date nowDate = df.parse(currentTime);
                                diff = endDate.getTime() - nowDate.getTime();
                                // Once the end time has passed, the return leaves isSend unchanged
                                // and leaves the countdown and remaining-slot texts as they are.
                                if (diff < 0) {
                                    return;
                                }
                                // hours counts total hours, not hours within a day; for diff
                                // 90061000 it gives hours 25, minutes 1, second 1, and days is
                                // only printed.
                                long days = diff / (1000 * 60 * 60 * 24);
                                long hours = diff / (1000 * 60 * 60);
                                long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);
                                long second = diff / 1000 - hours * 60 * 60 - minutes * 60;
                                System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
                                // This first text has no zero padding; the Handler pads every
                                // later tick.
                                tv_current_down.setText(hours + ":" + minutes + ":" + second);
                                // diff is at least 0 here, so only exactly 0 or type 3 hide the
                                // remaining-slot and countdown texts instead of allowing ticks.
                                if (diff > 0&&obj.getInfo().getType()!=3) {
                                    isSend = true;
                                } else {
                                    tv_minger.setVisibility(View.GONE);
                                    tv_current_down.setVisibility(View.GONE);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if(obj.getState()==0){
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(GroupBookingActivity.this);
                        }
                    }

                });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * tv_current_down.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Stops changing the text once diff reaches 0. For example, diff 3725000 becomes
                // 3724000, giving hours 1, minutes 2, second 4, shown as 01:02:04.
                if (diff > 1) {
                    diff -= 1000;
                    long hours = diff / (1000 * 60 * 60);
                    long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);
                    long second = diff / 1000 - hours * 60 * 60 - minutes * 60;
                    String h = hours + "";
                    String m = minutes + "";
                    String s = second + "";
                    if (hours < 10) {
                        h = "0" + h;
                    }
                    if (minutes < 10) {
                        m = "0" + m;
                    }
                    if (second < 10) {
                        s = "0" + s;
                    }
                    tv_current_down.setText(h + ":" + m + ":" + s);
                }

            }
        }
    };
    /**
     * Milliseconds left until the end time, set in onNext and lowered by 1000 on each tick; both
     * run on the main thread.
     */
    private long diff;

    private Timer timer;
    private TimerTask timerTask;
/**
 * Read on the Timer thread and only ever set to true, in onNext, so ticks keep being posted after
 * the countdown reaches 0.
 */
private boolean isSend=false;
    @Override
    protected void onResume() {
        super.onResume();
        // A new Timer and task are made on every onResume because onPause cancels both, and a
        // cancelled Timer or TimerTask cannot be scheduled again.
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and leaves
                // view changes to the Handler.
                if(isSend)
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        // A delay of 0 and a period of 1000 give one tick right away and then one per second.
        timer.schedule(timerTask, 0, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the ticks while paused also stops diff from falling. A pause followed by onStop
        // reloads through onRestart, but a pause without it resumes from the old diff.
        timerTask.cancel();
        timer.cancel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending response from reaching onNext after the views are gone.
        subscription.unsubscribe();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 reloads the detail, and RESULT_CANCELED closes the screen; the two checks
        // are separate, so other codes do nothing.
        if (resultCode == 88) {
            initData();
        }
        if(resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
