/*
 * Keeps one Retrofit ApiService built on OkHttp with the Gson converter and the RxJava call
 * adapter, and rebuilds it when DefaultConfig.HOST no longer matches the URL it was built with.
 */
package com.tortenix.net;

import com.tortenix.config.DefaultConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit2 接口实例，基地址为 DefaultConfig.HOST；HOST 改变后重新创建
 */
public class Api {
    private static ApiService service;
    private static String baseUrl;

    public static synchronized ApiService getDefault() {
        // synchronized stops two threads from building at once; Retrofit rejects a base URL that
        // does not end in "/".
        if (service == null || !DefaultConfig.HOST.equals(baseUrl)) {
            baseUrl = DefaultConfig.HOST;
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
