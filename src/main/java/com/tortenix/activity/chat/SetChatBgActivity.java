/*
 * Lets the user choose the chat background of one conversation from a built-in set, the photo
 * album or a new camera photo. The choice is saved in AppApplication.sp under "chatbg" +
 * conversationId + "&" + the current user's mid. Each source is opened with
 * startActivityForResult. onActivityResult then writes either the returned id or an image file
 * path under that key, posts a ChatBgEvent on the default EventBus, returns RESULT_OK and
 * finishes. Album and camera first pass through runtime permission checks on Android M and later;
 * if a permission is missing, the request is made and nothing is opened in that call.
 */
package com.tortenix.activity.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.ChatBgEvent;
import com.tortenix.utils.FileUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.SDCardUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 功能：聊天背景设置
 */
public class SetChatBgActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_label;
    private RelativeLayout layout_choose_bg, layout_choose_bg_from_camera;
    private RelativeLayout layout_choose_bg_from_album;
    private Context context;
    private static final int CHOOSE_CHAT_BG = 1;
    private String conversationId;
    /**
     * Holds the saved value for this conversation: an id from the built-in chooser, or an image
     * file path. It defaults to "0" when nothing is stored.
     */
    private String choose_bg_posion;

    private final int PHOTO_REQUEST_TAKEPHOTO = 2;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 3;// 从相册中选择
    /**
     * Set by jumpCamera before the camera opens and read back in onActivityResult, where it
     * becomes the stored background.
     */
    private String newImagePath;
    private String appDir;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_chat_bg);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        this.context = getApplicationContext();
        this.conversationId = getIntent().getStringExtra("conversationId");
        // The key joins conversation id and user id, so each user keeps a separate background per
        // conversation.
        this.choose_bg_posion = AppApplication.sp.getString("chatbg" + conversationId + "&" + AppApplication.userInfoModel.data.mid, "0");
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(this);
        this.iv_back.setVisibility(View.VISIBLE);

        this.tv_label = (TextView) findViewById(R.id.tv_label);
        this.tv_label.setText(MyUtils.getString(R.string.text_580));

        this.layout_choose_bg = (RelativeLayout) findViewById(R.id.layout_choose_bg);
        this.layout_choose_bg.setOnClickListener(this);

        layout_choose_bg_from_album = (RelativeLayout) findViewById(R.id.layout_choose_bg_from_album);
        layout_choose_bg_from_album.setOnClickListener(this);

        layout_choose_bg_from_camera = (RelativeLayout) findViewById(R.id.layout_choose_bg_from_camera);
        layout_choose_bg_from_camera.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the stored background unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_CHAT_BG:
                if (data != null) {
                    this.choose_bg_posion = data.getStringExtra("CHOOSE_BG_ID");
                    SharedPreferences.Editor editor = AppApplication.sp.edit();
                    editor.putString("chatbg" + conversationId + "&" + AppApplication.userInfoModel.data.mid, choose_bg_posion);
                    // commit writes synchronously, so the new value is already stored when the
                    // ChatBgEvent below is posted.
                    editor.commit();
                    EventBus.getDefault().post(new ChatBgEvent());
                    SetChatBgActivity.this.setResult(RESULT_OK);
                    this.finish();
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // The intent data isn't read here. The camera was told through EXTRA_OUTPUT to
                // write to newImagePath, so that path is saved.
                this.choose_bg_posion = newImagePath;
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                editor.putString("chatbg" + conversationId + "&" + AppApplication.userInfoModel.data.mid, newImagePath);
                editor.commit();
                EventBus.getDefault().post(new ChatBgEvent());
                SetChatBgActivity.this.setResult(RESULT_OK);
                this.finish();
                break;
            case PHOTO_REQUEST_GALLERY:// 从相册中选择
                if (data != null) {
                    // The picked Uri is turned into a file path; getPathByUri gives null for
                    // schemes other than content and file.
                    String path = getPathByUri(context, data.getData());
                    this.choose_bg_posion = path;
                    SharedPreferences.Editor editorphoto = AppApplication.sp.edit();
                    editorphoto.putString("chatbg" + conversationId + "&" + AppApplication.userInfoModel.data.mid, choose_bg_posion);
                    editorphoto.commit();
                    EventBus.getDefault().post(new ChatBgEvent());
                    SetChatBgActivity.this.setResult(RESULT_OK);
                    this.finish();
                }
                break;
        }
    }

    // 获取图片路径
    public static String getPathByUri(Context context, Uri uri) {
        String path = null;
        // For a content Uri the path is read from the DATA column; the projection holds only that
        // column, so it is index 0. An empty result leaves path null, and the cursor is closed
        // either way.
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);// 根据Uri从数据库中找
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = 0;
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (uri.getScheme().toString().compareTo("file") == 0) {
            path = uri.toString();
            path = path.replace("file://", "");
        }
        return path;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_choose_bg:
                Intent intent = new Intent(context, ChooseChatBgActivity.class);
                // The chooser receives the value currently stored for this conversation.
                intent.putExtra("choose_bg_posion", choose_bg_posion);
                startActivityForResult(intent, CHOOSE_CHAT_BG);
                break;
            case R.id.layout_choose_bg_from_album:
                checkReadSDCardAuthority();
                break;
            case R.id.layout_choose_bg_from_camera:
                checkCameraAuthority();
                break;
        }
    }

    /**
     * Camera access is checked first, then write access to storage, and jumpCamera runs only when
     * both are granted. Below Android M both checks are skipped.
     */
    private void checkCameraAuthority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (check_state != PackageManager.PERMISSION_GRANTED) //未允许授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);
            else//动态权限之前已经被允许
                checkWriteSDCardAuthority();
        } else {
            checkWriteSDCardAuthority();
        }
    }

    private void checkWriteSDCardAuthority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check_state != PackageManager.PERMISSION_GRANTED) //未允许授权
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            else//动态权限之前已经被允许
                jumpCamera();
        } else {
            jumpCamera();
        }
    }

    private void jumpCamera() {
        // Photos go to the app's directory on external storage when present, otherwise to the
        // app's internal files directory.
        if (SDCardUtils.isExistSDCard()) {
            appDir = SDCardUtils.createAppDir();
        } else {
            appDir = getFilesDir().getPath();
        }
        newImagePath = appDir + "/" + FileUtils.getPhotoFileName();
        File out = new File(newImagePath);
        // The file Uri is handed to the camera as EXTRA_OUTPUT so it saves the full image at
        // newImagePath.
        uri = Uri.fromFile(out);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 200;
    /**
     * Read and write storage are requested together, whichever of the two was found missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Album picking needs only read access to storage to be granted before jumpPhotoAlbum runs.
     */
    private void checkReadSDCardAuthority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (check_state != PackageManager.PERMISSION_GRANTED) //未允许授权
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            else//动态权限之前已经被允许
                jumpPhotoAlbum();
        } else {
            jumpPhotoAlbum();
        }
    }

    private void jumpPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from the shared images collection, limited to image MIME types; the result Uri is
        // resolved in onActivityResult.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

}
