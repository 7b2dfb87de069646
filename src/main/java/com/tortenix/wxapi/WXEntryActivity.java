package com.tortenix.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信登录后需要回调的Activity
public class WXEntryActivity extends WXCallbackActivity {
}
