/*
 * Lists the classes of one ClassListState in a ListView, opens a class's video detail screen when
 * a row is tapped, and reloads the state from the network on pull-down. The state, goods id and
 * group position arrive through the constructor, are stored in the arguments and read back in
 * onCreate. onActivityCreated binds the views and calls initData, which builds the adapter through
 * createAdapter. Row taps resolve their class through classidAt, so the two protected methods must
 * be overridden as a pair. A refresh runs getClassInfo, which replaces classListState, rebuilds
 * the adapter and stops the spinner in each of its callbacks.
 */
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.adapter.ClassUnFinishAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ClassListState;
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.view.RefreshLayout;

import rx.Observable;

/**
 * The system re-creates a fragment through the no-argument constructor, so the three-argument
 * constructor also keeps its values in the arguments, which onCreate reads back.
 */
@SuppressLint("validfragment")
public class ClassUnfinishedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private View view;
    private LinearLayout ly_datastaues;
    private ListView lv_list;
    private LinearLayout ly_time;
    private TextView tv_time;
    RefreshLayout pv_list;

    private GoodsInfoModel myClassModel = new GoodsInfoModel();
    /**
     * Shared by the adapter and the row-click handler; a successful refresh replaces it.
     */
    private ClassListState classListState;

    private int groupPosition;
    /**
     * Sent as the request parameter in getClassInfo.
     */
    private int goodsid;

    public ClassUnfinishedFragment() {

    }

    public ClassUnfinishedFragment(int goodsid, int groupPosition, ClassListState classListState) {
        this.classListState = classListState;

        this.groupPosition = groupPosition;
        this.goodsid = goodsid;
        Bundle args = new Bundle();
        args.putInt("goodsid", goodsid);
        args.putInt("groupPosition", groupPosition);
        // putSerializable requires ClassListState to be Serializable, so the same state survives
        // re-creation through the no-argument constructor.
        args.putSerializable("classListState", classListState);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are null only when the no-argument constructor is used without setArguments;
        // the fields then stay at 0 and null.
        if (getArguments() != null) {
            goodsid = getArguments().getInt("goodsid");
            groupPosition = getArguments().getInt("groupPosition");
            classListState = (ClassListState) getArguments().getSerializable("classListState");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent and kept in a field, because initView looks up its
        // children later.
        view = inflater.inflate(R.layout.layout_allcalss_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onCreateView because it needs both the inflated view
        // and a non-null getActivity for the adapter.
        initView();
    }

    private void initView() {
        ly_datastaues = (LinearLayout) view.findViewById(R.id.ly_datastatus);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        ly_time = (LinearLayout) view.findViewById(R.id.ly_time);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        pv_list = (RefreshLayout) view.findViewById(R.id.pv_list);

        // Only pull-down is wired: it calls onRefresh, which calls getClassInfo.
        pv_list.setOnRefreshListener(this);


        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i must match what classidAt gives for i, so the page's adapter has to list
                // its classes in the order classidAt reads them. classid must be a decimal int, or
                // parseInt throws.
                String classid = classidAt(classListState, i);
                // AppApplication.configModel and its data must already be loaded, or this chain
                // throws NullPointerException on the tap.
                Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(getActivity(), "课程详情", AppApplication.configModel.data.classinfo, 1, Integer.parseInt(classid), 1));
                startActivity(intent);

            }
        });


        initData();

    }


    private void initData() {

        // A new adapter is set on every call, so a refresh rebinds the list instead of notifying
        // the old adapter.
        lv_list.setAdapter(createAdapter(classListState));

    }

    /** 本页的适配器：未开始的课程，ClassUnFinishAdapter 类型 1；全部、已结束两页换成它们的 */
    protected ListAdapter createAdapter(ClassListState classListState) {
        return new ClassUnFinishAdapter(getActivity(), classListState, 1);
    }

    /** 第 i 行课程的 classid */
    protected String classidAt(ClassListState classListState, int i) {
        // Throws IndexOutOfBoundsException when i is not below the size of unstart.
        return classListState.unstart.get(i).classid;
    }

    private void getClassInfo() {
        // The int goods id is turned into a string for the request, e.g. 42 becomes "42".
        Observable<ClassListState> getClassInfoModel = Api.getDefault().getClassListState(goodsid + "").compose(RxHelper.<ClassListState>handleResult());

        RxRetrofitCache.load(getActivity(), "getClassInfoModel", 0, getClassInfoModel, true)
                .subscribe(new RxSubscribe<ClassListState>(getActivity()) {

                    @Override
                    protected void _onNext(ClassListState object) {

                        // The field is replaced before initData so the new adapter and later row
                        // taps both read the new state.
                        classListState = object;
                        initData();

                        pv_list.setRefreshing(false);
                    }

                    @Override
                    protected void _onNullData() {
                        pv_list.setRefreshing(false);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Errors are only logged, under the tag "ClassAllFragment", and the old
                        // list stays.
                        Log.i("ClassAllFragment", message);
                        pv_list.setRefreshing(false);
                    }

                    @Override
                    protected void _onNetError() {
                        // A network failure shows the Wi-Fi settings dialog and leaves the old
                        // list in place.
                        DialogUtils.showDialogToSetWifi(getActivity());
                        pv_list.setRefreshing(false);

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
