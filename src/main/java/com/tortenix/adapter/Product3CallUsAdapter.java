/*
 * Renders the sub-items of one GoodsReLates entry as single-line text rows for the lv_contactus
 * list that ProductClassInfoAdapter shows for related_type 7. The count, the items and the text
 * are all read directly from goodsrelates.subrelateds, so the adapter shows that list as it is
 * whenever the list view asks. Each row view is reused, and its TextView is cached in a ViewHoder
 * stored as the view's tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.Product3Model;

public class Product3CallUsAdapter extends BaseAdapter {
    Context mContext;
    Product3Model.GoodsReLates goodsrelates;

    public Product3CallUsAdapter(Context mContext, Product3Model.GoodsReLates goodsrelates) {
        this.goodsrelates = goodsrelates;
        this.mContext = mContext;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHoder viewHoder = null;
        // Only a newly inflated row looks up its TextView. A recycled row takes the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_7_listview_item, null);
            viewHoder = new ViewHoder();
            viewHoder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        TextPaint tp = viewHoder.tv_content.getPaint();
        // Position 0 is styled as a heading, at 14sp and fake-bold. Every later row is 12sp and
        // not bold.
        if (i == 0) {
            viewHoder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHoder.tv_content.setTextSize(14);
            tp.setFakeBoldText(true);
        } else {
            viewHoder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHoder.tv_content.setTextSize(12);
            tp.setFakeBoldText(false);
        }
        viewHoder.tv_content.setText(goodsrelates.subrelateds.get(i).related_title);
        return convertView;
    }

    class ViewHoder {
        TextView tv_content;
    }
}
