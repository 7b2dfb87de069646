/*
 * Loads one class's HTML content by the id in the "classid" extra, turns its escaped entities back
 * into markup and shows it in a WebView. The network callback stores the content in htmlData and
 * sends message 1 to the handler, which does the unescaping and the loading. The back button
 * finishes with RESULT_OK.
 */
package com.tortenix.activity.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.ClassInfoDetileModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxSubscribe;

public class ClassInfoDetileActivity extends BaseActivity {
    private static final String TAG = ClassInfoDetileActivity.class.getSimpleName();
    private WebView wv_classinfo;
    private ImageView iv_back;
    /**
     * Raw content from the server, unescaped in place when message 1 is sent.
     */
    private String  htmlData;

    /**
     * The work is done in an override of sendMessageAtTime, so it runs on the thread that sends
     * message 1, at send time, before the superclass call queues the message.
     */
    private Handler handler = new Handler(){
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            switch (msg.what) {

                case 1:
                    // Order matters: "&amp;lt;b&amp;gt;" first becomes "lt;bgt;" and then "<b>".
                    htmlData = htmlData.replaceAll("&amp;","");
                    htmlData = htmlData.replaceAll("quot;","\"");
                    htmlData = htmlData.replaceAll("lt;","<");
                    htmlData = htmlData.replaceAll("gt;",">");
                    // With a null base URL the string is loaded as a page with no base for
                    // relative links, decoded as UTF-8.
                    wv_classinfo.loadDataWithBaseURL(null,htmlData,"text/html","utf-8",null);
                    break;
                default:
                    break;
            }
            // Message codes other than 1 are only queued.
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_calssinfodetile);
        initView();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        wv_classinfo = (WebView) findViewById(R.id.wv_classinfo);
        iv_back.setOnClickListener(this);
        // The class named by the extra "classid": its content fills htmlData, and message 1 shows it.
        Api.getDefault().getClassInfoDetile(getIntent().getStringExtra("classid")).compose(RxHelper.<ClassInfoDetileModel>handleResult())
                .subscribe(new RxSubscribe<ClassInfoDetileModel>(this) {
                    @Override
                    protected void _onNext(ClassInfoDetileModel data) {
                        // The content must be stored before the message is sent, because the
                        // handler reads htmlData.
                        htmlData = data.data.class_content;
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    protected void _onNullData() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // RESULT_OK is set before finishing so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
