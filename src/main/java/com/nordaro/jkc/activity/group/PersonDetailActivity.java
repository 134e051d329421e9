/*
 * Shows another user's profile, looked up by the "phone" extra. It fetches that user's avatar,
 * name, remark and sex, and masks the phone number. If the server reports no such user, it shows
 * an empty panel with the full number instead. The action buttons depend on two things: whether
 * the phone is the signed-in user's own number, and the "true" boolean extra that marks a friend.
 * These set whether the screen offers chat or add friend, delete with confirmation, and editing
 * the remark in NameCardActivity. A separate button opens a share panel with an invite link built
 * from the signed-in user's id. Each network action runs through the shared Retrofit instance on
 * the io scheduler, delivers results on the main thread and reacts to the response state field.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.bean.BaseBean;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人详细资料
 */
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ_friend_head;
    private LinearLayout ll_data;
    private LinearLayout ll_nodata;
    private TextView tv_friend_name,tvnicheng;
    private TextView tv_friend_phone;
    private TextView tv_friend_remark;
    private TextView tv_phone;
    private String phone;
    private Button btn_delete;
    private Button btn_sendmsg,btn_register;
    private ImageView iv_boy;
    /**
     * Read from an intent extra whose key is literally "true", and false when that extra is
     * absent.
     */
    private boolean isfriend;//是否是好友
    private TIMConversationType type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_detail;
    }
    /**
     * Created in initView and used by share(). Only a successful share gives feedback, a short
     * toast; start, error and cancel are ignored.
     */
    private UMShareListener shareListener;
    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("详细资料");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        civ_friend_head = findViewById(R.id.civ_friend_head);
        tv_friend_name = findViewById(R.id.tv_friend_name);
        tv_friend_phone = findViewById(R.id.tv_friend_phone);
        tv_friend_remark = findViewById(R.id.tv_friend_remark);
        tv_phone = findViewById(R.id.tv_phone);
        tvnicheng=findViewById(R.id.tv7);
        iv_boy = findViewById(R.id.iv_boy);
        RelativeLayout rll_setnickname = findViewById(R.id.rll_setnickname);
        ll_data = findViewById(R.id.ll_data);
        ll_nodata = findViewById(R.id.ll_nodata);
        rll_setnickname.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_sendmsg = findViewById(R.id.btn_sendmsg);
        btn_register=findViewById(R.id.btn_register);
        btn_delete.setOnClickListener(this);
        btn_sendmsg.setOnClickListener(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // phone must be non-null, because equals is called on it immediately and the masking in
        // initData slices it.
        isfriend = intent.getBooleanExtra("true", false);
        // On the user's own profile there is no chat, delete or remark action.
        if (phone.equals(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone())) {
            btn_sendmsg.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
            rll_setnickname.setVisibility(View.GONE);
        }
        // Both checks can apply at once. On the user's own profile the send button is already
        // hidden, so relabeling it to add friend has no visible effect.
        if (isfriend == false) {
            btn_delete.setVisibility(View.GONE);
            btn_sendmsg.setText("添加好友");
            rll_setnickname.setVisibility(View.GONE);
        }

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        shareListener= new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastView.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }

    private void share() {
        // The invite page is under URLConstant.h5url, and the signed-in user's id is passed as the
        // userid query parameter.
        String url= URLConstant.h5url+"webinvitregister.html?userid="+ SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        UMWeb web=new UMWeb(url);
        web.setTitle("甲课虫，一种教育分享方式");
        UMImage image=new UMImage(this,R.mipmap.inviteshare);
        web.setDescription("海量课程，便捷的校园管理，尽在甲课虫app,赶快来体验 ");//描述
        web.setThumb(image);  //缩略图
        // The share panel offers only the two WEIXIN targets, and the outcome is reported to
        // shareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
    }

    @Override
    protected void initData() {
        // onCompleted and onError both dismiss this dialog. onNext does not, so the dialog closes
        // after the result is handled.
        showProgressDialog("正在加载....");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String user = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        Log.e("syq", user + "\n" + phone);
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getfriendInfo(token, user, phone)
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
                    }

                    @Override
                    public void onNext(Bean obj) {
                        if (obj.getState() == 1) {
                            Glide.with(PersonDetailActivity.this)
                                    .load(obj.getInfo().getUserPicture())
                                    .error(R.drawable.hean)
                                    .into(civ_friend_head);
                            // Keeps the first three characters and everything from index 7, so
                            // "13812345678" becomes "138****5678". This assumes the number has at
                            // least 7 characters.
                            tv_friend_phone.setText(phone.substring(0, 3) + "****"+phone.substring(7));
                            // With no remark, the title shows the user's own name and the remark
                            // row stays hidden. With a remark, the title shows the remark and the
                            // row under it shows the real name.
                            if (obj.getInfo().getRemark()==null||TextUtils.isEmpty(obj.getInfo().getRemark())){
                                tvnicheng.setVisibility(View.GONE);
                                tv_friend_remark.setVisibility(View.GONE);
                                tv_friend_name.setText(obj.getInfo().getUserName());
                            }else {
                                tvnicheng.setVisibility(View.VISIBLE);
                                tv_friend_remark.setVisibility(View.VISIBLE);
                                tv_friend_remark.setText(obj.getInfo().getUserName());
                                Log.e("syqzzzz", obj.getInfo().getUserName());
                                tv_friend_name.setText(obj.getInfo().getRemark());
                            }
                            // Sex 0 selects the girl icon. Any other value, including unknown
                            // ones, selects the boy icon.
                            if (obj.getInfo().getUserSex() == 0) {
                                iv_boy.setImageResource(R.mipmap.gril);
                            } else {
                                iv_boy.setImageResource(R.mipmap.boy);
                            }
                        }
                        // State 0 means the lookup found nothing. The data panel is replaced by
                        // the no-data panel, which shows the full, unmasked number.
                        if (obj.getState() == 0) {
                            Log.e("syq", obj.getInfo().getMessage());
                            ll_data.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                            tv_phone.setText(phone);
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(PersonDetailActivity.this);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_setnickname://设置备注
                // Passes whatever the title currently shows as the starting remark. That is the
                // existing remark, or the user's name when no remark is set.
                Intent intent = new Intent(this, NameCardActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("remark", tv_friend_name.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_sendmsg://发送信息
                // Opens a one-to-one (C2C) chat keyed by the phone number and closes this screen.
                // addfriend is used when isfriend is false.
                if (isfriend == true) {
                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra("type", TIMConversationType.C2C);
                    chatIntent.putExtra("identify", phone);
                    startActivity(chatIntent);
                    finish();
                } else {
                    addfriend();
                }
                break;
            case R.id.btn_delete:
                // Deletes only after the positive button is tapped. The negative button has no
                // listener.
                new FRDialog.MDBuilder(PersonDetailActivity.this)
                        .setMessage("是否删除好友")
                        .setNegativeContentAndListener("否", null)
                        .setPositiveContentAndListener("是", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {
                                deletefried();
                                return true;
                            }
                        }).show();
                break;
        }
    }

    /**
     * Sends a friend request from the signed-in user's phone to this profile's phone, passing
     * "Android" and an empty string as the last two arguments. On success it closes the screen
     * after 1000 ms, so the toast can be read first.
     */
    private void addfriend() {
        showProgressDialog("正在添加...");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String user = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .addfriend(token, user, phone, "Android", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("syq", String.valueOf(e.getMessage()));
                        ToastView.show("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean obj) {
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ToastView.show("添加好友申请已发出, 等待对方同意哦~");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        if (obj.getState() == 0) {
                            // BaseBean's info is passed straight to the toast, while Bean
                            // responses read a message from inside their info object.
                            ToastView.show(obj.getInfo());
                        }
                        if (obj.getState() == URLConstant.login) {
                            startlogin(PersonDetailActivity.this);
                        }
                    }
                });
    }

    /**
     * Removes the friendship without showing a progress dialog. Only state 1 gets a response:
     * after 1000 ms it opens HomeActivity with page 1 and finishes. Every other outcome only
     * writes to the log.
     */
    private void deletefried() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String user = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .deletefriend(token, user, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(Bean obj) {
                        Log.e("syq", obj.getState() + obj.getInfo().getMessage());
                        if (obj.getState() == 1) {
                            ToastView.show("删除好友成功");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(PersonDetailActivity.this, HomeActivity.class);
                                    intent.putExtra("page",1);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
}
