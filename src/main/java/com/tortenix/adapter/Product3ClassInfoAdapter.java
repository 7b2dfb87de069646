/*
 * Fills a list of three-line rows from the subrelateds of one GoodsReLates entry, which
 * ProductClassInfoAdapter uses for rows whose related_type is 3. Each row shows related_title,
 * related_subtitle and related_content. Row views are reused through a ViewHoder stored as their
 * tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.Product3Model;

public class Product3ClassInfoAdapter extends BaseAdapter {
    private Product3Model.GoodsReLates goodsrelates;
    private Context mContext;

    public Product3ClassInfoAdapter(Product3Model.GoodsReLates goodsrelates, Context context) {
        this.mContext = context;
        this.goodsrelates = goodsrelates;
    }


    @Override
    public int getCount() {
        return goodsrelates.subrelateds.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsrelates.subrelateds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHoder viewHoder = null;
        // A fresh row inflates the layout and caches its three TextViews once. A recycled row gets
        // them back from the tag, so findViewById is not repeated on every bind.
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_3_list_item, null);
            viewHoder.tv_zhuti = (TextView) view.findViewById(R.id.tv_zhuti);
            viewHoder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHoder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        // All three fields are overwritten on every bind, so a recycled row shows only the current
        // item's text.
        viewHoder.tv_zhuti.setText(goodsrelates.subrelateds.get(i).related_title);
        viewHoder.tv_title.setText(goodsrelates.subrelateds.get(i).related_subtitle);
        viewHoder.tv_content.setText(goodsrelates.subrelateds.get(i).related_content);
        return view;
    }

    class ViewHoder {
        TextView tv_zhuti, tv_title, tv_content;
    }
}
