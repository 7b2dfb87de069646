/*
 * Chooses between a cached object and the network Observable for one cacheKey. The network path
 * saves every Serializable result through CacheManager as it passes through, so a later call can
 * find it in the cache.
 */
package com.tortenix.net;

import android.content.Context;

import java.io.Serializable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 带缓存的请求：网络结果保存在 cacheKey 下；不强制刷新且缓存未过期时直接使用缓存
 */
public class RxRetrofitCache {

    /**
     * @param expireTime   缓存时效（秒），0 表示总是请求网络
     * @param forceRefresh true 只请求网络
     */
    public static <T> Observable<T> load(final Context context, final String cacheKey, long expireTime,
                                         Observable<T> fromNetwork, boolean forceRefresh) {
        // The save runs inside map, so it only happens when the network Observable is subscribed,
        // on whatever thread emits the result; results that are not Serializable pass through
        // without being saved.
        Observable<T> network = fromNetwork.map(new Func1<T, T>() {
            @Override
            public T call(T result) {
                if (result instanceof Serializable) {
                    CacheManager.saveObject(context, (Serializable) result, cacheKey);
                }
                return result;
            }
        });
        if (forceRefresh || expireTime <= 0) {
            return network;
        }
        @SuppressWarnings("unchecked")
        T cache = (T) CacheManager.readObject(context, cacheKey, expireTime);
        // A null read falls back to the network, which also refreshes the cache.
        if (cache == null) {
            return network;
        }
        // 缓存结果同样在主线程异步送达
        return Observable.just(cache).observeOn(AndroidSchedulers.mainThread());
    }
}
