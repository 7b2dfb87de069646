/*
 * Drives a list of mixed row types, where each entry of product3Model.goodsrelates becomes one
 * section row whose layout depends on its related_type. getItemViewType maps the type codes onto
 * six view types. getView inflates or recycles the matching layout and holder, then fills the
 * shared header (number, title, subtitle) and the section body. Sections with nested content pass
 * their entry to a child adapter, which reads that entry's subrelateds list: a teachers grid, a
 * class info list, a school grid or a call-us list. A row's fields are filled only when its entry
 * has at least one subrelated item.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.model.Product3Model;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.MyGridView;
import com.tortenix.view.MyListView;

import java.util.TreeSet;

//产品大类中
public class ProductClassInfoAdapter extends BaseAdapter {
    /**
     * This is the source of every row. getCount, getItem and getView all index goodsrelates
     * directly, so the list must not change without notifying the adapter.
     */
    private Product3Model product3Model;
    private Context mContext;

    /**
     * These are the view type ids handed to ListView. They must run from 0 to TYPE_COUNT - 1,
     * because ListView uses them to keep a separate recycle pool for each type.
     */
    private final int ZERO_TYPE = 0;
    private final int ONE_TYPE = 1;
    private final int TWO_TYPE = 2;
    private final int THREE_TYPE = 3;
    private final int FOUR_TYPE = 4;
    private final int FIVE_TYPE = 5;
    /**
     * Must equal the number of distinct ids that getItemViewType can return: six here, ZERO_TYPE
     * through FIVE_TYPE.
     */
    private final int TYPE_COUNT = 6;
    public TreeSet mSeparatorsSet = new TreeSet();

    public ProductClassInfoAdapter(Product3Model product3Model, Context mContext) {
        this.product3Model = product3Model;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        Log.i("ProductClassInfoAdapter", "getCount = " + product3Model.goodsrelates.size());
        return product3Model.goodsrelates.size();
    }

    @Override
    public Object getItem(int i) {
        return product3Model.goodsrelates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        Log.i("ProductClassInfoAdapter", "getItemViewType position = " + position);
        // This default of 0 applies to any related_type that no case below matches, so an unknown
        // code is drawn with the ZERO_TYPE text layout.
        int type = 0;
        // Translates the related_type codes 1 to 7 into view type ids, each one lower except from
        // 5 onward. For example, related_type 6 gives FOUR_TYPE, the school grid layout.
        switch (product3Model.goodsrelates.get(position).related_type) {
            case 1:
                type = ZERO_TYPE;
                break;
            case 2:
                type = ONE_TYPE;
                break;
            case 3:
                type = TWO_TYPE;
                break;
            case 4:
                type = THREE_TYPE;
                break;
            // Code 5 maps to the same view type as code 4, so both codes are drawn with
            // layout_product3_4and5 and the ViewHoder4and5 holder.
            case 5:
                type = THREE_TYPE;
                break;
            case 6:
                type = FOUR_TYPE;
                break;
            case 7:
                type = FIVE_TYPE;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View convertView, final ViewGroup viewGroup) {
        // The type is worked out first because both the layout to inflate and the holder class to
        // read from the tag depend on it.
        int type = getItemViewType(i);
        // Only the holder for the current type gets assigned. The other five stay null for the
        // rest of this call, and only the matching switch case below touches its holder.
        ViewHoder viewHoder = null;
        ViewHoder2 viewHoder2 = null;
        ViewHoder3 viewHoder3 = null;
        ViewHoder4and5 viewHoder4and5 = null;
        ViewHoder6 viewHoder6 = null;
        ViewHoder7 viewHoder7 = null;
        // A new row inflates its type's layout and stores a holder with the three header views
        // plus the body view. The body view is a content text and image, a grid, a list or a
        // single image.
        if (convertView == null) {
            switch (type) {
                case ZERO_TYPE:
                    viewHoder = new ViewHoder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_1, null);
                    viewHoder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHoder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                    convertView.setTag(viewHoder);
                    break;
                case ONE_TYPE:
                    viewHoder2 = new ViewHoder2();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_2, null);
                    viewHoder2.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder2.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder2.gv_shizi = (MyGridView) convertView.findViewById(R.id.gv_shizi);
                    convertView.setTag(viewHoder2);
                    break;
                case TWO_TYPE:
                    viewHoder3 = new ViewHoder3();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_3, null);
                    viewHoder3.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder3.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder3.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder3.lv_classinfo = (MyListView) convertView.findViewById(R.id.lv_classinfo);
                    convertView.setTag(viewHoder3);
                    break;
                case THREE_TYPE:
                    viewHoder4and5 = new ViewHoder4and5();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_4and5, null);
                    viewHoder4and5.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder4and5.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder4and5.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder4and5.iv_teachingmodel = (ImageView) convertView.findViewById(R.id.iv_teachingmodel);
                    convertView.setTag(viewHoder4and5);
                    break;
                case FOUR_TYPE:
                    viewHoder6 = new ViewHoder6();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_6, null);
                    viewHoder6.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder6.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder6.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder6.gv_school = (MyGridView) convertView.findViewById(R.id.gv_school);
                    convertView.setTag(viewHoder6);
                    break;
                case FIVE_TYPE:
                    viewHoder7 = new ViewHoder7();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_product3_7, null);
                    viewHoder7.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                    viewHoder7.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHoder7.tv_title_english = (TextView) convertView.findViewById(R.id.tv_title_english);
                    viewHoder7.lv_contactus = (MyListView) convertView.findViewById(R.id.lv_contactus);
                    convertView.setTag(viewHoder7);
                    break;
            }
        } else {
            // ListView only passes a convertView from the same type's recycle pool. Because of
            // this, casting the tag to the current type's holder class matches what the inflation
            // branch stored.
            switch (type) {
                case ZERO_TYPE:
                    viewHoder = (ViewHoder) convertView.getTag();
                    break;
                case ONE_TYPE:
                    viewHoder2 = (ViewHoder2) convertView.getTag();
                    break;
                case TWO_TYPE:
                    viewHoder3 = (ViewHoder3) convertView.getTag();
                    break;
                case THREE_TYPE:
                    viewHoder4and5 = (ViewHoder4and5) convertView.getTag();
                    break;
                case FOUR_TYPE:
                    viewHoder6 = (ViewHoder6) convertView.getTag();
                    break;
                case FIVE_TYPE:
                    viewHoder7 = (ViewHoder7) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case ZERO_TYPE:
                // The image starts hidden and is shown only when the first subrelated item has a
                // non-empty related_imgurl, so a reused row does not keep a previous entry's
                // picture.
                viewHoder.iv_img.setVisibility(View.GONE);
                // The body text and image both come from subrelateds.get(0). The size check keeps
                // get(0) from being called on an empty list.
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder.tv_content.setText(product3Model.goodsrelates.get(i).subrelateds.get(0).related_content);
                    // The section number is "0" followed by the one-based position, so row i = 2
                    // shows "03".
                    viewHoder.tv_number.setText("0" + (i + 1));
                    viewHoder.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);

                    if (TextUtils.isEmpty(product3Model.goodsrelates.get(i).subrelateds.get(0).related_imgurl)) {
                        viewHoder.iv_img.setVisibility(View.GONE);
                    } else {
                        viewHoder.iv_img.setVisibility(View.VISIBLE);
                        ImageLoadManager.getLoaderInstace().disPlayNormalImg(product3Model.goodsrelates.get(i).subrelateds.get(0).related_imgurl,viewHoder.iv_img, R.mipmap.ic_account_logo_small);
                    }
                }
                break;
            case ONE_TYPE:
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder2.tv_number.setText("0" + (i + 1));
                    viewHoder2.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder2.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);
                    // A new Product3TechersAdapter is set on each bind, so the nested grid always
                    // shows this entry's subrelateds, and it rebuilds its cells every time.
                    viewHoder2.gv_shizi.setAdapter(new Product3TechersAdapter(product3Model.goodsrelates.get(i), mContext));


                }
                break;
            case TWO_TYPE:
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder3.tv_number.setText("0" + (i + 1));
                    viewHoder3.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder3.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);
                    // The class info section follows the same pattern, with a fresh
                    // Product3ClassInfoAdapter built from this entry on every bind.
                    viewHoder3.lv_classinfo.setAdapter(new Product3ClassInfoAdapter(product3Model.goodsrelates.get(i), mContext));
                }
                break;
            case THREE_TYPE:
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder4and5.tv_number.setText("0" + (i + 1));
                    viewHoder4and5.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder4and5.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);
                    if (product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                        // Types 4 and 5 have no nested adapter. They show only the first
                        // subrelated item's image in iv_teachingmodel, with
                        // R.mipmap.ic_account_logo_small passed alongside the URL.
                        ImageLoadManager.getLoaderInstace().disPlayNormalImg(product3Model.goodsrelates.get(i).subrelateds.get(0).related_imgurl, viewHoder4and5.iv_teachingmodel, R.mipmap.ic_account_logo_small);
                    }
                }

                break;
            case FOUR_TYPE:
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder6.tv_number.setText("0" + (i + 1));
                    viewHoder6.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder6.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);
                    // The school grid is rebound to this entry's subrelateds through a new
                    // Product3SchoolAdapter each time the row is shown.
                    viewHoder6.gv_school.setAdapter(new Product3SchoolAdapter(product3Model.goodsrelates.get(i), mContext));
                }
                break;
            case FIVE_TYPE:
                if (product3Model.goodsrelates.size() > 0 && product3Model.goodsrelates.get(i).subrelateds.size() > 0) {
                    viewHoder7.tv_number.setText("0" + (i + 1));
                    viewHoder7.tv_title.setText(product3Model.goodsrelates.get(i).related_title);
                    viewHoder7.tv_title_english.setText(product3Model.goodsrelates.get(i).related_subtitle);

                    // Product3CallUsAdapter takes the context as its first argument, unlike the
                    // other child adapters. It styles its own first row as a heading.
                    viewHoder7.lv_contactus.setAdapter(new Product3CallUsAdapter(mContext,product3Model.goodsrelates.get(i)));
                }
                break;
        }
        return convertView;
    }

    /**
     * Holder for ZERO_TYPE rows (related_type 1): the header views plus a content text and an
     * image that is shown only when a URL is present.
     */
    class ViewHoder {
        TextView tv_number, tv_title, tv_title_english, tv_content;
        ImageView iv_img;
    }

    /**
     * Holder for ONE_TYPE rows (related_type 2), whose body is the teachers grid.
     */
    class ViewHoder2 {
        TextView tv_number, tv_title, tv_title_english;
        MyGridView gv_shizi;
    }

    /**
     * Holder for TWO_TYPE rows (related_type 3), whose body is the nested class info list.
     */
    class ViewHoder3 {
        TextView tv_number, tv_title, tv_title_english;
        MyListView lv_classinfo;
    }

    /**
     * Holder shared by related_type 4 and 5 rows, which show a single image below the header.
     */
    class ViewHoder4and5 {
        TextView tv_number, tv_title, tv_title_english;
        ImageView iv_teachingmodel;
    }

    /**
     * Holder for FOUR_TYPE rows (related_type 6), whose body is the school grid.
     */
    class ViewHoder6 {
        TextView tv_number, tv_title, tv_title_english;
        MyGridView gv_school;
    }

    /**
     * Holder for FIVE_TYPE rows (related_type 7), whose body is the call-us list.
     */
    class ViewHoder7 {
        TextView tv_number, tv_title, tv_title_english;
        MyListView lv_contactus;
    }
}
