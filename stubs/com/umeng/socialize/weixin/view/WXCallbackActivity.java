// Stand-in for Umeng share's WeChat callback activity, which no registry serves. Only the WeChat
// app ever starts it; with no WeChat SDK here there is nothing to hand on, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
