/*
 * Displays one full-size image. getInstance stores the URL in the fragment arguments, and
 * onCreateView has Glide load that URL or local path into the view, scaled to fit, with the app
 * logo shown if loading fails.
 */
package com.nordaro.jkc.activity.adblum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordaro.jkc.R;

/**
 * 大图浏览的一页：网络地址或本地路径的图片
 */
public class PhotoViewFragment extends Fragment {

    /**
     * Passing the URL through the arguments keeps it when the system recreates the fragment.
     */
    public static PhotoViewFragment getInstance(String url) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_view, container, false);
        ImageView iv_photo = view.findViewById(R.id.iv_photo);
        Glide.with(this).load(getArguments().getString("url")).fitCenter().error(R.mipmap.jkc_logo).into(iv_photo);
        return view;
    }
}
