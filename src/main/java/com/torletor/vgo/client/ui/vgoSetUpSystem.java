/*
 * Settings screen that shows the combined size of three cache folders on external storage, clears
 * them, opens the password, feedback and about screens, and logs the user out. About 500 ms after
 * initData, a delayed runnable sends a message to threadHandle, which builds the three cache File
 * fields and sums their sizes. The clear button deletes only the folders whose File fields have
 * already been set by that handler.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.utils.FileUtils;
import com.torletor.vgo.client.utils.UIHelper;

import java.io.File;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJActivityStack;
import org.vgo.kjframe.utils.PreferenceHelper;

public class vgoSetUpSystem extends TitleBarActivity{
	@BindView(id=R.id.bt_vgo_exit,click=true)
		private Button bt_vgo_exit;
	
    @BindView(id=R.id.vgo_bt_about,click=true)
	    private RelativeLayout vgo_bt_about;
	
    @BindView(id=R.id.vgo_bt_chagepwd,click=true)
        private RelativeLayout vgo_bt_chagepwd;
	@BindView(id=R.id.vgo_bt_clear,click=true)
	    private RelativeLayout vgo_bt_clear;
	@BindView(id=R.id.vgo_bt_feedback,click=true)
	    private RelativeLayout vgo_bt_feedback;
	@BindView(id=R.id.tv_vgo_cachesize)
	    private TextView tv_vgo_cachesize;
	
	/**
	 * Computed once when the class loads, as the external storage root plus a trailing separator;
	 * every cache path is built by appending to it.
	 */
	private static String dirPath = Environment.getExternalStorageDirectory() + File.separator;
	/**
	 * These stay null until the handler runs, so a clear click in the first ~500 ms deletes
	 * nothing but still shows "0K".
	 */
	private File httpCacheDir;
    private File imgCacheDir;
    private File audioCacheDir; 
    
    @SuppressLint("HandlerLeak")
    private Handler threadHandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message code must match the one sent in initData; any other code is ignored.
			if(msg.what==225808){ // 计算缓存大小
				httpCacheDir = new File(dirPath + "Enforce/httpCache");
				imgCacheDir = new File(dirPath + "Enforce/imageCache");
			    audioCacheDir=new File(dirPath + "Enforce/audio");
				
				long httpCacheSize=FileUtils.getDirSize(httpCacheDir);
				long imgCacheSize=FileUtils.getDirSize(imgCacheDir);
				long audioCacheSize=FileUtils.getDirSize(audioCacheDir);
				
				// Sums the bytes of the three folders and formats the total for display, e.g. 1 MB
				// of http cache plus 2 MB of images shows about 3 MB.
				long currentCacheSize=(httpCacheSize+imgCacheSize+audioCacheSize);
				
				tv_vgo_cachesize.setText(FileUtils.getFileSize(currentCacheSize));
			}
		}
    	
    };

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_set);
	}

	@Override
	public void initData() {
		super.initData();
		// 延迟计算缓存大小
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				threadHandle.sendEmptyMessage(225808);
			}
		}, 500);
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("设置");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
        Intent intent = new Intent(); 
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.vgo_bt_chagepwd:
			 // Value 1 makes vgoChagePwd run in change mode, which sends the stored token.
			 intent.putExtra("enterFlag", 1);
			 intent.setClass(aty, vgoChagePwd.class);
			 showActivity(aty, intent);   
		break;
		case R.id.vgo_bt_feedback:
			showActivity(aty, vgoSuggestion.class);
		break;
		case R.id.vgo_bt_clear:
			if (httpCacheDir != null && httpCacheDir.exists())
				FileUtils.clearFileWithPath(dirPath + "Enforce/httpCache");
			
			if (imgCacheDir != null && imgCacheDir.exists())
				FileUtils.clearFileWithPath(dirPath + "Enforce/imageCache");
			if (audioCacheDir != null && audioCacheDir.exists())
				FileUtils.clearFileWithPath(dirPath + "Enforce/audio");
			
			// The label is reset directly rather than recomputed from disk.
			tv_vgo_cachesize.setText("0K");
		    break;
		 
		case R.id.vgo_bt_about:
			showActivity(aty, vgoAboutSystem.class);
		break;
		case R.id.bt_vgo_exit:
			// Stores an exit flag, starts the login screen, signs out of chat, deletes the saved
			// user and then finishes every activity held in the framework's stack.
			PreferenceHelper.write(aty, "VgoExit", "exit_flag", true);
			showActivity(aty, VgoLoginActivity.class);
			ChatManager.signOut();
			UIHelper.deletedVgoUser(this);  // 删除用户
			KJActivityStack.create().finishAllActivity();
			break;
		}
	}
}
