/*
 * Supplies one banner page: createView makes a single center-cropped ImageView, and UpdateUI loads
 * the page's image URL into that same view, so createView must run before UpdateUI.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 课程详情轮播图的一页：按图片地址加载一张图
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.LoaderImg(context, data).centerCrop().into(imageView);
    }
}
