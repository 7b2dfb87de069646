/*
 * Lists ProductModel.ProductModelInfo entries as product rows with an image, name, start time and
 * summary, plus a header title shown only above the first row. A type passed to the second
 * constructor switches on the class-info area. When it is 1, each row gets a button that opens
 * ProductDetileActivity for that product. Both constructors build the inflater once from the
 * context, and it is reused for every new row.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.ProductDetileActivity;
import com.tortenix.model.ProductModel;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.HelveticaNeueTextView;

import java.util.List;

public class HomePageAdapter extends BaseAdapter {

    private Context context;
    private List<ProductModel.ProductModelInfo> productModel;
    private LayoutInflater inflater;

    /**
     * Stays 0 when built with the two-argument constructor; only the value 1 changes row
     * behaviour.
     */
    private int type = 0;

    public HomePageAdapter(List<ProductModel.ProductModelInfo> productModel, Context context) {
        this.productModel = productModel;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HomePageAdapter(List<ProductModel.ProductModelInfo> productModel, Context context, int type) {
        this.productModel = productModel;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productModel.size();
    }

    @Override
    public Object getItem(int i) {
        return productModel.get(i);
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
            view = inflater.inflate(R.layout.layout_fragment_homepage_item, null);
            viewHoder.iv_productimg = (ImageView) view.findViewById(R.id.iv_productimg);
            viewHoder.tv_productcontent = (TextView) view.findViewById(R.id.tv_productcontent);
            viewHoder.tv_productname = (TextView) view.findViewById(R.id.tv_productname);
            viewHoder.tv_productstarttime = (TextView) view.findViewById(R.id.tv_productstarttime);
            viewHoder.tv_techername = (TextView) view.findViewById(R.id.tv_techername);
            viewHoder.btn_classinfo = (Button) view.findViewById(R.id.btn_classinfo);
            viewHoder.ly_classinfo = (LinearLayout) view.findViewById(R.id.ly_classinfo);
            viewHoder.tv_title = (HelveticaNeueTextView) view.findViewById(R.id.tv_title);
            viewHoder.view = view.findViewById(R.id.view);
            // The overlay's background alpha is set once, at inflation, to 100 out of 255, about
            // 39 percent opaque. Recycled rows keep it.
            viewHoder.view.getBackground().setAlpha(100);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }

        // The title is hidden first and shown again below only for row 0, so a recycled row that
        // once held the first item loses it.
        viewHoder.tv_title.setVisibility(View.GONE);

        // The start time gets a fixed label prefix, and goods_summary is the text shown in
        // tv_techername.
        viewHoder.tv_productstarttime.setText("开播：" + productModel.get(i).goods_start);
        viewHoder.tv_productname.setText(productModel.get(i).goods_name);
        viewHoder.tv_techername.setText(productModel.get(i).goods_summary);

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(productModel.get(i).goods_img, viewHoder.iv_productimg, R.mipmap.ic_account_logo_small);

        // The listener is replaced on every bind and captures the final i. A tap therefore opens
        // the product at the row's current position, passed as the goodsid extra.
        if (type == 1) {
            viewHoder.ly_classinfo.setVisibility(View.VISIBLE);
            viewHoder.btn_classinfo.setVisibility(View.VISIBLE);
            viewHoder.btn_classinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProductDetileActivity.class);
                    intent.putExtra("goodsid", productModel.get(i).goodsid);
                    context.startActivity(intent);
                }
            });

        }
        if (i == 0) {
            viewHoder.tv_title.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches the row's subviews, including the translucent overlay, so rebinding skips
     * findViewById.
     */
    class ViewHoder {
        private ImageView iv_productimg;
        private TextView tv_productname;
        private TextView tv_productcontent;
        private TextView tv_techername;
        private TextView tv_productstarttime;
        private LinearLayout ly_classinfo;
        private Button btn_classinfo;
        HelveticaNeueTextView tv_title;
        private View view;
    }
}
