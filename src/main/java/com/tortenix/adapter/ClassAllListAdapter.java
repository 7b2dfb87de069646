/*
 * Renders one of three class lists from a shared ClassListState in the all-class row layout, using
 * the type fixed at construction to pick both the list and the binding rules. Each row shows
 * title, summary, start time and class image. For type 0 it also builds a red label line from the
 * item's isReference, isCourseware and report fields. The iv_live_state indicator is hidden first
 * and turned on only for particular report values, and rows are recycled through a ViewHodler kept
 * in the view tag.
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
import com.tortenix.model.ClassListState;
import com.tortenix.utils.DateUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * getCount, getItem and getView read all, unstart or end by type.
 */
public class ClassAllListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;
    private ClassListState classListState;
    private int type;

    public ClassAllListAdapter(Context mContext, ClassListState classListState, int type) {
        this.mContext = mContext;
        this.classListState = classListState;
        this.type = type; // 0.全部、1.未开始、2.结束
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return classListState.list(type).size();
    }

    @Override
    public Object getItem(int i) {
        return classListState.list(type).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Working list of label pieces for the row being bound; a fresh list replaces it on each type
     * 0 bind, so pieces never carry over between rows.
     */
    private List<String> labei;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHodler p = null;
        if (view == null) {
            p = new ViewHodler();
            view = inflater.inflate(R.layout.layout_allclass_list_item, null);
            p.tv_title = (TextView) view.findViewById(R.id.tv_title);
            p.tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
            p.iv_teacherimg = (RoundImageView) view.findViewById(R.id.iv_classimg);
            p.iv_live_state = (ImageView) view.findViewById(R.id.iv_live_state);
            p.tv_time = (TextView) view.findViewById(R.id.tv_time);
            p.tv_label = (TextView) view.findViewById(R.id.tv_label);
            view.setTag(p);
        } else {
            p = (ViewHodler) view.getTag();
        }
        // Resets the indicator on every bind because a recycled row may still show it; the type 2
        // branch depends on this, since it only ever turns the indicator on.
        p.iv_live_state.setVisibility(View.GONE);
        switch (type) {
            case 0:
                labei = new ArrayList<>();
                p.iv_live_state.setVisibility(View.GONE);
                // Flags are compared with equals("1"), so a null isReference or isCourseware
                // throws NullPointerException and any other value adds no piece. Pieces are added
                // in a fixed order: reference, then courseware, then the report piece.
                if (classListState.all.get(i).isReference.equals("1"))
                    labei.add("书目 |");
                if (classListState.all.get(i).isCourseware.equals("1"))
                    labei.add(" 课件 |");
                // report is parsed as an int, so a non-numeric or null value throws
                // NumberFormatException. A value of 1 adds the third label piece and 4 shows the
                // indicator; 0, 2, 3 or any other number leaves it hidden.
                switch (Integer.parseInt(classListState.all.get(i).report)){
                    case 0:
                        p.iv_live_state.setVisibility(View.GONE);
                        break;
                    case 1:
                        p.iv_live_state.setVisibility(View.GONE);
                        labei.add(" 提问 |");
                        break;
                    case 2:
                        break;
                    case 3:
                        p.iv_live_state.setVisibility(View.GONE);
                        break;
                    case 4:
                        p.iv_live_state.setVisibility(View.VISIBLE);
                        break;
                }
                String label = "";
                for (int k = 0; k < labei.size(); k++) {
                    label += labei.get(k);
                }
                // drop the trailing separator
                if (label.length()>0){
                    // Each piece ends in " |", so cutting one character leaves a trailing space.
                    // For example, the reference and courseware pieces join to 9 characters, which
                    // are cut to 8 ending in a space.
                    label = label.substring(0, label.length() - 1);

                }
                // class_start goes through DateUtils.getTime, and that result is formatted with
                // getStrTime2 here; the unstarted and ended branches use getStrTime instead.
                String allSeconds = DateUtils.getTime(classListState.all.get(i).class_start);
                String allStartTime = DateUtils.getStrTime2(allSeconds);
                p.tv_title.setText(classListState.all.get(i).class_name);
                p.tv_time.setText(allStartTime);
                p.tv_label.setText(label);
                // The colour is set on each bind, and tv_label is written only in this branch.
                p.tv_label.setTextColor(MyUtils.getResources().getColor(R.color.red));
                p.tv_starttime.setText(classListState.all.get(i).class_summary);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.all.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

                break;
            case 1:
                // Unstarted rows start with the indicator hidden. The switch below is entered only
                // for report "0" or "1", and a null report throws NullPointerException at the
                // equals call.
                p.iv_live_state.setVisibility(View.GONE);
                if (classListState.unstart.get(i).isCourseware.equals("1")){

                }
                if (classListState.unstart.get(i).report.equals("1")||classListState.unstart.get(i).report.equals("0")){
                    switch (classListState.unstart.get(i).report){

                        case "0":
                            p.iv_live_state.setVisibility(View.GONE);

                            break;
                        case "1":
                            p.iv_live_state.setVisibility(View.GONE);
                            if (classListState.unstart.get(i).isReference.equals("1")){

                            }
                            if (classListState.unstart.get(i).isCourseware.equals(1)){

                            }
                            break;
                        case "3":

                            if (classListState.unstart.get(i).isCourseware.equals("1")){

                            }
                            p.iv_live_state.setVisibility(View.GONE);
                            break;
                        case "4":
                            if (classListState.unstart.get(i).isReference.equals("1")){

                            }
                            if (classListState.unstart.get(i).isCourseware.equals("1")){

                            }
                            p.iv_live_state.setVisibility(View.VISIBLE);
                            break;
                    }

                }

                // Same two-step time conversion as type 0, but formatted with getStrTime; tv_label
                // is not touched for these rows.
                String unstartSeconds = DateUtils.getTime(classListState.unstart.get(i).class_start);
                String unstartStartTime = DateUtils.getStrTime(unstartSeconds);
                p.tv_title.setText(classListState.unstart.get(i).class_name);
                p.tv_time.setText(unstartStartTime);
                p.tv_starttime.setText(classListState.unstart.get(i).class_summary);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.unstart.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

                break;

            case 2:
                // Ended rows show the indicator only when report is exactly "4"; otherwise the
                // reset at the top of getView keeps it hidden.
                if (classListState.end.get(i).report.equals("4")){
                    p.iv_live_state.setVisibility(View.VISIBLE);
                }
                String endSeconds = DateUtils.getTime(classListState.end.get(i).class_start);
                String endStartTime = DateUtils.getStrTime(endSeconds);
                p.tv_title.setText(classListState.end.get(i).class_name);
                p.tv_time.setText(endStartTime);
                p.tv_starttime.setText(classListState.end.get(i).class_summary);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.end.get(i).class_img, p.iv_teacherimg, R.mipmap.ic_accountyuan);

                break;

        }
        return view;
    }

    class ViewHodler {
        TextView tv_title;
        TextView tv_starttime;
        ImageView iv_live_state;
        RoundImageView iv_teacherimg;
        TextView tv_time;
        TextView tv_label;
    }

}
