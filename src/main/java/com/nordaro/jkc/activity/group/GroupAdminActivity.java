/*
 * Shows the settings screen of one IM group, named by the groupid extra, and routes taps to
 * related screens. Two sources fill it: initData asks the app server for group type, school, class
 * and name, then calls checkstatus for the notification status. getinfo asks the IM SDK for the
 * member list to get the head count, the user's own role and name card, and up to five owner or
 * admin avatars. The notification switch writes both the IM receive option and the server status,
 * and updatachckstatus puts the switch back when the server rejects the change. The fields
 * groupType, schoolid, classid, role and number are filled by these asynchronous callbacks and
 * read later by click handlers, so a tap before they arrive sees their defaults.
 */
package com.nordaro.jkc.activity.group;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.TeacherCheckingActivity;
import com.nordaro.jkc.activity.appclassmanger.ChatAlbumActivity;
import com.nordaro.jkc.activity.appclassmanger.ClassGroupActivity;
import com.nordaro.jkc.activity.appclassmanger.GroupNoticeActivity;
import com.nordaro.jkc.bean.Bean;
import com.nordaro.jkc.bean.GroupAdmin;
import com.nordaro.jkc.bean.GroupAdminBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群管理
 */

public class GroupAdminActivity extends BaseActivity {

    /**
     * The five avatar slots, filled in order from the sorted owner and admin list; unused slots
     * are made INVISIBLE, so the row keeps its spacing.
     */
    private LinearLayout ll1, ll2, ll3, ll4, ll5;
    private TextView tv_groupNum,tv_class_or_comment;
    private CircleImageView iv_head1, iv_head2, iv_head3, iv_head4, iv_head5;
    private String groupid;
    private TextView tv_groupName, tv_groupName1, tv_groupName2, tv_groupName3, tv_groupName4, tv_groupName5;
    /**
     * Total member count from the last IM member query, shown as the head count and passed to the
     * member screen as headcount.
     */
    private int number;
    /**
     * Current user's role in the group: 1 owner, 2 admin, 3 normal member; it stays 0 until
     * getinfo finds the user in the member list.
     */
    private int role;
    private TextView tv_namecard;
    private ScrollView scrollview;
    private Switch btnSwitch_notice;
    /**
     * Set while a failed update puts the switch back, so the listener restores the IM setting only.
     */
    private boolean restoring;
    /**
     * Group type from the server; only 2 and 4 open attendance and notices, and the value is sent
     * with each status query and update.
     */
    private int groupType;
    private int schoolid;
    /**
     * Class id from the server; 0 makes the class row read 班级 and lets managers open the class
     * group screen, while any other value labels the row 评价.
     */
    private int classid;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_admin;
    }

    /**
     * Reloads the server info and the IM member list when coming back from another screen, so a
     * changed name card, role or member count shows again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        getinfo();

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
        // The title text is hidden on this screen; only the title bar with its back button is
        // used.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        LinearLayout ll_checking = findViewById(R.id.ll_checking);
        scrollview = findViewById(R.id.scrollview);
        tv_groupName = findViewById(R.id.tv_groupName);
        tv_namecard = findViewById(R.id.tv_namecard);
        RelativeLayout rll_namecard = findViewById(R.id.rll_namecard);
        btnSwitch_notice = findViewById(R.id.btnSwitch_Conservation);
        rll_namecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name card editor, passing the name card text shown here under the
                // remark key.
                Intent intent = new Intent(GroupAdminActivity.this,NameCardActivity.class);
                intent.putExtra("groupid",groupid);
                intent.putExtra("remark",tv_namecard.getText().toString());
                startActivity(intent);
            }
        });
        // groupid must be read before getinfo, which passes it to the IM query; the click handlers
        // above read it only when tapped.
        groupid = getIntent().getStringExtra("groupid");
        getinfo();
        // Checked as the default before the listener is attached, so this call sends nothing to
        // the IM SDK or the server; checkstatus later moves the switch to the stored value.
        btnSwitch_notice.setChecked(true);
        btnSwitch_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means receive and notify, which the server stores as status 0. Unchecked
                // means receive without notification, stored as status 1. Both the IM setting and
                // the server status are written, with the server updated only after the IM call
                // succeeds; a switch put back after a failed update writes the IM setting alone.
                final boolean restore = restoring;
                // Both branches build the same parameter for the current user, whose IM id is the
                // stored phone number; they differ only in the receive option and the status sent
                // afterwards.
                if (isChecked) {
                    TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(
                            groupid,    //群组 ID
                            SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone());   //用户 ID

                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);      //消息屏蔽 选项

                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // On failure only a log is written: the switch keeps its new position
                            // and the server is not updated.
                            Log.e("syq", "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("syq", "modifyMemberInfo succ");
                            // This callback can run after restoring has been reset, so the copy
                            // taken when the listener ran decides whether the server is written.
                            if (!restore) {
                                updatachckstatus(0);
                            }
                        }
                    });
                }else{
                    TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(
                            groupid,    //群组 ID
                            SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone());   //用户 ID

                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);      //消息屏蔽 选项
                    TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("syq", "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
                             }

                        @Override
                        public void onSuccess() {
                            Log.d("syq", "modifyMemberInfo succ");
                            if (!restore) {
                                updatachckstatus(1);
                            }
                        }
                    });
                }
            }
        });
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        ll5 = findViewById(R.id.ll5);

        iv_head1 = findViewById(R.id.iv_head1);
        iv_head2 = findViewById(R.id.iv_head2);
        iv_head3 = findViewById(R.id.iv_head3);
        iv_head4 = findViewById(R.id.iv_head4);
        iv_head5 = findViewById(R.id.iv_head5);

        tv_groupName1 = findViewById(R.id.tv_groupName1);
        tv_groupName2 = findViewById(R.id.tv_groupName2);
        tv_groupName3 = findViewById(R.id.tv_groupName3);
        tv_groupName4 = findViewById(R.id.tv_groupName4);
        tv_groupName5 = findViewById(R.id.tv_groupName5);
        tv_groupNum = findViewById(R.id.tv_groupNum);
        tv_class_or_comment = findViewById(R.id.tv_class_or_comment);


        RelativeLayout rll_normal_member = findViewById(R.id.rll_normal_member);


        // Opens the group chat with groupid as the conversation identifier and the Group
        // conversation type.
        Button btn_sendMsg = findViewById(R.id.btn_sendMsg);
        btn_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupAdminActivity.this, ChatActivity.class);
                intent.putExtra("identify", groupid);
                intent.putExtra("type", TIMConversationType.Group);
                startActivity(intent);
            }
        });

        // The member row and each avatar slot all open the same member list screen.
        rll_normal_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startmebmer();
            }
        });

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmebmer();
            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmebmer();
            }
        });
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmebmer();
            }
        });
        ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmebmer();
            }
        });
        ll5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startmebmer();
            }
        });
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startmebmer();

            }
        });
        ll_checking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attendance opens only for group types 2 and 4; other types, including 0 before
                // initData has answered, get a toast saying the feature is only for kindergarten
                // groups.
                if (groupType==2||groupType==4){
                    //跳转至教师考勤
                    Intent teachintent = new Intent(GroupAdminActivity.this, TeacherCheckingActivity.class);
                    teachintent.putExtra("schoolid", schoolid);
                    teachintent.putExtra("classid", classid);
                    teachintent.putExtra("role", role);
                    startActivity(teachintent);
                }else{
                    ToastView.show("该功能只对幼儿园群开放");
                }

            }
        });
        LinearLayout ll_class = findViewById(R.id.ll_class);
        ll_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only owners (1) and admins (2) pass this check; a normal member, or a role still
                // 0, gets the permission toast.
                if (role==1||role==2){
                    // The label text set in initData picks the branch: 班级 (classid 0) opens the
                    // class group screen, and the other label shows only an in-development toast.
                    if (tv_class_or_comment.getText().toString().equals("班级")){
                    Intent intent = new Intent(GroupAdminActivity.this,ClassGroupActivity.class);
                    intent.putExtra("groupid",groupid);
                    intent.putExtra("name",name);
                    startActivity(intent);
                    }else {
                        ToastView.show("该功能正在拼命开发中");
                    }

                }else{
                    ToastView.show("您的权限不够，无法查看该内容");
                }

            }
        });
        LinearLayout ll_notice = findViewById(R.id.ll_notice);
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notices follow the same group type rule as attendance; role and group type are
                // passed along to the notice screen.
                if (groupType==2||groupType==4){
                    Intent intent = new Intent(GroupAdminActivity.this, GroupNoticeActivity.class);
                    intent.putExtra("groupid",groupid);
                    intent.putExtra("role",role);
                    intent.putExtra("grouptype",groupType);
                    startActivity(intent);
                }else{
                    ToastView.show("该功能只对幼儿园群开放");
                }
            }
        });
        LinearLayout ll_allbum = findViewById(R.id.ll_allbum);
        ll_allbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album opens for every role; role is passed along so the album screen has it.
                Intent intent = new Intent(GroupAdminActivity.this, ChatAlbumActivity.class);
                intent.putExtra("groupid", groupid);
                intent.putExtra("role",role);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the member list with groupid, role, head count and classid as they stand at tap time;
     * before getinfo and initData have answered, the numbers are 0.
     */
    private void startmebmer() {
        Intent intent = new Intent(GroupAdminActivity.this, AppGroupMemberActivity.class);
        intent.putExtra("groupid", groupid);
        intent.putExtra("role", role);
        intent.putExtra("headcount", number);
        intent.putExtra("classid",classid);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(GroupAdminActivity.this).getToken();
        Log.e("token", "groupid=" + groupid);
        // Fetches the group's server record on an IO thread and handles the answer on the main
        // thread, where the views are touched.
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getAdmin(token, groupid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupAdminBean>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the content; only an error with the cache-only 504
                        // message gets a toast asking to turn on the network.
                        scrollview.setVisibility(View.GONE);
                        dismissProgressDialog();
                        if ("HTTP 504 Unsatisfiable Request (only-if-cached)".equals(e.getMessage())) {
                            ToastView.show("请打开网络~~");
                        }
                        Log.e("erro", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onNext(GroupAdminBean obj) {
                        dismissProgressDialog();
                        // State 1 is success: the content is shown, and groupType is stored before
                        // checkstatus, because that call sends it with the status query.
                        if (obj.getState() == 1) {
                            scrollview.setVisibility(View.VISIBLE);
                            groupType = obj.getInfo().getGroupType();
                            checkstatus();
                            schoolid = obj.getInfo().getSchoolId();
                            classid = obj.getInfo().getClassId();
                            tv_groupName.setText(obj.getInfo().getGroupName());
                            // The label set here is later compared by the class row's click
                            // handler, so its text decides what that row does.
                            if (classid==0){
                              tv_class_or_comment.setText("班级");
                            }else{
                                tv_class_or_comment.setText("评价");
                            }
                        }
                        // State 0 is a server refusal whose message is shown as it is; a state
                        // equal to URLConstant.login logs out and opens the login screen.
                        if (obj.getState() == 0) {
                            ToastView.show(obj.getInfo().getMessage());

                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin(GroupAdminActivity.this);
                        }
                    }
                });
    }

    /**
     * Reads the stored notification status for this group and moves the switch to match: groupNews
     * 0 means checked, any other value unchecked. The switch fires its listener only when its
     * position changes, and restoring is false here, so a change also rewrites the IM option and
     * sends the same status back to the server. Errors and state 0 leave the switch as it was.
     */
    public void checkstatus() {
        Log.e("syq", groupType + "\n" + groupid);
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .getstaus(groupType, groupid)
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
                        Log.e("syq", obj.getState() + "----" + obj.getInfo().getGroupNews());
                        if (obj.getState() == 1) {
                            if (obj.getInfo().getGroupNews() == 0) {
                                btnSwitch_notice.setChecked(true);
                            } else {
                                btnSwitch_notice.setChecked(false);
                            }
                        }
                        if (obj.getState() == 0) {
                        }
                    }
                });

    }

    /**
     * status is the value just requested: 0 for notifications on, 1 for muted. If the request
     * errors or the server answers state 0, the switch is put back to the opposite position.
     * Because the state changes, the listener fires again and re-sends the IM setting for the
     * restored position, but no server update, so a failing server is not asked again and again.
     */
    public void updatachckstatus(final int status) {
        RetrofitHelper.getSingleRetrofit()
                .create(Api.class)
                .updatastaus(groupType, groupid,status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // restoring is set around setChecked because the listener runs inside that
                        // call and copies the flag at that moment.
                        restoring = true;
                        if (status==1){
                            // A status of 1 was a mute request, so the switch goes back to
                            // checked; a status of 0 goes back to unchecked.
                            btnSwitch_notice.setChecked(true);
                        }else{
                            btnSwitch_notice.setChecked(false);
                        }
                        restoring = false;
                    }

                    @Override
                    public void onNext(Bean obj) {
                        Log.e("syq",obj.getState()+"999");
                        // Only state 0 counts as a rejection; any other state keeps the new
                        // position.
                        if (obj.getState()==0){
                            restoring = true;
                            if (status==1){
                                btnSwitch_notice.setChecked(true);
                            }else{
                                btnSwitch_notice.setChecked(false);
                            }
                            restoring = false;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 reloads the server info; a cancelled result closes this screen as well.
        if (resultCode == 88) {
            initData();
        }
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Loads all members from the IM SDK and, in one pass, picks owner and admin entries for the
     * avatar row and finds the current user's name card and role. It then fetches those users'
     * profiles to fill avatar URLs and missing nicknames, sorts them and fills the slots. For
     * example, 12 members with owner A, admins B and C, and the user as a normal member give
     * number 12 and role 3. Slots 1 to 3 show A first, slots 4 and 5 are invisible, and the text
     * reads 共12人.
     */
    public void getinfo() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            // On failure nothing changes: count, role, name card and avatars keep their previous
            // values.
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infoList) {

                int rank;
                ArrayList<String> accounts = new ArrayList<>();
                final Map<String, GroupAdmin> map = new HashMap<>();
                // number counts every member, not just the managers shown.
                number = infoList.size();

                for (TIMGroupMemberInfo info : infoList) {
                    // Local rank for sorting: owner is 1 and admin is 2, so an ascending sort puts
                    // the owner first.
                    // The cap of five matches the five avatar slots ll1..ll5.
                    if (accounts.size() < 5 && (info.getRole() == TIMGroupMemberRoleType.Owner || info.getRole() == TIMGroupMemberRoleType.Admin)) {
                        if (info.getRole() == TIMGroupMemberRoleType.Owner) {
                            rank = 1;
                        } else {
                            rank = 2;
                        }
                        // The pick happens before sorting and stops at five, so which managers are
                        // kept depends on the order in which the SDK lists them.
                        accounts.add(info.getUser());
                        GroupAdmin obj = new GroupAdmin();
                        obj.Role = rank;
                        obj.member_Account = info.getUser();
                        // The group name card is preferred; an empty one is replaced by the
                        // profile nickname once profiles arrive.
                        obj.Nickname = info.getNameCard();
                        map.put(info.getUser(), obj);
                    }

                    // The IM user id is the phone number kept in SpfUtils. Role codes follow the
                    // same scale as rank: 1 owner, 2 admin, 3 normal member.
                    if (info.getUser().equals(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone())) {
                        tv_namecard.setText(info.getNameCard());
                        // A role type other than these three leaves role unchanged.
                        if (info.getRole()==TIMGroupMemberRoleType.Admin){
                            role = 2;
                        }
                        if (info.getRole()==TIMGroupMemberRoleType.Owner){
                            role = 1;
                        }
                        if (info.getRole()==TIMGroupMemberRoleType.Normal){
                            role = 3;
                        }
                    }
                    Log.e("syq","role="+role);
                }
                // Only the picked manager ids are sent; if none were picked, the list is empty.
                TIMFriendshipManager.getInstance().getUsersProfile(accounts, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // A failed profile fetch skips every display update below, including the
                        // member count text.
                        Log.e("yyy", "getUsersProfile failed: " + code + " desc");
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        Log.e("yyy", "getUsersProfile succ");
                        // Each returned profile is matched to its map entry by identifier to copy
                        // the avatar URL, and the nickname too where the name card was empty.
                        for (TIMUserProfile res : timUserProfiles) {
                            Log.e("yyy", res.getIdentifier());
                            for (String user : map.keySet()) {
                                if (res.getIdentifier().equals(user)) {
                                    map.get(user).Image = res.getFaceUrl();
                                    if (map.get(user).Nickname.equals("")) {
                                        map.get(user).Nickname = res.getNickName();
                                    }
                                    map.put(user, map.get(user));
                                }
                            }
                        }
                        // Built from the HashMap, so the order is arbitrary until the sort; the
                        // sort puts the owner (rank 1) before admins (rank 2), and admins have no
                        // set order among themselves.
                        ArrayList<GroupAdmin> list = new ArrayList<>();

                        for (String user : map.keySet()) {
                            list.add(map.get(user));
                        }

                        if (list.size() != 0) {
                            Collections.sort(list, new Comparator<GroupAdmin>() {
                                @Override
                                public int compare(GroupAdmin o1, GroupAdmin o2) {
                                    // Ranks are only 1 or 2, so the difference is -1, 0 or 1 and
                                    // cannot overflow.
                                    return o1.getRole() - o2.getRole();
                                }
                            });
                        }

                        tv_groupNum.setText("共" + number + "人");

                        // Each branch shows as many slots as there are managers and hides the
                        // rest; Glide falls back to the default head image when an avatar fails to
                        // load. With an empty list no branch runs, and the slots keep their
                        // current state.
                        if (list.size() == 1) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.INVISIBLE);
                            ll3.setVisibility(View.INVISIBLE);
                            ll4.setVisibility(View.INVISIBLE);
                            ll5.setVisibility(View.INVISIBLE);
                            Glide.with(GroupAdminActivity.this).load(list.get(0).getImage()).error(R.drawable.hean).into(iv_head1);
                            tv_groupName1.setText(list.get(0).getNickname());
                        }
                        else if (list.size() == 2) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.INVISIBLE);
                            ll4.setVisibility(View.INVISIBLE);
                            ll5.setVisibility(View.INVISIBLE);
                            Glide.with(GroupAdminActivity.this).load(list.get(0).getImage()).error(R.drawable.hean).into(iv_head1);
                            tv_groupName1.setText(list.get(0).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(1).getImage()).error(R.drawable.hean).into(iv_head2);
                            tv_groupName2.setText(list.get(1).getNickname());

                        }
                        else if (list.size() == 3) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.VISIBLE);
                            ll4.setVisibility(View.INVISIBLE);
                            ll5.setVisibility(View.INVISIBLE);
                            Glide.with(GroupAdminActivity.this).load(list.get(0).getImage()).error(R.drawable.hean).into(iv_head1);
                            tv_groupName1.setText(list.get(0).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(1).getImage()).error(R.drawable.hean).into(iv_head2);
                            tv_groupName2.setText(list.get(1).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(2).getImage()).error(R.drawable.hean).into(iv_head3);
                            tv_groupName3.setText(list.get(2).getNickname());

                        }
                        else if (list.size() == 4) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.VISIBLE);
                            ll4.setVisibility(View.VISIBLE);
                            ll5.setVisibility(View.INVISIBLE);
                            Glide.with(GroupAdminActivity.this).load(list.get(0).getImage()).error(R.drawable.hean).into(iv_head1);
                            tv_groupName1.setText(list.get(0).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(1).getImage()).error(R.drawable.hean).into(iv_head2);
                            tv_groupName2.setText(list.get(1).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(2).getImage()).error(R.drawable.hean).into(iv_head3);
                            tv_groupName3.setText(list.get(2).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(3).getImage()).error(R.drawable.hean).into(iv_head4);
                            tv_groupName4.setText(list.get(3).getNickname());


                        }
                        else if (list.size() >= 5) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.VISIBLE);
                            ll3.setVisibility(View.VISIBLE);
                            ll4.setVisibility(View.VISIBLE);
                            ll5.setVisibility(View.VISIBLE);
                            Glide.with(GroupAdminActivity.this).load(list.get(0).getImage()).error(R.drawable.hean).into(iv_head1);
                            tv_groupName1.setText(list.get(0).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(1).getImage()).error(R.drawable.hean).into(iv_head2);
                            tv_groupName2.setText(list.get(1).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(2).getImage()).error(R.drawable.hean).into(iv_head3);
                            tv_groupName3.setText(list.get(2).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(3).getImage()).error(R.drawable.hean).into(iv_head4);
                            tv_groupName4.setText(list.get(3).getNickname());
                            Glide.with(GroupAdminActivity.this).load(list.get(4).getImage()).error(R.drawable.hean).into(iv_head5);
                            tv_groupName5.setText(list.get(4).getNickname());
                        }

                    }
                });


            }
        };
        // Runs the member query with the groupid read in initView; all display work happens in the
        // callbacks above.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupid, cb);
    }
}
