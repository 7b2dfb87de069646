/*
 * Downloads an APK from the configured download URL as soon as the dialog is created, shows
 * progress while it runs, then opens the package installer on the saved file. A background thread
 * streams the response into a fixed file on external storage. It shares progress with the UI
 * through the curProgress, readedLength and allsize fields and posts message codes to the handler,
 * which redraws the progress bar, shows a failure toast or starts the install. The worker
 * dismisses the dialog itself before it asks for the install or reports a failure.
 */
package com.tortenix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenix.R;
import com.tortenix.application.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdatePromptDialog extends Dialog {

	private String message;
	private boolean isCanCancle;
	private TextView tv_downloadsize;
	private TextView tv_allsize;
	private Context context;
	private ProgressBar progressBar;
	private int curProgress;
	
	private static final String FILE_SEPARATOR = "/";    
    private static final String FILE_PATH = Environment.getExternalStorageDirectory() + FILE_SEPARATOR + "autoupdate" + FILE_SEPARATOR;    
    private static final String FILE_NAME = FILE_PATH + "autoupdate" + ".apk"; 
    /**
     * Message codes from the worker thread to the handler; they only need to differ from one
     * another.
     */
    private static final int UPDARE_TOKEN = 0x29;
    private static final int INSTALL_TOKEN = 0x31;
    private static final int FAIL_TOKEN = 0x30;
	private long allsize;
	/**
	 * Read once when the dialog object is built, so the application-wide config must already be
	 * populated by then.
	 */
	private String spec = AppApplication.configModel.data.download;	
	/**
	 * Written by the download thread on each chunk and read by the handler when it gets an update
	 * message.
	 */
	long readedLength;
	
	public UpdatePromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpdatePromptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public UpdatePromptDialog(Context context, boolean isCanCancle) {
		super(context, R.style.manage_order_dialog);
		this.context = context;
		this.isCanCancle = isCanCancle;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatepromptdialog);
		initView();
	}

	private void initView() {
		tv_downloadsize = (TextView) findViewById(R.id.tv_downloadsize);
		tv_allsize = (TextView) findViewById(R.id.tv_allsize);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		setCanceledOnTouchOutside(isCanCancle);
		// The download starts during onCreate, so showing the dialog is what sets it off.
		downloadApp();
	}
	
	private final Handler handler = new Handler() {    
        public void handleMessage(Message msg) {    
            switch(msg.what) {    
                case INSTALL_TOKEN:    
                    installApp();   
                    break;
                case UPDARE_TOKEN:
                	progressBar.setProgress(curProgress);
                	// The long division truncates before conversion to double, so 1,572,864 bytes
                	// read shows as 1.0M rather than 1.5M.
                	double down = readedLength / 1024 / 1024;
					tv_downloadsize.setText(down + "M");
					
					// When the length is unknown, allsize is -1 and -1 / 1024 / 1024 truncates to
					// 0, so the total reads 0.0M.
					double all = allsize / 1024 / 1024;
					tv_allsize.setText(all + "M");
                    break; 
                case FAIL_TOKEN:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }    
        };    
    };
	
	private void downloadApp() {    
        new Thread(new Runnable() {    
            public void run() {    
                FileOutputStream fileOutput = null;    
                InputStream inputStream = null; 
                HttpURLConnection con = null;
                try {
                	URL url = new URL(spec);
                	con = (HttpURLConnection) url.openConnection();
					con.connect();
					// A value of -1 means the server sent no length; this value drives both the
					// percentage and which install branch runs.
					int fileLength = con.getContentLength();
					allsize = fileLength;
					inputStream = con.getInputStream();
                      
                    File file = new File(FILE_PATH);    
                    if(!file.exists()) {    
                        // mkdir creates only the last directory level, so the parent storage
                        // directory must already exist.
                        file.mkdir();    
                    }    
                    fileOutput = new FileOutputStream(new File(FILE_NAME));  
                    byte[] buffer = new byte[1024];
                    int len;
                    readedLength = 0;
                    
                    while((len = inputStream.read(buffer)) != -1){ // 读取数据    
                        fileOutput.write(buffer, 0, len);    
                       
                        readedLength = readedLength + len;
                        // For example, 524,288 bytes of a 2,097,152-byte file gives 0.25 * 100 =
                        // 25; an unknown length of -1 makes the value negative.
                        curProgress = (int) (((float) readedLength / fileLength) * 100); 
                        handler.sendEmptyMessage(UPDARE_TOKEN);
                        
                        // Stops as soon as the advertised length is reached and asks for the
                        // install without waiting for end of stream.
                        if(fileLength > 0 && readedLength >= fileLength){    
                        	dismiss();
                            handler.sendEmptyMessage(INSTALL_TOKEN);    
                            break;    
                        }
                    } 
                    // If the stream ends short of a known length, or the length is 0, no branch
                    // fires and neither an install nor a failure message is sent.
                    fileOutput.flush();    
                    if(fileLength < 0){ // no length given: installed once the whole body is read
                        dismiss();
                        handler.sendEmptyMessage(INSTALL_TOKEN);
                    }
                } catch(Exception e) {    
                    e.printStackTrace(); 
                    dismiss();
                    handler.sendEmptyMessage(FAIL_TOKEN);
                } finally {    
                    // Each stream and the connection are released whether the download finished,
                    // stopped early or failed.
                    if(fileOutput != null) {    
                        try {    
                            fileOutput.close();    
                        } catch(IOException e) {    
                            e.printStackTrace();    
                        }    
                    }    
                    if(inputStream != null) {    
                        try {
                        	inputStream.close();    
                        } catch(IOException e) {    
                            e.printStackTrace();    
                        }    
                    }
                    if(con != null){
                    	con.disconnect();
                    }
                }    
            }    
        }).start();    
    } 
	
	private void installApp() {    
		File file = new File(FILE_NAME);    
        // A missing file does nothing; otherwise a file URI hands the fixed download path to the
        // installer.
        if(file.exists()) {    
            Intent intent = new Intent(Intent.ACTION_VIEW);    
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");  
            context.startActivity(intent);
        }    
    } 

}
