/*
 * Shows the user's submitted feedback entries from problemFeedBackMyModel.list. Each row shows the
 * member's avatar, name and job, the text, up to three images, the creation time and, when
 * present, a reply block. The row's delete button sends a delFeedback request through Api,
 * RxHelper.handleResult and RxRetrofitCache.load. On success it posts "300" on the default
 * EventBus instead of editing the list, so the row stays until whoever handles that event reloads
 * the data. Rows are recycled through a ViewHoder kept in the view tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.model.NullData;
import com.tortenix.model.ProblemFeedBackMyModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.RoundImageView;

import de.greenrobot.event.EventBus;

import rx.Observable;

public class ProblemFeedbackMyAdapter extends BaseAdapter {
    /**
     * Public and read on every call, so a model assigned here shows once the adapter is notified.
     * list, and each entry's Member and img, must be non-null for rows to bind.
     */
    public ProblemFeedBackMyModel problemFeedBackMyModel;
    public Context context;

    public ProblemFeedbackMyAdapter(ProblemFeedBackMyModel problemFeedBackMyModel, Context context) {
        this.problemFeedBackMyModel = problemFeedBackMyModel;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts entries straight from the model, so getCount and getView always see the same
        // list.
        return problemFeedBackMyModel.list.size();
    }

    @Override
    public Object getItem(int position) {
        return problemFeedBackMyModel.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder;

        if (convertView == null) {

            viewHoder = new ViewHoder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_problemfeedbackmy_item, null);

            viewHoder.cv_userimg = (CircleImageView) convertView.findViewById(R.id.cv_userimg);
            viewHoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHoder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            viewHoder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHoder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

//            f 反馈相关 信息
            viewHoder.tv_feedbackname = (TextView) convertView.findViewById(R.id.tv_feedbackname);
            viewHoder.tv_feedbacktime = (TextView) convertView.findViewById(R.id.tv_feedbacktime);
            viewHoder.tv_feedbackcontent = (TextView) convertView.findViewById(R.id.tv_feedbackcontent);


            viewHoder.xv_feedbackimg_01 = (RoundImageView) convertView.findViewById(R.id.xv_feedbackimg_01);
            viewHoder.xv_feedbackimg_02 = (RoundImageView) convertView.findViewById(R.id.xv_feedbackimg_02);
            viewHoder.xv_feedbackimg_03 = (RoundImageView) convertView.findViewById(R.id.xv_feedbackimg_03);

//          f 反馈 部分的布局的 布局
            viewHoder.rv_feedback = (RelativeLayout) convertView.findViewById(R.id.rv_feedback);

            viewHoder.ly_img = (LinearLayout) convertView.findViewById(R.id.ly_img);


            convertView.setTag(viewHoder);

        } else {

            viewHoder = (ViewHoder) convertView.getTag();
        }

//        f 判断用户反馈的回复信息
        if (!TextUtils.isEmpty(problemFeedBackMyModel.list.get(position).feedback_reply)) {
            viewHoder.rv_feedback.setVisibility(View.VISIBLE);
            viewHoder.tv_feedbackname.setText(problemFeedBackMyModel.data);
            // Parse or format errors are swallowed and the text is left as it was, so the rest of
            // the row still binds.
            try {
                viewHoder.tv_feedbacktime.setText(DateUtils.getStrTime2(DateUtils.getTime(problemFeedBackMyModel.list.get(position).replyAt)));
            } catch (Exception e) {
            }
            viewHoder.tv_feedbackcontent.setText(problemFeedBackMyModel.list.get(position).feedback_reply);
        } else {
            viewHoder.rv_feedback.setVisibility(View.GONE);
        }


        ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).Member.m_pics, viewHoder.cv_userimg, R.mipmap.ic_accountyuan);
        viewHoder.tv_name.setText(problemFeedBackMyModel.list.get(position).Member.m_name);
        viewHoder.tv_job.setText(problemFeedBackMyModel.list.get(position).Member.m_position);
        viewHoder.tv_content.setText(problemFeedBackMyModel.list.get(position).feedback_content);

