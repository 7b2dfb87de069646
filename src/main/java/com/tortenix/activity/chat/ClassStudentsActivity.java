/*
 * Lists the members of a class, identified by the "goodid" extra, with a title and a member count
 * taken from the intent. Three header rows sit above the members: a search row, a nationwide-group
 * row showing the configured image, name and count, and a group-name label. Because of these
 * headers, list row i + 3 is member i. Cached members are shown first, and then a network load
 * through RxRetrofitCache replaces them; both paths sort the members by first letter before adding
 * them. A letter side bar scrolls to the first member whose letter matches.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.ClassStudentsAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSGroupUserByGood;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ClassStudentsActivity extends BaseActivity {

    private Context context;
    private TextView tv_group_name_item;
    private ImageView iv_back;
    private TextView tv_label;
    private ListView lv_class_students;
    private ClassStudentsAdapter adapter;
    /**
     * The adapter was built with this list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<RSGroupUserByGood.GroupUserByGood> list;
    private String goodid;
    private String title;
    private MyLetterListView mllv_navigation;
    /**
     * The member count from the intent, shown as text inside the group row; it is not derived from
     * the list.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_class_students);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        goodid = getIntent().getStringExtra("goodid");
        title = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(title);
        mllv_navigation = (MyLetterListView) findViewById(R.id.mllv_navigation);
        mllv_navigation.setOnTouchingLetterChangedListener(new LetterListViewListener());
        lv_class_students = (ListView) findViewById(R.id.lv_class_students);
        list = new ArrayList<>();
        adapter = new ClassStudentsAdapter(context, list);
        View searchHeader = LayoutInflater.from(context).inflate(R.layout.layout_search_students, null);
        searchHeader.setVisibility(View.VISIBLE);
        // The order of the headers fixes the click positions: 0 is search, 1 is the group row, 2
        // is the group-name label, and the members start at 3.
        lv_class_students.addHeaderView(searchHeader);//搜索
        //学生总人数
        View groupHeader = LayoutInflater.from(context).inflate(R.layout.layout_group_header, null);
        CircleImageView civ_icon = (CircleImageView) groupHeader.findViewById(R.id.civ_icon);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(AppApplication.configModel.data.nationwideimg, civ_icon, R.mipmap.ic_accountyuan);
        TextView tv_group_name = (TextView) groupHeader.findViewById(R.id.tv_group_name);
        // For example, a configured name "All" with number "25" displays "All (25)".
        tv_group_name.setText(AppApplication.configModel.data.nationwidename + " (" + number + ")");
        lv_class_students.addHeaderView(groupHeader);
        //班组头部
        View item_group_name = LayoutInflater.from(context).inflate(R.layout.layout_group_name_item, null);
        tv_group_name_item = (TextView) item_group_name.findViewById(R.id.tv_friends_first_letter);
        lv_class_students.addHeaderView(item_group_name);
        lv_class_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                // Position 0 opens search, 1 opens the group screen for this goodid, 2 (the label)
                // opens nothing, and any higher position maps to member i - 3. For example, a
                // click at 4 opens the profile of list.get(1).
                if (i == 0) {
                    intent = new Intent(context, SearchMemberActivity.class);
                } else if (i == 1) {
                    intent = new Intent(context, GroupActivity.class);
                    intent.putExtra("goodid", goodid);
                } else if (i == 2) {

                } else {
                    intent = new Intent(context, FriendInfoActivity.class);
                    intent.putExtra("friendid", list.get(i - 3).user_id);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        lv_class_students.setAdapter(adapter);
        // The cache key is "groupUserByGood" + mid + "&" + goodid, the same key the load in
        // initData uses; for example, mid "7" and goodid "9" give "groupUserByGood7&9".
        RSGroupUserByGood groupUserByGoodCache = CacheManager.readObject2Act(context, "groupUserByGood"+AppApplication.userInfoModel.data.mid+"&"+goodid, 0, RSGroupUserByGood.class);
        if (groupUserByGoodCache != null && groupUserByGoodCache.list != null && groupUserByGoodCache.list.size() > 0) {
            list.clear();
            firstLetterSort(groupUserByGoodCache.list);
            list.addAll(groupUserByGoodCache.list);
            // After sorting, the label shows the group_name of the first member.
            tv_group_name_item.setText(list.get(0).group_name);
            tv_group_name_item.setVisibility(View.VISIBLE);
        }
        // The network load runs even after a cache hit, so fresh data replaces the cached rows.
        initData();
    }

    private void initData() {
        Observable<RSGroupUserByGood> groupUserByGood = Api.getDefault().groupUserByGood(goodid, AppApplication.userInfoModel.data.mid).compose(RxHelper.<RSGroupUserByGood>handleResult());
        RxRetrofitCache.load(this, "groupUserByGood"+AppApplication.userInfoModel.data.mid+"&"+goodid, 0, groupUserByGood, true).subscribe(new RxSubscribe<RSGroupUserByGood>(this) {
            @Override
            protected void _onNext(RSGroupUserByGood result) {
                hideErrorLayout();
                list.clear();
                // The result is sorted before it is copied into the shared list, so the adapter
                // never sees the unsorted order.
                firstLetterSort(result.list);
                list.addAll(result.list);
                adapter.notifyDataSetChanged();
                tv_group_name_item.setText(list.get(0).group_name);
                tv_group_name_item.setVisibility(View.VISIBLE);
            }

            // Empty data and errors leave whatever rows are already shown, cached or empty.
            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNetError() {

            }
        });
    }

    /**
     * Sorts in place with repeated moves: when element i is "#", or when its getChsAscii code is
     * greater than that of a later non-"#" element j, element j is inserted at i and its old copy
     * at j + 1 is removed. This pushes "#" entries toward the end. For example, [#, B, A], with
     * getChsAscii("B") greater than getChsAscii("A"), becomes [B, #, A] and then [A, B, #].
     */
    private void firstLetterSort(List<RSGroupUserByGood.GroupUserByGood> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).user_firstabv.equals("#")) {
                    list.add(i, list.get(j));
                    list.remove(j + 1);
                } else if (!list.get(j).user_firstabv.equals("#")) {
                    if (MyUtils.getChsAscii(list.get(i).user_firstabv) > MyUtils.getChsAscii(list.get(j).user_firstabv)) {
                        list.add(i, list.get(j));
                        list.remove(j + 1);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //字母表监听
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The match is exact string equality on user_firstabv. The first matching member is
            // selected, offset by the three headers, and a letter with no member leaves the list
            // where it is.
            if (s != null) {
                for (int i = 0; i < list.size(); i++) {
                    RSGroupUserByGood.GroupUserByGood info = list.get(i);
                    if (info.user_firstabv.equals(s)) {
                        lv_class_students.setSelection(i + 3);
                        return;
                    }
                }
            }
        }
    }

}
