/*
 * Wraps Glide so images from a URL, a local file path or a drawable resource load with a
 * cross-fade and show the same drawable while loading and on error. The callers get request
 * builders back and must still call into() on them, so they can add options first. It also exposes
 * clearing of Glide's memory and disk caches.
 */
package com.nordaro.jkc.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordaro.jkc.R;

import java.io.File;

/**
 * 封装图片加载库
 */
public class ImageLoader {

    /**
     * 带淡入效果
     */
    public static DrawableRequestBuilder<String> LoaderImg(@NonNull Context context, @NonNull String url) {
        // Only builds the request, and nothing loads until the caller calls into() on it.
        return Glide.with(context).load(url).crossFade().error(R.drawable.hean).placeholder(R.drawable.hean);
    }

    public static GifRequestBuilder<String> LoaderGif(@NonNull Context context, @NonNull String url) {
        // asGif() makes the request decode the URL as an animated GIF.
        return Glide.with(context).load(url).asGif().crossFade().error(R.drawable.hean).placeholder(R.drawable.hean);
    }

    public static DrawableRequestBuilder<File> LoaderSD(@NonNull Context context, @NonNull String url) {
        File file = new File(url);
        // The path is wrapped in a File, and disk caching is turned off so changes to the file on
        // storage show up on the next load.
        return Glide.with(context).load(file).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.hean).placeholder(R.drawable.hean);
    }

    public static DrawableRequestBuilder<Integer> LoaderRes(@NonNull Context context, @DrawableRes int res) {
        return Glide.with(context).load(res).crossFade().error(R.drawable.hean).placeholder(R.drawable.hean);
    }

    public static void clearMemory(@NonNull Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public static void clearDiskCache(@NonNull Context context) {
        // Glide requires this call on a background thread, because it deletes files.
        Glide.get(context).clearDiskCache();
    }
}
