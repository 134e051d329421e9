/*
 * Lets the user confirm and pay for a ticket order, either a new order or an existing one passed
 * in by order id. initView reads the ticket, group flag, count and order id from the launching
 * intent, and initData loads the ticket name, unit price, wallet balance and contact details. The
 * click handler changes the payment method and the count, and the server checks each count change
 * through checkticket. buyticket submits the order, and the reply's pay type picks the WeChat,
 * Alipay or balance path, each ending on the group-booking page or the order-detail page. The
 * WeChat path has no result callback here, so it sets pay and the ids that onResume reads when the
 * activity comes back to the front.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.PayBean;
import com.nordaro.jkc.bean.QiziOrderBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.pay.AliPayTool;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.utils.WXPayTool;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_park_name, tv_time, tv_num, tv_price, tv_yuer_money;
    private Button   btn_create_order;
    private ImageView iv_addplus, iv_reduce, iv_wxpay_select, iv_zfb_select, iv_yuer_select;
    /**
     * Ticket count. It is changed before the server accepts it and restored from tv_num when the
     * server rejects it, so tv_num holds the last accepted count.
     */
    private int    num=1;
    private int ticketid;
    private int    ifbulk;
    private int schoolid;
    /**
     * Unit price from initData. Every total is num times this value, for example 3 tickets at 25.5
     * give 76.5.
     */
    private double corseprice;
    /**
     * Time of the last accepted submit click in milliseconds. It starts at 0, so the first click
     * always passes the three-second throttle.
     */
    private double exitTime;
    /**
     * Stays -9 for a new order. Any other value is an existing order, which is paid instead of
     * created and is also the id shown on the detail page afterwards.
     */
    private int    orderid;
    /**
     * Payment method sent to buyticket: 2 selects WeChat, 1 Alipay and 3 balance. It defaults to
     * 2.
     */
    int paymodle=2;
    /**
     * Wallet balance from initData. It is compared with num * corseprice before the balance method
     * can be chosen or kept.
     */
    private double balance;
    private EditText et_name,et_userphone;
    private RelativeLayout rll_main;

    @Override
    protected void onResume() {
        super.onResume();
        //微信支付返回后跳转到拼团页或订单详情
        if(pay==1){
            // A group booking goes to the group page only when URLConstant.wechatpay is 1 as well.
            // Every other case opens the order-detail page with orderInformation 3.
            if(URLConstant.wechatpay==1){
                if(ifbulk==1){
                    Intent intent = new Intent(this, QiZiGroupBookingActivity.class);
                    intent.putExtra("spellid",spellid);
                    intent.putExtra("schoolid",schoolid);
                    intent.putExtra("id",ticketid);
                    startActivity(intent);

                    finish();
                }else {
                    Intent intent = new Intent(this, QiZiOrderInfoActivity.class);
                    // An existing order keeps its own id. A new order uses the id that buyticket
                    // stored from the server reply.
                    if(orderid!=-9){
                        intent.putExtra("orderid", orderid);
                    }else {
                        intent.putExtra("orderid", payorderid);
                    }
                    intent.putExtra("orderInformation", 3);
                    startActivity(intent);
                    finish();
                }
            }else {
                Intent intent = new Intent(this, QiZiOrderInfoActivity.class);
                if(orderid!=-9){
                    intent.putExtra("orderid", orderid);
                }else {
                    intent.putExtra("orderid", payorderid);
                }
                intent.putExtra("orderInformation", 3);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void initView() {
        inittitlebar();
        this.tv_title.setText("提交订单");
        this.rll_right.setVisibility(View.GONE);
        iv_wxpay_select = findViewById(R.id.iv_wxpay_select);
        iv_zfb_select = findViewById(R.id.iv_zfb_select);
        iv_yuer_select = findViewById(R.id.iv_yuer_select);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_create_order = findViewById(R.id.btn_create_order);
        btn_create_order.setOnClickListener(this);
        Intent intent = getIntent();
        // The -9 default is the same marker used for "no order id" and is sent as is if the extra
        // is missing.
        ticketid = intent.getIntExtra("id", -9);
        ifbulk = intent.getIntExtra("ifbulk", 0);
        schoolid=intent.getIntExtra("schoolid",0);
        // When orderid is present, the screen pays that existing order. The title and the
        // preselected method below depend on this.
        orderid=intent.getIntExtra("orderid",-9);
        num=intent.getIntExtra("num",1);
        // Only an existing order restores a payment method. A new order keeps the default of 2 and
        // the icons the layout starts with.
        if(orderid!=-9){
             paymodle=intent.getIntExtra("paymodel",2);
             tv_title.setText("支付订单");
            Log.e("syq",paymodle+"----");
             // Model 4 is treated as WeChat and rewritten to 2. The xzzv_011 image marks the
             // chosen method and xzzv_013 the others, matching onClick.
             if(paymodle==4||paymodle==2){
                 paymodle=2;
                 iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                 iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                 iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
             }else if(paymodle==1){
                 iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                 iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                 iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
            }else {
                 iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                 iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                 iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
             }
        }
        tv_park_name = findViewById(R.id.tv_park_name);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        iv_addplus = findViewById(R.id.iv_addplus);
        iv_reduce = findViewById(R.id.iv_reduce);
        tv_price = findViewById(R.id.tv_price);
        tv_yuer_money = findViewById(R.id.tv_yuer_money);
        ImageView iv_pt = findViewById(R.id.iv_pt);
        rll_main = findViewById(R.id.rll_main);
        et_name = findViewById(R.id.et_name);
        limitsEditEnter(et_name);
        et_userphone = findViewById(R.id.et_userphone);
        // A group booking has a fixed count, so plus and minus are disabled and checkticket is
        // never started for it.
        if (ifbulk == 1) {
            iv_pt.setVisibility(View.VISIBLE);
            iv_addplus.setEnabled(false);
            iv_reduce.setEnabled(false);
        } else {
            iv_pt.setVisibility(View.GONE);
        }
        iv_addplus.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_wxpay_select.setOnClickListener(this);
        iv_zfb_select.setOnClickListener(this);
        iv_yuer_select.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq",ticketid+"**");
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // views can be updated directly in them.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getqitraverorder(token, ticketid, ifbulk).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QiziOrderBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure hides the whole form. The network hint appears only when the message
                // is exactly this cache-only 504 text.
                rll_main.setVisibility(View.GONE);
                Log.e("syq",String.valueOf(e.getMessage()));
                if(" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())){
                    ToastView.show("请打开网络~~");
                }
            }

            @Override
            public void onNext(QiziOrderBean obj) {
                // The three states are checked separately. State 1 fills the form, the login state
                // sends the user to sign in, and 0 hides the form and shows the server's message.
                if (obj.getState() == 1) {
                    rll_main.setVisibility(View.VISIBLE);
                    tv_park_name.setText(obj.getInfo().getTicketsName());
                    // Keeps only the text before the first space, for example "2024-05-01
                    // 00:00:00" shows as "2024-05-01", followed by the "use before" suffix.
                    tv_time.setText(obj.getInfo().getValidityTime().substring(0, obj.getInfo().getValidityTime().indexOf(" ")) + "前使用");
                    corseprice = obj.getInfo().getTicketsPrice();
                    tv_num.setText(""+num);
                    // The total uses the count passed in the intent, for example num 2 at price
                    // 30.0 shows "60.0".
                    tv_price.setText(num*obj.getInfo().getTicketsPrice() + "");
                    balance = obj.getInfo().getBalance();
                    tv_yuer_money.setText("￥" + obj.getInfo().getBalance());
                    et_name.setText(obj.getInfo().getUserName());
                    et_userphone.setText(obj.getInfo().getUserPhone());
                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(CreateOrderActivity.this);
                }
                if(obj.getState()==0){
                    rll_main.setVisibility(View.GONE);
                    ToastView.show(obj.getInfo().getMessage());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wxpay_select:
                paymodle=2;
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                break;
            case R.id.iv_zfb_select:
                paymodle=1;
                iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                break;
            case R.id.iv_yuer_select:
                    // The balance method is refused when it cannot cover the current total. For
                    // example, balance 50 with 2 tickets at 30 gives 50 < 60, so only the toast
                    // shows.
                    if (balance<num*corseprice){
                        ToastView.show("余额不足 不能选择该方式支付");
                    }else {
                        paymodle=3;
                        iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                        iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                        iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                    }
                break;
            case R.id.iv_addplus:
                // The count is raised at once and confirmed by checkticket. Plus stays disabled
                // until the reply, so a second tap cannot send an overlapping check.
                num++;
                Log.e("syq","zhixingla");
               checkticket(num);
               iv_addplus.setEnabled(false);
                break;
            case R.id.iv_reduce:
                // One ticket is the lower limit. At 1 the method returns before changing num or
                // calling the server.
                if (num == 1) {
                    ToastView.show("最少购买一张");
                    return;
                }
                // The count is lowered before the server confirms it. Minus stays disabled until
                // checkticket's reply re-enables it.
                num--;
            checkticket(num);
               iv_reduce.setEnabled(false);

                break;
            case R.id.btn_create_order:
                String username = et_name.getText().toString();
                String userphone = et_userphone.getText().toString();
                if (TextUtils.isEmpty(username)){
                    ToastView.show("请输入名字");
                    return;
                }
                if (TextUtils.isEmpty(userphone)){
                    ToastView.show("请填写您的联系方式");
                    return;
                }

                // Accepts a submit only if more than 3000 ms have passed since the last accepted
                // one. For example, a second tap 1200 ms after the first is ignored, which keeps a
                // double tap from creating two orders.
                if ((System.currentTimeMillis() - exitTime) > (1000 * 3)) {
                    exitTime = System.currentTimeMillis();
                    buyticket(username,userphone);
                }
                break;
        }
    }
    /**
     * The parameter num shadows the field and holds the requested count. The field is set back to
     * the requested count only on success. A reply whose state is neither 1 nor 0 leaves the
     * pressed button disabled and the field at the requested count.
     */
    private void checkticket(final int num) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).checknum(token,ticketid,num).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                iv_addplus.setEnabled(true);
                iv_reduce.setEnabled(true);
                // The count goes back to the last accepted one, which tv_num shows.
                CreateOrderActivity.this.num=Integer.parseInt(tv_num.getText().toString());

            }

            @Override
            public void onNext(Bean obj) {
                // On success both buttons are enabled again, and the price and count labels move
                // to the requested count.
                if(obj.getState()==1){
                    iv_addplus.setEnabled(true);
                    iv_reduce.setEnabled(true);
                    tv_price.setText(""+num*corseprice);
                    // If the new total exceeds the balance, the WeChat icon's click handler runs,
                    // so the method falls back to 2 and a balance choice no longer stands. For
                    // example, balance 50 with 2 tickets at 30 switches to WeChat.
                    if(balance<num*corseprice){
                        iv_wxpay_select.performClick();
                    }
                    tv_num.setText(""+num);
                    CreateOrderActivity.this.num=num;
                }
                // The click has already changed the field num. If the server rejects the count,
                // the field goes back to the last accepted count, which tv_num and tv_price keep.
                // For example, pressing plus at 2 makes it 3, and a rejection returns it to 2 and
                // leaves plus disabled; a rejected minus leaves plus enabled.
                if(obj.getState()==0){
                    iv_addplus.setEnabled(num<Integer.parseInt(tv_num.getText().toString()));
                    iv_reduce.setEnabled(true);
                    CreateOrderActivity.this.num=Integer.parseInt(tv_num.getText().toString());

                   ToastView.show(obj.getInfo().getMessage());
                }

            }
        });
    }
    /**
     * Group id from the WeChat reply. onResume passes it to the group-booking page.
     */
    private int spellid;
    /*
    * 预订景点
    * */
    private int payorderid;
    /**
     * Set to 1 once a WeChat payment has been requested. onResume navigates only when it is 1.
     */
    private int pay;
    private void buyticket(String username,String userphone) {
        Log.e("syq", paymodle+"****");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // A new order sends null as the order id instead of the -9 marker.
        Integer existingOrderId = (orderid==-9)?null:orderid;
        Log.e("syq", "ticketsId" + ticketid + "\n" +
                "ifBulk=" + ifbulk + "\n" +
                "userName=" + username + "\n" +
                "userPhone=" + userphone + "\n" +
                "ticketsPrice=" + num * corseprice + "\n" +
                "orderId=" + existingOrderId + "\n" +
                "ifPayType=" + paymodle + "\n" +
                "number=" + num);
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // The total sent is computed here from num and corseprice, together with the chosen
        // paymodle and the count.
        api.buytickets(token, ticketid, ifbulk, username, userphone, num * corseprice, existingOrderId, paymodle, num).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PayBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(final PayBean obj) {
                // The branch is picked by the pay type in the reply, not by paymodle. A reply with
                // state 1 and any type other than 1, 2 or 3 leaves the screen as it is.
                if (obj.getState() == 1) {
                    Log.e("syq",obj.getInfo().getIfPayType()+"****");
                    if(obj.getInfo().getIfPayType()==2){
                        Log.e("syq","zhixinglal****wechat");
                        WXPayTool.WXPay wxPay = new WXPayTool.WXPay();

                        wxPay.setNonceStr(obj.getInfo().getNonceStr());
                        wxPay.setPrepayId(obj.getInfo().getPrepayid());
                        wxPay.setSign(obj.getInfo().getSign());
                        wxPay.setAppId(obj.getInfo().getAppId());
                        wxPay.setPartnerId(obj.getInfo().getPartnerid());
                        wxPay.setTimeStamp(obj.getInfo().getTimeStamp());
                        wxPay.setPackageStr(obj.getInfo().getPackageX());
                        // onNext runs on the main thread, so onResume cannot run before this
                        // callback returns. The order id and group id stored after payRequest are
                        // therefore set by the time onResume reads them.
                        pay=1;
                        WXPayTool wxpaytool = new WXPayTool(CreateOrderActivity.this, obj.getInfo().getAppId());
                        wxpaytool.payRequest(wxPay);
                        payorderid=obj.getInfo().getOrderId();
                        spellid=obj.getInfo().getSpellGroupId();
                    }

                    // Alipay reports through the listener, which navigates directly and does not
                    // use pay or onResume.
                    if(obj.getInfo().getIfPayType()==1){
                        Log.e("syq","zhixinglal****alpay");
                        AliPayTool aliPayTool=new AliPayTool(CreateOrderActivity.this);
                        aliPayTool.setOnAliPayResultListener(new AliPayTool.OnAliPayResultListener() {
                            @Override
                            public void onPaySuccess() {
                                ToastView.show("支付成功");
                                if (ifbulk == 1) {
                                    Intent intent = new Intent(CreateOrderActivity.this, QiZiGroupBookingActivity.class);
                                    intent.putExtra("spellid", obj.getInfo().getSpellGroupId());
                                    intent.putExtra("id", ticketid);
                                    intent.putExtra("schoolid", schoolid);
                                    startActivity(intent);
                                    finish();
                                } else {
                            Intent intent = new Intent(CreateOrderActivity.this, QiZiOrderInfoActivity.class);
                            if (orderid != -9) {
                                intent.putExtra("orderid", orderid);
                            } else {
                                intent.putExtra("orderid", obj.getInfo().getOrderId());
                            }
                            intent.putExtra("orderInformation", 3);
                            startActivity(intent);
                            finish();
                        }
                    }

                            @Override
                            public void onPayError(String resultInfo) {
                                // A failed or cancelled Alipay payment still opens the
                                // order-detail page, but without the orderInformation extra and
                                // without the group page, even for a group booking.
                                Intent intent = new Intent(CreateOrderActivity.this, QiZiOrderInfoActivity.class);
                                if (orderid != -9) {
                                    intent.putExtra("orderid", orderid);
                                } else {
                                    intent.putExtra("orderid", obj.getInfo().getOrderId());
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                        // The listener must be set before pay so that the result can reach it.
                        aliPayTool.pay(obj.getInfo().getAliAppPay());
                    }

                    // Type 3 means the server has already taken the money from the balance.
                    // Navigation happens at once, with the group test reversed compared with the
                    // Alipay path: 0 opens details, any other value opens the group page.
                    if(obj.getInfo().getIfPayType()==3){
                        ToastView.show("付款成功~");
                        Log.e("syq","zhixinglal****");
                        if (ifbulk == 0) {
                            Intent intent = new Intent(CreateOrderActivity.this, QiZiOrderInfoActivity.class);
                            if (orderid != -9) {
                                intent.putExtra("orderid", orderid);
                            } else {
                                intent.putExtra("orderid", obj.getInfo().getOrderId());
                            }
                            intent.putExtra("orderInformation", 3);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(CreateOrderActivity.this, QiZiGroupBookingActivity.class);
                            intent.putExtra("id",ticketid);
                            intent.putExtra("spellid",obj.getInfo().getSpellGroupId());
                            intent.putExtra("schoolid",schoolid);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
                // State 0 only shows the server message. The screen stays open, so the user can
                // retry after the three-second throttle.
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                }
                // An expired login clears the session and opens the login screen, whatever the
                // request was.
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(CreateOrderActivity.this);
                }
            }
        });
    }

}
