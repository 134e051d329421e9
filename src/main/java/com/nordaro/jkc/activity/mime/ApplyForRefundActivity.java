/*
 * Lets the user request a refund for one order item and give a reason. The order id, pay mode and
 * interface1 come from the launching intent. initData runs on every onResume and loads the item's
 * name, picture, price and times. The button sends the refund through ticketrefund when interface1
 * is 3, or through refund otherwise. When the server answers with the login state code, state
 * records which call was interrupted. onActivityResult replays that call on result code 88, or
 * closes the screen on RESULT_CANCELED.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.RefundBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请退款
 */
public class ApplyForRefundActivity extends BaseActivity {
    private int paymodel;
    private int orderId;
    private TextView tv_shop_name;
    private TextView tv_corse_open_time;
    private TextView tv_corse_open;
    private TextView tv_corse_end;
    private TextView tv_corse_end_time;
    private TextView tv_shop_money;
    private TextView tv_money;
    private EditText et_reson;
    private Button btn_refund;
    /**
     * Set to 1 when initData opened the login screen and to 2 when a refund submission opened it;
     * onActivityResult uses it to pick the call to repeat.
     */
    private int state;
    private ImageView iv_shop_img;
    private RelativeLayout rll_main;
    /**
     * Selects the refund endpoint: 3 uses ticketrefund, and any other value, including the default
     * -8, uses balancerefund.
     */
    private int interface1;
    private String why;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_for_refund;
    }

    /**
     * Reloading here refreshes the order details whenever the screen returns to the foreground,
     * for example after the login screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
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
        tv_title.setText("申请退款");
        Intent intent = getIntent();
        // When the extras are absent the defaults are -9 and -8, and they are sent to the server
        // unchanged.
        paymodel = intent.getIntExtra("paymodel", -9);
        orderId = intent.getIntExtra("orderid", -8);
        interface1 = intent.getIntExtra("interface1", -8);
        Log.e("syq", orderId + "----" + paymodel);
        iv_shop_img = findViewById(R.id.iv_shop_img);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_corse_open_time = findViewById(R.id.tv_corse_open_time);
        tv_corse_open = findViewById(R.id.tv_corse_open);
        tv_corse_end = findViewById(R.id.tv_corse_end);
        tv_corse_end_time = findViewById(R.id.tv_corse_end_time);
        tv_shop_money = findViewById(R.id.tv_shop_money);
        tv_money = findViewById(R.id.tv_money);
        et_reson = findViewById(R.id.et_reson);
        btn_refund = findViewById(R.id.btn_refund);
        btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interface1 == 3) {
                    ticketrefund();
                } else {
                    refund();
                }
            }
        });
        rll_main = findViewById(R.id.rll_main);
    }

    /**
     * Submits a refund for a ticket-type order with the entered reason and pay mode.
     */
    private void ticketrefund() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        why = et_reson.getText().toString();
        // An empty reason is replaced by 申请退款, so the server always receives some text.
        if (TextUtils.isEmpty(why))
            why = "申请退款";
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .ticketrefund(token, orderId,why,paymodel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            ToastView.show("退款申请已发出");
                            // The Handler is created on the main thread because onNext is observed
                            // there. Waiting 1000 ms lets the toast be seen before the screen
                            // closes.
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
                        // Setting state to 2 makes onActivityResult submit the refund again after
                        // login, rather than reloading the details.
                        if (obj.getState() == URLConstant.login) {
                            state = 2;
                            loginout();
                            startlogin(ApplyForRefundActivity.this);
                        }
                    }
                });
    }

    /**
     * Submits a refund through balancerefund, with the same reason default, success delay and
     * state handling as ticketrefund.
     */
    private void refund() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        why = et_reson.getText().toString();
        if (TextUtils.isEmpty(why))
            why = "申请退款";
        Log.e("syq", orderId + "\n" + why + "\n" + paymodel);
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .balancerefund(token, orderId, why, paymodel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            ToastView.show("退款申请已发出");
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
                        // Here startlogin is called without loginout, and the retry after login
                        // still goes through state 2.
                        if (obj.getState() == URLConstant.login) {
                            state = 2;
                            startlogin(ApplyForRefundActivity.this);
                        }
                    }
                });

    }

    @Override
    protected void initData() {
       // Loads the order item to refund by orderId. On a network error or state 0, the main layout
       // is hidden so that no empty form is shown.
       String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getrefund(token, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefundBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        rll_main.setVisibility(View.GONE);
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(RefundBean obj) {
                        if (obj.getState() == 1) {
                            tv_shop_name.setText(obj.getInfo().getClassName());
                            // Both price fields show the same orderItemPrice with a ￥ prefix.
                            tv_shop_money.setText("￥" + obj.getInfo().getOrderItemPrice());
                            tv_money.setText("￥" + obj.getInfo().getOrderItemPrice());
                            Glide.with(ApplyForRefundActivity.this)
                                    .load(obj.getInfo().getClassPicture())
                                    .into(iv_shop_img);
                            // School type 3 is a voucher. The first line shows the part of endTime
                            // before its first space followed by 前使用, and the second line shows
                            // the ticket count, with the time fields blanked. endTime must contain
                            // a space; otherwise indexOf returns -1 and substring throws.
                            if (obj.getInfo().getSchoolType() == 3) {//电子券
                                tv_corse_open.setText(obj.getInfo().getEndTime().substring(0, obj.getInfo().getEndTime().indexOf(" ")) + "前使用");
                                tv_corse_end.setText("购买数量: " + obj.getInfo().getNumber() + "张");
                                tv_corse_open_time.setText("");
                                tv_corse_end_time.setText("");
                            } else {
                                // Other school types show the start and end times as the server
                                // gives them.
                                tv_corse_open_time.setText(obj.getInfo().getStartTime());
                                tv_corse_end_time.setText(obj.getInfo().getEndTime());
                            }

                        }
                        if (obj.getState() == 0) {
                            rll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            // state 1 makes onActivityResult reload the details after login
                            // instead of submitting a refund.
                            state = 1;
                            startlogin(ApplyForRefundActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 repeats the call recorded in state: 1 reloads the details, and any other
        // value resubmits the refund through the endpoint chosen by interface1.
        if (resultCode == 88) {
            if (state == 1) {
                initData();
            } else {
                if (interface1 == 3) {
                    ticketrefund();
                } else {
                    refund();
                }
            }
        }
        // A cancelled result closes this screen.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
