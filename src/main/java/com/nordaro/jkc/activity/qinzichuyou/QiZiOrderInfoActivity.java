/*
 * Loads one order's details from the server and shows them, with state-dependent labels and
 * images. initView reads orderid and orderInformation from the launching Intent and binds the
 * views. initData then requests the order with the stored token and fills the screen in onNext.
 * onNext also caches the payment mode, state, phone and ticket fields that onClick later uses. The
 * action row either opens a refund request or reopens the order in CreateOrderActivity, and the
 * contact row offers to dial the school's phone.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.ApplyForRefundActivity;
import com.nordaro.jkc.bean.OrderDeatilBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ImageLoader;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 亲自出游订单详情
 */

public class QiZiOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_park_img, iv_park_head, iv_qrcode, iv_black, iv_already_use, iv_pt;
    private TextView tv_order_state, tv_park_name, tv_refund, tv_wxnumber, wx_oderinfo, tv_crteate_time,
            tv_paytime_detail, tv_paytime, tv_phone, tv_ordernumber_detail, et_name, use_code, tv_park_ticket, tv_usetime, tv_buy_num, tv_price;
    private RelativeLayout rll_conatcat_store, rll_refund;
    private LinearLayout ll_main;
    private String phone;
    /**
     * Both come from the launching Intent, defaulting to 3 and -9 when absent, and go unchanged
     * into getOrderDetail; orderid is also forwarded to the refund and create-order screens.
     */
    private int orderInformation;
    private int orderid;
    /**
     * Set from getOrderPayment: 2 labels the third-party number as a WeChat trade number, 1 as an
     * Alipay one, and any other value hides that row; it is also forwarded to
     * ApplyForRefundActivity.
     */
    private int paymodel;
    /**
     * schoolid, ticketid, ifbulk and ordernum copy the loaded order so onClick can rebuild it in
     * CreateOrderActivity; they stay 0 until a state-1 response arrives.
     */
    private int schoolid;
    private int ticketid;
    /**
     * Last loaded order state; onClick allows a refund only when it is 3.
     */
    private int orderstate;
    private int ifbulk;
    private int ordernum;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_qi_zi_order_info;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("订单详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initData builds its request from orderid and orderInformation, so this read must happen
        // before initData runs.
        Intent intent = getIntent();
        orderInformation = intent.getIntExtra("orderInformation", 3);
        orderid = intent.getIntExtra("orderid", -9);
        iv_park_img = findViewById(R.id.iv_park_img);
        iv_park_head = findViewById(R.id.iv_park_head);

        iv_qrcode = findViewById(R.id.iv_qrcode);
        iv_black = findViewById(R.id.iv_black);
        iv_already_use = findViewById(R.id.iv_already_use);
        tv_order_state = findViewById(R.id.tv_order_state);
        iv_pt = findViewById(R.id.iv_pt);
        tv_park_name = findViewById(R.id.tv_park_name);
        tv_refund = findViewById(R.id.tv_refund);
        tv_wxnumber = findViewById(R.id.tv_wxnumber);
        wx_oderinfo = findViewById(R.id.wx_oderinfo);
        tv_crteate_time = findViewById(R.id.tv_crteate_time);
        tv_paytime_detail = findViewById(R.id.tv_paytime_detail);
        tv_paytime = findViewById(R.id.tv_paytime);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone = findViewById(R.id.tv_phone);
        tv_ordernumber_detail = findViewById(R.id.tv_ordernumber_detail);
        rll_conatcat_store = findViewById(R.id.rll_conatcat_store);
        rll_refund = findViewById(R.id.rll_refund);
        rll_conatcat_store.setOnClickListener(this);
        rll_refund.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        use_code = findViewById(R.id.use_code);
        tv_park_ticket = findViewById(R.id.tv_park_ticket);
        tv_usetime = findViewById(R.id.tv_usetime);
        tv_buy_num = findViewById(R.id.tv_buy_num);
        tv_price = findViewById(R.id.tv_price);
        ll_main = findViewById(R.id.ll_main);


    }

    @Override
    protected void initData() {
        // The token goes with the id pair, and results are observed on the main thread so the
        // callbacks can touch views directly.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", orderid + "" + "\n" + orderInformation);
        RetrofitHelper.getSingleRetrofit().create(Api.class).getOrderDetail(token, orderid, orderInformation).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OrderDeatilBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure hides the whole content area; the network toast appears only when
                // the message equals that exact text, so other errors leave just the log line.
                ll_main.setVisibility(View.GONE);
                Log.e("syq", String.valueOf(e.getMessage()));
                if (" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage()))
                    ToastView.show("请打开网络~~");
            }

            @Override
            public void onNext(final OrderDeatilBean obj) {
                Log.e("syq", obj.getState() + "----");
                // The three state checks are separate ifs: 1 fills the page, 0 hides it and toasts
                // the server message, and URLConstant.login signs the user out and opens login.
                if (obj.getState() == 1) {
                    ll_main.setVisibility(View.VISIBLE);
                    // The school picture is loaded into both the header image and the main image.
                    ImageLoader.LoaderImg(QiZiOrderInfoActivity.this, obj.getInfo().getSchoolPicture()).into(iv_park_head);
                    ImageLoader.LoaderImg(QiZiOrderInfoActivity.this, obj.getInfo().getSchoolPicture()).into(iv_park_img);

                    ImageLoader.LoaderImg(QiZiOrderInfoActivity.this, obj.getInfo().getQrcodePicture()).into(iv_qrcode);

                    tv_park_name.setText(obj.getInfo().getSchoolName());
                    tv_park_ticket.setText(obj.getInfo().getTicketsName());
                    tv_buy_num.setText("购买数量:" + obj.getInfo().getOrderNum() + "张");
                    tv_price.setText(obj.getInfo().getOrderItemPrice() + "");
                    tv_phone.setText(obj.getInfo().getUserPhone());

                    et_name.setText(obj.getInfo().getUserName());
                    // phone keeps the school's number for the contact dialog and stays null until
                    // a state-1 response.
                    phone = obj.getInfo().getSchoolPhone();
                    tv_ordernumber_detail.setText(obj.getInfo().getOrderNumber());
                    tv_crteate_time.setText(obj.getInfo().getOrderTime());
                    schoolid = obj.getInfo().getSchoolId();
                    ticketid = obj.getInfo().getTicketsId();
                    ifbulk = obj.getInfo().getIfBulk();
                    ordernum = obj.getInfo().getOrderNum();
                    // iv_pt is shown only when getIfBulk is 1 and hidden otherwise.
                    if (obj.getInfo().getIfBulk() == 1) {
                        iv_pt.setVisibility(View.VISIBLE);
                    } else {
                        iv_pt.setVisibility(View.GONE);
                    }
                    // Only the text before the first space of the validity time is kept, so a
                    // value like "day time" shows as "day" followed by the suffix.
                    tv_usetime.setText(obj.getInfo().getValidityTime().substring(0, obj.getInfo().getValidityTime().indexOf(" ")) + "前使用");

                    orderstate = obj.getInfo().getOrderState();
                    // Each state sets its own subset of views, and untouched views keep their
                    // layout defaults. Any value outside 1–6 falls into the last branch.
                    if (orderstate == 1) {
                        // Unpaid: the action label switches to the pay text, the time row shows
                        // the payment deadline instead of the pay time, and the trade-number row
                        // is hidden.
                        tv_order_state.setText("待支付");
                        tv_refund.setText("去支付");
                        tv_paytime.setText("交易截止时间:");
                        tv_paytime_detail.setText(obj.getInfo().getDeadlineForPayment());
                        tv_wxnumber.setVisibility(View.GONE);
                        wx_oderinfo.setVisibility(View.GONE);
                    } else if (orderstate == 2) {
                        tv_order_state.setText("待分享");

                    } else if (orderstate == 3) {
                        tv_order_state.setText("待使用");
                        tv_paytime_detail.setText(obj.getInfo().getPayTime());
                        // iv_already_use is hidden for state 3 and shown for 4 and 5. iv_black is
                        // shown for 4, 5, 6 and the last branch.
                        iv_already_use.setVisibility(View.GONE);
                    } else if (orderstate == 4) {
                        tv_order_state.setText("已使用");
                        tv_paytime_detail.setText(obj.getInfo().getPayTime());
                        iv_already_use.setVisibility(View.VISIBLE);
                        iv_black.setVisibility(View.VISIBLE);
                    } else if (orderstate == 5) {
                        tv_order_state.setText("已完成");
                        tv_paytime_detail.setText(obj.getInfo().getPayTime());
                        iv_already_use.setVisibility(View.VISIBLE);
                        iv_black.setVisibility(View.VISIBLE);
                    } else if (orderstate == 6) {
                        tv_order_state.setText("交易已取消");
                        tv_wxnumber.setVisibility(View.GONE);
                        wx_oderinfo.setVisibility(View.GONE);
                        // A cancelled order hides both the trade-number row and the time row.
                        tv_paytime.setVisibility(View.GONE);
                        tv_paytime_detail.setVisibility(View.GONE);
                        iv_black.setVisibility(View.VISIBLE);
                    } else {
                        tv_order_state.setText("已退款");
                        tv_paytime_detail.setText(obj.getInfo().getPayTime());
                        iv_black.setVisibility(View.VISIBLE);
                    }
                    // The payment branch only sets text, so rows hidden above for states 1 and 6
                    // stay hidden whatever the payment mode.
                    paymodel = obj.getInfo().getOrderPayment();
                    if (paymodel == 2) {
                        tv_wxnumber.setText("微信交易号:");
                        wx_oderinfo.setText(obj.getInfo().getThirdpartyNumber());
                    } else if (paymodel == 1) {
                        tv_wxnumber.setText("支付宝交易号:");
                        wx_oderinfo.setText(obj.getInfo().getThirdpartyNumber());
                    } else {
                        tv_wxnumber.setVisibility(View.GONE);
                        wx_oderinfo.setVisibility(View.GONE);
                    }
                    // The use code is grouped in fours through addspace; an empty or null code
                    // leaves the field as laid out.
                    if (!TextUtils.isEmpty(obj.getInfo().getUsetheCode())) {
                        use_code.setText("使用码   " + addspace(obj.getInfo().getUsetheCode()));
                    }

                }
                if (obj.getState() == 0) {
                    ll_main.setVisibility(View.GONE);
                    ToastView.show(obj.getInfo().getMessage());
                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(QiZiOrderInfoActivity.this);
                }
            }
        });

    }

    /**
     * 给字符串每四位加上空格
     */

    public String addspace(String string) {
        // Existing spaces are removed first, so a code that already contains them is regrouped
        // rather than spaced twice.
        StringBuilder str = new StringBuilder(string.replace(" ", ""));
        int i = 0;
        int j=0;
        // i counts the spaces needed: one per full group of four, less one when the length is an
        // exact multiple, so no space trails. For 8 characters i is 1; for 9 it is 2; for an empty
        // string it is -1 and the loop never runs.
        i = str.length() / 4;
        j = str.length() % 4;
        if (j == 0) {
            i--;
        }
        // Inserting from the highest position down keeps the lower positions valid: "123456789"
        // gets a space at 8 and then at 4, giving "1234 5678 9".
        for (; i > 0; i--) {
            str = str.insert(i * 4, " ");
        }
        return str.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_refund:
                // The refund path needs both the label "申请退款" and orderstate 3. Any other label
                // opens CreateOrderActivity with the ids and quantity stored from the last response.
                if (tv_refund.getText().toString().equals("申请退款")) {
                    if (orderstate == 3) {
                        Intent intent = new Intent(QiZiOrderInfoActivity.this, ApplyForRefundActivity.class);
                        intent.putExtra("paymodel", paymodel);
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("interface1", 3);
                        startActivity(intent);
                    } else {
                        ToastView.show("该商品不能退款");
                    }
                } else {
                    Intent intent = new Intent(QiZiOrderInfoActivity.this, CreateOrderActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("schoolid", schoolid);
                    intent.putExtra("id", ticketid);
                    intent.putExtra("ifbulk", ifbulk);
                    intent.putExtra("num", ordernum);
                    startActivity(intent);
                }
                break;
            case R.id.rll_conatcat_store:
                // The dialog shows the stored school phone; confirming opens the dialer with that
                // number filled in, through ACTION_DIAL, rather than placing the call.
                new FRDialog.MDBuilder(this)
                        .setTitle("联系商家    ")
                        .setMessage(phone)
                        .setNegativeContentAndListener("取消", null)
                        .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                                return true;
                            }
                        })
                        .show();
                break;
        }
    }


}
