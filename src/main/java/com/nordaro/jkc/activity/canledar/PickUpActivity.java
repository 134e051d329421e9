/*
 * Shows who will collect a child on this screen and sends that collection request. initData
 * fetches the current details with api.pickup and fills the four text views. It also stores the
 * server's babyId in id. Tapping the child row opens SignInObjectActivity to pick another child.
 * onActivityResult then overwrites id and the shown name. submit posts the token and whatever id
 * holds at that moment through api.submitapply. initData writes to the text views, so it needs
 * initView to have run first.
 */
package com.nordaro.jkc.activity.canledar;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.qianadao.SignInObjectActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PickUpActivity extends BaseActivity {

    private TextView tv_date_detail, tv_child_name, tv_daijiename, tv_relation;
    private Button btn_submit;
    /**
     * Child id that submit sends. It starts at 0 and is set by whichever comes last: the babyId
     * from the load response or the child picked in onActivityResult.
     */
    private int id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_up;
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
        tv_title.setText("代接");
        tv_date_detail = findViewById(R.id.tv_date_detail);
        tv_child_name = findViewById(R.id.tv_child_name);
        tv_daijiename = findViewById(R.id.tv_daijiename);
        tv_relation = findViewById(R.id.tv_relation);
        btn_submit = findViewById(R.id.btn_submit);
        RelativeLayout rll_child = findViewById(R.id.rll_child);

        rll_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is read in onActivityResult without checking request code 44; only
                // result code 99 is acted on.
                Intent intent = new Intent(PickUpActivity.this, SignInObjectActivity.class);
                intent.putExtra("for", 0);
                intent.putExtra("apply",1);
                startActivityForResult(intent, 44);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });
    }

    private void submit() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        // The request carries only the stored token and the current id. A response with a state
        // other than 1 leaves the screen open and shows nothing.
        Observable<Bean> observable = api.submitapply(token, id);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Bean>() {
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
                            ToastView.show(obj.getInfo().getMessage());
                            // The Handler is created in onNext, which runs on the main thread
                            // because of observeOn, so finish is posted there. The 1000 ms delay
                            // keeps the screen up while the toast shows.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();

                                }
                            }, 1000);

                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // The dialog is dismissed in both onNext and onError, so it closes whether the request
        // succeeds or fails.
        showProgressDialog("正在加载....");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Api api = RetrofitHelper.getSingleRetrofit().create(Api.class);
        Observable<Bean> observable = api.pickup(token);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        // State 1 fills the fields, state 0 shows the server message, and
                        // URLConstant.login clears the session and opens the login screen. These
                        // are separate ifs, so every branch whose value matches runs.
                        if (obj.getState() == 1) {
                            id = obj.getInfo().getBabyId();
                            tv_date_detail.setText(obj.getInfo().getTime());
                            tv_child_name.setText(obj.getInfo().getBabyName());
                            tv_relation.setText(obj.getInfo().getRelation());
                            tv_daijiename.setText(obj.getInfo().getUsername());
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(PickUpActivity.this);
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            // If the "babyid" extra is missing, id falls back to 0, and a later submit would send
            // 0.
            id = data.getIntExtra("babyid", 0);
            String name = data.getStringExtra("name");
            tv_child_name.setText(name);
        }
    }
}
