/*
 * Shows the bundled protocol.html asset in a WebView with JavaScript, file access and zoom
 * controls turned on, and closes on a click of the back image.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.braberio.kdapp.test.R;

public class UserProtocolActivity extends Activity implements OnClickListener {

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_protocol);

		back = (ImageView) findViewById(R.id.iv_back_protocol);
		back.setOnClickListener(this);
		WebView protocol = (WebView) findViewById(R.id.webview_protocol);
		WebSettings webSettings = protocol.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		protocol.loadUrl("file:///android_asset/protocol.html");
	}

	@Override
	public void onClick(View v) {
		// The view id is not checked; the back image is the only view that registers this
		// listener.
		finish();
	}

}
