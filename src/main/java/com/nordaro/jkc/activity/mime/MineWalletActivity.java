/*
 * Shows the signed-in user's wallet balance and links to the balance-detail and withdrawal
 * screens. initView sets up the title bar and the two links. initData asks the server for the
 * balance with the stored token, on an io thread, and handles the reply on the main thread. Server
 * state 1 fills in the formatted amount, state 0 hides the panel and shows the server's message,
 * and URLConstant.login logs out and opens login. The balance is fetched again on onRestart and
 * whenever a result code of 88 comes back.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.bean.Ceshi;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.text.DecimalFormat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Describe:我的钱包
 */
public class MineWalletActivity extends BaseActivity{
    /**
     * Panel holding the balance; shown only after a state 1 reply, hidden on a request error or
     * state 0.
     */
    private RelativeLayout rll_main;
    private TextView tv_mine_money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_wallet;
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the balance again each time the activity comes back from being stopped, such as
        // after returning from a screen it started, so the amount shown is current.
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
        // The title bar's right-hand text is reused as the balance-detail link, and the right icon
        // is hidden so only that text shows.
        tv_complete.setVisibility(View.VISIBLE);
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        //设置标题
        tv_title.setText("我的钱包");
        tv_complete.setText("余额明细");
        //完成的点击事件
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineWalletActivity.this,BalanceDetailActivity.class));
            }
        });
        rll_main = findViewById(R.id.rll_main);
        Button btn_tixian = findViewById(R.id.btn_tixian);
        tv_mine_money = findViewById(R.id.tv_mine_money);

        btn_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineWalletActivity.this,TiXianActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog is closed in onCompleted or onError, whichever ends the request.
        showProgressDialog("正在加载");
        final String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).selectbalance(token).subscribeOn(Schedulers.io()) //在io线程请求
                .observeOn(AndroidSchedulers.mainThread()) //在主线程处理请求结果
                .subscribe(new Subscriber<Ceshi>() {  //通过subscriber处理请求结果
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        rll_main.setVisibility(View.GONE);
                        dismissProgressDialog();
                    }
                    @Override
                    public void onNext(Ceshi obj) {
                        // The three state checks are separate ifs; a state matching none of them
                        // leaves the screen as it was.
                        if (obj.getState() == 1){
                            rll_main.setVisibility(View.VISIBLE);
                            DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                            // For example, a balance of 7.1 shows as 7.10 and 0.456 as 0.46, since
                            // the pattern keeps exactly two decimals and at least one integer
                            // digit.
                            String money=decimalFormat.format(obj.getInfo().getUserBbalance());//format 返回的是字符串
                            tv_mine_money.setText(money);
                        }
                        if (obj.getState() == 0){
                            rll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        // The stored login is rejected, so it is cleared and the login screen
                        // opened; its result arrives in onActivityResult.
                        if (obj.getState() == URLConstant.login){
                            loginout();
                            startlogin(MineWalletActivity.this);
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 88 from any started screen reloads the balance.
        if (resultCode == 88){
            initData();
        }
        // If login was cancelled the wallet cannot be loaded, so this screen closes as well.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED){
            finish();
        }
    }
}
