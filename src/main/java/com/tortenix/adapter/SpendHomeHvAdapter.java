/*
 * Shows at most the first two splendid videos of the home model as image-and-text cells, reusing
 * each cell's views through a ViewHolder stored in its tag.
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
import com.tortenix.model.HomeModel;
import com.tortenix.utils.ImageLoadManager;

import java.util.List;

public class SpendHomeHvAdapter extends BaseAdapter {
    public List<HomeModel.SplendVideo > splendid;
    public Context mContext;
    public SpendHomeHvAdapter(Context mContext, List<HomeModel.SplendVideo> splendid){
        this.mContext = mContext;
        this.splendid = splendid;

    }

    @Override
    public int getCount() {
        // at most two items
        return splendid.size()<2?splendid.size():2;
    }

    @Override
    public Object getItem(int position) {
        return splendid.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder holder = null;
        if(convertView==null){
            holder = new ViewHoder();
            // A LayoutInflater lookup and inflate run only when no recycled view is passed in.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spendhomehvadapter_item,null);
            holder.iv_videoimg = (ImageView) convertView.findViewById(R.id.iv_videoimg);
            holder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            convertView.setTag(holder);
        }else{
            holder = (ViewHoder) convertView.getTag();
        }

        // The label shows the item's prd_auther field, and the image falls back to the account
        // logo resource.
        holder.tv_videoname.setText(splendid.get(position).prd_auther);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(splendid.get(position).attach_pics,holder.iv_videoimg, R.mipmap.ic_account_logo);
        return convertView;
    }

    class ViewHoder{
        ImageView iv_videoimg;
        TextView tv_videoname;
    }
}
