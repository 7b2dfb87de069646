/*
 * Lists the splendid videos of a SplendVideoModel and marks one row as selected. The caller steers
 * the rows through shared state: getClickPosition picks the selected row, setAttach_count gives
 * that row a count to show, and setIsFirst(false) switches that row from its model count to the
 * override. getView applies these only on its next pass. The selected row gets the gray2
 * background and every other row gets white.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.SplendVideoModel;
import com.tortenix.utils.ImageLoadManager;

public class SplendVideoAdapter extends BaseAdapter {
    /**
     * While this is true, every row shows the count from its own model item and attach_count is
     * ignored.
     */
    public boolean isFirst = true;
    SplendVideoModel splendVideoModel;
    Context mContext;

    public SplendVideoAdapter(SplendVideoModel splendVideoModel, Context mContext) {
        this.splendVideoModel = splendVideoModel;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return splendVideoModel.data.size();
    }

    @Override
    public Object getItem(int position) {
        return splendVideoModel.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int attach_count;
    /**
     * Position of the selected row; it starts at 0, so row 0 is highlighted until getClickPosition
     * sets another.
     */
    private int tmp_positin;

    public void setAttach_count(int attach_count) {
        this.attach_count = attach_count;
    }

    public void setIsFirst(boolean isFirst) {
       this.isFirst = isFirst;

    }

    /**
     * Only stores the position; the highlight moves when the list calls getView again.
     */
    public void getClickPosition(int i) {
      this.tmp_positin = i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder holder = null;
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_splendvideo, null);
            holder.xv_goodsimg = (ImageView) convertView.findViewById(R.id.xv_goodsimg);
            holder.tv_videoname = (TextView) convertView.findViewById(R.id.tv_videoname);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.rv_bg = (RelativeLayout) convertView.findViewById(R.id.rv_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        // Both colors are set on every bind, so a recycled row never keeps the highlight of the
        // row it showed before.
        if (position==tmp_positin){
            holder.rv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.gray2));
        }else {
            holder.rv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(splendVideoModel.data.get(position).attach_pics, holder.xv_goodsimg, R.mipmap.ic_account_logo);
        holder.tv_videoname.setText(splendVideoModel.data.get(position).prd_auther);
        if (isFirst) {
            holder.tv_number.setText(splendVideoModel.data.get(position).attach_count + "看过");
        } else {
            // Once isFirst is false, the selected row's count text uses the attach_count field;
            // other rows show their own count, so a recycled view never keeps another row's.
            if (position==tmp_positin){
                // For example, with tmp_positin 3 and attach_count 120, row 3 reads "120看过" while
                // rows 0 to 2 keep their own counts.
                holder.tv_number.setText(attach_count + "看过");
                Log.i("SplendVideoAdapter", "" + attach_count);
            } else {
                holder.tv_number.setText(splendVideoModel.data.get(position).attach_count + "看过");
            }

        }
        return convertView;
    }

    class ViewHoder {
        ImageView xv_goodsimg;
        TextView tv_videoname;
        TextView tv_number;
        TextView tv_techerinfo;
        RelativeLayout rv_bg;
    }
}
