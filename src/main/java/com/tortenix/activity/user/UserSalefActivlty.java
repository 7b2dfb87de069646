/*
 * Shows the account and security screen. It fills in the phone number and the bound email from the
 * global user info, and shows "未绑定" when no email is set.
 */
package com.tortenix.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;

/**
 * Function：账号和安全
 */
public class UserSalefActivlty extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_phone, tv_mailstaus, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_usersalef);
		// The views are looked up inside initView, so the setText calls below must come after it.
		initView();
		tv_phone.setText(AppApplication.userInfoModel.data.m_phone);
		// isEmpty treats both null and "" as empty, so either one shows "未绑定".
		if (TextUtils.isEmpty(AppApplication.userInfoModel.data.m_email)) {
			tv_mailstaus.setText("未绑定");
		} else {
			tv_mailstaus.setText(AppApplication.userInfoModel.data.m_email);
		}
		tv_title.setText("账号和安全");
	}

	@Override
	protected void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_mailstaus = (TextView) findViewById(R.id.tv_mailstaus);
		tv_title = (TextView) findViewById(R.id.tv_label);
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
