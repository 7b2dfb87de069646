/*
 * Course-description tab. newInstance stores the goods model in the arguments, and onCreateView
 * takes its goods_content, applies a chain of string replacements and loads the result into a
 * WebView as HTML.
 */
package com.tortenix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tortenix.R;
import com.tortenix.model.GoodsInfoModel;

/**
 * Tab "课程介绍" of ProductDetileActivity: the goods description, unescaped as
 * ProductDetileActivity2 does.
 */
public class ProductDetileWebFragment extends Fragment {

    public static ProductDetileWebFragment newInstance(int page, GoodsInfoModel model) {
        return withModel(new ProductDetileWebFragment(), model);
    }

    /** Hands the goods to a tab fragment as its argument "model". */
    static <F extends Fragment> F withModel(F fragment, GoodsInfoModel model) {
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_productdetile_web, container, false);
        GoodsInfoModel model = (GoodsInfoModel) getArguments().getSerializable("model");
        // goods_content must be non-null; the four replaceAll calls run in the order written, each
        // on the previous result.
        String html = model.data.goods_content.replaceAll("&amp;", "").replaceAll("quot;", "\"")
                .replaceAll("lt;", "<").replaceAll("gt;", ">");
        ((WebView) view.findViewById(R.id.web)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return view;
    }
}
