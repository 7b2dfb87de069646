/*
 * Binds a list of RSGroup.Group entries to rows of layout_group_item, showing each group's image
 * and its name followed by its member count in parentheses. The rows are drawn as one framed
 * block: getView uses the row's position to choose which of the top edge, divider and bottom edge
 * to show. It also hides the letter header, which this list never uses.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.RSGroup;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<RSGroup.Group> list;

    public GroupAdapter(Context context, List<RSGroup.Group> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RSGroup.Group group = list.get(position);
        // Groups are not sectioned by letter, so the header that the row layout carries is hidden
        // on every bind.
        viewHolder.tv_friends_first_letter.setVisibility(View.GONE);
        // Each branch sets all three edge views, because a recycled row keeps whatever visibility
        // its last position left. For a list of three, row 0 shows only the top edge, row 1 only
        // the divider, and row 2 the divider and bottom edge. A single-row list gets top and
        // bottom edges with no divider.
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
        // With name Sales and 12 members the label reads Sales (12).
        viewHolder.tv_user_name.setText(group.group_name+" ("+group.group_numbers+")");
        return convertView;
    }

    /**
     * Caches the row's subviews once per inflated row so rebinding needs no lookups.
     */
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
