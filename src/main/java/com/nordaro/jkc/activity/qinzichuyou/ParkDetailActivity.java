/*
 * Shows the detail page of one park, identified by the int "id" intent extra. initdata requests
 * the detail from the server and refills the ticket groups, comments, video and banner pager,
 * preview images and group-buy list. The lists it refills are created once in onCreate and shared
 * with their adapters, so they are cleared and refilled in place and never replaced. For group
 * buys, initdata stores the milliseconds left in current and sets isSend. The timer made in
 * onResume then posts GETTIME once a second, and the handler counts each entry down and writes the
 * text into the visible rows. The collect icon follows hascollection through
 * invalidateOptionsMenu, and collect and cancelCollect switch it back when their request fails.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.corse.BannerFragment;
import com.nordaro.jkc.activity.corse.CorseFragment;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.adapter.FraPagerAdapter;
import com.nordaro.jkc.adapter.IndicatorExpandableListAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.QiZiDeatilBean;
import com.nordaro.jkc.bean.UrlBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.DisplayUtils;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.CustomExpandableListView;
import com.nordaro.jkc.view.MyListView;
import com.nordaro.jkc.view.NoScrollViewPager;
import com.nordaro.jkc.view.ToastView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ParkDetailActivity extends AppCompatActivity {
    /**
     * What of the only message the handler acts on; the timer task sends it once a second while
     * isSend is true.
     */
    private static final int GETTIME = 0;
    private AppBarLayout app_bar;
    private CollapsingToolbarLayout toolbar_layout;
    private LinearLayout ll_main;
    private NoScrollViewPager vp;
    private ArrayList<Fragment> fragments;
    private FraPagerAdapter adapter;
    private IndicatorExpandableListAdapter indicatoradapter;
    private ArrayList<QiZiDeatilBean.InfoBean.DataBean.TicketsBean> tickelist;
    private ArrayList<QiZiDeatilBean.InfoBean.DataBean.TicketsBean.ListinfoBean> listinfoBeen;
    private ListView list_spell;
    private CustomBaseAdapter2<QiZiDeatilBean.InfoBean.DataBean.SpelllGroupBean> spelladapter;
    private ArrayList<QiZiDeatilBean.InfoBean.DataBean.SpelllGroupBean> spelllist;
    private TextView tv_number;
    private TextView tv_count_down;
    private ImageView iv_video;
    private ImageView iv_photo;
    private ImageView iv_hot;
    private TextView tv_park_name;
    private TextView tv_grade;
    private TextView tv_comment;
    private TextView tv_label;
    private TextView tv_park_location;
    private TextView tv_comment2;
    private TextView tv_comment_num;
    private MyListView list_comment;
    private CustomBaseAdapter2<QiZiDeatilBean.InfoBean.DataBean.ValuationBean> commentAdapter;
    private List<QiZiDeatilBean.InfoBean.DataBean.ValuationBean> commentlist;
    private LinearLayout ll_image;
    /**
     * Park id from the "id" extra, or -9 when the extra is missing. It goes to the detail, collect
     * and cancel requests, the share link, the ticket adapter and the group-booking screen.
     */
    private int id;
    private Timer timer;
    private TimerTask timerTask;
    private Menu mMenu;
    private ActionBar actionBar;
    /**
     * True while the park is not collected, so the next tap on the collect item collects.
     * onCreateOptionsMenu resets it from hascollection, and the collect item flips it on each tap.
     */
    private boolean iscollect = true;
    private String schoolname;
    private String schoolurl;
    private String briefIntroduction;
    private UMShareListener shareListener;
    /**
     * Collection state from the last successful initdata; 1 means collected. It stays 0 until the
     * first response arrives, so the first menu shows the not-collected icon.
     */
    private int hascollection;

    private MenuItem menuItem;
    /**
     * Set to true by initdata once it has loaded at least one group buy, and never set back to
     * false. Until then the timer runs but posts nothing, because current has not been filled yet.
     */
    private boolean isSend;
    /**
     * Milliseconds left for each group buy, filled by initdata in the order of the server's list.
     * The handler lowers each entry by 1000 on every tick.
     */
    private ArrayList<Long> current;
    private long diff;
    /**
     * Runs on the main thread because it is created while the activity fields are initialised, so
     * the TimerTask in onResume can post to it from the Timer thread. Each GETTIME message advances
     * every countdown by one second. Index i is used both for current and for the rows of
     * list_spell, so the two must keep the same order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GETTIME) {
                for (int i = 0; i < current.size(); i++) {
                    // An entry still above 1 ms is counted down. Example: 3,725,000 gives diff
                    // 3,724,000, hours 1, minutes (3,724,000 − 3,600,000) / 60,000 = 2, and second
                    // 3,724 − 3,600 − 120 = 4, so the row shows "01:02:04".
                    if (current.get(i) > 1) {
                        long diff = current.get(i) - 1000;
                        long hours = diff / (1000 * 60 * 60);
                        long minutes = (diff - hours * (1000 * 60 * 60)) / (1000 * 60);
                        long second = diff / 1000 - hours * 60 * 60 - minutes * 60;
                        String h;
                        String m;
                        String s;
                        // Each part gets a leading zero below 10. Hours of 100 or more print in
                        // full, as no day part exists.
                        if (hours < 10) {
                            h = "0" + hours;
                        } else {
                            h = hours + "";
                        }
                        if (minutes < 10) {
                            m = "0" + minutes;
                        } else {
                            m = minutes + "";
                        }
                        if (second < 10) {
                            s = "0" + second;
                        } else {
                            s = second + "";
                        }
                        // The new value is stored before the row lookup, so off-screen groups keep
                        // counting down and show the right time once they scroll back into view.
                        current.set(i, diff);
                        // getChildAt counts the rows currently laid out, starting from the first
                        // one on screen, so a row not laid out yet is skipped. In the spell row
                        // layout, the countdown text is the third child of the first RelativeLayout.
                        LinearLayout view = (LinearLayout) list_spell.getChildAt(i - list_spell.getFirstVisiblePosition());
                        if (view == null) continue;

                        RelativeLayout topLayout = (RelativeLayout) view.getChildAt(0);
                        // The tick that takes an entry below zero hides its row. Example: 500
                        // becomes −500, the row goes GONE, and from the next tick the entry falls
                        // into the else branch below.
                        if (diff < 0) {
                            view.setVisibility(View.GONE);
                        } else {
                            TextView tv = (TextView) topLayout.getChildAt(2);
                            tv.setText(h + ":" + m + ":" + s);
                        }
                    } else {
                        // An entry at or below 1 is no longer lowered. Only the bean's text
                        // changes, and spelladapter is not notified, so a row already shown keeps
                        // its view until it is bound again.
                        spelllist.get(i).setCurrenttime("0:0:0");
                    }
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the whole detail every time the activity comes back from stopped. The shared
        // lists, the pager fragments, the preview images and current are all rebuilt from the new
        // response.
        initdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled Timer cannot be scheduled again, so a new Timer and task are made on every
        // resume, as onPause cancels them. Messages are posted only after initdata has loaded at
        // least one group buy and set isSend.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isSend) {
                    handler.sendEmptyMessage(GETTIME);
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled in onPause, onStop and onDestroy. Timer.cancel may be called more
        // than once, and onResume always makes a fresh pair.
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
        // Unregisters the activity that onCreate added to ActivityCollector.
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout extends under the status bar and the bar gets the app
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(R.color.clo));
        }
        setContentView(R.layout.activity_park_detail);
        ActivityCollector.addActivity(this);
        // Read before any view is set up, because the ticket adapter and the first initdata both
        // need it.
        id = getIntent().getIntExtra("id", -9);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.return1);

        app_bar = findViewById(R.id.app_bar);
        ll_main = findViewById(R.id.ll_main);

        app_bar.setExpanded(true);
        // The action bar title is switched off. The name is shown by the collapsing layout
        // instead, which initdata sets up.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        vp = findViewById(R.id.vp);
        fragments = new ArrayList<>();
        // The pager adapter keeps this same list. initdata clears it and adds the video and banner
        // fragments, then calls notifyDataSetChanged.
        adapter = new FraPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        CustomExpandableListView expandlist = findViewById(R.id.expandlist);
        tickelist = new ArrayList<>();
        listinfoBeen = new ArrayList<>();
        // The adapter keeps the ticket groups and the flattened child rows. It also gets the park
        // id.
        indicatoradapter = new IndicatorExpandableListAdapter(this, tickelist, listinfoBeen, id);
        expandlist.setAdapter(indicatoradapter);
        expandlist.setGroupIndicator(null);
        expandlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The state is read before the list toggles the group. Returning false leaves the
                // expand or collapse to the list, so the adapter is given the state from before
                // the tap.
                boolean groupExpanded = parent.isGroupExpanded(groupPosition);
                indicatoradapter.setIndicatorState(groupPosition, groupExpanded);
                return false;
            }
        });
        expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // A ticket row tap only shows the ticket name in a toast. Returning true consumes
                // the click.
                ToastView.show(tickelist.get(groupPosition).getListinfo().get(childPosition).getTicketsName());
                return true;
            }
        });
        list_spell = findViewById(R.id.list_spell);
        spelllist = new ArrayList<>();
        // One row per group buy, bound from spelllist. The handler later changes these rows'
        // countdown text directly, without going through this adapter.
        spelladapter = new CustomBaseAdapter2<QiZiDeatilBean.InfoBean.DataBean.SpelllGroupBean>(spelllist, R.layout.spell) {
            @Override
            public void bindView(ViewHolder holder, final QiZiDeatilBean.InfoBean.DataBean.SpelllGroupBean obj, int position) {
                TextView tv_number = holder.getView(R.id.tv_number);
                TextView tv_count_down = holder.getView(R.id.tv_count_down);
                Button btn_groupbooking = holder.getView(R.id.btn_groupbooking);
                btn_groupbooking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the group-booking screen with the ticket id, this park's id and
                        // the group-buy id of the tapped row.
                        Intent intent = new Intent(ParkDetailActivity.this, QiZiGroupBookingActivity.class);
                        intent.putExtra("id", obj.getTicketsId());
                        intent.putExtra("schoolid", id);
                        intent.putExtra("spellid", obj.getSpellGroupId());
                        startActivity(intent);
                    }
                });
                tv_number.setText("还差" + obj.getNeedPersonNum() + "个人拼成");
                // Sets the text stored in the bean when the row is bound. The live countdown is
                // written by the handler.
                tv_count_down.setText(obj.getCurrenttime());

                RecyclerView rll_group_person = holder.getView(R.id.rll_group_person);
                LinearLayoutManager manager = new LinearLayoutManager(ParkDetailActivity.this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rll_group_person.setLayoutManager(manager);
                // The recycler gets a list with a single item, the group's whole avatar list, so
                // it shows one cell holding up to four images.
                final ArrayList<List<String>> imglist = new ArrayList<>();
                imglist.add(obj.getImgList());
                CommonRecyclerViewAdapter<List<String>> radpter = new CommonRecyclerViewAdapter<List<String>>(ParkDetailActivity.this, imglist) {
                    @Override
                    public void convert(CommonRecyclerViewHolder h, List<String> entity, int position) {
                        CircleImageView iv_group1 = h.getView(R.id.iv_group1);
                        CircleImageView iv_group2 = h.getView(R.id.iv_group2);
                        CircleImageView iv_group3 = h.getView(R.id.iv_group3);
                        CircleImageView iv_group4 = h.getView(R.id.iv_group4);
                        // One to three images fill that many slots and hide the rest. With four or
                        // more, the first four are loaded and any more are not shown.
                        if (entity.size() == 1) {
                            Glide.with(ParkDetailActivity.this).load(entity.get(0)).error(R.drawable.hean).into(iv_group1);
                            iv_group2.setVisibility(View.GONE);
                            iv_group3.setVisibility(View.GONE);
                            iv_group4.setVisibility(View.GONE);
                        } else if (entity.size() == 2) {
                            Glide.with(ParkDetailActivity.this).load(entity.get(0)).error(R.drawable.hean).into(iv_group1);
                            Glide.with(ParkDetailActivity.this).load(entity.get(1)).error(R.drawable.hean).into(iv_group2);
                            iv_group3.setVisibility(View.GONE);
                            iv_group4.setVisibility(View.GONE);
                        } else if (entity.size() == 3) {
                            Glide.with(ParkDetailActivity.this).load(entity.get(0)).error(R.drawable.hean).into(iv_group1);
                            Glide.with(ParkDetailActivity.this).load(entity.get(1)).error(R.drawable.hean).into(iv_group2);
                            Glide.with(ParkDetailActivity.this).load(entity.get(2)).error(R.drawable.hean).into(iv_group3);
                            iv_group4.setVisibility(View.GONE);
                        } else {
                            Glide.with(ParkDetailActivity.this).load(entity.get(0)).error(R.drawable.hean).into(iv_group1);
                            Glide.with(ParkDetailActivity.this).load(entity.get(1)).error(R.drawable.hean).into(iv_group2);
                            Glide.with(ParkDetailActivity.this).load(entity.get(2)).error(R.drawable.hean).into(iv_group3);
                            Glide.with(ParkDetailActivity.this).load(entity.get(3)).error(R.drawable.hean).into(iv_group4);
                        }
                    }

                    @Override
                    public int getLayoutViewId(int viewType) {
                        // Each cell uses the shop_image layout, which holds the four avatar views.
                        return R.layout.shop_image;
                    }
                };
                rll_group_person.setAdapter(radpter);
            }
        };
        list_spell.setAdapter(spelladapter);

        iv_video = findViewById(R.id.iv_video);
        iv_photo = findViewById(R.id.iv_photo);
        iv_hot = findViewById(R.id.iv_hot);
        tv_park_name = findViewById(R.id.tv_park_name);
        tv_grade = findViewById(R.id.tv_grade);
        tv_comment = findViewById(R.id.tv_comment);
        tv_label = findViewById(R.id.tv_label);
        tv_park_location = findViewById(R.id.tv_park_location);
        tv_comment2 = findViewById(R.id.tv_comment2);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        list_comment = findViewById(R.id.list_comment);
        ll_image = findViewById(R.id.ll_image);
        toolbar_layout = findViewById(R.id.toolbar_layout);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Example: at density 2, 155 dp is 310 px, so an offset of −320 takes
                // the collapsed branch.
                int px = DisplayUtils.dp2px(ParkDetailActivity.this, 155);
                if (verticalOffset <= -px) {
                    toolbar_layout.setTitleEnabled(true);
                    // CorseFragment.videoView is static. Videos are released only when it is
                    // non-null, and only once the header is nearly collapsed.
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
        // This has the same id as list_comment, so it is the same view as that field. The comment
        // adapter is set through this local variable.
        MyListView myListView = findViewById(R.id.list_comment);
        commentlist = new ArrayList<>();
        commentAdapter = new CustomBaseAdapter2<QiZiDeatilBean.InfoBean.DataBean.ValuationBean>(
                commentlist, R.layout.shop_comment_item) {
            @Override
            public void bindView(ViewHolder holder, QiZiDeatilBean.InfoBean.DataBean.ValuationBean obj, int position) {
                TextView tv_comment_name = holder.getView(R.id.tv_comment_name);
                CircleImageView civ_user_img = holder.getView(R.id.civ_user_img);
                TextView tv_comment_date = holder.getView(R.id.tv_comment_date);
                TextView tv_user_pinfen = holder.getView(R.id.tv_user_pinfen);
                TextView tv_comment_content = holder.getView(R.id.tv_comment_content);
                tv_comment_content.setText(obj.getContent());
                tv_comment_name.setText(obj.getName());
                // Keeps only the text before the first space in stime.
                tv_comment_date.setText(obj.getStime().substring(0, obj.getStime().indexOf(" ")));
                tv_user_pinfen.setText(obj.getStar() + "分");
                Glide.with(ParkDetailActivity.this).load(obj.getPicture()).error(R.drawable.hean).crossFade().into(civ_user_img);
            }
        };
        myListView.setAdapter(commentAdapter);
        // Share callback for the share action. Only a successful share does anything, and it only
        // writes a log line.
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

        initdata();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.parkdetail, menu);
        // Runs when the menu is first built and again after initdata calls invalidateOptionsMenu.
        // Each run sets iscollect and the icon again from hascollection.
        mMenu = menu;
        menuItem = mMenu.findItem(R.id.action_collect);
        if (hascollection == 1) {
            iscollect = false;
            if (menuItem != null) {
                menuItem.setIcon(R.mipmap.iscollect);

            }
        } else {
            iscollect = true;
            if (menuItem != null) {
                menuItem.setIcon(R.mipmap.collectpark);
            }
        }
        // The menu is built from R.menu.parkdetail before this call, so the result of the super
        // call is what decides if it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                // The share link is the h5 page for this park id. Its title, thumbnail and
                // description come from the last successful initdata, so they are still null
                // before the first load.
                UMWeb web = new UMWeb(URLConstant.h5url + "webexcursion.html?id=" + id);
                web.setTitle(schoolname);
                UMImage image = new UMImage(this, schoolurl);
                web.setDescription(briefIntroduction);
                web.setThumb(image);
                // Only the two WeChat targets are offered, and the callback is shareListener.
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;
            case R.id.action_collect:
                // The flag and the icon switch at once, before the server answers. A failed
                // request switches them back.
                if (iscollect) {
                    iscollect = false;
                    item.setIcon(R.mipmap.iscollect);
                    collect();
                } else {
                    iscollect = true;
                    item.setIcon(R.mipmap.collectpark);
                    cancelCollect();
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    //初始化列表数据
    public void initdata() {
        // The dialog can be cancelled with back. It is dismissed at the start of both onNext and
        // onError.
        final ProgressDialog progressDialog = ProgressDialog.show(ParkDetailActivity.this, "", "正在加载");
        // The saved user id is sent along with the park id, and the response's collection state is
        // given for that user.
        int userid = SpfUtils.getSpfUtils(MyApplication.getInstance()).getUserId();
        progressDialog.setCancelable(true);
        progressDialog.show();
        // The request runs on an io thread, and the results come back on the main thread because
        // every callback here changes views.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getQiZiDetail(id, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QiZiDeatilBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // On any failure the main content and the app bar are hidden.
                        ll_main.setVisibility(View.GONE);
                        app_bar.setVisibility(View.GONE);
                        Log.e("syqerro", String.valueOf(e.getMessage()));
                        // OkHttp gives this 504 message when a cache-only request has no cached
                        // response. Only that exact text, leading space included, gets the network
                        // toast; other errors are only logged.
                        if (" HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                    }

                    @Override
                    public void onNext(QiZiDeatilBean obj) {
                        progressDialog.dismiss();
                        // State 1 fills the page. State 0 hides it below, and any other state
                        // leaves the views as they were.
                        if (obj.getState() == 1) {
                            String slideshow = obj.getInfo().getData().getDetailInfo().getSlideshow();
                            String smallvideo = obj.getInfo().getData().getDetailInfo().getSmallVideo();
                            QiZiDeatilBean.InfoBean.DataBean.DetailInfoBean detailInfo =
                                    obj.getInfo().getData().getDetailInfo();
                            Log.e("syq", detailInfo.getHasCollection() + "----");
                            if (menuItem == null) Log.e("syq", "menuItem==nulldata");
                            hascollection = detailInfo.getHasCollection();
                            // Makes the system call onCreateOptionsMenu again, so the collect icon
                            // and iscollect match hascollection.
                            invalidateOptionsMenu();
                            schoolurl = detailInfo.getSchoolUrl();
                            briefIntroduction = detailInfo.getBriefIntroduction();
                            schoolname = detailInfo.getSchoolName();
                            if (toolbar_layout != null) {
                                toolbar_layout.setContentScrimColor(Color.parseColor("#ffffff"));
                                toolbar_layout.setTitle(detailInfo.getSchoolName());
                                toolbar_layout.setCollapsedTitleTextColor(Color.parseColor("#333333"));
                                toolbar_layout.setTitleEnabled(true);
                            }
                            // The tickets, comments and group buys are replaced only when the new
                            // list is non-empty. An empty list in the response keeps the rows from
                            // the previous load.
                            if (obj.getInfo().getData().getTickets().size() != 0) {
                                if (tickelist.size() != 0) {
                                    tickelist.clear();
                                }
                                tickelist.addAll(obj.getInfo().getData().getTickets());

                                if (listinfoBeen.size() != 0) {
                                    listinfoBeen.clear();
                                }
                                // The child rows of all ticket groups are flattened into one list,
                                // in ticket order.
                                for (int i = 0; i < tickelist.size(); i++) {
                                    listinfoBeen.addAll(tickelist.get(i).getListinfo());
                                }
                                indicatoradapter.notifyDataSetChanged();
                            }
                            if (obj.getInfo().getData().getValuation().size() != 0) {
                                if (commentlist.size() != 0) {
                                    commentlist.clear();
                                }
                                commentlist.addAll(obj.getInfo().getData().getValuation());
                                commentAdapter.notifyDataSetChanged();
                            }

                            // The pager fragments are rebuilt on every load: the video first, if
                            // any, then the banner.
                            fragments.clear();
                            ArrayList<String> mlist = new ArrayList<String>();
                            // iv_video and iv_photo are hidden when either the video or the
                            // slideshow is empty. So they stay visible only when both exist.
                            if (TextUtils.isEmpty(smallvideo)) {
                                iv_video.setVisibility(View.GONE);
                                iv_photo.setVisibility(View.GONE);
                            } else {
                                fragments.add(new CorseFragment(smallvideo));
                            }
                            if (!TextUtils.isEmpty(slideshow)) {
                                // The slideshow string is split into objects at '}'. Example:
                                // "[{a},{b}]" becomes "{a},{b}" and splits into "{a" and ",{b".
                                // split drops the empty string after the last '}'. Each piece gets
                                // its '}' back, and the text before '{' (the comma) is cut, giving
                                // "{a}" and "{b}".
                                slideshow = slideshow.replace("[", "").replace("]", "");
                                String[] strings = slideshow.split("\\}");
                                for (int i = 0; i < strings.length; i++) {
                                    Log.e("syq", strings[i] + "}");
                                    strings[i] = strings[i] + "}";
                                    Gson gson = new Gson();
                                    int index = strings[i].indexOf("{");
                                    if (index != 0) {
                                        strings[i] = strings[i].substring(index);
                                    }
                                    // Each object is parsed on its own into a UrlBean, and only
                                    // its url is kept for the banner.
                                    UrlBean bean = gson.fromJson(strings[i], UrlBean.class);
                                    mlist.add(bean.getUrl());
                                }
                                fragments.add(new BannerFragment(mlist));
                            } else {
                                iv_video.setVisibility(View.GONE);
                                iv_photo.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            tv_park_name.setText(detailInfo.getSchoolName());
                            if (detailInfo.getHot() == 1) {
                                iv_hot.setVisibility(View.VISIBLE);
                            } else {
                                iv_hot.setVisibility(View.GONE);
                            }
                            tv_park_location.setText(detailInfo.getAddress());
                            tv_grade.setText(detailInfo.getGoodPoints() + "分");
                            tv_label.setText(detailInfo.getPlayLabel());
                            tv_comment_num.setText(detailInfo.getGoodPoints() + "分");
                            tv_comment2.setText("评论(" + detailInfo.getValuationCount() + ")");
                            tv_comment.setText("评论(" + detailInfo.getValuationCount() + ")");
                            String picturedetail = detailInfo.getPreviewMap();
                            // Old preview images are removed first, so a reload does not stack a
                            // second copy.
                            if (!TextUtils.isEmpty(picturedetail)) {
                                ll_image.removeAllViews();
                                picturedetail = picturedetail.replace("[", "")
                                        .replace("]", "");
                                // The preview string is split on every comma, so each piece must
                                // be a whole object. Example: "[{x},{y}]" gives "{x}" and "{y}".
                                String[] pictureParts = picturedetail.split(",");
                                for (int i = 0; i < pictureParts.length; i++) {
                                    Gson gson = new Gson();
                                    UrlBean bean = gson.fromJson(pictureParts[i], UrlBean.class);
                                    ImageView iv = new ImageView(ParkDetailActivity.this);
                                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                                                    .LayoutParams.WRAP_CONTENT);
                                    // Each preview image takes the full width and its own height.
                                    // A failed load shows the app logo.
                                    iv.setLayoutParams(llp);
                                    Glide.with(ParkDetailActivity.this).load(bean.getUrl()).crossFade()
                                            .error(R.mipmap.jkc_logo).into(iv);
                                    ll_image.addView(iv);
                                }
                                // After the images, a small centred hint is added as an
                                // end-of-list marker. It is added only when previews exist.
                                TextView textView = new TextView(ParkDetailActivity.this);
                                textView.setHint("已经到底啦");
                                LinearLayout.LayoutParams parms =
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                                .WRAP_CONTENT, LinearLayout.LayoutParams
                                                .WRAP_CONTENT);
                                parms.gravity = Gravity.CENTER_HORIZONTAL;
                                textView.setTextSize(12);
                                textView.setLayoutParams(parms);
                                ll_image.addView(textView);
                            }
                            if (obj.getInfo().getData().getSpelllGroup().size() != 0) {
                                // current is replaced on each load, with one entry per group buy
                                // whose end time parsed.
                                current = new ArrayList<>();
                                for (int i = 0; i < obj.getInfo().getData().getSpelllGroup().size(); i++) {
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        Date endDate = df.parse(obj.getInfo().getData().getSpelllGroup().get(i).getEndTime());
                                        // The current time is formatted and parsed again to drop
                                        // its milliseconds, so the difference is in whole seconds.
                                        // Example: an end of 10:00:00 with now at 09:58:30.700
                                        // gives 90,000 ms.
                                        Date date = new Date(System.currentTimeMillis());
                                        String currentTime = df.format(date);
                                        Date nowDate = df.parse(currentTime);
                                        long diff = endDate.getTime() - nowDate.getTime();
                                        current.add(diff);
                                    } catch (Exception ex) {

                                    }
                                }
                                // Set only after current is filled, so the next timer tick finds
                                // values to count down.
                                isSend = true;
                                if (spelllist.size() != 0) {
                                    spelllist.clear();
                                }
                                // spelllist is refilled after current, and both follow the order
                                // of the server's list.
                                spelllist.addAll(obj.getInfo().getData().getSpelllGroup());
                                spelladapter.notifyDataSetChanged();
                            }
                            // The page is shown only once state 1 has been handled in full.
                            ll_main.setVisibility(View.VISIBLE);
                            app_bar.setVisibility(View.VISIBLE);
                        }
                        if (obj.getState() == 0) {
                            // State 0 hides the page the same way a failed request does.
                            ll_main.setVisibility(View.GONE);
                            app_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //取消收藏
    private void cancelCollect() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Sends the token, the park id and the constant 3, the same arguments collect sends.
        RetrofitHelper.getSingleRetrofit().create(Api.class).cancelCollect(token, id, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        // Not cancelled: the flag and the icon go back to collected.
                        iscollect = false;
                        menuItem.setIcon(R.mipmap.iscollect);
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // State 1 only confirms with a toast, because the icon already changed on
                        // the tap. State 0 shows the server's message, and only a failed request
                        // switches the icon back.
                        if (obj.getState() == 1) {
                            ToastView.show("取消收藏");
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                        }
                    }
                });
    }

    //  去收藏
    private void collect() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Same arguments as cancelCollect, sent to the collect endpoint.
        RetrofitHelper.getSingleRetrofit().create(Api.class).collectCorse(token, id, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        // Not collected: the flag and the icon go back to not collected.
                        iscollect = true;
                        menuItem.setIcon(R.mipmap.collectpark);
                        ToastView.show("请打开网络~~");
                    }

                    @Override
                    public void onNext(Bean obj) {
                        // Like cancelCollect, a state 0 answer only shows the server's message and
                        // leaves the icon and iscollect as the tap set them.
                        if (obj.getState() == 1) {
                            ToastView.show("收藏成功");
                        }
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());
                        }
                        if (obj.getState() == URLConstant.login) {
                        }
                    }
                });
    }
}
