/*
 * Builds a school's home page: a header with logo, blurred background, name, counts and address,
 * plus a tab area that switches between a course list and a teacher list. initView reads the
 * school id from the intent and commits the course fragment right away. initData then loads the
 * school details, fills the header and the CorseDialog, and stores the coordinates, picture and
 * introduction. Later clicks use those stored values for map navigation and sharing. A single
 * onClick handles every clickable view. It opens one fragment transaction per click and commits it
 * at the end, so tab switches hide one fragment and show or add the other.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.bean.OrginMainBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.dialog.CorseDialog;
import com.nordaro.jkc.utils.MapNaviUtils;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrginMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_background;
    private ImageView iv_orgin_logo;
    private TextView tv_orgin_name;
    private TextView tv_location;
    private TextView tv_corse;
    private TextView tv_teacher;
    private TextView tv_chakan_comment;
    private TextView tv_corse_num;
    private TextView tv_sale_num;
    private RelativeLayout rll_daohang;
    private TextView tv_comment;
    /**
     * Read from the "id" intent extra. It is -3 when the extra is missing and is sent to both
     * fragments and to every request and URL built here.
     */
    private int schoolId;
    private CorseDialog corseDialog;
    private ImageView iv_renzheng;
    private LinearLayout ll_main;
    private FragmentManager fm;
    private OrginCorseFragment fragment;
    private OrginTeacherFragment teacherFragment;
    /**
     * These are 0 until a successful reply arrives. They feed the map navigation click.
     */
    private double latitude;
    private double longitude;
    /**
     * Saved from the reply so the share click can use them as the thumbnail and description. They
     * stay null if the reply had no school URL or has not arrived.
     */
    private String picture;
    private String briefIntroduction;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_orgin_main;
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
        iv_titleRight.setImageResource(R.mipmap.schoolshare);
        iv_titleRight.setOnClickListener(this);
        tv_title.setText("机构主页");
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.VISIBLE);
        schoolId = getIntent().getIntExtra("id", -3);
        Log.e("syq", schoolId + "xxxxx");
        tv_teacher = findViewById(R.id.tv_teacher);
        tv_corse = findViewById(R.id.tv_corse);
        tv_corse.setOnClickListener(this);
        tv_teacher.setOnClickListener(this);
        iv_orgin_logo = findViewById(R.id.iv_orgin_logo);
        iv_background = findViewById(R.id.iv_background);
        iv_renzheng = findViewById(R.id.iv_renzheng);
        tv_orgin_name = findViewById(R.id.tv_orgin_name);
        tv_corse_num = findViewById(R.id.tv_corse_num);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        tv_comment = findViewById(R.id.tv_comment);
        tv_chakan_comment = findViewById(R.id.tv_chakan_comment);
        tv_location = findViewById(R.id.tv_location);
        rll_daohang = findViewById(R.id.rll_daohang);
        tv_chakan_comment.setOnClickListener(this);
        // The course tab is created and shown first. The teacher fragment is only created on the
        // first teacher-tab click.
        fragment = new OrginCorseFragment(schoolId);
        tv_comment.setOnClickListener(this);
        tv_orgin_name.setOnClickListener(this);
        ll_main = findViewById(R.id.ll_main);
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContent, fragment);
        ft.commit();
        initdialog();
        // Stored in a field because the share click passes it to ShareAction. Only a successful
        // share is logged.
        shareListener=new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("syq","fenx chengg ");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }

    private void initdialog() {
        corseDialog = new CorseDialog(this);

    }

    @Override
    protected void initData() {
        // The progress dialog is dismissed in both onCompleted and onError, so it closes whichever
        // way the request ends.
        showProgressDialog("正在加载");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", String.valueOf(schoolId));
        RetrofitHelper.getSingleRetrofit().create(Api.class).
                getOrginDetail(token, schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrginMainBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        ll_main.setVisibility(View.GONE);
                        Log.e("syq", String.valueOf(e.getMessage()));
                        // Only an error whose message exactly equals this text gets a toast. Other
                        // errors just hide the main layout and are logged.
                        if (" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }

                    }

                    @Override
                    public void onNext(OrginMainBean obj) {
                        if (obj.getState() == 1) {
                            // With an empty school URL, the logo, the blurred background and the
                            // saved picture are all left untouched.
                            if(!TextUtils.isEmpty(obj.getInfo().getSchoolUrl())){
                                 picture = obj.getInfo().getSchoolUrl();
                                Glide.with(OrginMainActivity.this).load(obj.getInfo().getSchoolUrl()).error(R.drawable.hean).into(iv_orgin_logo);
                                // The same image is blurred with radius 3 through Glide's shared
                                // bitmap pool to fill the header background.
                                Glide.with(OrginMainActivity.this).load(obj.getInfo().getSchoolUrl()).dontAnimate().bitmapTransform(new BlurTransformation(OrginMainActivity.this, Glide.get(OrginMainActivity.this).getBitmapPool(), 3)).into(iv_background);
                            }
                            latitude = obj.getInfo().getLatitude();
                            longitude = obj.getInfo().getLongitude();
                            corseDialog.setTv_dialog_orgin_concretenessaddressText(obj.getInfo().getAddress());
                            corseDialog.tv_dialog_orgin_concretenesstype.setText(obj.getInfo().getSchoolType());
                            corseDialog.tv_dialog_orgin_introudce.setText(obj.getInfo().getBriefIntroduction());
                            corseDialog.tv_dialog_orgin_phonenum.setText(obj.getInfo().getPhone());
                            // A businessLicense of 1 gives the certified text and any other value
                            // the uncertified text. The badge below is hidden only for exactly 0.
                            if (obj.getInfo().getBusinessLicense() == 1) {
                                corseDialog.tv_isrenzheng.setText("营业执照已认证");
                            } else {
                                corseDialog.tv_isrenzheng.setText("营业执照未认证");
                            }
                            corseDialog.tv_dialog_orgin_city.setText(obj.getInfo().getProvince() + " " + obj.getInfo().getCity());
                            tv_orgin_name.setText(obj.getInfo().getSchoolName());
                            corseDialog.tv_dialog_orgin_name.setText(obj.getInfo().getSchoolName());
                            if (obj.getInfo().getBusinessLicense() == 0) {
                                iv_renzheng.setVisibility(View.GONE);
                            }

                            // The navigation row gets its click listener only when there is an
                            // address. With no address, tapping it does nothing.
                            if (!TextUtils.isEmpty(obj.getInfo().getAddress())) {
                                tv_location.setText(obj.getInfo().getAddress());
                                rll_daohang.setOnClickListener(OrginMainActivity.this);
                            }
                            tv_corse_num.setText("课程数量:" + obj.getInfo().getCountClass());
                            tv_sale_num.setText("销量:" + obj.getInfo().getSalesVolume());
                            tv_comment.setText("评价:" + obj.getInfo().getGoodPoints());
                            ll_main.setVisibility(View.VISIBLE);
                            briefIntroduction = obj.getInfo().getBriefIntroduction();

                        }
                        // State 0 hides the page and toasts the server's message. A state equal to
                        // URLConstant.login logs out and opens the login screen instead.
                        if (obj.getState() == 0) {
                            ll_main.setVisibility(View.GONE);
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(OrginMainActivity.this);
                        }
                    }
                });
    }

    /**
     * Assigned in initView. It must be set before the share icon is tapped, or the callback passed
     * to ShareAction is null.
     */
    private UMShareListener shareListener;
    @Override
    public void onClick(View v) {
        // A transaction is opened for every click and committed at the end. For clicks that are
        // not tab clicks, it commits with nothing in it.
        FragmentTransaction ft = fm.beginTransaction();
        Drawable drawable = getResources().getDrawable(R.drawable.corse_xiahuaxian);
        // setCompoundDrawables draws nothing without bounds, so the underline is sized to its own
        // minimum width and height before it is attached to the selected tab.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        switch (v.getId()) {
            case R.id.tv_corse:

                hideFragment(teacherFragment, ft);
                tv_corse.setCompoundDrawables(null, null, null, drawable);
                tv_teacher.setCompoundDrawables(null, null, null, null);
                // The course fragment is normally made in initView, so this branch shows it. It
                // adds a new one only if the field is null.
                if (fragment == null) {
                    fragment = new OrginCorseFragment(schoolId);
                    ft.add(R.id.frameContent, fragment);
                } else {
                    ft.show(fragment);
                }

                break;
            case R.id.tv_teacher:

                hideFragment(fragment, ft);
                tv_teacher.setCompoundDrawables(null, null, null, drawable);
                tv_corse.setCompoundDrawables(null, null, null, null);
                // On the first teacher-tab click the fragment is created and added. Later clicks
                // just show the existing one.
                if (teacherFragment == null) {
                    teacherFragment = new OrginTeacherFragment(schoolId);
                    ft.add(R.id.frameContent, teacherFragment);
                } else {
                    ft.show(teacherFragment);
                }


                break;
            case R.id.tv_orgin_name:
                corseDialog.show();
                break;
            case R.id.tv_chakan_comment:
                Intent intent = new Intent(this, WebActivity.class);
                // The comment page URL carries the token, the school id and type=2. For example,
                // school 12 gives "...appComment.html?token=<token>&id=12&type=2".
                String url = URLConstant.h5url + "appComment.html?token=" + token + "&id=" + schoolId + "&type=2";
                intent.putExtra("title", "机构评论");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.rll_daohang:
                // Uses the stored latitude, longitude and the address text shown on screen.
                // Without the map app installed, only a toast is shown.
                if (MapNaviUtils.isGdMapInstalled()) {
                    MapNaviUtils.openGaoDeNavi(this, 0,0,null,latitude,longitude, tv_location.getText().toString());
                } else {
                    ToastView.show("请先安装高德地图");
                }
                break;
            case R.id.iv_titleRight:
                // The shared link carries the school id. Its title is the screen title, and its
                // thumbnail and description come from the values saved by initData.
                UMWeb web = new UMWeb(URLConstant.h5url + "webmechanisminfo.html?id=" + schoolId);
                web.setTitle(tv_title.getText().toString());//标题
                UMImage image = new UMImage(this,picture);
                web.setDescription(briefIntroduction);//描述
                web.setThumb(image);
                new ShareAction(this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();

                break;

        }
        ft.commit();
    }
}
