/*
 * Binds a QuestionModel's question list into ListView rows that show the asker, title, content,
 * time, avatar and vote count. It handles three row actions: deleting one's own question, opening
 * the asker's profile and toggling a vote. A vote is first applied to the shared model and the
 * list redrawn; then putVote or cancelVote sends the request, and their error handlers reverse the
 * local change. Results reach other code only as string events on the default EventBus, "100" or
 * "101". A full-screen popup closed by a two-second timer is also kept here.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.NullData;
import com.tortenix.model.QuestionModel;
import com.tortenix.model.StringDataModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.ReminderDialog;

import de.greenrobot.event.EventBus;

import rx.Observable;

public class QuestionsAdapter extends BaseAdapter {
    private QuestionModel questionModel;
    private Context mContext;
    private String classid;

    private boolean isVote=false;
    int vote =0;
    int vote2 = 0;

    /**
     * Both vote counters start from AppApplication.configModel.data.vote, so that config must be
     * loaded before an adapter is built.
     */
    public QuestionsAdapter(QuestionModel questionModel, Context mContext, String classid) {
        this.questionModel = questionModel;
        this.mContext = mContext;
        this.classid = classid;
        this.vote2 = AppApplication.configModel.data.vote;
        this.vote =vote2;
    }

    @Override
    public int getCount() {
        return questionModel.list.size();
    }

    @Override
    public Object getItem(int position) {
        return questionModel.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // Views are looked up only for a freshly inflated row. Recycled rows reuse the holder kept
        // in the view's tag, which is why every value set below is set again for each row.
        if (convertView ==null){
            viewHoder = new ViewHoder();
            convertView = LinearLayout.inflate(mContext, R.layout.layout_question_list_item, null);
            viewHoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHoder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            viewHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHoder.tv_question_name = (TextView) convertView.findViewById(R.id.tv_question_name);
            viewHoder.tv_questionscontent = (TextView) convertView.findViewById(R.id.tv_questionscontent);
            viewHoder.cv_pic = (CircleImageView) convertView.findViewById(R.id.cv_pic);
            viewHoder.iv_vote = (ImageView) convertView.findViewById(R.id.iv_vote);
            viewHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHoder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHoder.ly_vote = (LinearLayout) convertView.findViewById(R.id.ly_vote);

                        convertView.setTag(viewHoder);
        }else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        viewHoder.iv_vote.setFocusable(true);
        //默认隐藏投票按钮
        viewHoder.iv_vote.setVisibility(View.GONE);
        // Each branch below sets VISIBLE, so whatever m_type and report hold, the vote icon ends
        // up shown on every row.
        if (questionModel.m_type == 0) {
            if ( questionModel.report == 4) {
                viewHoder.iv_vote.setVisibility(View.VISIBLE);
            } else{
                viewHoder.iv_vote.setVisibility(View.VISIBLE);
            }
        } else{
            viewHoder.iv_vote.setVisibility(View.VISIBLE);
        }



        // Hidden first because the row may be recycled from one of the user's own questions. It is
        // shown again only when isMyQ is 1.
        viewHoder.tv_delete.setVisibility(View.GONE);
        viewHoder.tv_name.setText(questionModel.list.get(position).Member.m_name);
        viewHoder.tv_job.setText(questionModel.list.get(position).Member.m_position);
        //防止点赞数小于 0
        if (questionModel.list.get(position).question_votes < 0) {
            // The clamp is written back to the model, so later vote changes count from 0 rather
            // than from the negative value.
            questionModel.list.get(position).question_votes = 0;
            viewHoder.tv_number.setText("0");
        } else {
            // Prefixing an empty string turns the count into text. Passing the int alone to
            // setText would be read as a string resource id.
            viewHoder.tv_number.setText("" + questionModel.list.get(position).question_votes );
        }

        if (questionModel.list.get(position).isMyQ == 1) {
            viewHoder.tv_delete.setVisibility(View.VISIBLE);
        }

        // Only the dialog's OK button deletes. The question is not removed locally, so the list
        // changes only if a handler of the "100" event reloads it.
        viewHoder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialogDefault("确定删除吗？", "确定", "取消", mContext, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {
                        switch (view.getId()) {
                            case R.id.dialog_ok:
                                deleteQuestion(questionModel.list.get(position).questionid);
                                break;

                        }
                    }
                });
            }
        });
        viewHoder.tv_question_name.setText(questionModel.list.get(position).question_title);
        viewHoder.tv_questionscontent.setText(questionModel.list.get(position).question_content);
        // If either DateUtils step throws, time stays empty and the row shows a blank time instead
        // of failing to bind.
        String time = "";
        try {
            time = DateUtils.getTime(questionModel.list.get(position).createdAt);
            time = DateUtils.getStrTime2(time);
        } catch (Exception e) {

        }


        viewHoder.tv_time.setText(time);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(questionModel.list.get(position).Member.m_pics,viewHoder.cv_pic,R.mipmap.ic_accountyuan);

        // isvote 0 means not yet voted, which shows the plain icon and a grey count. Any other
        // value shows the voted icon and a red count.
        if (questionModel.list.get(position).isvote==0){
            viewHoder.iv_vote.setImageResource(R.mipmap.ic_vote);
            viewHoder.tv_number.setTextColor(mContext.getResources().getColor(R.color.find_friend_item_position));
        }else {
            viewHoder.iv_vote.setImageResource(R.mipmap.already_voted);
            viewHoder.tv_number.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        viewHoder.cv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendInfoActivity.class);
                // Opens the asker's profile, passing Member.mid under the key friendid.
                intent.putExtra("friendid", questionModel.list.get(position).Member.mid);
                mContext.startActivity(intent);
            }
        });

        // A final copy is needed because the anonymous listeners below capture the holder, and
        // viewHoder is assigned in two branches.
        final ViewHoder hoder = viewHoder;
        viewHoder.ly_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastDoubleClick flags as a repeat is only logged; no animation,
                // vote or request follows.
                if (MyUtils.isFastDoubleClick()) {
                    Log.i("QuestionsAdapter","两次点击之间 间隔不够1000毫秒");
                }else {

                    // 以图标自身中心为缩放点
                    ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // The icon pulses in three chained stages: 1 to 1.3 over 200 ms, 1.3 to 0.9
                    // over 200 ms, then 0.9 to 1 over 80 ms, 480 ms in all. setFillAfter keeps
                    // each stage's end scale, so the next stage starts from it.
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    hoder.iv_vote.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {

                        }

                        public void onAnimationEnd(Animation animation) {
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 0.9f, 1.3f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(200);
                            hoder.iv_vote.startAnimation(scaleAnimation);
                            scaleAnimation.setFillAfter(true);

                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    ScaleAnimation animation3 = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    animation3.setDuration(80);
                                    animation3.setFillAfter(true);
                                    hoder.iv_vote.startAnimation(animation3);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    // Optimistic update: isvote and the count change locally, and the list redraws
                    // before the request is sent. putVote's error handlers undo this. Voting is
                    // allowed only while questionModel.report is 1. Otherwise a notice is shown,
                    // and "100" is posted on EventBus once it is confirmed.
                    if (questionModel.list.get(position).isvote == 0) {
                        if (questionModel.report == 1) {
                            Log.i("QuestionsAdapter","投票");
                            questionModel.list.get(position).isvote = 1;
                            // Worked case: a question with 4 votes that the user has not voted on
                            // becomes 5 votes with isvote 1 before the server answers.
                            int votes = questionModel.list.get(position).question_votes + 1;
                            questionModel.list.get(position).question_votes = votes;

                            notifyDataSetChanged();
                            // The row index is passed along because putVote's handlers look the
                            // question up again by position to undo the change.
                            putVote(position, classid, questionModel.list.get(position).questionid,hoder.iv_vote,hoder.tv_number);
                        } else {
                            DialogUtils.showDialogDefault("已超出提问及点赞设定时间，你将不能进行提问或点赞操作","知道了","",mContext,new ReminderDialog.OnReminderClickListener() {
                                @Override
                                public void onReminderClick(View view) {
                                    if (view != null) {
                                        switch (view.getId()) {
                                            case R.id.dialog_ok:
                                                EventBus.getDefault().post("100");
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Removing a vote is not gated on report. The count drops by one but never
                        // below 0, so 0 stays 0. cancelVote's error handlers restore the voted
                        // state.
                        Log.i("QuestionsAdapter","取消投票");
                        questionModel.list.get(position).isvote = 0;

                        int votes = questionModel.list.get(position).question_votes - 1;
                        if (votes < 0) {
                            votes = 0;
                            questionModel.list.get(position).question_votes = votes;
                        } else {
                            questionModel.list.get(position).question_votes = votes;
                        }
                        notifyDataSetChanged();
                        cancelVote(position, questionModel.list.get(position).questionid,hoder.iv_vote,hoder.tv_number);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views, so getView looks them up only once per inflated row.
     */
    public class ViewHoder {
        TextView tv_name;
        TextView tv_job;
        TextView tv_number;
        TextView tv_question_name;
        TextView tv_questionscontent;
        TextView tv_time;
        TextView tv_delete;
        CircleImageView cv_pic;
        ImageView iv_vote;
        LinearLayout ly_vote;
    }

    /**
     * Sends the delete through Api and RxHelper.handleResult and subscribes through
     * RxRetrofitCache under the key deleteQuestion. Success only posts "100" for other listeners.
     * The null-data, error and network-failure callbacks do nothing, so a failed delete leaves the
     * list as it was.
     */
    private void deleteQuestion(String questionid) {
        Observable<NullData> deleteQuestion = Api.getDefault().deleteQuestion(questionid)
                .compose(RxHelper.<NullData>handleResult());

        RxSubscribe<NullData> subscriber = new RxSubscribe<NullData>(mContext) {
            @Override
            protected void _onNext(NullData m) {
                EventBus.getDefault().post("100");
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
        };

        RxRetrofitCache.load(mContext, "deleteQuestion", 0, deleteQuestion,true).subscribe(subscriber);

    }

    /**
     * Sends the vote with the current member id from AppApplication.userInfoModel, the class id
     * and the question id. When this runs the model already shows the vote, so success changes
     * nothing locally and only posts "101" if report has meanwhile stopped being 1.
     */
    private void putVote(final int poition, String classid, String questionsid,View view,TextView tv_number) {
        Observable<StringDataModel> putVoteObservable = Api.getDefault().putVot(AppApplication.userInfoModel.data.mid, classid, questionsid)
                .compose(RxHelper.<StringDataModel>handleResult());

        RxSubscribe<StringDataModel> subscriber = new RxSubscribe<StringDataModel>(mContext,false) {
            @Override
            protected void _onNext(StringDataModel m) {

                if (questionModel.report!=1){
                    EventBus.getDefault().post("101");
                }


            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {

                // message is read as a code, an ampersand, then text. Only the part before the
                // first ampersand is switched on, and both branches post "100".
                String[] my = message.split("&");
                String code = my[0];
                String s = my[1];
                switch (code) {
                    case "500":
                        EventBus.getDefault().post("100");

                        break;
                    default:
                        EventBus.getDefault().post("100");
                        break;
                }
                // Undoes the optimistic vote: isvote goes back to 0 and the count drops by one,
                // floored at 0, so 5 becomes 4 and 0 stays 0.
                questionModel.list.get(poition).isvote = 0;

                int votes = questionModel.list.get(poition).question_votes - 1;
                if (votes < 0) {
                    votes = 0;
                    questionModel.list.get(poition).question_votes = votes;
                } else {
                    questionModel.list.get(poition).question_votes = votes;
                }
                notifyDataSetChanged();
            }

            @Override
            protected void _onNetError() {
                // The vote never reached the server: undo it as above.
                questionModel.list.get(poition).isvote = 0;
                questionModel.list.get(poition).question_votes = Math.max(questionModel.list.get(poition).question_votes - 1, 0);
                notifyDataSetChanged();
            }
        };

        RxRetrofitCache.load(mContext, "putVoteObservable", 0, putVoteObservable,true).subscribe(subscriber);

    }


    /**
     * Mirrors putVote for removing a vote, using the adapter's classid field. Success posts "100"
     * only when report is no longer 1, and failures put the vote back.
     */
    private void cancelVote(final int poition, String questionsid,View view,TextView tv_number) {
        Observable<StringDataModel> cancelVoteObservable = Api.getDefault().cancelVot(AppApplication.userInfoModel.data.mid, classid, questionsid)
                .compose(RxHelper.<StringDataModel>handleResult());

        RxSubscribe<StringDataModel> subscriber = new RxSubscribe<StringDataModel>(mContext,false) {
            @Override
            protected void _onNext(StringDataModel m) {
                if (questionModel.report!=1){
                    EventBus.getDefault().post("100");
                }

            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {
                String[] my = message.split("&");
                String code = my[0];
                String s = my[1];
                switch (code) {
                    // Only code 500 shows the time-limit notice, whose OK button posts "100". Any
                    // other code restores the vote without a notice.
                    case "500":
                        DialogUtils.showDialogDefault("已超出提问及投票设定时间，你将不能进行提问或投票操作","知道了","",mContext,new ReminderDialog.OnReminderClickListener() {
                            @Override
                            public void onReminderClick(View view) {
                                if (view != null) {
                                    switch (view.getId()) {
                                        case R.id.dialog_ok:
                                            EventBus.getDefault().post("100");
                                            break;
                                    }
                                }
                            }
                        });
                        break;
                }
                // Restores the vote that the tap removed: isvote becomes 1 and the count goes up
                // by one, for example from 4 back to 5.
                questionModel.list.get(poition).isvote = 1;

                int votes = questionModel.list.get(poition).question_votes + 1;
                questionModel.list.get(poition).question_votes = votes;
                notifyDataSetChanged();

            }

            @Override
            protected void _onNetError() {
                // The removal never reached the server: restore the vote as above.
                questionModel.list.get(poition).isvote = 1;
                questionModel.list.get(poition).question_votes = questionModel.list.get(poition).question_votes + 1;
                notifyDataSetChanged();
            }
        };

        // Subscribes under the same cache key string, putVoteObservable, that putVote uses.
        RxRetrofitCache.load(mContext, "putVoteObservable", 0, cancelVoteObservable,true).subscribe(subscriber);


    }

    /**
     * Popup created by surplusPop and closed by the shared timer; it holds only the most recently
     * created one.
     */
    PopupWindow pw;

    /**
     * Shows layout_surplusvote full screen with picid as the image background. The window is
     * focusable and ignores outside touches, and ColorDrawable(0) makes its background
     * transparent. It stays up until the timer finishes two seconds later.
     */
    private void surplusPop(int picid ) {
        // 设置布局文件
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(
                R.layout.layout_surplusvote, null, true);
        ImageView iv_surplusvote = (ImageView) menuView.findViewById(R.id.iv_surplusvote);
        iv_surplusvote.setBackgroundResource(picid);

        pw = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setOutsideTouchable(false);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        pw.showAsDropDown(menuView);
        // pw is assigned above, before the timer starts, so onFinish dismisses this popup.
        timer.start();


    }

    // 两秒后关闭弹窗
    CountDownTimer timer = new CountDownTimer(2000,1000) {
        // The one-second ticks do nothing; only the end of the 2000 ms countdown acts.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            pw.dismiss();
        }
    };
}
