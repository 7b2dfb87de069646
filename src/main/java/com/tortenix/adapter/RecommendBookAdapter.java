/*
 * Binds each entry of a ReferenceModel's list to a recommendation row that shows a cover image, a
 * title, an author and the content. Rows are reused through a ViewHolder kept in the view's tag,
 * so the child views are looked up only when a row is first inflated. getCount, getItem and
 * getView each read referenceModel.list directly on every call.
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
import com.tortenix.model.ReferenceModel;
import com.tortenix.utils.ImageLoadManager;

public class RecommendBookAdapter extends BaseAdapter {

    /**
     * Read on every call, so the model and its list must not be null, and list changes show up
     * only when the adapter redraws.
     */
    private ReferenceModel referenceModel;
    private Context mContext;
    private LayoutInflater inflater;

    public RecommendBookAdapter (ReferenceModel referenceModel,Context mContext) {
        this.referenceModel = referenceModel;
        this.mContext=mContext;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return referenceModel.list.size();
    }

    @Override
    public Object getItem(int i) {
        return referenceModel.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with an item if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder=null;
        if (view == null){

            viewHolder = new ViewHolder();
            // With a null parent the inflated root gets no layout params from its XML, and the
            // ListView applies its defaults when it adds the row.
            view = inflater.inflate(R.layout.layout_recommend_list_item,null);
            viewHolder.iv_ref_pics = (ImageView) view.findViewById(R.id.iv_ref_pics);
            viewHolder.ref_title = (TextView) view.findViewById(R.id.ref_title);
            viewHolder.ref_author = (TextView) view.findViewById(R.id.ref_author);
            viewHolder.ref_content = (TextView) view.findViewById(R.id.ref_content);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }


        ImageLoadManager.getLoaderInstace().disPlayNormalImg(referenceModel.list.get(i).ref_pics,viewHolder.iv_ref_pics,R.mipmap.ic_accountyuan);

        viewHolder.ref_title.setText(referenceModel.list.get(i).ref_title);
        viewHolder.ref_author.setText("作者："+referenceModel.list.get(i).ref_author);
        viewHolder.ref_content.setText(referenceModel.list.get(i).ref_content);


        return view;
    }

    class ViewHolder {

        ImageView iv_ref_pics;
        TextView ref_title;
        TextView ref_author;
        TextView ref_content;
    }
}
