/*
 * Supplies the banner pages for a ConvenientBanner of Slideshow items. createView makes one
 * full-size image view and keeps it in a field. UpdateUI, which must come after it, loads the
 * slide's picture into that view with rounded corners. UpdateUI also sets a click handler that
 * opens an in-app screen or a web page, based on the slide's fields.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.nordaro.jkc.R;
import com.nordaro.jkc.activity.corse.Main2Activity;
import com.nordaro.jkc.activity.corse.OrginMainActivity;
import com.nordaro.jkc.activity.h5.WebActivity;
import com.nordaro.jkc.activity.qinzichuyou.ParkDetailActivity;
import com.nordaro.jkc.bean.Slideshow;

public class NetworkImageHolderView2 implements Holder<Slideshow> {
    /**
     * createView sets this view and UpdateUI later draws into it, so each holder instance serves
     * one page.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        imageView = new ImageView(context);
        // FIT_XY stretches the picture to fill the view, without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final Slideshow data) {
        // If the load fails, the app logo is shown in place of the picture.
        Glide.with(context)
                .load(data.getSlideshowTu())
                .transform(new GlideRoundTransUtils(context, 2))
                .error(R.mipmap.jkc_logo)
                .into(imageView);

        // A new listener is set on each UpdateUI call, which replaces the previous one, so a
        // reused view always opens the current slide.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slideshow type of 1 routes inside the app by getType(), and any other
                // slideshow type opens the slide's URL in WebActivity.
                if(data.getSlideshowType()==1){//内部跳转
                    // Types 1, 2 and 3 each start a different activity with the same "id" extra.
                    // Any other type does nothing on click.
                    if(data.getType()==1){//到园区
                        Intent intent = new Intent(context, ParkDetailActivity.class);
                        intent.putExtra("id", data.getReturnId());
                        context.startActivity(intent);
                    }else if(data.getType()==2){//到原创
                        Intent intent = new Intent(context, OrginMainActivity.class);
                        intent.putExtra("id", data.getReturnId());
                        context.startActivity(intent);
                    }else if(data.getType()==3){//到分润
                        Intent intent = new Intent(context, Main2Activity.class);
                        intent.putExtra("id", data.getReturnId());
                        context.startActivity(intent);
                    }
                }else{
                    // The web page screen reads its address from the "url" extra.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", data.getSlideshowUrl());
                    Log.e("syq",data.getSlideshowUrl());
                    context.startActivity(intent);
                }

            }
        });
    }
}
