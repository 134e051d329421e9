/*
 * Lists the user's friends sorted by pinyin initial, with a side letter bar for jumping and a
 * search box that filters by name or initials. initView reads the launch extras, wires the views
 * and builds the adapter over pepolist; initData fetches the friends with the stored token,
 * rebuilds pepolist from friendlist, sorts it and refreshes the adapter. onRestart runs initData
 * again, so the list is reloaded whenever the screen returns from the background. Tapping a friend
 * leads to the invite screen or to a profile, depending on the invite extra. Searching hands a
 * filtered, sorted list to the adapter, or the full list when the box is empty.
 */
package com.nordaro.jkc.activity.friends;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.group.PersonDetailActivity;
import com.nordaro.jkc.activity.mime.InivteMeberActivity;
import com.nordaro.jkc.adapter.SortAdapter;
import com.nordaro.jkc.bean.FriendBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.PinyinComparator;
import com.nordaro.jkc.utils.PinyinUtils;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SideBar;
import com.nordaro.jkc.utils.SortModel;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFriendsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    /**
     * Display models built from friendlist, sorted by the pinyin comparator; the adapter is built
     * on this same instance.
     */
    private ArrayList<SortModel> pepolist;
    private PinyinComparator pinyinComparator;
    private TextView tv_center;
    private Handler mHandler = new Handler();
    private  int familyid;
    /**
     * 1 selects invite mode and -9 (extra absent) selects profile mode; any other value makes taps
     * do nothing.
     */
    private int invite;
    String groupId;
    /**
     * Raw friend records from the last response, kept so a reload can tell whether there is old
     * data to clear.
     */
    private  ArrayList<FriendBean.InfoBean.AListBean> friendlist;
    LinearLayoutManager manager;

    /**
     * Reloads the friends when the activity comes back after being stopped, so changes made on
     * screens it opened show up.
     */
    protected void onRestart() {
        super.onRestart();
        this.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_friends;
    }

    @Override
    protected void initView() {

        friendlist=new ArrayList<>();
        Intent intent=this.getIntent();
         // -9 is the default for a missing extra and is compared against in the item click
         // handler.
         familyid = intent.getIntExtra("familyid", -9);
        invite= intent.getIntExtra("invite", -9);
         // Read under the key "grouid" and passed on to the invite screen under "groupid".
         groupId=intent.getStringExtra("grouid");
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_add_firend = findViewById(R.id.tv_add_firend);
        EditTextWithDel et_search = findViewById(R.id.et_search);
        et_search.setHint("搜索好友");
        tv_title.setText("我的好友");
        tv_add_firend.setVisibility(View.VISIBLE);
        tv_add_firend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MineFriendsActivity.this,SearchFriendActivity.class));
            }
        });
        ImageView back= findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pinyinComparator = new PinyinComparator();
        pepolist = new ArrayList<>();
        sideBar = findViewById(R.id.sideBar);
        dialog = findViewById(R.id.dialog);
        recyclerView = findViewById(R.id.recyclerView);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit, clearing included, so an empty box brings back the whole
                // list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter's first character is looked up in the adapter; -1 means no friend is
                // under it, so the list does not move, and an offset of 0 puts the match at the
                // top.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }

        });
        sideBar.setTextView(dialog);
        // The adapter holds pepolist itself, which is why initData can fill that list and then
        // just call notifyDataSetChanged.
        adapter = new SortAdapter(this, pepolist);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Invite mode hands the friend's account, name, image and sex, plus familyid and
                // groupid, to the invite screen. Default mode opens the profile, using the account
                // as the phone number.
                // The friend comes from the list on screen, the filtered one while searching.
                SortModel model = adapter.getItem(position);
                if (invite==1){
                    Intent intent=new Intent(MineFriendsActivity.this,InivteMeberActivity.class);
                    intent.putExtra("account",model.getAccount());
                    intent.putExtra("name",model.getName());
                    intent.putExtra("imageurl",model.getImage());
                    intent.putExtra("sex",model.getSex());
                    intent.putExtra("familyid",familyid);
                    intent.putExtra("groupid",groupId);
                    startActivity(intent);
                }else if(invite==-9){
                    Intent intent=new Intent(MineFriendsActivity.this,PersonDetailActivity.class);
                    intent.putExtra("phone",model.getAccount());
                    intent.putExtra("true",true);
                    startActivity(intent);
                }

            }
        });

    }

    private void showLetter(String s) {
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(s);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_center.setVisibility(View.GONE);
            }
        }, 1000);
    }


    @Override
    protected void initData() {
        // The progress dialog is dismissed both on error and on any response, whatever its state.
        showProgressDialog("正在加载中");
           String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getfriend(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FriendBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        Log.e("Syq",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(FriendBean obj) {
                        dismissProgressDialog();
                        if (obj.getState()==1){
                            if (obj.getInfo().getAList().size()!=0){
                                // On a reload both lists still hold the previous response, so they
                                // are cleared first to avoid duplicates; on the first load they
                                // are already empty.
                                if (friendlist.size()!=0){
                                    friendlist.clear();
                                    pepolist.clear();
                                    friendlist.addAll(obj.getInfo().getAList());
                                }else{
                                    friendlist.addAll(obj.getInfo().getAList());
                                }
                                for (int i=0;i<friendlist.size();i++){
                                    String name ;
                                    Log.e("syq",friendlist.get(i).getRemark()+"\nnkname="+friendlist.get(i).getNickname());
                                    // The display name is the remark when it is non-empty, else
                                    // the nickname, else "#"; a friend with remark "" and nickname
                                    // "Tom" shows as "Tom".
                                    if (friendlist.get(i).getRemark()!=null&&!TextUtils.isEmpty(friendlist.get(i).getRemark())){
                                   name=friendlist.get(i).getRemark();
                                   }else{
                                        name=friendlist.get(i).getNickname();
                                    }
                                    String image=friendlist.get(i).getImage();
                                    String remark=friendlist.get(i).getRemark();
                                    String account=friendlist.get(i).getAccount();
                                    int sex=friendlist.get(i).getSex();
                                    if (TextUtils.isEmpty(name)){
                                        name="#";
                                    }
                                    SortModel sortModel=new SortModel();
                                    sortModel.setAccount(account);
                                    sortModel.setImage(image);
                                    sortModel.setRemark(remark);
                                    sortModel.setSex(sex);
                                    sortModel.setName(name);
                                    // The index letter is the first pinyin character upper-cased:
                                    // pinyin starting with "li" gives "L", while a digit or symbol
                                    // gives "#".
                                    String pinyin= PinyinUtils.getPingYin(name);
                                    String sortString= pinyin.substring(0,1).toUpperCase();
                                    if (sortString.matches("[A-Z]")) {
                                        sortModel.setLetters(sortString.toUpperCase());
                                    } else {
                                        sortModel.setLetters("#");
                                    }
                                    pepolist.add(sortModel);
                                }
                                // Sorted before the refresh so the list order follows the
                                // comparator.
                                Collections.sort(pepolist,pinyinComparator);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == 0) {

                        }
                        // A state equal to URLConstant.login logs the user out and opens the login
                        // screen.
                        if(obj.getState() == URLConstant.login){
                            loginout();
                            startlogin(MineFriendsActivity.this);
                        }


                    }
                });

    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    private void filterData(String filterStr) {
        // An empty query uses pepolist itself, not a copy. Otherwise a friend matches if the name
        // contains the query anywhere (case-sensitive), or if the getFirstSpell initials start
        // with the query as typed, lower-cased or upper-cased. Initials "ZS" match "zs" through
        // the lower-case check and "Z" as typed.
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = pepolist;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : pepolist) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr) != -1 || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter now shows this list, so click positions refer to the filtered items.
        adapter.updateList(filterDateList);
    }
}
