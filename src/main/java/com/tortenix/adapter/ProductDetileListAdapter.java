/*
 * Shows the classes inside a GoodsInfoModel as RecyclerView rows, reading each row straight from
 * classInfo.data.Classes by position. Each row shows a name, a summary, a start time reformatted
 * by DateUtils and an image, and tapping a row opens WebActivity for that class. A footer layout
 * can appear on the last row, depending on the model's goods_ismore flag.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.RoundImageView;

public class ProductDetileListAdapter extends RecyclerView.Adapter<ProductDetileListAdapter.ViewHolder> {
    /**
     * Shared with the caller and read on every bind, so the row count and the contents follow
     * whatever this object holds when the list redraws.
     */
    private GoodsInfoModel classInfo;
    private Context context;

    public ProductDetileListAdapter(Context context, GoodsInfoModel classInfo) {
        this.context = context;
        this.classInfo = classInfo;
    }


    @Override
    public ProductDetileListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null root means the row's root view gets no layout parameters from the
        // RecyclerView.
        View itemView = View.inflate(viewGroup.getContext(), R.layout.layout_productdetile_classinfo_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_class_name.setText(classInfo.data.Classes.get(position).class_name);
        holder.tv_class_summary.setText(classInfo.data.Classes.get(position).class_summary);

        // class_start is converted in two DateUtils steps: getTime first, then getStrTime2 formats
        // that result for display.
        String time = DateUtils.getTime(classInfo.data.Classes.get(position).class_start);
        time = DateUtils.getStrTime2(time);
        holder.tv_time.setText(time);

        // The footer is shown when goods_ismore is 0, and the next check hides it on every row but
        // the last. With 3 classes, rows 0 and 1 hide it and only row 2 can show it.
        if (classInfo.data.goods_ismore == 0) {
            holder.ly_foot.setVisibility(View.VISIBLE);
        }

        if (position!=classInfo.data.Classes.size()-1){
            holder.ly_foot.setVisibility(View.GONE);
        }

        holder.rv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. classid must be a decimal integer
                // string, or Integer.parseInt throws NumberFormatException.
                Intent intent = new Intent(WebActivity.WebIntent(context,"课程详情", AppApplication.configModel.data.classinfo, 1,Integer.parseInt(classInfo.data.Classes.get(position).classid),0));
                context.startActivity(intent);
            }
        });

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(classInfo.data.Classes.get(position).class_img,holder.class_teacherimg, R.mipmap.ic_account_logo);
    }

    @Override
    public int getItemCount() {

        return classInfo.data.Classes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_class_name,tv_class_summary,tv_time;
        RelativeLayout rv_item;
        RoundImageView class_teacherimg;
        LinearLayout ly_foot;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_class_name = (TextView) itemView.findViewById(R.id.tv_class_name);
            tv_class_summary = (TextView) itemView.findViewById(R.id.tv_class_summary);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            rv_item = (RelativeLayout) itemView.findViewById(R.id.rv_item);
            class_teacherimg = (RoundImageView) itemView.findViewById(R.id.class_teacherimg);
            ly_foot = (LinearLayout) itemView.findViewById(R.id.ly_foot);
        }
    }




}
