/*
 * Shows a web page in a WebView whose URL, title, mode and class id come from static fields set by
 * the WebIntent factories, not from intent extras. onCreate reads type to decide whether to load
 * path as it is or with classid and display appended as query parameters. ExampleWebViewClient
 * intercepts page links, opens native screens for known page names and passes on the classid it
 * extracts. The share button fetches class details, and handler carries the response to the main
 * thread, where the share dialog opens.
 */
package com.tortenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.product.CoursewareActivity;
import com.tortenix.activity.product.QuestionsBeforeClassActivity;
import com.tortenix.activity.product.RecommendBookActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.ClassItemInfoModel;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.tortenix.utils.SharedUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

public class WebActivity extends BaseActivity {
	/**
	 * Static, so every WebActivity reads whatever the most recent WebIntent call stored; the
	 * returned intent carries none of these values.
	 */
	private static String path;
	private static String title, classid;
	private static int type=0,display;
	private static int position;
	private TextView tv_right, tv_title;
	private ImageView ic_back;
	private WebView web;
	int classidposition, reportposition,fuhaoposition;
	Intent  intent;
	int typeid = 5;
	private static ClassItemInfoModel classes;

	public static Intent WebIntent(Context context, String tile, String url, int t,int id,int dsplay) {
		Intent intent = new Intent(context, WebActivity.class);
		path=url;
		title=tile;
		type=t;
		// classid is stored as the decimal text of id, so 7 becomes "7" in both the query string
		// and the share link.
		classid=""+id;
		display=dsplay;
		return intent;
	}

	public static Intent WebIntent(Context context, String tile, String url ,int t) {
		Intent intent = new Intent(context, WebActivity.class);
		path=url;
		title=tile;
		type=t;
		return intent;
	}



	/**
	 * This overload stores only path and title; type, classid and display keep the values an
	 * earlier call left.
	 */
	public static Intent WebIntent(Context context,String class_name, String tile, String url,int classid) {
		Intent intent = new Intent(context, WebActivity.class);
		path=url;
		title=tile;
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		initView();
		init();
		// nettype and ly_netstatus come from BaseActivity; a value of 0 makes the network status
		// view visible above the page.
		if(nettype == 0) ly_netstatus.setVisibility(View.VISIBLE);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new ExampleWebViewClient());
		// Type 1 hides the share button and appends the class: path "a.html", classid "7" and
		// display 1 load "a.html?classid=7&display=1". Type 0 loads path unchanged, and an empty
		// path loads nothing.
		switch (type){
			case 0:
				if(!TextUtils.isEmpty(path)){
					web.loadUrl(path);
				}
			break;
			case 1:
				tv_right.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(path)){
					web.loadUrl(path+"?classid="+classid+"&display="+display);
				}
				break;
			case 2:
				if(!TextUtils.isEmpty(path)){
				}
				break;
		}
		tv_title.setText(title);
	}
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_label);
		web = (WebView) findViewById(R.id.web);
		ic_back = (ImageView) findViewById(R.id.iv_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("分享");
		tv_right.setOnClickListener(this);
		ic_back.setVisibility(View.VISIBLE);
		ic_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_right:
				initData();
				break;
			case R.id.iv_back:
				this.finish();
			break;

		}
	}
	private void initData(){
		RequestParams requestParams =new RequestParams();
		// Uses the current static classid, which the WebView client may have replaced with a value
		// parsed from a clicked link.
		requestParams.addQueryStringParameter("classid","" + classid);
		AppApplication.myHttpUtils.sendMethodGet(DefaultConfig.HOST+"classitem-detail", requestParams, new JsonCallback<ClassItemInfoModel>() {

			@Override
			public void onFailure(Exception exc) {
			}

			@Override
			public void onResponse(ClassItemInfoModel object)throws IOException {
				// Only a 200 code stores the result in classes and hands off to handler; failures
				// and other codes leave the share tap without effect.
				if (object.code == 200) {
					classes = object;
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				}
			}
		});

	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			switch(msg.what){
				case 1:
				// Reads classes here, so message 1 must only be sent after classes is assigned, as
				// onResponse does.
				SharedUtils.getSharedUtils().showSharedDialog(WebActivity.this,classes.data.class_img,classes.data.class_name,classes.data.class_content,AppApplication.configModel.data.classshare+"?classid="+classid);
				break;
			}


			super.handleMessage(msg);
		}
	};
	class ExampleWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reset to 5 on every call; each later check overrides the earlier ones, so a URL
			// naming two pages takes the last match.
			typeid = 5;
			if (url.contains("Courseware.html"))
				typeid = 0;
			if (url.contains("RecommendBook.html"))
				typeid = 1;
			if (url.contains("StudentAsk.html"))
				typeid = 2;
			if (url.contains("Evaluation.html"))
				typeid = 3;
			switch (typeid) {
				case 0:
					intent = new Intent(WebActivity.this,CoursewareActivity.class);
					// lastIndexOf gives -1 when the key is absent, which makes the index 7, but
					// the contains check keeps that index from being used. The value runs to the
					// end of the URL, so "x/Courseware.html?classid=12" yields "12".
					classidposition = url.lastIndexOf("classid=") + 8;
					if(url.contains("classid=")){
						classid = url.substring(classidposition);
						intent.putExtra("classid", classid);
					}

					WebActivity.this.startActivity(intent);
					break;
				case 1:
					intent = new Intent(WebActivity.this,RecommendBookActivity.class);
					classidposition = url.lastIndexOf("classid=") + 8;
					if(url.contains("classid=")){
						classid = url.substring(classidposition);
						intent.putExtra("classid", classid);
					}

					WebActivity.this.startActivity(intent);
					break;
				case 2:
					intent = new Intent(WebActivity.this,QuestionsBeforeClassActivity.class);
					int fuhaoposition = url.indexOf("&", url.lastIndexOf("classid="));
					classidposition = url.lastIndexOf("classid=") + 8;
					if(url.contains("classid=")){
						// The value stops at the next '&', or runs to the end without one:
						// "...classid=12&t=1" and "...classid=12" both give "12".
						classid = fuhaoposition > -1 ? url.substring(classidposition, fuhaoposition) : url.substring(classidposition);
						intent.putExtra("classid", classid);
					}

					WebActivity.this.startActivity(intent);
					break;
				case 3:
					// Evaluation pages are consumed: returning true stops the WebView from loading
					// them, and no screen opens.
					break;
				default:
					// Any other URL is loaded into the same WebView explicitly before false is
					// returned.
					web.loadUrl(url);
					return false;
			}
			return true;
		}
	}
}
