/*
 * Shows each `tag_content` from `UserTagModel.list` as one text label, with the row count
 * following that list's size. Row views are inflated once and reused through a holder stored in
 * the view tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.UserTagModel;

/**
 * 企业信息界面展示的标签
 */

public class EnterpriseInfomationAdapter extends BaseAdapter {

    private Context context;
    private UserTagModel userTagModel;
    private LayoutInflater inflater;

    public EnterpriseInfomationAdapter(Context context, UserTagModel userTagModel) {
        this.context = context;
        this.userTagModel = userTagModel;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is the current size of the model's list, so an empty list yields no labels.
        return userTagModel.list.size();
    }

    @Override
    public Object getItem(int position) {
        return userTagModel.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            // The item layout is inflated without a parent, and only its label view is cached in
            // the holder.
            convertView = inflater.inflate(R.layout.layout_enterpriseinfomationgradeview_item, null);
            viewHoder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // Each bind overwrites the label text, so recycled views never show a stale tag.
        viewHoder.tv_label.setText(userTagModel.list.get(position).tag_content);
        return convertView;
    }

    class ViewHoder {
        private TextView tv_label;
    }
}
