/*
 * Uses the same row layout and type-selected ClassListState lists as ClassAllListAdapter, but has
 * no label line and places text differently. Type 0 rows put a prefixed start time in tv_starttime
 * and show the indicator for report 3 or 4. Types 1 and 2 show the summary in tv_starttime and the
 * start time in tv_time. Each branch hides iv_live_state before deciding, because there is no
 * shared reset and rows are recycled through the view tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.ClassListState;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.RoundImageView;

/**
 * getCount, getItem and getView read all, unstart or end by type.
 */
public class ClassFinishAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;
	private ClassListState classListState;
	private int type;

	public ClassFinishAdapter(Context mContext, ClassListState classListState, int type) {
		this.mContext = mContext;
		this.classListState = classListState;
		this.type = type; // 0.全部、1.未开始、2.结束
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return classListState.list(type).size();
	}

	@Override
	public Object getItem(int i) {
		return classListState.list(type).get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHodler p = null;
		if (view == null) {
			p = new ViewHodler();
			view = inflater.inflate(R.layout.layout_allclass_list_item, null);
			p.tv_title = (TextView) view.findViewById(R.id.tv_title);
			p.tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
			p.iv_teacherimg = (RoundImageView) view.findViewById(R.id.iv_classimg);
			p.iv_live_state = (ImageView) view.findViewById(R.id.iv_live_state);
			p.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(p);
		} else {
			p = (ViewHodler) view.getTag();
		}
		// type is fixed per adapter, so every row in one list takes the same branch; a type
		// outside 0 to 2 binds nothing and returns the row as it was inflated or recycled.
		switch (type) {
			case 0:
				p.iv_live_state.setVisibility(View.GONE);
				if (classListState.all.get(i).isCourseware.equals("1")){

				}
				// Parses report as an int: 3 and 4 show the indicator, 0 and 1 hide it, and 2 or
				// other numbers keep the hidden state set at the start of the branch. A
				// non-numeric or null report throws NumberFormatException.
				switch (Integer.parseInt(classListState.all.get(i).report)){
					case 0:
						p.iv_live_state.setVisibility(View.GONE);
						break;
					case 1:
						p.iv_live_state.setVisibility(View.GONE);
						break;
					case 2:
						break;
					case 3:
						p.iv_live_state.setVisibility(View.VISIBLE);
						break;
					case 4:
						p.iv_live_state.setVisibility(View.VISIBLE);
						break;
				}
				// The start time is built in two steps: getTime converts class_start and
				// getStrTime formats it. The result follows a fixed prefix in tv_starttime, and
				// tv_time is not written for these rows.
				String allSeconds = DateUtils.getTime(classListState.all.get(i).class_start);
				String allStartTime = DateUtils.getStrTime(allSeconds);
				p.tv_title.setText(classListState.all.get(i).class_name);
				p.tv_starttime.setText("开播：" +allStartTime);
				ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.all.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

				break;

					case 1:
						p.iv_live_state.setVisibility(View.GONE);
						if (classListState.unstart.get(i).isCourseware.equals("1")){

						}
						// Only report "0" or "1" enters the switch, and both keep the indicator
						// hidden; a null report throws NullPointerException here.
						if (classListState.unstart.get(i).report.equals("1")||classListState.unstart.get(i).report.equals("0")){
							switch (classListState.unstart.get(i).report){

								case "0":
									p.iv_live_state.setVisibility(View.GONE);

									break;
								case "1":
									p.iv_live_state.setVisibility(View.GONE);
									if (classListState.unstart.get(i).isReference.equals("1")){

									}
									if (classListState.unstart.get(i).isCourseware.equals(1)){

									}
									break;
								case "3":

									if (classListState.unstart.get(i).isCourseware.equals("1")){

									}
									p.iv_live_state.setVisibility(View.VISIBLE);
									break;
								case "4":
									if (classListState.unstart.get(i).isReference.equals("1")){

									}
									if (classListState.unstart.get(i).isCourseware.equals("1")){

									}
									p.iv_live_state.setVisibility(View.VISIBLE);
									break;
							}

						}


						String unstartSeconds = DateUtils.getTime(classListState.unstart.get(i).class_start);
						// Unstarted and ended rows are formatted with getStrTime2, whereas
						// ClassAllListAdapter uses getStrTime for them.
						String unstartStartTime = DateUtils.getStrTime2(unstartSeconds);
						p.tv_title.setText(classListState.unstart.get(i).class_name);
						p.tv_starttime.setText(classListState.unstart.get(i).class_summary);
						p.tv_time.setText(unstartStartTime);
						ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.unstart.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

						break;

					case 2:
						p.iv_live_state.setVisibility(View.GONE);
						// The indicator appears only when report is exactly "4", after the reset
						// on the line above.
						if (classListState.end.get(i).report.equals("4")){
							p.iv_live_state.setVisibility(View.VISIBLE);
						}
						String endSeconds = DateUtils.getTime(classListState.end.get(i).class_start);
						String endStartTime = DateUtils.getStrTime2(endSeconds);
						p.tv_title.setText(classListState.end.get(i).class_name);
						p.tv_starttime.setText(classListState.end.get(i).class_summary);
						p.tv_time.setText(endStartTime);
						ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.end.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

						break;


		}
		return view;
	}

	class ViewHodler {
		TextView tv_title;
		TextView tv_starttime;
		ImageView iv_live_state;
		RoundImageView iv_teacherimg;
		TextView tv_time;
	}

}
