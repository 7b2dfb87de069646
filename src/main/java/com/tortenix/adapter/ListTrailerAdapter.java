/*
 * Binds a list of PlacesRecommend entries to rows inflated from layout_listtrailer_item. Each row
 * loads the entry's pi_img into its image, and the fixed title text appears only above the first
 * row. Rows are recycled through a ViewHoder stored in the row's tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.model.HomeModel;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.HelveticaNeueTextView;

import java.util.List;

/**
 *
 * 产品预告的 adapter
 */
public class ListTrailerAdapter extends BaseAdapter{


    /**
     * Read on every getCount, getItem and getView call, so changes to this list show only after
     * the owner notifies the adapter.
     */
    List<HomeModel.PlacesRecommend> placesRecommend;
    Context mContext;

    public ListTrailerAdapter(List<HomeModel.PlacesRecommend> placesRecommend,
                              Context mContext) {
        this.placesRecommend = placesRecommend;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return placesRecommend.size();
    }

    @Override
    public Object getItem(int position) {
        return placesRecommend.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder;

        if (convertView==null){

            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_listtrailer_item,null);

            viewHoder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            viewHoder.tv_title = (HelveticaNeueTextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(viewHoder);

        }else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        // Reset to hidden on every bind because a recycled view may come from row 0; without this
        // the title would reappear on later rows.
        viewHoder.tv_title.setVisibility(View.GONE);

        if (position==0){
            viewHoder.tv_title.setVisibility(View.VISIBLE);
        }

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(placesRecommend.get(position).pi_img,viewHoder.iv_img, R.mipmap.ic_account_logo);

        viewHoder.tv_title.setText("课程预告");

        return convertView;
    }

    /**
     * Caches the two looked-up child views so findViewById runs only once per inflated row.
     */
    class ViewHoder{
        ImageView iv_img;

        HelveticaNeueTextView tv_title;

    }
}
