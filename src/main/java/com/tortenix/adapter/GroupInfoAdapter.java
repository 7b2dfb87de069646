/*
 * Grid adapter over a group's member list that shows at most the first six members, each as an
 * avatar and a name.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.RSGroupUser;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import java.util.List;

/**
 * 群信息页的成员预览：最多显示前6个成员的头像和姓名
 */
public class GroupInfoAdapter extends BaseAdapter {
    private static final int MAX_SHOWN = 6;
    private Context context;
    private List<RSGroupUser.GroupUser> list;

    public GroupInfoAdapter(Context context, List<RSGroupUser.GroupUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Caps the item count without trimming the list: with 10 members getCount returns 6, with
        // 4 it returns 4.
        return Math.min(list.size(), MAX_SHOWN);
    }

    @Override
    public Object getItem(int position) {
        // Not capped here, but the widget asks only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused; the child views are looked up again on every call, and both
        // image and name are overwritten, so nothing from an earlier member remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_info_item, parent, false);
        }
        RSGroupUser.GroupUser user = list.get(position);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(user.user_pics,
                (CircleImageView) convertView.findViewById(R.id.civ_user_icon), R.mipmap.ic_accountyuan);
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(user.user_name);
        return convertView;
    }
}
