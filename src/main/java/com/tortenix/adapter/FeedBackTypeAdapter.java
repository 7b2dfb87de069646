/*
 * Lists feedback type strings, each with a selected or unselected icon. The choice is held in two
 * fields set from outside through `setIsSelect` and `setClickPosition`. `getView` reads both on
 * every bind, so a caller must set them and then have the list redraw for the icons to change.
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

import java.util.List;

/**
 * 意见反馈的类型展示列表
 */

public class FeedBackTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> feedback_types;
    /**
     * This defaults to 0, so with `isSelect` true and no call to `setClickPosition`, row 0 is the
     * selected one. A value outside the list's range marks no row.
     */
    private int clickPosiition;   //被点击的类型的位置
    /**
     * While false, row 0 is shown as selected regardless of `clickPosiition`.
     */
    private boolean isSelect = false;

    public FeedBackTypeAdapter(List<String> feedback_types, Context mContext) {
        this.feedback_types = feedback_types;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return feedback_types.size();
    }

    @Override
    public Object getItem(int position) {
        return feedback_types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosiition = clickPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_feedbacktype_mygrideview_item, null);
            viewHoder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            viewHoder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        // Each bind sets the icon in every branch, so recycled rows never keep an old mark. For
        // example, with `isSelect` true and position 2 set, only row 2 gets `selected`.
        if(isSelect){
            if(clickPosiition == position){
                viewHoder.iv_select.setImageResource(R.mipmap.selected);
            }else{
                viewHoder.iv_select.setImageResource(R.mipmap.not_clicked_option);
            }
        }else{
            if (position == 0){
                viewHoder.iv_select.setImageResource(R.mipmap.selected);
            }else{
                viewHoder.iv_select.setImageResource(R.mipmap.not_clicked_option);
            }
        }

        viewHoder.tv_typename.setText(feedback_types.get(position));
        return convertView;
    }

    class ViewHoder {
        TextView tv_typename;
        ImageView iv_select;
    }
}
