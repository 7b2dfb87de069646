/*
 * Finished-classes tab that differs from ClassUnfinishedFragment only in the adapter it builds and
 * the list that a row's class id is read from.
 */
package com.tortenix.fragment;

import android.annotation.SuppressLint;
import android.widget.ListAdapter;

import com.tortenix.adapter.ClassFinishAdapter;
import com.tortenix.model.ClassListState;

/**
 * 已结束：一个训练营已结束的课程（ClassFinishAdapter 类型 2），下拉重新获取，其余同 ClassUnfinishedFragment
 */
@SuppressLint("validfragment")
public class ClassFinishedFragment extends ClassUnfinishedFragment {

    /**
     * The no-argument constructor lets the system recreate the fragment; the lint check for
     * non-default constructors is suppressed on the class.
     */
    public ClassFinishedFragment() {

    }

    public ClassFinishedFragment(int goodsid, int groupPosition, ClassListState classListState) {
        super(goodsid, groupPosition, classListState);
    }

    @Override
    protected ListAdapter createAdapter(ClassListState classListState) {
        return new ClassFinishAdapter(getActivity(), classListState, 2);
    }

    @Override
    protected String classidAt(ClassListState classListState, int i) {
        // Row i maps to the i-th entry of classListState.end.
        return classListState.end.get(i).classid;
    }
}
