/*
 * Lists the classes in classInfoModel.data.Classes, one row per class with its name, summary,
 * start time and image. The LayoutInflater is obtained once in the constructor and reused for
 * every new row. Rows are recycled through a ViewHoder held in their tag.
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
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;

public class ProductDetileAdapter extends BaseAdapter {
    private GoodsInfoModel classInfoModel;
    private Context mContext;
    private LayoutInflater inflater;

    public ProductDetileAdapter(GoodsInfoModel classInfoModel, Context mContext) {
        this.classInfoModel = classInfoModel;
        this.mContext = mContext;
        // Caching the inflater here avoids looking it up for every new row. The context passed in
        // is kept for the adapter's lifetime.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return classInfoModel.data.Classes.size();
    }

    @Override
    public Object getItem(int i) {
        return classInfoModel.data.Classes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHoder viewHoder = null;
        // Only new rows inflate the layout and look up their four views. Recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            viewHoder = new ViewHoder();
            view = inflater.inflate(
                    R.layout.layout_productdetile_classinfo_item, null);
            viewHoder.tv_class_name = (TextView) view
                    .findViewById(R.id.tv_class_name);
            viewHoder.tv_class_summary = (TextView) view
                    .findViewById(R.id.tv_class_summary);
            viewHoder.class_teacherimg = (ImageView) view
                    .findViewById(R.id.class_teacherimg);
            viewHoder.tv_time = (TextView) view
                    .findViewById(R.id.tv_time);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        viewHoder.tv_class_name
                .setText(classInfoModel.data.Classes.get(i).class_name);
        viewHoder.tv_class_summary
                .setText(classInfoModel.data.Classes.get(i).class_summary);
        // The start time goes through two DateUtils steps: getTime turns class_start into a
        // string, and getStrTime2 turns that string into the displayed text.
        String time=DateUtils.getTime(classInfoModel.data.Classes.get(i).class_start);
        viewHoder.tv_time.setText(DateUtils.getStrTime2(time));
        // The class image is requested on each bind, so a recycled row switches to the current
        // class's picture. R.mipmap.ic_account_logo is passed alongside the URL.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(classInfoModel.data.Classes.get(i).class_img,viewHoder.class_teacherimg,R.mipmap.ic_account_logo);
        return view;
    }

    class ViewHoder {
        TextView tv_class_name, tv_class_summary;
        TextView tv_time;
        ImageView class_teacherimg;
    }
}
