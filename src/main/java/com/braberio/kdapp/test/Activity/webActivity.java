/*
 * Shows the site at SysConfig.HTTP_URL in a WebView with JavaScript on and file access off, and
 * keeps every followed link inside that WebView. The hardware back key steps back through its
 * history, and the text back control closes the screen.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braberio.kdapp.test.R;
import com.torlavio.run.dto.SysConfig;

/**
 * 访问网站：在WebView里打开KD的网站，网页里的链接也在这里打开。
 */
public class webActivity extends Activity {

	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		web = (WebView) findViewById(R.id.web_kd);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(false);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this WebView instead
				// of handing it to an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(SysConfig.HTTP_URL + "/");
		TextView tv_web_back = (TextView) findViewById(R.id.tv_web_back);
		tv_web_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only once the WebView has no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
