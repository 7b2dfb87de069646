/*
 * Shows a message with a single button whose label and callback come from the constructor.
 * onCreate fills in the layout and sets whether the dialog can be cancelled. A press on the button
 * calls OnOneButtonClick and then dismisses the dialog.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortenix.R;

public class OneButtonDialog extends Dialog implements View.OnClickListener{
	
	private String message;
	private String btn_text;
	private TextView dialog_message;
	private Button btn; 
	private OnOneButtonClick listener;
	private boolean isCancle;
	private Context context;
	
	public OneButtonDialog(Context context, String message, String btn_text, OnOneButtonClick listener, boolean isCancle) {
		super(context);
		this.message = message;
		this.btn_text = btn_text;
		this.listener = listener;
		this.isCancle = isCancle;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_one_btn_dialog);
		
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		dialog_message.setText(message);
		btn = (Button) findViewById(R.id.btn);
		btn.setText(btn_text);
		btn.setOnClickListener(this);
		setCancelable(isCancle);
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens only inside this check. With a null listener the button does nothing,
		// and the dialog stays open unless isCancle lets it be cancelled.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.btn:
				listener.btn_click();
				dismiss();
				break;

			default:
				break;
			}
		}
	}
	
	public static interface OnOneButtonClick{
		public void btn_click();
	}
	
}
