/*
 * Binds RSGroupChat.GroupChat entries to rows of layout_group_item, showing each chat's image and
 * name. It uses the same row layout and the same position-based edge rules as GroupAdapter, so
 * both lists draw as a framed block. Only the label differs: it carries no member count.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.RSGroupChat;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

    private Context context;
    private List<RSGroupChat.GroupChat> list;

    public GroupChatAdapter(Context context, List<RSGroupChat.GroupChat> list) {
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
        // A null convertView means a new row, which is inflated and given its holder as the tag.
        // Otherwise the holder stored there is reused, so findViewById runs once per row view.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RSGroupChat.GroupChat group = list.get(position);
        // Group chats are not sectioned by letter, so the header in the row layout is always
        // hidden.
        viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
        // Every path sets the top edge, divider and bottom edge, so recycled rows never keep a
        // stale edge. Row 0 gets the top edge and no divider, the last row gets the bottom edge,
        // and middle rows get only the divider. A one-item list is both first and last, so it gets
        // top and bottom edges with no divider.
        if (position== 0){
            viewHolder.view_top.setVisibility(View.VISIBLE);
            viewHolder.v_split_line.setVisibility(View.GONE);
            if (position== list.size()-1){
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            }else {
                viewHolder.view_bottom.setVisibility(View.GONE);
            }
        }else {
            if (position== list.size()-1){
                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.v_split_line.setVisibility(View.VISIBLE);
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            }else {
                viewHolder.view_top.setVisibility(View.GONE);
                viewHolder.v_split_line.setVisibility(View.VISIBLE);
                viewHolder.view_bottom.setVisibility(View.GONE);
            }
        }
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(group.group_imgurl, viewHolder.civ_icon, R.mipmap.ic_accountyuan);
        // The label is the chat name alone, without a member count.
        viewHolder.tv_user_name.setText(group.group_name);
        return convertView;
    }

    class ViewHolder {
        public TextView tv_friends_first_letter;
        public View view_top;
        public View v_split_line;
        public View view_bottom;
        public CircleImageView civ_icon;
        public TextView tv_user_name;

        public ViewHolder(View view) {
            view_top = view.findViewById(R.id.view_top);
            v_split_line = view.findViewById(R.id.v_split_line);
            tv_friends_first_letter = (TextView) view.findViewById(R.id.tv_friends_first_letter);
            civ_icon = (CircleImageView) view.findViewById(R.id.civ_icon);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            view_bottom = view.findViewById(R.id.view_bottom);
        }
    }
}
