/*
 * Lists the classrooms of one area, chosen by a 1-based areaid, and shows each classroom_name in
 * the same row layout AreaAdapter uses. The area is located once at construction. Every count,
 * item and row lookup then indexes areaModel.list with the stored zero-based id.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.AreaModel;

import java.util.List;

public class AreaAdapter2 extends BaseAdapter {
    private Context context;
    private AreaModel areaModel;
    private List<AreaModel.ClassroomInfo> classroomInfo;
    private LayoutInflater layoutInflater;
    private int areaid;

    public AreaAdapter2(AreaModel areaModel, Context context, int areaid) {
        this.areaModel = areaModel;
        this.context = context;
        // Converts the 1-based id to a list index, so areaid 1 reads areaModel.list.get(0); an
        // areaid of 0 or one above the list size makes the next line throw
        // IndexOutOfBoundsException.
        this.areaid=areaid-1;
        classroomInfo=areaModel.list.get(this.areaid).classroom;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Logs the classroom count each time the widget asks for it.
        Log.i("AreaAdapter2",areaModel.list.get(areaid).classroom.size()+"");
        return areaModel.list.get(areaid).classroom.size();
    }

    @Override
    public Object getItem(int i) {
        return areaModel.list.get(areaid).classroom.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        if (view==null){
            viewHoder=new ViewHoder();
            view =layoutInflater.inflate(R.layout.layout_arealist_item,null);
            viewHoder.tv_city=(TextView)view.findViewById(R.id.tv_city);
            view.setTag(viewHoder);
        }else{
            viewHoder=(ViewHoder)view.getTag();
        }
        viewHoder.tv_city.setText(areaModel.list.get(areaid).classroom.get(i).classroom_name);
        return view;
    }
    class ViewHoder{
        TextView tv_city;
    }
}
