/*
 * Lists the user's notices page by page and opens the matching detail screen on a tap. initData
 * uses the page and limit fields, which the refresh, load-more and lifecycle callbacks set. Each
 * answer either replaces the rows (page 1) or appends to them. The adapter renders from the same
 * ArrayList that the click handler indexes. Type 1 notices open NoticeDetailActivity and the rest
 * open FramilyActivity, which starts this screen again after an accept or decline. A
 * session-expired answer signs the user out and opens login, and a cancelled login closes this
 * screen.
 */
package com.nordaro.jkc.activity.notify;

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
import com.nordaro.jkc.bean.NoticeListBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通知
 */

public class NoticeActivity extends BaseActivity {
    private ListView list_notice;
    private CustomBaseAdapter2<NoticeListBean.InfoBean.OfficialAssistantBean> adapter;
    /**
     * Shared by the adapter and the click handler, so ListView positions index straight into it;
     * initData clears and appends to it in place.
     */
    private ArrayList<NoticeListBean.InfoBean.OfficialAssistantBean> list;
    private ImageView iv_nodata;
    private SmartRefreshLayout smf;
    /**
     * 1-based page number: reset to 1 by refresh, onResume and onRestart, advanced by load-more,
     * and stepped back after a failed request beyond page 1.
     */
    private int page = 1;
    /**
     * Page size sent with every list request.
     */
    private int limit = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets only the page counter; no request is sent here.
        page = 1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a detail screen reloads page 1, which replaces the current rows with a
        // fresh first page.
        page = 1;
        initData();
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
        tv_title.setText("通知");

