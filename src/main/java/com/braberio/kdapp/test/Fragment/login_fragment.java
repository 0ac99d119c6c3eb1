/*
 * Login form whose username and password are prefilled from the "register" preferences when the
 * view is built and again each time the fragment is shown. The host reads the entries through
 * get_username, which trims, and get_password, which returns the text as typed.
 */
package com.braberio.kdapp.test.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braberio.kdapp.test.R;

/**
 * 登录页：KD号(或用户名)和密码，预先填入上次登录或注册时保存在"register"里的账号和密码。
 */
public class login_fragment extends Fragment {
	private EditText edt_login_username;
	private EditText edt_login_password;
	/**
	 * Last username written into the fields. It starts as null, so the first fill always writes,
	 * even when the saved name is empty.
	 */
	private String filled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		edt_login_username = (EditText) view.findViewById(R.id.edt_login_username);
		edt_login_password = (EditText) view.findViewById(R.id.edt_login_password);
		fill();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Can be called before onCreateView has built the fields, so fill runs only when the
		// username field exists and the fragment is becoming visible.
		super.onHiddenChanged(hidden);
		// 注册成功后registerActivity把新ID写进"register"，切到登录页时填好
		if (!hidden && edt_login_username != null)
			fill();
	}

	// 只在保存的账号变了时填入，不覆盖用户已输入的内容
	private void fill() {
		SharedPreferences sp = getActivity().getSharedPreferences("register",
				Context.MODE_PRIVATE);
		String usename = sp.getString("usename", "");
		if (!usename.equals(filled)) {
			filled = usename;
			edt_login_username.setText(usename);
			edt_login_password.setText(sp.getString("password", ""));
		}
	}

	public String get_username() {
		return edt_login_username.getText().toString().trim();
	}

	public String get_password() {
		return edt_login_password.getText().toString();
	}
}
