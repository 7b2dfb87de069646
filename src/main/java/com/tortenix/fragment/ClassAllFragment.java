/*
 * All-classes tab that differs from ClassUnfinishedFragment only in the adapter it builds and the
 * list that a row's class id is read from.
 */
package com.tortenix.fragment;

import android.annotation.SuppressLint;
import android.widget.ListAdapter;

import com.tortenix.adapter.ClassAllListAdapter;
import com.tortenix.model.ClassListState;

/**
 * 全部课程：一个训练营的所有课程（ClassAllListAdapter 类型 0），下拉重新获取，其余同 ClassUnfinishedFragment
 */
@SuppressLint("validfragment")
public class ClassAllFragment extends ClassUnfinishedFragment {

    /**
     * The no-argument constructor lets the system recreate the fragment; the lint check for
     * non-default constructors is suppressed on the class.
     */
    public ClassAllFragment() {

    }

    public ClassAllFragment(int goodsid, int groupPosition, ClassListState classListState) {
        super(goodsid, groupPosition, classListState);
    }

    @Override
    protected ListAdapter createAdapter(ClassListState classListState) {
        return new ClassAllListAdapter(getActivity(), classListState, 0);
    }

    @Override
    protected String classidAt(ClassListState classListState, int i) {
        // Row i maps to the i-th entry of classListState.all.
        return classListState.all.get(i).classid;
    }
}