        // The title bar's right-hand area is not used on this screen.
        rll_right.setVisibility(View.GONE);
        list_notice = findViewById(R.id.list_notice);
        iv_nodata = findViewById(R.id.iv_nodata);
        smf = findViewById(R.id.smf);
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes initData clear the old rows before adding new ones.
                page = 1;
                initData();
                // The spinner stops after one second whether or not the answer has arrived.
                smf.finishRefresh(1000);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page advances before the request. It is stepped back if that page fails, but not
                // if it comes back empty.
                page++;
                initData();
                smf.finishLoadmore(1000);
            }
        });

        list = new ArrayList<>();
        adapter = new CustomBaseAdapter2<NoticeListBean.InfoBean.OfficialAssistantBean>(list, R.layout.notice_list_item) {
            @Override

            public void bindView(ViewHolder holder, NoticeListBean.InfoBean.OfficialAssistantBean obj, int position) {
                TextView tv_orgin_name = holder.getView(R.id.tv_orgin_name);
                TextView tv_date = holder.getView(R.id.tv_date);
                TextView tv_baby = holder.getView(R.id.tv_baby);
                TextView tv_create_tiem = holder.getView(R.id.tv_create_tiem);
                TextView tv_reson = holder.getView(R.id.tv_reson);
                ImageView iv_bg = holder.getView(R.id.iv_bg);
                ImageView iv_apply_status = holder.getView(R.id.iv_apply_status);

                tv_create_tiem.setText("时间：" + obj.getSaveTime());
                tv_orgin_name.setText(obj.getTitle());
                // Type 1 notices read getBabyName; other types read getBabyNames.
                if (obj.getNotificationType()==1) {
                    tv_baby.setText("宝宝：" + obj.getBabyName());
                }else{
                    tv_baby.setText("宝宝：" + obj.getBabyNames());
                }
                tv_reson.setText("事件：" + obj.getIncident());
                tv_date.setText(obj.getPushTime());
                // For type 1, state 1 maps to enroll, 2 to enroll_failure, 3 to enroll_success, 4
                // to enroll_cancel and any other value to enroll_success01; only 3 and the
                // fallback use the bg1 background.
                if (obj.getNotificationType() == 1) {
                    if (obj.getIncidentState() == 1) {
                        iv_bg.setImageResource(R.mipmap.bg);
                        iv_apply_status.setImageResource(R.mipmap.enroll);
                    } else if (obj.getIncidentState() == 2) {

                        iv_bg.setImageResource(R.mipmap.bg);
                        iv_apply_status.setImageResource(R.mipmap.enroll_failure);
                    } else if (obj.getIncidentState() == 3) {

                        iv_bg.setImageResource(R.mipmap.bg1);
                        iv_apply_status.setImageResource(R.mipmap.enroll_success);
                    } else if (obj.getIncidentState() == 4) {
                        iv_bg.setImageResource(R.mipmap.bg);
                        iv_apply_status.setImageResource(R.mipmap.enroll_cancel);
                    } else {
                        iv_bg.setImageResource(R.mipmap.bg1);
                        iv_apply_status.setImageResource(R.mipmap.enroll_success01);

                    }
                } else {
                    // For other types, 1 maps to family_process, 2 to family_refuse, 3 to
                    // family_agree on bg1, and anything else to dissolved.
                    if (obj.getIncidentState() == 1) {
                        iv_apply_status.setImageResource(R.mipmap.family_process);
                        iv_bg.setImageResource(R.mipmap.bg);
                    } else if (obj.getIncidentState() == 2) {
                        iv_apply_status.setImageResource(R.mipmap.family_refuse);
                        iv_bg.setImageResource(R.mipmap.bg);

                    } else if (obj.getIncidentState() == 3) {
                        iv_apply_status.setImageResource(R.mipmap.family_agree);
                        iv_bg.setImageResource(R.mipmap.bg1);
                    } else {
                        iv_bg.setImageResource(R.mipmap.bg);
                        iv_apply_status.setImageResource(R.mipmap.dissolved);
                    }
                }
            }
        };
        list_notice.setAdapter(adapter);
        list_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情界面
                if (list.get(position).getNotificationType()==1) //若 NotificationType==1就跳转到通知详情，否则跳转到家庭圈邀请
                {
                    //官方助手
                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                    // Both branches pass getOfficialAssistantId under "id" and getIfHandle under
                    // "ifhand", the keys FramilyActivity reads.
                    intent.putExtra("id", list.get(position).getOfficialAssistantId());
                    intent.putExtra("ifhand", list.get(position).getIfHandle());
                    startActivity(intent);
                } else {
                    // Family notices with incident state 4, which the list draws with the
                    // dissolved image, do not open.
                    if (list.get(position).getIncidentState() == 4) {
                        return;
                    }
                    //亲友助手
                    Intent intent = new Intent(NoticeActivity.this, FramilyActivity.class);
                    intent.putExtra("id", list.get(position).getOfficialAssistantId());
                    intent.putExtra("ifhand", list.get(position).getIfHandle()//1-处理
                    );
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Log.e("syq", "zhixinglal");
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Sends the token with the current page and limit; results are observed on the main thread
        // because they change the list and views.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getNoticeList(token, page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NoticeListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        // Only pages after the first are stepped back, so a failed page 2 is
                        // requested again on the next load-more, while page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onNext(NoticeListBean bean) {
                        if (bean.getState() == 1) {
                            // An empty page with state 1 changes nothing: the rows and the no-data
                            // image stay as they were, and page keeps its advanced value.
                            if (bean.getInfo().getOfficialAssistant().size() != 0) {
                                // Example: after pages 1 and 2 (10 rows), a refresh clears all 10
                                // and adds the 5 rows of the new page 1; later pages only append.
                                if (page == 1 && list.size() != 0) {
                                    list.clear();
                                }
                                iv_nodata.setVisibility(View.GONE);
                                list_notice.setVisibility(View.VISIBLE);
                                list.addAll(bean.getInfo().getOfficialAssistant());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (bean.getState() == 0) {
                            // State 0 on page 1 swaps the list for the no-data image; on later
                            // pages the rows already shown stay.
                            if (page == 1) {
                                iv_nodata.setVisibility(View.VISIBLE);
                                list_notice.setVisibility(View.GONE);
                            }
                        }
                        if (bean.getState() == URLConstant.login) {
                            loginout();
                            // Signs out locally and opens login; a cancelled result for
                            // URLConstant.loginresultcode then closes this screen in
                            // onActivityResult.
                            startlogin(NoticeActivity.this);
                        }
                    }
                });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == URLConstant.loginresultcode && resultCode == RESULT_CANCELED) {
            finish();

        }
    }
}
