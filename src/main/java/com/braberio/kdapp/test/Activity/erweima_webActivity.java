/*
 * Loads the address from the "result" extra in a full-screen WebView with JavaScript and zoom on
 * and file access off. Link navigation stays inside the view, and Back steps through page history
 * before closing.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braberio.kdapp.test.R;

public class erweima_webActivity extends Activity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_activity);
		web =(WebView) findViewById(R.id.weberweima);
		System.out.println("\ufffd\ufffd\ufffd\ufffd\u04bb\u04b3\ufffd\ufffd");
		WebSettings webSettings=web.getSettings();
		Bundle bundle=this.getIntent().getExtras();
		String result=bundle.getString("result");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		web.loadUrl(result);
		web.setWebViewClient(new webViewClient());
	}

	/**
	 * Loading the URL here and returning true keeps followed links inside this WebView.
	 */
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks page history; with none left it finishes, and false lets other keys
		// keep their default handling.
		if ((keyCode==KeyEvent.KEYCODE_BACK)&&web.canGoBack()){
			web.goBack();
			return true;
		}
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}


}
