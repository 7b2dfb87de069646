/*
 * Shows the company name, address and website from the user's profile and opens an editor for each
 * one. Tapping a row starts EditUserInfoDetileActivity with the matching TYPE code, or
 * ConpanyJianJieActivity for the synopsis, each with request code 10. When any of these screens
 * returns, onActivityResult fetches the profile again. getUserInfo refreshes the labels and also
 * replaces the shared AppApplication.userInfoModel, which the editor reads to prefill its input.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.view.ReminderDialog;

import rx.Observable;

public class EnterpriseInformationActivity extends BaseActivity {
    /**
     * These values must match the TYPE codes that EditUserInfoDetileActivity branches on: 106
     * edits the address and 107 edits the website.
     */
    public static final int ENTERPRISEADDRESS = 106;
    public static final int ENTERPRISESYNOPSIS = 108;
    public static final int ENTERPRISEWEBSITE = 107;
private TextView tv_title,tv_enterprisename,tv_enterpriseaddress,tv_enterprisewebsite;
    private ImageView iv_back;
    private LinearLayout ly_enterprisename,ly_enterpriseaddress,ly_enterprisewebsite,ly_enterprisesynopsis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enterpriseinformtion);
        initView();
    }

    @Override
    protected void initView() {
        ly_enterprisename= (LinearLayout) findViewById(R.id.ly_enterprisename);
        ly_enterpriseaddress= (LinearLayout) findViewById(R.id.ly_enterpriseaddress);
        ly_enterprisewebsite= (LinearLayout) findViewById(R.id.ly_enterprisewebsite);
        ly_enterprisesynopsis= (LinearLayout) findViewById(R.id.ly_enterprisesynopsis);
        tv_enterprisename= (TextView) findViewById(R.id.tv_enterprisename);
        tv_enterpriseaddress= (TextView) findViewById(R.id.tv_enterpriseaddress);
        tv_enterprisewebsite= (TextView) findViewById(R.id.tv_enterprisewebsite);
        tv_title= (TextView) findViewById(R.id.tv_label);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        ly_enterprisename.setOnClickListener(this);
        ly_enterpriseaddress.setOnClickListener(this);
        ly_enterprisewebsite.setOnClickListener(this);
        ly_enterprisesynopsis.setOnClickListener(this);
        initData();
    }

    private void initData() {
        tv_title.setText("企业信息");
        // Runs once when the screen is created, so the labels are filled from the profile before
        // any edit.
        getUserInfo();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
               // Returns RESULT_OK to whichever screen opened this one before closing.
               setResult(RESULT_OK);
              finish();
                break;
            case R.id.ly_enterprisename:
            // 104 is the editor's TYPE code for the company name.
            Intent    enterprisename=new Intent(this,EditUserInfoDetileActivity.class);
                enterprisename.putExtra("TYPE",104);
                startActivityForResult(enterprisename,10);
                break;
            case R.id.ly_enterpriseaddress:
                Intent    enterpriseaddress=new Intent(this,EditUserInfoDetileActivity.class);
                enterpriseaddress.putExtra("TYPE",ENTERPRISEADDRESS);
                startActivityForResult(enterpriseaddress,10);
                break;

            case R.id.ly_enterprisewebsite:
                Intent    enterprisewebsite=new Intent(this,EditUserInfoDetileActivity.class);
                enterprisewebsite.putExtra("TYPE",ENTERPRISEWEBSITE);
                startActivityForResult(enterprisewebsite,10);
                break;
            case R.id.ly_enterprisesynopsis:
                Intent    enterprisesynopsis=new Intent(this,ConpanyJianJieActivity.class);
                startActivityForResult(enterprisesynopsis,10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Refetches on request 10 regardless of resultCode, so a cancelled edit also reloads
            // the profile.
            case 10:
                getUserInfo();
                break;
        }
    }

    private void getUserInfo() {
        // AppApplication.userInfoModel must already be loaded, because its mid identifies whose
        // profile to fetch. The result goes through RxRetrofitCache under the key UserInfoModel.
        Observable<UserInfoModel> fromNetwork= Api.getDefault().getUserInfo(AppApplication.userInfoModel.data.mid) .compose(RxHelper.<UserInfoModel>handleResult());
       RxRetrofitCache.<UserInfoModel>load(this , "UserInfoModel", 36000L, fromNetwork, true).subscribe(new RxSubscribe<UserInfoModel>(this) {
           @Override
           protected void _onNext(UserInfoModel object) {
               // Saving and replacing the shared model means the next editor opened is prefilled
               // with the values shown here.
               AppApplication.getInstance().saveObject(EnterpriseInformationActivity.this,"UserInfoModel",object);
               AppApplication.userInfoModel=object;
               tv_enterprisename.setText(object.data.m_company);
               tv_enterprisewebsite.setText(object.data.m_url);
               tv_enterpriseaddress.setText(object.data.m_place);
           }


           @Override
           protected void _onNullData() {
               //未登录状态 弹窗到登录界面
               DialogUtils.showDialogDefault("未获取取到用户信息请重新登陆！", "确定", "取消",EnterpriseInformationActivity. this, new ReminderDialog.OnReminderClickListener() {
                   @Override
                   public void onReminderClick(View view) {
                       if (view != null) {
                           switch (view.getId()) {
                               case R.id.dialog_ok:
                                   Intent intent = new Intent(EnterpriseInformationActivity.this, LoginActivity.class);
                                   startActivity(intent);
                                   finish();
                                   break;
                           }

                       }
                   }
               });
           }

           // Errors and network failures leave the labels as they were.
           @Override
           protected void _onError(String message) {
           }

           @Override
           protected void _onNetError() {
           }
       });
    }
}