//       d 判断 默认图片
        viewHoder.xv_feedbackimg_02.setVisibility(problemFeedBackMyModel.list.get(position).img.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        viewHoder.xv_feedbackimg_03.setVisibility(problemFeedBackMyModel.list.get(position).img.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        switch (problemFeedBackMyModel.list.get(position).img.size()) {

            // img must be non-null. Each case loads as many image views as there are images, up to
            // three; the views past them are hidden.
            case 1:
                // Slot 1 itself is never hidden; only the ly_img strip around it is toggled, in
                // the default case below.
                viewHoder.ly_img.setVisibility(View.VISIBLE);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(0).feedback_img, viewHoder.xv_feedbackimg_01, R.mipmap.ic_accountyuan);

                break;
            case 2:
                viewHoder.ly_img.setVisibility(View.VISIBLE);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(0).feedback_img, viewHoder.xv_feedbackimg_01, R.mipmap.ic_accountyuan);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(1).feedback_img, viewHoder.xv_feedbackimg_02, R.mipmap.ic_accountyuan);

                break;
            case 3:
                viewHoder.ly_img.setVisibility(View.VISIBLE);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(0).feedback_img, viewHoder.xv_feedbackimg_01, R.mipmap.ic_accountyuan);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(1).feedback_img, viewHoder.xv_feedbackimg_02, R.mipmap.ic_accountyuan);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(problemFeedBackMyModel.list.get(position).img.get(2).feedback_img, viewHoder.xv_feedbackimg_03, R.mipmap.ic_accountyuan);

                break;
            // No images, or more than three, hide the whole image strip; e.g. a list of four shows
            // none of them.
            default:
                viewHoder.ly_img.setVisibility(View.GONE);

                break;
        }

        // createdAt goes through the same conversion as the reply time, and a failure likewise
        // leaves the old text.
        try {
            viewHoder.tv_time.setText(DateUtils.getStrTime2(DateUtils.getTime(problemFeedBackMyModel.list.get(position).createdAt)));
        } catch (Exception e) {
        }


        // A new listener is set on each bind, so a recycled button captures this row's position
        // instead of the one it was first created for. The feedbackid is read from the list when
        // the click happens.
        viewHoder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProblemFeedback(problemFeedBackMyModel.list.get(position).feedbackid);

            }
        });


        return convertView;
    }

    /**
     * Sends the delete request and reports back only through side effects: an EventBus post on
     * success, a toast on error and DialogUtils.showDialogToSetWifi on network failure.
     */
    private void deleteProblemFeedback(String feedbackid) {
        Observable<NullData> deleteProblemFeedback = Api.getDefault().delFeedback(feedbackid)
                .compose(RxHelper.<NullData>handleResult());

        RxRetrofitCache.load(context, "deleteProblemFeedback", 0L, deleteProblemFeedback, true)
                .subscribe(new RxSubscribe<NullData>(context) {
                    @Override
                    protected void _onNext(NullData deleteProblemFeedback) {

                        // Subscribers must compare against this exact string "300" to react to the
                        // deletion.
                        EventBus.getDefault().post("300");
                        Log.i("ProblemFeedbackMyAdapter", "EventBus 删除问题反馈操作成功 通知页面进行刷新");


                    }

                    @Override
                    protected void _onNullData() {

                    }

                    @Override
                    protected void _onError(String message) {
                        Log.i("ProblemFeedbackMyAdapter", "EventBus 删除问题反馈操作失败");

                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void _onNetError() {
                        DialogUtils.showDialogToSetWifi(context);
                    }

                });
    }


    /**
     * Caches the looked-up child views once per inflated layout_problemfeedbackmy_item row.
     */
    class ViewHoder {

        ////      c 头像    d  昵称   j    时间    e   反馈内容
        CircleImageView cv_userimg;
        TextView tv_name, tv_job, tv_content,
                tv_time, tv_delete;
        //        i   图片 部分
        LinearLayout ly_img;
        RoundImageView xv_feedbackimg_01, xv_feedbackimg_02, xv_feedbackimg_03;

        //        h 回复反馈部分
        TextView tv_feedbackname, tv_feedbacktime, tv_feedbackcontent;
        RelativeLayout rv_feedback;

    }

}
