/*
 * Contacts page: it shows a vertical list in which each row is a school group header followed by a
 * nested list of that school's class groups, filled from a token-authenticated request started
 * when the view is created. A successful reply replaces the contents of grouplist in place and
 * refreshes the adapter. Tapping a header or a class first asks the IM SDK for the user's own info
 * in that group. On success it opens GroupAdminActivity with the group id; on failure it shows a
 * toast and reloads the list. Separate timestamps limit header taps and class taps to one each per
 * two seconds. parejson builds a school-ordered list, but only logs it.
 */
package com.nordaro.jkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.friends.MineFriendsActivity;
import com.nordaro.jkc.activity.group.GroupAdminActivity;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.GroupConact;
import com.nordaro.jkc.bean.SchoolBean;
import com.nordaro.jkc.model.FriendshipInfo;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.CircleImageView;
import com.nordaro.jkc.view.MyListView;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通讯录
 */

public class GroupContactFragment extends BaseFragment {

    /**
     * This adapter is built over grouplist, so it is notified after that list is cleared and
     * refilled.
     */
    private CommonRecyclerViewAdapter<GroupConact.InfoBean> adapter;
    private LinearLayout linearLayout;

    private TextView tv_title;
    /**
     * The backing list passed to the adapter. initdata changes its contents rather than replacing
     * it.
     */
    ArrayList<GroupConact.InfoBean> grouplist = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initdata() {
        // The token is read from stored preferences through the application instance, so this does
        // not depend on the fragment being attached.
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        Log.e("syq", "zhixingllala");
        // The request runs on the io scheduler and results come back on the main thread, where the
        // adapter can be notified.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getGroupList(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupConact>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps whatever it showed before.
                        Log.e("syqerro", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(GroupConact obj) {
                        Log.e("syq", obj.getState() + "*-*");
                        // Any state other than 1 leaves the list unchanged.
                        if (obj.getState() == 1) {
                            // The list is cleared before adding, so a reload replaces the rows
                            // instead of appending duplicates.
                            if (grouplist.size() != 0) {
                                grouplist.clear();
                            }
                            grouplist.addAll(obj.getInfo());
                            Log.e("syq", new Gson().toJson(grouplist));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Parses the "info" array into SchoolBean entries and reorders them. Each group type 1 entry
     * comes first, followed by the type 2 entries with the same school id, and all unmatched
     * entries go last in their original order. The result is only written to the log.
     */
    private void parejson(String str) {
        try {
            JSONObject object = new JSONObject(str);

            JSONArray array = object.getJSONArray("info");

            List<SchoolBean> schoolBeenList = new Gson().fromJson(array.toString(), new TypeToken<List<SchoolBean>>() {
            }.getType());
            // An empty array produces no output at all.
            if (!schoolBeenList.isEmpty()) {

                List<SchoolBean> schoolBeen = new ArrayList<>();

                // j advances only when nothing was removed, because remove shifts the next entry
                // into index j. For example, types [1,2,1] give j=0 (removed, leaving [2,1]), j=0
                // (type 2, so j=1), then j=1 (removed), leaving [2].
                int j = 0;
                while (j < schoolBeenList.size()) {
                    if (schoolBeenList.get(j).getGroupType() == 1) {
                        schoolBeen.add(schoolBeenList.get(j));
                        schoolBeenList.remove(j);
                    } else {
                        j++;
                    }
                }

                List<SchoolBean> schoolBeanDatas = new ArrayList<>();
                // Type 1 entries are taken in their original order. Each matched type 2 entry is
                // removed from schoolBeenList so it cannot be attached to a second type 1 entry
                // with the same school id.
                for (int k = 0; k < schoolBeen.size(); k++) {
                    schoolBeanDatas.add(schoolBeen.get(k));
                    int l = 0;
                    while (l < schoolBeenList.size()) {
                        if (schoolBeen.get(k).getSchoolId() == schoolBeenList.get(l).getSchoolId() && schoolBeenList.get(l).getGroupType() == 2) {
                            schoolBeanDatas.add(schoolBeenList.get(l));
                            schoolBeenList.remove(l);
                        } else {
                            l++;
                        }
                    }
                }

                // For example, [A(school 5, type 1), B(7, 2), C(5, 2), D(9, 1)] gives A, C, D, B,
                // with B placed last because no type 1 entry has school 7.
                if (!schoolBeenList.isEmpty()) {
                    schoolBeanDatas.addAll(schoolBeenList);
                }

                Log.e("schoolBeanDatas--->", new Gson().toJson(schoolBeanDatas));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "info" key ends here and only prints the stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_contact, container, false);
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("通讯录");
        RelativeLayout rll_follow = view.findViewById(R.id.rll_follow);
        // The follow row opens the friends screen.
        rll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MineFriendsActivity.class));
            }
        });
        RecyclerView recy_list = view.findViewById(R.id.recy_list);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_list.setLayoutManager(linearlayoutmanager);
        adapter = new CommonRecyclerViewAdapter<GroupConact.InfoBean>(getActivity(), grouplist) {
            @Override
            public void convert(CommonRecyclerViewHolder h, final GroupConact.InfoBean entity, int position) {
                CircleImageView civhead = h.getView(R.id.civ_head);
                MyListView listclass = h.getView(R.id.list_class);
                TextView tv_group_name = h.getView(R.id.tv_group_name);
                RelativeLayout rll_group = h.getView(R.id.rll_group);
                // Without a school group the header is hidden; its click listener is still
                // attached below, but a hidden view receives no taps.
                if (entity.getSchoolGroup() != null) {
                    rll_group.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(entity.getSchoolGroup().getFaceUrl()).into(civhead);
                    tv_group_name.setText(entity.getSchoolGroup().getName());
                } else {
                    rll_group.setVisibility(View.GONE);
                }
                rll_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // exitTime starts at 0, so the first header tap always passes. Any later
                        // header tap within 2000 ms of the last accepted one, in any row, is
                        // ignored.
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            exitTime = System.currentTimeMillis();
                            getGroupInfo(entity.getSchoolGroup().getGroupId());
                        }
                    }
                });
                CustomBaseAdapter2<GroupConact.InfoBean.ClassListBean> listadpter = new CustomBaseAdapter2<GroupConact.InfoBean.ClassListBean>(entity.getClassList(), R.layout.group_class_item) {
                    @Override
                    public void bindView(ViewHolder holder, GroupConact.InfoBean.ClassListBean obj, int position) {
                        CircleImageView civhead = holder.getView(R.id.civ_head);
                        TextView tv_name = holder.getView(R.id.tv_class_name);
                        Glide.with(getActivity()).load(obj.getFaceUrl()).into(civhead);
                        tv_name.setText(obj.getName());
                    }
                };
                listclass.setAdapter(listadpter);
                listclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Class taps use their own timestamp, so a header tap does not block a
                        // class tap made right after it.
                        if (System.currentTimeMillis() - exitTime2 > 2000) {
                            exitTime2 = System.currentTimeMillis();
                            // position indexes this entry's class list directly, which relies on
                            // the nested adapter showing getClassList in the same order.
                            getGroupInfo(entity.getClassList().get(position).getGroupId());
                        }
                    }
                });
            }

            @Override
            public int getLayoutViewId(int viewType) {
                return R.layout.conact_group_item;
            }
        };
        recy_list.setAdapter(adapter);
        // Loads the friend list that the member and friend-search screens check on a tap.
        FriendshipInfo.getInstance();
        // The list loads each time the view is created.
        initdata();
        return view;
    }

    // 防止重复点击的时间记录
    private double exitTime;
    /**
     * Both timestamps hold System.currentTimeMillis values in a double and start at 0.
     */
    private double exitTime2;

    /**
     * getSelfInfo serves as a membership check. An error is treated as the user having left the
     * group, so the list is reloaded to drop it, while success opens the admin screen with the id
     * under the "groupid" extra.
     */
    public void getGroupInfo(final String groupid) {
        TIMGroupManagerExt.getInstance().getSelfInfo(groupid, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                // The toast tells the user they are no longer in the group.
                ToastView.show("您已不再该群~");
                initdata();
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                Intent intent = new Intent(getActivity(), GroupAdminActivity.class);
                intent.putExtra("groupid", groupid);
                startActivity(intent);
            }
        });
    }

    /**
     * Showing the fragment again does not reload anything. The list refreshes only when the view
     * is created and after a failed membership check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
