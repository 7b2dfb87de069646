/*
 * Lists the kejian entries of a CoursewareModel as courseware rows with a cover image, title, file
 * size and upload time. Tapping a row's container opens the entry's cou_path with an ACTION_VIEW
 * intent. Whatever app handles that URI does the opening.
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

public class KeJianAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read its kejian list on every call.
     */
    CoursewareModel coursewareModel;

    Context mContext;

    int type;

    public KeJianAdapter(CoursewareModel coursewareModel,Context mContext){
        this.coursewareModel = coursewareModel;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return coursewareModel.kejian.size();
    }

    @Override
    public Object getItem(int i) {
        return coursewareModel.kejian.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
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
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(coursewareModel.kejian.get(i).cou_pics,viewHoder.iv_img, R.mipmap.ic_account_logo);
        // A fresh listener is set on each bind and captures the final i, so a recycled row opens
        // the file of the item it now shows.
        viewHoder.rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri content_url = Uri.parse(coursewareModel.kejian.get(i).cou_path);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                mContext.startActivity(intent);
            }
        });
        viewHoder.tv_name.setText(coursewareModel.kejian.get(i).cou_title);

        // cou_path_size is divided by 1024 with integer division: 5000 gives 4KB, and anything
        // under 1024 gives 0KB. A non-empty value must be a decimal int, since Integer.parseInt
        // throws NumberFormatException otherwise. Null or empty shows 0KB.
        if (!TextUtils.isEmpty(coursewareModel.kejian.get(i).cou_path_size)){
            viewHoder.tv_size.setText(Integer.parseInt(coursewareModel.kejian.get(i).cou_path_size)/1024+"KB");
        }else {
            viewHoder.tv_size.setText("0KB");
        }

        // createdAt passes through two DateUtils conversions in turn, the second taking the
        // first's string result. The outcome is shown after a fixed label prefix.
        String time = DateUtils.getTime2(coursewareModel.kejian.get(i).createdAt);
        time = DateUtils.getStringTime3(time);

        viewHoder.tv_updatetime.setText("上传时间：" + time);
        return view;
    }

    class ViewHoder {
        ImageView iv_img;
        ImageView iv_download;
        TextView tv_name;
        TextView tv_updatetime;
        TextView tv_size;
        LinearLayout rv;
    }
}
