/*
 * Runs the tuition payment screen for a child's class. initView reads the course id and an
 * optional existing order id from the launching intent and may preselect a payment method;
 * initData loads course, contact and balance details into the views. The pay button sends a
 * payCost request, and the server's reply picks the path: Alipay through its SDK, balance with an
 * immediate jump to order details, or WeChat, whose result is picked up later in onResume through
 * the static URLConstant.wechatpay value. The payment code, balance and course price are shared
 * between the click handler and the request, while pay and payorderid carry WeChat state from the
 * request to onResume.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.OrderInfoActivity;
import com.nordaro.jkc.bean.ChildTuitionBean;
import com.nordaro.jkc.bean.PayBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.pay.AliPayTool;
import com.nordaro.jkc.utils.ImageLoader;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.utils.WXPayTool;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener{


    private ImageButton iv_wxpay_select;
    private ImageButton iv_zfb_select;
    /**
     * Payment code sent to payCost: the click handler uses 2 for WeChat, 1 for Alipay and 3 for
     * balance, so the default 2 matches the WeChat option.
     */
    private int paymodle=2;


    private Button  btn_pay;
    /**
     * Course or child record id from the intent extra "id", or -9 if absent; used by both
     * getchildinfo and payCost.
     */
    private int id;
    /**
     * Existing order id, or -9 when the screen opens for a new payment; paycose turns -9 into
     * null.
     */
    private int orderid;
    /**
     * Time in milliseconds of the last accepted pay click; it starts at 0, so the first click
     * always passes the 3000 ms check.
     */
    private double exitTime;
    private ImageButton iv_yuer_select;
    private RelativeLayout rll_main;
    private TextView tv_children;
    private TextView tv_child_name;
    private TextView tv_class_name;
    private TextView tv_class_type;
    private TextView tv_place_num;
    private TextView tv_totalmoney;
    private TextView et_order_conact_name;
    private TextView et_order_conact_phone_num;
    private TextView tv_money;
    private TextView tv_yuer_money;
    private ImageView iv_child_img;
    private ImageView iv_class_group_img;

    /**
     * Set to 1 only when a WeChat payment is launched, which is the only case onResume acts on.
     */
    private int pay;
    private int payorderid;
    /**
     * Balance and course price both stay 0 until initData succeeds, so before that the balance
     * check in onClick (0 < 0) does not block the balance option.
     */
    private double balance;
    private double corseprice;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    /**
     * Called when the user comes back from the WeChat app, among other times. With pay set to 1, a
     * wechatpay value of 1 or 0 opens the order details for payorderid; only 1 also sets
     * applychildlren. Any other value leaves this screen as it is. finish() stops Back from
     * returning to this payment page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pay==1){//标识为微信支付,查询支付完成回调
            if(URLConstant.wechatpay==1|| URLConstant.wechatpay==0){//支付结束 跳入订单详情页
                if(URLConstant.wechatpay==1){
                    URLConstant.applychildlren=1;
                }
                Intent intent=new Intent(PayOrderActivity.this,OrderInfoActivity.class);
                intent.putExtra("orderid",payorderid);
                intent.putExtra("orderInformation",2);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("缴纳学费");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        //支付方式选择
        iv_wxpay_select=findViewById(R.id.iv_wxpay_select) ;
        iv_zfb_select=findViewById(R.id.iv_zfb_select);
        iv_yuer_select=findViewById(R.id.iv_yuer_select);


        Intent intent=getIntent();
        // -9 is the "missing" value for both extras, and the rest of the class checks orderid
        // against it.
        id=intent.getIntExtra("id",-9);
        orderid=intent.getIntExtra("orderid",-9);
        Log.e("syq",orderid+"****");
        // The intent's "paymodel" is applied only when paying an existing order. Code 4 is
        // remapped to 2 and shows WeChat as chosen, 1 shows Alipay, and any other value is kept as
        // paymodle while the balance icon is shown as chosen. In each branch the chosen option
        // gets xzzv_011 and the other two get xzzv_013.
        if (orderid!=-9){
            paymodle=intent.getIntExtra("paymodel",2);
            Log.e("syq",paymodle+"----");
            if (paymodle==4){
                paymodle=2;
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
            }else if (paymodle==1){
                iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
            }else{
                iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
            }
        }



        rll_main=findViewById(R.id.rll_main);
        et_order_conact_name = findViewById(R.id.et_order_conact_name);
        et_order_conact_phone_num = findViewById(R.id.et_order_conact_phone_num);
        tv_children = findViewById(R.id.tv_children);
        tv_child_name = findViewById(R.id.tv_child_name);
        tv_class_name = findViewById(R.id.tv_class_name);
        tv_class_type = findViewById(R.id.tv_class_type);
        tv_place_num = findViewById(R.id.tv_place_num);
        tv_money = findViewById(R.id.tv_money);
        tv_totalmoney=findViewById(R.id.tv_totalmoney);
        tv_yuer_money=findViewById(R.id.tv_yuer_money);

        btn_pay=findViewById(R.id.btn_pay);

        iv_child_img = findViewById(R.id.iv_child_img);
        iv_class_group_img = findViewById(R.id.iv_class_group_img);

        // All four clicks go to this activity's onClick, which switches on the view id.
        iv_wxpay_select.setOnClickListener(this);
        iv_zfb_select.setOnClickListener(this);
        iv_yuer_select.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

    }

    /**
     * Loads the course details with the stored token, running the request on the io scheduler and
     * delivering the result on the main thread so views can be updated. onError and state 0 both
     * hide rll_main, state 1 fills and shows it, and a state equal to URLConstant.login logs the
     * user out and opens login.
     */
    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        api.getchildinfo(token,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChildTuitionBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("服务器出了小差");
                        rll_main.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNext(ChildTuitionBean obj) {
                        if (obj.getState()==1){
                            rll_main.setVisibility(View.VISIBLE);
                            tv_totalmoney.setText("￥"+obj.getInfo().getCoursePrice());
                            tv_money.setText(obj.getInfo().getCoursePrice()+"");
                            ImageLoader.LoaderImg(PayOrderActivity.this,obj.getInfo().getSchoolPicture()).into(iv_child_img);
                            ImageLoader.LoaderImg(PayOrderActivity.this,obj.getInfo().getClassPicture()).into(iv_class_group_img);
                            et_order_conact_name.setText(obj.getInfo().getUserName());
                            et_order_conact_phone_num.setText(obj.getInfo().getUserPhone());
                            tv_class_type.setText(obj.getInfo().getClassType());
                            tv_class_name.setText(obj.getInfo().getClassName());
                            tv_place_num.setText("剩余名额："+obj.getInfo().getRemainingPlaces());
                            tv_children.setText(obj.getInfo().getBabyName());
                            tv_child_name.setText(obj.getInfo().getSchoolName());
                            tv_yuer_money.setText("￥"+obj.getInfo().getBalance());
                            // Kept for the balance check in onClick, which compares these two
                            // numbers.
                            balance=obj.getInfo().getBalance();
                            corseprice=obj.getInfo().getCoursePrice();
                        }
                        if(obj.getState()==0){
                            rll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if(obj.getState()== URLConstant.login){
                            loginout();
                            startlogin(PayOrderActivity.this);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay: //去支付
                    // Accepts a pay click only if more than 3000 ms have passed since the last
                    // accepted one. For example, taps at t and t+2000 send one request, while a
                    // tap at t+3500 sends a second. exitTime is updated before the request, so a
                    // quick double tap cannot start two requests.
                    if (System.currentTimeMillis() - exitTime > 3000){
                        exitTime = System.currentTimeMillis();
                        paycose();
                    }
                    break;
            case R.id.iv_wxpay_select: //微信
                  paymodle=2;
                  iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                  iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                  iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                break;
            case R.id.iv_zfb_select://支付宝
                paymodle=1;
                iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                break;
            case R.id.iv_yuer_select://余额支付
                // If the balance is below the course price, break leaves paymodle and the icons
                // unchanged. For example, balance 50 with price 80 is refused.
                if (balance<corseprice){
                    ToastView.show("余额不足 不能选择该方式支付");
                    break;
                }
                paymodle=3;
                iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                break;
            default:break;
        }

    }

    //缴纳学费支付
    private void paycose() {
        // Sends the chosen payment code for course id with either null or the existing order id,
        // then acts on the reply's own pay type rather than on paymodle.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq",id+"");
        Integer existingOrderId;
        // The -9 marker is never sent; a new payment sends null instead.
        if (orderid==-9){
            existingOrderId=null;
        }else{
            existingOrderId=orderid;
        }
        Log.e("syq",id+"\n"+paymodle+"\n"+existingOrderId);
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        api.payCost(token,id,existingOrderId,paymodle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are only logged. The screen stays as it is, and another pay attempt
                    // must wait out the 3000 ms window.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(final PayBean obj) {
                        if (obj.getState()==1){
                            // The SDK is started with the server-built order string before the
                            // result listener is attached. Both success and error open order
                            // details with orderInformation 2, but only success sets
                            // applychildlren. This screen is not finished on either path.
                            if (obj.getInfo().getIfPayType()==1){//支付宝
                                AliPayTool alpay=new AliPayTool(PayOrderActivity.this);
                                alpay.pay(obj.getInfo().getAliAppPay());
                                alpay.setOnAliPayResultListener(new AliPayTool.OnAliPayResultListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        URLConstant.applychildlren=1;
                                        Intent intent=new Intent(PayOrderActivity.this,OrderInfoActivity.class);
                                        intent.putExtra("orderid",obj.getInfo().getOrderId());
                                        intent.putExtra("orderInformation",2);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onPayError(String resultInfo) {
                                   Intent intent=new Intent(PayOrderActivity.this,OrderInfoActivity.class);
                                   intent.putExtra("orderid",obj.getInfo().getOrderId());
                                   intent.putExtra("orderInformation",2);
                                   startActivity(intent);
                                    }
                                });
                            }
                            // The balance was charged on the server side, so order details open at
                            // once. A reply orderId of 0 is replaced by this screen's orderid,
                            // which can itself be -9 for a new payment. "finsh" is set to 1 and
                            // this activity is finished.
                            if (obj.getInfo().getIfPayType()==3){//余额
                                Intent intent=new Intent(PayOrderActivity.this,OrderInfoActivity.class);
                                if (obj.getInfo().getOrderId()==0){
                                    obj.getInfo().setOrderId(orderid);
                                }
                                URLConstant.applychildlren=1;
                                intent.putExtra("orderid",obj.getInfo().getOrderId());
                                intent.putExtra("finsh",1);
                                intent.putExtra("orderInformation",2);
                                startActivity(intent);
                                finish();
                            }
                            // Builds the WeChat request from the server's signed fields and sets
                            // pay to 1 so onResume checks the result on return. payorderid is set
                            // on the main thread inside this callback, which finishes before the
                            // activity can resume, so onResume sees the right order id.
                            if (obj.getInfo().getIfPayType()==2){//微信
                                WXPayTool.WXPay wxpay=new WXPayTool.WXPay();
                                wxpay.setNonceStr(obj.getInfo().getNonceStr());
                                wxpay.setPrepayId(obj.getInfo().getPrepayid());
                                wxpay.setSign(obj.getInfo().getSign());
                                wxpay.setAppId(obj.getInfo().getAppId());
                                wxpay.setPartnerId(obj.getInfo().getPartnerid());
                                wxpay.setTimeStamp(obj.getInfo().getTimeStamp());
                                wxpay.setPackageStr(obj.getInfo().getPackageX());
                                pay=1;
                                WXPayTool wxpaytool=new WXPayTool(PayOrderActivity.this,obj.getInfo().getAppId());
                                wxpaytool.payRequest(wxpay);
                                payorderid=obj.getInfo().getOrderId();
                            }
                        }
                        // The state checks are separate ifs: state 0 shows the server message, and
                        // the login state clears the session and opens the login screen.
                        if (obj.getState()==0){
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if(obj.getState()==URLConstant.login){
                            loginout();
                            startlogin(PayOrderActivity.this);
                        }
                    }
                });
    }
}
