/*
 * Edits one field of the signed-in user's profile on a single screen, chosen by the integer TYPE
 * extra (100 name, 101 phone, 102 email, 103 sex, 104 company, 105 position, 106 address, 107
 * website). onCreate reads TYPE and the current sex from the shared AppApplication.userInfoModel,
 * then initView prefills the matching input and sets the title. Tapping the save button checks the
 * input for TYPE, copies it into a fresh UpLoadUserInfoModel and calls modifyData. modifyData
 * sends that model as JSON and, on success, returns RESULT_OK and closes the screen.
 */
package com.tortenix.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.StringDataModel;
import com.tortenix.model.UpLoadUserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.google.gson.Gson;

import rx.Observable;

public class EditUserInfoDetileActivity extends BaseActivity{
private TextView tv_title,tv_right,tv_userprompt;
    private EditText et_userinfo;
    private EditText et_userwebinfo;
    private ImageView iv_back,iv_nan,iv_nv;
    private LinearLayout ly_nan,ly_nv,ly_sex;
    /**
     * Selects the field being edited. It is 0 when the extra is absent, and 0 matches no branch in
     * initView or onClick, so nothing is prefilled and save does nothing.
     */
    private int TYPE;
    /**
     * Created empty for each screen. Only the field for the current TYPE is assigned before it is
     * serialized, so the other fields keep the model's defaults.
     */
    UpLoadUserInfoModel upLoadUserInfoModel;
    //  性别
    int sex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edituserinfodetile);
         upLoadUserInfoModel=new UpLoadUserInfoModel( );
        // TYPE must be read before initView, because every prefill branch tests it.
        TYPE=getIntent( ).getIntExtra("TYPE",0);
        // An empty stored sex leaves sex at 0. Any other non-empty value that is not 男 becomes 1,
        // whether it is 女 or an unexpected label.
        if (!TextUtils.isEmpty(AppApplication.userInfoModel.data.m_sex)){
            if (AppApplication.userInfoModel.data.m_sex.equals("男")){
                sex=0;
            }else{
                sex=1;
            }
        }

        initView();
    }

    @Override
    protected void initView() {
        tv_title= (TextView) findViewById(R.id.tv_label);
        tv_right= (TextView) findViewById(R.id.tv_right);
        et_userinfo= (EditText) findViewById(R.id.et_userinfo);
        tv_userprompt= (TextView) findViewById(R.id.tv_userprompt);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        ly_nan= (LinearLayout) findViewById(R.id.ly_nan);
        ly_nv= (LinearLayout) findViewById(R.id.ly_nv);
        ly_sex= (LinearLayout) findViewById(R.id.ly_sex);
        iv_nan= (ImageView) findViewById(R.id.iv_nan);
        iv_nv= (ImageView) findViewById(R.id.iv_nv);
        tv_right.setOnClickListener(this);
        et_userwebinfo= (EditText) findViewById(R.id.et_userwebinfo);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_right.setText("保存");
        ly_nv.setOnClickListener(this);
        ly_nan.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        if (TYPE==100){
        tv_userprompt.setVisibility(View.VISIBLE);
            et_userinfo.setText(AppApplication.userInfoModel.data.m_name);
            tv_title.setText("修改姓名");

        }

        if (TYPE==101){
            et_userinfo.setText(AppApplication.userInfoModel.data.m_phone);

            tv_title.setText("修改手机号");

        }
        // Email and website (102 and 107) use the second input and hide the first, so their save
        // branches read et_userwebinfo and not et_userinfo.
        if (TYPE==102){


            et_userwebinfo.setVisibility(View.VISIBLE);
            et_userinfo.setVisibility(View.GONE);
            et_userwebinfo.setText(AppApplication.userInfoModel.data.m_email);
            tv_title.setText("修改邮箱");

        }

        // Sex has no text input. The two icons act as a pair of radio buttons, with ic_sex_select
        // marking the choice held in sex.
        if (TYPE==103){
            ly_sex.setVisibility(View.VISIBLE);
            switch (sex){
               case 0:
                    iv_nan.setBackgroundResource(R.mipmap.ic_sex_select);
                   iv_nv.setBackgroundResource(R.mipmap.ic_nomuer);
                   break;
                case 1:
                    iv_nv.setBackgroundResource(R.mipmap.ic_sex_select);
                    iv_nan.setBackgroundResource(R.mipmap.ic_nomuer);
                    break;
            }
            tv_title.setText("修改性别");

        }

        if (TYPE==105){
            et_userinfo.setText(AppApplication.userInfoModel.data.m_position);
            tv_title.setText("修改职位");
        }
        if (TYPE==104){
            et_userinfo.setText(AppApplication.userInfoModel.data.m_company);
            tv_title.setText("修改企业名称");
        }


        if (TYPE==106){
            et_userinfo.setText(AppApplication.userInfoModel.data.m_place);
            tv_title.setText("修改企业地址");
        }


        if (TYPE==107){
            et_userwebinfo.setVisibility(View.VISIBLE);
            et_userinfo.setVisibility(View.GONE);
            et_userwebinfo.setText(AppApplication.userInfoModel.data.m_url);
            tv_title.setText("修改企业网址");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Each option tap updates sex and resets both icons, so exactly one shows as selected.
            // Nothing is sent until save is tapped.
            case R.id.ly_nan:
                sex=0;
                iv_nan.setBackgroundResource(R.mipmap.ic_sex_select);
                iv_nv.setBackgroundResource(R.mipmap.ic_nomuer);
                break;

            case R.id.ly_nv:
                sex=1;
                iv_nv.setBackgroundResource(R.mipmap.ic_sex_select);
                iv_nan.setBackgroundResource(R.mipmap.ic_nomuer);
                break;

            case R.id.tv_right:

             // A failed check returns early with a toast, so modifyData only runs with a value
             // that passed the checks for this TYPE.
             switch (TYPE){
                 case 100:
                     String m_name= et_userinfo.getText().toString();
                     if (TextUtils.isEmpty(m_name)){
                         showToast("请输入用户名");
                         return;
                     }
                     // Names longer than six characters are rejected. For example, 张三 (length 2)
                     // passes and a seven-character name shows the too-long toast. length() counts
                     // UTF-16 units.
                     if (m_name.length()>6){
                         showToast("用户名过长");
                         return;
                     }
                     upLoadUserInfoModel.m_name=m_name;
                     modifyData();
                     break;
                 case 101:

                     break;
                 case 102:
                     String   m_email= et_userwebinfo.getText().toString();
                     if (TextUtils.isEmpty(m_email)){
                         showToast("请输入你的邮箱");
                         return;
                     }

                     upLoadUserInfoModel.m_email=m_email;
                     modifyData();
                     break;
                 // sex is only ever set to 0 or 1, so this maps it to 男 or 女 and the uploaded
                 // value is never left empty.
                 case 103:
                     String m_sex="";
                     switch (sex){
                         case 0:
                             m_sex="男";
                             break;
                         case 1:
                             m_sex="女";
                             break;
                     }
                     upLoadUserInfoModel.m_sex=m_sex;
                       modifyData();
                     break;
                 case 104:
                     String m_company= et_userinfo.getText().toString();
                     if (TextUtils.isEmpty(m_company)){
                         showToast("请输入企业名称");
                         return;
                     };
                     upLoadUserInfoModel.m_company=m_company;
                     modifyData();

                     break;
                 case 105:
                    String m_position= et_userinfo.getText().toString();
                     if (TextUtils.isEmpty(m_position)){
                         showToast("请输入你的职位");
                         return;
                     }
                     upLoadUserInfoModel.m_position=m_position;
                     modifyData();
                     break;
                 case 106:

                     String m_place= et_userinfo.getText().toString();
                     if (TextUtils.isEmpty(m_place)){
                         showToast("请输入企业地址");
                         return;
                     }
                     upLoadUserInfoModel.m_place=m_place;
                     modifyData();
                     break;
                 case 107:
                     String m_url= et_userwebinfo.getText( ).toString( );
                     if (TextUtils.isEmpty(m_url)){
                         showToast("请输入企业的网址");
                         return;
                     }

                    // the dot must not be the first or last character
                    if (m_url.length()>1 && m_url.substring(1,m_url.length()-1).contains(".")){

                    }else {
                        // This is reached when no dot sits strictly inside the string. For
                        // example, "a.b" has the inner substring "." and passes, while ".ab",
                        // "ab.", "ab" and any one-character input end here.
                        showToast("网址格式错误");
                        return;
                    }
                     upLoadUserInfoModel.m_url=m_url;
                     modifyData();
                     break;
             }

                break;
        }
    }


    /**
     * 修改个人信息
     */
    private void modifyData() {
        // Gson turns the model into a JSON string. modifyinfo receives that string together with
        // the stored phone number and token from AppApplication.
        Gson gson=new Gson( );
        String infoStr= gson.toJson(upLoadUserInfoModel);
        Observable<StringDataModel> modifyinfo= Api.getDefault().modifyinfo(infoStr,AppApplication.userInfoModel.data.m_phone,AppApplication.token).compose(RxHelper.<StringDataModel>handleResult());
        // Errors and empty responses are ignored, so the screen stays open with the input intact.
        // Only a network failure brings up the Wi-Fi settings dialog.
        RxRetrofitCache.<StringDataModel>load(this,"uploadUserImg",0L,modifyinfo,true).subscribe(new RxSubscribe<StringDataModel>(this) {
            @Override
            protected void _onNext(StringDataModel s) {
                // RESULT_OK tells the caller the edit was saved. EnterpriseInformationActivity
                // reloads the profile when this screen returns, whatever the result code.
                setResult(RESULT_OK);
              finish();
            }

            @Override
            protected void _onNullData() {
            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNetError() {
                DialogUtils.showDialogToSetWifi("网络连接异常，是否前去设置？", "设置", "取消", EditUserInfoDetileActivity.this);
            }
        });
    }
}
