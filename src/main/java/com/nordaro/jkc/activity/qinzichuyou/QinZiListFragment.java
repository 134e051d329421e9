/*
 * Shows one category of outing parks, chosen by type, as a paged list with pull-to-refresh and
 * load-more. Each request combines the stored location, the search text of QinZiOutingActivity,
 * type and the current page. onNext then merges the rows into the list that backs the adapter.
 * page is the shared state here: refresh and onResume reset it to 1, load-more raises it, and a
 * failed load-more lowers it again. The buy button and a tap on a row both open ParkDetailActivity
 * for that row's school.
 */
package com.nordaro.jkc.activity.qinzichuyou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordaro.jkc.API.Api;
import com.nordaro.jkc.MyApplication;
import com.nordaro.jkc.R;
import com.nordaro.jkc.adapter.CustomBaseAdapter2;
import com.nordaro.jkc.bean.QiziListBean;
import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.fragment.BaseFragment;
import com.nordaro.jkc.utils.GlideRoundTransUtils;
import com.nordaro.jkc.utils.ImageLoader;
import com.nordaro.jkc.utils.RetrofitHelper;
import com.nordaro.jkc.utils.SpfUtils;
import com.nordaro.jkc.view.ToastView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QinZiListFragment extends BaseFragment {

    private ArrayList<Fragment> fragments;
    private int type;
    private CustomBaseAdapter2<QiziListBean.InfoBean.DataBean.AppTravelListBean> adapter;
    private ArrayList<QiziListBean.InfoBean.DataBean.AppTravelListBean> list;
    private SmartRefreshLayout smf;
    /**
     * limit is the page size sent with every request; page counts from 1.
     */
    private int limit = 5;
    private int page = 1;

    /**
     * Fragments are re-created through this constructor; type comes back from the arguments that
     * QinZiListFragment(int) stores.
     */
    public QinZiListFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from page 1, as a refresh does, so rows loaded by load-more are
        // not appended twice. onCreateView also requests data, so the first display sends two
        // requests.
        page = 1;
        initdata();
    }


    /**
     * onCreateView reads type back from the arguments, so the field set here is only used until
     * then.
     */
    public QinZiListFragment(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qin_zi_list, container, false);
        type = getArguments().getInt("type");
        smf = view.findViewById(R.id.smf);
        ImageView iv_nodata = view.findViewById(R.id.iv_nodata);
        ListView list_detail = view.findViewById(R.id.list_detail);
        list = new ArrayList<>();
        smf.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                initdata();
                // The refresh spinner closes after a fixed 1000 ms, not when the response arrives;
                // load-more below does the same.
                smf.finishRefresh(1000);
            }
        });
        smf.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page = page + 1;
                initdata();
                smf.finishLoadmore(1000);
            }
        });
        adapter = new CustomBaseAdapter2<QiziListBean.InfoBean.DataBean.AppTravelListBean>(list, R.layout.qinzichuyoulist_item) {
            @Override
            public void bindView(ViewHolder holder, final QiziListBean.InfoBean.DataBean.AppTravelListBean obj, int position) {
                ImageView iv_park = holder.getView(R.id.iv_park);
                TextView tv_park_name = holder.getView(R.id.tv_park_name);
                TextView tv_grade = holder.getView(R.id.tv_grade);
                TextView tv_sale_nums = holder.getView(R.id.tv_sale_nums);
                TextView tv_label = holder.getView(R.id.tv_label);
                TextView tv_distance = holder.getView(R.id.tv_distance);
                TextView tv_money_num = holder.getView(R.id.tv_money_num);
                Button btn_buy = holder.getView(R.id.btn_buy);

                // For hot entries a placeholder tail is appended, and an ImageSpan covers it from
                // the first "s" to the end, so those characters are drawn as the hot2 icon after
                // the name.
                if (obj.getHot() == 1) {
                    ImageSpan imgSpan = new ImageSpan(getActivity(), R.mipmap.hot2);
                    String name = obj.getSchoolName();
                    name += "  s   e  ";
                    SpannableString spannableString = new SpannableString(name);
                    spannableString.setSpan(imgSpan, name.indexOf("s"), name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_park_name.setText(spannableString);
                } else {
                    tv_park_name.setText(obj.getSchoolName());
                }

                // The cover image is loaded with GlideRoundTransUtils given 2 as its argument.
                ImageLoader.LoaderImg(getActivity(), obj.getSchoolUrl()).transform(new GlideRoundTransUtils(getActivity(), 2)).into(iv_park);
                tv_grade.setText(obj.getGoodPoints() + "分");
                tv_sale_nums.setText("已售"+obj.getSalesVolume()+"");
                tv_label.setText(obj.getPlayLabel());
                tv_distance.setText(obj.getCounty() + ",距我" + obj.getDistance() + "km");
                tv_money_num.setText(obj.getLeastPrice()+"");
                // The button's listener is reset on every bind, so a reused row always opens the
                // school of its current item.
                btn_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(QinZiListFragment.this.getActivity(), ParkDetailActivity.class);
                        intent.putExtra("id", obj.getSchoolId());
                        startActivity(intent);
                    }
                });
            }
        };
        list_detail.setAdapter(adapter);
        list_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QinZiListFragment.this.getActivity(), ParkDetailActivity.class);
                // position indexes list, the same list the adapter was built over.
                intent.putExtra("id", list.get(position).getSchoolId());
                startActivity(intent);
            }
        });
        initdata();
        return view;
    }

    private void initdata() {
        // Location is read from preferences on each call, so each page uses the currently stored
        // position.
        double longitude=SpfUtils.getSpfUtils(MyApplication.getInstance()).getLongitude();
        double latitude=SpfUtils.getSpfUtils(MyApplication.getInstance()).getLatitude();
        // The keyword comes from the static search field of QinZiOutingActivity, so that field
        // must be set before any load. An empty box sends null rather than an empty string.
        String keyword = QinZiOutingActivity.et_search.getText().toString();
        if (keyword.equals("")) {
            keyword = null;
        }
        // The request carries location, type, keyword, a fixed 3, limit and page. Results arrive
        // on the main thread so onNext can change list and the adapter.
        RetrofitHelper.getSingleRetrofit().create(Api.class).getQiziList(longitude,latitude, type,  keyword,3,limit, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QiziListBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syq", String.valueOf(e.getMessage()));
                // Only a load-more raises page above 1, so a failed one is asked for again next time.
                if (page > 1) {
                    page--;
                }
                ToastView.show("网络异常，请稍后重试");
            }

            @Override
            public void onNext(QiziListBean obj) {


                if (obj.getState() == 1) {
                    // A load-more response with no rows changes nothing: the list, the adapter and
                    // the page value stay as they are. Page 1 with no rows empties the list.
                    if (obj.getInfo().getData().getAppTravelList().size() != 0 || page == 1) {
                        // Page 1 replaces the list. After pages 1 and 2 (10 rows), a refresh
                        // clears them and adds only the new first 5.
                        if (page == 1 && list.size() != 0) {
                            list.clear();
                        }
                        list.addAll(obj.getInfo().getData().getAppTravelList());
                        adapter.notifyDataSetChanged();
                    }


                }
                // States 0 and URLConstant.login are checked separately. A state of 0 only shows a
                // toast and leaves the list untouched.
                if (obj.getState() == 0) {
                    ToastView.show("请求出错了");

                }
                if (obj.getState() == URLConstant.login) {
                    loginout();
                    startlogin();

                }
            }
        });
    }

}
