/*
 * Shows the wallet balance and a bank-card withdrawal form, prefilled by the card-info request
 * that initView starts once the views are bound. The balance parsed from that reply is kept in
 * allmoney and is the ceiling the withdraw button checks against. The button copies the form into
 * fields, validates them in a fixed order, and only then calls tixian, which posts those fields
 * with the stored token. Both requests run on the io scheduler and deliver on the main thread,
 * branching on the returned state: 1 for success, 0 for a server message, URLConstant.login for a
 * login redirect.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_bank_cardNum;
    private EditText et_bank_name;
    private EditText et_card_name;
    private EditText et_phone_num;
    private TextView tv_balance;
    private String tixianmoney;
    private EditText et_tixian_money;
    private String card;
    private String bankname;
    private String cardname;
    private String phone;
    /**
     * Amount parsed at the last withdraw press, or 0 when the text was empty or not a number;
     * tixian sends this field rather than rereading the form.
     */
    private double money;
    /**
     * Balance from card-info; it stays 0 until a state-1 reply arrives, so before that any
     * positive amount fails the balance check.
     */
    private double allmoney;
    private RelativeLayout rll_main;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ti_xian;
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
        tv_title.setText("我的钱包");
        et_bank_cardNum = findViewById(R.id.et_bank_cardNum);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_card_name = findViewById(R.id.et_card_name);
        et_phone_num = findViewById(R.id.et_phone_num);
        tv_balance = findViewById(R.id.tv_balance);
        findViewById(R.id.btn_tixian).setOnClickListener(this);

        TextView tv_all = findViewById(R.id.tv_all);
        et_tixian_money = findViewById(R.id.et_tixian_money);
        tv_all.setOnClickListener(this);
        rll_main = findViewById(R.id.rll_main);
        limitsEditEnter(et_bank_name);
        limitsEditEnter(et_card_name);
        // The saved session token is the only argument card-info needs.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .cardInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the form; only an error whose message matches the
                        // cache-only 504 text also shows the turn-on-network toast.
                        rll_main.setVisibility(View.GONE);
                        if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // State 1 reveals the form and stores the balance, so the text "1234.5"
                        // becomes allmoney 1234.5 and is shown after the currency sign.
                        if (obj.getState() == 1) {
                            rll_main.setVisibility(View.VISIBLE);
                            String all = obj.getInfo().getMoney();
                            allmoney = Double.parseDouble(all);
                            tv_balance.setText("钱包余额￥" + allmoney);
                            // Each saved card detail is written only when present, so a missing
                            // one leaves its field as the layout set it.
                            if (obj.getInfo().getCard() != null) {
                                et_bank_cardNum.setText(obj.getInfo().getCard());
                            }
                            if (obj.getInfo().getCardUserName() != null) {
                                et_card_name.setText(obj.getInfo().getCardUserName());
                            }
                            if (obj.getInfo().getCardName() != null) {
                                et_bank_name.setText(obj.getInfo().getCardName());
                            }
                            if (obj.getInfo().getPhone() != null) {
                                et_phone_num.setText(obj.getInfo().getPhone());
                            }
                        }
                        if (obj.getState() == 0) {
                            rll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // A login state clears the session and opens login; onActivityResult
                        // closes this screen if a request with URLConstant.loginresultcode comes
                        // back canceled.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(TiXianActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tixian:
                tixianmoney = et_tixian_money.getText().toString();
                try {
                    money = Double.parseDouble(tixianmoney);
                } catch (NumberFormatException e) {
                    // an empty or malformed amount falls under the minimum check below
                    money = 0;
                }
                // All four fields are captured before validation, so tixian can reuse them later
                // even if this press fails a check.
                card = et_bank_cardNum.getText().toString();
                bankname = et_bank_name.getText().toString();
                cardname = et_card_name.getText().toString();
                phone = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(card)) {
                    ToastView.show("卡号不能为空");
                } else if (TextUtils.isEmpty(bankname)) {
                    ToastView.show("开户行不能为空");
                } else if (TextUtils.isEmpty(cardname)) {
                    ToastView.show("持卡人姓名不能为空");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastView.show("电话号码不能为空");

                } else if (money > allmoney) {
                    ToastView.show("提现金额超出您的余额 请重新输入您需要提现的金额");
                } else if (money < 500) {
                    ToastView.show("每次提现不得少于500元");
                } else {
                    tixian();
                }
                break;
            case R.id.tv_all:
                // Fills the amount with the balance as text, e.g. 1234.5 becomes "1234.5", which
                // the withdraw press parses back to the same value.
                et_tixian_money.setText(allmoney + "");
                break;
        }
    }

    /**
     * Sends the card, bank, holder, phone and money fields captured at the last withdraw press,
     * not the current form text.
     */
    private void tixian() {
        showProgressDialog("正在提交");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .tixian(token, card, bankname, cardname, phone, money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is closed on completion or on error; the state
                        // checks below never close it themselves.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // Success shows the server message and closes the screen; state 0 only
                        // shows the message and leaves the form for another try.
                        if (obj.getState() == 1) {
                            ToastView.show(obj.getInfo().getMessage());
                            finish();
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            startlogin(TiXianActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 resends the withdrawal with the stored fields, without running the
        // button's validation again.
        if (resultCode == 88) {
            tixian();
        }
        if (requestCode==URLConstant.loginresultcode&&resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
