/*
 * Binds each entry of coursewareModel.biji to a courseware row showing a picture, title, size in
 * KB and upload time. Tapping the row opens the entry's cou_path URI with an ACTION_VIEW intent.
 * Rows are recycled through a holder kept in the view tag. Every field and the click listener are
 * rebound on each call, so a reused row never keeps data from its previous position.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.CoursewareModel;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;

public class BiJiAdapter extends BaseAdapter {
    Context mContext;
    CoursewareModel coursewareModel;

    public BiJiAdapter(CoursewareModel coursewareModel, Context mContext) {
        this.coursewareModel=coursewareModel;
        this.mContext=mContext;

    }

    @Override
    public int getCount() {
        return coursewareModel.biji.size();
    }

    @Override
    public Object getItem(int position) {
        return coursewareModel.biji.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHoder viewHoder = null;
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_coutseware_item, null);
            viewHoder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHoder.iv_download = (ImageView) view.findViewById(R.id.iv_download);
            viewHoder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHoder.tv_updatetime = (TextView) view.findViewById(R.id.tv_updatetime);
            viewHoder.tv_size = (TextView) view.findViewById(R.id.tv_size);
            viewHoder.rv = (LinearLayout) view.findViewById(R.id.rv);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(coursewareModel.biji.get(position).cou_pics, viewHoder.iv_img, R.mipmap.ic_account_logo);
        // A new listener is attached on every bind and captures the final position, so a recycled
        // row opens the entry it currently shows.
        viewHoder.rv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Uri content_url = Uri.parse(coursewareModel.biji.get(position).cou_path);
                Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
                mContext.startActivity(intent);
            }
        });
        viewHoder.tv_name.setText(coursewareModel.biji.get(position).cou_title);
        // TextUtils.isEmpty covers both null and "", which show 0KB. Otherwise the size is parsed
        // as an int and integer-divided by 1024: "2560" gives 2KB and anything under 1024 gives
        // 0KB. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(coursewareModel.biji.get(position).cou_path_size)){
            viewHoder.tv_size.setText(Integer.parseInt( coursewareModel.biji.get(position).cou_path_size)/1024+"KB");
        }else{
            viewHoder.tv_size.setText(0+"KB");
        }
        // createdAt passes through getTime2 and then getStringTime3 before it is shown after the
        // fixed prefix.
        String time =  DateUtils.getTime2(coursewareModel.biji.get(position).createdAt);
        time = DateUtils.getStringTime3(time) ;
        viewHoder.tv_updatetime.setText("上传时间：" +time);

        return view;
    }
    class ViewHoder{
        ImageView iv_img;
        TextView tv_name,tv_size,tv_updatetime;
        ImageView iv_download;
        LinearLayout rv;
    }
}
