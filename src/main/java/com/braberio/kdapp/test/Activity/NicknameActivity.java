/*
 * Edits the user's nickname: the field is prefilled from "usename" in the "login" preferences and
 * the cursor is moved to the end. Saving returns the typed text to the caller under
 * "return_nickname" with result code 2. The back icon finishes without setting any result.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.braberio.kdapp.test.R;

public class NicknameActivity extends Activity implements View.OnClickListener {

	private ImageView iv_nickname_back;
	private Button but_saveNickname;
	private EditText edt_saveNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// requestWindowFeature has to come before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nickname);
		iv_nickname_back = (ImageView) findViewById(R.id.iv_nickname_back);
		but_saveNickname = (Button) findViewById(R.id.but_saveNickname);
		edt_saveNickname = (EditText) findViewById(R.id.edt_saveNickname);
		iv_nickname_back.setOnClickListener(this);
		but_saveNickname.setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String nickname = sp.getString("usename", "");
		edt_saveNickname.setText(nickname);
		setEditTextCursorLocation(edt_saveNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nickname_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);// 推出效果
			break;
		case R.id.but_saveNickname:
			String nickname = edt_saveNickname.getText().toString();
			Intent intentnickname = new Intent();
			intentnickname.putExtra("return_nickname", nickname);
			// Nothing is written to preferences here; the caller receives the new name through
			// this result, identified by code 2.
			setResult(2, intentnickname);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);// 推出效果
			break;

		default:
			break;
		}
	}

	/**
	 * Setting the selection at the text length puts the cursor after the last character. Text that
	 * is not Spannable is left untouched.
	 */
	public void setEditTextCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
