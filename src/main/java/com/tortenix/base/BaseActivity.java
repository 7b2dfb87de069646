/*
 * Base for most screens. It records the context and the network state once in onCreate, and offers
 * toasts and a switch for the translucent status bar. It also shows a no-network hint and a
 * no-data hint, at most one at a time. Subclasses serve as their own click listener by overriding
 * onClick.
 */
package com.tortenix.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.utils.MyUtils;

/**
 * Activity 基类：网络状态、无网络/无数据提示布局和 Toast；加载对话框见 BaseFragmentActivity。
 * 子类在 setContentView 之后自己调用 initView()，需要提示布局时再调用 init()。
 */
public abstract class BaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected Context mContext;
    /**
     * Set once in onCreate and not refreshed when connectivity changes later.
     */
    protected int nettype;// 0 无网络，其它为已连接
    protected LinearLayout ly_netstatus;// 无网络提示
    private View ly_datastatus;// 无数据提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        nettype = MyUtils.isConn(this) ? 1 : 0;
    }

    /**
     * 查找提示布局，点击无数据图片时重新加载（onClick 中处理 R.id.iv_nodata）
     */
    protected void init() {
        ly_netstatus = (LinearLayout) findViewById(R.id.ly_netstatus);
        ly_datastatus = findViewById(R.id.ly_datastatus);
        View iv_nodata = findViewById(R.id.iv_nodata);
        // Layouts without the no-data image simply get no listener.
        if (iv_nodata != null) {
            iv_nodata.setOnClickListener(this);
        }
    }

    /**
     * Empty by default; subclasses override it, including the handling of R.id.iv_nodata that init
     * registers.
     */
    @Override
    public void onClick(View v) {
    }

    protected void showNetstatus() {
        showStatus(View.VISIBLE, View.GONE);
    }

    protected void showDatastatus() {
        showStatus(View.GONE, View.VISIBLE);
    }

    protected void hideErrorLayout() {
        showStatus(View.GONE, View.GONE);
    }

    // 未调用 init() 的页面在这里查找提示布局，布局中没有时忽略
    private void showStatus(int net, int data) {
        // The lazy lookup lets pages that never called init still use the hints; a layout that
        // lacks them is skipped, so the show and hide calls do nothing there.
        if (ly_netstatus == null) {
            ly_netstatus = (LinearLayout) findViewById(R.id.ly_netstatus);
        }
        if (ly_datastatus == null) {
            ly_datastatus = findViewById(R.id.ly_datastatus);
        }
        if (ly_netstatus != null) {
            ly_netstatus.setVisibility(net);
        }
        if (ly_datastatus != null) {
            ly_datastatus.setVisibility(data);
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置或清除透明状态栏，其它窗口标志不变
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // setAttributes is needed for the changed flags to take effect on the window.
        win.setAttributes(winParams);
    }
}
