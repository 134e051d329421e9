/*
 * Shows a school's teachers in a two-column grid, filled from the organization-detail request made
 * with the stored token and the school id. onCreateView builds the grid, its spacing decoration
 * and an adapter over a shared list, then starts the request and attaches the adapter. The
 * response appends teachers to that same list and refreshes it, or shows the no-data image when
 * the teacher list is empty. Tapping a teacher opens a web page for that teacher's id, with the
 * token in the query string.
 */
package com.nordaro.jkc.activity.corse;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.adapter.CommonRecyclerViewAdapter;
import com.nordaro.jkc.adapter.CommonRecyclerViewHolder;
import com.nordaro.jkc.bean.OrginMainBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.utils.RatingBar;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrginTeacherFragment extends Fragment {
      /**
       * School whose teachers are requested; onCreateView reloads it from the arguments before it
       * is used.
       */
      private  int schoolId;
    private RecyclerView recycler_view;
    private CommonRecyclerViewAdapter<OrginMainBean.InfoBean.TeacherBean> adapter;
    /**
     * One instance shared by the adapter and the response handler, so the handler must add to it
     * rather than replace it.
     */
    private ArrayList<OrginMainBean.InfoBean.TeacherBean> list;
    private ImageView iv_nodata;
    /**
     * Used when the system recreates the fragment; the school id then comes only from the
     * arguments.
     */
    public  OrginTeacherFragment(){

    }
    /**
     * schoolId is also kept in the arguments, which the system gives back when it recreates the
     * fragment through the no-arg constructor.
     */
    public  OrginTeacherFragment(int id){
        schoolId=id;
        Bundle bundle = new Bundle();
        bundle.putInt("schoolId", id);
        setArguments(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_orgin_teacher,container,false);
        // Read from the arguments rather than trusting the field, because a recreated fragment's
        // field starts at zero.
        schoolId=getArguments().getInt("schoolId");
        recycler_view= view.findViewById(R.id.recycler_view);
        GridLayoutManager manager=new GridLayoutManager(getActivity(),2);
        recycler_view.setLayoutManager(manager);
         // A fresh list on each view creation, so a later response never appends to teachers left
         // from an earlier view.
         list=new ArrayList<>();
         iv_nodata= view.findViewById(R.id.iv_nodata);
         // Every item gets a martop5 gap on its left and bottom, except that even positions (the
         // left column of this two-span grid) lose the left gap; positions 0 and 1 sit side by
         // side with one gap between them.
         recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left= (int) getResources().getDimension(R.dimen.martop5);
                    outRect.bottom= (int) getResources().getDimension(R.dimen.martop5);
                    if (parent.getChildLayoutPosition(view)%2==0){
                        outRect.left=0;
                    }

                }
            });
        // Every field is read from the shared list at the bound position; a failed or missing
        // picture falls back to the ces image.
        adapter = new CommonRecyclerViewAdapter<OrginMainBean.InfoBean.TeacherBean>(getActivity(), list) {
            @Override
            public void convert(CommonRecyclerViewHolder h, OrginMainBean.InfoBean.TeacherBean obj, int position) {
                ImageView iv_teacher_img = h.getView(R.id.iv_teacher_img);
                TextView tv_honor = h.getView(R.id.tv_honor);
                TextView tv_teacher_name = h.getView(R.id.tv_teacher_name);
                TextView tv_introudce = h.getView(R.id.tv_introudce);
                RatingBar ratinbar = h.getView(R.id.ratinbar);
                tv_honor.setText(list.get(position).getHonorTitle());
                tv_introudce.setText(list.get(position).getAbstracts());
                // The int cast drops any fraction, so a score of 4.7 would show four stars.
                ratinbar.setStar((int)(list.get(position).getGoodPoints()));
                tv_teacher_name.setText(list.get(position).getTeacherName());
                Glide.with(context)
                        .load(list.get(position).getTeacherPicture())
                        .error(R.mipmap.ces)
                        .into(iv_teacher_img);
            }

            @Override
            public int getLayoutViewId(int viewType) {
                return R.layout.orgin_teacher_item;
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The detail page URL is the h5 base plus detailsinfo.html with the current token
                // and this teacher's id.
                Intent intent=new Intent(getActivity(),WebActivity.class);
                intent.putExtra("title","老师详情");
                  String token= SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
                  String url= URLConstant.h5url+"detailsinfo.html?token="+token+"&id="+list.get(position).getTeacherId();
                  intent.putExtra("url",url);
                 startActivity(intent);
            }
        });
        // onNext runs in a later main-thread message, so setAdapter below has already run before
        // any data arrives.
        initdata();
        recycler_view.setAdapter(adapter);
        return  view;
    }

    private void initdata() {
        String token=SpfUtils.getSpfUtils(MyApplication.getInstance()).getToken();
        // The request runs on the io scheduler and results come back on the main thread, which
        // lets onNext touch views directly.
        RetrofitHelper.getSingleRetrofit().create(Api.class)
                .getOrginDetail(token,schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrginMainBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(OrginMainBean obj) {
                        // Only state 1 changes the screen; any other state leaves both views as
                        // they are.
                        if (obj.getState() == 1) {
                            // An empty teacher list swaps the grid for the no-data image instead
                            // of leaving an empty grid.
                            if (obj.getInfo().getTeacher().size()!=0) {
                                iv_nodata.setVisibility(View.GONE);
                                recycler_view.setVisibility(View.VISIBLE);
                                list.addAll(obj.getInfo().getTeacher());
                                adapter.notifyDataSetChanged();
                            }else{
                                iv_nodata.setVisibility(View.VISIBLE);
                                recycler_view.setVisibility(View.GONE);
                            }
                        }
                        if (obj.getState() == 0) {
                            
                        }
    }
});

    }



}
