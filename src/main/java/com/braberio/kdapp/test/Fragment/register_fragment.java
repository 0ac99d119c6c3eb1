package com.braberio.kdapp.test.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braberio.kdapp.test.R;

/**
 * 注册页：用户名、昵称、两次密码，以及从head_1到head_23中选一个头像（默认head_1）。
 */
public class register_fragment extends Fragment implements View.OnClickListener {
	private EditText edt_register_usename;
	private EditText edt_register_nickname;
	private EditText edt_register_password;
	private EditText edt_register_ok_password;
	private LinearLayout ll_register_head;
	private int head_url = R.drawable.head_1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment, container, false);
		edt_register_usename = (EditText) view.findViewById(R.id.edt_register_usename);
		edt_register_nickname = (EditText) view.findViewById(R.id.edt_register_nickname);
		edt_register_password = (EditText) view.findViewById(R.id.edt_register_password);
		edt_register_ok_password = (EditText) view.findViewById(R.id.edt_register_ok_password);
		ll_register_head = (LinearLayout) view.findViewById(R.id.ll_register_head);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
				getResources().getDisplayMetrics());
		int pad = size / 13;
		for (int i = 1; i <= 23; i++) {
			int resid = getResources().getIdentifier("head_" + i, "drawable",
					getActivity().getPackageName());
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setPadding(pad, pad, pad, pad);
			iv.setImageResource(resid);
			iv.setTag(resid);
			iv.setContentDescription("head_" + i);
			iv.setOnClickListener(this);
			ll_register_head.addView(iv);
		}
		showChosen();
		return view;
	}

	// 选中的头像加橙色底色
	private void showChosen() {
		for (int i = 0; i < ll_register_head.getChildCount(); i++) {
			View v = ll_register_head.getChildAt(i);
			if ((Integer) v.getTag() == head_url)
				v.setBackgroundResource(R.color.start_head_selected);
			else
				v.setBackgroundColor(0);
		}
	}

	@Override
	public void onClick(View v) {
		head_url = (Integer) v.getTag();
		showChosen();
	}

	public String get_usename() {
		return edt_register_usename.getText().toString().trim();
	}

	public String get_nickname() {
		return edt_register_nickname.getText().toString().trim();
	}

	public String get_password() {
		return edt_register_password.getText().toString();
	}

	public String get_ok_password() {
		return edt_register_ok_password.getText().toString();
	}

	/** 选中头像的drawable资源id */
	public int get_head_url() {
		return head_url;
	}
}
