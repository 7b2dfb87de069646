/*
 * Shows a class's pre-class questions from the backend and lets the user reach their own questions
 * or ask a new one. getQuestionList fetches through the response cache, fills the list and stores
 * the returned model, whose question and report flags decide what the two buttons do. It runs on
 * first show, on pull-to-refresh, on a retry tap, and when an EventBus string "100" or "101"
 * arrives. A user who is not logged in is sent to the login screen, and this screen closes before
 * anything is built.
 */
package com.tortenix.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.adapter.QuestionsAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.QuestionModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import rx.Observable;

/**
 * 课前提问：班级的问题列表（按点赞数排序），点赞/取消点赞，进入我的提问及点赞、提问。
 * "100"/"101"（EventBus）时重新加载。需要登录用户和已加载的配置（每人点赞数）。
 */
public class QuestionsBeforeClassActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_back;
    private TextView tv_title, tv_my_question, tv_ask;
    private SwipeRefreshLayout pv_list;
    private ListView lv_list;
    private String classid;
    private QuestionModel questionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView, initView and the EventBus registration, since the
        // later steps read the logged-in user's mid.
        if (!AppApplication.checkUserLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.layout_questions_before_class);
        classid = getIntent().getStringExtra("classid");
        initView();
        // Registered after initView so events arrive only once the views exist; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events are plain strings, so every String posted on the default bus reaches this method, and
     * all but the two codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if ("100".equals(msg) || "101".equals(msg)) {
            getQuestionList(true);
        }
    }

    @Override
    protected void initView() {
        init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_label);
        pv_list = (SwipeRefreshLayout) findViewById(R.id.pv_list);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_my_question = (TextView) findViewById(R.id.tv_my_question);
        tv_ask = (TextView) findViewById(R.id.tv_ask);
        tv_title.setText("课前提问");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_my_question.setOnClickListener(this);
        tv_ask.setOnClickListener(this);
        pv_list.setOnRefreshListener(this);
        // The first load passes false, so the cached answer may be used, and the subscriber is
        // created with its flag true.
        getQuestionList(false);
    }

    @Override
    public void onRefresh() {
        getQuestionList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_nodata:
                getQuestionList(true);
                break;
            case R.id.tv_my_question:
                // questionModel stays null until the first load succeeds, so taps before then do
                // nothing.
                if (questionModel != null) {
                    startVoteMe();
                }
                break;
            case R.id.tv_ask:
                if (questionModel == null) {
                    break;
                }
                // 已提问的进入我的提问；提问时间内可以提问，否则提示已超时
                if (questionModel.question == 1) {
                    startVoteMe();
                } else if (questionModel.report == 1) {
                    Intent intent = new Intent(this, PutQuestionsActivity.class);
                    intent.putExtra("classid", classid);
                    startActivityForResult(intent, 100);
                } else {
                    DialogUtils.showDialogDefault("已超出提问及点赞设定时间，你将不能进行提问或点赞操作", "知道了", "", this, null);
                }
                break;
        }
    }

    private void startVoteMe() {
        Intent intent = new Intent(this, VoteMeActivity.class);
        intent.putExtra("classid", classid);
        // Passes the two flags from the last load on to VoteMeActivity.
        intent.putExtra("question", questionModel.question);
        intent.putExtra("report", questionModel.report);
        startActivity(intent);
    }

    private void getQuestionList(boolean isRefresh) {
        // "1"：按点赞数从多到少
        Observable<QuestionModel> observable = Api.getDefault()
                .getQuestionList(classid, AppApplication.userInfoModel.data.mid, "1")
                .compose(RxHelper.<QuestionModel>handleResult());
        // The cache key is the fixed string "QuestionModel" with 0 as the third argument.
        // isRefresh is passed as load's last argument and its negation as the subscriber's flag,
        // so the two always differ.
        RxRetrofitCache.load(this, "QuestionModel", 0, observable, isRefresh).subscribe(new RxSubscribe<QuestionModel>(this, !isRefresh) {
            @Override
            protected void _onNext(QuestionModel model) {
                // Each outcome stops the pull-to-refresh spinner first, so it does not keep
                // spinning after an answer.
                pv_list.setRefreshing(false);
                questionModel = model;
                // A new adapter is built from the whole model on every answer, replacing the old
                // one.
                lv_list.setAdapter(new QuestionsAdapter(model, QuestionsBeforeClassActivity.this, classid));
                // An empty list shows the no-data state instead of a blank list.
                if (model.list.isEmpty()) {
                    showDatastatus();
                } else {
                    hideErrorLayout();
                }
            }

            @Override
            protected void _onNullData() {
                pv_list.setRefreshing(false);
                showDatastatus();
            }

            @Override
            protected void _onError(String message) {
                pv_list.setRefreshing(false);
                showDatastatus();
            }

            @Override
            protected void _onNetError() {
                pv_list.setRefreshing(false);
                // Network failures show the network state, while empty answers and other errors
                // show the no-data state.
                showNetstatus();
            }
        });
    }
}
