/*
 * Binds system notifications to rows that show a formatted time, a title, an optional picture and
 * a description, and opens a notification's detail page in WebActivity when its row is tapped. The
 * ViewHolder wires the tap listener once for each inflated row. getView stores the current
 * notification's notid in the row layout's tag, and the listener reads that tag when tapped, so a
 * recycled row always opens the notification it currently shows.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.RSNotifics;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;

import java.util.List;

public class SystemNotificationAdapter extends BaseAdapter{
	public Context context;
	private List<RSNotifics.Notifics> list;
	public SystemNotificationAdapter(Context context,List<RSNotifics.Notifics> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_system_notification_item,null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		RSNotifics.Notifics notifics= list.get(position);

		// This must be set on every bind, because the click listener built in ViewHolder reads
		// this tag to build the detail URL.
		holder.layout_not_item.setTag(notifics.notid);
		String time_hm = notifics.createdAt;
		time_hm = time_hm.substring(time_hm.indexOf("-") + 1, time_hm.length());
		time_hm=time_hm.replace("-","月");
		time_hm=time_hm.replace(" ","日 ");
		holder.tv_time.setText(DateUtils.getStrTime(DateUtils.getTime(notifics.createdAt)));
		holder.tv_title.setText(notifics.not_title);
		// Without a picture, the image is hidden and a divider line is shown instead. Both
		// visibilities are set on each bind so a recycled row does not keep the other state.
		if(TextUtils.isEmpty(notifics.not_pics)){
			holder.iv_pics.setVisibility(View.GONE);
			holder.view_line.setVisibility(View.VISIBLE);
		}else{
			holder.view_line.setVisibility(View.GONE);
			holder.iv_pics.setVisibility(View.VISIBLE);
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(notifics.not_pics,holder.iv_pics, R.mipmap.ic_account_logo);
		}

		holder.tv_desc.setText(notifics.not_desc);

		return convertView;
	}


	/**
	 * A non-static inner class, so its listener can use the adapter's context.
	 */
	public class ViewHolder {
		public ImageView iv_pics;
		public TextView tv_title,tv_time;
		public TextView tv_desc;
		public LinearLayout layout_not_item;
		public View view_line;
		public ViewHolder(View view){
				layout_not_item=(LinearLayout) view.findViewById(R.id.layout_not_item);
				layout_not_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The URL is the configured sysdetail address with the row's notid
						// appended as the notid query parameter.
						Intent intent = WebActivity.WebIntent(context,
								MyUtils.getString(R.string.text_517), AppApplication.configModel.data.sysdetail+"?notid="+layout_not_item.getTag().toString(), 0);
						// setFlags replaces any flags already on the intent; NEW_TASK lets
						// startActivity work when context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				// The time label is the view with id tv_speaker.
				tv_time = (TextView) view.findViewById(R.id.tv_speaker);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				view_line=view.findViewById(R.id.view_line);
				iv_pics = (ImageView)view.findViewById(R.id.iv_pics);
				tv_desc = (TextView) view.findViewById(R.id.tv_desc);

		}
	}
}
