/*
 * Shows a message with up to two buttons, confirm and cancel, and reports a press on either one to
 * an OnReminderClickListener. The six-argument constructor supplies the message, the button
 * labels, the outside-touch flag and the listener. onCreate inflates the layout, and initView
 * applies those values. A click dismisses the dialog first and then passes the clicked view to the
 * listener, which tells confirm from cancel by id.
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

public class LoginPromptDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String message;
	private String sureString;
	private String cancelString;
	private TextView messageText;
	private Button bt_ok;
	private Button bt_cancle;

	private OnReminderClickListener mListener;

	private boolean isCanCancle;

	public LoginPromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoginPromptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Only this constructor sets the strings. The other constructors leave sureString and
	 * cancelString null, and initView hides both buttons.
	 */
	public LoginPromptDialog(Context context, String message, String sureString,
			String cancelString, boolean isCanCancle,
			OnReminderClickListener listener) {
		super(context, R.style.manage_order_dialog);
		this.context = context;
		this.mListener = listener;
		this.message = message;
		this.sureString = sureString;
		this.cancelString = cancelString;
		this.isCanCancle = isCanCancle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loginpromptdialog);
		
		initView();
	}

	private void initView() {
		messageText = (TextView) findViewById(R.id.dialog_message);

		bt_ok = (Button) findViewById(R.id.dialog_ok);
		bt_cancle = (Button) findViewById(R.id.dialog_cancle);

		// A null or empty message leaves the view with whatever text the layout gives it.
		if (!TextUtils.isEmpty(message)) {
			messageText.setText(message);
		}

		bt_ok.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);

		// A null, blank or whitespace-only label hides its button together with the divider R.id.view.
		// If either button is hidden, the divider is hidden too.
		if (sureString == null || TextUtils.isEmpty(sureString.trim())) {
			bt_ok.setVisibility(View.GONE);

			findViewById(R.id.view).setVisibility(View.GONE);
		} else {
			bt_ok.setText("" + sureString);
		}

		if (cancelString == null || TextUtils.isEmpty(cancelString.trim())) {
			bt_cancle.setVisibility(View.GONE);

			findViewById(R.id.view).setVisibility(View.GONE);
		} else {
			bt_cancle.setText("" + cancelString);
		}

		// isCanCancle stays false unless the full constructor set it, so with the shorter
		// constructors a touch outside the dialog does not close it.
		setCanceledOnTouchOutside(isCanCancle);
	}

	@Override
	public void onClick(View v) {
		// The listener runs after dismissal has begun, and it fires only for the two button ids.
		dismiss();
		if (v.getId() == R.id.dialog_ok || v.getId() == R.id.dialog_cancle) {
			if (mListener != null) {
				mListener.onReminderClick(v);
			}
		}
	}
	public interface OnReminderClickListener {
		public void onReminderClick(View v);
	}
}
