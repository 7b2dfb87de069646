/*
 * Shows a feedback form and posts its text to DefaultConfig.HOST + "put-feedback", from the
 * signed-in user's mid to the feedback id in AppApplication.configModel. Tapping tv_ok with empty
 * text only shows a toast. Otherwise it shows the host's progress dialog and calls putFeedback,
 * whose callbacks hide the dialog and report the result, closing the host on success. The host
 * must be a BaseFragmentActivity, since the dialog calls cast getActivity() to it.
 */
package com.tortenix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.Result;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

public class ProblemfeedFragment extends Fragment{
    private View view;
    private TextView tv_ok;
    private EditText et_content;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // the view is kept for onActivityCreated to look up its children.
        view = inflater.inflate(R.layout.layout_problemfeed,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_ok = (TextView)view.findViewById(R.id.tv_ok);
        et_content = (EditText)view.findViewById(R.id.et_content);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty checks only for zero length, so text made only of spaces is
                // still sent.
                if(TextUtils.isEmpty(et_content.getText().toString())){
                    Toast.makeText(AppApplication.mContext,"请输入内容！",Toast.LENGTH_SHORT).show();
                }else{
                    ((BaseFragmentActivity)getActivity()).showProgressDialog();
                    putFeedback(AppApplication.userInfoModel.data.mid, AppApplication.configModel.data.feedback, et_content.getText().toString());
                }
            }
        });
    }

    /**
     * 提交反馈
     * @param fromuser  发送者ID
     * @param touser    接收者ID
     * @param content   内容
     */
    private void putFeedback(String fromuser,String touser,String content){
        // The three values go as form fields in the request body.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("fromuser",fromuser);
        requestParams.addBodyParameter("touser",touser);
        requestParams.addBodyParameter("content",content);
        MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "put-feedback", requestParams, new JsonCallback<Result>() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A failure can arrive after the fragment has left its activity, and then nothing
                // is shown.
                if(getActivity()!=null){
                    ((BaseFragmentActivity)getActivity()).hideProgressDialog();
                    Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Result result) throws IOException {
                // Once the fragment has left its host there is nothing to update. Every answer hides
                // the dialog; code 200 shows the toast and closes the host activity, any other code
                // says the send failed.
                if(getActivity()==null){
                    return;
                }
                ((BaseFragmentActivity)getActivity()).hideProgressDialog();
                if(result.code==200){
                    Toast.makeText(getActivity(),"反馈成功",Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }else{
                    Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
