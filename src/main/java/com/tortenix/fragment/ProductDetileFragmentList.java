/*
 * Course-list tab that carries the goods model in its fragment arguments. newInstance sets them
 * and onCreateView reads them back to feed a vertical RecyclerView adapter.
 */
package com.tortenix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortenix.R;
import com.tortenix.adapter.ProductDetileListAdapter;
import com.tortenix.model.GoodsInfoModel;

/**
 * Tab "课程列表" of ProductDetileActivity: the goods' classes; a row opens the class page.
 */
public class ProductDetileFragmentList extends Fragment {

    public static ProductDetileFragmentList newInstance(int page, GoodsInfoModel model) {
        // page is not used; the shared helper in ProductDetileWebFragment stores the model under
        // "model".
        return ProductDetileWebFragment.withModel(new ProductDetileFragmentList(), model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself the RecyclerView and is returned as the fragment's view.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.layout_productdetile_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reading from the arguments means a fragment recreated by the system still finds its
        // model.
        list.setAdapter(new ProductDetileListAdapter(getActivity(), (GoodsInfoModel) getArguments().getSerializable("model")));
        return list;
    }
}
