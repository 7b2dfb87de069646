/*
 * Callback contract through which MyHttpUtils hands over a parsed JSON object or a failure.
 */
package com.tortenix.utils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MyHttpUtils 的回调，在主线程调用。返回的 JSON 按子类声明的类型 T 解析。
 */
public abstract class JsonCallback<T> {

    public abstract void onFailure(Exception e);

    public abstract void onResponse(T object) throws IOException;

    /**
     * Reads T from the direct superclass's type argument. The callback must therefore be a
     * subclass with a concrete T, such as new JsonCallback<UserInfoModel>() {...}, or the cast
     * fails.
     */
    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
