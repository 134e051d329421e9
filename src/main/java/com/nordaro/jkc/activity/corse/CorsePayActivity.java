/*
 * Confirms and pays for a course order, either a new one or an existing order reopened through an
 * "orderid" extra. initView reads the launch extras, using -9 to mean an extra is absent. initData
 * loads the school, class, price and balance from the server. The pay button checks the contact
 * fields and the child, then judhgeChidrencoincide checks with the server before paymethod submits
 * the order. The server's ifPayType then picks WeChat, Alipay or balance payment, and each path
 * ends by opening GroupBookingActivity for a group purchase (ifbulk 1) or OrderInfoActivity, then
 * finishing this screen.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.OrderInfoActivity;
import com.nordaro.jkc.activity.mime.RelevanceChildrenActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.OrderInfoBean;
import com.nordaro.jkc.bean.PayBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.pay.AliPayTool;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.utils.WXPayTool;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is the click listener for the back button, the pay button, the child row and the
 * three payment icons, and onClick dispatches on the view id.
 */
public class CorsePayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_store_img;
    private TextView tv_store_name;
    private TextView tv_yuer_money;
    private TextView tv_children;
    /**
     * Hidden when loading the order info fails or the server answers with state 0, so the form
     * cannot be used without that data.
     */
    private LinearLayout ll_main;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_corse_pay;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("syq","onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("syq","onReStart");
    }

    private EditText et_order_conact_name;
    private EditText et_order_conact_phone_num;
    private ImageView iv_shop_img;

    private TextView tv_shop_name;
    private TextView tv_corse_open_time;
    private TextView tv_corse_end_time;
    private TextView tv_shop_money;

    private RelativeLayout rll_select_child;

    private TextView tv_totalmoney;

    private Button btn_pay;
    /**
     * Course release id from the "courseReleaseId" extra, sent to getOrderInfo, judgeCorseBuy and
     * payCorse.
     */
    private int id;

    /**
     * Stays -9 unless an "orderid" extra is given. Any other value puts the screen in
     * existing-order mode: the payment mode is preselected, the contact and child fields are
     * locked, and payCorse receives this id instead of null.
     */
    private int orderid;
    /**
     * Read from "ifBulk". The value 1 sends every success path to GroupBookingActivity, and any
     * other value sends it to OrderInfoActivity.
     */
    private int ifbulk;
    /**
     * The chosen child; 0 means none, and the pay button then stops with a toast. It is set from
     * the "babyid" extra (default 0) in existing-order mode, or from the child picker's result.
     */
    private int chuldrenId;
    /**
     * An Integer taken from the order-info response and passed to payCorse as it is; it holds null
     * until that response has arrived.
     */
    private Integer conactid;
    private int orginId;

    private ImageView iv_wxpay_select;
    private ImageView iv_zfb_select;
    private ImageView iv_yuer_select;
    /**
     * Filled from the order-info response, this is compared with courseMoney when the balance
     * option is tapped.
     */
    private double balance;

    /**
     * Payment mode sent to payCorse as ifPayType: 2 is the default and WeChat, 1 is Alipay, and 3
     * is the balance, following the icon click handlers.
     */
    private int paymodle =2;
    private double courseMoney;

    /**
     * On first display pay is still 0, so nothing happens. Once paymethod's WeChat branch sets pay
     * to 1, the next resume opens a result screen and finishes this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(pay==1){
            // When URLConstant.wechatpay is 1, a group purchase opens GroupBookingActivity with
            // spellid and corseid; every other case opens OrderInfoActivity for payorderid.
            if(URLConstant.wechatpay==1){
              if (ifbulk==1){
                  Intent intent = new Intent(this, GroupBookingActivity.class);
                  intent.putExtra("groupspellId",spellid);
                  intent.putExtra("corseid",corseid);
                  startActivity(intent);
                  finish();
              }else {

                  Intent intent = new Intent(this, OrderInfoActivity.class);
                  intent.putExtra("orderid", payorderid);
                  Log.e("syq",payorderid+"******");
                  intent.putExtra("finsh", 1);
                  intent.putExtra("orderInformation", 1);
                  startActivity(intent);
                  finish();
              }
            }else{
                Intent intent = new Intent(this, OrderInfoActivity.class);
                intent.putExtra("orderid", payorderid);
                intent.putExtra("orderInformation", 1);
                intent.putExtra("finsh", 1);
                startActivity(intent);
                finish();
            }

        }
    }
    /**
     * Set to 1 only in paymethod's WeChat branch; onResume reads it.
     */
    private int pay;

    @Override
    protected void initView() {
                inittitlebar();
                tv_title.setText("确认订单");
                back.setOnClickListener(this);

                // Each int extra defaults to -9, which the rest of the class treats as "not
                // supplied".
                Intent intent = getIntent();
                id = intent.getIntExtra("courseReleaseId",-9);
                ifbulk = intent.getIntExtra("ifBulk",-9);
                spellid = intent.getIntExtra("spellid",-9);
                orderid = intent.getIntExtra("orderid",-9);
                corseid = intent.getIntExtra("corseid",-9);

                ll_main = findViewById(R.id.ll_main);

                iv_wxpay_select = findViewById(R.id.iv_wxpay_select);
                iv_zfb_select = findViewById(R.id.iv_zfb_select);
                iv_yuer_select = findViewById(R.id.iv_yuer_select);

                if (orderid!=-9){
                    paymodle = intent.getIntExtra("paymodel",4);
                    Log.e("syq", paymodle+"----");
                    // 4 is the missing-extra default and, like 2, selects WeChat. 1 selects Alipay
                    // and any other value the balance.
                    if (paymodle==4||paymodle==2){
                        // Rewriting 4 to 2 means payCorse gets the same value as it does after a
                        // tap on the WeChat icon.
                        paymodle =2;
                        iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                        iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                        iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                    }else if (paymodle==1){
                        iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                        iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                        iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                    }else {
                        // This branch leaves paymodle as it came from the intent, so a value such
                        // as 3 is sent unchanged.
                        iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                        iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                        iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                    }
                }

                iv_wxpay_select.setOnClickListener(this);
                iv_zfb_select.setOnClickListener(this);
                iv_yuer_select.setOnClickListener(this);


                iv_store_img = findViewById(R.id.iv_store_img);
                tv_store_name = findViewById(R.id.tv_store_name);
                tv_yuer_money = findViewById(R.id.tv_yuer_money);
                tv_children = findViewById(R.id.tv_children);
                et_order_conact_name = findViewById(R.id.et_order_conact_name);
                et_order_conact_phone_num = findViewById(R.id.et_order_conact_phone_num);
                iv_shop_img = findViewById(R.id.iv_shop_img);
                tv_shop_name = findViewById(R.id.tv_shop_name);
                tv_corse_open_time = findViewById(R.id.tv_corse_open_time);
                tv_corse_end_time = findViewById(R.id.tv_corse_end_time);
                 TextView tv_corse_end= findViewById(R.id.tv_corse_end);
                // Only the start time is shown; the end-time text and its label stay hidden and
                // are never filled.
                tv_corse_end_time.setVisibility(View.GONE);
                tv_corse_end.setVisibility(View.GONE);

                tv_shop_money = findViewById(R.id.tv_shop_money);
                rll_select_child = findViewById(R.id.rll_select_child);
                rll_select_child.setOnClickListener(this);

                tv_totalmoney = findViewById(R.id.tv_totalmoney);

        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        limitsEditEnter(et_order_conact_name);

        // In existing-order mode the contact name, phone and child come from the extras and are
        // disabled, so payCorse resubmits the order with the same person and child.
        if (orderid!=-9){
            String conactname = intent.getStringExtra("username");
            String babyname = intent.getStringExtra("babyname");
            chuldrenId = intent.getIntExtra("babyid",0);
            String userphone = intent.getStringExtra("userphone");

            tv_children.setText(babyname);
            tv_children.setEnabled(false);
            et_order_conact_name.setText(conactname);
            et_order_conact_name.setEnabled(false);
            et_order_conact_name.setFocusable(false);
            et_order_conact_phone_num.setText(userphone);
            et_order_conact_phone_num.setEnabled(false);
            et_order_conact_phone_num.setFocusable(false);
            // Disabling the row blocks the child picker, because a click on this row is the only
            // way onClick opens RelevanceChildrenActivity.
            rll_select_child.setEnabled(false);

        }

    }

    @Override
    protected void initData() {

        // The token comes from shared preferences. The request runs on the io scheduler and its
        // callbacks run on the main thread, so they can touch views directly.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getOrderInfo(token,id,ifbulk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderInfoBean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is dismissed only on normal completion; onError just
                        // logs and hides the form.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq",String.valueOf(e.getMessage()));
                        ll_main.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(OrderInfoBean obj) {
                        // State 1 fills the views. The price is shown twice: without a symbol in
                        // the item row and with ￥ as the total. The balance, price, contact id and
                        // school id are stored because the balance check and payCorse need them
                        // later.
                        if (obj.getState()==1){
                                Glide.with(CorsePayActivity.this)
                                        .load(obj.getInfo().getSchoolPicture())
                                        .crossFade()
                                        .into(iv_store_img);
                                Glide.with(CorsePayActivity.this)
                                        .load(obj.getInfo().getClassPicture())
                                        .crossFade()
                                        .into(iv_shop_img);
                                tv_corse_open_time.setText(obj.getInfo().getStartTime());
                                tv_store_name.setText(obj.getInfo().getSchoolName());
                                tv_shop_name.setText(obj.getInfo().getClassName());
                                tv_shop_money.setText(""+obj.getInfo().getCoursePrice());
                                tv_yuer_money.setText("￥"+obj.getInfo().getBalance());
                                balance = obj.getInfo().getBalance();
                                courseMoney = obj.getInfo().getCoursePrice();
                                tv_totalmoney.setText("￥"+obj.getInfo().getCoursePrice());
                                conactid = obj.getInfo().getContactId();
                                orginId = obj.getInfo().getSchoolId();
                                Log.e("syq","orginId ="+orginId);
                                Log.e("syq","id="+id);
                        }

                        // State 0 hides the form and shows the server's message as a toast.
                        if (obj.getState()==0){
                            ll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // A state equal to URLConstant.login logs the user out and opens the login
                        // screen.
                        if (obj.getState()==URLConstant.login) {
                            loginout();
                            startlogin(CorsePayActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                {
                    String conanctname = et_order_conact_name.getText().toString();
                    String conactphonenum = et_order_conact_phone_num.getText().toString();
                    // Both contact fields must be non-empty and a child must be chosen before the
                    // server is asked anything. For example, a filled name and phone with
                    // chuldrenId 0 only show the child toast.
                    if (!TextUtils.isEmpty(conanctname)&&!TextUtils.isEmpty(conactphonenum)){
                        if (chuldrenId==0){
                            ToastView.show("请选择子女~~");
                            return;
                        }
                        judhgeChidrencoincide();

                    }else{
                        ToastView.show("请输入联系人的姓名或电话号码");
                        return;
                    }
                }
                break;
            case R.id.rll_select_child:
                {
                    Intent childrenIntent = new Intent(this,RelevanceChildrenActivity.class);
                    childrenIntent.putExtra("for",1);
                    // Request code 44; onActivityResult takes the child only when this code comes
                    // back with result 99.
                    startActivityForResult(childrenIntent,44);
                }
                break;
            case R.id.iv_wxpay_select:
                {
                    paymodle =2;
                    iv_wxpay_select.setImageResource(R.mipmap.xzzv_011);
                    iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                    iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                }
                break;
            case R.id.iv_zfb_select:
                {
                    paymodle = 1;
                    iv_zfb_select.setImageResource(R.mipmap.xzzv_011);
                    iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                    iv_yuer_select.setImageResource(R.mipmap.xzzv_013);
                }
                break;
            case R.id.iv_yuer_select:
                {
                    // The balance must cover the course price. For example, a balance of 50.0
                    // against a price of 80.0 shows the toast and returns, so paymodle and the
                    // icons stay as they were.
                    if(balance<courseMoney){
                        ToastView.show("余额不足 不能选择该方式支付");
                         return;
                    }
                    // The chosen option gets the 011 image and the other two get 013, the same
                    // pattern the other payment icons use.
                    paymodle =3;
                    iv_yuer_select.setImageResource(R.mipmap.xzzv_011);
                    iv_wxpay_select.setImageResource(R.mipmap.xzzv_013);
                    iv_zfb_select.setImageResource(R.mipmap.xzzv_013);
                }
                break;
            case  R.id.iv_back:
                {
                    finish();
                }
                break;
            default:
                break;


        }
    }

    /**
     * Shows a progress dialog, then sends the child and the course release to judgeCorseBuy. State
     * 1 calls paymethod at once. State 0 with ifTimeConflict 1 asks the user, and only "是"
     * continues to paymethod. State 0 without a conflict just logs the message, so nothing is
     * paid.
     */
    private void judhgeChidrencoincide() {
        showProgressDialog("正在提交");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .judgeCorseBuy(token,chuldrenId,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("syqerro",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState()==1){
                            //没时间冲突 直接调取支付
                            paymethod();
                        }
                        if (obj.getState()==0){
                            Log.e("syq",obj.getInfo().getMessage());
                            if (obj.getInfo().getIfTimeConflict()==1){
                                new FRDialog.MDBuilder(CorsePayActivity.this)
                                        .setTitle("您该子女已购买的课程上课时间和此课程有冲突！")
                                        .setMessage("是否继续购买")
                                        .setNegativeContentAndListener("否",null)
                                        .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                            @Override
                                            public boolean onDialogClick(View v) {
                                                paymethod();
                                                return true;
                                            }
                                        }).show();

                            }
                        }
                        // Unlike initData, a login state here takes no action.
                        if (obj.getState()==URLConstant.login){
                            //todo  跳转到重新登录
                        }

                    }
                });
    }

    /**
     * The order id from the WeChat response; onResume reads it when it opens OrderInfoActivity.
     */
    public int payorderid;
    /**
     * Reads the contact fields again and turns the -9 sentinels for spellid and orderid into null
     * before calling payCorse. For example, a new order with no group sends both orderId and
     * spellGroupId as null.
     */
    private void paymethod() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String username = et_order_conact_name.getText().toString();
        String phone = et_order_conact_phone_num.getText().toString();
        Integer groupId;
        if (spellid==-9){
            groupId =null;
        }else {
            groupId =spellid;
        }
        Integer orderide;
        if (orderid ==-9){
            orderide =null;
        }else {
            orderide =orderid;
        }
        Log.e("syq","courseReleaseId="+id+ "\nifBulk="+ifbulk+ "\nuserName="+username+ "\nuserPhone="+
                phone+ "\ncoursePrice="+courseMoney+ "\norderId="+orderide+ "\nspellGroupId="+groupId+ "\nifPayType="+paymodle+ "\nbabyId="+chuldrenId+
                "\ncontactId="+conactid+"\nschoolId="+orginId);
        // The branch below follows the ifPayType in the response, not the local paymodle.
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .payCorse(token,id,ifbulk,username,phone,courseMoney,orderide,groupId,paymodle,chuldrenId, conactid,orginId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syqerro",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(PayBean obj) {
                        if (obj.getState()==1){
                           // The group id from the server replaces the one from the intent, so
                           // GroupBookingActivity receives the group this payment belongs to.
                           spellid = obj.getInfo().getSpellGroupId();
                            if(obj.getInfo().getIfPayType()==2) {
                                WXPayTool.WXPay wxPay = new WXPayTool.WXPay();
                                wxPay.setNonceStr(obj.getInfo().getNonceStr());
                                wxPay.setPrepayId(obj.getInfo().getPrepayid());
                                wxPay.setSign(obj.getInfo().getSign());
                                wxPay.setAppId(obj.getInfo().getAppId());
                                wxPay.setPartnerId(obj.getInfo().getPartnerid());
                                wxPay.setTimeStamp(obj.getInfo().getTimeStamp());
                                wxPay.setPackageStr(obj.getInfo().getPackageX());

                                Log.e("syq",obj.getInfo().getAppId()+"*****");
                                // pay is set before the payment request so that onResume handles
                                // the return to this screen.
                                pay =1;
                                WXPayTool wxpaytool = new WXPayTool(CorsePayActivity.this,obj.getInfo().getAppId());
                                wxpaytool.payRequest(wxPay);
                                // This is assigned right after payRequest, still inside this
                                // main-thread callback, so it is already set when onResume runs
                                // later.
                                payorderid = obj.getInfo().getOrderId();

                            }else if (obj.getInfo().getIfPayType()==1){
                                //todo 支付宝
                                AliPayTool aliPayTool = new AliPayTool(CorsePayActivity.this);
                                // On success a group purchase opens GroupBookingActivity and any
                                // other purchase opens OrderInfoActivity. On error the order is
                                // still opened in OrderInfoActivity, so both outcomes leave this
                                // screen.
                                aliPayTool.setOnAliPayResultListener(new AliPayTool.OnAliPayResultListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        ToastView.show("支付成功");
                                            if (ifbulk==1){
                                                Intent intent = new Intent(CorsePayActivity.this, GroupBookingActivity.class);
                                                intent.putExtra("groupspellId",spellid);
                                                intent.putExtra("corseid",corseid);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                Intent intent = new Intent(CorsePayActivity.this, OrderInfoActivity.class);
                                                intent.putExtra("orderid", obj.getInfo().getOrderId());
                                                intent.putExtra("orderInformation",1);
                                                intent.putExtra("finsh",1);
                                                CorsePayActivity.this.startActivity(intent);
                                                finish();
                                            }
                                    }

                                    @Override
                                    public void onPayError(String resultInfo) {
                                        Intent intent = new Intent(CorsePayActivity.this, OrderInfoActivity.class);
                                        intent.putExtra("orderid", obj.getInfo().getOrderId());
                                        intent.putExtra("orderInformation",1);
                                        intent.putExtra("finsh",1);
                                        CorsePayActivity.this.startActivity(intent);
                                        finish();
                                    }
                                });
                                // The Alipay order string comes from the server's response and is
                                // passed to the tool unchanged.
                                aliPayTool.pay(obj.getInfo().getAliAppPay());
                            }else if (obj.getInfo().getIfPayType()==3){
                                //todo  用余额进行支付的情况
                                if (ifbulk==1){
                                    // With balance payment no client-side payment step is
                                    // launched; the response alone leads straight to the result
                                    // screen.
                                    Intent intent = new Intent(CorsePayActivity.this, GroupBookingActivity.class);
                                    intent.putExtra("groupspellId",spellid);
                                    intent.putExtra("corseid",corseid);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Intent intent = new Intent(CorsePayActivity.this, OrderInfoActivity.class);
                                    //判断一下 是不是从 支付状态申请 过来的
                                    if (obj.getInfo().getOrderId()==0){
                                        // A response order id of 0 is replaced by the orderid this
                                        // screen was opened with, so a reopened order is shown by
                                        // its own id.
                                        obj.getInfo().setOrderId(orderid);
                                    }
                                    intent.putExtra("orderid", obj.getInfo().getOrderId());
                                    intent.putExtra("orderInformation",1);
                                    intent.putExtra("finsh",1);
                                    CorsePayActivity.this.startActivity(intent);
                                    finish();
                                }




                            }


                        }
                        // State 0 shows the server's message in a dialog and stays on this screen
                        // so the user can try again.
                        if (obj.getState()==0){
                            new FRDialog.MDBuilder(CorsePayActivity.this)
                                    .setMessage(obj.getInfo().getMessage())
                                    .show();
                        }
                    }
                });
    }

    /**
     * From the "spellid" extra, where -9 means no group; a successful payCorse response replaces
     * it.
     */
    private int spellid;
    /**
     * From the "corseid" extra; it is only passed on to GroupBookingActivity.
     */
    private int corseid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==44&&resultCode==99) {
            String name = data.getStringExtra("name");
            tv_children.setText(name);

            chuldrenId = data.getIntExtra("id", -9);
            Log.e("syq","chuldrenId="+chuldrenId);
        }


    }
}
