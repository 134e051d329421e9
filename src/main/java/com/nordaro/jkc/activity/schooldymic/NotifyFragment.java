/*
 * Shows one school's announcements in a list, fetched each time the fragment's view is created,
 * and opens GroupNoticeDetailActivity with an announcement's id when a row is tapped. schoolId is
 * read from the fragment arguments, so the fragment has to be created through the one-argument
 * constructor or be given those arguments another way. A no-data image appears on a network error
 * or state 0 and is hidden on state 1. A login-expired state sends the user to login, and
 * cancelling that login finishes the host activity.
 */
package com.nordaro.jkc.activity.schooldymic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.appclassmanger.GroupNoticeDetailActivity;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.NotificationBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifyFragment extends BaseFragment {

    /**
     * Overwritten from the arguments in onCreateView, so the constructor's assignment matters only
     * until then.
     */
    private int schoolId;
    private CustomBaseAdapter2<NotificationBean.InfoBean.AnnouncemenListBean> adapter;
    private ArrayList<NotificationBean.InfoBean.AnnouncemenListBean> noticelist;
    /**
     * Shown on network failure or state 0, and hidden on state 1 even when the returned list is
     * empty.
     */
    private ImageView iv_nodata;

    /**
     * The system uses this constructor when recreating the fragment. schoolId is then read back
     * from the arguments in onCreateView.
     */
    public NotifyFragment() {
    }

    /**
     * schoolId is also kept in the arguments, so it survives the fragment being recreated.
     */
    public NotifyFragment(int schoolId) {
        this.schoolId = schoolId;
        Bundle bundle = new Bundle();
        bundle.putInt("schoolId", schoolId);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        // getArguments returns null when no arguments were set, so this line needs the bundle
        // written by the one-argument constructor.
        schoolId = getArguments().getInt("schoolId");
        ListView listView = view.findViewById(R.id.notify_list);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        // A new list and adapter are built for each view, so re-creating the view starts empty and
        // fetches again rather than adding to old rows.
        noticelist = new ArrayList<>();
        adapter = new CustomBaseAdapter2<NotificationBean.InfoBean.AnnouncemenListBean>(noticelist, R.layout.notice_list) {
            @Override
            public void bindView(ViewHolder holder, NotificationBean.InfoBean.AnnouncemenListBean obj, int position) {
                TextView notice_title = holder.getView(R.id.notice_title);
                TextView tv_notice_content = holder.getView(R.id.tv_notice_content);
                TextView tv_notice_date = holder.getView(R.id.tv_notice_date);
                notice_title.setText(obj.getAnnouncementTitle());
                tv_notice_content.setText(obj.getAnnouncementContent());
                tv_notice_date.setText(obj.getAnnouncementTime());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes noticelist directly because the adapter wraps that same list.
                Intent intent = new Intent(getActivity(), GroupNoticeDetailActivity.class);
                intent.putExtra("id", noticelist.get(i).getAnnouncementId());
                startActivity(intent);
            }
        });
        initdata(schoolId);
        return view;
    }

    private void initdata(int schoolId) {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // Subscribed on io and observed on the main thread, so the callbacks can change the views
        // and the list directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class).
                schoolNotice(token, schoolId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<NotificationBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("syq", String.valueOf(e.getMessage()));
                        iv_nodata.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NotificationBean obj) {
                        // Rows are appended without clearing first; this works because noticelist
                        // was created empty in onCreateView just before this request.
                        if (obj.getState() == 1) {
                            iv_nodata.setVisibility(View.GONE);
                            if (obj.getInfo().getAnnouncemenList().size() != 0) {
                                noticelist.addAll(obj.getInfo().getAnnouncemenList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            startlogin();
                        }
                        if (obj.getState() == 0) {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login finishes the whole host activity, not just this fragment.
        if (requestCode == URLConstant.loginresultcode && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }
}
