/*
 * Lets the user search members by text and open one member's profile. Each text change or Enter
 * key press calls search_member, which empties the shared list at once and, for non-blank text,
 * requests matches. The reply refills the same list the MemberAdapter was built on, after entries
 * whose first letter is "#" are moved to the end. The letter index beside the list scrolls to the
 * first member with the touched letter, and touching the list or the index dismisses the soft
 * keyboard. isShowDialog is set just before each search call and decides the flag handed to that
 * request's subscriber.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.MemberAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSSearchMember;
import com.tortenix.model.RSSearchMember.SearchMember;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 功能：搜索人员
 */
public class SearchMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ImageView iv_back;
    private TextView tv_label;
    private MyLetterListView mllv_navigation;
    private EditText et_search_text;
    private ListView lv_search_member;

    private Context context;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    private List<SearchMember> list;
    private MemberAdapter adapter;
    /**
     * Set before every search_member call: true after Enter, false while typing. It is read when
     * the request's subscriber is built.
     */
    private boolean isShowDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_member);
        this.initView();
    }

    @Override
    protected void initView() {
        this.context = getApplicationContext();

        this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
        this.iv_back.setVisibility(View.VISIBLE);
        this.iv_back.setOnClickListener(this);

        this.tv_label = (TextView) this.findViewById(R.id.tv_label);
        this.tv_label.setText(this.getResources().getString(R.string.text_511));

        this.et_search_text = (EditText) this.findViewById(R.id.et_search_text);
        this.et_search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press searches once.
                // Returning false leaves the key event to the field's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SearchMemberActivity.this.hideKeyCode();
                    isShowDialog = true;
                    search_member();
                }
                return false;
            }
        });

        et_search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including deleting down to empty, searches again, with the flag
                // false unlike the Enter path.
                isShowDialog = false;
                search_member();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        this.mllv_navigation = (MyLetterListView) this.findViewById(R.id.mllv_navigation);
        this.mllv_navigation.setOnTouchingLetterChangedListener(new LetterListViewListener());

        this.lv_search_member = (ListView) this.findViewById(R.id.lv_search_member);
        this.lv_search_member.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.list = new ArrayList<>();
        this.adapter = new MemberAdapter(context, list);
        this.lv_search_member.setAdapter(adapter);
        this.lv_search_member.setOnItemClickListener(this);


        // Returning false lets the list still scroll and receive clicks after the keyboard is
        // hidden.
        lv_search_member.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SearchMemberActivity.this.hideKeyCode();
                return false;
            }
        });

    }

    /**
     * Hides the keyboard from whichever view has focus, and does nothing when no view is focused.
     */
    private void hideKeyCode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (SearchMemberActivity.this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(SearchMemberActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        // position indexes the same list the adapter shows, so the tapped row's mid is sent as the
        // "friendid" extra.
        intent.putExtra("friendid", list.get(position).mid);
        startActivity(intent);
    }


    private void search_member() {
        // The list is emptied and the adapter told before any request. A blank query therefore
        // shows an empty list, and a new query shows nothing until its reply arrives.
        list.clear();
        final String qcontent = et_search_text.getText().toString().trim();
        if (TextUtils.isEmpty(qcontent)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();

            Observable<RSSearchMember> observable = Api.getDefault().memberList(qcontent)
                    .compose(RxHelper.<RSSearchMember>handleResult());
            // The subscriber takes isShowDialog as it stands at this moment, so a later change to
            // the flag does not affect a request already made.
            RxRetrofitCache.load(this, "searchMember", 0, observable, true)
                    .subscribe(new RxSubscribe<RSSearchMember>(this, isShowDialog) {
                        @Override
                        protected void _onNext(RSSearchMember result) {
                            // A reply to an earlier text that arrives after a later one is
                            // dropped, so the list matches what the field holds.
                            if (!qcontent.equals(et_search_text.getText().toString().trim())) {
                                return;
                            }
                            hideErrorLayout();
                            list.clear();
                            firstLetterSort(result.list);
                            list.addAll(result.list);
                            // qcontent is the query that produced this result, which the check
                            // above has matched to the field text.
                            adapter.setSearchText(qcontent);
                            adapter.notifyDataSetChanged();
                        }

                        // A reply with no data clears the list, so matches from an earlier text
                        // are not left showing.
                        @Override
                        protected void _onNullData() {
                            hideErrorLayout();
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // Other errors leave the list empty, as cleared at the start of
                        // search_member.
                        @Override
                        protected void _onError(String message) {
                        }

                        @Override
                        protected void _onNetError() {
                            showNetstatus();
                        }
                    });
        }
    }

    /**
     * 方法功能：特殊处理list将开头首字母是#的元素放在list集合最后面
     * 参数：list
     * 返回值：void
     */
    private void firstLetterSort(List<SearchMember> list) {
        // moved 限制移动次数，避免全部元素都是#时死循环
        for (int i = 0, moved = 0; ((list.size() - 1) > 0) && moved < list.size() && (list.get(i).m_firstabv.equals("#")); i++, moved++) {
            // Append the front element and remove it, then i-- undoes the loop's i++, so index 0
            // is examined again. For [#a, #b, A] the passes give [#b, A, #a] then [A, #a, #b] and
            // stop at A. With every element "#", moved reaches the size after one full rotation,
            // leaving the original order. Lists of fewer than two elements are left as they are.
            list.add(list.size(), list.get(i));
            list.remove(i);
            i--;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 字母索引触摸监听类
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            InputMethodManager imm = (InputMethodManager) SearchMemberActivity.this.getSystemService(SearchMemberActivity.INPUT_METHOD_SERVICE);
            // When hideSoftInputFromWindow reports true for the focused window, the touch ends
            // there and the list does not scroll. Otherwise it goes on to jump to the letter.
            if (SearchMemberActivity.this.getCurrentFocus() != null && imm.hideSoftInputFromWindow(SearchMemberActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
                SearchMemberActivity.this.hideKeyCode();
                return;
            }
            if (s != null) {
                // Scrolls to the first member whose m_firstabv equals the touched letter. If none
                // matches, the list stays where it is.
                for (int i = 0; i < list.size(); i++) {
                    SearchMember member = list.get(i);
                    if (member.m_firstabv.equals(s)) {
                        lv_search_member.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

}
