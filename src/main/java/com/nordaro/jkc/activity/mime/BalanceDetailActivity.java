/*
 * Shows the signed-in user's balance history as a list. initView builds the title bar, the list
 * and an adapter that turns each entry into a label, a signed amount and a time. initData fetches
 * the entries once with the stored token and appends them. Server state 1 with entries fills the
 * list, state 0 shows the no-data image, and the login state code calls loginout and then
 * startlogin. A result code of 88 from any returned activity fetches again, and a cancelled login
 * closes this screen.
 */
package com.nordaro.jkc.activity.mime;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.YuErMingXi;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BalanceDetailActivity extends BaseActivity {
    /**
     * Backing rows for the adapter; onNext appends to this same list and then calls
     * notifyDataSetChanged so the ListView redraws.
     */
    private ArrayList<YuErMingXi.InfoBean.AListBean> mList;
    private CustomBaseAdapter2<YuErMingXi.InfoBean.AListBean> adapter;
    /**
     * Image shown when the server reports state 0; it is hidden once a non-empty result arrives.
     */
    private ImageView iv_nodata;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("余额明细");
        ListView balance_list = findViewById(R.id.balance_list);
        mList = new ArrayList<>();
        iv_nodata = findViewById(R.id.iv_nodata);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new CustomBaseAdapter2<YuErMingXi.InfoBean.AListBean>(mList, R.layout.balance_list_item) {
            @Override
            public void bindView(ViewHolder holder, YuErMingXi.InfoBean.AListBean obj, int position) {
                TextView tv_income = holder.getView(R.id.tv_income);
                TextView tv_balance_date = holder.getView(R.id.tv_balance_date);
                TextView tv_money = holder.getView(R.id.tv_money);
                // Transaction types 1 to 4 each get their own label; every other value, including
                // 0 and negatives, falls through to the last label.
                if (obj.getTransactionType() == 1) {
                    tv_income.setText("支付");
                } else if (obj.getTransactionType() == 2) {
                    tv_income.setText("退款");
                } else if (obj.getTransactionType() == 3) {
                    tv_income.setText("分享收益");
                } else if (obj.getTransactionType() == 4) {
                    tv_income.setText("提现");
                } else {
                    tv_income.setText("提现审核中");
                }
                // Only a transaction state of exactly 1 gets a plus sign; any other state is
                // prefixed with a minus, so the amount text itself is expected to be unsigned.
                if (obj.getTransactionState() == 1) {
                    tv_money.setText("+" + obj.getAmount());
                } else {
                    tv_money.setText("-" + obj.getAmount());
                }
                // Keeps the text from the first space onward, space included, so a value shaped
                // like "X Y" shows as " Y"; the time string must contain a space, since indexOf
                // returns -1 otherwise and substring(-1) throws.
                tv_balance_date.setText(obj.getTime().substring(obj.getTime().indexOf(" ")));
            }
        };
        balance_list.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        showProgressDialog("正在加载");
        // Uses mList, adapter and iv_nodata, which initView sets, so it has to run after initView;
        // the token is read from shared preferences through SpfUtils.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();

        // The request runs on the IO scheduler and its callbacks on the main thread, which is what
        // lets onNext touch the views and the adapter directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).balacedetail(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YuErMingXi>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(YuErMingXi obj) {
                        // A state of 1 with an empty list changes nothing, so the no-data image
                        // keeps whatever visibility the layout gave it.
                        if (obj.getState() == 1 && obj.getInfo().getAList().size() != 0) {
                            iv_nodata.setVisibility(View.GONE);
                            mList.addAll(obj.getInfo().getAList());
                            adapter.notifyDataSetChanged();
                        }
                        if (obj.getState() == 0) {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                        // The login state code runs loginout before startlogin opens the login
                        // screen for this activity.
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(BalanceDetailActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 reloads no matter which request it answers.
        if (resultCode == 88){
            initData();
        }
        //结束当前页面
        if (requestCode ==URLConstant.loginresultcode && resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
