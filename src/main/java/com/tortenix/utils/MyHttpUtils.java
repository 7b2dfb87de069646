/*
 * Sends GET or form POST requests through one shared OkHttpClient, turning RequestParams into
 * query parameters and form fields and leaving out null values. Each response body is read and
 * parsed by Gson on OkHttp's worker thread into the type the callback declares. The outcome is
 * posted to the main looper, so onResponse and onFailure both run on the main thread.
 */
package com.tortenix.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HOST 接口的 GET/POST 请求（OkHttp 异步执行），返回的 JSON 用 Gson 解析后在主线程回调。
 * 值为null的参数不发送。
 */
public class MyHttpUtils {
    /**
     * One client serves every call, so OkHttp's connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static <T> void sendMethodGet(String url, RequestParams params, JsonCallback<T> callBack) {
        send(new Request.Builder().url(buildUrl(url, params)).build(), callBack);
    }

    /**
     * body 参数以表单提交，query 参数加在地址上
     */
    public static <T> void sendMethodPost(String url, RequestParams params, JsonCallback<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            // Each entry is read as a [name, value] pair. A pair with a null value is dropped
            // rather than sent as an empty field.
            for (String[] param : params.getBodyParams()) {
                if (param[1] != null) {
                    body.add(param[0], param[1]);
                }
            }
        }
        // buildUrl also adds the query parameters for POST, so one RequestParams can split between
        // the URL and the body.
        send(new Request.Builder().url(buildUrl(url, params)).post(body.build()).build(), callBack);
    }

    private static HttpUrl buildUrl(String url, RequestParams params) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (String[] param : params.getQueryParams()) {
                if (param[1] != null) {
                    builder.addQueryParameter(param[0], param[1]);
                }
            }
        }
        return builder.build();
    }

    private static <T> void send(Request request, final JsonCallback<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any failure while reading the body or parsing it with Gson, such as a reply
                    // that is not valid JSON, goes to onFailure instead of onResponse.
                    final T object = new Gson().fromJson(response.body().string(), callBack.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An IOException thrown by the callback's own onResponse is handed
                                // to its onFailure within the same main-thread run.
                                callBack.onResponse(object);
                            } catch (IOException e) {
                                callBack.onFailure(e);
                            }
                        }
                    });
                } catch (Exception e) {// 读取或解析失败
                    fail(handler, callBack, e);
                }
            }
        });
    }

    private static void fail(Handler handler, final JsonCallback<?> callBack, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e);
            }
        });
    }
}
