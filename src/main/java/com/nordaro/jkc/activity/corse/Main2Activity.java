/*
 * Shows one course's detail screen and lets the user buy it, join or open a group purchase, save
 * it, share it, or call the school. initData fetches the course for the intent's "id" with the
 * stored token and fills the media pager, prices, school, teacher, pictures, comments and save
 * state. For type 1 courses, tuangou then fetches group-buy info and sets diff and isSend. A Timer
 * started in onStart then drives a per-second countdown through handler. onRestart repeats both
 * requests, and a login state from the server opens the login screen for a result; if that login
 * is cancelled, this screen closes.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MainActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.adapter.FraPagerAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.CorseDetailBean;
import com.nordaro.jkc.bean.CorseDetailGroup;
import com.nordaro.jkc.bean.UrlBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.DisplayUtils;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.MyListView;
import com.nordaro.jkc.view.NoScrollViewPager;
import com.nordaro.jkc.view.ToastView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Views are bound once in initView. The network callbacks fill id-like fields (corseid, teacherid,
 * schoolId, groupSpellId, groupNum) and the strings phone, startTime and classurl, which the click
 * and menu handlers read. Until the first successful response they keep Java defaults: 0 or null.
 */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener {
    private NoScrollViewPager vp;
    private ArrayList<Fragment> fragments;
    private FraPagerAdapter adapter;
    private ImageView iv_video, iv_photo;
    private CoordinatorLayout rootview;
    private LinearLayout ll_main, llbottom, ll_image;
    private RelativeLayout rll_alone_buy, rll_group_booking, rll_notgroupshop, rll_pintuan;
    private Button btn_groupbooking;
    private RelativeLayout rll_group_person;
    private ImageView iv_rexiao, iv_renzheng;
    private CircleImageView iv_group1, iv_group2, iv_group3, iv_group4;
    private TextView tv_shop_money, tv_group_money, tv_shop_money2, tv_shop_collect, tv_shop_conact, tv_count_down, tv_number, tv_money, tv_endtime, tv_group_number;
    private TextView tv_corse_name, tv_sale_num, tv_pingfen_num, tv_comment_count, tv_shop_orgin, tv_orgin_corse_num, tv_orgin_sales, tv_shop_teacher_name, tv_pintuantext;
    private CircleImageView iv_orgin_img, civ_shop_teacher_img;
    /**
     * True means the next tap on the save button sends collect(); false means it sends
     * cancelCollect(). initData sets it false when the server reports the course as already saved
     * (collection 1).
     */
    private boolean iscollect = true;
    private Drawable drawableCollect, drawableNotCollect;
    private CustomBaseAdapter2<CorseDetailBean.InfoBean.CourseValuationBean> commentAdapter;
    /**
     * Backing list owned by commentAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private ArrayList<CorseDetailBean.InfoBean.CourseValuationBean> commentlist;
    private ActionBar actionBar;
    private NestedScrollView nscrollview;
    private CollapsingToolbarLayout toolbar_layout;

    /**
     * Created fresh in each onStart and cancelled in onPause, onStop and onDestroy. A cancelled
     * Timer cannot be scheduled again, so a new pair is needed on every start.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * phone is shown in the call dialog and dialled. startTime becomes the share description.
     * classurl holds the first banner picture and is used as the share thumbnail; it stays null
     * when the course has no class pictures.
     */
    private String phone, startTime, classurl;
    /**
     * id is the course release id from the intent, or -9 when the extra is missing, and is sent
     * unchanged in every request. type 1 selects the group-purchase layout and triggers tuangou.
     * groupNum is the full group size passed to the group screen.
     */
    private int id, type, corseid, teacherid, groupNum;
    /**
     * groupSpellId comes from tuangou and identifies the group to join. schoolId comes from
     * initData and opens the school page.
     */
    private int groupSpellId, schoolId;

    private static final int GO_TO_UPDATE_TIME = 0;  // 定义一个变量，便于根据消息类型进行相应的处理


    /**
     * Closes the screen when the toolbar's up arrow is pressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    // 一个Handler的子类
    private Handler handler = new Handler() {  // 创建Handler对象
        // Runs on the main thread, because the Handler is built while the activity is constructed
        // there. That is why it can write to tv_count_down, while the TimerTask only posts
        // messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 进行消息处理
            if (msg.what == GO_TO_UPDATE_TIME && diff > 1) {  // 如果消息和更新时间的类型相一致
                // Each tick removes one second, then splits the remainder into total hours,
                // minutes and seconds, each zero-padded to two digits. For example, diff 3,725,000
                // becomes 3,724,000, so hour = 1, min = (3,724,000 − 3,600,000) / 60,000 = 2, and
                // second = 3,724 − 3,600 − 120 = 4, shown as "01:02:04". Hours are not wrapped at
                // 24.
                diff = diff - 1000;
                long hour = diff / (60 * 60 * 1000);
                long min = (diff - hour * 60 * 60 * 1000) / (60 * 1000);
                long second = (diff / 1000) - hour * 60 * 60 - min * 60;

                String ghour;
                String gmin;
                String gsecond;

                if (hour < 10) {
                    ghour = "0" + hour;
                } else {
                    ghour = hour + "";
                }
                if (min < 10) {
                    gmin = "0" + min;
                } else {
                    gmin = min + "";
                }
                if (second < 10) {
                    gsecond = "0" + second;
                } else {
                    gsecond = second + "";
                }
                tv_count_down.setText(ghour + ":" + gmin + ":" + gsecond);
            }
        }
    };

    /**
     * Share callbacks only log on success; start, error and cancel do nothing.
     */
    private UMShareListener shareListener;

    /**
     * Reloads the course on return to this screen. type still holds the previous response's value.
     * For a type 1 course the group request therefore runs here and again from initData's own
     * response, and both responses update the same views.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        if (type == 1) {
            tuangou();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, content is laid out behind the status bar and the bar gets the app
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = this.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.clo));
        }


        // The layout comes from getLayoutId, which a subclass can override because it is
        // protected.
        setContentView(getLayoutId());
        // Registered with ActivityCollector here and removed in onDestroy.
        ActivityCollector.addActivity(this);
        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initView must run first: it reads id and binds every view that initData's callbacks
        // write to.
        initView();
        initData();
    }


    protected int getLayoutId() {
        return R.layout.activity_main3;
    }

    protected void initView() {
        // A missing extra yields -9, which is still passed to every request and web URL.
        id = getIntent().getIntExtra("id", -9);

        Log.e("syq", id + "");
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.return1);


        // setCompoundDrawables draws with each drawable's own bounds, so both save icons get
        // explicit bounds from their minimum size. Without them, the icons would not appear.
        Resources res = getResources(); //resource handle
        drawableCollect = res.getDrawable(R.mipmap.sc02);
        drawableNotCollect = res.getDrawable(R.mipmap.sc);
        drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect.getMinimumHeight());
        drawableNotCollect.setBounds(0, 0, drawableNotCollect.getMinimumWidth(), drawableNotCollect.getMinimumHeight());

        AppBarLayout app_bar = findViewById(R.id.app_bar);
        app_bar.setExpanded(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        vp = findViewById(R.id.vp);
        fragments = new ArrayList<>();
        // The adapter wraps the fragments list itself. initData clears and refills that list, then
        // calls notifyDataSetChanged.
        adapter = new FraPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        iv_video = findViewById(R.id.iv_video);
        iv_photo = findViewById(R.id.iv_photo);
        iv_video.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        commentlist = new ArrayList<>();
        ll_main = findViewById(R.id.ll_main);
        llbottom = findViewById(R.id.llbottom);
        ll_image = findViewById(R.id.ll_image);

        // Page 0 is treated as the video page, and the two toggle icons follow the selection.
        // Leaving page 0 releases every player, so video stops when the banner is shown.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    iv_photo.setImageResource(R.mipmap.photo_bg);
                    iv_video.setImageResource(R.mipmap.video_bg01);
                } else {
                    iv_photo.setImageResource(R.mipmap.photo_bg_select);
                    iv_video.setImageResource(R.mipmap.video_bg01_normal);

                    JCVideoPlayerStandard.releaseAllVideos();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // rll_alone_buy, rll_group_booking, rll_pintuan and rll_notgroupshop are shown or hidden
        // by initData according to the course type.
        rll_alone_buy = findViewById(R.id.rll_alone_buy);
        rll_group_booking = findViewById(R.id.rll_group_booking);
        tv_pintuantext = findViewById(R.id.tv_pintuantext);

        rootview = findViewById(R.id.root_view);
        RelativeLayout rll_comment_more = findViewById(R.id.rll_comment_more);
        RelativeLayout rll_teacher = findViewById(R.id.rll_teacher);
        rll_teacher.setOnClickListener(this);
        rll_notgroupshop = findViewById(R.id.rll_notgroupshop);
        RelativeLayout rll_history_buy = findViewById(R.id.rll_history_buy);
        RelativeLayout rll_orgin = findViewById(R.id.rll_orgin);
        RelativeLayout rll_corse_plane = findViewById(R.id.rll_corse_plane);

        rll_pintuan = findViewById(R.id.rll_pintuan);

        rll_notgroupshop.setOnClickListener(this);

        btn_groupbooking = findViewById(R.id.btn_groupbooking);
        btn_groupbooking.setOnClickListener(this);

        rll_group_person = findViewById(R.id.rll_group_person);
        iv_group1 = findViewById(R.id.iv_group1);
        iv_group2 = findViewById(R.id.iv_group2);
        iv_group3 = findViewById(R.id.iv_group3);
        iv_group4 = findViewById(R.id.iv_group4);
        tv_shop_money = findViewById(R.id.tv_shop_money);
        tv_group_money = findViewById(R.id.tv_group_money);
        tv_shop_money2 = findViewById(R.id.tv_shop_money2);
        tv_shop_collect = findViewById(R.id.tv_shop_collect);
        tv_shop_conact = findViewById(R.id.tv_shop_conact);
        TextView tv_shop_store = findViewById(R.id.tv_shop_store);
        tv_number = findViewById(R.id.tv_number);
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_money = findViewById(R.id.tv_money);
        tv_endtime = findViewById(R.id.tv_endtime);

        tv_group_number = findViewById(R.id.tv_group_number);

        tv_corse_name = findViewById(R.id.tv_corse_name);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        iv_rexiao = findViewById(R.id.iv_rexiao);
        tv_pingfen_num = findViewById(R.id.tv_pingfen_num);
        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_shop_orgin = findViewById(R.id.tv_shop_orgin);
        tv_orgin_corse_num = findViewById(R.id.tv_corse_num);
        tv_orgin_sales = findViewById(R.id.tv_orgin_sales);
        iv_orgin_img = findViewById(R.id.iv_orgin_img);
        iv_renzheng = findViewById(R.id.iv_renzheng);

        civ_shop_teacher_img = findViewById(R.id.civ_shop_teacher_img);
        tv_shop_teacher_name = findViewById(R.id.tv_shop_teacher_name);

        rll_corse_plane.setOnClickListener(this);
        rll_orgin.setOnClickListener(this);

        MyListView myListView = findViewById(R.id.commenlist);
        // Binds each comment row: text, user name, time, star score with a unit suffix, and
        // avatar. The avatar falls back to the hean drawable when loading fails.
        commentAdapter = new CustomBaseAdapter2<CorseDetailBean.InfoBean.CourseValuationBean>(commentlist, R.layout.shop_comment_item) {


            @Override
            public void bindView(ViewHolder holder, CorseDetailBean.InfoBean.CourseValuationBean obj, int position) {
                TextView tv_comment_name = holder.getView(R.id.tv_comment_name);
                CircleImageView civ_user_img = holder.getView(R.id.civ_user_img);
                TextView tv_comment_date = holder.getView(R.id.tv_comment_date);
                TextView tv_user_pinfen = holder.getView(R.id.tv_user_pinfen);
                TextView tv_comment_content = holder.getView(R.id.tv_comment_content);
                tv_comment_content.setText(obj.getValuationContent());
                tv_comment_name.setText(obj.getUserName());
                tv_comment_date.setText(obj.getValuationTime());
                tv_user_pinfen.setText(obj.getCourseStar() + "分");
                Glide.with(Main2Activity.this).load(obj.getPicture()).error(R.drawable.hean).crossFade().into(civ_user_img);


            }
        };
        myListView.setAdapter(commentAdapter);



        tv_shop_collect.setOnClickListener(this);
        tv_shop_conact.setOnClickListener(this);
        tv_shop_store.setOnClickListener(this);

        rll_group_booking.setOnClickListener(this);
        rll_alone_buy.setOnClickListener(this);

        rll_comment_more.setOnClickListener(this);
        rll_history_buy.setOnClickListener(this);


        nscrollview = findViewById(R.id.item_detail_container);
        // Scrolls the detail content back to the top.
        View iv_top = findViewById(R.id.iv_top);
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nscrollview.scrollTo(0, 0);
            }
        });
        toolbar_layout = findViewById(R.id.toolbar_layout);


        // When the app bar has scrolled up at least 155 dp, the collapsed title is shown and any
        // playing video is released. For example, at a density of 3, dp155 is 465 px, so an offset
        // of −500 counts as collapsed.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int dp155 = DisplayUtils.dp2px(Main2Activity.this, 155);

                if (verticalOffset <= -dp155) {
                    toolbar_layout.setTitleEnabled(true);
                    //释放视频
                    if (CorseFragment.videoView != null) {
                        JCVideoPlayerStandard.releaseAllVideos();
                    }

                } else {
                    toolbar_layout.setTitleEnabled(false);
                    if (CorseFragment.videoView != null) {
                    }
                }


            }
        });
        // Passed to ShareAction in onOptionsItemSelected.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("syq", "fenx chengg ");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
    }


    /**
     * Loads the course detail and applies it to the screen. It is called from onCreate and
     * onRestart, so every step must tolerate views that already hold data from an earlier load.
     */
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syqid", token + "\n" + id);
        // The request runs on the io scheduler and is observed on the main thread, since every
        // callback touches views.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getcorsedetail(token, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CorseDetailBean>() {
            @Override
            public void onCompleted() {

            }

            // Any failure hides the header, body and bottom bar. The network toast appears only
            // when the message equals the cache-only 504 text exactly.
            @Override
            public void onError(Throwable e) {
                toolbar_layout.setVisibility(View.GONE);
                ll_main.setVisibility(View.GONE);
                llbottom.setVisibility(View.GONE);
                Log.e("syq", String.valueOf(e.getMessage()));
                if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                    ToastView.show("请打开您的网络连接");
                }
            }

            @Override
            public void onNext(CorseDetailBean obj) {
                // State 1 means success; 0 and the login state are handled below.
                if (obj.getState() == 1) {
                    rootview.setVisibility(View.VISIBLE);
                    // Clearing first stops a reload from doubling the pager's pages.
                    if (fragments.size() != 0) {
                        fragments.clear();
                    }


                    startTime = obj.getInfo().getStartTime();
                    phone = obj.getInfo().getSchool().getPhone();


                    tv_corse_name.setText(obj.getInfo().getClassName());

                    corseid = obj.getInfo().getCourseId();
                    teacherid = obj.getInfo().getTeacherId();


                    //结束时间
                    tv_endtime.setText(obj.getInfo().getFinishTime() + "截止");
                    ArrayList<String> pictureUrls = new ArrayList<String>();
                    Log.e("syq", obj.getInfo().getSmallVideo() + "***");
                    // When present, the video fragment is added first, so it is page 0. A missing
                    // video or a missing picture list hides both toggle icons.
                    if (TextUtils.isEmpty(obj.getInfo().getSmallVideo())) {
                        iv_photo.setVisibility(View.GONE);
                        iv_video.setVisibility(View.GONE);
                    } else {
                        fragments.add(new CorseFragment(obj.getInfo().getSmallVideo()));
                    }
                    if (TextUtils.isEmpty(obj.getInfo().getClassPicture())) {
                        iv_photo.setVisibility(View.GONE);
                        iv_video.setVisibility(View.GONE);
                    } else {
                        // The class picture text is a JSON array of objects. Brackets are
                        // stripped, the text is split on closing braces, and each piece is rebuilt
                        // into one object.
                        String classPictures = obj.getInfo().getClassPicture().replace("[", "");
                        classPictures = classPictures.replace("]", "");
                        Log.e("syq", classPictures);
                        // split the JSON array text into single objects by their closing brace
                        String[] strings = classPictures.split("\\}");
                        for (int i = 0; i < strings.length; i++) {
                            Log.e("syq", strings[i] + "}");
                            strings[i] = strings[i] + "}";

                            Gson gson = new Gson();
                            // Every piece after the first starts with the separating comma, so it
                            // is cut back to its opening brace. For example,
                            // '[{"url":"a"},{"url":"b"}]' splits into '{"url":"a"' and
                            // ',{"url":"b"'. After "}" is re-appended and the text is cut, these
                            // become '{"url":"a"}' and '{"url":"b"}'. Trailing empty pieces are
                            // dropped by split.
                            int index = strings[i].indexOf("{");
                            if (index!=0){
                                strings[i] = strings[i].substring(index);
                            }
                            Log.e("syq",index+"json");
                            UrlBean bean = gson.fromJson(strings[i], UrlBean.class);


                            // Only the first picture is kept for the share thumbnail.
                            if (i == 0) {
                                classurl = bean.getUrl();
                            }
                            pictureUrls.add(bean.getUrl());
                        }
                        // The banner is added after any video, so with both present it is page 1.
                        fragments.add(new BannerFragment(pictureUrls));
                    }


                    //是否热销
                    if (obj.getInfo().getHot() == 0) {
                        iv_rexiao.setVisibility(View.GONE);
                    } else {
                        iv_rexiao.setVisibility(View.VISIBLE);
                    }

                    // Kept for onRestart, which uses it to decide whether to reload group info.
                    type = obj.getInfo().getType();

                    // Type 1 shows the single and group buttons with both prices, and tv_money
                    // shows the group price. It then requests group details. Any other type shows
                    // only the plain buy bar, with the course price.
                    if (obj.getInfo().getType() == 1) {

                        rll_notgroupshop.setVisibility(View.GONE);

                        rll_alone_buy.setVisibility(View.VISIBLE);
                        rll_group_booking.setVisibility(View.VISIBLE);
                        rll_pintuan.setVisibility(View.VISIBLE);
                        tv_shop_money.setText("￥" + obj.getInfo().getCoursePrice());
                        tv_group_money.setText("￥" + obj.getInfo().getGroupPrice());
                        tv_group_number.setVisibility(View.VISIBLE);
                        tv_group_number.setText(obj.getInfo().getNumber() + "人成团");
                        tv_money.setText("￥" + obj.getInfo().getGroupPrice());
                        tuangou();
                    } else {

                        rll_alone_buy.setVisibility(View.GONE);
                        rll_group_booking.setVisibility(View.GONE);
                        rll_notgroupshop.setVisibility(View.VISIBLE);
                        rll_pintuan.setVisibility(View.GONE);
                        tv_shop_money2.setText("￥" + obj.getInfo().getCoursePrice());
                        tv_group_number.setVisibility(View.GONE);
                        tv_money.setText("￥" + obj.getInfo().getCoursePrice());

                    }


                    tv_sale_num.setText("销量" + obj.getInfo().getSales());
                    tv_shop_orgin.setText(obj.getInfo().getSchool().getSchoolName());
                    tv_orgin_corse_num.setText("课程数量:" + obj.getInfo().getSchool().getCount());

                    tv_orgin_sales.setText("销量" + obj.getInfo().getSchool().getSum());
                    Glide.with(Main2Activity.this).load(obj.getInfo().getSchool().getSchoolUrl()).error(R.drawable.hean).crossFade().into(iv_orgin_img);
                    if (obj.getInfo().getSchool().getWhether() == 1) {
                        iv_renzheng.setImageResource(R.mipmap.yirenzheng);
                        iv_renzheng.setVisibility(View.VISIBLE);
                    } else {
                        iv_renzheng.setVisibility(View.GONE);
                    }


                    Glide.with(Main2Activity.this).load(obj.getInfo().getTeacherPicture()).error(R.drawable.hean).crossFade().crossFade().into(civ_shop_teacher_img);
                    tv_shop_teacher_name.setText(obj.getInfo().getTeacherName());

                    obj.getInfo().getClassPicture();
                    // Course pictures are split on commas, so each comma-separated piece must be
                    // one complete JSON object. For example, '[{"url":"a"},{"url":"b"}]' becomes
                    // '{"url":"a"}' and '{"url":"b"}'. Old views are removed first, so a reload
                    // does not stack images.
                    if (!TextUtils.isEmpty(obj.getInfo().getCoursePicture())) {
                        ll_image.removeAllViews();
                        String coursepicture = obj.getInfo().getCoursePicture();
                        coursepicture = coursepicture.replace("[", "");
                        coursepicture = coursepicture.replace("]", "");
                        String[] pictures = coursepicture.split(",");
                        for (int i = 0; i < pictures.length; i++) {
                            Log.e("syq", pictures[i]);
                            Gson gson = new Gson();
                            UrlBean bean = gson.fromJson(pictures[i], UrlBean.class);
                            ImageView iv = new ImageView(Main2Activity.this);
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            iv.setLayoutParams(llp);
                            Glide.with(Main2Activity.this).load(bean.getUrl()).crossFade().error(R.mipmap.jkc_logo).into(iv);
                            ll_image.addView(iv);
                        }
                        // A small centred hint text is appended after the last picture as the
                        // list's end marker.
                        TextView textView = new TextView(Main2Activity.this);
                        textView.setHint("已经到底啦");
                        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        parms.gravity = Gravity.CENTER_HORIZONTAL;
                        textView.setTextSize(12);
                        textView.setLayoutParams(parms);
                        ll_image.addView(textView);

                    }

                    // The comment list is replaced only when the server sends at least one
                    // comment. An empty list leaves the earlier comments on screen.
                    if (obj.getInfo().getCourseValuation().size() != 0) {
                        if (commentlist.size() != 0) {
                            commentlist.clear();
                        }
                        commentlist.addAll(obj.getInfo().getCourseValuation());
                        commentAdapter.notifyDataSetChanged();
                    }

                    tv_pingfen_num.setText(obj.getInfo().getValuationAvg() + "分");
                    tv_comment_count.setText(obj.getInfo().getValuationCount() + " 条评论");


                    // After the adapter is refreshed, a pager with both video and banner opens on
                    // the banner page (index 1). onPageSelected then sets the matching toggle
                    // icons.
                    adapter.notifyDataSetChanged();
                    if (fragments.size() == 2) {
                        vp.setCurrentItem(1);
                    }

                    // Used by both the shop button and the school row to open the school screen.
                    schoolId = obj.getInfo().getSchool().getSchoolId();

                    if (toolbar_layout != null) {
                        toolbar_layout.setContentScrimColor(Color.parseColor("#ffffff"));
                        toolbar_layout.setTitle(obj.getInfo().getClassName());
                        toolbar_layout.setCollapsedTitleTextColor(Color.parseColor("#333333"));
                        toolbar_layout.setTitleEnabled(true);
                    }

                    // A collection value of 1 means saved, so the next tap should cancel; any
                    // other value means the next tap should save.
                    if (obj.getInfo().getCollection() == 1) {
                        iscollect = false;
                        tv_shop_collect.setCompoundDrawables(null, drawableCollect, null, null);
                    } else {
                        iscollect = true;
                        tv_shop_collect.setCompoundDrawables(null, drawableNotCollect, null, null);
                    }

                    toolbar_layout.setVisibility(View.VISIBLE);
                    ll_main.setVisibility(View.VISIBLE);
                    llbottom.setVisibility(View.VISIBLE);
                }
                // State 0 hides the content and shows the server's message.
                if (obj.getState() == 0) {
                    toolbar_layout.setVisibility(View.GONE);
                    ll_main.setVisibility(View.GONE);
                    llbottom.setVisibility(View.GONE);
                    ToastView.show(obj.getInfo().getMessage());
                }
                // The login screen is started for a result. onActivityResult closes this screen if
                // that login is cancelled.
                if(obj.getState()== URLConstant.login){
                    startActivityForResult(new Intent(Main2Activity.this, MainActivity.class), URLConstant.loginresultcode);
                }


            }
        });
    }

    /**
     * Loads the current group purchase for this course. It fills the member avatars, the remaining
     * count, groupSpellId and groupNum, and seeds the countdown through diff and isSend.
     */
    private void tuangou() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).groubookInfo(token, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CorseDetailGroup>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CorseDetailGroup obj) {
                if (obj.getState() == 1) {
                    // size is the number of members already in the group. All slots are shown
                    // first, as a reload may follow a smaller group; each branch then fills that
                    // many avatars and hides the unused slots.
                    int size = obj.getInfo().getSpellGroup().size();
                    iv_group2.setVisibility(View.VISIBLE);
                    iv_group3.setVisibility(View.VISIBLE);
                    iv_group4.setVisibility(View.VISIBLE);
                    if (size == 0) {
                        rll_group_person.setVisibility(View.GONE);
                    }
                    if (size == 1) {
                        rll_group_person.setVisibility(View.VISIBLE);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(0).getPicture()).error(R.drawable.hean).into(iv_group1);
                        iv_group2.setVisibility(View.GONE);
                        iv_group3.setVisibility(View.GONE);
                        iv_group4.setVisibility(View.GONE);
                    }
                    if (size == 2) {
                        rll_group_person.setVisibility(View.VISIBLE);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(0).getPicture()).error(R.drawable.hean).into(iv_group1);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(1).getPicture()).error(R.drawable.hean).into(iv_group2);
                        iv_group3.setVisibility(View.GONE);
                        iv_group4.setVisibility(View.GONE);
                    }
                    if (size == 3) {
                        rll_group_person.setVisibility(View.VISIBLE);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(0).getPicture()).error(R.drawable.hean).into(iv_group1);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(1).getPicture()).error(R.drawable.hean).into(iv_group2);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(2).getPicture()).error(R.drawable.hean).into(iv_group3);
                        iv_group4.setVisibility(View.GONE);
                    }
                    if (size == 4) {
                        rll_group_person.setVisibility(View.VISIBLE);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(0).getPicture()).error(R.drawable.hean).into(iv_group1);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(1).getPicture()).error(R.drawable.hean).into(iv_group2);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(2).getPicture()).error(R.drawable.hean).into(iv_group3);
                        Glide.with(Main2Activity.this).load(obj.getInfo().getSpellGroup().get(3).getPicture()).error(R.drawable.hean).into(iv_group4);
                    }
                    // Full group size is current members plus the number still needed. For
                    // example, 2 joined and 3 remaining gives 5, which is passed as "num" to the
                    // group screen.
                    groupNum = size + obj.getInfo().getRemaining();

                    tv_number.setText("还差" + obj.getInfo().getRemaining() + "个人拼成");
                    // The id of the group a tap on the group-booking row or join button will open.
                    groupSpellId = obj.getInfo().getSpellGroupId();
                    // This label tells onClick to open the join screen rather than start a new
                    // group.
                    tv_pintuantext.setText("参与拼团");

                    // The current time is formatted and parsed again so that it loses its
                    // milliseconds, like the end time. diff is then a whole number of seconds in
                    // milliseconds.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date endDate = df.parse(obj.getInfo().getEndTime());
                        Date date = new Date(System.currentTimeMillis());
                        String currentTime = df.format(date);
                        Date nowDate = df.parse(currentTime);
                        Log.e("syq", currentTime + "****");
                        // 毫秒ms
                        diff = endDate.getTime() - nowDate.getTime();
                        // A past end time hides the whole group section, and isSend is left
                        // unchanged.
                        if (diff < 0) {
                            rll_pintuan.setVisibility(View.GONE);
                        } else {
                            // The first display uses total hours with unpadded minutes and
                            // seconds. For example, 3,665,000 ms shows as "1:1:5" until the
                            // handler's first tick switches it to zero-padded form. diffDays is
                            // only printed.
                            long diffSeconds = diff / 1000 % 60;
                            long diffMinutes = diff / (60 * 1000) % 60;
                            long diffHours = diff / (60 * 60 * 1000);
                            long diffDays = diff / (24 * 60 * 60 * 1000);
                            System.out.println(""
                                    + diffDays + "天" + diffHours + "小时"
                                    + diffMinutes + "分");
                            tv_count_down.setText(diffHours + ":" + diffMinutes + ":" + diffSeconds);

                            // Enabling isSend lets the Timer's ticks reach handler. Nothing shown
                            // sets it back to false.
                            if (diff > 0) {
                                isSend = true;
                            }
                        }
                    } catch (Exception e) {
                    }


                }
                // State 0 means there is no open group. The section is hidden, and the label is
                // set to the text that onClick checks to start a new group instead.
                if (obj.getState() == 0) {
                    rll_pintuan.setVisibility(View.GONE);
                    tv_pintuantext.setText("我要开团");
                }

            }
        });

    }

    /**
     * Milliseconds left in the group countdown. It is written by tuangou's callback and
     * decremented by handler, both on the main thread.
     */
    private long diff;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen. action_edit opens the share panel for the two listed
        // platforms.
        switch (item.getItemId()) {
            case android.R.id.home:
            finish();
            break;
            case R.id.action_edit:
                // The shared page is the web detail for this id, with the current course name as
                // title, startTime as description and classurl as thumbnail. Before initData
                // succeeds, startTime and classurl are still null.
                UMWeb web = new UMWeb(URLConstant.h5url + "webdetails.html?id=" + id);
                web.setTitle(tv_corse_name.getText().toString());//标题
                UMImage image = new UMImage(this, classurl);
                web.setDescription(startTime);
                web.setThumb(image);  //缩略图
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;
            default:
                break;

        }


        // Every item counts as handled, including unknown ones.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onClick(View v) {
        // The token is read on every tap because several web URLs below embed it.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        switch (v.getId()) {
            // The video and photo buttons repeat what onPageSelected does, so the icons stay in
            // step even if the page does not change.
            case R.id.iv_video:
                vp.setCurrentItem(0);
                iv_photo.setImageResource(R.mipmap.photo_bg);
                iv_video.setImageResource(R.mipmap.video_bg01);
                break;
            case R.id.iv_photo:
                vp.setCurrentItem(1);
                iv_photo.setImageResource(R.mipmap.photo_bg_select);
                iv_video.setImageResource(R.mipmap.video_bg01_normal);
                break;
            case R.id.tv_shop_store:
                Intent intent = new Intent(this, OrginMainActivity.class);
                intent.putExtra("id", schoolId);
                startActivity(intent);
                break;
            // Shows phone in a dialog; confirming opens the dialer with a tel: URI. The dialer
            // still waits for the user to place the call.
            case R.id.tv_shop_conact:

                new FRDialog.MDBuilder(this)

                        .setTitle("联系商家    ")
                        .setMessage(phone)
                        .setNegativeContentAndListener("取消", null)
                        .setPositiveContentAndListener("确定", new FRDialogClickListener() {
                            @Override
                            public boolean onDialogClick(View view) {

                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + phone);
                                intent.setData(data);
                                startActivity(intent);
                                return true; //true表示关闭对话框，false表示不关闭
                            }
                        })
                        .show();

                break;
            case R.id.tv_shop_collect:


                // The icon and flag flip before the request is sent. A failed request leaves them
                // flipped, and the error is only logged.
                if (iscollect) {
                    //没有收藏
                    iscollect = false;
                    tv_shop_collect.setCompoundDrawables(null, drawableCollect, null, null);
                    collect();
                } else {
                    //收藏过了
                    iscollect = true;
                    tv_shop_collect.setCompoundDrawables(null, drawableNotCollect, null, null);
                    cancelCollect();
                }
                break;


            // A single purchase is sent to payment with ifBulk 0.
            case R.id.rll_alone_buy:
                //单独购买
                Intent aloneIntent = new Intent(this, CorsePayActivity.class);
                aloneIntent.putExtra("courseReleaseId", id);
                aloneIntent.putExtra("ifBulk", 0);
                startActivity(aloneIntent);
                break;

            // The choice depends on tuangou's label. The text it sets for state 0 starts a new
            // group in payment with ifBulk 1; any other text joins the existing group through
            // groupSpellId.
            case R.id.rll_group_booking:
                String text = tv_pintuantext.getText().toString();
                if (text.equals("我要开团")) {
                    //开团
                    Intent orderInfoIntent = new Intent(this, CorsePayActivity.class);
                    orderInfoIntent.putExtra("courseReleaseId", id);
                    orderInfoIntent.putExtra("corseid", corseid);
                    orderInfoIntent.putExtra("ifBulk", 1);
                    startActivity(orderInfoIntent);
                } else {
                    //参加团
                    Intent groupIntent = new Intent(this, GroupBookingActivity.class);
                    groupIntent.putExtra("groupspellId", groupSpellId);
                    groupIntent.putExtra("corseid", corseid);
                    startActivity(groupIntent);
                }
                break;

            // Same extras as a single purchase, for courses without group buying.
            case R.id.rll_notgroupshop:
                Intent notgroup = new Intent(this, CorsePayActivity.class);
                notgroup.putExtra("courseReleaseId", id);
                notgroup.putExtra("ifBulk", 0);
                startActivity(notgroup);
                break;

            // Unlike the row tap above, this also sends the full group size as "num".
            case R.id.btn_groupbooking:
                //加入拼团
                Intent groupIntent = new Intent(this, GroupBookingActivity.class);
                groupIntent.putExtra("num", groupNum);
                groupIntent.putExtra("groupspellId", groupSpellId);
                groupIntent.putExtra("corseid", corseid);
                startActivity(groupIntent);
                break;

            case R.id.rll_history_buy:
                //历史购买人员
                Intent historyIntent = new Intent(this, WebActivity.class);
                historyIntent.putExtra("title", "历史购买人员");
                String url = URLConstant.h5url + "coursePurchase.html?token=" + token + "&id=" + corseid;
                historyIntent.putExtra("url", url);
                startActivity(historyIntent);
                break;

            case R.id.rll_comment_more:
                //更多评论
                Intent commentintent = new Intent(this, WebActivity.class);
                // The trailing type=1 is fixed in the URL.
                String commenturl = URLConstant.h5url + "appComment.html?token=" + token + "&id=" + id + "&type=" + 1;
                commentintent.putExtra("title", "课程评论");
                commentintent.putExtra("url", commenturl);
                startActivity(commentintent);
                break;

            case R.id.rll_orgin:
                //机构详情
                Intent orginIntent = new Intent(this, OrginMainActivity.class);
                orginIntent.putExtra("id", schoolId);
                startActivity(orginIntent);

                break;

            case R.id.rll_teacher:
                //跳到老师详情
                Intent teacherIntent = new Intent(this, WebActivity.class);
                teacherIntent.putExtra("title", "优秀老师");
                String teacherurl = URLConstant.h5url + "detailsinfo.html?token=" + token + "&id=" + teacherid;
                teacherIntent.putExtra("url", teacherurl);
                startActivity(teacherIntent);
                break;

            case R.id.rll_corse_plane:

                //跳到课程安排
                Intent corseIntent = new Intent(this, WebActivity.class);
                String corseingurl = URLConstant.h5url + "courseClass.html?token=" + token + "&id=" + id;
                corseIntent.putExtra("title", "课程安排");
                corseIntent.putExtra("url", corseingurl);
                startActivity(corseIntent);
                break;
            default:
                break;

        }
    }

    /**
     * Sends the un-save request with the same fixed 1 argument as collect(). It only shows a
     * toast, and the login state is ignored.
     */
    private void cancelCollect() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).cancelCollect(token, id, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(Bean obj) {
                if (obj.getState() == 1) {
                    ToastView.show("取消收藏");
                }
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                }
                if(obj.getState()== URLConstant.login){
                }
            }
        });
    }

    /**
     * Sends the save request. A state 0 reply shows the server's message without undoing the icon
     * change.
     */
    private void collect() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class).collectCorse(token, id, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(Bean obj) {
                if (obj.getState() == 1) {
                    ToastView.show("收藏成功");
                }
                if (obj.getState() == 0) {
                    ToastView.show(obj.getInfo().getMessage());
                }
                if(obj.getState()== URLConstant.login){
                }
            }
        });
    }

    /**
     * Gates the Timer's ticks so handler is not messaged before tuangou has a valid diff.
     */
    private boolean isSend = false;

    /**
     * TimerTask runs on the Timer's own thread, so it only posts GO_TO_UPDATE_TIME. handler does
     * the view update on the main thread, once per second, starting immediately.
     */
    @Override
    protected void onStart() {
        super.onStart();
        timerTask = new TimerTask() {  // 创建定时任务
            @Override
            public void run() {  // 重写run方法
                if (isSend) {
                    handler.sendEmptyMessage(GO_TO_UPDATE_TIME);
                }
            }
        };
        timer = new Timer(); // 创建并初始化Timer对象
        timer.schedule(timerTask, 0, 1000);  // 安排定时任务,每隔一秒执行一次


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks while the screen is paused. Cancelling again in onStop or onDestroy has no
        // further effect.
        timerTask.cancel();
        timer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timerTask.cancel();
        timer.cancel();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerTask.cancel();
        timer.cancel();
        // Matches the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request started in initData is handled; a cancelled login closes this
        // screen.
        if(requestCode== URLConstant.loginresultcode){
            if(resultCode==RESULT_CANCELED){
                finish();
            }
        }
    }

}
