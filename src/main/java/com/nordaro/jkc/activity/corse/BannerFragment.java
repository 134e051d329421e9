/*
 * Shows a list of image URLs in an auto-turning ConvenientBanner, moving every 2500 ms with manual
 * swiping enabled. A text view shows the current position as "n/total". The list travels through
 * the fragment's arguments, so onCreateView reads it from there.
 */
package com.nordaro.jkc.activity.corse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.nordaro.jkc.R;
import com.nordaro.jkc.utils.NetworkImageHolderView;

import java.util.ArrayList;

public class BannerFragment extends Fragment {

    private ArrayList<String> listImage;
    private ConvenientBanner cb_ads;
    private TextView tv_yeshu;
    /**
     * The system recreates the fragment through this constructor; onCreateView then takes
     * listImage from the arguments the other constructor stored.
     */
    public BannerFragment(){


    }
    public BannerFragment(ArrayList<String> listImage){
        this.listImage=listImage;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("listImage", listImage);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        // Reading from the arguments rather than the field means a fragment rebuilt by the system
        // still gets its list. This requires arguments holding "listImage".
        listImage = getArguments().getStringArrayList("listImage");
        cb_ads= view.findViewById(R.id.shop_ads);
        tv_yeshu= view.findViewById(R.id.tv_yeshu);
        // With an empty list the counter keeps its layout text instead of showing "1/0".
        if(listImage.size()!=0){
            tv_yeshu.setText("1/"+listImage.size());
        }
        cb_ads.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView();
            }
        }, listImage)
                .startTurning(2500)
                .setManualPageable(true);
        // Passing false lets the parent keep intercepting touch events over the banner.
        cb_ads.getParent().requestDisallowInterceptTouchEvent(false);
        cb_ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based. Example: with 5 images, selecting the third page (position
                // 2) shows "3/5".
                tv_yeshu.setText((position+1)+"/"+listImage.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }
}
