/*
 * Supplies grid cells for the gv_school grid that ProductClassInfoAdapter shows for related_type
 * 6, one cell per subrelated item of the given GoodsReLates entry. Each cell loads related_imgurl
 * into an image through the shared ImageLoadManager instance, dims a background image and shows
 * related_subtitle as the name. View lookups are cached in a ViewHoder kept as the cell's tag.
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
import com.tortenix.model.Product3Model;
import com.tortenix.utils.ImageLoadManager;

public class Product3SchoolAdapter extends BaseAdapter {
    private Product3Model.GoodsReLates goodsrelates;
    private Context mContext;

    public Product3SchoolAdapter(Product3Model.GoodsReLates goodsrelates, Context context) {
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
        // Only a new cell inflates the layout and resolves its three views. Recycled cells reuse
        // the holder.
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_6_gridview_item, null);
            viewHoder.iv_schoolimg = (ImageView) view.findViewById(R.id.iv_schoolimg);
            viewHoder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            viewHoder.tv_schoolname = (TextView) view.findViewById(R.id.tv_schoolname);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        // The image is requested on every bind, so a recycled cell is pointed at the current
        // item's URL. R.mipmap.ic_account_logo is passed along with the URL.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(goodsrelates.subrelateds.get(i).related_imgurl, viewHoder.iv_schoolimg, R.mipmap.ic_account_logo);
        // Drawable alpha runs from 0 to 255, so a value of 100 draws the background at about 39%
        // opacity (100 / 255).
        viewHoder.iv_bg.getBackground().setAlpha(100);
        viewHoder.tv_schoolname.setText(goodsrelates.subrelateds.get(i).related_subtitle);
        return view;
    }

    class ViewHoder {
        ImageView iv_schoolimg, iv_bg;
        TextView tv_schoolname;
    }
}
