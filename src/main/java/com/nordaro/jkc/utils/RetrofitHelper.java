/*
 * Lazily builds one Retrofit on the first call, with Gson conversion, RxJava call adapters and an
 * OkHttp client that checks host names through MyHostnameVerifier. The method is synchronized, so
 * concurrent first calls still create only one instance, and the base URL is read once and kept.
 */
package com.nordaro.jkc.utils;

import com.nordaro.jkc.config.URLConstant;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局唯一的 Retrofit，第一次用时按 URLConstant.BASE_URL 建立
 */
public class RetrofitHelper {

    private static Retrofit retrofit;

    public static synchronized Retrofit getSingleRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .hostnameVerifier(new MyHostnameVerifier())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(URLConstant.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
