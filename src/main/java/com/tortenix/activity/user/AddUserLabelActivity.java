/*
 * Lets the user add a tag to the account given by the "userid" intent extra, and shows the tags it
 * already has in a grid. On start, getTag sends a GET to "get-tag" and puts the reply into the
 * grid. addTag sends the typed text and the user id as a POST to "put-tag". A 200 reply closes the
 * screen with RESULT_OK. Every way out of this screen returns RESULT_OK.
 */
package com.tortenix.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.EnterpriseInfomationAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.Result;
import com.tortenix.model.UserTagModel;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

public class AddUserLabelActivity extends BaseActivity {

		private TextView tv_title, tv_right, tv_add;
		private EditText edit_label;
		private GridView gv_havelabel;
		private ImageView iv_back;

		private String userid;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_adduserlabel);
			// userid must be read before initView runs, because initView ends by calling getTag,
			// which sends this value as a query parameter.
			userid = getIntent().getStringExtra("userid");
			initView();
		}

		@Override
		protected void initView() {
			tv_title = (TextView) findViewById(R.id.tv_label);
			tv_right = (TextView) findViewById(R.id.tv_right);
			tv_add = (TextView) findViewById(R.id.tv_add);
			edit_label = (EditText) findViewById(R.id.edit_label);
			gv_havelabel = (GridView) findViewById(R.id.gv_havelabel);
			tv_title.setText("企业标签");

			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setVisibility(View.VISIBLE);
			iv_back.setOnClickListener(this);
			tv_add.setOnClickListener(this);
			tv_right.setOnClickListener(this);
			getTag();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_add:
				addTag();
				break;
			// The back arrow and the right header text both close with RESULT_OK, so the caller
			// cannot tell which one was pressed.
			case R.id.iv_back:
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.tv_right:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}

		}

		/**
		 * <h1>Note</h1></br> 方法描述：添加标签
		 */
		private void addTag() {
			String label = edit_label.getText().toString();
			// TextUtils.isEmpty rejects only null or "". A label made of one space passes this
			// check and is posted.
			if (TextUtils.isEmpty(label)) {
				showToast("标签不得为空！");
			} else {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("content", label);
				requestParams.addBodyParameter("userid", userid);
				MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "put-tag",
						requestParams, new JsonCallback<Result>() {

							@Override
							public void onFailure(Exception e) {
							}

							@Override
							public void onResponse(Result object)
									throws IOException {
								// Only code 200 shows the toast and closes the screen. Any other
								// code leaves the screen open with no message.
								if (object.code == 200) {
									showToast("添加成功！");
									setResult(RESULT_OK);
									finish();
								}
							}
						});
			}
		}

		/**
		 * <h1>Note</h1></br> 方法描述：获取标签
		 */
		private void getTag() {
			RequestParams requestParams = new RequestParams();
			requestParams.addQueryStringParameter("userid", userid);
			MyHttpUtils.sendMethodGet(DefaultConfig.HOST + "get-tag",
					requestParams, new JsonCallback<UserTagModel>() {

						@Override
						public void onFailure(Exception e) {
						}

						@Override
						public void onResponse(final UserTagModel object)
								throws IOException {
							// The adapter swap is posted through the grid view, so it runs on that
							// view's UI thread. Each reply builds a new adapter from the whole
							// model instead of updating the old one.
							gv_havelabel.post(new Runnable() {

								@Override
								public void run() {
									gv_havelabel
											.setAdapter(new EnterpriseInfomationAdapter(
													AddUserLabelActivity.this,
													object));
									gv_havelabel.deferNotifyDataSetChanged();
								}
							});

						}
					});
		}
	}
