/*
 * Shows a two-option dialog in which one view deletes a single message and the other deletes the
 * whole conversation. Both views send their clicks to one listener supplied by the caller. The
 * listener tells the two apart by view id, and it must dismiss the dialog itself, because no code
 * here does.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortenix.R;

/**
 * 对话框 删除单条消息，删除整个会话
 */
public class DeleteMessageDialog extends Dialog{

	private TextView tv_delete_message;
	private TextView tv_delete_conversation;
	private Context context;
	private View.OnClickListener mOnClickListener;
	
	
	public DeleteMessageDialog(Context context){
		super(context, R.style.manage_order_dialog);
		this.context = context;
	}

	public DeleteMessageDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	protected DeleteMessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_delete_message);
		initView();
	}

	private void initView() {
		tv_delete_conversation = (TextView) findViewById(R.id.tv_delete_conversation);
		tv_delete_message = (TextView) findViewById(R.id.tv_delete_message);
		tv_delete_message.setOnClickListener(mOnClickListener);
		tv_delete_conversation.setOnClickListener(mOnClickListener);
	}

	/**
	 * Call this before the dialog is first shown. initView copies the listener onto the views
	 * during onCreate, so a later call does not reach them.
	 */
	public void setOnClickListener(View.OnClickListener mOnClickListener){
		this.mOnClickListener = mOnClickListener;
	}

}
