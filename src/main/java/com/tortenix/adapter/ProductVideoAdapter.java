/*
 * Feeds a horizontal list of video entries, one row per item of productVideoModel.data, each
 * showing the video title and author. One row is highlighted: the one whose position equals
 * tmp_positin, which callers change through getClickPosition. The new highlight appears only when
 * the rows are redrawn. Because tmp_positin starts at 0, the first video is highlighted until
 * another position is set.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.ProductVideoModel;
import com.tortenix.view.HorizontalListView;

public class ProductVideoAdapter extends BaseAdapter {
    private Context mContext;
    private ProductVideoModel productVideoModel;
    private int tmp_positin;
    private HorizontalListView listview;

    public ProductVideoAdapter(ProductVideoModel productVideoModel,Context mContext,HorizontalListView listview) {
        this.productVideoModel = productVideoModel;
        this.mContext = mContext;
        this.listview =listview;
    }

    @Override
    public int getCount() {
        return productVideoModel.data.size();
    }

    @Override
    public Object getItem(int position) {
        return productVideoModel.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only when no recycled row is passed in. On reuse, the
        // holder stored as the tag saves repeating the findViewById calls.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_videolist_item,null);
            viewHolder.tv_techername = (TextView) convertView.findViewById(R.id.tv_techername);
            viewHolder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            viewHolder.ly_video = (LinearLayout) convertView.findViewById(R.id.ly_video);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_videoname.setText(productVideoModel.data.get(position).attach_title);
        viewHolder.tv_techername.setText(productVideoModel.data.get(position).prd_auther);
        // The colour is reset to the normal one first, because a recycled row may still carry the
        // highlight from the position it showed before.
        viewHolder.tv_videoname.setTextColor(mContext.getResources().getColor(R.color.maill_item_name));
        if (position == tmp_positin) {
            seleteVideo(viewHolder.tv_videoname);
        }else{
            viewHolder.tv_videoname.setTextColor(mContext.getResources().getColor(R.color.maill_item_name));
        }
        return convertView;
    }

    class ViewHolder{
        LinearLayout ly_video;
        TextView tv_techername;
        TextView tv_videoname;
    }

    /**
     * Only stores the position. The caller must refresh the list, for example with
     * notifyDataSetChanged, for the highlight to move.
     */
    public void getClickPosition(int position) {
        this.tmp_positin = position;
    }

    private void seleteVideo(TextView view){
            view.setTextColor(mContext.getResources().getColor(R.color.videoname_select));
    }
}
