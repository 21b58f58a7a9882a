/*
 * Shows the user agreement: an HTML file bundled with the app is loaded into a WebView placed in
 * the base activity's content container, with the save button and tabs hidden. The back button and
 * the back key both finish the activity.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;

/**
 * 
 *用户协议页面
 */
public class UserAgreementActivity extends BaseActivity {
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		descriptionView.setText(R.string.register_user_agreement);
		centerView.setBackgroundColor(Color.WHITE);
		tabContainer.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);//保存按钮不显示
		
		// The back button's click goes to UserAgreementCloseListener, which receives this
		// activity.
		backButton.setBackgroundResource(R.drawable.left_button_back);
		backButton.setText(R.string.button_back);
		backButton.setOnClickListener(new UserAgreementCloseListener(this));

		LayoutInflater inflater = LayoutInflater.from(this);
		View relativeLayout = inflater.inflate(R.layout.view_useragree_center, null);
		contentContainer.addView(relativeLayout);
		contentContainer.setBackgroundColor(Color.WHITE);
		
		webView  = (WebView) relativeLayout.findViewById(R.id.webView); 
		// Loaded from the app's assets folder, so it needs no network.
		webView.loadUrl("file:///android_asset/service.html");
		
		

	}
	

	
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        
	        // Returning true consumes the back key so super does not handle it again; other keys
	        // go to super.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        	
	        	this.finish();
	        	return true;
	        	
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
