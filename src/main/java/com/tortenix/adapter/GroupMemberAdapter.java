/*
 * Shows group members as an alphabetical list split into sections by each member's user_firstabv
 * value. Each row has an avatar, name, position and company, with optional highlighting of a
 * search term. getView decides section headers and edges by comparing a row's letter with its
 * neighbours, so the list is expected to be sorted with equal letters together. The search term
 * sits in a field read during binding, and each row carries its member's phone number as a tag for
 * a dial button.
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
import com.tortenix.model.RSGroupUser;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Null or empty means no highlighting; it is read only inside getView.
     */
    private String searchText;

    private Context context;
    private List<RSGroupUser.GroupUser> list;

    public GroupMemberAdapter(Context context, List<RSGroupUser.GroupUser> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Changes only what the next getView draws. Rows already on screen update after the caller
     * requests a redraw, for example with notifyDataSetChanged.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_member_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RSGroupUser.GroupUser groupUserInfo = list.get(position);

        // The first row always opens a section, so it shows its letter header and top edge and
        // drops the divider.
        if (position == 0) {
            viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
            viewHolder.view_top.setVisibility(View.VISIBLE);
            viewHolder.tv_friends_first_letter.setText(groupUserInfo.user_firstabv);
            viewHolder.v_split_line.setVisibility(View.GONE);
        } else {
            // A new section starts when the previous row's letter differs from this row's, as the
            // previous row's bottom edge does below.
            if (!TextUtils.equals(list.get(position - 1).user_firstabv, groupUserInfo.user_firstabv)) {
                viewHolder.tv_friends_first_letter.setText(groupUserInfo.user_firstabv);
                viewHolder.v_split_line.setVisibility(View.GONE);
                viewHolder.tv_friends_first_letter.setVisibility(View.VISIBLE);
                viewHolder.view_top.setVisibility(View.VISIBLE);
            } else  { //跟上面条目的首字母--相同
                viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.v_split_line.setVisibility(View.VISIBLE);
            }
        }

        // A row closes its section, showing the bottom edge, when it is the last row or the next
        // row's letter differs. For letters A, A, B: row 0 has header A and no bottom edge. Row 1
        // has no header but has a divider and a bottom edge. Row 2 has header B and a bottom edge.
        if (position >= list.size() - 1) {
            viewHolder.view_bottom.setVisibility(View.VISIBLE);
        } else if (!groupUserInfo.user_firstabv.equals(list.get(position + 1).user_firstabv)) {
            viewHolder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_bottom.setVisibility(View.GONE);
        }

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(groupUserInfo.user_pics, viewHolder.civ_user_icon, R.mipmap.ic_accountyuan);
        // With a search term, each of the three fields goes through MyUtils.textHighlight with
        // that term instead of a plain setText.
        if (!TextUtils.isEmpty(searchText)) {
            MyUtils.textHighlight(groupUserInfo.user_name, searchText, viewHolder.tv_user_name);
            MyUtils.textHighlight(groupUserInfo.user_position, searchText, viewHolder.tv_user_position);
            MyUtils.textHighlight(groupUserInfo.user_company, searchText, viewHolder.tv_user_company);
        } else {
            viewHolder.tv_user_name.setText(groupUserInfo.user_name);
            viewHolder.tv_user_position.setText(groupUserInfo.user_position);
            viewHolder.tv_user_company.setText(groupUserInfo.user_company);
        }
        // The phone number rides on the button's tag. The click listener, created once per holder,
        // therefore reads the number of whichever member the row currently shows.
        viewHolder.iv_call_friend.setTag(groupUserInfo.user_phone);


        return convertView;
    }


    public class ViewHolder {
        public TextView tv_friends_first_letter;
        public View view_top;
        public View v_split_line;
        public View view_bottom;
        public CircleImageView civ_user_icon;
        public TextView tv_user_name;
        public TextView tv_user_position;
        public TextView tv_user_company;
        public ImageView iv_call_friend;

        public ViewHolder(View view) {
            tv_friends_first_letter = (TextView) view.findViewById(R.id.tv_friends_first_letter);
            view_top = view.findViewById(R.id.view_top);
            v_split_line = view.findViewById(R.id.v_split_line);
            view_bottom = view.findViewById(R.id.view_bottom);
            civ_user_icon = (CircleImageView) view.findViewById(R.id.civ_user_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_user_position = (TextView) view.findViewById(R.id.tv_user_position);
            tv_user_company = (TextView) view.findViewById(R.id.tv_user_company);
            iv_call_friend = (ImageView) view.findViewById(R.id.iv_call_friend);
            // The dial button starts hidden; getView only refreshes its tag.
            iv_call_friend.setVisibility(View.GONE);
            iv_call_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer prefilled instead of placing the call. NEW_TASK
                    // lets a Context that is not an Activity start it.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + iv_call_friend.getTag().toString()));
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneIntent);
                }
            });
        }

    }
}
