/*
 * Shows a class's live page with the teacher's picture, class name and start time, and decides
 * whether a reward button appears. The class comes as a serialized ClassesInfo inside the Intent's
 * "bundle" extra. initView binds the views and calls initData, which copies ids and names into a
 * CoveredLiveModel and then asks the server for the class's reward status. The reward status sets
 * the button's visibility, and tapping the button hands the filled model to PayActivity.
 */
package com.tortenix.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.model.ClassItemReward;
import com.tortenix.model.CoveredLiveModel;
import com.tortenix.model.MyClassModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.pay.PayActivity;
import com.tortenix.view.CircleImageView;
import com.hyphenate.easeui.ui.EaseChatFragment;

import rx.Observable;

/**
 * 课程直播页，可打赏老师
 */
public class CoveredLiveActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private EaseChatFragment chatFragment;
    /**
     * Must be set in onCreate before initView runs, because initView and initData read it straight
     * away.
     */
    private MyClassModel.ClassesInfo classesinfo;
    private CircleImageView cv_tecaherimg;
    private TextView tv_class_name;
    private TextView tv_starttime;
    private Button btn_reward;

    CoveredLiveModel coveredlivemodel;
    Bundle bundle;
    /**
     * Message what 0 shows the reward button; 1 and every other value hide it.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showBtnReward();
                    break;
                case 1:
                    hideBtnReward();
                    break;
                default:
                    hideBtnReward();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coveredlive);
        // Needs a "bundle" extra that holds a "list" entry. If the extra is missing,
        // getSerializable is called on null and onCreate throws.
        bundle= getIntent().getBundleExtra("bundle");
        classesinfo=(MyClassModel.ClassesInfo)bundle.getSerializable("list");
        initView();
    }

    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_label);
        tv_title.setText(classesinfo.class_name);
        iv_back.setOnClickListener(this);

        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setText(MyUtils.getString(R.string.text_536));
        tv_right.setVisibility(View.VISIBLE);

        cv_tecaherimg=(CircleImageView)findViewById(R.id.cv_tecaherimg);
        tv_class_name=(TextView)findViewById(R.id.tv_class_name);

        tv_starttime=(TextView)findViewById(R.id.tv_starttime);
        btn_reward=(Button)findViewById(R.id.btn_reward);
        btn_reward.setOnClickListener(this);
        // Created before initData so initData can fill its fields. onClick later sends this same
        // instance to PayActivity.
        coveredlivemodel=new CoveredLiveModel();

        initData();
    }

    public void showBtnReward(){
        btn_reward.setVisibility(View.VISIBLE);
    }
    public void hideBtnReward(){
        btn_reward.setVisibility(View.GONE);
    }

    /**
     * 老师头像、课程名和开课时间，打赏用的数据，再查询本课是否可打赏
     */
    private void initData() {
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(classesinfo.m_pics, cv_tecaherimg, R.mipmap.ic_accountyuan);
        tv_class_name.setText(classesinfo.class_name);
        tv_starttime.setText(classesinfo.class_start);
        coveredlivemodel.fromuser = AppApplication.userInfoModel.data.mid;
        // classid and class_teacherid must be decimal integer strings, otherwise Integer.parseInt
        // throws NumberFormatException here.
        coveredlivemodel.classid = Integer.parseInt(classesinfo.classid);
        coveredlivemodel.touser = Integer.parseInt(classesinfo.class_teacherid);
        coveredlivemodel.toname = classesinfo.m_name;
        coveredlivemodel.classname = classesinfo.class_name;
        getClassinfoReward();
    }
    /**
     * 上课老师是否有赏
     */
    private void getClassinfoReward() {
        // The server status alone decides whether the button is shown. Until it answers, the
        // button keeps whatever visibility the layout gives it.
        Observable<ClassItemReward> classitemReward = Api.getDefault().classitemReward("" + classesinfo.classid)
                .compose(RxHelper.handleResult());
        RxRetrofitCache.load(this, "classitemReward", 0, classitemReward, true)
                .subscribe(new RxSubscribe<ClassItemReward>(this) {
                    @Override
                    protected void _onNext(ClassItemReward classitemreward) {
                        // Status 0 means no reward for this class. Any other value, for example 1,
                        // shows the button.
                        if (classitemreward.class_rewardstatus == 0) {
                            hideBtnReward();

                        } else {
                            showBtnReward();
                        }
                    }

                    @Override
                    protected void _onNullData() {
                        // An empty answer is treated like status 0.
                        hideBtnReward();
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNetError() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case  R.id.iv_back:
                finish();
                break;
            case R.id.btn_reward:
                // This local bundle hides the field of the same name. It carries only the
                // CoveredLiveModel, under the key PayActivity reads through the "bundle" extra.
                Intent payintent = new Intent(this, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("coveredlivemodel", coveredlivemodel);
                payintent.putExtra("bundle", bundle);
                startActivity(payintent);
                break;
            default:
                break;
        }
    }
}
