/*
 * Builds grid cells for the gv_shizi grid that ProductClassInfoAdapter shows for related_type 2,
 * one cell per subrelated item of the given GoodsReLates entry. A cell shows related_imgurl in a
 * CircleImageView, related_title as the name and related_content as the description. Cells are
 * reused, and their three views are cached in a ViewHoder set as the tag.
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
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

public class Product3TechersAdapter extends BaseAdapter {
    Product3Model.GoodsReLates goodsrelates;
    Context mContext;

    public Product3TechersAdapter(Product3Model.GoodsReLates goodsrelates, Context mContext) {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder = null;
        // Only a newly inflated cell resolves its views. Recycled cells take the holder from the
        // tag, so the layout ids and the holder fields must stay in step.
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_2_graideview_item, null);
            viewHoder.cv_techerimg = (CircleImageView) view.findViewById(R.id.cv_techerimg);
            viewHoder.tv_techername = (TextView) view.findViewById(R.id.tv_techername);
            viewHoder.tv_techerinfo = (TextView) view.findViewById(R.id.tv_techerinfo);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        // The image load runs on each bind with R.mipmap.ic_accountyuan passed alongside the URL,
        // so a reused cell switches to the current item's picture.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(goodsrelates.subrelateds.get(i).related_imgurl, viewHoder.cv_techerimg, R.mipmap.ic_accountyuan);
        viewHoder.tv_techername.setText(goodsrelates.subrelateds.get(i).related_title);
        viewHoder.tv_techerinfo.setText(goodsrelates.subrelateds.get(i).related_content);
        return view;
    }

    class ViewHoder {
        CircleImageView cv_techerimg;
        TextView tv_techername, tv_techerinfo;


    }
}
