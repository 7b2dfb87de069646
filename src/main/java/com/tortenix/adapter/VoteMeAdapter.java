/*
 * Lists the questions the user voted on, taken from QuestionMyModel.vote. Each row shows a
 * member's avatar, name and position, plus the vote count, title, content and time, with a voted
 * icon. Views are reused through a ViewHolder kept in the row's tag. Tapping an avatar opens
 * FriendInfoActivity for that row's mid.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.model.QuestionMyModel;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

public class VoteMeAdapter extends BaseAdapter {

    private QuestionMyModel questionMyModel;
    private Context mContext;


    public VoteMeAdapter(Context mContext, QuestionMyModel myVote) {
        this.mContext = mContext;
        this.questionMyModel = myVote;
    }

    @Override
    public int getCount() {
        return questionMyModel.vote.size();
    }

    @Override
    public Object getItem(int i) {
        return questionMyModel.vote.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHoder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            // LinearLayout.inflate is the static View.inflate, called here with no parent, so the
            // row gets no layout params from its XML root.
            convertView = LinearLayout.inflate(mContext, R.layout.layout_question_list_item, null);
            viewHoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHoder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            viewHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHoder.tv_question_name = (TextView) convertView.findViewById(R.id.tv_question_name);
            viewHoder.tv_questionscontent = (TextView) convertView.findViewById(R.id.tv_questionscontent);
            viewHoder.cv_pic = (CircleImageView) convertView.findViewById(R.id.cv_pic);
            viewHoder.iv_vote = (ImageView) convertView.findViewById(R.id.iv_vote);
            viewHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        viewHoder.tv_name.setText(questionMyModel.vote.get(position).m_name);
        viewHoder.tv_job.setText(questionMyModel.vote.get(position).m_position);
        // Concatenation turns the count into a String; an int passed straight to setText would be
        // looked up as a string resource id.
        viewHoder.tv_number.setText(questionMyModel.vote.get(position).question_votes + "");
        viewHoder.tv_question_name.setText(questionMyModel.vote.get(position).question_title);
        viewHoder.tv_questionscontent.setText(questionMyModel.vote.get(position).question_content);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(questionMyModel.vote.get(position).m_pics, viewHoder.cv_pic, R.mipmap.ic_accountyuan);
        // Every row gets the already-voted icon, and further down it is made visible, so a
        // recycled row never leaves it hidden.
        viewHoder.iv_vote.setImageResource(R.mipmap.already_voted);
        String time = "";
        // If createdAt cannot be parsed or formatted, the exception is swallowed and the time
        // label is left empty.
        try {
            time = DateUtils.getStrTime2(DateUtils.getTime(questionMyModel.vote.get(position).createdAt));
        } catch (Exception e) {

        }
        viewHoder.tv_time.setText(time);

        viewHoder.iv_vote.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so a recycled avatar opens the member of the row
        // it now shows.
        viewHoder.cv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //个人详情
                Intent intent = new Intent(mContext, FriendInfoActivity.class);
                intent.putExtra("friendid", questionMyModel.vote.get(position).mid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHoder {
        TextView tv_name;
        TextView tv_job;
        TextView tv_number;
        TextView tv_question_name;
        TextView tv_questionscontent;
        CircleImageView cv_pic;
        ImageView iv_vote;
        TextView tv_time;
    }
}
