/*
 * Base subscriber for the Rx request chains. onStart may show a progress dialog, and onCompleted
 * or onError dismisses it. Each item goes to _onNext or _onNullData, and each error is sorted into
 * _onNetError or _onError as a "code&text" string. Connectivity is checked before the error type.
 */
package com.tortenix.net;

import android.app.Activity;
import android.content.Context;

import com.tortenix.utils.MyUtils;
import com.tortenix.view.MyProgressDialog;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 订阅者：显示加载对话框，并把结果分到四个回调。
 * _onError 的参数格式为 "code&text"。
 */
public abstract class RxSubscribe<T> extends Subscriber<T> {
    private Context mContext;
    private boolean showDialog;
    private MyProgressDialog dialog;

    public RxSubscribe(Context context) {
        this(context, true);
    }

    /**
     * @param showDialog 是否显示加载对话框
     */
    public RxSubscribe(Context context, boolean showDialog) {
        this.mContext = context;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 对话框只能显示在 Activity 上
        if (showDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog = new MyProgressDialog(mContext);
            dialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onNext(T t) {
        if (t == null) {
            _onNullData();
        } else {
            _onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        // Being offline outranks every type check, so an ApiException or HttpException raised
        // while offline is reported as a net error. Any IOException counts as a net error even
        // when a network is connected.
        if (!MyUtils.isConn(mContext) || e instanceof IOException) {
            _onNetError();
        } else if (e instanceof RxHelper.ApiException) {
            // For example, server code 1002 with message "expired" arrives as "1002&expired".
            _onError(((RxHelper.ApiException) e).code + "&" + e.getMessage());
        } else if (e instanceof HttpException) {
            _onError(((HttpException) e).code() + "&" + ((HttpException) e).message());
        } else {
            // Any other throwable is reported with code -1. String concatenation turns a null
            // message into "-1&null".
            _onError("-1&" + e.getMessage());
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected abstract void _onNext(T t);

    /**
     * 服务器返回成功但没有数据
     */
    protected abstract void _onNullData();

    /**
     * @param message "code&text"
     */
    protected abstract void _onError(String message);

    /**
     * 无网络或连接失败
     */
    protected abstract void _onNetError();
}
