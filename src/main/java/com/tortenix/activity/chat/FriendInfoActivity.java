/*
 * Shows one user's profile card and the actions available on it. On creation it renders any cached
 * profile stored under a key built from the signed-in user's mid and the passed friendid, then
 * requests the same profile from the network and renders it again through getFriendDataSuc; the
 * user's tags load separately into a grid. Friend state lives in friendInfo.ismyfriend,
 * friendInfo.myfriend_type and a string tag on layout_add_friend ("0" not a friend, "1" friend,
 * null after blacklisting), which onClick and showOperationDialog read to choose actions. Add,
 * delete and blacklist calls update the screen and post a MaillEvent on EventBus; add and delete
 * also rewrite the cached profile.
 */
package com.tortenix.activity.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.activity.ShowImgActivity;
import com.tortenix.adapter.FriendInfoTagAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.MaillEvent;
import com.tortenix.model.NullData;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.model.UserTagModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.NoScrollGridView;
import com.tortenix.view.ObservableScrollView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 描述：进入该activity中，可能来自任何地方，默认先显示缓存数据，且根据是否是为自己，判断是否可以显示更多，聊天按钮信息；
 */
public class FriendInfoActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back, iv_sex;  // 返回，性别；
    private CircleImageView civ_friend_icon; // 头像显示；
    private TextView tv_user_name, tv_user_company, tv_user_position, tv_user_phone, tv_user_email, tv_user_place, tv_user_url, tv_friend_company;   // 姓名，单位名称，职位，电话，邮箱，地址，网址;
    private ImageView iv_user_phone, iv_user_email, iv_user_url;   // 电话，邮箱，网址的操作按钮；
    /**
     * Row dividers: `view` goes with the goods name, and v1 to v5 go with the email, company,
     * position, place and url rows in getFriendDataSuc, each shown or hidden together with its
     * row.
     */
    private View view, v1, v2, v3, v4, v5;      // 是否显示相应的分割线；
    private TextView tv_goods_name, tv_group_name;      // 产品，班级名称；
    private TextView tv_label;    // 标签;
    private NoScrollGridView nsgv_tag;   // 用户标签；
    /**
     * The same list instance is handed to the adapter in initView; getTag appends into it and
     * notifies, so the list must not be replaced with a new object.
     */
    private List<UserTagModel.UserTag> list;
    private FriendInfoTagAdapter adapter;
    private LinearLayout layout_bottom_btn, layout_add_friend, layout_start_chat;   // 布局中的添加好友，开始聊天/  下面是view_line;
    private View view_line;

    /**
     * Application context rather than the activity; it is used for the cache, toasts and intents,
     * which is why the dial intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Stays null until the cache or the network supplies a record; the phone, email, url and
     * more-operation click branches test for null before using it.
     */
    private RSFriendInfo.FriendInfo friendInfo;  // 好友信息；
    /**
     * Taken from the "friendid" extra. It is part of the cache key, the tag request parameter and
     * the self check in getFriendDataSuc, where friendid.equals(...) is called on it, so callers
     * must supply it.
     */
    private String friendid;   // 存储传递过来的好友id;

    private LinearLayout layout_user_company, layout_user_position, layout_user_place, layout_friend_company; // 单位名称，职位，地址，好友企业;
    private RelativeLayout layout_user_email, layout_user_url;       // 邮箱，网址；

    private ImageView iv_more_operation;       // 更多操作
    private Button btn_add_or_del_blacklist, btn_del_friend, btn_cancle;       // 对该好友可以进行的操作：移除黑名单之类的操作、删除好友，取消；

    private RelativeLayout layout_title, layout_top; // 记录标题栏和顶部；
    /**
     * The operation dialog is created once and reused with a new content view each time; delDialog
     * is built once and reused unchanged.
     */
    private Dialog dialog, delDialog;  // 记录弹窗；
    private  Button btn_confirm_delete, btn_cancle_del;  // 确认对话框的确定按钮，取消按钮;

    private LinearLayout ly_netstatus;                      // 没有网时，加载这个频幕；
    private ImageView iv_no_wifi;         // 用于点击跳转的按钮，当前wifi异常时，直接跳转到设置界面；
    private ObservableScrollView scroll_view; // 自定义的ScrollView，内容布局；

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KITKAT on, the status bar is made translucent and tinted with a transparent colour
        // so the top layout can extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);// 通知栏所需颜色
        }
        setContentView(R.layout.layout_friend_info);
        initView();
    }


    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit: on ORs the bit into the window flags,
     * off ANDs them with its complement, so every other flag is kept.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS; //与平台相关
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /********************************************************* 界面控件初始化，监听 ************************************************************/

    /**
     * 完成各控件初始化，直接显示缓存数据，并且初始化网络请求；
     */
    protected void initView() {
        context = this.getApplicationContext();
        // Read before any request starts, because getTag and both profile loads below depend on
        // it.
        friendid = getIntent().getStringExtra("friendid");

        /* *******************************************     设置标题栏     ******************************************* */
        tv_label = findViewById(R.id.tv_label);
        layout_title = findViewById(R.id.layout_title);
        layout_top = findViewById(R.id.layout_top);
        /* *******************************************     没有网布局     ******************************************* */
        ly_netstatus = findViewById(R.id.ly_netstatus);
        iv_no_wifi = findViewById(R.id.iv_no_wifi);
        iv_no_wifi.setOnClickListener(this);

        /* *******************************************     设置内容布局     ******************************************* */
        scroll_view = findViewById(R.id.scroll_view);       // 内容布局；
        // OVER_SCROLL_NEVER turns off the over-scroll effect at the top and bottom edges of the
        // content.
        scroll_view.setOverScrollMode(View.OVER_SCROLL_NEVER);             // 禁止可以再上下滑动；
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_more_operation = findViewById(R.id.iv_more_operation);
        iv_more_operation.setOnClickListener(this);

        civ_friend_icon = findViewById(R.id.civ_friend_icon);  //人物头像；
        civ_friend_icon.setOnClickListener(this);

        tv_user_name = findViewById(R.id.tv_user_name);     // 用户姓名；
        iv_sex = findViewById(R.id.iv_sex);                 // 用户性别；

        layout_user_company = findViewById(R.id.layout_user_company);
        tv_user_company = findViewById(R.id.tv_user_company);    // 用户工作企业；
        layout_user_position = findViewById(R.id.layout_user_position);
        tv_user_position = findViewById(R.id.tv_user_position);  // 用户岗位名称；

        tv_goods_name = findViewById(R.id.tv_goods_name);          // 产品名称
        tv_group_name = findViewById(R.id.tv_group_name);          // 班级名称

        tv_user_phone = findViewById(R.id.tv_user_phone);  // 用户电话号码
        iv_user_phone = findViewById(R.id.iv_user_phone);

        iv_user_phone.setOnClickListener(this);

        layout_user_email = findViewById(R.id.layout_user_email);
        tv_user_email = findViewById(R.id.tv_user_email); // 邮箱地址;
        iv_user_email = findViewById(R.id.iv_user_email);
        iv_user_email.setOnClickListener(this);

        layout_user_place = findViewById(R.id.layout_user_place);
        tv_user_place = findViewById(R.id.tv_user_place);  //用户地址

        layout_user_url = findViewById(R.id.layout_user_url);
        tv_user_url = findViewById(R.id.tv_user_url);
        iv_user_url = findViewById(R.id.iv_user_url);
        iv_user_url.setOnClickListener(this);

        layout_friend_company = findViewById(R.id.layout_friend_company);
        tv_friend_company = findViewById(R.id.tv_friend_company);


        nsgv_tag = findViewById(R.id.nsgv_tag);
        list = new ArrayList<>();
        // The adapter starts with the empty list; rows appear only after getTag's response fills
        // it.
        adapter = new FriendInfoTagAdapter(context, list);
        nsgv_tag.setAdapter(adapter);
        // Started before the profile loads and independent of it; a failure leaves the tag grid
        // empty.
        getTag();

        /* *******************************************     设置底部布局     ****************************************** */
        layout_bottom_btn = findViewById(R.id.layout_bottom_btn);
        view_line = findViewById(R.id.view_line); // 两个按钮之间的分割线；
        layout_add_friend = findViewById(R.id.layout_add_friend);
        layout_add_friend.setOnClickListener(this);
        layout_start_chat = findViewById(R.id.layout_start_chat);
        layout_start_chat.setOnClickListener(this);

        view = findViewById(R.id.view);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);

        // Order matters: the cache gives an immediate display, then the network result overwrites
        // it through the same render method. With no cache, the screen keeps its layout defaults
        // until the network answers.
        getCacheFriendData();   // 先获取缓存数据，显示数据；
        getFriendData();        // 再获取网络数据，并更新界面；
    }

    /*********************************************** 获取缓存数据以及网络数据，并对界面数据进行控制显示 **************************************************/
    /**
     * 第一步：先获取缓存数据，并对数据进行相关的显示
     */
    private void getCacheFriendData() {
        // The key joins "getOtherInfo", the signed-in mid, "&" and friendid, for example mid "12"
        // and friendid "34" give "getOtherInfo12&34". The same key is used by getFriendData and
        // both friend-change success methods. Only the first list element is shown, and nothing is
        // rendered when the cache, its list or the list contents are missing.
        RSFriendInfo friendInfoCache = CacheManager.readObject2Act(context, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid, 0L, RSFriendInfo.class);
        if (friendInfoCache != null && friendInfoCache.list != null && friendInfoCache.list.size() > 0) {
            friendInfo = friendInfoCache.list.get(0);
            getFriendDataSuc();    // 对数据进行显示控制；
        }

    }

    /**
     * 第二步：请求网络数据，更新数据，并对界面进行相关的显示；
     */
    private void getFriendData() {
        // The request is passed to RxRetrofitCache.load under the same key as the cache read,
        // keeping network and cached data on one entry.
        Observable<RSFriendInfo> getFriendData = Api.getDefault().getOtherInfo(AppApplication.userInfoModel.data.mid, friendid).compose(RxHelper.<RSFriendInfo>handleResult());
        RxRetrofitCache.load(this, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid, 0L, getFriendData, true)
                .subscribe(new RxSubscribe<RSFriendInfo>(this, false) {
                    @Override
                    protected void _onNext(RSFriendInfo result) {
                        // Only the first record is used. The null-data, error and network-error
                        // callbacks do nothing, so whatever the cache rendered stays on screen.
                        friendInfo = result.list.get(0);
                        getFriendDataSuc();
                    }

                    @Override
                    protected void _onNullData() {
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {  // 网络异常
                    }
                });

    }

    /**
     * 获取该用户的标签，填入标签表格；
     */
    private void getTag() {
        // GET to DefaultConfig.HOST + "get-tag" with the query parameter userid set to friendid.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("userid", friendid);
        MyHttpUtils.sendMethodGet(DefaultConfig.HOST + "get-tag", requestParams, new JsonCallback<UserTagModel>() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onResponse(UserTagModel object) {
                // Appends rather than replaces; getTag is called once per activity, so the grid is
                // not duplicated.
                list.addAll(object.list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 对缓存以及网络获取到的数据进行相关的显示控制；
     */
    private void getFriendDataSuc() {
        // 设置个人信息的各个布局背景；
        if (TextUtils.isEmpty(friendInfo.user_background)) {
            layout_top.setBackgroundResource(R.mipmap.userbg_01);
        } else
            switch (friendInfo.user_background) {
                case "0":
                    layout_top.setBackgroundResource(R.mipmap.userbg_01);
                    break;
                case "1":
                    layout_top.setBackgroundResource(R.mipmap.userbg_02);
                    break;
                case "2":
                    layout_top.setBackgroundResource(R.mipmap.userbg_03);
                    break;
                case "3":
                    layout_top.setBackgroundResource(R.mipmap.userbg_04);
                    break;
                case "4":
                    layout_top.setBackgroundResource(R.mipmap.userbg_05);
                    break;
                case "5":
                    layout_top.setBackgroundResource(R.mipmap.userbg_06);
                    break;
                case "6":
                    layout_top.setBackgroundResource(R.mipmap.userbg_07);
                    break;
                case "7":
                    layout_top.setBackgroundResource(R.mipmap.userbg_08);
                    break;
                case "8":
                    layout_top.setBackgroundResource(R.mipmap.userbg_09);
                    break;
            }
        // 显示用户头像；
        civ_friend_icon.setTag(friendInfo.user_pics); // 存储头像url;
        // The disk-cached bitmap is set first for an immediate picture, then disPlayNormalImg
        // loads the URL with ic_accountyuan as placeholder.
        Bitmap bitmap = ImageLoadManager.getLoaderInstace(). getDiskBitmap(friendInfo.user_pics);
        civ_friend_icon.setImageBitmap(bitmap);
        ImageLoadManager.getLoaderInstace()
                .disPlayNormalImg(friendInfo.user_pics, civ_friend_icon, R.mipmap.ic_accountyuan);
        // 显示用户姓名
        tv_user_name.setText(friendInfo.user_name);
        // The initials in this tag are read back by addMyBlackSuc for its event.
        tv_user_name.setTag(friendInfo.m_firstabv);            // 存储姓名首字母；
        // user_sex is trimmed and compared with "男" and "女"; any other value leaves iv_sex as it
        // was. The trim call requires a non-null user_sex.
        if (friendInfo.user_sex.trim().equals("男")) {          // 显示性别；
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.ic_mail_user_man);
        } else if (friendInfo.user_sex.trim().equals("女")) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.ic_mail_user_woman);
        }
        // 联系人产品标签数据 ;
        if (TextUtils.isEmpty(friendInfo.goods_name)) {                // * 联系人产品标签数据
            view.setVisibility(View.GONE);
            tv_goods_name.setVisibility(View.GONE);                 // 显示产品名称；
        } else {
            view.setVisibility(View.VISIBLE);
            tv_goods_name.setVisibility(View.VISIBLE);                 // 显示产品名称；
            tv_goods_name.setText(friendInfo.goods_name);
        }
        // 显示班级名称;
        tv_group_name.setText(friendInfo.uc_calssroomname);
        // 显示手机电话；
        tv_user_phone.setText(friendInfo.user_phone);
        // Made visible on every render, then hidden again in the self branch below. m_ishidephone
        // 0 selects the dial icon, any other value the request icon, matching the test in onClick.
        iv_user_phone.setVisibility(View.VISIBLE);
        // 设置手机，邮箱等的显示与隐藏：
        if (friendInfo.m_ishidephone == 0)
            iv_user_phone.setImageResource(R.mipmap.ic_friend_user_phone);
        else
            iv_user_phone.setImageResource(R.mipmap.icon_qequest_view_phone);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(MyUtils.getString(R.string.text_539));   // 改变字符串颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(MyUtils.getColor(R.color.find_friend_item_position));
        strBuilder.setSpan(foregroundColorSpan, 0, MyUtils.getString(R.string.text_539).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 显示邮箱地址；
        if (!TextUtils.isEmpty(friendInfo.user_email)) {
            layout_user_email.setVisibility(View.VISIBLE);
            v1.setVisibility(View.VISIBLE);
            tv_user_email.setText(friendInfo.user_email);
            iv_user_email.setVisibility(View.VISIBLE);
        } else {
            layout_user_email.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
        }
        // 工作单位；
        if (!TextUtils.isEmpty(friendInfo.user_company)) {
            layout_user_company.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
            tv_user_company.setText(friendInfo.user_company);
        } else {
            v2.setVisibility(View.GONE);
            layout_user_company.setVisibility(View.GONE);
        }
        // 用户职位
        if (!TextUtils.isEmpty(friendInfo.user_position)) {
            layout_user_position.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
            tv_user_position.setText(friendInfo.user_position);
        } else {
            v3.setVisibility(View.GONE);
            layout_user_position.setVisibility(View.GONE);
        }
        // 用户地点
        if (!TextUtils.isEmpty(friendInfo.user_place)) {
            layout_user_place.setVisibility(View.VISIBLE);
            v4.setVisibility(View.VISIBLE);
            tv_user_place.setText(friendInfo.user_place);
        } else {
            v4.setVisibility(View.GONE);
            layout_user_place.setVisibility(View.GONE);
        }

        // 用户网址
        if (!TextUtils.isEmpty(friendInfo.user_url)) {
            layout_user_url.setVisibility(View.VISIBLE);
            v5.setVisibility(View.VISIBLE);
            tv_user_url.setText(friendInfo.user_url);
            iv_user_url.setVisibility(View.VISIBLE);
        } else {
            v5.setVisibility(View.GONE);
            layout_user_url.setVisibility(View.GONE);
        }
        // 好友企业名称
        if (!TextUtils.isEmpty(friendInfo.company_desc)) {
            layout_friend_company.setVisibility(View.VISIBLE);
            tv_friend_company.setText(friendInfo.company_desc);
        } else {
            layout_friend_company.setVisibility(View.GONE);
        }

        // 底部是两个按钮布局，开始聊天，添加好友；两个相关操作
        if (!friendid.equals(AppApplication.userInfoModel.data.mid)) {
            iv_more_operation.setVisibility(View.VISIBLE);
            layout_bottom_btn.setVisibility(View.VISIBLE);      // 底部按钮；
            // 根据是否是好友，判断是否添加或者删除好友并且对界面进行相应数据显示；
            if (friendInfo.ismyfriend != 0) {   //为好友
                layout_add_friend.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                layout_start_chat.setVisibility(View.VISIBLE);
                layout_add_friend.setTag("1");
            } else {    // 不为好友；
                // 添加至我的黑名单，不为好友的，还是可以正常进行聊天，所以先做这两个判断
                if (!TextUtils.isEmpty(friendInfo.myfriend_type) && friendInfo.myfriend_type.equals("1")) {
                    layout_add_friend.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    layout_start_chat.setVisibility(View.VISIBLE);
                } else {
                    // 添加至我的好友，显示。
                    layout_add_friend.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    layout_start_chat.setVisibility(View.VISIBLE);
                    // Tag "0" is what onClick requires before calling addFriends.
                    layout_add_friend.setTag("0");
                }
            }
        } else {    // 如果当前是自己不显示更多，联系电话等操作；
            iv_user_phone.setVisibility(View.GONE);
            iv_user_email.setVisibility(View.GONE);
            iv_user_url.setVisibility(View.GONE);
            iv_more_operation.setVisibility(View.GONE);
            layout_bottom_btn.setVisibility(View.GONE);      // 底部按钮；
            layout_add_friend.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            layout_start_chat.setVisibility(View.GONE);
        }
    }

    /**
     * 添加好友,成功后在做相关的操作；
     */
    private void addFriends() {
        // Calls addMyFriends with the signed-in mid and friendid, loaded under the fixed key
        // "addMyFriend".
        Observable<NullData> addFriend = Api.getDefault().addMyFriends(AppApplication.userInfoModel.data.mid, friendid).compose(RxHelper.<NullData>handleResult());
        RxRetrofitCache.load(this, "addMyFriend", 0L, addFriend, true)
                .subscribe(new RxSubscribe<NullData>(this) {
                    @Override
                    protected void _onNext(NullData result) {
                        addFriendSuccess(); // 添加好友，成功，  然后做相关操作按钮
                    }

                    // An empty payload counts as success just like a normal result; the error
                    // callbacks do nothing, leaving the add button in place.
                    @Override
                    protected void _onNullData() {
                        addFriendSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {  // 网络异常
                    }
                });
    }

    /**
     * 添加好友成功后，需要在做的相关操作；
     */
    private void addFriendSuccess() {
        // 添加好友之后，刷新ui;
        Toast.makeText(context, "添加好友成功", Toast.LENGTH_SHORT).show();
        // Hiding the button and setting the tag to "1" stop a second add and make the operation
        // dialog offer delete.
        layout_add_friend.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
        layout_add_friend.setTag("1");
        //添加通行证界面刷新
        MaillEvent event = new MaillEvent();
        event.myfriend_owner = AppApplication.userInfoModel.data.mid;
        event.myfriend_user = friendid;
        event.myfriend_type = "0";              // 非0则为添加至我的黑名单；
        event.user_phone = friendInfo.user_phone;
        event.user_pics = friendInfo.user_pics;
        event.user_name = friendInfo.user_name;
        event.user_firstabv = friendInfo.m_firstabv;
        event.user_email = friendInfo.user_email;
        event.user_position = friendInfo.user_position;
        EventBus.getDefault().post(event);

        // 添加好友后，更新当前缓存；
        RSFriendInfo friendInfoCache = CacheManager.readObject2Act(context, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid, 0L, RSFriendInfo.class);
        friendInfoCache.list.get(0).ismyfriend = 1;    // 是我的好友了；
        CacheManager.saveObject(context, friendInfoCache, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid);   // 存储当前对象；
    }

    /**
     * 删除好友,成功后在做相关的操作；
     */
    private void delFriends() {
        // Used both for deleting a friend and for removing someone from the blacklist; both paths
        // call delMyFriends with the signed-in mid and friendid.
        Observable<NullData> delFriend = Api.getDefault().delMyFriends(AppApplication.userInfoModel.data.mid, friendid).compose(RxHelper.<NullData>handleResult());
        RxRetrofitCache.load(this, "delMyFriend", 0L, delFriend, true)
                .subscribe(new RxSubscribe<NullData>(this) {
                    @Override
                    protected void _onNext(NullData result) {
                        // Closes the operation dialog; on the delete path it stays open until the
                        // request succeeds, while the blacklist path already dismissed it in
                        // onClick.
                        dialog.dismiss();
                        delFriendSuccess(); // 删除好友成功，然后做相关操作
                    }
                    @Override
                    protected void _onNullData() {
                        dialog.dismiss();
                        delFriendSuccess();
                    }
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {  // 网络异常
                    }
                });
    }

    /**
     * 删除好友成功后，需要在做的相关操作；
     */
    private void delFriendSuccess() {
        // 删除之后，刷新ui;
        friendInfo.myfriend_type = "0";      // 把这个给恢复为初始设置；
        layout_add_friend.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);
        layout_add_friend.setTag("0");
        // 通行证界面数据更新；
        MaillEvent event = new MaillEvent();
        event.myfriend_owner = AppApplication.userInfoModel.data.mid;
        event.myfriend_user = friendid;
        EventBus.getDefault().post(event);

        // 删除好友后，更新当前缓存；
        RSFriendInfo friendInfoCache = CacheManager.readObject2Act(context, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid, 0L, RSFriendInfo.class);
        // Marks the cached profile as not a friend and saves it under the same key.
        friendInfoCache.list.get(0).ismyfriend = 0;    // 不再是我的好友了；
        CacheManager.saveObject(context, friendInfoCache, "getOtherInfo" + AppApplication.userInfoModel.data.mid + "&" + friendid);   // 存储当前对象；
    }

    /**
     * 弹出更多操作对话框，根据好友状态显示相应的按钮。
     */
    private void showOperationDialog() {
        // A fresh layout is inflated on every call and the button fields are rebound to it, so
        // onClick always refers to the buttons of the current dialog.
        View view = getLayoutInflater().inflate(R.layout.layout_friend_info_more_operation, null);
        btn_add_or_del_blacklist = view.findViewById(R.id.btn_add_or_del_blacklist);
        btn_add_or_del_blacklist.setOnClickListener(this);
        btn_del_friend = view.findViewById(R.id.btn_del_friend);
        btn_del_friend.setOnClickListener(this);
        btn_cancle = view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);

        // Three cases: blacklisted shows only the remove button; tag "0" (not a friend) shows only
        // add to blacklist; anything else, including a friend or a null tag, shows add to
        // blacklist plus delete friend. v1 here is the dialog layout's divider, not the activity
        // field.
        if (!TextUtils.isEmpty(friendInfo.myfriend_type) && friendInfo.myfriend_type.equals("1")) {
            btn_add_or_del_blacklist.setBackground(MyUtils.getDrawable(R.drawable.friend_info_dialog_cancle_bg));
            btn_add_or_del_blacklist.setText(MyUtils.getString(R.string.text_578));      // 移除黑名单
            view.findViewById(R.id.v1).setVisibility(View.GONE);     // 点击更多操作，如果已经是添加至黑名单了，则不显示“添加至黑名单",只显示移除黑名单；
            btn_del_friend.setVisibility(View.GONE);
        } else if (layout_add_friend.getTag() != null && layout_add_friend.getTag().toString().equals("0")) {      // 表示当前不为好友，则只能把对方加入黑名单；
            view.findViewById(R.id.v1).setVisibility(View.GONE);
            btn_add_or_del_blacklist.setBackground(MyUtils.getDrawable(R.drawable.friend_info_dialog_cancle_bg));
            btn_add_or_del_blacklist.setText(MyUtils.getString(R.string.text_510));      // 添加至黑名单
            btn_del_friend.setVisibility(View.GONE);
        } else {    // 如果为正常用户好友的，则显示
            btn_add_or_del_blacklist.setBackground(MyUtils.getDrawable(R.drawable.recommend_to_friend_bg));
            btn_add_or_del_blacklist.setText(MyUtils.getString(R.string.text_510));      // 添加至黑名单
            view.findViewById(R.id.v1).setVisibility(View.VISIBLE);
            btn_del_friend.setVisibility(View.VISIBLE);
        }

        // Window setup happens only on first creation; later calls swap in the new content view
        // and keep the existing window attributes.
        if (dialog == null) {
            dialog = new Dialog(FriendInfoActivity.this, R.style.transparentFrameWindowStyle);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // y is set to the display height to place the dialog at the bottom, and MATCH_PARENT
            // width stretches it across the screen.
            wl.y = getWindowManager().getDefaultDisplay().getHeight();
            // 以下这两句是为了保证按钮可以水平满屏
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            dialog.onWindowAttributesChanged(wl);
            // 设置点击外围解散
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        //主线程弹出对话框
        dialog.show();
    }

    /**
     * 确定要移除当前联系人吗？选择框；
     */
    private void showConfirmDeleteDialog() {
        // Built only once because its content does not depend on the friend state.
        if (delDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_confirm_delete, null);
            btn_confirm_delete = view.findViewById(R.id.btn_confirm_delete);
            btn_confirm_delete.setOnClickListener(this);
            btn_cancle_del = view.findViewById(R.id.btn_cancle_del);
            btn_cancle_del.setOnClickListener(this);

            delDialog = new Dialog(FriendInfoActivity.this, R.style.transparentFrameWindowStyle);
            delDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = delDialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = getWindowManager().getDefaultDisplay().getHeight();
            // 以下这两句是为了保证按钮可以水平满屏
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            delDialog.onWindowAttributesChanged(wl);
            // 设置点击外围解散
            delDialog.setCanceledOnTouchOutside(true);
        }
        //主线程弹出对话框
        delDialog.show();
    }


    /**************************点击事件*************************************/
    @Override
    public void onClick(View v) {
        // Branches that open another screen store an intent here, and one startActivity at the end
        // launches it; branches that only act locally leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:      // 返回，则直接结束当前界面
                // RESULT_OK is set before finishing so a calling screen can react to returning
                // from this profile.
                setResult(RESULT_OK);
                finish();
                break;
            // Confirmation for adding to the blacklist; the dialog is dismissed right after the
            // request starts, without waiting for its result.
            case R.id.btn_confirm_delete:       // 确认对话框的确定，加入黑名单。
                addMyBlack();
                delDialog.dismiss();
                break;
            case R.id.btn_cancle_del:           // 确认对话框的取消。
                delDialog.dismiss();
                break;
            case R.id.layout_add_friend:    // 添加好友；
                // Only tag "0" triggers adding; tag "1" means already a friend and does nothing.
                if (layout_add_friend.getTag().toString().equals("0")) {    // 为0表示未添加至好友
                    addFriends();
                }
                break;
            case R.id.layout_start_chat:
                // The chat screen receives userid, name and avatarURLPath, the same extras
                // requestUserPhone sends.
                intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userid", friendid);
                intent.putExtra("name", friendInfo.user_name);
                intent.putExtra("avatarURLPath", friendInfo.user_pics);
                break;
            case R.id.civ_friend_icon:         // 人物头像
                // The avatar URL from the tag is wrapped in a one-element array for
                // ShowImgActivity.PHOTO_URL; a missing or empty URL opens nothing.
                if (civ_friend_icon.getTag() !=null){
                    String url = civ_friend_icon.getTag().toString();
                    if (!TextUtils.isEmpty(url)) {
                        String[] photoUrls = {url};
                        intent = new Intent(context, ShowImgActivity.class);
                        intent.putExtra(ShowImgActivity.PHOTO_URL, photoUrls);
                    }
                }
                break;
            case R.id.iv_user_phone:             // 用户电话，点击直接拨打电话；
                // With m_ishidephone 0, ACTION_DIAL opens the dialer with the number filled in
                // rather than placing the call; NEW_TASK is required because the application
                // context starts it. A hidden number sends a request message instead.
                if (friendInfo != null && !TextUtils.isEmpty(friendInfo.user_phone)) {
                    // 用户电话，点击直接拨打电话；
                    if (friendInfo.m_ishidephone == 0) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + friendInfo.user_phone));
                        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(phoneIntent);
                    } else {
                        // 用户电话隐藏
                        requestUserPhone();
                    }
                }
                break;
            case R.id.iv_user_email:    // 发送邮件；
                if (friendInfo != null && !TextUtils.isEmpty(friendInfo.user_email)) {
                    // ACTION_SENDTO with a mailto URI targets mail apps only.
                    Uri uri = Uri.parse("mailto:" + friendInfo.user_email);      // 这个意图，可以让所有具备发送邮件的App都有反应；
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                }
                break;
            case R.id.iv_user_url:      // 访问企业网址；
                Uri uri = null;
                String str;
                if (friendInfo != null && !TextUtils.isEmpty(friendInfo.user_url)) {
                    if (friendInfo.user_url.length() >= 4)
                        str = friendInfo.user_url.substring(0, 4);
                    else
                        str = "";
                    if (str.equals("http"))
                        uri = Uri.parse(friendInfo.user_url);
                    else
                        uri = Uri.parse("http://" + friendInfo.user_url);
                } else {
                    Toast.makeText(context, "用户暂未维护企业网址", Toast.LENGTH_SHORT).show();
                }
                if (uri != null) {
                    intent = new Intent(Intent.ACTION_VIEW, uri);    //这个意图，可以让所有有能力浏览网页的App都可以有反应
                }
                break;
            case R.id.iv_more_operation:        // 点击更多操作，弹出相应的选择框；
                // The dialog's buttons depend on friendInfo, so it opens only after a profile has
                // loaded.
                if (friendInfo != null)
                    showOperationDialog();
                break;
            case R.id.btn_add_or_del_blacklist:
                // A blacklisted user is removed directly through delFriends; otherwise the
                // confirmation dialog must be accepted before addMyBlack runs.
                dialog.dismiss();
                if (!TextUtils.isEmpty(friendInfo.myfriend_type) && friendInfo.myfriend_type.equals("1")) {
                    delFriends();       //移除黑名单；
                } else {       // 添加至黑名单，需要先弹出一个确认的对话框；
                    showConfirmDeleteDialog();
                }
                break;
            case R.id.btn_del_friend:       // 删除好友

                // Deletion needs no confirmation; the operation dialog is closed in delFriends'
                // success callback.
                delFriends();

                break;
            case R.id.btn_cancle:
                dialog.dismiss();
                break;
            case R.id.iv_no_wifi:
                // Opens the system Settings screen.
                intent = new Intent(Settings.ACTION_SETTINGS);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * 获取用户电话；
     */
    private void requestUserPhone() {
        // 根据本人信息，给该好友发送请求获取用户电话的消息；
        String result = String.format(MyUtils.getString(R.string.text_586), (AppApplication.userInfoModel.data.m_class + AppApplication.userInfoModel.data.m_name));
        // Builds a Hyphenate text message addressed to friendid; the avatar, nickName and the
        // "isRequestPhone" = "1" attribute let the receiving side tell it apart from a normal chat
        // message.
        EMMessage message = EMMessage.createTxtSendMessage(result, friendid);
        message.setAttribute("avatarURLPath", AppApplication.userInfoModel.data.m_pics); //头像
        message.setAttribute("nickName", AppApplication.userInfoModel.data.m_name);    // 用户名称
        message.setAttribute("isRequestPhone", "1");       // 是否请求手机，为了区分普通消息；

        // The send outcome is not observed; the chat screen opens regardless.
        EMClient.getInstance().chatManager().sendMessage(message);
        // 发送成功和失败不做要求；
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userid", friendid);
        intent.putExtra("name", friendInfo.user_name);
        intent.putExtra("avatarURLPath", friendInfo.user_pics);
        startActivity(intent);
    }


    /**
     * 添加至我的黑名单；
     */
    private void addMyBlack() {
        // Both success callbacks apply the same changes: hide the add button, clear its tag, set
        // ismyfriend 0 and myfriend_type "1". The operation dialog then offers removal, and
        // onClick routes that button to delFriends.
        Observable<NullData> addMyBlack = Api.getDefault().addMyBlack(AppApplication.userInfoModel.data.mid, friendid).compose(RxHelper.<NullData>handleResult());
        RxRetrofitCache.load(this, "addMyBlack", 0L, addMyBlack, true)
                .subscribe(new RxSubscribe<NullData>(this) {
                    @Override
                    protected void _onNext(NullData result) {
                        layout_add_friend.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        layout_add_friend.setTag(null);
                        friendInfo.ismyfriend = 0;       // 为0，即表示不再是我的好友;
                        friendInfo.myfriend_type = "1";
                        addMyBlackSuc();
                    }

                    @Override
                    protected void _onNullData() {
                        layout_add_friend.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        layout_add_friend.setTag(null);
                        friendInfo.ismyfriend = 0;       // 为0，即表示不再是我的好友;
                        friendInfo.myfriend_type = "1";
                        addMyBlackSuc();
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {  // 网络异常
                    }
                });
    }

    /**
     * 添加至黑名单成功后，需要在做的相关操作；
     */
    private void addMyBlackSuc() {
        // 通行证界面数据更新；
        MaillEvent event = new MaillEvent();
        event.myfriend_owner = AppApplication.userInfoModel.data.mid;
        event.myfriend_user = friendid;
        event.myfriend_type = "1";              // 非0则为添加至我的黑名单；
        event.user_phone = tv_user_phone.getText().toString();
        event.user_pics = civ_friend_icon.getTag().toString();
        event.user_name = tv_user_name.getText().toString();
        event.user_firstabv = tv_user_name.getTag().toString();
        event.user_email = tv_user_email.getText().toString();
        event.user_position = tv_user_position.getText().toString();
        EventBus.getDefault().post(event);

    }
}
