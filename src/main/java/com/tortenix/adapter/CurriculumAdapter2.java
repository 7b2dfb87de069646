/*
 * Drives an expandable list where each group is an entry of `myClassModel.list` and its children
 * are that entry's `Classes`. A group row shows the name, summary and image, a "more" marker when
 * `goods_ismore` is 1, and the new-class banner only on the first group. Tapping a group's "all"
 * area opens `ClassAllActivity` with the goods id, group position and image when `MyUtils.isConn`
 * passes, or shows a network dialog otherwise. A child row shows the class image, name, start time
 * and summary, plus a translucent overlay for report "2" or "3".
 */
package com.tortenix.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ClassAllActivity;
import com.tortenix.model.MyClassModel;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.RoundImageView;

public class CurriculumAdapter2 extends BaseExpandableListAdapter {

    //item数据model
    private MyClassModel myClassModel;
    private Context context;
    private LayoutInflater layoutInflater;

    public CurriculumAdapter2(MyClassModel myClassModel, Context context) {
        this.myClassModel = myClassModel;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return myClassModel.list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return myClassModel.list.get(groupPosition).Classes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object handed out is the group's `Classes` list, not the `list` entry itself.
        return myClassModel.list.get(groupPosition).Classes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return myClassModel.list.get(groupPosition).Classes.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position, so children at the same index in different groups get
        // equal ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come straight from positions, so they stay stable only while the order of
        // `myClassModel.list` and each `Classes` list is unchanged.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHoderGroup viewHoderGroup;
        if (convertView == null) {
            viewHoderGroup = new ViewHoderGroup();
            // The group holder caches the child views of the inflated layout in the tag, so later
            // binds skip `findViewById`.
            convertView = layoutInflater.inflate(R.layout.layout_curricum_list_item, null);
            viewHoderGroup.iv_goodsPic = (ImageView) convertView.findViewById(R.id.iv_goodsPic);
            viewHoderGroup.iv_goodsPic_end = (ImageView) convertView.findViewById(R.id.iv_goodsPic_end);
            viewHoderGroup.tv_goodsName = (TextView) convertView.findViewById(R.id.tv_question_title);
            viewHoderGroup.tv_speaker = (TextView) convertView.findViewById(R.id.tv_speaker);
            viewHoderGroup.tv_classperiod = (TextView) convertView.findViewById(R.id.tv_classperiod);
            viewHoderGroup.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            viewHoderGroup.tv_goodsstaus = (TextView) convertView.findViewById(R.id.tv_goodsstaus);
            viewHoderGroup.ly_status = (LinearLayout) convertView.findViewById(R.id.ly_status);
            viewHoderGroup.ly_newclass = (LinearLayout) convertView.findViewById(R.id.ly_newclass);
            viewHoderGroup.ly_all = (LinearLayout) convertView.findViewById(R.id.ly_all);
            viewHoderGroup.tv_allclass = (TextView) convertView.findViewById(R.id.tv_allclass);
            convertView.setTag(viewHoderGroup);
        } else {
            viewHoderGroup = (ViewHoderGroup) convertView.getTag();
        }

        // The banner is reset to `INVISIBLE`, which keeps its space, on every bind. Without the
        // reset, a recycled first-group view would keep the banner visible at other positions.
        viewHoderGroup.ly_newclass.setVisibility(View.INVISIBLE);
        //如果是第一组数据
        if (groupPosition == 0) {
            viewHoderGroup.ly_newclass.setVisibility(View.VISIBLE);
        }
        //goods_ismore 如果是1表示有更多的课程 反之没有更多
        if (myClassModel.list.get(groupPosition).goods_ismore == 1) {
            viewHoderGroup.iv_goodsPic_end.setVisibility(View.VISIBLE);
        } else {
            viewHoderGroup.iv_goodsPic_end.setVisibility(View.GONE);
        }

        Log.i("CurriculumAdapter", "groupPosition = " + groupPosition + "  ----  goodsname" + myClassModel.list.get(groupPosition).goods_name);

        viewHoderGroup.tv_goodsName.setText(myClassModel.list.get(groupPosition).goods_name);
        String time = DateUtils.getTime(myClassModel.list.get(groupPosition).goods_start);
        DateUtils.getStrTime(time);
        viewHoderGroup.tv_speaker.setText(myClassModel.list.get(groupPosition).goods_summary);
        // The period label is a fixed string and is not read from the model.
        viewHoderGroup.tv_classperiod.setText("课时：40课时");

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(myClassModel.list.get(groupPosition).goods_img, viewHoderGroup.iv_goodsPic, R.mipmap.ic_account_logo_small);
        // A new listener is attached on each bind and captures the final `groupPosition`. It reads
        // the model when the tap happens, not when the row was bound.
        viewHoderGroup.ly_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyUtils.isConn(context)) {
                    Intent intent = new Intent(context, ClassAllActivity.class);
                    // `goodsid` is passed as a String extra built by concatenation, while
                    // `groupPosition` goes as an int extra.
                    String goodsid = "" + myClassModel.list.get(groupPosition).goodsid;
                    String goodspic = myClassModel.list.get(groupPosition).goods_img;
                    intent.putExtra("goodsid", goodsid);
                    intent.putExtra("groupPosition", groupPosition);
                    intent.putExtra("goodspic", goodspic);
                    context.startActivity(intent);
                } else {
                    DialogUtils.showDialogToSetWifi(context);
                }
            }
        });
        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHoderChild viewHoderChild;
        if (convertView == null) {
            viewHoderChild = new ViewHoderChild();
            convertView = layoutInflater.inflate(R.layout.layout_curricum_list_item_listagain_item, null);
            viewHoderChild.iv_classimg = (RoundImageView) convertView.findViewById(R.id.iv_classimg);
            viewHoderChild.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHoderChild.tv_class_summary = (TextView) convertView.findViewById(R.id.tv_class_summary);
            viewHoderChild.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHoderChild.rv_classimg_bg = (RelativeLayout) convertView.findViewById(R.id.rv_classimg_bg);
            convertView.setTag(viewHoderChild);
        } else {
            viewHoderChild = (ViewHoderChild) convertView.getTag();
        }

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(myClassModel.list.get(groupPosition).Classes.get(childPosition).class_img, viewHoderChild.iv_classimg, R.mipmap.ic_account_logo);
        viewHoderChild.tv_class_name.setText(myClassModel.list.get(groupPosition).Classes.get(childPosition).class_name);
        String time;
        String strTime;
        // The time text is written only when `class_start` is non-empty. Otherwise `tv_time` is
        // left as the recycled view had it.
        if (!TextUtils.isEmpty(myClassModel.list.get(groupPosition).Classes.get(childPosition).class_start)) {
            time = DateUtils.getTime(myClassModel.list.get(groupPosition).Classes.get(childPosition).class_start);
            strTime = DateUtils.getStrTime2(time);
            viewHoderChild.tv_time.setText(strTime);
        }
        viewHoderChild.tv_class_summary.setText(myClassModel.list.get(groupPosition).Classes.get(childPosition).class_summary);

        //课程状态 0:课程未报名，1:课程准备中，2:课程直播结束,3:课程直播中 4:学员选课未支付 5:学员选课过期
        viewHoderChild.rv_classimg_bg.setVisibility(View.GONE);
        // A switch on a String throws `NullPointerException` when `report` is null.
        switch (myClassModel.list.get(groupPosition).Classes.get(childPosition).report) {
            case "0":
                break;
            case "1":
                break;
            case "2":

                // The drawable alpha range is 0 to 255, so 170 makes the overlay background about
                // two-thirds opaque (170/255 ≈ 0.67).
                viewHoderChild.rv_classimg_bg.getBackground().setAlpha(170);
                viewHoderChild.rv_classimg_bg.setVisibility(View.VISIBLE);
                break;
            case "3":

                viewHoderChild.rv_classimg_bg.getBackground().setAlpha(170);
                viewHoderChild.rv_classimg_bg.setVisibility(View.VISIBLE);
                break;
            case "4":

                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }

    class ViewHoderGroup {
        ImageView iv_goodsPic, iv_goodsPic_end;
        TextView tv_goodsName, tv_speaker, tv_classperiod, tv_starttime, tv_goodsstaus, tv_allclass;
        LinearLayout ly_status, ly_newclass, ly_all;
    }

    class ViewHoderChild {
        RoundImageView iv_classimg;
        TextView tv_class_name, tv_class_summary, tv_time;
        RelativeLayout rv_classimg_bg;
    }
}
