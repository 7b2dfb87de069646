/*
 * Edits the company description, limited to 500 characters, and saves it to the "members-info"
 * endpoint. The box is first filled from the cached user model's m_desc. If that is empty, it
 * falls back to the "jianjie" preference. A counter shows how many characters are left, and a text
 * watcher trims any input past 500. On a 200 reply, the saved text is written back to that same
 * preference key so it can refill the box later.
 */
package com.tortenix.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.Result;
import com.tortenix.model.UpLoadUserInfoModel;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

/**
 * <h1>Note</h1></br> 公司简介
 */
public class ConpanyJianJieActivity extends BaseActivity {
	public EditText et_jianjie;
	private TextView btn_ok;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Holds the text taken at save time. The success callback reads this field rather than the
	 * saveDesc parameter.
	 */
	private String jianjie;
	private TextView hasnumTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jianjie);
		initView();
	}

	@Override
	protected void initView() {
		et_jianjie = (EditText) findViewById(R.id.et_jianjie);
		btn_ok = (TextView) findViewById(R.id.tv_right);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_label);
		tv_title.setText("修改企业简介");
		iv_back.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		btn_ok.setText("保存");

		hasnumTV = (TextView) findViewById(R.id.hasnumTV);

		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setOnClickListener(this);
		// The box is filled before the counter is worked out and before the watcher is attached.
		// So the counter starts from the loaded text, and the fill never runs the watcher, whose
		// afterTextChanged reads temp set in onTextChanged.
		getUserInfo();

		// The counter shows the characters left out of 500. For example, a loaded text of 480
		// characters gives 20.
		int number = 500 - et_jianjie.getText().length();
		hasnumTV.setText("" + number);

		et_jianjie.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = 500 - s.length();
				hasnumTV.setText("" + number);
				selectionStart = et_jianjie.getSelectionStart();
				selectionEnd = et_jianjie.getSelectionEnd();
				// When an edit goes past 500, the text from one before the selection start up to
				// the selection end is removed. For example, typing one character at position 10
				// of a 500-character text gives start = end = 11, so the range [10, 11) is
				// deleted: the character just typed.
				if (temp.length() > 500) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_jianjie.setText(s);
					et_jianjie.setSelection(tempSelection);
				}
			}
		});
	}

	public void getUserInfo() {
		// The description in the cached user model wins. Only when it is empty does the box fall
		// back to the preference that saveDesc stores.
		if (TextUtils.isEmpty(AppApplication.userInfoModel.data.m_desc)) {
			String jianjie = AppApplication.sp.getString("jianjie", "");
			int selectionEnd = et_jianjie.getSelectionEnd();
			et_jianjie.setText(jianjie);
			et_jianjie.setSelection(selectionEnd);
		} else {
			et_jianjie.setText(AppApplication.userInfoModel.data.m_desc);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_right:
			jianjie = et_jianjie.getText().toString();
			if (TextUtils.isEmpty(jianjie)) {
				showToast("请输入企业简介内容");
			} else {
				saveDesc(jianjie);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * <h1>保存企业简介</h1>
	 */
	private void saveDesc(String jianjie) {
		RequestParams params = new RequestParams();
		// Only m_desc is set on the upload model and sent as JSON in "info". The account is
		// identified by the cached phone number and the app token.
		UpLoadUserInfoModel upUserInfoModel = new UpLoadUserInfoModel();
		upUserInfoModel.m_desc = jianjie;
		Gson g = new Gson();
		String infoStr = g.toJson(upUserInfoModel);
		params.addBodyParameter("info", infoStr);
		params.addBodyParameter("m_mpno",
				AppApplication.userInfoModel.data.m_phone);
		params.addBodyParameter("access_token", AppApplication.token);
		MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "members-info", params,
				new JsonCallback<Result>() {

					@Override
					public void onFailure(Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Result object) throws IOException {
						// On 200, the text is stored under "jianjie" so getUserInfo can restore it
						// when m_desc is empty. commit writes it at once.
						if (object.code == 200) {
							Toast.makeText(AppApplication.mContext, "保存成功",
									Toast.LENGTH_SHORT).show();
							SharedPreferences.Editor spe = AppApplication.sp
									.edit();
							spe.putString("jianjie", ConpanyJianJieActivity.this.jianjie);
							spe.commit();
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}
}
