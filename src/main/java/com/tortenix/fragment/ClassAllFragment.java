package com.tortenix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.adapter.ClassAllListAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ClassListState;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.view.RefreshLayout;

import rx.Observable;

/**
 * 全部课程：一个训练营的所有课程（ClassAllListAdapter 类型 0），下拉重新获取
 */
@SuppressLint("validfragment")
public class ClassAllFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private View view;
    private ListView lv_list;
    RefreshLayout pv_list;

    private ClassListState classListState;

    private int groupPosition;
    private int goodsid;

    public ClassAllFragment() {

    }

    public ClassAllFragment(int goodsid, int groupPosition, ClassListState classListState) {
        this.classListState = classListState;
        this.groupPosition = groupPosition;
        this.goodsid = goodsid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_allcalss_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        pv_list = (RefreshLayout) view.findViewById(R.id.pv_list);
        pv_list.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String classid = classidAt(classListState, i);
                Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(getActivity(), "课程详情", AppApplication.configModel.data.classinfo, 1, Integer.parseInt(classid), 1));
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        lv_list.setAdapter(createAdapter(classListState));
    }

    /** 本页的适配器：全部课程，ClassAllListAdapter 类型 0 */
    protected ListAdapter createAdapter(ClassListState classListState) {
        return new ClassAllListAdapter(getActivity(), classListState, 0);
    }

    /** 第 i 行课程的 classid */
    protected String classidAt(ClassListState classListState, int i) {
        return classListState.all.get(i).classid;
    }

    private void getClassInfo() {
        Observable<ClassListState> getClassInfoModel = Api.getDefault().getClassListState(goodsid + "").compose(RxHelper.<ClassListState>handleResult());
        RxRetrofitCache.load(getActivity(), "getClassInfoModel", 0, getClassInfoModel, true)
                .subscribe(new RxSubscribe<ClassListState>(getActivity()) {

                    @Override
                    protected void _onNext(ClassListState object) {
                        classListState = object;
                        initData();
                        pv_list.setRefreshing(false);
                    }

                    @Override
                    protected void _onNullData() {

                    }

                    @Override
                    protected void _onError(String message) {
                        Log.i("ClassAllFragment", message);
                    }

                    @Override
                    protected void _onNetError() {
                        DialogUtils.showDialogToSetWifi(getActivity());
                    }
                });
    }

    @Override
    public void onRefresh() {
        getClassInfo();
    }

    @Override
    public void onLoad() {

    }
}
