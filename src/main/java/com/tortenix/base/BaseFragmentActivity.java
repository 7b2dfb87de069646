/*
 * Activity base that owns one loading dialog, created on first use and then reused; initView is an
 * empty hook for subclasses to override.
 */
package com.tortenix.base;

import android.support.v4.app.FragmentActivity;

import com.tortenix.view.MyProgressDialog;

/**
 * 含 Fragment 页面的基类。Fragment 通过 getActivity() 调用加载对话框。
 */
public class BaseFragmentActivity extends FragmentActivity {
    private MyProgressDialog progressDialog;

    protected void initView() {
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this);
        }
        // Skips a second show, and any show while the activity is finishing, when its window may
        // already be gone.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
