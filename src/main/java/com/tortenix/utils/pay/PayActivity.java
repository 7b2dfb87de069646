/*
 * Tipping screen. onCreate reads a CoveredLiveModel from the launch intent, and initView fills the
 * subject with recipient and class, along with the preset amount. The pay button writes the typed
 * amount back into the model and passes the subject and amount to PayService. The service's
 * message is then shown in the result view.
 */
package com.tortenix.utils.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.CoveredLiveModel;

import billing.PayService;

/**
 * 打赏支付：显示打赏的老师和课程，输入金额后向支付服务发起支付并显示结果。
 * 启动时 Bundle 附加数据 "bundle" 中的 "coveredlivemodel" 为 CoveredLiveModel
 */
public class PayActivity extends BaseActivity {
    private CoveredLiveModel coveredlivemodel;
    private EditText et_pay_money;
    private TextView tv_pay_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay);
        // The intent must carry a Bundle extra "bundle" holding the model under
        // "coveredlivemodel". Without it this line throws before any view is set up.
        coveredlivemodel = (CoveredLiveModel) getIntent().getBundleExtra("bundle").getSerializable("coveredlivemodel");
        initView();
    }

    @Override
    protected void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // The activity itself handles clicks, and onClick tells back and pay apart by view id.
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_label)).setText(R.string.text_536);
        ((TextView) findViewById(R.id.tv_pay_subject)).setText(getString(R.string.pay_subject,
                coveredlivemodel.toname, coveredlivemodel.classname));
        et_pay_money = (EditText) findViewById(R.id.et_pay_money);
        et_pay_money.setText(coveredlivemodel.money);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                // The field's text, such as "5.00", replaces the model's money and is sent as is.
                coveredlivemodel.money = et_pay_money.getText().toString();
                PayService.pay(getString(R.string.pay_subject, coveredlivemodel.toname, coveredlivemodel.classname),
                        coveredlivemodel.money, new PayService.PayCallback() {
                            @Override
                            public void onResult(boolean paid, String message) {
                                // The message is shown whether paid is true or false.
                                tv_pay_result.setText(message);
                            }
                        });
                break;
        }
    }
}
