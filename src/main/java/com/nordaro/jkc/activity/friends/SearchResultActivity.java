/*
 * Shows the profile of a user looked up by the phone number passed in the "phone" extra, and lets
 * the current user send that person a friend request or an invite link. initData reads fphone,
 * which initView sets, so initView has to run first. The searchfriend reply decides the layout:
 * state 1 fills and shows the data panel, and state 0 shows the no-data panel with the invite
 * button. The add button calls the addfriend request, and the invite button opens a WeChat share.
 * Both requests drop the session and go to login when the login state comes back.
 */
package com.nordaro.jkc.activity.friends;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultActivity extends BaseActivity {
    private CircleImageView civ_friend_head;
    private ImageView iv_boy;
    private TextView tv_friend_name;
    private TextView tv_friend_phone;
    private Button btn_add_friend;
    private EditText et_check_msg;
    private LinearLayout ll_nodata;
    private Button btn_register;
    private TextView tv_phone;
    private LinearLayout ll_data;
    /**
     * The searched user's phone, taken from the intent. It is shown in two text views and sent in
     * both the search and the add-friend request.
     */
    private String fphone;
    private EditText et_nickname;
    /**
     * Built in initView and passed to the share action, so share only gets it once initView has
     * run.
     */
    private UMShareListener shareListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("详细资料");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fphone = getIntent().getStringExtra("phone");
        btn_register = findViewById(R.id.btn_register);
        tv_phone = findViewById(R.id.tv_phone);
        ll_nodata = findViewById(R.id.ll_nodata);
        btn_add_friend = findViewById(R.id.btn_add_friend);
        et_check_msg = findViewById(R.id.et_check_msg);
        tv_friend_phone = findViewById(R.id.tv_friend_phone);
        tv_friend_name = findViewById(R.id.tv_friend_name);
        civ_friend_head = findViewById(R.id.civ_friend_head);
        iv_boy = findViewById(R.id.iv_boy);
        ll_data = findViewById(R.id.ll_data);
        et_nickname = findViewById(R.id.et_nickname);
        tv_friend_phone.setText(fphone);
        tv_phone.setText(fphone);
        btn_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addfriend();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // Only a finished share gives feedback; start, error and cancel are silent.
        shareListener = new UMShareListener() {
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
        // The invite page URL carries the current user's id from preferences as the userid query
        // parameter.
        String url = URLConstant.h5url
                + "webinvitregister.html?userid=" + SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();

        UMWeb web = new UMWeb(url);
        web.setTitle("甲课虫，一种教育分享方式");

        UMImage image = new UMImage(this, R.mipmap.inviteshare);
        web.setDescription("海量课程，便捷的校园管理，尽在甲课虫app,赶快来体验 ");
        web.setThumb(image);
        // The share panel offers just two targets, WeChat chat and WeChat Moments, and reports
        // back through shareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();

    }

    private void addfriend() {
        // Both onError and onNext close this dialog, so it does not stay open whichever way the
        // request ends.
        showProgressDialog("正在添加...");
        String msg = et_check_msg.getText().toString();
        // The remark typed here goes out with the request, along with the token, the user's own
        // phone, the target phone and the fixed client label "Android".
        String beizhu = et_nickname.getText().toString();
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        String phone = SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone();
        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // they touch the dialog, toasts and the activity.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .addfriend(token, phone, fphone, "Android", beizhu)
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
                        // The state checks are separate ifs. A state that matches none of them
                        // only closes the dialog and leaves the screen as it is.
                        if (obj.getState() == 1) {
                            ToastView.show("添加好友申请已发出, 等待对方同意哦~");
                            // Closing after 1000 ms leaves the success toast visible before the
                            // screen goes away.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo());
                        }
                        // On the login state this path opens login without calling loginout,
                        // unlike the same case in initData.
                        if(obj.getState()== URLConstant.login){
                            startlogin(SearchResultActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Searches by fphone with the stored token. The reply decides which of ll_data and
        // ll_nodata is visible.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .searchfriend(token, fphone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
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

                        Log.e("syq", obj.getState() + "**");
                        dismissProgressDialog();
                        if (obj.getState() == 1) {
                            ll_data.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                            // Glide loads the returned picture URL into the round head view, and
                            // the activity is passed in as the context.
                            Glide.with(SearchResultActivity.this).load(obj.getInfo().getUserPicture()).into(civ_friend_head);
                            tv_friend_name.setText(obj.getInfo().getUserName());
                            // A sex value of 0 picks the girl icon and any other value picks the
                            // boy icon. For example, 1 or 2 both show the boy icon.
                            if (obj.getInfo().getUserSex() == 0) {
                                iv_boy.setImageResource(R.mipmap.gril);
                            } else {
                                iv_boy.setImageResource(R.mipmap.boy);
                            }
                        }
                        // No match shows the no-data panel, where btn_register leads to the share
                        // invite.
                        if (obj.getState() == 0) {
                            ll_data.setVisibility(View.GONE);
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                        if(obj.getState()== URLConstant.login){
                            // Clears the stored session before sending the user to the login
                            // screen.
                            loginout();
                            startlogin(SearchResultActivity.this);
                        }
                    }
                });
    }
}
