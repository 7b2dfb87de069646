/*
 * Lets the user turn message sound and vibration on or off. initView reads both flags from the
 * app-wide SharedPreferences, where a missing key counts as on, and sets the toggles to match.
 * Each toggle change then writes its key back and passes the same value to the chat settings
 * model.
 */
package com.tortenix.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.view.ToggleButton;
import com.hyphenate.ease.DemoHelper;
import com.hyphenate.ease.DemoModel;

/**
 * 消息设置界面
 */
public class UserChatSetActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private final String VOICE = "voice";
	private final String SHOCK = "shock";
	private boolean isOpenVoice = true;//默认开
	private boolean isOpenShock = true;//默认开
	private SharedPreferences.Editor editor;
	private DemoModel settingsModel; // 声音，震动设置
	private ToggleButton tbtn_voice,tbtn_shock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userchat);
		// initView runs before settingsModel is assigned. The listeners only read settingsModel
		// when a toggle fires later, so it is set by then.
		initView();
		settingsModel = DemoHelper.getInstance().getModel();
		tv_title.setText("消息通知");
	}

	@Override
	protected void initView() {
		// The editor is taken before the listeners are attached, because setConfig writes through
		// it.
		editor=AppApplication.sp.edit();
		tv_title=(TextView) findViewById(R.id.tv_label);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		tbtn_voice=(ToggleButton) findViewById(R.id.tbtn_voice);
		tbtn_shock=(ToggleButton) findViewById(R.id.tbtn_shock);
		isOpenVoice = AppApplication.sp.getBoolean(VOICE, true);
		isOpenShock = AppApplication.sp.getBoolean(SHOCK, true);
		// Only the on state is applied here. When a flag is false, the toggle keeps whatever state
		// it starts with.
		if(isOpenVoice){
			tbtn_voice.setToggleOn();
		}
		if(isOpenShock){
			tbtn_shock.setToggleOn();
		}
		tbtn_voice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				setConfig(VOICE, on);
				settingsModel.setSettingMsgSound(on);
			}
		});
		tbtn_shock.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				setConfig(SHOCK, on);
				settingsModel.setSettingMsgVibrate(on);
			}
		});
	}
	private void setConfig(String key,boolean flag){
		editor.putBoolean(key, flag);
		// commit writes synchronously, so the choice is stored before the model is updated.
		editor.commit();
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
