/*
 * Shows the campus page for the signed-in user's child. A header holds the child's photo, name,
 * school and class, above a two-page pager: page 0 lists videos for the child id and page 1 lists
 * notices for the school id. initData loads the default child and getchildrenGaten loads a chosen
 * child. Both refill the shared fragments list in place, notify the adapter, and switch between
 * the data and no-data layouts according to the response state. The tab clicks move the pager, and
 * the title-bar action opens a child picker whose result feeds getchildrenGaten; result code 88
 * repeats whichever load last reached the login state.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.HomeActivity;
import com.nordaro.jkc.activity.mime.RelevanceChildrenActivity;
import com.nordaro.jkc.adapter.FraPagerAdapter;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 校园动态的主页
 */

public class SchoolDymicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page 0 is the video tab and page 1 the notice tab, matching the indexes used in onClick and
     * onPageSelected.
     */
    private ViewPager vp;
    private FraPagerAdapter adapter;
    /**
     * Child id from the last successful initData response; getchildrenGaten does not update it.
     */
    private int id;
    private TextView tv_school_children_name, tv_school_name, tv_class_name, tv_notify, tv_shipin;
    private CircleImageView civ_school_head;
    /**
     * The adapter receives this same list instance in initView, so each load must clear and refill
     * it instead of replacing it, then call notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments;
    private RelativeLayout rll_notdata, rll_data;
    private TextView tv_refresh;
    /**
     * Marker drawn under the active tab; its bounds are set once in initView and reused for every
     * page change.
     */
    private Drawable drawable;
    /**
     * 1 makes initData open its own loading dialog; the refresh click sets 2 because it has
     * already opened a dialog before the delayed reload.
     */
    private int show = 1;
    private Button btn_browseChild;
    /**
     * Child picked in the child picker, kept so that a result of 88 can reload the same child; it
     * is -9 when the result carried no id.
     */
    private int babyId;
    /**
     * Records which load reached the login state: 1 for initData, 2 for getchildrenGaten. While it
     * is still 0, result code 88 takes the getchildrenGaten branch.
     */
    private int state;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_dymic;
    }

    @Override
    protected void initView() {

        inittitlebar();
        tv_complete.setOnClickListener(this);
        drawable = getResources().getDrawable(R.mipmap.xuanze);
        // setCompoundDrawables draws nothing without explicit bounds, so the marker is sized to
        // its minimum width and height here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back opens HomeActivity explicitly and then finishes this screen.
                startActivity(new Intent(SchoolDymicActivity.this, HomeActivity.class));
                finish();
            }
        });
        tv_title.setText("校园动态");

        RelativeLayout rll_school_info = findViewById(R.id.rll_school_info);

        RelativeLayout rll_notice = findViewById(R.id.rll_notice);
        rll_notice.setOnClickListener(this);

        RelativeLayout rll_shipin = findViewById(R.id.rll_shipin);
        rll_shipin.setOnClickListener(this);

        rll_notdata = findViewById(R.id.rll_notdata);
        rll_data = findViewById(R.id.rll_data);

        // The data layout is shown at first; the no-data layout appears only after a load fails or
        // reports state 0.
        rll_school_info.setVisibility(View.VISIBLE);
        rll_data.setVisibility(View.VISIBLE);
        vp = findViewById(R.id.vp_school);
        rll_notdata.setVisibility(View.GONE);

        btn_browseChild = findViewById(R.id.btn_browseChild);
        tv_refresh = findViewById(R.id.tv_refresh);

        btn_browseChild.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        tv_school_children_name = findViewById(R.id.tv_school_children_name);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_class_name = findViewById(R.id.tv_class_name);
        tv_notify = findViewById(R.id.tv_notify);
        tv_shipin = findViewById(R.id.tv_shipin);

        civ_school_head = findViewById(R.id.civ_school_head);

        fragments = new ArrayList<>();
        tv_shipin.setOnClickListener(this);
        tv_notify.setOnClickListener(this);

        // The adapter starts with an empty list, so no pages exist until a load adds the two
        // fragments and notifies it.
        adapter = new FraPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 underlines the video tab; any other position, which here can only be
                // 1, underlines the notice tab.
                if (position == 0) {
                    tv_shipin.setCompoundDrawables(null, null, null, drawable);
                    tv_notify.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_notify.setCompoundDrawables(null, null, null, drawable);
                    tv_shipin.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void initData() {

        if (show == 1) {
            showProgressDialog("正在加载");
        }
        // The token comes from shared preferences and is sent with no child id, so the response
        // decides which child is shown.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .showSchoolchildren(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the header data and the change-child action, and shows
                        // the no-data layout, whose refresh text retries the load.
                        dismissProgressDialog();
                        rll_data.setVisibility(View.GONE);
                        rll_notdata.setVisibility(View.VISIBLE);
                        tv_complete.setVisibility(View.GONE);
                        // The message is matched exactly, so only this cache-only network failure
                        // shows the "open network" toast; other errors just leave the no-data
                        // layout.
                        if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                    }

                    @Override
                    public void onNext(Bean obj) {
                        dismissProgressDialog();
                        Log.e("syq", obj.getState() + "");
                        // The states are checked by separate ifs for 1, 0 and URLConstant.login;
                        // any other value only dismisses the dialog and leaves the layouts as they
                        // were.
                        if (obj.getState() == 1) {

                            rll_notdata.setVisibility(View.GONE);
                            rll_data.setVisibility(View.VISIBLE);

                            id = obj.getInfo().getBabyId();
                            // Clearing before adding keeps exactly two pages on repeated loads:
                            // the video page by child id, then the notice page by school id.
                            fragments.clear();
                            fragments.add(new VideoFragment(obj.getInfo().getBabyId()));
                            fragments.add(new NotifyFragment(obj.getInfo().getSchoolId()));

                            Glide.with(SchoolDymicActivity.this)
                                    .load(obj.getInfo().getBabyPicture())
                                    .into(civ_school_head);
                            tv_school_children_name.setText(obj.getInfo().getBabyName());
                            tv_school_name.setText(obj.getInfo().getSchoolName());
                            tv_class_name.setText(obj.getInfo().getClassName());

                            // Without this notification the pager would not pick up the refilled
                            // list.
                            adapter.notifyDataSetChanged();

                            // The change-child action becomes visible only once a child's data is
                            // shown.
                            tv_complete.setVisibility(View.VISIBLE);
                            rll_right.setVisibility(View.VISIBLE);
                            tv_complete.setText("更换子女");

                        }
                        if (obj.getState() == 0) {

                            rll_data.setVisibility(View.GONE);
                            rll_notdata.setVisibility(View.VISIBLE);
                            tv_complete.setVisibility(View.GONE);

                        }
                        if (obj.getState() == URLConstant.login) {
                            // Setting 1 makes a later result of 88 rerun initData instead of
                            // loading a specific child.
                            state = 1;
                            loginout();
                            startlogin(SchoolDymicActivity.this);
                        }

                    }
                });


    }

    /**
     * Same flow as initData, but it sends babyid with the token and opens no loading dialog;
     * onError leaves the screen exactly as it was.
     */
    public void getchildrenGaten(final int babyid) {

        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .showSchoolchildren(token, babyid)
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
                        Log.e("syq", obj.getState() + "****" + babyid);
                        if (obj.getState() == 1) {

                            rll_notdata.setVisibility(View.GONE);
                            rll_data.setVisibility(View.VISIBLE);
                            // Any old pages are dropped so that the list again holds exactly the
                            // video and notice fragments for the new child.
                            if (fragments.size() != 0) {
                                fragments.clear();
                            }

                            fragments.add(new VideoFragment(obj.getInfo().getBabyId()));
                            fragments.add(new NotifyFragment(obj.getInfo().getSchoolId()));

                            Glide.with(SchoolDymicActivity.this)
                                    .load(obj.getInfo().getBabyPicture())
                                    .into(civ_school_head);
                            tv_school_children_name.setText(obj.getInfo().getBabyName());
                            tv_school_name.setText(obj.getInfo().getSchoolName());
                            tv_class_name.setText(obj.getInfo().getClassName());

                            adapter.notifyDataSetChanged();

                            tv_complete.setVisibility(View.VISIBLE);
                            rll_right.setVisibility(View.VISIBLE);
                            tv_complete.setText("更换子女");
                        }
                        if (obj.getState() == 0) {

                            rll_data.setVisibility(View.GONE);
                            rll_notdata.setVisibility(View.VISIBLE);
                            tv_complete.setVisibility(View.GONE);

                        }
                        if (obj.getState() == URLConstant.login) {
                            // Setting 2 makes a later result of 88 call this method again with the
                            // stored babyId.
                            state = 2;
                            startlogin(SchoolDymicActivity.this);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The notice row and tab both select page 1; the video row and tab both select page 0.
        switch (v.getId()) {
            case R.id.rll_notice:
            case R.id.tv_notify:
                vp.setCurrentItem(1);
                break;
            case R.id.tv_complete:

                Intent intent = new Intent(this, RelevanceChildrenActivity.class);
                intent.putExtra("for", 1);
                // Request code 66 is not checked in onActivityResult; only the result codes 99 and
                // 88 are acted on there.
                startActivityForResult(intent, 66);
                break;
            case R.id.btn_browseChild:

                startActivity(new Intent(this, BrowseChildrenGandenActivity.class));
                break;
            case R.id.tv_refresh:
                // Setting 2 stops initData from opening a second dialog, and the one-second delay
                // keeps this refresh dialog up before the request starts.
                show = 2;
                showProgressDialog("正在刷新");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);

                break;
            case R.id.rll_shipin:
            case R.id.tv_shipin:
                vp.setCurrentItem(0);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 99 carries the picked child's id under "id", and that child is loaded at once.
        if (resultCode == 99) {
            Log.e("syq", "activity");
            babyId = data.getIntExtra("id", -9);
            data.getStringExtra("name");
            getchildrenGaten(babyId);
        }
        // Result 88 repeats the load that last reached the login state, using state to choose
        // between the default child and babyId.
        if (resultCode == 88) {
            if (state == 1) {
                initData();
            } else {
                getchildrenGaten(babyId);
            }
        }
        if (requestCode == URLConstant.loginresultcode) {
            // Cancelling the login screen closes this activity instead of leaving it without a
            // session.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }


}
