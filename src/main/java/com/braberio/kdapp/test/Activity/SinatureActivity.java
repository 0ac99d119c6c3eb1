/*
 * Lets the user edit a stored text and hand it back to the calling screen. onCreate loads the
 * "sinature" value from the "login" preferences into the EditText and moves the cursor to its end.
 * The save button returns the edited text as the "return_sinature" extra with result code 3; the
 * back image finishes without setting a result. Nothing here writes the preferences.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.braberio.kdapp.test.R;

public class SinatureActivity extends Activity implements OnClickListener{
	private ImageView iv_sinature_back;
	private Button but_saveSinature;
	private EditText edt_saveSinature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sinature);
		iv_sinature_back = (ImageView) findViewById(R.id.iv_sinature_back);
		but_saveSinature = (Button) findViewById(R.id.but_saveSinature);
		edt_saveSinature = (EditText) findViewById(R.id.edt_saveSinature);
		iv_sinature_back.setOnClickListener(this);
		but_saveSinature.setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
		String sinature = sp.getString("sinature", "");
		edt_saveSinature.setText(sinature);
		setEditTextCursorLocation(edt_saveSinature);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_sinature_back:
			
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
			break;
		case R.id.but_saveSinature:
			String sinature = edt_saveSinature.getText().toString();
			Intent  intentsinature = new Intent();
			intentsinature.putExtra("return_sinature", sinature);
			// Result code 3 is a plain int rather than RESULT_OK, so the receiving screen must
			// match 3.
			setResult(3, intentsinature);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		
			
		
			break;
		}
		
	}
	
	/**
	 * 设置光标
	 *
	 * @param editText
	 */
	public void setEditTextCursorLocation(EditText editText) {
		// EditText text is an Editable, which is Spannable, so the selection at text.length() puts
		// the cursor after the last character; an empty value puts it at 0.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
