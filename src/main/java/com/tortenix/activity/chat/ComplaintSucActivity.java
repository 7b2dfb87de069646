/*
 * Confirmation page shown after a complaint goes through. Its title is built from the reported
 * user's name passed in the Intent, and both the back arrow and the right-hand "finish" text close
 * it.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.base.BaseActivity;
import com.tortenix.utils.MyUtils;

/**
 * 同学投诉成功
 */

public class ComplaintSucActivity extends BaseActivity {
    private Context context;

    private ImageView iv_back;
    private TextView tv_label;
    private TextView tv_right;
    private String friendName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_complaint_suc);
        initView();
    }

    @Override
    protected void initView() {
        context =getApplicationContext();
        friendName= getIntent().getStringExtra("friendName");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        tv_label = (TextView) findViewById(R.id.tv_label);
        // String concatenation turns a missing "friendName" extra into the literal text "null"
        // after the prefix.
        tv_label.setText("投诉"+friendName);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(MyUtils.getString(R.string.finish));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The two cases fall through on purpose, so back and the right-hand button both just
            // finish.
            case R.id.iv_back:
            case R.id.tv_right:
                finish();
                break;
            default:
                break;
        }
    }
}
