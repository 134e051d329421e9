/*
 * Shows a group's announcements as a paged list that pull-down refresh resets and pull-up loading
 * extends. initView reads the group id, group type and role from the launching intent, then wires
 * the publish button, the refresh listeners and the list. initData fetches whatever page the
 * shared page field holds. Refresh and onRestart set page to 1 before calling initData, and
 * load-more advances it. On the main thread, a response either replaces the rows (first page) or
 * appends to them, toggles the no-data image, or sends the user to login. Tapping a row opens the
 * detail screen with that announcement's id.
 */
package com.nordaro.jkc.activity.appclassmanger;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.NotificationBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupNoticeActivity extends BaseActivity {
    /**
     * Backs the list view, and the adapter is built over this same list. It is therefore cleared
     * and appended in place rather than replaced, and row clicks index straight into it.
     */
    private ArrayList<NotificationBean.InfoBean.AnnouncemenListBean> notice_list;
    private ImageView iv_nodata;
    private String groupid;
    private int classid;
    private int groupType;
    private int schoolid;
    /**
     * Page to request next. Page 1 means the first page, whose non-empty result replaces the shown
     * rows instead of being appended.
     */
    private int page = 1;
    private SmartRefreshLayout smf;
    private CustomBaseAdapter2<NotificationBean.InfoBean.AnnouncemenListBean> adapter;

    /**
     * Reloads when the user comes back to this screen, for example after publishing. Like a
     * refresh it starts again at page 1, so pages already shown are not appended twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        initData();
    }

    protected int getLayoutId() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void initView() {
        inittitlebar();
        rll_right.setVisibility(View.VISIBLE);
        iv_titleRight.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        tv_title.setText("群公告");
        Intent intent = getIntent();
        groupid = intent.getStringExtra("groupid");
        int role = intent.getIntExtra("role", -9);
        groupType = intent.getIntExtra("grouptype", -9);
        // The button was made visible above, but only roles 1 and 2 keep it. A missing role extra
        // reads as -9 and hides it.
        if (role == 1 || role == 2) {
            tv_complete.setVisibility(View.VISIBLE);
        } else {
            tv_complete.setVisibility(View.GONE);
        }
        iv_nodata = findViewById(R.id.iv_nodata);
        tv_complete.setText("发布");
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布通知
                Intent intent = new Intent(GroupNoticeActivity.this, PublishNoticeActivity.class);
                // The publish screen receives the same group id and type that this screen queries
                // with.
                intent.putExtra("groupid", groupid);
                intent.putExtra("groupType", groupType);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smf = findViewById(R.id.smf);
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initData();
                // The indicator closes after one second whether or not the request has answered
                // yet.
                smf.finishRefresh(1000);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number is advanced before the request. A failed request steps it back;
                // an empty page leaves it advanced.
                page++;
                initData();
                smf.finishLoadmore(1000);
            }
        });
        ListView listView = findViewById(R.id.notice_list);
        notice_list = new ArrayList<>();
        adapter = new
                CustomBaseAdapter2<NotificationBean.InfoBean.AnnouncemenListBean>(notice_list, R.layout.item_group_noticelist) {

                    @Override
                    public void bindView(ViewHolder holder, NotificationBean.InfoBean.AnnouncemenListBean obj, int position) {
                        TextView notice_title = holder.getView(R.id.notice_title);
                        TextView tv_notice_publish_name = holder.getView(R.id.tv_notice_publish_name);
                        TextView tv_notice_publish_time = holder.getView
                                (R.id.tv_notice_publish_time);
                        TextView tv_notice_content = holder.getView
                                (R.id.tv_notice_content);
                        notice_title.setText(obj.getAnnouncementTitle());
                        tv_notice_publish_name.setText(obj.getUserName());
                        // Requires a time string of at least 16 characters and shows only that
                        // prefix.
                        tv_notice_publish_time.setText(obj.getAnnouncementTime().substring(0, 16));
                        tv_notice_content.setText(obj.getAnnouncementContent());
                    }
                };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通知详情
                Intent intent = new Intent(GroupNoticeActivity.this, GroupNoticeDetailActivity.class);
                // The position is used directly as an index into notice_list, which relies on the
                // adapter showing that list in order.
                intent.putExtra("id", notice_list.get(position).getAnnouncementId());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the page held in the shared page field for the group id and type that initView
     * fills from the intent, so initView must have run first. Results are delivered on the main
     * thread.
     */
    @Override
    protected void initData() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        //查询群公告
        Log.e("syq", groupid + "\n" + groupType + "\n" + page);
        RetrofitHelper.getSingleRetrofit().create(Api.class).getGroupNotify(token, groupid, groupType, page).subscribeOn
                (Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<NotificationBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
                // Page 1 is the floor. If load-more moves page from 2 to 3 and the request fails,
                // page returns to 2, but a failed first page stays at 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onNext(NotificationBean obj) {
                Log.e("syq", obj.getState() + "****");
                if (obj.getState() == 1) {
                    if (obj.getInfo().getAnnouncemenList().size() == 0) {
                        // An empty later page leaves the rows as they are. Only an empty first
                        // page shows the no-data image.
                        if (page == 1) {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_nodata.setVisibility(View.GONE);
                        // A non-empty first-page result replaces the rows, so a refresh or a
                        // return to the screen does not show them twice.
                        if (page == 1 && notice_list.size() > 0) {
                            notice_list.clear();
                        }
                        notice_list.addAll(obj.getInfo().getAnnouncemenList());
                        adapter.notifyDataSetChanged();
                    }
                }
                // State 0 is handled on its own: it shows the no-data image only on the first page
                // and never touches the list.
                if(obj.getState()==0&&page==1){
                    iv_nodata.setVisibility(View.VISIBLE);
                }
                // The login state clears the session and opens the login screen.
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin(GroupNoticeActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 88 reloads the current page without resetting it. A cancelled result closes
        // this screen as well.
        if (resultCode == 88) {
            initData();
        }
        if (resultCode == RESULT_CANCELED) {
            finish();
        }

    }
}
