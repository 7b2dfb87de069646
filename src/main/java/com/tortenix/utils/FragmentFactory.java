/*
 * Maps a tab index to a new Fragment for two paged screens. Each call builds a fresh instance, and
 * any index past the named cases falls to the last page.
 */
package com.tortenix.utils;

import android.support.v4.app.Fragment;

import com.tortenix.fragment.ClassAllFragment;
import com.tortenix.fragment.ClassFinishedFragment;
import com.tortenix.fragment.ClassUnfinishedFragment;
import com.tortenix.fragment.HelpFragment;
import com.tortenix.fragment.ProblemfeedFragment;
import com.tortenix.model.ClassListState;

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
            // Every index other than 0, negatives included, yields the feedback page.
            default:
                return new ProblemfeedFragment();
        }
    }

    /**
     * 一个训练营按状态分的课程页面，与 R.array.no_expand_titles 的标题对应：0 全部，1 未开始，2 已结束
     */
    public static Fragment createForNoExpand(int position, int goodsid, int groupPosition, ClassListState classListState) {
        switch (position) {
            case 0:
                return new ClassAllFragment(goodsid, groupPosition, classListState);
            case 1:
                return new ClassUnfinishedFragment(goodsid, groupPosition, classListState);
            // Indexes 2 and above, and negatives, yield the finished-classes page. Each page gets
            // the same goodsid, groupPosition and state.
            default:
                return new ClassFinishedFragment(goodsid, groupPosition, classListState);
        }
    }
}
