/*
 * Fragment base whose showNetstatus turns the no-network hint on and the no-data hint off.
 */
package com.tortenix.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.tortenix.R;

/**
 * Fragment 基类：无网络/无数据提示布局
 */
public class BaseFragment extends Fragment {
    private View ly_netstatus, ly_datastatus;

    /**
     * 在根布局中查找提示布局
     */
    protected void init(View root) {
        // Must run before showNetstatus; until then both fields are null and showNetstatus does
        // nothing.
        ly_netstatus = root.findViewById(R.id.ly_netstatus);
        ly_datastatus = root.findViewById(R.id.ly_datastatus);
    }

    protected void showNetstatus() {
        if (ly_netstatus != null) {
            ly_netstatus.setVisibility(View.VISIBLE);
        }
        if (ly_datastatus != null) {
            ly_datastatus.setVisibility(View.GONE);
        }
    }
}
