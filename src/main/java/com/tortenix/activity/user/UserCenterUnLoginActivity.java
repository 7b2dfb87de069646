/*
 * Shows the user center to a visitor who is not logged in, and routes taps on help, version info,
 * about and login to other screens. On creation it compares the installed version code with the
 * server's configured version, and labels the current version from that comparison. Every tap that
 * reaches onClick first checks nettype. When nettype is 0, a reminder dialog offers to open the
 * wireless settings instead of navigating.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.ReminderDialog;

/**
 * 未登录
 * 用户中心
 */
public class UserCenterUnLoginActivity extends BaseActivity{
	private ImageView iv_user_back;
	private LinearLayout ly_usehelp,ly_versioninfo,ly_aboutus;// 使用帮助,版本信息,关于我们
	private Button btn_tologin;
	private TextView tv_version;//当前版本
	/**
	 * versionCode holds the installed app's code and viersion the server's. Their equality sets
	 * the "最新" label and decides whether tapping version info opens another screen.
	 */
	private int versionCode,viersion;//APP最新版本和本地最新版本的对比
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_usercenterublogin);
		versionCode=MyUtils.getVersionCode(UserCenterUnLoginActivity.this);
		// Both numbers are read before initView, which compares them. For example, a server
		// version of "12" with an installed code of 12 gives the "最新V" label.
		viersion=Integer.parseInt(AppApplication.configModel.data.version);//后台的版本
        initView();
    }

    @Override
    protected void initView() {
		iv_user_back=(ImageView) findViewById(R.id.iv_user_back);
    	ly_usehelp=(LinearLayout) findViewById(R.id.ly_usehelp);
    	ly_versioninfo=(LinearLayout) findViewById(R.id.ly_versioninfo);
    	ly_aboutus=(LinearLayout) findViewById(R.id.ly_aboutus);
    	btn_tologin=(Button) findViewById(R.id.btn_tologin);//登录按钮
    	tv_version=(TextView) findViewById(R.id.tv_version);
    	iv_user_back.setVisibility(View.VISIBLE);
    	
    	ly_aboutus.setOnClickListener(this);
    	ly_versioninfo.setOnClickListener(this);
    	ly_usehelp.setOnClickListener(this);
    	btn_tologin.setOnClickListener(this);
    	// Only exact equality counts as latest. An installed 11 or 13 against a server 12 both get
    	// the plain "V" label.
    	if (versionCode==viersion) {
    		tv_version.setText("最新V"+MyUtils.getVersion(UserCenterUnLoginActivity.this));
		}else {
			tv_version.setText("V"+MyUtils.getVersion(UserCenterUnLoginActivity.this));
		}
    	// Back has its own listener, so it closes the screen without going through the nettype
    	// check in onClick.
    	iv_user_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
	 * 连网出错提示
	 * 
	 * @param msg
	 */
	private void showDialog(String msg, String ok, String cancel) {
		new ReminderDialog(UserCenterUnLoginActivity.this, msg, ok, cancel, true, new ReminderDialog.OnReminderClickListener() {

			@Override
			public void onReminderClick(View v) {
				if (v != null) {
					switch (v.getId()) {
					case R.id.dialog_ok:// 确定前往设置网络
						Intent intent = null;
						// Above API 10 the platform's wireless settings action is used. Older
						// versions name the settings component by its class instead.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							intent.setClassName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
						}
						mContext.startActivity(intent);
						break;

					default:
						break;
					}
				}
			}
		}).show();
	}
    
	@Override
	public void onClick(View v) {
		// While nettype is 0, every view routed here, the login button included, only shows the
		// dialog.
		if (nettype == 0) {
			showDialog("当前无网络连接！是否前去设置？", "确定",
					"取消");
		}else {
			switch (v.getId()) {
			case R.id.btn_tologin:
				Intent intent=new Intent(UserCenterUnLoginActivity.this,LoginActivity.class);
				// This passes "5" under the key "type" to LoginActivity. Finishing removes this
				// screen from the back stack.
				intent.putExtra("type", "5");
				startActivity(intent);
				finish();
				break;
			case R.id.ly_usehelp:
				startActivity(WebActivity.WebIntent(UserCenterUnLoginActivity.this,"使用帮助", AppApplication.configModel.data.help, 0));
				break;
			case R.id.ly_versioninfo:
				// When the versions match, the tap only rewrites the label. Otherwise
				// VersionInfoActivity is opened.
				if(viersion==versionCode){
					tv_version.setText("最新V"+MyUtils.getVersion(UserCenterUnLoginActivity.this));
				}else{
					Intent version = new Intent(UserCenterUnLoginActivity.this,VersionInfoActivity.class);
					startActivity(version);
				}
				break;
			case R.id.ly_aboutus:
				// The version is appended to the about URL as a query. For example, if getVersion
				// returns "1.2", the URL ends with "?ver=V1.2".
				startActivity(WebActivity.WebIntent(UserCenterUnLoginActivity.this,"关于我们", AppApplication.configModel.data.about+"?ver=V"+MyUtils.getVersion(UserCenterUnLoginActivity.this), 0));
				break;
			default:
				break;
			}
		}
		
	}
}
