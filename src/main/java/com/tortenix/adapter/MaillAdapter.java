/*
 * Renders a mixed contact list: a row with a non-empty myfriend_user is a member, and any other
 * row is a group entry. Member rows get a letter section header and dividers chosen by comparing
 * user_firstabv and myfriend_type with the rows just before and after, so the list must already be
 * sorted into those sections. A group row with an empty groupid is a fixed entry with a local
 * icon; other group rows show the group's name and image. One ViewHolder per row caches every
 * child, and each bind sets the visibilities it depends on because both kinds of row share
 * recycled views.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.RSMaillInfo;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;

import java.util.List;

public class MaillAdapter extends BaseAdapter {

    private Context context;
    private List<RSMaillInfo.MaillInfo> list;

    public MaillAdapter(Context context, List<RSMaillInfo.MaillInfo> list) {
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
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Two types are declared, but BaseAdapter's default returns 0 for every position, so member
     * and group rows all draw on one recycled layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_maill_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RSMaillInfo.MaillInfo maillInfo = list.get(position);

        // view_margin is shown only by the fixed group entry below; hiding it first keeps it off
        // any other row that reuses that view.
        viewHolder.view_margin.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(maillInfo.myfriend_user)) {//成员
            viewHolder.tv_position.setVisibility(View.VISIBLE);

            if (position == 0) {//第一条信息

                viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                viewHolder.view_top.setVisibility(View.VISIBLE);
                viewHolder.view.setVisibility(View.GONE);

                // myfriend_type must be non-null here; "0" labels the first header with the user's
                // own letter, and any other value labels it "#".
                if (maillInfo.myfriend_type.equals("0")) {//用户数据
                    viewHolder.tv_friends_first_letter.setText(maillInfo.user_firstabv);
                } else {//陌生用户
                    viewHolder.tv_friends_first_letter.setText("#");
                }

            } else {
                // Type "1" rows share one "#" section. Its header is drawn only on the first such
                // row; later rows show the plain divider when the previous row is also type "1" or
                // carries the "#" letter.
                if (list.get(position).myfriend_type.equals("1")) {//陌生用户

                    if (!TextUtils.isEmpty(list.get(position - 1).myfriend_type)
                            && list.get(position - 1).myfriend_type.equals("1")) {//陌生用户

                        viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
                        viewHolder.view_top.setVisibility(View.GONE);
                        viewHolder.view.setVisibility(View.VISIBLE);

                    } else if (!TextUtils.isEmpty(list.get(position - 1).myfriend_type)
                            && list.get(position - 1).user_firstabv.equals("#")) {

                        viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
                        viewHolder.view_top.setVisibility(View.GONE);
                        viewHolder.view.setVisibility(View.VISIBLE);

                    } else {

                        viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                        viewHolder.view_top.setVisibility(View.VISIBLE);
                        viewHolder.view.setVisibility(View.GONE);

                        viewHolder.tv_friends_first_letter.setText("#");

                    }

                } else if (position > 0 && !TextUtils.isEmpty(list.get(position - 1).groupid) ||
                        position > 0 && !TextUtils.isEmpty(list.get(position - 1).user_firstabv) &&
                                !list.get(position - 1).user_firstabv.equals(maillInfo.user_firstabv)) {

                    viewHolder.tv_friends_first_letter.setText(maillInfo.user_firstabv);

                    viewHolder.view_top.setVisibility(View.VISIBLE);
                    viewHolder.view.setVisibility(View.GONE);
                    viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(list.get(position - 1).groupid)
                        || !TextUtils.isEmpty(list.get(position - 1).myfriend_user)) {//群数据/成员数据？

                    viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
                    viewHolder.view_top.setVisibility(View.GONE);
                    viewHolder.view.setVisibility(View.VISIBLE);

                } else {

                    viewHolder.tv_friends_first_letter.setText(maillInfo.user_firstabv);

                    viewHolder.view_top.setVisibility(View.VISIBLE);
                    viewHolder.view.setVisibility(View.GONE);
                    viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                }
            }

            // view_bottom marks the end of a section. Type "1" rows show it only on the last row
            // of the list; other rows hide it while the next row has the same letter, e.g. letters
            // A, A, B hide it on the first A and show it on the second.
            if (maillInfo.myfriend_type.equals("1") && position < list.size() - 1) {

                viewHolder.view_bottom.setVisibility(View.GONE);
            } else if (maillInfo.myfriend_type.equals("1") && position == list.size() - 1) {
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            } else if (position <= list.size() - 2 && list.get(position + 1).user_firstabv.equals(maillInfo.user_firstabv)) {
                viewHolder.view_bottom.setVisibility(View.GONE);
            } else if ((position <= list.size() - 2) && (maillInfo.user_firstabv.equals("#")) && (list.get(position + 1).myfriend_type.equals("1"))) {
                viewHolder.view_bottom.setVisibility(View.GONE);
            } else {
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            }

            // Both layouts are toggled on every bind since a recycled view may last have shown a
            // group.
            viewHolder.layout_user.setVisibility(View.VISIBLE);
            viewHolder.layout_group.setVisibility(View.GONE);

            ImageLoadManager.getLoaderInstace().disPlayNormalImg(maillInfo.user_pics, viewHolder.civ_user_icon, R.mipmap.ic_accountyuan);

            viewHolder.tv_user_name.setText(maillInfo.user_name);
            viewHolder.tv_position.setText(maillInfo.user_position);
            viewHolder.tv_company.setText(maillInfo.user_company);
        } else {//群组

            viewHolder.tv_position.setVisibility(View.GONE);
            viewHolder.tv_friends_first_letter.setVisibility(View.GONE);

            viewHolder.layout_group.setVisibility(View.VISIBLE);
            viewHolder.layout_user.setVisibility(View.GONE);

            // An empty groupid marks the fixed entry. It always shows its top line, margin and
            // bottom line, and uses a string resource and a local icon instead of server data.
            if (TextUtils.isEmpty(maillInfo.groupid)) {

                viewHolder.view.setVisibility(View.GONE);
                viewHolder.view_top.setVisibility(View.VISIBLE);

                viewHolder.view_margin.setVisibility(View.VISIBLE);

                viewHolder.view_bottom.setVisibility(View.VISIBLE);

                viewHolder.tv_group_name.setText(MyUtils.getString(R.string.text_577));

                viewHolder.civ_group_icon.setImageResource(R.mipmap.icon_group_chat);

            } else {

                // Only the very first list row uses the top line; other group rows use the plain
                // divider above them.
                if (position == 0) {
                    viewHolder.view.setVisibility(View.GONE);
                    viewHolder.view_top.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view.setVisibility(View.VISIBLE);
                    viewHolder.view_top.setVisibility(View.GONE);
                }

                // The bottom line closes a run of consecutive groups: it shows on the last row or
                // when the next row has no groupid, e.g. G1, G2, then a row without groupid show
                // it only under G2.
                if (position == list.size() - 1) {
                    viewHolder.view_bottom.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(list.get(position + 1).groupid)) {
                    viewHolder.view_bottom.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_bottom.setVisibility(View.GONE);
                }

                ImageLoadManager.getLoaderInstace().disPlayNormalImg(maillInfo.group_imgurl, viewHolder.civ_group_icon, R.mipmap.ic_accountyuan);

                viewHolder.tv_group_name.setText(maillInfo.group_name);
            }
        }
        return convertView;
    }

    /**
     * Looks up every child of layout_maill_item once per inflated row so getView can reuse them
     * from the tag.
     */
    public class ViewHolder {

        public View view_margin;
        public View view_top;
        public View view_bottom;
        public RelativeLayout layout_group;
        public CircleImageView civ_group_icon;
        public TextView tv_friends_first_letter;
        public TextView tv_group_name;

        public RelativeLayout layout_user;
        public CircleImageView civ_user_icon;
        public TextView tv_user_name;
        public TextView tv_position;
        public TextView tv_company;
        public View view;

        public ViewHolder(View convertView) {
            view_top = convertView.findViewById(R.id.view_top);
            view_bottom = convertView.findViewById(R.id.view_bottom);

            layout_group = (RelativeLayout) convertView.findViewById(R.id.layout_group);
            civ_group_icon = (CircleImageView) convertView.findViewById(R.id.civ_group_icon);
            tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);

            tv_friends_first_letter = (TextView) convertView.findViewById(R.id.tv_friends_first_letter);

            layout_user = (RelativeLayout) convertView.findViewById(R.id.layout_user);
            civ_user_icon = (CircleImageView) convertView.findViewById(R.id.civ_user_icon);
            tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            view = convertView.findViewById(R.id.view);

            view_margin = convertView.findViewById(R.id.view_margin);
        }
    }

}
