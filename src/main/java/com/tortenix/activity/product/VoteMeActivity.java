/*
 * Shows the current user's own question in a class together with the votes it received, and lets
 * the user publish a question or delete the existing one. Every question detail is written twice:
 * once into a header card inflated into lv_mevote, and once into a second card from the activity
 * layout whose views carry the "2" suffix. At startup the "question" extra picks whether the cards
 * or the publish prompts are visible. getQuestionMy then loads the model, fills both cards and
 * both adapters, and uses the vote lists to decide which areas show. Deletion goes through a
 * confirm dialog, a delete request and an EventBus post before the screen closes.
 */
package com.tortenix.activity.product;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.GridViewVoteMeAdapter;
import com.tortenix.adapter.VoteMeAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.NullData;
import com.tortenix.model.QuestionMyModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.DialogUtils;
import com.tortenix.view.ReminderDialog;

import de.greenrobot.event.EventBus;

import rx.Observable;

/**
 * @content:我的提问及投票
 */

public class VoteMeActivity extends BaseActivity {
    private ImageView iv_back, iv_more, iv_more2;
    private TextView tv_title, tv_my_question_name, tv_gain_votes, tv_ranking, tv_question_content, tv_my_question_name2,
            tv_gain_votes2, tv_ranking2, tv_question_content2, tv_delete, tv_delete2, tv_time, tv_time2;
    private LinearLayout ll_btn_publish_question, ll_btn_publish_question2, ll_publish_question,
            ll_publish_question2, ly_more, ly_mevotenull;
    private RelativeLayout rl_my_question, rl_my_question2;
    /**
     * Null until getQuestionMy delivers data; the click handlers that read it depend on that load
     * having finished.
     */
    private QuestionMyModel myQuestion;
    private GridView gv_pic;
    private String classid;
    /**
     * Intent extra that defaults to 1: 0 shows the publish prompts, 1 shows the question cards,
     * and any other value keeps the layout's own visibility.
     */
    private int question;
    private int report;
    private ListView lv_mevote;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voteme);
        Intent intent = getIntent();
        // classid goes both to the question query and to the publish screen.
        classid = intent.getStringExtra("classid");
        question = intent.getIntExtra("question", 1);
        report = intent.getIntExtra("report", 0);
        initView();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_label);
        ly_mevotenull = (LinearLayout) findViewById(R.id.ly_mevotenull);  //没有投票时显示的另一个布局
        lv_mevote = (ListView) findViewById(R.id.lv_mevote);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("我的提问及点赞");
        iv_back.setOnClickListener(this);
        /** 下面的提问、点赞内容 */
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_delete2 = (TextView) findViewById(R.id.tv_delete2);
        // The header holds the first card. Its views are looked up through head rather than the
        // activity, because it is not part of the content layout and only joins the list below.
        View head = LinearLayout.inflate(this, R.layout.voteme_my_question_and_vote, null);
        tv_delete = (TextView) head.findViewById(R.id.tv_delete);
        tv_time = (TextView) head.findViewById(R.id.tv_time);
        iv_more = (ImageView) head.findViewById(R.id.iv_more);
        gv_pic = (GridView) head.findViewById(R.id.gv_pic);
        ly_more = (LinearLayout) head.findViewById(R.id.ly_more);
        tv_my_question_name = (TextView) head.findViewById(R.id.tv_my_question_name);
        tv_gain_votes = (TextView) head.findViewById(R.id.tv_gain_votes);
        tv_ranking = (TextView) head.findViewById(R.id.tv_ranking);
        tv_question_content = (TextView) head.findViewById(R.id.tv_question_content);
        // A transparent selector removes the grid's pressed highlight.
        gv_pic.setSelector(new ColorDrawable(0));
        ll_publish_question = (LinearLayout) head.findViewById(R.id.ll_publish_question);
        ll_btn_publish_question = (LinearLayout) head.findViewById(R.id.ll_btn_publish_question);
        rl_my_question = (RelativeLayout) head.findViewById(R.id.rl_my_question);
        // This listener is replaced further down, so publishing never goes through onClick.
        ll_btn_publish_question.setOnClickListener(this);
        ly_more.setOnClickListener(this);
        iv_more2 = (ImageView) findViewById(R.id.iv_more2);
        tv_my_question_name2 = (TextView) findViewById(R.id.tv_my_question_name2);
        tv_gain_votes2 = (TextView) findViewById(R.id.tv_gain_votes2);
        tv_ranking2 = (TextView) findViewById(R.id.tv_ranking2);
        tv_question_content2 = (TextView) findViewById(R.id.tv_question_content2);
        ll_publish_question2 = (LinearLayout) findViewById(R.id.ll_publish_question2);
        ll_btn_publish_question2 = (LinearLayout) findViewById(R.id.ll_btn_publish_question2);
        rl_my_question2 = (RelativeLayout) findViewById(R.id.rl_my_question2);
        ll_btn_publish_question2.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_delete2.setOnClickListener(this);
        // Any picture opens the full voter list for the question; the tapped position is not used.
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VoteMeActivity.this, VoteMeAllActivity.class);
                intent.putExtra("qid", myQuestion.question.questionid);
                startActivity(intent);
            }
        });
        // The header becomes list position 0 and is shown or hidden together with lv_mevote.
        lv_mevote.addHeaderView(head);
        // The ly_more visibility set here is overridden once data arrives, by the votes check in
        // getQuestionMy.
        switch (question) {
            case 0:
                ly_more.setVisibility(View.GONE);
                rl_my_question.setVisibility(View.GONE);
                ll_publish_question.setVisibility(View.VISIBLE);
                rl_my_question2.setVisibility(View.GONE);
                ll_publish_question2.setVisibility(View.VISIBLE);
                break;
            case 1:
                ly_more.setVisibility(View.VISIBLE);
                rl_my_question.setVisibility(View.VISIBLE);
                ll_publish_question.setVisibility(View.GONE);
                rl_my_question2.setVisibility(View.VISIBLE);
                ll_publish_question2.setVisibility(View.GONE);
                break;
        }

        ll_btn_publish_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is allowed only when the loaded model's report equals 1; otherwise
                // the tap does nothing. This screen finishes right after starting
                // PutQuestionsActivity, so it does not wait for that request's result.
                if (myQuestion.report == 1) {
                    Intent intent2 = new Intent(VoteMeActivity.this, PutQuestionsActivity.class);
                    intent2.putExtra("classid", classid);
                    startActivityForResult(intent2, 100);
                    finish();
                }
            }
        });
        // Same rule as the header button, applied to the second card's button.
        ll_btn_publish_question2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myQuestion.report == 1) {
                    Intent intent2 = new Intent(VoteMeActivity.this, PutQuestionsActivity.class);
                    intent2.putExtra("classid", classid);
                    startActivityForResult(intent2, 100);
                    finish();
                }
            }
        });
        getQuestionMy();
    }

    private void getQuestionMy() {
        Observable<QuestionMyModel> questionMy = Api.getDefault()
                .questionMy(classid, AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.<QuestionMyModel>handleResult());
        // The query is keyed by classid and the logged-in user's mid. The empty failure callbacks
        // leave both cards unfilled.
        RxRetrofitCache.load(this, "QuestionMyModel", 0, questionMy, true).subscribe(new RxSubscribe<QuestionMyModel>(this) {
            @Override
            protected void _onNext(QuestionMyModel questionMyModel) {
                myQuestion = questionMyModel;
                // More than six votes shows the extra more icon: 7 votes show it, 6 do not. This
                // code only ever shows the icon and never hides it.
                if (questionMyModel.votes.size() > 6) {
                    iv_more.setVisibility(View.VISIBLE);
                }
                tv_my_question_name.setText(questionMyModel.question.question_title);
                tv_gain_votes.setText(questionMyModel.question.question_votes);
                tv_ranking.setText(questionMyModel.question.rank);
                tv_question_content.setText(questionMyModel.question.question_content);
                gv_pic.setAdapter(new GridViewVoteMeAdapter(questionMyModel, VoteMeActivity.this));
                lv_mevote.setAdapter(new VoteMeAdapter(VoteMeActivity.this, questionMyModel));
                tv_my_question_name2.setText(questionMyModel.question.question_title);
                tv_gain_votes2.setText(questionMyModel.question.question_votes);
                tv_ranking2.setText(questionMyModel.question.rank);
                tv_question_content2.setText(questionMyModel.question.question_content);
                // Any exception from parsing or formatting createdAt is swallowed. Both time
                // labels then stay as they were, while the rest of the card still fills.
                try {
                    tv_time.setText(DateUtils.getStrTime2(DateUtils.getTime(questionMyModel.question.createdAt)));
                    tv_time2.setText(DateUtils.getStrTime2(DateUtils.getTime(questionMyModel.question.createdAt)));
                } catch (Exception e) {
                }
                // vote decides between the list and the empty view. Because the header card lives
                // inside lv_mevote, an empty vote list hides that card too, and only the views
                // outside the list remain.
                if (questionMyModel.vote.size() > 0) {
                    lv_mevote.setVisibility(View.VISIBLE);
                    ly_mevotenull.setVisibility(View.GONE);
                } else {
                    lv_mevote.setVisibility(View.GONE);
                    ly_mevotenull.setVisibility(View.VISIBLE);
                }
                // votes, a separate list from vote, controls the more link and overrides whatever
                // the question switch set.
                if (questionMyModel.votes.size() > 0) {
                    ly_more.setVisibility(View.VISIBLE);
                } else {
                    ly_more.setVisibility(View.GONE);
                }
            }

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

    @Override
    public void onClick(View v) {
        // Back, the more link, the more icon and the two delete labels are handled here; the
        // publish buttons have their own listeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_more:
                Intent intent = new Intent(VoteMeActivity.this, VoteMeAllActivity.class);
                intent.putExtra("qid", myQuestion.question.questionid);
                startActivity(intent);
                break;
            case R.id.tv_delete2:
            case R.id.tv_delete:

                // Both delete labels share one confirm dialog. Only its OK button sends the
                // delete, and any other button does nothing.
                DialogUtils.showDialogDefault("确定删除吗？", "确定", "取消", mContext, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_ok:
                                deleteQuestion(myQuestion.question.questionid);
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_more:
                Intent intent3 = new Intent(VoteMeActivity.this, VoteMeAllActivity.class);
                intent3.putExtra("qid", myQuestion.question.questionid);
                startActivity(intent3);
                break;
        }
    }

    /**
     * On success this posts the string "100" on the default EventBus so subscribers elsewhere can
     * react, then closes the screen. Failures are ignored and the screen stays open.
     */
    private void deleteQuestion(String questionid) {
        Observable<NullData> deleteQuestion = Api.getDefault()
                .deleteQuestion(questionid)
                .compose(RxHelper.<NullData>handleResult());
        RxRetrofitCache.load(mContext, "deleteQuestion", 0, deleteQuestion, true).subscribe(new RxSubscribe<NullData>(mContext) {
            @Override
            protected void _onNext(NullData nullData) {
                EventBus.getDefault().post("100");
                finish();
            }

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
}
