/*
 * Shows one family-circle invitation notice and lets the user accept or decline it. initView reads
 * the notice id and the ifhand flag from the launching Intent and binds the views. initData then
 * fetches the notice detail with that id, so initView has to run first. The detail answer fills
 * the views, stores familyid and decides which buttons are visible. The accept, decline and go-to
 * buttons send familyid, so they depend on that answer having arrived. Every server answer is read
 * by its state: 1 is success, 0 carries a failure message, and URLConstant.login ends the session
 * and opens the login screen.
 */
package com.nordaro.jkc.activity.notify;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.FamilyRelationsActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.NoticeDeatilBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 家庭圈邀请，确认或者查看关系
 */

public class FramilyActivity extends BaseActivity {
    private CircleImageView civ_friend_head;
    private TextView tv_friend_name;
    private TextView tv_relation;
    private TextView et_check_msg;
    private ImageView iv_boy;
    private Button btn_refused;
    private Button btn_agree;
    private Button btn_goto;
    private Button btn_haverefuse;
    private int id;
    /**
     * Family circle id, set only from a successful detail answer; until then it keeps the int
     * default 0.
     */
    private int familyid;
    /**
     * Read from the "ifhand" extra with default 0, so an Intent without it leaves the buttons with
     * no click handlers, and initData hides them.
     */
    private int ifhand;//若ifhand 为1 的话就要处理该事件 0-不需要处理该事件
    /**
     * The detail request, unsubscribed when the screen is destroyed so a late answer is dropped.
     */
    private Subscription subscription;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_framily;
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
        tv_title.setText("通知详情");
        Intent intent = getIntent();
        // Defaults to -9 when the extra is missing; the value is sent as is with the detail,
        // accept and decline requests.
        id = intent.getIntExtra("id", -9);
        ifhand = intent.getIntExtra("ifhand", 0);
        civ_friend_head = findViewById(R.id.civ_friend_head);
        tv_friend_name = findViewById(R.id.tv_friend_name);
        tv_relation = findViewById(R.id.tv_relation);
        et_check_msg = findViewById(R.id.et_check_msg);
        iv_boy = findViewById(R.id.iv_boy);
        btn_refused = findViewById(R.id.btn_refused);
        btn_agree = findViewById(R.id.btn_agree);
        btn_goto = findViewById(R.id.btn_goto);
        btn_haverefuse = findViewById(R.id.btn_hasrefuse);
        // Click handlers are attached only when ifhand is 1; with any other value the buttons stay
        // inert.
        if (ifhand == 1) {
            btn_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeApplyfamily();
                }
            });
            btn_refused.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refusedfamily();
                }
            });
            btn_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FramilyActivity.this, FamilyRelationsActivity.class);
                    intent.putExtra("familyid", familyid);
                    // Passes the circle id and dosome 1 to the relations screen, then finishes
                    // this screen so back does not return to it.
                    intent.putExtra("dosome",1);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    /**
     * 同意参加家庭圈
     */
    private void agreeApplyfamily() {
        // Sends the stored token, familyid and notice id; because familyid comes only from
        // initData, a tap before the detail arrives sends 0.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "familyid=" + familyid);
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .agreeApplyFamily(token, familyid, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure only shows a toast; the screen stays open
                        // so the user can tap again.
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean bean) {
                        if (bean.getState() == 1) {
                            ToastView.show("您已同意该家庭圈的邀请");
                            // The Handler binds to the main thread, where results are observed;
                            // finish() runs at once, before the posted start of the notice list
                            // one second later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    startActivity(new Intent(FramilyActivity.this, NoticeActivity.class));
                                }
                            }, 1000);
                            finish();
                        }
                        if (bean.getState() == 0) {
                            ToastView.show(bean.getInfo().getMessage());
                        }
                        // Session expired: the local login is cleared and the login screen opened;
                        // onActivityResult closes this screen if a cancelled result comes back for
                        // URLConstant.loginresultcode.
                        if (bean.getState() == URLConstant.login) {
                            loginout();
                            startlogin(FramilyActivity.this);
                        }
                    }
                });
    }

    /**
     * 拒绝参加家庭圈
     */
    private void refusedfamily() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", familyid + "\n" + id);
        // Same request shape and answer handling as agreeApplyfamily, but calls refuseFamily and
        // shows the declined toast.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .refuseFamily(token, familyid, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(Bean bean) {
                        if (bean.getState() == 1) {
                            ToastView.show("您已拒绝该家庭圈的邀请");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    startActivity(new Intent(FramilyActivity.this, NoticeActivity.class));
                                }
                            }, 1000);
                            finish();
                        }
                        if (bean.getState() == 0) {
                            ToastView.show(bean.getInfo().getMessage());
                        }
                        if (bean.getState() == URLConstant.login) {
                            loginout();
                            startlogin(FramilyActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "" + id);
        // Loads the notice with the id read in initView; this answer is the only place familyid is
        // set.
        subscription = RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getnoticeDeatil(token, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NoticeDeatilBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed detail load leaves the views in their layout state and familyid at
                    // 0.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NoticeDeatilBean bean) {
                        if (bean.getState() == 1) {
                            // OfficialAssistant2 holds the invitation: inviter picture, name,
                            // relation, incident text, sex and incident state.
                            NoticeDeatilBean.InfoBean.OfficialAssistant2Bean obj = bean.getInfo().getOfficialAssistant2();
                            familyid = obj.getFamilyId();
                            // Glide loads the picture into the round head view and falls back to
                            // R.drawable.hean if loading fails.
                            Glide.with(FramilyActivity.this).load(obj.getPicture())
                                    .error(R.drawable.hean)
                                    .into(civ_friend_head);
                            tv_friend_name.setText(obj.getUsername());
                            tv_relation.setText(obj.getRelation());
                            et_check_msg.setText(obj.getIncident());
                            // Sex 0 shows the boy icon; any other value shows the girl icon.
                            if (obj.getSex() == 0) {
                                iv_boy.setImageResource(R.mipmap.boy);
                            } else {
                                iv_boy.setImageResource(R.mipmap.gril);
                            }
                            Log.e("Syq", obj.getIncidentState()+"");
                            // Buttons follow the state text: "已同意" leaves only go-to visible,
                            // "邀请中" leaves agree and refuse, and any other text shows only the
                            // already-refused button.
                            if (obj.getIncidentState().equals("已同意")) {
                                btn_goto.setVisibility(View.VISIBLE);
                                btn_agree.setVisibility(View.GONE);
                                btn_haverefuse.setVisibility(View.GONE);
                                btn_refused.setVisibility(View.GONE);
                            } else if (obj.getIncidentState().equals("邀请中")) {
                                btn_refused.setVisibility(View.VISIBLE);
                                btn_agree.setVisibility(View.VISIBLE);
                                btn_goto.setVisibility(View.GONE);
                                btn_haverefuse.setVisibility(View.GONE);
                            } else {
                                btn_goto.setVisibility(View.GONE);
                                btn_agree.setVisibility(View.GONE);
                                btn_haverefuse.setVisibility(View.VISIBLE);
                                btn_refused.setVisibility(View.GONE);
                            }
                            // Applied after the state switch, so a read-only notice keeps at most
                            // the already-refused button; for "邀请中" with ifhand 0, all four
                            // buttons end up hidden.
                            if (ifhand==0) {
                                btn_agree.setVisibility(View.GONE);
                                btn_refused.setVisibility(View.GONE);
                                btn_goto.setVisibility(View.GONE);
                            }
                        }
                        if (bean.getState() == 0) {
                            // A state 0 detail answer is only logged, while accept and decline
                            // show the message as a toast.
                            Log.e("syq", bean.getInfo().getMessage());
                        }
                        if (bean.getState() == URLConstant.login) {
                            loginout();
                            startlogin(FramilyActivity.this);
                        }
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription stays null until initData has subscribed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a cancelled result comes back for URLConstant.loginresultcode,
        // so the user is not left on a screen whose session has ended.
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();

        }
    }
}
