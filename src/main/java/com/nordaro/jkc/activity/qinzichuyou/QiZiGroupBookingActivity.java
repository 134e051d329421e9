/*
 * Shows the detail screen for a group-booking ticket. Ids from the launching Intent go to
 * getgrouptravel, which runs on an IO thread, and its result fills the views on the main thread.
 * The button label, picked from the response's hasGroup value, decides whether a tap opens a share
 * panel or starts CreateOrderActivity. When a group exists, two rows of five avatar slots are
 * built and the time left until the group's end is stored in diff. A Timer started in onResume
 * then posts a message every second while isSend is true, and the Handler counts diff down and
 * redraws it; onRestart reloads everything.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.nordaro.jkc.bean.QiZiGroupDetailBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ImageLoader;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 家庭团拼详情页
public class QiZiGroupBookingActivity extends BaseActivity {

    /**
     * The three ids are read from the Intent in initView, where each defaults to -9 if its extra
     * is absent, and all three are sent with the request.
     */
    private int schoolid;
    private int ticketid;
    private int spellid;
    private TextView tv_park_name, tv_park_ticket, tv_usetime, tv_price, tv_buy_num, tv_minger, tv_current_down;
    private ImageView iv_park_head, iv_park_img, iv_pt;
    private Button btn_offered;
    /**
     * Set true only in onNext, once a group end time lies in the future; until then the timer task
     * posts no messages.
     */
    private boolean isSend;
    /**
     * firstRow is built once in initView and kept in a field, so a later load can find it in
     * ll_cantuan with indexOfChild; a new second row is built on each load.
     */
    private LinearLayout ll_cantuan, firstRow;
    private LinearLayout ll_main;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Milliseconds left until the first group's end time; onNext computes it, and each handler
     * tick takes 1000 off it.
     */
    private long diff;
    private UMShareListener shareListener;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views that the timer thread must not touch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Worked example: diff 3,725,000 becomes 3,724,000, giving hour 1, min (3724 −
                    // 3600) / 60 = 2 and second 3724 − 3600 − 120 = 4, so the text reads
                    // "01:02:04".
                    if (diff > 1) {
                        diff = diff - 1000;
                        long hour = diff / (60 * 60 * 1000);
                        long min = ((diff / 1000) - hour * 60 * 60) / 60;
                        long second = diff / 1000 - hour * 60 * 60 - min * 60;
                        String h, m, s;
                        // Each part is padded to two digits only when it is below 10; hour is not
                        // capped at 24, so a countdown of 100 hours or more shows three hour
                        // digits.
                        if (hour < 10) {
                            h = "0" + hour;
                        } else {
                            h = hour + "";
                        }
                        if (min < 10) {
                            m = "0" + min;
                        } else {
                            m = min + "";
                        }
                        if (second < 10) {
                            s = "0" + second;
                        } else {
                            s = second + "";
                        }
                        tv_current_down.setText(h + ":" + m + ":" + s);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen, for example from the share panel, fetches the data again,
        // which is why onNext clears the avatar rows before it adds them.
        initData();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_qi_zi_group_booking;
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


        tv_park_name = findViewById(R.id.tv_park_name);
        tv_park_ticket = findViewById(R.id.tv_park_ticket);
        tv_usetime = findViewById(R.id.tv_usetime);
        tv_price = findViewById(R.id.tv_price);
        iv_park_head = findViewById(R.id.iv_park_head);
        iv_park_img = findViewById(R.id.iv_park_img);
        iv_pt = findViewById(R.id.iv_pt);
        tv_buy_num = findViewById(R.id.tv_buy_num);
        tv_minger = findViewById(R.id.tv_minger);
        tv_current_down = findViewById(R.id.tv_current_down);
        btn_offered = findViewById(R.id.btn_offered);
        Intent intent = getIntent();
        // -9 is the value used when the extra is missing.
        schoolid = intent.getIntExtra("schoolid", -9);
        ticketid = intent.getIntExtra("id", -9);
        spellid = intent.getIntExtra("spellid", -9);
        ll_cantuan = findViewById(R.id.ll_cantuan);
        ll_main = findViewById(R.id.ll_main);

        // Uses the same margins and centring that onNext gives the second row, so the two avatar
        // rows line up.
        firstRow = new LinearLayout(this);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        parms.gravity = Gravity.CENTER_HORIZONTAL;
        parms.setMargins((int) getResources().getDimension(R.dimen.marginleft_right34), (int) getResources().getDimension(R.dimen.marginleft_right22), (int) getResources().getDimension(R.dimen.marginleft_right34), 0);
        firstRow.setLayoutParams(parms);

        btn_offered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button view = (Button) v;

                // The branch follows the label that onNext set from hasGroup, so a tap before the
                // first response arrives acts on the layout's default text.
                if (view.getText().toString().equals("立即邀请")) {

                    // The link carries only schoolid, and the thumbnail uses schoolUrl, which
                    // stays null until a successful load has stored it.
                    UMWeb web = new UMWeb(URLConstant.h5url + "webexcursion.html?id=" + schoolid);
                    web.setTitle(tv_park_name.getText().toString());//标题
                    UMImage image = new UMImage(QiZiGroupBookingActivity.this, schoolUrl);
                    web.setDescription(SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserName() + "邀请你参加" + tv_park_ticket.getText().toString() + "来不及解释了，赶紧上团");


                    web.setThumb(image);  //缩略图

                    // shareListener is assigned later in initView, but clicks can only arrive
                    // after initView returns, so the callback is set by then.
                    new ShareAction(QiZiGroupBookingActivity.this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .open();

                } else {
                    Intent intent = new Intent(QiZiGroupBookingActivity.this, CreateOrderActivity.class);

                    // ifbulk is 1 here; finish() takes this screen off the back stack, so Back
                    // from the order screen does not return to it.
                    intent.putExtra("id", ticketid);
                    intent.putExtra("ifbulk", 1);
                    intent.putExtra("schoolid", schoolid);
                    startActivity(intent);

                    finish();
                }
            }
        });


        // Of the four callbacks, only onResult does anything, and it only logs.
        shareListener = new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @descrption 分享成功的回调
             * @param share_media 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("syq", "fenx chengg ");
            }

            /**
             * @descrption 分享失败的回调
             * @param share_media 平台类型
             * @param throwable 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            /**
             * @descrption 分享取消的回调
             * @param share_media 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }

    /**
     * Holds the school image URL from the last successful load; the share branch of the button
     * reads it.
     */
    private String schoolUrl;

    @Override
    protected void initData() {
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        Log.e("syq", schoolid + "\n" + ticketid + "\n" + spellid + "\n" + userid);
        //获的网络数据
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // subscribeOn moves the request to an IO thread and observeOn moves the callbacks to the
        // main thread, which is what lets onNext and onError change views.
        api.getgrouptravel(schoolid, ticketid, spellid, userid, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QiZiGroupDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error hides the main layout; the toast appears only when the message
                        // equals this exact text, leading space included, which OkHttp gives for a
                        // cache-only request that has no cached answer.
                        ll_main.setVisibility(View.GONE);
                        Log.e("syq", String.valueOf(e.getMessage()));
                        if (" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");

                        }
                    }

                    @Override
                    public void onNext(QiZiGroupDetailBean obj) {

                        Log.e("syq", obj.getState() + "33");
                        // The three state checks are separate ifs: 1 fills the screen, 0 hides it,
                        // and a state equal to URLConstant.login logs out and opens the login
                        // screen.
                        if (obj.getState() == 1) {

                            ll_main.setVisibility(View.VISIBLE);
                            QiZiGroupDetailBean.InfoBean.DataBean.NamePriceBean info = obj.getInfo().getData().getNamePrice();
                            tv_park_name.setText(info.getSchoolName());

                            tv_title.setText(info.getTicketsName());
                            schoolUrl = info.getSchoolUrl();
                            tv_price.setText(info.getTicketsGroup() + "");

                            ImageLoader.LoaderImg(QiZiGroupBookingActivity.this, info.getSchoolUrl()).into(iv_park_head);

                            ImageLoader.LoaderImg(QiZiGroupBookingActivity.this, info.getSchoolUrl()).into(iv_park_img);
                            tv_park_ticket.setText(info.getTicketsName());
                            // Keeps only the text before the first space in the validity time and
                            // appends the "use before" suffix.
                            tv_usetime.setText(obj.getInfo().getData().getNamePrice().getValidityTime().substring(0, obj.getInfo().getData().getNamePrice().getValidityTime().indexOf(" ")) + "前使用");
                            // A hasGroup of 1 gives the label that shares; 0 and every other value
                            // give labels that lead to the order screen.
                            if (obj.getInfo().getData().getNamePrice().getHasGroup() == 1) {

                                btn_offered.setText("立即邀请");
                            } else if (obj.getInfo().getData().getNamePrice().getHasGroup() == 0) {
                                btn_offered.setText("立即参团");
                            } else {
                                btn_offered.setText("发起拼团");
                            }

                            // 重新加载时移除上次添加的两行头像
                            int oldIndex = ll_cantuan.indexOfChild(firstRow);
                            // The count is capped by the children left after firstRow; for
                            // example, oldIndex 3 with 5 children removes 2, and oldIndex 4 with 5
                            // children removes 1.
                            if (oldIndex >= 0) {
                                ll_cantuan.removeViews(oldIndex, Math.min(2, ll_cantuan.getChildCount() - oldIndex));
                            }
                            // firstRow must be detached from ll_cantuan before the addView below, or
                            // Android throws because the child already has a parent. Its old
                            // avatars are cleared here as well.
                            firstRow.removeAllViews();
                            // With no group yet (nothing to join) there are no avatars or countdown.
                            if (obj.getInfo().getData().getResultGroupList().isEmpty()) {
                                // Returning here skips the avatars, the slot text and the
                                // countdown, but ll_main stays visible.
                                return;
                            }

                            // Only the first entry of resultGroupList is shown. This row takes
                            // images 0–4, and slots with no image get a placeholder: with 3
                            // images, slots 0–2 load URLs and slots 3–4 show the placeholder.
                            for (int i = 0; i < 5; i++) {
                                CircleImageView image = new CircleImageView(QiZiGroupBookingActivity.this);

                                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.height44), (int) getResources().getDimension(R.dimen.height44));
                                parm.weight = 1;
                                image.setLayoutParams(parm);

                                if (i < obj.getInfo().getData().getResultGroupList().get(0).getImgList().size()) {
                                    Log.e("syq", obj.getInfo().getData().getResultGroupList().get(0).getImgList().get(i));

                                    // If an image fails to load, Glide shows the default head
                                    // image.
                                    Glide.with(QiZiGroupBookingActivity.this).load(obj.getInfo().getData().getResultGroupList().get(0).getImgList().get(i)).error(R.drawable.hean).into(image);
                                } else {
                                    image.setImageResource(R.mipmap.why);
                                }
                                firstRow.addView(image);
                            }

                            LinearLayout secondRow = new LinearLayout(QiZiGroupBookingActivity.this);
                            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            secondRow.setOrientation(LinearLayout.HORIZONTAL);
                            parms.gravity = Gravity.CENTER_HORIZONTAL;
                            parms.setMargins((int) getResources().getDimension(R.dimen.marginleft_right34), (int) getResources().getDimension(R.dimen.marginleft_right22), (int) getResources().getDimension(R.dimen.marginleft_right34), 0);
                            secondRow.setLayoutParams(parms);
                            tv_minger.setText("仅剩 " + obj.getInfo().getData().getResultGroupList().get(0).getNeedPersonNum() + "个名额,");

                            // The second row takes images 5–9 through the offset j + 5: with 7
                            // images, slots 0 and 1 load images 5 and 6 and the other three show
                            // the placeholder.
                            for (int j = 0; j < 5; j++) {
                                CircleImageView image1 = new CircleImageView(QiZiGroupBookingActivity.this);

                                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.height44), (int) getResources().getDimension(R.dimen.height44));
                                parm.weight = 1;
                                image1.setLayoutParams(parm);
                                if (j + 5 < obj.getInfo().getData().getResultGroupList().get(0).getImgList().size()) {

                                    Glide.with(QiZiGroupBookingActivity.this).load(obj.getInfo().getData().getResultGroupList().get(0).getImgList().get(j + 5)).error(R.drawable.hean).into(image1);
                                } else {
                                    image1.setImageResource(R.mipmap.why);
                                }

                                secondRow.addView(image1);

                            }

                            // firstRow is added right before secondRow, so on the next load,
                            // removing two views from firstRow's index takes out both rows.
                            ll_cantuan.addView(firstRow);
                            ll_cantuan.addView(secondRow);
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                // The end time must be in the yyyy-MM-dd HH:mm:ss form; if it
                                // cannot be parsed, the catch below leaves the countdown unset.
                                Date endDate = df.parse(obj.getInfo().getData().getResultGroupList().get(0).getEndTime());

                                Date date = new
                                        Date(System.currentTimeMillis());
                                // Formatting the current time and parsing it back drops the
                                // milliseconds, so diff is a whole number of seconds and the
                                // per-tick step of 1000 lands on even values.
                                String currentTime = df.format(date);
                                Date nowDate = df.parse(currentTime);
                                diff = endDate.getTime() - nowDate.getTime();
                                // An end time already in the past returns before isSend is set, so
                                // the timer never redraws the text.
                                if (diff < 0) {
                                    return;
                                }
                                // days is used only in the println. hours is the total and does
                                // not wrap at 24: for a diff of 90,061,000 this gives 25 hours, 1
                                // minute and 1 second, shown unpadded as "25:1:1" until the first
                                // tick pads it.
                                long days = diff / (1000 * 60 * 60 * 24);
                                long hours = diff / (1000 * 60 * 60);
                                long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);
                                long second = diff / 1000 - hours * (60 * 60) - minutes * 60;
                                System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
                                tv_current_down.setText(hours + ":" + minutes + ":" + second);

                                // A diff of exactly 0 hides the slot text and the countdown
                                // instead of starting the timer updates.
                                if (diff > 0) {
                                    isSend = true;
                                } else {
                                    tv_minger.setVisibility(View.GONE);
                                    tv_current_down.setVisibility(View.GONE);
                                }
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }

                        if (obj.getState() == 0) {

                            ll_main.setVisibility(View.GONE);
                        }


                        if (obj.getState() == URLConstant.login) {
                            // The local login state is cleared first, and then the login screen is
                            // opened.
                            loginout();
                            startlogin(QiZiGroupBookingActivity.this);
                        }


                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new TimerTask and Timer are created on each resume because onPause cancels both, and a
        // cancelled Timer cannot be scheduled again. The task fires at once and then every 1000
        // ms.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so it only posts a message and leaves
                // the view work to the Handler.
                if (isSend) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling both stops the ticks while the screen is hidden, so diff does not change
        // while paused; a later onRestart reloads the data and computes diff again from the
        // current time.
        timerTask.cancel();
        timer.cancel();
    }

}
