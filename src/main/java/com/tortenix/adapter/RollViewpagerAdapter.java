/*
 * Turns the home model's top placement entries into banner pages for a roll view pager and routes
 * a tap on each banner by its pi_type code. getView builds a fresh center-cropped ImageView, loads
 * pi_img into it and attaches a click listener. The listener reads placesTop again when the banner
 * is tapped, then opens a web page, a product screen or a course screen, or does nothing.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.application.AppApplication;
import com.tortenix.model.HomeModel;
import com.tortenix.utils.ImageLoadManager;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class RollViewpagerAdapter extends StaticPagerAdapter {
    List<HomeModel.PlacesTop> placesTop;
    private Context context;

    public RollViewpagerAdapter(List<HomeModel.PlacesTop> placesTop, Context context) {
        this.placesTop = placesTop;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(placesTop.get(position).pi_img, view, R.mipmap.ic_accountyuan);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pi_type is matched against the constants at the bottom of this class; a code
                // outside 1 to 4 matches no case, so the tap does nothing.
                switch (placesTop.get(position).pi_type) {
                    case NOEFFECT:
                        //无效果图片
                        break;
                    case WEBPAGE:
                        //网址
                        context.startActivity(WebActivity.WebIntent(context, placesTop.get(position).pi_name, placesTop.get(position).pi_val, 0));

                        break;
                    case PRODUCT:
                        //跳转到商品
                        Intent intentProduct = new Intent(context, ProductDetileActivity3.class);
                        intentProduct.putExtra("goodsid", placesTop.get(position).pi_val);
                        context.startActivity(intentProduct);
                        break;
                    case CURRICULUM:
                        // Both branches build the same course intent except for the last argument,
                        // which is 1 when a user is logged in and 0 otherwise. pi_val must hold an
                        // integer string here, because Integer.valueOf throws
                        // NumberFormatException on anything else.
                        if (AppApplication.checkUserLogin()){

                            Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(context, "课程详情", AppApplication.configModel.data.classinfo, 1, Integer.valueOf( placesTop.get(position).pi_val), 1));
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(context, "课程详情", AppApplication.configModel.data.classinfo, 1, Integer.valueOf( placesTop.get(position).pi_val), 0));
                            context.startActivity(intent);
                        }

                        break;
                }

            }
        });

        return view;

    }

    @Override
    public int getCount() {
        return placesTop.size();
    }


    /**
     * Codes carried in PlacesTop.pi_type: 1 is a plain image, 2 a web page, 3 a product and 4 a
     * course.
     */
    public static final int NOEFFECT = 1;
    public static final int WEBPAGE = 2;
    public static final int PRODUCT = 3;
    public static final int CURRICULUM = 4;


}
