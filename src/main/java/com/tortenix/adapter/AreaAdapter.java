/*
 * Feeds a list widget one row per entry of areaModel.list, showing each entry's area_name in the
 * area list item layout. Rows are recycled through a holder stored in the view tag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.AreaModel;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private AreaModel areaModel;
    private LayoutInflater layoutInflater;

    public AreaAdapter(AreaModel areaModel,Context context) {
        this.areaModel = areaModel;
        this.context = context;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return areaModel.list.size();
    }

    @Override
    public Object getItem(int i) {
        return areaModel.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        // A null view means no row is available for reuse, so a new one is inflated and its
        // TextView is looked up once and cached in the tag; reused rows skip both steps and only
        // get new text.
        if (view==null){
            viewHoder=new ViewHoder();
            view =layoutInflater.inflate(R.layout.layout_arealist_item,null);
            viewHoder.tv_city=(TextView)view.findViewById(R.id.tv_city);
            view.setTag(viewHoder);
        }else{
            viewHoder=(ViewHoder)view.getTag();
        }
        viewHoder.tv_city.setText(areaModel.list.get(i).area_name);
        return view;
    }
    class ViewHoder{
        TextView tv_city;
    }
}
