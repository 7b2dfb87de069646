/*
 * Shows a list of VoteMe.VoteMeInfo entries as rows with a round avatar and a member name, reusing
 * each row's views through a ViewHolder kept in its tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.VoteMe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import java.util.List;

public class VoteMeAllAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; its size and entries are read on every call, so it must not be null.
     */
    private List<VoteMe.VoteMeInfo> voteMeList;
    public VoteMeAllAdapter(Context context, List<VoteMe.VoteMeInfo> voteMeList) {
        this.mContext = context;
        this.voteMeList = voteMeList;
    }

    @Override
    public int getCount() {
        return voteMeList.size();
    }

    @Override
    public Object getItem(int i) {
        return voteMeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHoder holder = null;
        if (view==null){
            holder = new ViewHoder();
            // Inflating with a null parent leaves the row without layout params from its XML root,
            // and the list applies its defaults.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_voteall_item,null);
            holder.civ_icon = (CircleImageView) view.findViewById(R.id.civ_icon);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            view.setTag(holder);
        }else{
            holder = (ViewHoder) view.getTag();
        }
        holder.tv_user_name.setText(voteMeList.get(i).m_name);
        // The avatar URL m_pics loads into the round image view, with the account placeholder
        // resource as a fallback.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(voteMeList.get(i).m_pics, holder.civ_icon, R.mipmap.ic_accountyuan);

        return view;
    }

    class ViewHoder{
        CircleImageView civ_icon;
        TextView tv_user_name;
    }

}
