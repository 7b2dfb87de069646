/*
 * Shows one goods item's image, name and HTML description in a WebView. The goods id arrives in
 * the intent and is fetched the same way as in ProductDetileActivity: member-aware when logged in,
 * under the cache key "getClassinfo". On success, initData binds the image and title and loads the
 * unescaped goods_content into the WebView. Clicks on the back icon and the all-classes row both
 * go to the shared onClick, registered with this activity as their listener.
 */
package com.tortenix.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;

import rx.Observable;

public class ProductDetileActivity2 extends BaseActivity {
    private static String TAG = "ProductDetileActivity";

    private String goodsid;//课程id
    private String htmlData;
    private WebView web;
    private TextView tv_title;
    private ImageView iv_back,iv_goodspic;
    private LinearLayout ly_allclass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_productdetile2);
        goodsid = getIntent().getStringExtra("goodsid");
        initView();
        getClassInfoModel();

    }
    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_label);
        web = (WebView) findViewById(R.id.web);
        ly_allclass = (LinearLayout) findViewById(R.id.ly_allclass);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_goodspic = (ImageView) findViewById(R.id.iv_goodspic);
        iv_back.setVisibility(View.VISIBLE);
        // Both views use this activity as their click listener, and onClick switches on the view
        // id.
        iv_back.setOnClickListener(this);
        ly_allclass.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ly_allclass:
                // The class list opens for the same goodsid, and this screen then finishes, so
                // back from the list does not return here.
                Intent intent = new Intent(this,ClassAllActivity.class);
                intent.putExtra("goodsid",goodsid);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_back:
                finish();
            break;
        }
    }

    private void initData(GoodsInfoModel classInfoModel){

        ImageLoadManager.getLoaderInstace().disPlayNormalImg(classInfoModel.data.goods_img,iv_goodspic,R.mipmap.ic_account_logo_small);
        htmlData = classInfoModel.data.goods_content;
        // Returning true after loading the url in the same view keeps tapped links inside this
        // WebView.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // unescape the HTML entities delivered by the server
        htmlData =  htmlData.replaceAll("&amp;", "");
        // The order matters. "&amp;lt;p&amp;gt;" first loses "&amp;" to become "lt;pgt;", and then
        // becomes "<p>". These patterns contain no regex metacharacters, so replaceAll matches
        // them literally.
        htmlData =  htmlData.replaceAll("quot;", "\"");
        htmlData =  htmlData.replaceAll("lt;", "<");
        htmlData =  htmlData.replaceAll("gt;", ">");
        // With a null base URL, relative links and resources in the description have no base to
        // resolve against.
        web.loadDataWithBaseURL(null,htmlData, "text/html",  "utf-8", null);
        tv_title.setText(classInfoModel.data.goods_name);
    }

    private void getClassInfoModel(){
        Observable<GoodsInfoModel> getClassinfo;
        // When logged in, the member id is sent with goodsid. Otherwise only goodsid is sent.
        if(AppApplication.checkUserLogin()){
            getClassinfo = Api.getDefault().getClassInfo(AppApplication.userInfoModel.data.mid,goodsid)
                    .compose(RxHelper.<GoodsInfoModel>handleResult());
        }else {
            getClassinfo = Api.getDefault().getClassInfo(goodsid)
                    .compose(RxHelper.<GoodsInfoModel>handleResult());
        }

        RxRetrofitCache.load(this, "getClassinfo", 0L, getClassinfo, true)
                .subscribe(new RxSubscribe<GoodsInfoModel>(this) {
                    @Override
                    protected void _onNext(GoodsInfoModel object) {
                        initData(object);
                    }

                    @Override
                    protected void _onNullData() {
                        // Null data and errors are only logged, and the page stays blank.
                        Log.i(TAG, "No Data");
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.i(TAG, message);
                    }

                    @Override
                    protected void _onNetError() {
                        DialogUtils.showDialogToSetWifi(ProductDetileActivity2.this);
                    }
                });

    }


}
