/*
 * Feeds a grid with one circular avatar per entry in the votes list of a QuestionMyModel. The
 * adapter holds the model itself rather than a copy of that list, so the grid follows later
 * changes once the caller notifies the adapter. Each cell shows only the entry's m_pics image.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortenix.R;
import com.tortenix.model.QuestionMyModel;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

public class GridViewVoteMeAdapter  extends BaseAdapter {

    private Context mContext;

    private QuestionMyModel questionMyModel;

    public GridViewVoteMeAdapter(QuestionMyModel questionMyModel,Context mContext){
        this.questionMyModel = questionMyModel;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return questionMyModel.votes.size();
    }

    @Override
    public Object getItem(int i) {
        return questionMyModel.votes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled cell is reused by reading its holder back from the tag, so inflation and the
     * findViewById lookup happen only for new cells.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        if (view == null) {
            viewHoder = new ViewHoder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_gridviewitem, null);
            viewHoder.iv_pic = (CircleImageView) view.findViewById(R.id.iv_pic);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(questionMyModel.votes.get(i).m_pics,viewHoder.iv_pic, R.mipmap.ic_accountyuan);
        return view;
    }
    class ViewHoder {
        CircleImageView iv_pic;
    }

}
