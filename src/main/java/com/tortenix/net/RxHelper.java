/*
 * Unpacks server BaseModel replies into their result payloads, to be applied with
 * Observable.compose. A reply whose success() is true emits its result, and any other reply
 * becomes an ApiException error carrying the server code and message. The chain subscribes on the
 * io scheduler and delivers on the Android main thread.
 */
package com.tortenix.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 解析 BaseModel：code 为200时发出 result（可为null，由 RxSubscribe 当作无数据），
 * 否则发出 ApiException。请求在 io 线程执行，结果回到主线程。
 */
public class RxHelper {

    public static <T> Observable.Transformer<BaseModel<T>, T> handleResult() {
        return new Observable.Transformer<BaseModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<BaseModel<T>> upstream) {
                return upstream.flatMap(new Func1<BaseModel<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BaseModel<T> model) {
                        // On success a null result is still emitted as an item, and
                        // RxSubscribe.onNext routes it to _onNullData.
                        if (model.success()) {
                            return Observable.just(model.result);
                        }
                        return Observable.error(new ApiException(model.code, model.message));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 服务器返回的错误码和错误信息
     */
    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
