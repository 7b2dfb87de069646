package com.tortenix.utils;

import android.support.v4.app.Fragment;

import com.tortenix.fragment.HelpFragment;
import com.tortenix.fragment.ProblemfeedFragment;

/**
 * 各个分页页面的 Fragment
 */
public class FragmentFactory {

    /**
     * 小秘书的页面，与 R.array.no_usercenter 的标题对应：0 使用帮助，1 问题反馈
     */
    public static Fragment createForNoUserCenter(int position) {
        switch (position) {
            case 0:
                return new HelpFragment();
            default:
                return new ProblemfeedFragment();
        }
    }
}
