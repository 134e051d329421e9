/*
 * Shows a chat group's members in one list with two sections: the owner and admins first, then
 * ordinary members. getinfo loads the members through TIMGroupManagerExt, then their user
 * profiles, sorts them by role and splits them into AList (ranks 1–2) and AList1 (rank 3) inside a
 * single JsonRootBean kept at meberlist index 0. The adapter, the item clicks and the menu
 * handlers all read that one element. The title-bar menu built by initdialog switches appoint or
 * remove mode on the bean, which changes each row's button. Button taps call setadmin, which
 * refetches on success, or delmeber, which removes the row locally.
 */
package com.nordaro.jkc.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jake.share.frdialog.dialog.FRDialog;
import cn.jake.share.frdialog.interfaces.FRDialogClickListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.friends.MineFriendsActivity;
import com.nordaro.jkc.bean.AList;
import com.nordaro.jkc.bean.AList1;
import com.nordaro.jkc.bean.Info;
import com.nordaro.jkc.bean.JsonRootBean;
import com.nordaro.jkc.model.FriendshipInfo;
import com.nordaro.jkc.utils.MemberViewHolder;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppGroupMemberActivity extends BaseActivity {
    /**
     * After a successful getinfo this holds exactly one JsonRootBean, because the callback clears
     * it before adding. Code that calls get(0) depends on that fetch having completed.
     */
    private ArrayList<JsonRootBean> meberlist = new ArrayList<>();
    private BaseAdapter adapter;
    private int selectposition;
    private boolean isopen = false;
    private Dialog adminDialog;
    private TextView tv_inivte;
    private TextView tv_remove;
    private TextView tv_addAdmin;
    /**
     * The caller's group role, read from the intent and defaulting to 3. A value of 3 hides the
     * title-bar menu, and only 1 shows the add-admin and remove items. These values line up with
     * the ranks getinfo gives: 1 for the owner, 2 for an admin, 3 for an ordinary member.
     */
    private int role;
    private String groupid;
    /**
     * Chooses the label for the ordinary-member section: nonzero means "家长" and zero means "老师".
     * The default of -9, used when the extra is missing, counts as nonzero, so the parent label
     * appears.
     */
    private int classid;
    /**
     * Read only in onActivityResult; nothing in this class assigns it, so it keeps its default of
     * 0.
     */
    private int state;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_group_member;
    }

    @Override
    protected void onRestart() {
        // Refetches the members when the user comes back from another screen, such as the invite
        // screen opened from the menu, so that new members appear.
        super.onRestart();
        getinfo();
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText("群组成员");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        // The success callback calls adapter.notifyDataSetChanged, so it relies on the adapter
        // being assigned further down by the time the result arrives.
        getinfo();
        role = intent.getIntExtra("role", 3);
        classid = intent.getIntExtra("classid", -9);
        // A fresh empty list makes getCount return 0, so no row and no click can reach get(0)
        // before the data arrives.
        meberlist = new ArrayList<>();
        ListView list = findViewById(R.id.list_member);
        ImageView iv_titleRight = findViewById(R.id.iv_titleRight);
        if (role == 3) {
            iv_titleRight.setVisibility(View.GONE);
            rll_right.setVisibility(View.GONE);
        } else {
            iv_titleRight.setVisibility(View.VISIBLE);
            rll_right.setVisibility(View.VISIBLE);
        }
        RelativeLayout rll_right = findViewById(R.id.rll_right);
        rll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler repeats the role check, so a role-3 caller can never open the
                // menu.
                if (role != 3) {
                    initdialog();
                }
            }
        });
        // Rows 0..A-1 are admins taken from AList, where A is AList's size, and rows A..A+N-1 are
        // ordinary members taken from AList1 at index position − A. For example, with 2 admins and
        // 3 members the count is 5, and row 3 shows AList1[1].
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                if (meberlist.size() == 0) {
                    return 0;
                } else {
                    return meberlist.get(0).getInfo().getAList().size() + meberlist.get(0).getInfo().
                            getAList1().size();
                }
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than a member object; the listeners below find
                // members themselves from meberlist.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                MemberViewHolder viewholder;
                // Rows are recycled, so every branch below sets the visibility of each view it
                // uses; a branch that skipped one would show whatever the previous row left
                // behind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(AppGroupMemberActivity.this).inflate(R.layout.item_groupmeber,
                            null, false);
                    viewholder = new MemberViewHolder();
                    viewholder.tv_identity = convertView.findViewById(R.id.tv_identity);
                    viewholder.tv_admin = convertView.findViewById(R.id.tv_admin);
                    viewholder.tv_memberName = convertView.findViewById(R.id.tv_memberName);
                    viewholder.tv_mine = convertView.findViewById(R.id.tv_mine);
                    viewholder.tv_teacherNum = convertView.findViewById(R.id.tv_teacherNum);
                    viewholder.iv_right_arrow = convertView.findViewById(R.id.iv_right_arrow);
                    viewholder.btn_appoint = convertView.findViewById(R.id.btn_appoint);
                    viewholder.civ_meberHead = convertView.findViewById(R.id.civ_meberHead);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (MemberViewHolder) convertView.getTag();
                }
                // Only the first row carries the admin section header, which shows the admin
                // count.
                if (position == 0) {
                    viewholder.tv_admin.setText("管理员（" + meberlist.get(0).getInfo().getAList().size() + "人）");
                    viewholder.tv_admin.setVisibility(View.VISIBLE);
                } else {
                    viewholder.tv_admin.setVisibility(View.GONE);
                }
                // The ordinary-member header hangs under the last admin row (position A−1) and is
                // hidden when AList1 is empty. When A is 0, no position equals −1, so this header
                // never appears.
                if (position == meberlist.get(0).getInfo().getAList().size() - 1) {
                    if (meberlist.get(0).getInfo().getAList1().size() == 0) {
                        viewholder.tv_teacherNum.setVisibility(View.GONE);
                    } else {
                        viewholder.tv_teacherNum.setVisibility(View.VISIBLE);
                        if (classid != 0) {
                            viewholder.tv_teacherNum.setText("家长(" + meberlist.get(0).getInfo().getAList1().size() + "人)");
                        } else {
                            viewholder.tv_teacherNum.setText("老师（" + meberlist.get(0).getInfo().getAList1().size() + "人)");
                        }
                    }
                } else {
                    viewholder.tv_teacherNum.setVisibility(View.GONE);
                }
                //管理员
                if (position < meberlist.get(0).getInfo().getAList().size()) {
                    if (meberlist.get(0).getInfo().getAList().get(position).getMember_Account().equals(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone())) {
                        viewholder.tv_mine.setVisibility(View.VISIBLE);
                        viewholder.iv_right_arrow.setVisibility(View.GONE);
                    } else {
                        viewholder.iv_right_arrow.setVisibility(View.VISIBLE);
                        viewholder.tv_mine.setVisibility(View.GONE);
                    }
                    // Role 1 is the owner, tagged "园长"; any other admin rank is tagged "管理". Both
                    // load the avatar with Glide and fall back to R.drawable.hean if loading
                    // fails.
                    if (meberlist.get(0).getInfo().getAList().get(position).getRole() == 1) {
                        viewholder.tv_identity.setBackground(getResources().getDrawable(R.drawable.menberstrok));
                        viewholder.tv_identity.setText("园长");
                        viewholder.tv_memberName.setText(meberlist.get(0).getInfo().getAList().get(position).getNickname());
                        Glide.with(AppGroupMemberActivity.this).load(meberlist.get(0).getInfo().getAList().get(position).
                                getImage()).error(R.drawable.hean).into(viewholder.civ_meberHead);
                    } else {
                        viewholder.tv_identity.setBackground(getResources().getDrawable(R.drawable.membergroupadmin));
                        viewholder.tv_identity.setText("管理");
                        viewholder.tv_memberName.setText(meberlist.get(0).getInfo().getAList().get(position).getNickname());
                        Glide.with(AppGroupMemberActivity.this).load(
                                meberlist.get(0).getInfo().getAList().get(position).
                                        getImage()).error(R.drawable.hean).
                                into(viewholder.civ_meberHead);
                    }
                } else {
                    Log.e("syqsize", meberlist.get(0).getInfo().getAList1().size() + "+");
                    // The AList1 index is position − A. With 2 admins, row 2 maps to AList1[0].
                    if (meberlist.get(0).getInfo().getAList1().get(position - meberlist.get(0).getInfo().getAList().size()).
                            getMember_Account().equals(SpfUtils.getSpfUtils(MyApplication.getInstance()).getPhone())) {
                        viewholder.tv_mine.setVisibility(View.VISIBLE);
                        viewholder.iv_right_arrow.setVisibility(View.GONE);
                    } else {
                        viewholder.iv_right_arrow.setVisibility(View.VISIBLE);
                        viewholder.tv_mine.setVisibility(View.GONE);
                    }
                    viewholder.tv_identity.setBackground(getResources().getDrawable(R.drawable.menbergroupnormal));
                    if (classid != 0) {
                        viewholder.tv_identity.setText("家长");
                    } else {
                        viewholder.tv_identity.setText("老师");
                    }
                    viewholder.tv_memberName.setText(meberlist.get(0).getInfo().getAList1().get(position - meberlist.get(0).getInfo().getAList().size())
                            .getNickname());
                    Glide.with(AppGroupMemberActivity.this).load(meberlist.get(0).getInfo().getAList1()
                            .get(position - meberlist.get(0).getInfo().getAList().size()).getImage()).
                            error(R.drawable.hean).into(viewholder.civ_meberHead);
                }
                //按钮
                if (meberlist.get(0).isAppoint()) {
                    if (position == 0) {
                        viewholder.btn_appoint.setVisibility(View.GONE);
                    } else {
                        if (position < meberlist.get(0).getInfo().getAList().size()) {
                            viewholder.btn_appoint.setText("卸任");
                            viewholder.btn_appoint.setBackgroundResource(R.drawable.xieren_button);
                            viewholder.btn_appoint.setTextColor(Color.parseColor("#11B7F5"));
                            viewholder.btn_appoint.setVisibility(View.VISIBLE);
                            viewholder.iv_right_arrow.setVisibility(View.GONE);
                            viewholder.tv_mine.setVisibility(View.GONE);
                        } else {
                            viewholder.btn_appoint.setText("任命");
                            viewholder.btn_appoint.setVisibility(View.VISIBLE);
                            viewholder.btn_appoint.setBackgroundResource(R.drawable.admin_button_bg);
                            viewholder.btn_appoint.setTextColor(Color.parseColor("#FF7B8F"));
                            viewholder.iv_right_arrow.setVisibility(View.GONE);
                            viewholder.tv_mine.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When neither mode is on, the button stays hidden. The row then shows the
                    // arrow or tv_mine as set above.
                    viewholder.btn_appoint.setVisibility(View.GONE);
                }
                // The menu handlers never leave both modes on, so at most one of these two blocks
                // changes the button. Admin rows get empty text, which matches no action in the
                // click handler; member rows get "移出".
                if (meberlist.get(0).isremove()) {
                    if (position < meberlist.get(0).getInfo().getAList().size()) {
                        viewholder.btn_appoint.setVisibility(View.GONE);
                        viewholder.iv_right_arrow.setVisibility(View.GONE);
                        viewholder.btn_appoint.setText("");
                        viewholder.tv_mine.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.btn_appoint.setText("移出");
                        viewholder.btn_appoint.setVisibility(View.VISIBLE);
                        viewholder.iv_right_arrow.setVisibility(View.GONE);
                        viewholder.tv_mine.setVisibility(View.GONE);
                    }
                }
                // The action is chosen from the button's current text. "卸任" passes the row
                // position as an AList index. "任命" converts it to an AList1 index; for example,
                // with 2 admins, row 3 calls setadmin(1, 1).
                viewholder.btn_appoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        String text = button.getText().toString();
                        if (text.equals("卸任")) {
                            setadmin(2, position);
                        } else if (text.equals("任命")) {
                            setadmin(1, position - meberlist.get(0).getInfo().getAList().size());
                        } else if (text.equals("移出")) {
                            // Removal asks for confirmation first. The positive button passes the
                            // AList1 index to delmeber.
                            new FRDialog.MDBuilder(AppGroupMemberActivity.this)
                                    .setMessage("是否删除改成员")
                                    .setNegativeContentAndListener("否", null)
                                    .setPositiveContentAndListener("是", new FRDialogClickListener() {
                                        @Override
                                        public boolean onDialogClick(View view) {
                                            delmeber(position - meberlist.get(0).getInfo().getAList().size());
                                            return true;
                                        }
                                    })
                                    .show();
                        }
                    }
                });
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a member who is a friend in FriendshipInfo opens a one-to-one
                // ChatActivity with the account as "identify". Anyone else opens
                // PersonDetailActivity, with the account under "phone" and false under "true".
                // Admin rows and ordinary rows follow the same rule; they differ only in which
                // list and index supply the account.
                if (position < meberlist.get(0).getInfo().getAList().size()) {
                    String user = meberlist.get(0).getInfo().getAList().get(position).getMember_Account();
                    if (FriendshipInfo.getInstance().isFriend(user)) {
                        Intent intent = new Intent(AppGroupMemberActivity.this, ChatActivity.class);
                        intent.putExtra("type", TIMConversationType.C2C);
                        intent.putExtra("identify", user);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AppGroupMemberActivity.this, PersonDetailActivity.class);
                        intent.putExtra("phone", user);
                        intent.putExtra("true", false);
                        startActivity(intent);
                    }
                } else {
                    Log.e("syq", meberlist.get(0).getInfo().getAList1().
                            get(position - meberlist.get(0).getInfo().getAList().size()).getMember_Account());
                    String user = meberlist.get(0).getInfo().getAList1().
                            get(position - meberlist.get(0).getInfo().getAList().size()).getMember_Account();
                    if (FriendshipInfo.getInstance().isFriend(user)) {
                        Intent intent = new Intent(AppGroupMemberActivity.this, ChatActivity.class);
                        intent.putExtra("type", TIMConversationType.C2C);
                        intent.putExtra("identify", user);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AppGroupMemberActivity.this, PersonDetailActivity.class);
                        intent.putExtra("phone", user);
                        intent.putExtra("true", false);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds a new Dialog on every call and places it at the top right. The tv_* fields always
     * point at the views of the most recent dialog. Invite is always visible; the add-admin and
     * remove items appear only when role is 1.
     */
    private void initdialog() {
        adminDialog = new Dialog(this, R.style.dialog);
        adminDialog.setContentView(R.layout.andmin_groupdialog);
        tv_inivte = adminDialog.findViewById(R.id.tv_inivte);
        tv_remove = adminDialog.findViewById(R.id.tv_remove);
        tv_addAdmin = adminDialog.findViewById(R.id.tv_addAdmin);
        Window window = adminDialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        adminDialog.show();
        if (role == 1) {
            tv_addAdmin.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.VISIBLE);
        } else {
            tv_addAdmin.setVisibility(View.GONE);
            tv_remove.setVisibility(View.GONE);
        }
        tv_inivte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the friend picker in invite mode, passing the group id under the key
                // "grouid". onRestart reloads the list when the user returns.
                Intent intent = new Intent(AppGroupMemberActivity.this, MineFriendsActivity.class);
                intent.putExtra("invite", 1);
                intent.putExtra("grouid", groupid);
                startActivity(intent);
                adminDialog.dismiss();
            }
        });
        tv_addAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换任命/卸任管理员模式
                if (meberlist.get(0).isAppoint()) {
                    meberlist.get(0).setAppoint(false);
                    meberlist.get(0).setIsremove(false);
                    adapter.notifyDataSetChanged();
                } else {
                    meberlist.get(0).setAppoint(true);
                    meberlist.get(0).setIsremove(false);
                    adapter.notifyDataSetChanged();
                }
                adminDialog.dismiss();
            }
        });
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches remove mode the same way, clearing appoint mode in both branches.
                // notifyDataSetChanged redraws the rows with the new buttons.
                if (meberlist.get(0).isremove()) {
                    meberlist.get(0).setIsremove(false);
                    meberlist.get(0).setAppoint(false);
                    adapter.notifyDataSetChanged();
                } else {
                    meberlist.get(0).setIsremove(true);
                    meberlist.get(0).setAppoint(false);
                    adapter.notifyDataSetChanged();
                }
                adminDialog.dismiss();
            }
        });
    }


    /**
     * Sets the activity window's alpha and dimAmount to 0.5; setScreenBgLight sets both back to 1.
     */
    private void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    private void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 calls initData only when state is 1. Any RESULT_CANCELED result closes
        // this screen.
        if (resultCode == 88) {
            if (state == 1) {
                initData();
            }
        }
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Runs in two stages. It first fetches the group's members, then fetches their user profiles
     * to fill in avatars and any missing nicknames. Only the profile callback rebuilds meberlist;
     * an error in either stage leaves the current list and modes as they were.
     */
    public void getinfo() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infoList) {
                ArrayList<String> accounts = new ArrayList<>();
                // Entries are keyed by account, so a repeated account keeps only its last entry.
                // Rank 1 is the owner, rank 2 an admin, and 3 every other role. The nickname
                // starts out as the member's group name card.
                Map<String, AList> map = new HashMap<>();
                for (TIMGroupMemberInfo info : infoList) {
                    if (info.getRole() == TIMGroupMemberRoleType.Owner || info.getRole() == TIMGroupMemberRoleType.Admin) {
                        int rank;
                        if (info.getRole() == TIMGroupMemberRoleType.Owner) {
                            rank = 1;
                        } else {
                            rank = 2;
                        }
                        accounts.add(info.getUser());
                        AList obj = new AList();
                        obj.Role = rank;
                        obj.member_Account = info.getUser();
                        obj.Nickname = info.getNameCard();
                        map.put(info.getUser(), obj);
                    } else {
                        accounts.add(info.getUser());
                        AList bean = new AList();
                        bean.Role = 3;
                        bean.member_Account = info.getUser();
                        bean.Nickname = info.getNameCard();
                        map.put(info.getUser(), bean);
                    }
                    Log.e("syq", "namecard=" + info.getNameCard() + "\n");
                }
                TIMFriendshipManager.getInstance().getUsersProfile(accounts, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.e("yyy", "getUsersProfile failed: " + code + " desc");
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> result) {
                        Log.e("yyy", "getUsersProfile succ");
                        for (TIMUserProfile res : result) {
                            Log.e("yyy", res.getIdentifier());
                            // Each profile is matched to its member through the identifier. A
                            // profile nickname replaces the name card only when the name card is
                            // the empty string.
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
                        ArrayList<AList> list = new ArrayList<AList>();
                        // HashMap iteration order is unspecified, so members with the same role
                        // have no fixed order; the sort below orders only by role.
                        for (String user : map.keySet()) {
                            list.add(map.get(user));
                        }
                        if (list.size() != 0) {
                            // Sorts by ascending role: owner (1), then admins (2), then ordinary
                            // members (3). Subtracting is safe because the values are small.
                            Collections.sort(list, new Comparator<AList>() {
                                @Override
                                public int compare(AList o1, AList o2) {
                                    return o1.getRole() - o2.getRole();
                                }
                            });
                        }
                        Log.e("syq", new Gson().toJson(list));
                        meberlist.clear();
                        JsonRootBean root = new JsonRootBean();
                        Info info = new Info();
                        root.setInfo(info);
                        final ArrayList<AList1> alist1 = new ArrayList<>();
                        //把普通成员从list移到alist1
                        int i = 0;
                        // Moves the rank-3 entries into AList1, copying role, account, image and
                        // nickname. After a removal, i is left as it is because later elements
                        // shift left. For example, with roles [1,2,3,3], i reaches 2, removes an
                        // entry giving [1,2,3], removes again at 2 giving [1,2], and the loop
                        // stops.
                        while (i < list.size()) {
                            if (list.get(i).getRole() == 3) {
                                AList1 obj = new AList1();
                                obj.Role = list.get(i).Role;
                                obj.member_Account = list.get(i).getMember_Account();
                                obj.Image = list.get(i).getImage();
                                obj.Nickname = list.get(i).getNickname();
                                alist1.add(obj);
                                list.remove(i);
                                continue;
                            }
                            i++;
                        }
                        info.setAList(list);
                        info.setAList1(alist1);
                        meberlist.add(root);
                        // Every successful fetch turns both modes off. After setadmin succeeds and
                        // refetches, the buttons therefore disappear.
                        meberlist.get(0).setAppoint(false);
                        meberlist.get(0).setIsremove(false);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        TIMGroupManagerExt.getInstance().getGroupMembers(groupid, cb);
    }

    /**
     * An appoint value of 2 reads the account from AList and sets it to Normal. Any other value
     * reads from AList1, and only 1 sets Admin; for example, 3 would read AList1 and set Normal.
     * So index must be an index into the list that matches the appoint value.
     */
    public void setadmin(final int appoint, int index) {
        TIMGroupManagerExt.ModifyMemberInfoParam param;
        if (appoint == 2) {
            param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupid, meberlist.get(0).getInfo().getAList().
                    get(index).getMember_Account());
        } else {
            param = new TIMGroupManagerExt.ModifyMemberInfoParam(groupid, meberlist.get(0).getInfo().getAList1().
                    get(index).getMember_Account());
        }
        if (appoint == 1) {
            param.setRoleType(TIMGroupMemberRoleType.Admin);
        } else {
            param.setRoleType(TIMGroupMemberRoleType.Normal);
        }
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On failure the error is only logged, and the list and modes stay as they were.
                Log.e("syq", "modifyMemberInfo failed, code:" + code + "|msg: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d("syq", "modifyMemberInfo succ");
                if (appoint == 1) {
                    ToastView.show("任命管理员成功");
                } else {
                    ToastView.show("撤销管理员成功");
                }
                // After success the whole list is reloaded, so the member moves to its new section
                // and appoint mode turns off.
                getinfo();
            }
        });
    }

    /**
     * index points into AList1 and is read again in the callback. If the list were rebuilt before
     * the result arrives, the local removal below could drop a different row.
     */
    public void delmeber(final int index) {

        ArrayList<String> list = new ArrayList<>();
        // Deletes exactly one account, the AList1 entry at index, from the group.
        list.add(meberlist.get(0).getInfo().getAList1().get(index).getMember_Account());
        TIMGroupManagerExt.DeleteMemberParam param = new TIMGroupManagerExt.DeleteMemberParam(groupid, list);
        param.setReason("some reason");
        TIMGroupManagerExt.getInstance().deleteGroupMember(param, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e("syq", "deleteGroupMember onErr. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> results) {
                // Result 0 shows a failure toast, and result 1 removes the row locally without
                // refetching, so remove mode stays on; any other result code does nothing. onError
                // only logs.
                for (TIMGroupMemberResult r : results) {
                    Log.d("syq", "result: " + r.getResult() + " user: " + r.getUser());
                    if (r.getResult() == 0) {
                        ToastView.show("删除失败了");
                    } else if (r.getResult() == 1) {
                        meberlist.get(0).getInfo().getAList1().remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
