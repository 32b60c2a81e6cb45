/*
 * Shows a grid filled by ImageFolderAdapter under the title "选择相册", and adds itself to
 * PublicWay.activityList. The top-right button empties the shared picture selection and opens
 * MainActivity; Back also opens MainActivity but keeps the selection.
 */
package com.draranix.pssc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.draranix.pssc.R;
import com.draranix.pssc.adapter.ImageFolderAdapter;
import com.draranix.pssc.util.PublicWay;
import com.draranix.pssc.util.UpBitmpUtil;

/**
 * 这个界面是显示手机里的全部照片的相册
 *
 */
public class BBSImageFile extends Activity{
	private ImageFolderAdapter folderAdapter;
	private Button topRightButton;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		PublicWay.activityList.add(this);
		context = this;
		topRightButton = (Button) findViewById(R.id.top_button_right);
		
		topRightButton.setOnClickListener(new ClearSelectionClickListener());
		
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		TextView textView = (TextView) findViewById(R.id.top_button_title);
		textView.setText("选择相册");
		
		folderAdapter = new ImageFolderAdapter(this);
		
		// 绑定适配器
		gridView.setAdapter(folderAdapter);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
		}
		// Every key, not only Back, is consumed here, so no default key handling runs and Back
		// does not finish this screen.
		return true;
	}
	
    @Override
    public void onResume() {
		super.onResume();
        // The start here and the end in onPause mark each visit to this screen for MobclickAgent
        // under the page name given.
        MobclickAgent.onPageStart("SplashScreen");
	
    } 
    @Override
    public void onPause() { 
    	super.onPause();
    	MobclickAgent.onPageEnd("SplashScreen");
    } 
    
    /**
     * 清空被选中图片列表
     *
     */
    private class ClearSelectionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	// The selection is emptied before MainActivity opens.
        	UpBitmpUtil.tempSelectBitmap.clear();
        	Intent intent2 = new Intent();
            // 设置类
        	intent2.setClass(context, MainActivity.class); 				
        	startActivity(intent2); // 启动另一个Activity
        	
        }

    }
    
}
