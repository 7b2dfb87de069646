/*
 * Shows a message with up to two buttons, all taken from the full constructor. onCreate inflates
 * the layout, and initView then fills in the text, hides any button whose label is blank and sets
 * whether a touch outside the dialog cancels it. A click dismisses the dialog first and only then
 * passes the clicked view to the listener, which can tell the two buttons apart by id.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortenix.R;

public class ReminderDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView messageText;
	private Context context;
	private String message;
	private String sureString;
	private String cancelString;
	private boolean isCanCancle;
	private OnReminderClickListener mListener;
	private Button bt_ok;
	private Button bt_cancle;

	public ReminderDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ReminderDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ReminderDialog(Context context, String message, String sureContent,
			String cancelContent, boolean isCanCancle,
			OnReminderClickListener mListener) {
		// Only this constructor sets the message, labels and listener; the other two leave them
		// null, so both buttons end up hidden.
		super(context, R.style.manage_order_dialog);
		this.context = context;
		this.mListener = mListener;
		this.message = message;
		this.sureString = sureContent;
		this.cancelString = cancelContent;
		this.isCanCancle = isCanCancle;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_dialog);
		initView();
	}

	private void initView() {
		messageText = (TextView) findViewById(R.id.dialog_message);
		bt_ok = (Button) findViewById(R.id.dialog_ok);
		bt_cancle = (Button) findViewById(R.id.dialog_cancle);
		messageText.setText(message);
		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
		// 隐藏无值按钮
		if (sureString == null || TextUtils.isEmpty(sureString.trim())) {
			bt_ok.setVisibility(View.GONE);
			// The divider view goes away when either button is hidden, so a single blank label is
			// enough to remove it.
			findViewById(R.id.view).setVisibility(View.GONE);
		} else {
			bt_ok.setText(sureString + "");
		}
		if (cancelString == null || TextUtils.isEmpty(cancelString.trim())) {
			bt_cancle.setVisibility(View.GONE);
			findViewById(R.id.view).setVisibility(View.GONE);
		} else {
			bt_cancle.setText(cancelString + "");
		}
		setCanceledOnTouchOutside(isCanCancle);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Every clicked view dismisses the dialog, but only the two buttons reach the listener;
		// with a null listener the click just closes it.
		if (v.getId() == R.id.dialog_ok || v.getId() == R.id.dialog_cancle) {
			if (mListener != null) {
				mListener.onReminderClick(v);
			}
		}
	}

	/**
	 * 当选择按钮时调用接口
	 */
	public interface OnReminderClickListener {
		public void onReminderClick(View view);
	}

}
