/*
 * Renders course rows from a `ClassListState`, reading one of its three lists chosen by the `type`
 * fixed at construction. `getCount` and `getItem` go through `classListState.list(type)`, while
 * `getView` reads the `all`, `unstart` or `end` field directly by position in the branch for that
 * same `type`. Each branch first hides the live-state icon, shows it for certain `report` codes,
 * formats `class_start` through `DateUtils`, and loads `class_img` into the round image.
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
import com.tortenix.view.RoundImageView;

/**
 * 除了全部课程之外 后面几种状态的课程的适配器
 */

public class ClassUnFinishAdapter extends BaseAdapter {

    private Context mContext;
    private ClassListState classListState;
    private LayoutInflater inflater;
    /**
     * Selects which list a row reads. 0 reads all. 1 reads unstart. 2 reads end.
     */
    private int type = 0;

    /**
     * With a `type` outside 0 to 2, no branch in `getView` runs, so rows keep whatever a recycled
     * view last held.
     */
    public ClassUnFinishAdapter(Context mContext, ClassListState classListState, int type) {
        this.mContext = mContext;
        this.classListState = classListState;
        this.type = type;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The row count comes from the list that type reads.
     */
    @Override
    public int getCount() {
        return classListState.list(type).size();
    }

    @Override
    public Object getItem(int position) {
        return classListState.list(type).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            // The holder caches the row's child views once per inflated layout and is stored in
            // the tag for reuse.
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.layout_allclass_list_item, null);
            viewHodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHodler.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            // The `iv_teacherimg` holder field is bound to the `iv_classimg` view id and shows the
            // class image.
            viewHodler.iv_teacherimg = (RoundImageView) convertView.findViewById(R.id.iv_classimg);
            viewHodler.iv_live_state = (ImageView) convertView.findViewById(R.id.iv_live_state);
            viewHodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        switch (type) {
            case 0:
                // The icon is hidden first, so a recycled row does not keep it visible for a code
                // that does not set it.
                viewHodler.iv_live_state.setVisibility(View.GONE);
                if (classListState.all.get(position).isCourseware.equals("1")) {

                } else {

                }
                // `report` is parsed as an integer, so a non-numeric value throws
                // `NumberFormatException`. Codes 3 and 4 show the icon, and any other code leaves
                // it hidden.
                switch (Integer.parseInt(classListState.all.get(position).report)) {
                    case 0:
                        viewHodler.iv_live_state.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHodler.iv_live_state.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHodler.iv_live_state.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        viewHodler.iv_live_state.setVisibility(View.VISIBLE);
                        break;
                }
                // The start value goes through `getTime` and then `getStrTime`. This branch writes
                // the result to `tv_starttime` with a "开播：" prefix and does not write `tv_time`.
                String allSeconds = DateUtils.getTime(classListState.all.get(position).class_start);
                String allStartTime = DateUtils.getStrTime(allSeconds);
                viewHodler.tv_title.setText(classListState.all.get(position).class_name);
                viewHodler.tv_starttime.setText("开播：" + allStartTime);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.all.get(position).class_img, viewHodler.iv_teacherimg, R.mipmap.ic_accountyuan);
                break;
            case 1:
                viewHodler.iv_live_state.setVisibility(View.GONE);
                if (classListState.unstart.get(position).isCourseware.equals("1")) {
                    //当前为有课件的情况

                } else {
                    //当前为无课件的情况

                }
                // Only report "0" or "1" enters the inner switch. Every other value leaves the
                // icon hidden from the reset above.
                if (classListState.unstart.get(position).report.equals("1") || classListState.unstart.get(position).report.equals("0")) {
                    switch (classListState.unstart.get(position).report) {
                        case "0":
                            viewHodler.iv_live_state.setVisibility(View.GONE);
                            break;
                        case "1":
                            viewHodler.iv_live_state.setVisibility(View.GONE);
                            if (classListState.unstart.get(position).isReference.equals("1")) {

                            } else {

                            }
                            if (classListState.unstart.get(position).isCourseware.equals(1)) {

                            } else {

                            }
                            break;
                        case "3":
                            if (classListState.unstart.get(position).isCourseware.equals("1")) {

                            } else {

                            }
                            viewHodler.iv_live_state.setVisibility(View.GONE);
                            break;
                        case "4":
                            if (classListState.unstart.get(position).isReference.equals("1")) {

                            } else {

                            }
                            if (classListState.unstart.get(position).isCourseware.equals("1")) {

                            } else {

                            }
                            viewHodler.iv_live_state.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                // Upcoming rows use `getStrTime2` for the start time and put it in `tv_time`,
                // while `tv_starttime` holds the class summary instead.
                String unstartSeconds = DateUtils.getTime(classListState.unstart.get(position).class_start);
                String unstartStartTime = DateUtils.getStrTime2(unstartSeconds);
                viewHodler.tv_title.setText(classListState.unstart.get(position).class_name);
                viewHodler.tv_time.setText(unstartStartTime);
                viewHodler.tv_starttime.setText(classListState.unstart.get(position).class_summary);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.unstart.get(position).class_img, viewHodler.iv_teacherimg, R.mipmap.ic_accountyuan);
                break;
            case 2:
                // Finished rows show the icon only for report "4"; for example, "2" keeps it
                // hidden.
                viewHodler.iv_live_state.setVisibility(View.GONE);
                if (classListState.end.get(position).report.equals("4")) {
                    viewHodler.iv_live_state.setVisibility(View.VISIBLE);
                }
                String endSeconds = DateUtils.getTime(classListState.end.get(position).class_start);
                // Finished rows format with `getStrTime`, not the `getStrTime2` used for upcoming
                // rows, and fill `tv_time` and `tv_starttime` the same way as upcoming rows.
                String endStartTime = DateUtils.getStrTime(endSeconds);
                viewHodler.tv_title.setText(classListState.end.get(position).class_name);
                viewHodler.tv_time.setText(endStartTime);
                viewHodler.tv_starttime.setText(classListState.end.get(position).class_summary);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classListState.end.get(position).class_img, viewHodler.iv_teacherimg, R.mipmap.ic_accountyuan);
                break;
        }
        return convertView;
    }


    class ViewHodler {
        TextView tv_title, tv_time, tv_starttime;
        RoundImageView iv_teacherimg;
        ImageView iv_live_state;
    }
}
