/*
 * Shows a person passed in through Intent extras (image URL, name, sex, account) and sends one of
 * two requests when the invite button is pressed. A familyid extra other than the -9 default
 * selects the family invite, which needs a relation picked from a WheelDialog and sends it with
 * the typed verification message. With no familyid, the relation row is hidden and the group
 * request sends groupid and account instead. Both paths attach the stored token, close the screen
 * a second after state 1, and send state URLConstant.login to the login screen. onActivityResult
 * closes this screen when that login result comes back cancelled.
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
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;
import com.nordaro.jkc.view.WheelDialog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InivteMeberActivity extends BaseActivity {

    private EditText et_verify;
    private TextView tv_relation;
    /**
     * Fixed labels for the relation wheel; the chosen label string itself is what gets sent as the
     * relation.
     */
    private ArrayList<String> relationlist ;
    /**
     * Set to -9 when the extra is absent; that value decides which request the invite button
     * sends.
     */
    private int familyid;
    private Button btn_invite;
    private String account;
    private WheelDialog dialog;
    private String groupid;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_inivte_meber;
    }

    @Override
    protected void initView() {

        relationlist = new ArrayList<>();
        relationlist.add("爸爸");
        relationlist.add("妈妈");
        relationlist.add("爷爷");
        relationlist.add("奶奶");
        relationlist.add("哥哥");
        relationlist.add("姐姐");
        relationlist.add("其它");

        inittitlebar();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rll_right.setVisibility(View.GONE);

        CircleImageView civ_inivte_head = findViewById(R.id.civ_inivte_head);
        TextView tv_inivte_name = findViewById(R.id.tv_inivte_name);
        tv_relation = findViewById(R.id.tv_relation);
        et_verify = findViewById(R.id.et_verify);
        btn_invite = findViewById(R.id.btn_invite);
        RelativeLayout rll_relation = findViewById(R.id.rll_relation);

        rll_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and kept in the field so the listener can
                // dismiss that same instance.
                dialog = new WheelDialog(InivteMeberActivity.this,1);
                dialog.settitle("选择关系");
                dialog.setLabels(relationlist);
                dialog.setOnWheelSelectListener(new WheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onClickOk(int index, String selectLabel) {
                        // The relation TextView is the only place the choice is kept; invited
                        // reads its text back from it.
                        tv_relation.setText(selectLabel);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        ImageView iv_sex = findViewById(R.id.iv_sex);
        Intent intent = getIntent();
        String imgurl = intent.getStringExtra("imageurl");
        // getIntExtra falls back to -9 when no familyid extra was passed.
        familyid = intent.getIntExtra("familyid",-9);
        account = intent.getStringExtra("account");
        groupid = intent.getStringExtra("groupid");
        String name = intent.getStringExtra("name");



        // Without a family id no relation is needed, so its row is hidden.
        if(familyid==-9){
            rll_relation.setVisibility(View.GONE);
        }

        groupid = intent.getStringExtra("groupid");

        // Only sex 0 changes the icon; any other value, including the -9 default, keeps the image
        // from the layout.
        int sex = intent.getIntExtra("sex",-9);
        if(sex==0){
            iv_sex.setImageResource(R.mipmap.gril);
        }
        Glide.with(this).load(imgurl).into(civ_inivte_head);

        tv_inivte_name.setText(name);

        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same -9 test as above: a real family id sends the family invite, otherwise
                // the group request is sent.
                if(familyid!=-9){
                    invited();
                }else {
                    apointmember();
                }

            }
        });


    }

    /**
     * Sends the token, groupid and account. The state and info of the response are logged under
     * the tag syq before the state is checked.
     */
    private void apointmember() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();

        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .apointmember(token,groupid,account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        Log.e("syq", obj.getState()+obj.getInfo());
                        if(obj.getState() == 1){
                            ToastView.show("已发送邀请");
                            // The toast appears at once; only finish waits 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);

                        }

                        if(obj.getState() == URLConstant.login){
                            loginout();
                            startlogin(InivteMeberActivity.this);
                        }
                    }
                });
    }

    /**
     * Checks that a relation was chosen before any request. With an empty relation it only shows a
     * toast and never calls the Api.
     */
    private void invited() {

        // The verification text is sent as typed, even when empty, since only the relation is
        // checked.
        String msg = et_verify.getText().toString();
        String relation = tv_relation.getText().toString();

        if(TextUtils.isEmpty(relation)){
            ToastView.show("请选择关系");

        }else {
            String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
            RetrofitHelper.getSingleRetrofit().create(Api.class)
                    .invitedMeber(token, familyid, account, relation,msg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Bean obj) {
                            if (obj.getState() == 1) {
                                ToastView.show("邀请成功，等待对方回复吧~");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },1000);

                            }
                            // For state 0, the message text from the response info is shown with a
                            // fixed suffix appended.
                            if (obj.getState() == 0) {
                                ToastView.show(obj.getInfo().getMessage() + "不能重复邀请哦");
                            }

                            if(obj.getState() == URLConstant.login){
                                startlogin(InivteMeberActivity.this);
                            }
                        }
                    });
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * A RESULT_CANCELED result for URLConstant.loginresultcode closes this screen too; any other
     * request code or result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==URLConstant.loginresultcode && resultCode==RESULT_CANCELED){
            finish();
        }
    }
}
