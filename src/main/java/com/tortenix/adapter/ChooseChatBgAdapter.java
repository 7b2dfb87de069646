/*
 * Supplies nine fixed chat background images and marks one as selected. The selected position
 * lives in clickTemp, which starts at 0. setSeclection only updates that field, so the caller has
 * to refresh the widget, for example with notifyDataSetChanged, before the mark moves.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortenix.R;

public class ChooseChatBgAdapter extends BaseAdapter {
    private Context context;
    private int clickTemp = 0;

    public ChooseChatBgAdapter(Context context) {
        this.context = context;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * Array order defines positions: getItem returns the mipmap resource id at an index, and
     * getView loads the same id into that cell's image.
     */
    private Integer[] chatBgIds = new Integer[]{
            R.mipmap.choose_chat_bg_0,
            R.mipmap.choose_chat_bg_1,
            R.mipmap.choose_chat_bg_2,
            R.mipmap.choose_chat_bg_3,
            R.mipmap.choose_chat_bg_4,
            R.mipmap.choose_chat_bg_5,
            R.mipmap.choose_chat_bg_6,
            R.mipmap.choose_chat_bg_7,
            R.mipmap.choose_chat_bg_8,
    };

    @Override
    public int getCount() {
        return chatBgIds.length;
    }

    @Override
    public Object getItem(int position) {
        return chatBgIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_setting_chat_bg_item, null);
            viewHoder.imageView = (ImageView) convertView.findViewById(R.id.userbg);
            viewHoder.iv_fot = (ImageView) convertView.findViewById(R.id.iv_fot);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // Both branches set visibility because a recycled cell may still carry the mark from
        // another position; a selection outside 0 to 8 marks no cell.
        if (clickTemp == position) {
            viewHoder.iv_fot.setVisibility(View.VISIBLE);
        } else {
            viewHoder.iv_fot.setVisibility(View.GONE);
        }
        viewHoder.imageView.setImageResource(chatBgIds[position]);
        return convertView;
    }

    class ViewHoder {
        ImageView imageView;
        ImageView iv_fot;
    }

}
