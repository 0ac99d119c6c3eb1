/*
 * Registration form with four text fields and a strip of 23 avatars. addHeads builds the strip,
 * and showChosen highlights the entry whose tag equals a drawable id. Both helpers are static and
 * take the container and listener, so RevicePersonActivity reuses them with its own strip. Tapping
 * an avatar stores its id in head_url and highlights it again; the host reads every value through
 * the getters.
 */
package com.braberio.kdapp.test.Fragment;

import android.app.Fragment;
import android.content.Context;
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
	/**
	 * Holds a drawable id, not a name; it starts at head_1, so a user who never taps an avatar
	 * registers with that one.
	 */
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
		addHeads(ll_register_head, this);
		showChosen();
		return view;
	}

	private void showChosen() {
		showChosen(ll_register_head, head_url);
	}

	/** 在ll里放head_1到head_23供选择，tag是头像的drawable资源id */
	public static void addHeads(LinearLayout ll, View.OnClickListener listener) {
		Context context = ll.getContext();
		// 52 dp in pixels, e.g. 104 px at density 2, which gives a padding of 104/13 = 8 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
				context.getResources().getDisplayMetrics());
		int pad = size / 13;
		for (int i = 1; i <= 23; i++) {
			// getIdentifier returns 0 for a missing head_i, and that 0 then becomes the view's
			// tag.
			int resid = context.getResources().getIdentifier("head_" + i, "drawable",
					context.getPackageName());
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setPadding(pad, pad, pad, pad);
			iv.setImageResource(resid);
			// The tag is the drawable id that showChosen and both click handlers read back.
			iv.setTag(resid);
			iv.setContentDescription("head_" + i);
			iv.setOnClickListener(listener);
			ll.addView(iv);
		}
	}

	/** 选中的头像加橙色底色 */
	public static void showChosen(LinearLayout ll, int resid) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View v = ll.getChildAt(i);
			// Unboxing the tag requires every child to carry an Integer tag, as addHeads sets;
			// each matching view gets the selection color and every other one is cleared to
			// transparent.
			if ((Integer) v.getTag() == resid)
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
