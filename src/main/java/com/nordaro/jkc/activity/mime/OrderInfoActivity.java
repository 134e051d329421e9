/*
 * Shows the details of one order and lets the user pay for it, ask for a refund, open the store's
 * page or call the store. initView reads the order id and the "orderInformation" extra and binds
 * the views. initData then sends these with the saved token to getOrderDetail. Its main-thread
 * callback fills the views and stores the values that onClick needs later, such as the order
 * state, school type, payment mode and contact data. The screen reloads through initData when it
 * restarts or gets result code 88. A login-state reply logs out and starts login, and cancelling
 * that login closes the screen.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.corse.CorsePayActivity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.qinzichuyou.PayOrderActivity;
import com.nordaro.jkc.activity.schooldymic.ChildGantenActivity;
import com.nordaro.jkc.bean.OrderDeatilBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_store_name, tv_order_state, tv_money, tv_groupbooking, tv_conact_name, tv_conact_number, tv_ordernumber_detail, tv_crteate_time, tv_class_begin_time_text, tv_shop_name, tv_corse_open_time, tv_corse_end_time, tv_shop_money, tv_paytime_detail, tv_wxnumber, tv_paytime, tv_refund, tv_child_name;
    private RelativeLayout rll_conatcat_store, rll_refund;
    private ImageView iv_store_img, iv_shop_img;
    private String phone;
    private int orderstate;
    private int schooltype;
    private int schoolId;
    private int paymodel;
    private TextView wx_oderinfo;
    private int courseReleaseId,ifbulk;
    private int babyid,officid;
    private int spellid;
    private String userphone,userconact,childname;
    private int orderInformation;
    private int orderid;

    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new ids; nothing is reloaded here, so the next initData call is what
        // uses them. -9 stands in when an extra is missing.
        orderid=intent.getIntExtra("orderid", -9);
        orderInformation=intent.getIntExtra("orderInformation", -9);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the order each time the screen returns from the background, so a payment or
        // refund done on another screen shows up here.
        initData();
    }

    protected void initView() {
        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the shared static flag on URLConstant to 2 each time this screen is built.
        URLConstant.wechatpay=2;
        // Title "Order details".
        tv_title.setText("订单详情");
        Intent intent=getIntent();
        orderid=intent.getIntExtra("orderid", -9);
        orderInformation=intent.getIntExtra("orderInformation", -9);
        RelativeLayout rll_order_bottom=findViewById(R.id.rll_order_bottom);
        // The bottom bar is hidden and this class never shows it again.
        rll_order_bottom.setVisibility(View.GONE);
        tv_conact_name=findViewById(R.id.tv_conact_name);
        tv_conact_number=findViewById(R.id.tv_conact_number);
        tv_child_name=findViewById(R.id.tv_child_name);
        tv_ordernumber_detail=findViewById(R.id.tv_ordernumber_detail);
        wx_oderinfo=findViewById(R.id.wx_oderinfo);
        tv_crteate_time=findViewById(R.id.tv_crteate_time);
        tv_class_begin_time_text=findViewById(R.id.tv_class_begin_time_text);
        tv_paytime_detail=findViewById(R.id.tv_paytime_detail);
        rll_conatcat_store=findViewById(R.id.rll_conatcat_store);
        rll_refund=findViewById(R.id.rll_refund);
        iv_store_img=findViewById(R.id.iv_store_img);
        iv_shop_img=findViewById(R.id.iv_shop_img);
        tv_store_name=findViewById(R.id.tv_store_name);
        tv_order_state=findViewById(R.id.tv_order_state);
        tv_money=findViewById(R.id.tv_money);
        tv_groupbooking=findViewById(R.id.tv_groupbooking);
        tv_shop_name=findViewById(R.id.tv_shop_name);
        tv_corse_open_time=findViewById(R.id.tv_corse_open_time);
        tv_corse_end_time=findViewById(R.id.tv_corse_end_time);
        tv_shop_money=findViewById(R.id.tv_shop_money);
        tv_wxnumber=findViewById(R.id.tv_wxnumber);
        rll_conatcat_store.setOnClickListener(this);
        rll_refund.setOnClickListener(this);
        tv_refund=findViewById(R.id.tv_refund);
        tv_paytime=findViewById(R.id.tv_paytime);
    }

    @Override
    protected void initData() {
        // The token comes from saved preferences and goes with every request; a reply whose state
        // equals URLConstant.login leads to logout below.
        String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq",token+"\n"+orderid);
        // The network call runs on an IO thread and the result is delivered on the main thread,
        // because onNext touches views directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getOrderDetail(token,orderid,orderInformation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDeatilBean>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq",String.valueOf(e.getMessage()));
                        // Failures are only logged and shown as a "network error, try again later"
                        // toast; the views keep whatever they showed before.
                        ToastView.show("网络异常，请稍后重试");
                    }
                    @Override
                    public void onNext(OrderDeatilBean obj) {
                        // Views are filled only when state is 1. A state of 0 does nothing.
                        if (obj.getState()==1){
                            tv_conact_name.setText(obj.getInfo().getUserName());
                            tv_conact_number.setText(obj.getInfo().getUserPhone());
                            tv_child_name.setText(obj.getInfo().getBabyName());
                            Glide.with(OrderInfoActivity.this).load(obj.getInfo().getSchoolPicture()).into(iv_store_img);
                            Glide.with(OrderInfoActivity.this).load(obj.getInfo().getClassPicture()).into(iv_shop_img);
                            // The group-buying tag is shown for any ifBulk value other than 0.
                            if (obj.getInfo().getIfBulk() == 0) {
                                tv_groupbooking.setVisibility(View.GONE);
                            } else {
                                tv_groupbooking.setVisibility(View.VISIBLE);
                            }
                            orderstate=obj.getInfo().getOrderState();
                            // Maps the order state to its label. 1 is awaiting payment: the action
                            // button reads "go pay", the time row shows the payment deadline, and
                            // the transaction-number row is hidden. States 3, 4, 5 and any value
                            // above 6 show the pay time. Views hidden in one branch are never made
                            // visible again in this method, so a reload after a state change keeps
                            // them hidden.
                            if (orderstate==1){
                                tv_order_state.setText("待支付");
                                tv_refund.setText("去支付");
                                tv_paytime.setText("交易截止时间:");
                                tv_paytime_detail.setText(obj.getInfo().getDeadlineForPayment());
                                Log.e("syq",String.valueOf(obj.getInfo().getThirdpartyNumber()));
                                tv_wxnumber.setVisibility(View.GONE);
                                wx_oderinfo.setVisibility(View.GONE);
                            } else if(orderstate==2){
                                // State 2, "awaiting sharing", changes only the label and leaves
                                // the time row as it was.
                                tv_order_state.setText("待分享");
                            }else if (orderstate==3){
                                tv_order_state.setText("待开课");
                                tv_paytime_detail.setText(obj.getInfo().getPayTime());
                            } else if(orderstate==4){
                                tv_order_state.setText("已开课");
                                tv_paytime_detail.setText(obj.getInfo().getPayTime());
                            }else if (orderstate==5){
                                tv_order_state.setText("已完成");
                                tv_paytime_detail.setText(obj.getInfo().getPayTime());
                            }else if (orderstate==6) {
                                // State 6 (cancelled) hides both the transaction-number row and
                                // the time row.
                                tv_order_state.setText("交易已取消");
                                tv_wxnumber.setVisibility(View.GONE);
                                wx_oderinfo.setVisibility(View.GONE);
                                tv_paytime.setVisibility(View.GONE);
                                tv_paytime_detail.setVisibility(View.GONE);
                            }else {
                                // Every state not matched above, including 0 and negatives, is
                                // shown as "refunded".
                                tv_order_state.setText("已退款");
                                tv_paytime_detail.setText(obj.getInfo().getPayTime());
                            }
                            schooltype = obj.getInfo().getSchoolType();
                            schoolId = obj.getInfo().getSchoolId();
                            tv_store_name.setText(obj.getInfo().getSchoolName());
                            // The store-name click handler is attached only after a successful
                            // load, so before then tapping the name does nothing.
                            tv_store_name.setOnClickListener(OrderInfoActivity.this);
                            tv_shop_name.setText(obj.getInfo().getClassName());
                            tv_corse_open_time.setText(obj.getInfo().getStartTime());
                            tv_corse_end_time.setText(obj.getInfo().getEndTime());
                            // The same price fills both views. Only the top one gets the ￥ prefix;
                            // the + "" turns the number into text.
                            tv_shop_money.setText(obj.getInfo().getOrderItemPrice() + "");
                            tv_money.setText("￥"+obj.getInfo().getOrderItemPrice() + "");
                            tv_ordernumber_detail.setText(obj.getInfo().getOrderNumber());

                            paymodel=obj.getInfo().getOrderPayment();
                            // Payment mode 2 is labelled as a WeChat transaction number and 1 as
                            // an Alipay one. Any other mode hides the row.
                            if (paymodel==2){
                                tv_wxnumber.setText("微信交易号:");
                                wx_oderinfo.setText(obj.getInfo().getThirdpartyNumber());
                            }else if (paymodel==1){
                                tv_wxnumber.setText("支付宝交易号:");
                                wx_oderinfo.setText(obj.getInfo().getThirdpartyNumber());
                            }else {
                                tv_wxnumber.setVisibility(View.GONE);
                                wx_oderinfo.setVisibility(View.GONE);
                            }
                            tv_crteate_time.setText(obj.getInfo().getOrderTime());
                            tv_class_begin_time_text.setText(obj.getInfo().getStartTime());
                            // The fields below are kept for onClick. They hold their defaults (0
                            // or null) until a reply with state 1 arrives.
                            phone = obj.getInfo().getSchoolPhone();
                            courseReleaseId=obj.getInfo().getCourseReleaseId();
                            ifbulk=obj.getInfo().getIfBulk();
                            spellid=obj.getInfo().getSpellGroupId();
                            userphone=obj.getInfo().getUserPhone();
                            userconact=obj.getInfo().getUserName();
                            childname=obj.getInfo().getBabyName();
                            babyid=obj.getInfo().getBabyId();
                            officid=obj.getInfo().getOfficialassistantId();
                        }
                    if(obj.getState()==0){}
                    // The logout check is separate from the state-1 branch, so it runs only when
                    // the state equals URLConstant.login.
                    if (obj.getState() == URLConstant.login){
                        loginout();
                        startlogin(OrderInfoActivity.this);
                    }
            }});
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_store_name:
                // School type 1 opens OrginMainActivity under the key "id". Every other type opens
                // ChildGantenActivity under "schoolid".
                if (schooltype==1){
                    Intent intent=new Intent(OrderInfoActivity.this, OrginMainActivity.class);
                    intent.putExtra("id",schoolId);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(OrderInfoActivity.this,ChildGantenActivity.class);
                    intent.putExtra("schoolid",schoolId);
                    startActivity(intent);
                }
                break;
            case R.id.rll_conatcat_store:
                // Shows a "contact merchant" dialog with the stored phone. Confirming uses
                // ACTION_DIAL, which opens the dialer with the number filled in but does not place
                // the call.
                new FRDialog.MDBuilder(OrderInfoActivity.this)
                        .setTitle("联系商家    ")
                        .setMessage(phone)
                        .setNegativeContentAndListener("取消", null)
                        .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                Intent dialintent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                dialintent.setData(data);
                                startActivity(dialintent);
                                return true;
                            }
                        })
                        .show();
                break;
            case R.id.rll_refund:
                // The branch is picked by the button's current label, not by the order state. The
                // only label this code sets is "go pay", for state 1, so "apply for refund" can
                // only come from text the view already held.
                if (tv_refund.getText().toString().equals("申请退款")) {
                    // A refund is allowed only while the class has not started (state 3), and not
                    // for school type 2, which gets a "cannot be refunded" dialog. Any other state
                    // shows a toast.
                    if (orderstate==3) {
                        if (schooltype == 2) {
                            new FRDialog.MDBuilder(OrderInfoActivity.this)
                                    .setMessage("该商品无法退款")
                                    .setTitle("提示")
                                    .setNegativeContentAndListener("确定", null)
                                    .show();
                        } else {
                            Intent intent = new Intent(OrderInfoActivity.this, ApplyForRefundActivity.class);
                            intent.putExtra("paymodel", paymodel);
                            intent.putExtra("orderid", orderid);
                            startActivity(intent);
                        }
                    }else {
                        ToastView.show("该商品不能退款");
                    }
                }else {
                    // Payment goes down two paths. School type 1 sends the course, group and child
                    // details to CorsePayActivity. Any other type sends the assistant id, the
                    // order id and the payment mode to PayOrderActivity.
                    if (schooltype==1){
                        Intent intent=new Intent(this,CorsePayActivity.class);
                        intent.putExtra("courseReleaseId",courseReleaseId);
                        intent.putExtra("orderid",orderid);
                        intent.putExtra("ifBulk",ifbulk);
                        intent.putExtra("spellid",spellid);
                        intent.putExtra("babyid",babyid);
                        intent.putExtra("userphone",userphone);
                        intent.putExtra("username",userconact);
                        intent.putExtra("babyname",childname);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, PayOrderActivity.class);
                        intent.putExtra("id",officid);
                        intent.putExtra("orderid",orderid);
                        intent.putExtra("paymodel",paymodel);
                        startActivity(intent);
                    }
                }
                break;
        }
    }
    /**
     * startActivity is used rather than startActivityForResult for the screens opened here, so
     * these results only come from whatever else this activity started that way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 from any request triggers a reload.
        if (resultCode==88){
            initData();
        }
        // Cancelling the login screen closes this one, since the order cannot be loaded without a
        // valid token.
        if (requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
