/*
 * Offers copy, delete and forward actions for one message, sends the chosen action to a
 * MessageItemLongClick callback and then closes. The flags passed to the constructor decide
 * whether copy and forward appear, while delete always appears. onCreate inflates the layout, and
 * initView applies the flags and the cancelable setting there, so they take effect when the dialog
 * is first shown.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortenix.R;

public class MessageItemDialog extends Dialog implements View.OnClickListener {

	private TextView tv_copy_message;
	private TextView tv_delete_message;
	private TextView tv_forward_message;

	private View view1, view2;

	private MessageItemLongClick listener;
	private Context context;
	private boolean cancelable;
	private boolean isShowCopy;
	private boolean isFrowardMsg;

	public MessageItemDialog(Context context, boolean cancelable,
			MessageItemLongClick listener, boolean isShowCopy, boolean isForwardMsg) {
		super(context, R.style.manage_order_dialog);
		this.context = context;
		this.cancelable = cancelable;
		this.listener = listener;
		this.isShowCopy = isShowCopy;
		this.isFrowardMsg = isForwardMsg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_item_click);

		initView();
	}

	private void initView() {
		tv_copy_message = (TextView) findViewById(R.id.tv_copy_message);
		view1 = findViewById(R.id.view1);
		if (!isShowCopy) {
			tv_copy_message.setVisibility(View.GONE);
			// The divider of a hidden option is made INVISIBLE rather than GONE, so it still takes
			// up its space in the layout. The hidden option also gets no click listener.
			view1.setVisibility(View.INVISIBLE);
		} else {
			tv_copy_message.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			tv_copy_message.setOnClickListener(this);
		}

		tv_delete_message = (TextView) findViewById(R.id.tv_delete_message);
		tv_delete_message.setOnClickListener(this);

		view2 = findViewById(R.id.view2);
		tv_forward_message = (TextView) findViewById(R.id.tv_forward_message);
		if (!isFrowardMsg) {
			tv_forward_message.setVisibility(View.GONE);
			view2.setVisibility(View.INVISIBLE);
		}else{
			tv_forward_message.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			tv_forward_message.setOnClickListener(this);
		}
		
		setCancelable(cancelable);
	}

	public void setOnClickListener(MessageItemLongClick listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			switch (v.getId()) {
			case R.id.tv_delete_message:
				listener.deleteMessage();
				break;
			case R.id.tv_copy_message:
				listener.copyMessage();
				break;
			case R.id.tv_forward_message:
				// No break follows this call, so control falls into default, which only breaks.
				// The outcome is the same as if a break were here.
				listener.forwardMessage();
				
			default:
				break;
			}
		}
		// The dialog closes on any click, even when listener is null.
		dismiss();
	}
	
	public static interface MessageItemLongClick{
		public void copyMessage();
		public void deleteMessage();
		public void forwardMessage();
	}

}
