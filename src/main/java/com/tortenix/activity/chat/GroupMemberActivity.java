/*
 * Lists a group's members with a search box and a letter index, for the group id and name passed
 * in the intent. The search box sits in a list header, so each list row's position is one more
 * than its index in list, and both the item click and the letter jump correct for that. On start
 * the cached full member list is shown at once, and then getZuMember fetches from the server.
 * Pressing Enter or editing the search box refetches with the trimmed text. Each reply replaces
 * list in place after firstLetterSort moves leading '#' entries to the end.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.GroupMemberAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSGroupUser;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity {
    /**
     * Members in display order, replaced in place on each load so the adapter built on this
     * instance sees the change.
     */
    private List<RSGroupUser.GroupUser> list;
    private GroupMemberAdapter adapter;
    private Context context;
    private MyLetterListView mllv_navigation;
    private ListView lv_group_member;
    private EditText et_search_group_member;
    private ImageView iv_back;
    private TextView tv_label;
    private String groupid, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_member);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        title = getIntent().getStringExtra("groupName");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(title);
        mllv_navigation = (MyLetterListView) findViewById(R.id.mllv_navigation);
        mllv_navigation.setOnTouchingLetterChangedListener(new LetterListViewListener());
        lv_group_member = (ListView) findViewById(R.id.lv_group_member);
        lv_group_member.setOverScrollMode(View.OVER_SCROLL_NEVER);
        groupid = getIntent().getStringExtra("groupid");
        list = new ArrayList<RSGroupUser.GroupUser>();
        adapter = new GroupMemberAdapter(context, list);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_member_item_header, null);
        et_search_group_member = (EditText) view.findViewById(R.id.et_search_group_member);
        et_search_group_member.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyCode();
                    getZuMember();
                }
                // Returning false lets the edit text still handle the key itself.
                return false;
            }
        });
        et_search_group_member.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change sends its own request, so results follow typing without needing
                // Enter.
                getZuMember();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The header is added before setAdapter and takes position 0, which is why clicks and
        // letter jumps are offset by one.
        lv_group_member.addHeaderView(view);
        lv_group_member.setAdapter(adapter);
        lv_group_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header and opens nothing; position 3 maps to list index
                // 2.
                if (position > 0) {
                    Intent intent = new Intent(context, FriendInfoActivity.class);
                    intent.putExtra("friendid", list.get(position - 1).user_id);
                    startActivity(intent);
                }
            }
        });
        lv_group_member.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyCode();
                // Returning false keeps scrolling and item clicks working; the touch only
                // dismisses the keyboard on the way.
                return false;
            }
        });
        getZuMemberCache();
        getZuMember();
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // hideSoftInputFromWindow reports true only when it actually hid the keyboard, so a
            // letter touch while typing just closes the keyboard and the next touch jumps.
            if (getCurrentFocus() != null && manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
                hideKeyCode();
            } else {
                if (s != null) {
                    for (int i = 0; i < list.size(); i++) {
                        RSGroupUser.GroupUser info = list.get(i);
                        // The first member whose initial equals the touched letter is selected; i
                        // + 1 skips the header row, so a match at index 0 selects row 1.
                        if (info.user_firstabv.equals(s)) {
                            lv_group_member.setSelection(i + 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyCode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the full-list cache that getZuMember saves when the search text is empty, so members
     * appear before the network reply; a missing or empty cache leaves the list as it is.
     */
    private void getZuMemberCache() {
        RSGroupUser local = CacheManager.readObject2Act(context, "groupUser" + groupid, 0, RSGroupUser.class);
        if (local != null && local.list != null && local.list.size() > 0) {
            list.clear();
            firstLetterSort(local.list);
            list.addAll(local.list);
            // Cached data is the unfiltered list, so nothing is highlighted.
            adapter.setSearchText("");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 群成员
     */
    private void getZuMember() {
        // The highlight is set from the text this request was sent with, not from the text at
        // reply time. Only the full list is kept under the key getZuMemberCache reads.
        String searchText = et_search_group_member.getText().toString().trim();
        Observable<RSGroupUser> observable = Api.getDefault().groupUser(groupid, searchText)
                .compose(RxHelper.<RSGroupUser>handleResult());
        RxRetrofitCache.load(this, searchText.isEmpty() ? "groupUser" + groupid : "groupUserSearch", 0, observable, true)
                .subscribe(new RxSubscribe<RSGroupUser>(this, false) {
                    @Override
                    protected void _onNext(RSGroupUser result) {
                        hideErrorLayout();
                        list.clear();
                        firstLetterSort(result.list);
                        list.addAll(result.list);
                        adapter.setSearchText(searchText);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void _onNullData() {
                        hideErrorLayout();
                        list.clear();
                        // An empty reply clears the rows but leaves the adapter's previous search
                        // text in place.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {
                        // Only a network failure shows a status view; other errors leave the
                        // current list on screen.
                        showNetstatus();
                    }
                });
    }

    /**
     * 将带有 # 的转至最后一位
     */
    private void firstLetterSort(List<RSGroupUser.GroupUser> l) {
        // Only '#' entries at the front move: i-- and then i++ leave i at 0, so each pass looks at
        // index 0 again after a move. For [#a, #b, A] the passes give [#b, A, #a] and then [A, #a,
        // #b]. A '#' entry after the first other entry stays put. moved stops an all-'#' list
        // after size passes, which restores its order, and lists of fewer than two entries are
        // left alone.
        for (int i = 0, moved = 0; l.size() - 1 > 0 && moved < l.size() && l.get(i).user_firstabv.equals("#"); i++, moved++) {
            l.add(l.size(), l.get(i));
            l.remove(i);
            i--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;

        }
    }
}
