/*
 * Shows the main screen, where four bottom tab labels switch which fragment is visible inside the
 * frameContent container. initView wires up the tabs and puts the home fragment in place first. It
 * can also jump straight to the message tab when the launch extra asks for it. Each tab click
 * builds one transaction that repaints all four tab icons, hides the other fragments, and shows
 * the chosen one or adds it if it doesn't exist yet. A static flag in ActivityUtils is cleared in
 * initView and on stop, and onResume uses it to restart location updates on the home fragment.
 */
package com.nordaro.jkc.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.mime.MineFragment;
import com.nordaro.jkc.fragment.ConversationFragment;
import com.nordaro.jkc.fragment.GroupContactFragment;
import com.nordaro.jkc.fragment.MainFragment;
import com.nordaro.jkc.utils.ActivityCollector;
import com.nordaro.jkc.utils.ActivityUtils;
import com.nordaro.jkc.view.NoScrollViewPager;
import com.nordaro.jkc.view.ToastView;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollViewPager vp;
    private LinearLayout rg_group;
    private TextView rb_home, rb_conact, rb_mine, msgUnread, rb_message;
    /**
     * Set to null at the end of initView, so the first message-tab click creates and adds a new
     * instance.
     */
    private ConversationFragment conversationFragment;
    private FragmentManager fm;

    /**
     * Created in initView and shown by default; onResume also calls into it to restart location.
     */
    private MainFragment mainFragment;
    private GroupContactFragment contactFragment;
    private MineFragment mineFragment;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_home;
    }

    @Override
    protected void initView() {

        // Cleared here so the next onResume sees it false and starts location on the home
        // fragment.
        ActivityUtils.isactive = false;
        mainFragment = new MainFragment();
        rg_group = findViewById(R.id.rg_group);
        rb_home = findViewById(R.id.rb_home);
        rb_message = findViewById(R.id.rb_message);
        msgUnread = findViewById(R.id.tabUnread);
        rb_conact = findViewById(R.id.rb_conact);
        rb_mine = findViewById(R.id.rb_mine);
        rb_home.setOnClickListener(this);
        rb_message.setOnClickListener(this);
        rb_conact.setOnClickListener(this);
        rb_mine.setOnClickListener(this);

        fm = getSupportFragmentManager();
        // The conversation fragment is committed first, then the next transaction's replace
        // removes whatever the container holds and inserts the home fragment, so the home tab is
        // what appears.
        FragmentTransaction conversationTransaction = fm.beginTransaction();
        conversationFragment = new ConversationFragment();
        conversationTransaction.add(R.id.frameContent, conversationFragment);
        conversationTransaction.commit();


        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContent, mainFragment);

        ft.commit();
        // Dropping the reference makes the message tab build a fresh fragment instead of showing
        // the one that replace removed.
        conversationFragment = null;
        // A page extra of 1 simulates a tap on the message tab; 0, a missing extra or any other
        // value leaves the home tab showing.
        int page = getIntent().getIntExtra("page", 0);
        if (page == 0) {
        } else if (page == 1) {
            rb_message.performClick();
        }


    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When ActivityUtils.isForeground reports false, the flag is cleared, so the next onResume
        // restarts location.
        if (!ActivityUtils.isForeground(this)) {
            ActivityUtils.isactive = false;
        }

    }

    /**
     * isgone true hides the badge; false shows it with the count, e.g. (false, 5) shows "5". The
     * text is only updated when the badge is shown, so a hidden badge keeps its old number.
     */
    public void setMsgUnread(boolean isgone, long unread) {

        Log.e("syq", isgone + "");
        if (!isgone) {
            msgUnread.setText(unread + "");
        }

        msgUnread.setVisibility(isgone ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per clearing of the flag: the flag is set here and cleared only in initView or
        // onStop, and location restarts only if the home fragment is not hidden.
        if (!ActivityUtils.isactive) {
            ActivityUtils.isactive = true;
            if (mainFragment != null) {
                boolean ishidden = mainFragment.isHidden();
                if (!ishidden) {
                    mainFragment.initLocation();
                    mainFragment.startLocation();
                    Log.e("syq", "zhixinglla");
                }

            }
        }


    }

    /**
     * Time of the last back press in milliseconds; starting at 0 means the first press always just
     * shows the hint.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms exits: presses at 10000 and 11500 differ by 1500, so the
        // app closes; at 10000 and 12500 the gap of 2500 only resets the timer and shows the hint
        // again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            ToastView.show("再按一次退出");
        } else {
            // Exiting finishes every activity tracked by ActivityCollector, then ends the process
            // outright.
            ActivityCollector.finishAll();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    @Override
    public void onClick(View v) {

        // One transaction carries every hide, show and add for this click, and is committed once
        // at the end.
        FragmentTransaction ft = fm.beginTransaction();

        Resources res = getResources();
        Drawable nomalhome = res.getDrawable(R.mipmap.home_normal);
        Drawable presshome = res.getDrawable(R.mipmap.home_presscopy3);
        Drawable normalmsg = res.getDrawable(R.mipmap.news_normal);
        Drawable pressmsg = res.getDrawable(R.mipmap.news_press);
        Drawable normalconact = res.getDrawable(R.mipmap.txl_normal);
        Drawable pressconact = res.getDrawable(R.mipmap.txl_press);
        Drawable normalmine = res.getDrawable(R.mipmap.mine_normal);
        Drawable prseemine = res.getDrawable(R.mipmap.mine_press);


        // setCompoundDrawables uses each drawable's own bounds, so every icon is first sized to
        // its minimum width and height.
        nomalhome.setBounds(0, 0, nomalhome.getMinimumWidth(),
                nomalhome.getMinimumHeight());
        presshome.setBounds(0, 0, presshome.getMinimumWidth(),
                presshome.getMinimumHeight());
        normalmsg.setBounds(0, 0, normalmsg.getMinimumWidth(),
                normalmsg.getMinimumHeight());

        pressmsg.setBounds(0, 0, pressmsg.getMinimumWidth(),
                pressmsg.getMinimumHeight());
        normalconact.setBounds(0, 0, normalconact.getMinimumWidth(),
                normalconact.getMinimumHeight());

        pressconact.setBounds(0, 0, pressconact.getMinimumWidth(),
                pressconact.getMinimumHeight());

        normalmine.setBounds(0, 0, normalmine.getMinimumWidth(),
                normalmine.getMinimumHeight());
        prseemine.setBounds(0, 0, prseemine.getMinimumWidth(),
                prseemine.getMinimumHeight());

        // Each case puts the pressed icon on top of the tapped tab and the normal icon on the
        // other three. It then hides the other three fragments and shows the chosen fragment,
        // creating and adding it on first use. An unmatched id commits an empty transaction.
        switch (v.getId()) {
            case R.id.rb_home:// 首页
                rb_home.setCompoundDrawables(null, presshome, null, null);
                rb_message.setCompoundDrawables(null, normalmsg, null, null);
                rb_conact.setCompoundDrawables(null, normalconact, null, null);
                rb_mine.setCompoundDrawables(null, normalmine, null, null);
                hideFragment(mineFragment, ft);
                hideFragment(contactFragment, ft);
                hideFragment(conversationFragment, ft);

                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                    ft.add(R.id.frameContent, mainFragment);
                } else {
                    ft.show(mainFragment);

                }

                break;

            case R.id.rb_message://消息
                rb_home.setCompoundDrawables(null, nomalhome, null, null);
                rb_message.setCompoundDrawables(null, pressmsg, null, null);
                rb_conact.setCompoundDrawables(null, normalconact, null, null);
                rb_mine.setCompoundDrawables(null, normalmine, null, null);
                hideFragment(mainFragment, ft);
                hideFragment(contactFragment, ft);
                hideFragment(mineFragment, ft);
                if (conversationFragment == null) {
                    conversationFragment = new ConversationFragment();
                    ft.add(R.id.frameContent, conversationFragment);
                } else {
                    ft.show(conversationFragment);
                }
                break;
            case R.id.rb_conact://通讯录
                rb_home.setCompoundDrawables(null, nomalhome, null, null);
                rb_message.setCompoundDrawables(null, normalmsg, null, null);
                rb_conact.setCompoundDrawables(null, pressconact, null, null);
                rb_mine.setCompoundDrawables(null, normalmine, null, null);
                hideFragment(mainFragment, ft);
                hideFragment(conversationFragment, ft);
                hideFragment(mineFragment, ft);
                if (contactFragment == null) {
                    contactFragment = new GroupContactFragment();
                    ft.add(R.id.frameContent, contactFragment);
                } else {
                    ft.show(contactFragment);
                }

                break;
            case R.id.rb_mine://我的
                rb_home.setCompoundDrawables(null, nomalhome, null, null);
                rb_message.setCompoundDrawables(null, normalmsg, null, null);
                rb_conact.setCompoundDrawables(null, normalconact, null, null);
                rb_mine.setCompoundDrawables(null, prseemine, null, null);

                hideFragment(mainFragment, ft);
                hideFragment(contactFragment, ft);
                hideFragment(conversationFragment, ft);

                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.frameContent, mineFragment);
                } else {
                    ft.show(mineFragment);
                }

                break;


        }

        ft.commit();


    }


}
