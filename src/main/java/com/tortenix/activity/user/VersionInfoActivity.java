/*
 * Shows version information by comparing the server's configured version with the installed
 * version code. When the server is newer, the new-version panel is made visible; otherwise the
 * current-version panel is. Both panels' texts are filled from the config either way. The update
 * button opens an UpdatePromptDialog, and back closes the screen.
 */
package com.tortenix.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.UpdatePromptDialog;

/**
 * Function：版本信息
 */

public class VersionInfoActivity extends BaseActivity {
	private TextView tv_versioninfo, tv_title, tv_newversionname,
			tv_newversioninfotitle;// 更新内容,
	private ImageView iv_back;
	private LinearLayout ly_isnewversion, ly_versioninfo;
	private Button btn_update;
	private ListView lv_newversionlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_versioninfo);
		initView();
	}

	@Override
	protected void initView() {
		tv_newversioninfotitle = (TextView) findViewById(R.id.tv_newversioninfotitle);
		tv_newversionname = (TextView) findViewById(R.id.tv_newversionname);
		ly_isnewversion = (LinearLayout) findViewById(R.id.ly_isnewversion);
		tv_versioninfo = (TextView) findViewById(R.id.tv_versioninfo);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_label);
		ly_versioninfo = (LinearLayout) findViewById(R.id.ly_versioninfo);
		btn_update = (Button) findViewById(R.id.btn_update);// 更新
		iv_back.setVisibility(View.VISIBLE);
		int versionCode = MyUtils.getVersionCode(VersionInfoActivity.this);
		// The server version must parse as an integer, or parseInt throws while the screen is
		// built. An empty version counts as 0, as in UserCenterActivity.
		int viersion = AppApplication.configModel.data.version.equals("") ? 0 : Integer
				.parseInt(AppApplication.configModel.data.version);
		iv_back.setOnClickListener(this);
		btn_update.setOnClickListener(this);

		// Only a strictly larger server version shows the new-version panel. For example, server
		// 12 against installed 11 shows it, while 12 against 12, or an empty server version (0),
		// shows ly_versioninfo.
		if (viersion > versionCode) {
			ly_isnewversion.setVisibility(View.VISIBLE);
		} else {
			ly_versioninfo.setVisibility(View.VISIBLE);
		}
		// Runs after the panel is chosen, and fills the texts of both panels whichever one is
		// visible.
		initData();
	}

	private void initData() {
		tv_newversioninfotitle.setText("格局商学V"
				+ AppApplication.configModel.data.versionname + "主要更新");
		tv_newversionname.setText("已有新版本：格局V"
				+ AppApplication.configModel.data.versionname);
		// The server text may hold a backslash followed by n as two plain characters. These are
		// turned into real line breaks, so "A\nB" sent that way shows on two lines.
		tv_versioninfo.setText(AppApplication.configModel.data.versionUpdate
				.replace("\\n", "\n"));
		tv_title.setText("版本信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_update://更新
			// The dialog is built fresh on each tap of the update button.
			new UpdatePromptDialog(VersionInfoActivity.this,false).show();
			break;
		default:
			break;
		}

	}
}
