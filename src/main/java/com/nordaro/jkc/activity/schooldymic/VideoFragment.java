/*
 * Lists live video feeds for one baby and opens a player for the one tapped. onCreateView reads
 * the baby id from the fragment arguments, sets up an adapter over an empty list, and calls
 * initdata. initdata asks the server for the feeds and appends them to that same list, so the
 * adapter and the click handler both see them. Each row shows a cover image and a label built from
 * the feed's type and area name.
 */
package com.nordaro.jkc.activity.schooldymic;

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

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.VideoBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 视频显示的碎片
* */
public class VideoFragment extends BaseFragment {
    /**
     * Set through the one-argument constructor, which also keeps it in the arguments, so a
     * recreated fragment reads it back in onCreateView.
     */
    private int babyid;
    /**
     * Shared by the adapter and the click handler; positions in the ListView are indexes into it.
     */
    private ArrayList<VideoBean.InfoBean.LiveBean> list;
    private CustomBaseAdapter2<VideoBean.InfoBean.LiveBean> adapter;
    /**
     * Image shown when the server reports no videos; hidden once feeds arrive.
     */
    private ImageView iv_nodata;

    /**
     * Empty constructor so the framework can recreate the fragment; babyid is then restored from
     * the arguments.
     */
    public VideoFragment() {
    }

    public VideoFragment(int babyid) {
        this.babyid = babyid;
        Bundle bundle = new Bundle();
        bundle.putInt("babyid", babyid);
        setArguments(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        babyid = getArguments().getInt("babyid");
        ListView video_list = view.findViewById(R.id.video_list);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        list = new ArrayList<>();
        adapter = new CustomBaseAdapter2<VideoBean.InfoBean.LiveBean>(list, R.layout.video_list_item) {
            @Override
            public void bindView(ViewHolder holder, VideoBean.InfoBean.LiveBean obj, int position) {
                TextView tv_video_class = holder.getView(R.id.tv_video_class);
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                // Glide loads the cover asynchronously into the row's image view, using the
                // hosting activity as the lifecycle owner.
                Glide.with(getActivity()).load(obj.getCover()).into(iv_photo);
                // Type 1 is labelled as a class area and type 2 as a public area; other values set
                // no text in this method.
                if (obj.getType() == 1) {
                    tv_video_class.setText("班级-" + obj.getAreaTypeName());
                } else if (obj.getType() == 2) {
                    tv_video_class.setText("公共区域-" + obj.getAreaTypeName());
                }
            }
        };
        video_list.setAdapter(adapter);

        video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                // Passes the second entry of the feed's URL list, so each feed needs at least two
                // URLs.
                intent.putExtra("url", list.get(i).getUrl().get(1));
                startActivity(intent);
            }
        });

        initdata();
        return view;
    }

    private void initdata() {
        String token = SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getUrl(token, babyid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list stays empty and the no-data image keeps
                        // its layout state.
                        Log.e("syq", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(VideoBean obj) {
                        if (obj.getState() == 1) {
                            // An empty live list on success changes nothing, so the no-data image
                            // keeps whatever visibility the layout gives it.
                            if (obj.getInfo().getLive().size() != 0) {
                                iv_nodata.setVisibility(View.GONE);
                                list.addAll(obj.getInfo().getLive());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (obj.getState() == 0) {
                            iv_nodata.setVisibility(View.VISIBLE);
                        }

                        if (obj.getState() == URLConstant.login) {
                            loginout();
                            // Clears the stored session before sending the user to log in.
                            startlogin();
                        }
                    }
                });
    }

}
