/*
 * Shows the logged-in user's courses as an expandable list, with goods as groups and their classes
 * as children. onResume checks the login: when logged in it hides the login panel and loads with
 * isRefresh false, and pull-down loads with isRefresh true. Each successful load replaces
 * myClassModel, sets a new CurriculumAdapter2 and expands every group. On a network error, the
 * copy cached under the same "MyClassModel" key is shown instead. Group taps open the product
 * detail and child taps open the class video screen; both need a connection, or the Wi-Fi dialog
 * appears.
 */
package com.tortenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.adapter.CurriculumAdapter2;
import com.tortenix.application.AppApplication;
import com.tortenix.model.MyClassModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.RefreshLayout;

import rx.Observable;

public class CurriculumFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private static final int TOLOGIN = 101;
    private TextView title;
    private ExpandableListView lv_list;
    private SwipeRefreshLayout pv_list;
    private View view;
    /**
     * The click handlers index into this model. It is assigned before the adapter built from it is
     * set, so the rows always match it.
     */
    private MyClassModel myClassModel;
    private Button btn_tologin;
    private LinearLayout ly_unlogin;

    private final static int RV1TOCLASSINFODETILEACTIVITY = 1;
    private final static int RV2TOCLASSINFODETILEACTIVITY = 2;
    private final static int RV3TOCLASSINFODETILEACTIVITY = 3;
    private final static int RV4TOCLASSINFODETILEACTIVITY = 4;
    private final static int RV5TOCLASSINFODETILEACTIVITY = 5;

    private static String TAG = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TAG is static and taken from the runtime class, so every instance shares it and it stays
        // "" until the first onCreate.
        TAG = this.getClass().getCanonicalName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment_curriculum, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(view);
        // The title is set after initView, because initView looks up the TextView.
        title.setText("课程");

    }


    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.tv_label);
        lv_list = (ExpandableListView) view.findViewById(R.id.lv_list);
        btn_tologin = (Button) view.findViewById(R.id.btn_tologin);
        ly_unlogin = (LinearLayout) view.findViewById(R.id.ly_unlogin);

        // A null indicator removes the default expand arrow from group rows.
        lv_list.setGroupIndicator(null);
        pv_list = (SwipeRefreshLayout) view.findViewById(R.id.pv_list);
        pv_list.setOnRefreshListener(this);
        btn_tologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AppApplication.mContext, LoginActivity.class);
                // Passes type "2" to LoginActivity; once the user logs in, onResume sees the login
                // and loads the courses.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
        lv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                if (MyUtils.isConn(getContext())){
                    Intent intent = new Intent(getActivity(), ProductDetileActivity3.class);
                    // The goods id is passed as a string, e.g. 7 becomes "7", together with
                    // fromType "2".
                    int goodsid = myClassModel.list.get(groupPosition).goodsid;
                    intent.putExtra("fromType", "2");
                    intent.putExtra("goodsid", goodsid + "");
                    startActivity(intent);
                }else {
                    DialogUtils.showDialogToSetWifi(getContext());
                }

                // Returning true stops the list from collapsing the group. Together with
                // expandGroup after each load, this keeps every group open.
                return true;    //true表示拦截事件，不再向下传递
            }
        });

        lv_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int graupId, int childId, long l) {
                String ready = null;
                if (MyUtils.isConn(getContext())){
                    ready = myClassModel.list.get(graupId).Classes.get(childId).report;
                    // A switch on a String throws NullPointerException when report is null, so
                    // every class row needs a non-null report.
                    switch (ready) {
                        case "1":
                            break;
                        case "3":
                            break;
                        case "4":
                            break;
                        default:
                            break;
                    }
                    String classid = myClassModel.list.get(graupId).Classes.get(childId).classid;
                    // classid must be a decimal int, or parseInt throws NumberFormatException.
                    Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(getActivity(), "课程详情", AppApplication.configModel.data.classinfo, 1, Integer.parseInt(classid), 1));
                    startActivity(intent);
                }else {
                    DialogUtils.showDialogToSetWifi(getContext());
                }
                // Returning false lets the list go on with its own handling of the child click.
                return false;  //不拦截事件
            }
        });

    }

    private void initData(boolean isRefresh) {

        // The user's mid is read from AppApplication.userInfoModel, which onResume only does after
        // checkUserLogin passes.
        Observable<MyClassModel> getMyClassModel = Api.getDefault().getMyClassModel(AppApplication.userInfoModel.data.mid).compose(RxHelper.<MyClassModel>handleResult());

        // isRefresh is false from onResume and true from onRefresh. The key "MyClassModel" with
        // index 0 is the same one that _onNetError reads back from CacheManager.
        RxRetrofitCache.load(getActivity(), "MyClassModel", 0, getMyClassModel, isRefresh)
                .subscribe(new RxSubscribe<MyClassModel>(getContext()) {

                    @Override
                    protected void _onNext(MyClassModel myclassmodel) {
                        pv_list.setRefreshing(false);
                        myClassModel = myclassmodel;
                        // The adapter is set and the groups expanded in a posted Runnable on the
                        // list. Groups 0 to size-1 are opened; for example, 3 goods open groups 0,
                        // 1 and 2.
                        lv_list.post(new Runnable() {
                            @Override
                            public void run() {
                                lv_list.setAdapter(new CurriculumAdapter2(myclassmodel, getActivity()));
                                for (int i = 0; i < myclassmodel.list.size(); i++) {
                                    lv_list.expandGroup(i);
                                }
                            }
                        });

                    }

                    @Override
                    protected void _onNullData() {
                        Log.i(TAG, "MyClassModel = null");
                        pv_list.setRefreshing(false);
                    }

                    @Override
                    protected void _onError(String message) {
                        pv_list.setRefreshing(false);
                        Log.i(TAG, message);
                    }

                    @Override
                    protected void _onNetError() {
                        pv_list.setRefreshing(false);
                        // When nothing is cached, the method returns null and the list keeps
                        // whatever adapter it already had.
                        MyClassModel object = CacheManager.readObject2Act(getActivity(), "MyClassModel", 0, MyClassModel.class);
                        if (null != object) {
                            myClassModel = object;
                            lv_list.setAdapter(new CurriculumAdapter2(object, getActivity()));
                            for (int i = 0; i < object.list.size(); i++) {
                                lv_list.expandGroup(i);
                            }
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();

        //判断是否登录
        if (AppApplication.checkUserLogin()) {// 已登陆，请求数据
            ly_unlogin.setVisibility(View.GONE);
            // A load runs on every resume, including the return from the login screen.
            initData(false);
        } else {// 未登陆，显示登录按钮
            // When logged out, only the login panel is shown, and the list keeps any earlier
            // content.
            ly_unlogin.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        data.getBooleanExtra("LoginResult", false);

        switch (requestCode) {
            default:
                break;
        }

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {

        // true is passed so pull-down takes the refresh path through RxRetrofitCache.
        initData(true);

    }
}
