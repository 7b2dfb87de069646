/*
 * Lists the videos in productVideoModel.data, each with its image, title, author and a "看过" count.
 * One row, chosen with getClickPosition, is highlighted by a gray2 background. Before the next
 * redraw, the caller sets that row with getClickPosition and its new count with setAttach_count,
 * then calls setIsFirst(false). getView then shows that count on the highlighted row instead of
 * the model value.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.ProductVideoModel;
import com.tortenix.utils.ImageLoadManager;

public class Product3AllVideoAdapter extends BaseAdapter {

    private ProductVideoModel productVideoModel;
    private Context mContext;

    /**
     * true until setIsFirst(false); while true, every row shows its own model count and the
     * adapter's attach_count is ignored.
     */
    public boolean isFirst=true;

    public Product3AllVideoAdapter(ProductVideoModel productVideoModel, Context mContext) {
        this.productVideoModel = productVideoModel;
        this.mContext = mContext;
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
        ViewHoder viewHoder;
        if (convertView==null){
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_allvideolist_item,null);

            viewHoder.xv_goodsimg = (ImageView) convertView.findViewById(R.id.xv_goodsimg);

            viewHoder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            viewHoder.tv_techerinfo = (TextView) convertView.findViewById(R.id.tv_techerinfo);
            viewHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);

            viewHoder.rv_bg = (RelativeLayout) convertView.findViewById(R.id.rv_bg);


            convertView.setTag(viewHoder);

        }else{
            viewHoder = (ViewHoder) convertView.getTag();

        }

        // Both branches set the background, so a recycled highlighted row turns white again.
        // tmp_positin starts at 0, so row 0 is gray before any click.
        if (position==tmp_positin){

            viewHoder.rv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
        }else {
            viewHoder.rv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(productVideoModel.data.get(position).related_imgurl,viewHoder.xv_goodsimg, R.mipmap.ic_account_logo);

        viewHoder.tv_techerinfo.setText(productVideoModel.data.get(position).prd_auther);

        viewHoder.tv_videoname.setText(productVideoModel.data.get(position).attach_title);

        // After setIsFirst(false), the clicked row's tv_number is set from attach_count and the
        // other rows show their own count, so a recycled view never keeps another row's count.
        if (isFirst){
            viewHoder.tv_number.setText((productVideoModel.data.get(position).attach_count)+"看过");

        }else {

            if (position==tmp_positin){
                viewHoder.tv_number.setText(attach_count+"看过");

            }else {
                viewHoder.tv_number.setText((productVideoModel.data.get(position).attach_count)+"看过");
            }
        }



        return convertView;
    }
    /**
     * getView only compares this with each position, so a value outside the list highlights no
     * row.
     */
    private int tmp_positin;
    /**
     * Shown only on the highlighted row and only after isFirst is false; starts at 0.
     */
    private int attach_count;

    public void setAttach_count(int attach_count) {
        this.attach_count = attach_count;
    }

    public void setIsFirst(boolean isFirst){
        this.isFirst = isFirst;
    }


    /**
     * Stores the row to highlight; rows take it on their next getView pass.
     */
    public void getClickPosition(int position){
        this.tmp_positin = position;
    }

    /**
     * Holds the row's views after one lookup so recycled rows skip findViewById.
     */
    class ViewHoder{

        ImageView xv_goodsimg;

        TextView tv_videoname,tv_techerinfo,tv_number;

        RelativeLayout rv_bg ;


    }
}
