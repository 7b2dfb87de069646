/*
 * Turns a list of group members into contact rows, split into sections by each member's
 * `user_firstabv`. A row shows a letter header when its abbreviation differs from the row above,
 * and shows a bottom block when the row below starts a new section or when it is the last row. Row
 * views are recycled through a `ViewHolder` kept in the view tag. Each holder hides its call
 * button as soon as it is built.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.RSGroupUserByGood;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import java.util.List;

/**
 * 学员通讯录的适配器
 */

public class ClassStudentsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list reference rather than a copy, so the row count and
     * content follow whatever that list holds at redraw time.
     */
    private List<RSGroupUserByGood.GroupUserByGood> list;

    public ClassStudentsAdapter(Context context, List<RSGroupUserByGood.GroupUserByGood> list) {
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

        ViewHolder viewHolder;

        // A null `convertView` means no recycled row is available, so the layout is inflated and
        // its child views are looked up once and cached in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_item, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RSGroupUserByGood.GroupUserByGood userInfo = list.get(position);

        // The first row always opens a section, so it gets the header and top block and no split
        // line.
        if (position == 0) {
            viewHolder.view_top.setVisibility(View.VISIBLE);
            viewHolder.tv_friends_first_letter.setText(userInfo.user_firstabv);
            viewHolder.v_split_line.setVisibility(View.GONE);
            viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);

        } else {

            // A header appears only when the previous abbreviation is non-empty and differs, e.g.
            // previous "A" and current "B" shows "B". A previous value that is empty or null, or
            // that equals the current one, falls to the else branch and hides the header.
            if (!TextUtils.isEmpty(list.get(position - 1).user_firstabv) && !list.get(position - 1).user_firstabv.equals(userInfo.user_firstabv)) {
                viewHolder.tv_friends_first_letter.setText(userInfo.user_firstabv);
                viewHolder.v_split_line.setVisibility(View.GONE);
                viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                viewHolder.view_top.setVisibility(View.VISIBLE);
            } else {
                // All three views are set in both branches because a recycled row may still carry
                // the visibility left by a different position.
                viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.v_split_line.setVisibility(View.VISIBLE);
            }
        }

        // The last row (position equal to size minus 1) always shows the bottom block, which also
        // keeps the `position + 1` lookup below in range.
        if (position >= list.size() - 1) {

            viewHolder.view_bottom.setVisibility(View.VISIBLE);
        } else {

            // The bottom block hides when the next abbreviation is empty or the same as this one,
            // e.g. this "A" and next "A" hides it, while next "B" shows it.
            if (TextUtils.isEmpty(list.get(position + 1).user_firstabv) || list.get(position + 1).user_firstabv.equals(userInfo.user_firstabv)) {
                viewHolder.view_bottom.setVisibility(View.GONE);
            } else {
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            }
        }

        // The member picture loads from `user_pics`, with the round account icon as the fallback
        // resource.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(userInfo.user_pics, viewHolder.civ_user_icon, R.mipmap.ic_accountyuan);

        viewHolder.tv_user_name.setText(userInfo.user_name);
        viewHolder.tv_user_position.setText(userInfo.user_position);
        viewHolder.tv_user_company.setText(userInfo.user_company);

        return convertView;
    }

    class ViewHolder {
        public View view_top;
        public View view_bottom;
        public TextView tv_friends_first_letter;
        public View v_split_line;
        public CircleImageView civ_user_icon;
        public TextView tv_user_name;
        public TextView tv_user_position;
        public TextView tv_user_company;
        public ImageView iv_call_friend;

        public ViewHolder(View view) {

            view_top = view.findViewById(R.id.view_top);
            view_bottom = view.findViewById(R.id.view_bottom);
            tv_friends_first_letter = (TextView) view.findViewById(R.id.tv_friends_first_letter);
            v_split_line = view.findViewById(R.id.v_split_line);
            civ_user_icon = (CircleImageView) view.findViewById(R.id.civ_user_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_user_position = (TextView) view.findViewById(R.id.tv_user_position);
            tv_user_company = (TextView) view.findViewById(R.id.tv_user_company);
            iv_call_friend = (ImageView) view.findViewById(R.id.iv_call_friend);

            // The listener dials the number read from the button's tag, and
            // `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` run when `context` is not an Activity.
            iv_call_friend.setVisibility(View.GONE);

            iv_call_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + iv_call_friend.getTag().toString()));
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneIntent);
                }
            });
        }
    }
}
