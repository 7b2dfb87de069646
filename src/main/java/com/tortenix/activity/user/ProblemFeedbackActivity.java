/*
 * Feedback form where the user taps a type in a grid, types text and may attach up to three
 * images, each uploaded as soon as it is picked. imgList holds the uploaded image addresses and
 * drives the three thumbnails and the add button through showImgs. The preview screen can return
 * an edited list that replaces it. Submitting sends the user's mid, the selected type position,
 * the text and the joined addresses, then opens the my-feedback screen and closes. On each resume
 * the server is asked whether a reply is pending, and a label is shown or hidden.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.tortenix.R;
import com.tortenix.adapter.FeedBackTypeAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.FeedbackStatusModel;
import com.tortenix.model.NullData;
import com.tortenix.model.StringDataModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 问题反馈：选择类型，填写内容，最多附三张图片（选取后即上传，点击可预览和删除），提交后进入我的反馈
 */
public class ProblemFeedbackActivity extends BaseActivity {
    /**
     * Request code for the system image picker; ALL_IMG is the code for the preview screen, which
     * returns the possibly edited list.
     */
    private static final int PICK_IMG = 1;
    private static final int ALL_IMG = 2;
    private GridView gv_type;
    private EditText et_content;
    private ImageView[] iv_imgs;
    private TextView tv_addimg;
    private TextView tv_replystate;
    private FeedBackTypeAdapter typeAdapter;
    private int type;// 选中的类型位置
    private ArrayList<String> imgList = new ArrayList<>();// 已上传图片的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_problemfeedback);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_label)).setText("问题反馈");
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        gv_type = (GridView) findViewById(R.id.gv_type);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_imgs = new ImageView[]{(ImageView) findViewById(R.id.iv_img_01), (ImageView) findViewById(R.id.iv_img_02),
                (ImageView) findViewById(R.id.iv_img_03)};
        tv_addimg = (TextView) findViewById(R.id.tv_addimg);
        tv_replystate = (TextView) findViewById(R.id.tv_replystate);
        for (ImageView iv_img : iv_imgs) {
            iv_img.setOnClickListener(this);
        }
        tv_addimg.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.ly_myfeedback).setOnClickListener(this);

        typeAdapter = new FeedBackTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.feedback_types)), this);
        gv_type.setAdapter(typeAdapter);
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position itself is the type sent on submit; if nothing is ever tapped
                // it stays 0, the first entry of feedback_types.
                type = position;
                // Adapter state is set before notifyDataSetChanged so that the redraw sees the new
                // position.
                typeAdapter.setIsSelect(true);
                typeAdapter.setClickPosition(position);
                typeAdapter.notifyDataSetChanged();
            }
        });
        // Draws the empty starting state: no thumbnails and the add button visible.
        showImgs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume, so returning from the my-feedback screen refreshes the
        // pending-reply label.
        getReplyState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_myfeedback:
                startActivity(new Intent(this, ProblemFeedbackMyActivity.class));
                break;
            case R.id.tv_addimg:
                // Any app that answers ACTION_GET_CONTENT for images can supply the picture; its
                // Uri comes back in onActivityResult under PICK_IMG.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMG);
                break;
            case R.id.iv_img_01:
            case R.id.iv_img_02:
            case R.id.iv_img_03:
                Intent intent = new Intent(this, ProblemFeedbackAllImgActivity.class);
                // The position goes as a String holding the tapped view's index in iv_imgs, for
                // example "1" for the second thumbnail. The current list goes with it, so the
                // preview can page through it.
                intent.putExtra("position", "" + Arrays.asList(iv_imgs).indexOf(v));
                intent.putStringArrayListExtra("imgList", imgList);
                startActivityForResult(intent, ALL_IMG);
                break;
            case R.id.tv_ok:
                putFeedback();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing for either request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_IMG) {
            uploadImg(data.getData());
        } else if (requestCode == ALL_IMG) {
            // The list from the preview screen replaces imgList wholesale, so deletions made there
            // are kept.
            imgList = data.getStringArrayListExtra("imgList");
            showImgs();
        }
    }

    /**
     * 图片缩略图，不满三张时显示添加按钮
     */
    private void showImgs() {
        // Thumbnail i is shown only when an i-th address exists. With two images, views 0 and 1
        // show, view 2 is gone and the add button stays. With three the add button hides, which is
        // what caps the list at three.
        for (int i = 0; i < iv_imgs.length; i++) {
            iv_imgs[i].setVisibility(i < imgList.size() ? View.VISIBLE : View.GONE);
            if (i < imgList.size()) {
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(imgList.get(i), iv_imgs[i], R.mipmap.ic_accountyuan);
            }
        }
        tv_addimg.setVisibility(imgList.size() < iv_imgs.length ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传选取的图片（base64），返回的地址加入 imgList
     */
    private void uploadImg(Uri uri) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole image is buffered in memory before encoding. A missing file throws
        // FileNotFoundException, an IOException, and a null stream fails on read with a
        // RuntimeException; both end in the toast below without uploading.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            showToast("图片读取失败");
            return;
        }
        RequestParams params = new RequestParams();
        // NO_WRAP keeps the base64 text on one line with no line breaks.
        params.addBodyParameter("img", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        // The dialog stays up until one of the two callbacks hides it.
        showProgressDialog();
        MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "upload-img", params, new JsonCallback<StringDataModel>() {
            @Override
            public void onFailure(Exception e) {
                hideProgressDialog();
                showToast("图片上传失败");
            }

            @Override
            public void onResponse(StringDataModel model) {
                hideProgressDialog();
                // An empty address counts as a failed upload and is not added to imgList.
                if (TextUtils.isEmpty(model.data)) {
                    showToast("图片上传失败");
                } else {
                    imgList.add(model.data);
                    showImgs();
                }
            }
        });
    }

    private void putFeedback() {
        String content = et_content.getText().toString();
        // Blank or whitespace-only text is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入反馈内容");
            return;
        }
        // Images go as one comma-separated string, for example "a,b"; with no images it is the
        // empty string.
        Api.getDefault().putFeedback(AppApplication.userInfoModel.data.mid, "" + type, content, TextUtils.join(",", imgList))
                .compose(RxHelper.<NullData>handleResult())
                .subscribe(new RxSubscribe<NullData>(this) {
                    @Override
                    protected void _onNext(NullData nullData) {
                        showToast("反馈成功");
                        startActivity(new Intent(ProblemFeedbackActivity.this, ProblemFeedbackMyActivity.class));
                        finish();
                    }

                    @Override
                    protected void _onNullData() {
                    }

                    @Override
                    protected void _onError(String message) {
                        showToast("提交失败");
                    }

                    @Override
                    protected void _onNetError() {
                        // A network failure shows DialogUtils' Wi-Fi settings dialog instead of a
                        // toast.
                        DialogUtils.showDialogToSetWifi(mContext);
                    }
                });
    }

    /**
     * 有反馈等待回复时，我的反馈一栏显示“待回复”
     */
    private void getReplyState() {
        Api.getDefault().getLookProblemFeedbackState(AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.<FeedbackStatusModel>handleResult())
                .subscribe(new RxSubscribe<FeedbackStatusModel>(this, false) {
                    @Override
                    protected void _onNext(FeedbackStatusModel model) {
                        // Only isreply equal to 1 shows the label; any other value hides it.
                        tv_replystate.setVisibility(model.isreply == 1 ? View.VISIBLE : View.GONE);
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
}
