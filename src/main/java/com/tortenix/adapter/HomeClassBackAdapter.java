/*
 * Lists class replays from a list of HomeModel.ClassBack, each row showing the replay image, the
 * class name and a line of its teachers' names. getView reuses recycled rows through a holder
 * stored in the tag. It fills each row straight from the list element at the given position.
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

public class HomeClassBackAdapter extends BaseAdapter{

    /**
     * Held by reference; getCount and getView read it directly.
     */
    List<HomeModel.ClassBack> classback;

    Context mContext;

    public HomeClassBackAdapter(List<HomeModel.ClassBack> classback,Context mContext){
        this.classback = classback;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return classback.size();
    }

    @Override
    public Object getItem(int i) {
        return classback.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_homeclassback_item, null);
            viewHoder.tv_name = (TextView) view.findViewById(R.id.tv_userName);
            viewHoder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHoder.iv_classnack_img = (ImageView) view.findViewById(R.id.iv_classnack_img);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        // Rows are filled only when the list is non-null and non-empty; otherwise the row view is
        // returned as inflated or recycled.
        if (classback != null) {
            String name = "";
            if (classback.size() > 0) {
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classback.get(i).class_back_pics, viewHoder.iv_classnack_img, R.mipmap.ic_account_logo_small);
                // Appends each teacher's m_name followed by a space. Teachers Li and Wang give "Li
                // Wang " with a trailing space, and no teachers give an empty label.
                for (int j = 0; j < classback.get(i).teacher.size(); j++) {
                    name += classback.get(i).teacher.get(j).m_name + " ";
                }
                viewHoder.tv_name.setText(name);
                viewHoder.tv_content.setText(classback.get(i).class_name);
            }
        }
        return view;
    }


    class ViewHoder {
        TextView tv_name;
        ImageView iv_classnack_img;
        TextView tv_content;
    }
}
