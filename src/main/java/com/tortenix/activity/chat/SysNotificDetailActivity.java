/*
 * Shows one system notice. The title and time passed in the Intent are set directly, and the body
 * is fetched by notificId. The body HTML is reduced to plain text and img tags, then rebuilt in
 * the container as a sequence of text and image rows in document order. Each row is inflated from
 * its own item layout.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSNotificsDetail;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;

/**
 * 功能：系统消息详情页面
 */
public class SysNotificDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_label;
    private LinearLayout layout_sys_notific_detail;
    private TextView tv_sys_notific_title, tv_sys_notific_time;
    private ScrollView scroll_view;

    /**
     * Filled from the "notificId", "title" and "createTime" Intent extras in initView; only
     * notificId is sent to the server.
     */
    private String notificId, title, createTime;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sys_notific);
        super.init();
        this.initView();
    }

    @Override
    protected void initView() {
        this.context = getApplicationContext();

        this.notificId = getIntent().getStringExtra("notificId");
        this.title = getIntent().getStringExtra("title");
        this.createTime = getIntent().getStringExtra("createTime");

        this.scroll_view = (ScrollView) this.findViewById(R.id.scroll_view);
        this.scroll_view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
        this.iv_back.setVisibility(View.VISIBLE);
        this.iv_back.setOnClickListener(this);

        this.tv_label = (TextView) this.findViewById(R.id.tv_label);
        this.tv_label.setText(this.getResources().getString(R.string.text_517));

        this.tv_sys_notific_title = (TextView) this.findViewById(R.id.tv_sys_notific_title);
        this.tv_sys_notific_title.setText(title);
        this.tv_sys_notific_time = (TextView) this.findViewById(R.id.tv_sys_notific_time);
        this.tv_sys_notific_time.setText(createTime);

        this.layout_sys_notific_detail = (LinearLayout) this.findViewById(R.id.layout_sys_notific_detail);

        this.initData();
    }

    private void initData() {
        Observable<RSNotificsDetail> observable = Api.getDefault().notificsDetail(notificId)
                .compose(RxHelper.<RSNotificsDetail>handleResult());
        RxRetrofitCache.load(this, "notificsDetail", 0, observable, true)
                .subscribe(new RxSubscribe<RSNotificsDetail>(this) {
                    @Override
                    protected void _onNext(RSNotificsDetail result) {
                        hideErrorLayout();
                        // Rows are cleared first, so that a repeated delivery replaces the body
                        // rather than appending to it.
                        SysNotificDetailActivity.this.layout_sys_notific_detail.removeAllViews();
                        String detail_data = result.data.not_content;
                        // Removes every tag whose text right after "<" doesn't start with "img",
                        // closing tags included. For example, "<p>Hi<img src=a/></p>" becomes
                        // "Hi<img src=a/>".
                        String regEx_html = "<(?!img)[^>]*>";
                        Pattern p_html = Pattern.compile(regEx_html);
                        Matcher m_html = p_html.matcher(detail_data);
                        detail_data = m_html.replaceAll("");
                        // Carriage returns, newlines and tabs are removed, so text split across
                        // source lines is joined without breaks.
                        detail_data = detail_data
                                .replaceAll("\r", "")
                                .replaceAll("\n", "")
                                .replaceAll("\t", "");
                        // Jsoup is used only to find the img elements and read their src; the
                        // splitting below works on the raw string.
                        Document document = Jsoup.parse(detail_data);
                        Elements elements = document.getElementsByTag("img");
                        // Without images, the whole cleaned string goes into one text row.
                        if (elements.size() == 0) {
                            addTextView(detail_data);
                        } else {
                            // Each pass emits the text before the next "<img" (if any), then the
                            // image, then cuts the string just past the ">" that closes that tag,
                            // self-closed or not. For example, "Hi<img src=a/>Bye" gives text
                            // "Hi", image a, then text "Bye".
                            for (Element element : elements) {
                                // Text before the next tag gets its own row. The cut then starts
                                // after the ">" that follows that tag, not the first ">" in the
                                // string.
                                if (detail_data.indexOf("<img") > 0) {
                                    addTextView(detail_data.substring(0, detail_data.indexOf("<img")));
                                    addImageView(element.attr("src"));
                                    detail_data = detail_data.substring(detail_data.indexOf(">", detail_data.indexOf("<img")) + 1, detail_data.length());
                                } else if (detail_data.indexOf("<img") == 0) {
                                    addImageView(element.attr("src"));
                                    detail_data = detail_data.substring(detail_data.indexOf(">") + 1, detail_data.length());
                                }

                                // Trailing text is added only once no further img tag remains, and
                                // blank remainders are skipped.
                                if (detail_data.indexOf("<img") == -1 && !TextUtils.isEmpty(detail_data.trim())) {
                                    addTextView(detail_data);
                                }
                            }


                        }

                    }

                    @Override
                    protected void _onNullData() {
                        // An empty reply shows the no-data state, while _onError below leaves the
                        // screen as it is.
                        SysNotificDetailActivity.this.showDatastatus();
                    }

                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {
                        // A network failure shows the network error state.
                        SysNotificDetailActivity.this.showNetstatus();
                    }
                });
    }

    private void addImageView(String url) {
        // Rows are appended to layout_sys_notific_detail in call order, which is how the body
        // keeps its text and images in sequence.
        View imgView = LayoutInflater.from(context).inflate(R.layout.layout_sys_notific_img_item, null);
        ImageView imageView = (ImageView) imgView.findViewById(R.id.imageView);
        SysNotificDetailActivity.this.layout_sys_notific_detail.addView(imgView);
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(url, imageView, R.mipmap.ic_account_logo_small);
    }

    private void addTextView(String text) {
        View textView = LayoutInflater.from(context).inflate(R.layout.layout_sys_notific_text_item, null);
        TextView tv = (TextView) textView.findViewById(R.id.textView);
        tv.setText(text);
        SysNotificDetailActivity.this.layout_sys_notific_detail.addView(textView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
