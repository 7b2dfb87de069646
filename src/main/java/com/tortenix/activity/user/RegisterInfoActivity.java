/*
 * Serves as the picker screen that RegisterActivity opens for a result, choosing by the type extra
 * between a two-level branch picker and a course list. For type 1 it fetches area-list into
 * areaModel and shows the areas in lv_address. An area tap hides that list and shows the area's
 * classrooms in lv_branch, and a classroom tap returns that classroom's five fields in a bundle.
 * For type 2 it fetches goods-list into model, and a course tap returns the course name and
 * goodsid. The selected area index is kept in the position field between the two taps.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.AreaAdapter;
import com.tortenix.adapter.AreaAdapter2;
import com.tortenix.adapter.HomePageAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.AreaModel;
import com.tortenix.model.ProductModel;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

public class RegisterInfoActivity extends BaseActivity {
    private static final String TAG = RegisterInfoActivity.class.getSimpleName();
    private ImageView iv_back;
    private TextView tv_title;
    private int type;
    private String name;
    private EditText edit_userinfo;
    private ListView lv_choicecurriculumtype, lv_branch, lv_address;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registerinfo);
        intent = getIntent();
        // The title and mode come from the caller. A missing type reads as 0, which initData
        // treats as neither picker.
        name = intent.getStringExtra("name");
        type = intent.getIntExtra("type", 0);

        initView();
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_label);
        lv_choicecurriculumtype = (ListView) findViewById(R.id.lv_choicecurriculumtype);
        lv_branch = (ListView) findViewById(R.id.lv_branch);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_address = (ListView) findViewById(R.id.lv_address);

        // An area tap switches the screen from the area list to the classroom list. Both lists
        // live in this activity, so no second screen is opened.
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                lv_branch.setVisibility(View.VISIBLE);
                lv_address.setVisibility(View.GONE);
                // Stored so the later classroom tap can find the same area in areaModel, because
                // that tap's own position argument indexes classrooms.
                RegisterInfoActivity.this.position = position;
                lv_branch.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives the whole areaModel and the tapped index plus one,
                        // not the area's own classroom list.
                        lv_branch.setAdapter(new AreaAdapter2(areaModel, RegisterInfoActivity.this, position + 1));
                    }
                });
            }
        });
        lv_branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each value is read from areaModel.list[stored area index].classroom[tapped
                // index]. Fields appended with an empty string are converted to String, and a null
                // among them becomes the text null.
                bundle.putString("classroom_areaid", areaModel.list.get(RegisterInfoActivity.this.position).classroom.get(position).classroom_areaid+"");
                bundle.putString("classroom_head", areaModel.list.get(RegisterInfoActivity.this.position).classroom.get(position).classroom_head+"");
                bundle.putString("classroom", areaModel.list.get(RegisterInfoActivity.this.position).classroom.get(position).classroom);
                bundle.putString("classroom_name", areaModel.list.get(RegisterInfoActivity.this.position).classroom.get(position).classroom_name);
                bundle.putString("classroom_area_city", areaModel.list.get(RegisterInfoActivity.this.position).classroom.get(position).classroom_area_city+"");
                intent.putExtra("bundle", bundle);

                // Setting the result before finish is what lets RegisterActivity's
                // onActivityResult see non-null data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lv_choicecurriculumtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads model, which is set only once the goods-list reply has been posted to the
                // UI thread.
                intent.putExtra("choicecurriculum", model.list.get(position).goods_name);
                intent.putExtra("goodsid", model.list.get(position).goodsid);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initData();
    }

    private void initData() {
        tv_title.setText(name);
        // Type 1 starts the fetch before showing the still-empty area list. Type 2 shows the
        // course list first and then fetches.
        switch (type) {
            case 1:
                getAreaList();
                lv_address.setVisibility(View.VISIBLE);
                break;
            case 2:
                lv_choicecurriculumtype.setVisibility(View.VISIBLE);
                getHomePageData();
                break;
            default:
                break;
        }
    }

    private void getHomePageData() {
        RequestParams params = new RequestParams();
        // type 1 is always sent as a query parameter; userid is added only when a user is signed
        // in.
        params.addQueryStringParameter("type", "1");
        if (AppApplication.checkUserLogin()) {
            params.addQueryStringParameter("userid", AppApplication.userInfoModel.data.mid);
        }
        MyHttpUtils.sendMethodGet(DefaultConfig.HOST + "goods-list", params,

                new JsonCallback<ProductModel>() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(final ProductModel productModel) throws IOException {
                        Log.i("MainActivity", productModel.list.get(0).goods_name);
                        // model is assigned inside the posted runnable on the UI thread, together
                        // with the adapter, so item taps never see an adapter without its model.
                        lv_choicecurriculumtype.post(new Runnable() {
                            @Override
                            public void run() {
                                model = productModel;
                                lv_choicecurriculumtype.setAdapter(new HomePageAdapter(productModel.list, RegisterInfoActivity.this, 1));
                                Log.i("HomePageFragment", "1");
                            }
                        });
                    }
                });
    }

    private AreaModel areaModel;
    private ProductModel model;
    private int areaid = 0;
    /**
     * Index of the area last tapped in lv_address; it defaults to 0.
     */
    private int position = 0;

    private void getAreaList() {
        // No parameters are sent. A failure leaves the area list empty without any message.
        MyHttpUtils.sendMethodGet(DefaultConfig.HOST + "area-list", null,
                new JsonCallback<AreaModel>() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onResponse(final AreaModel area) throws IOException {
                        // areaModel is set in the callback itself, before the adapter is posted,
                        // so it is ready by the time the list shows rows.
                        areaModel = area;
                        lv_address.post(new Runnable() {
                            @Override
                            public void run() {
                                lv_address.setAdapter(new AreaAdapter(area, RegisterInfoActivity.this));


                            }
                        });


                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without a result, so the caller receives null data and keeps its
            // earlier choice.
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_register:
                String userinfo = edit_userinfo.getText().toString();
                if (!TextUtils.isEmpty(userinfo)) {
                    Intent intent = new Intent();
                    intent.putExtra("userinfo", userinfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("信息不得为空");

                }
                break;
            default:
                break;
        }
    }
}
