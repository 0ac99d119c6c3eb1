/*
 * Shows the personal center: the stored user name, a round avatar and three rows that open other
 * screens. onCreateView only looks up the views. onStart reads the login SharedPreferences, turns
 * the stored head name into a drawable name, decodes and rounds that image, fills both avatar
 * views and attaches the click listeners. Because this runs on every start, changes saved
 * elsewhere show up when the user comes back.
 */
package com.braberio.kdapp.test.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.DataCenterActivity;
import com.braberio.kdapp.test.Activity.Kyoufuli;
import com.braberio.kdapp.test.Activity.settingActivity;
import com.braberio.kdapp.test.R;

import utils.BitmapUtils;

public class PersonCenter extends Fragment implements View.OnClickListener {

	private RelativeLayout but_datacenter, rl_kyoufuli, rl_setting;
	private TextView tv_personcenter_name;
	private ImageView iv_personcenter_touxiang, personcenter_iv_my_head;
	private String touxiang, touxiangData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are not set up against
		// container.
		View view = inflater.inflate(R.layout.personcenter, null);
		// 数据中心
		but_datacenter = (RelativeLayout) view.findViewById(R.id.rl_datacenter);
		// 功能
		rl_kyoufuli = (RelativeLayout) view.findViewById(R.id.rl_kyoufuli);
		// 设置
		rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		// 头像
		iv_personcenter_touxiang = (ImageView) view.findViewById(R.id.iv_personcenter_touxiang);
		// 名字
		tv_personcenter_name = (TextView) view.findViewById(R.id.tv_personcenter_name);
		//头像
		personcenter_iv_my_head =(ImageView) view.findViewById(R.id.personcenter_iv_my_head);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Read on every start rather than in onCreate, so a name or avatar saved by another screen
		// while this one was hidden is picked up.
		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		touxiangData = sp.getString("headname", "");
		//每次启动都会读取头像资源名称，名称不足20个字符时按未设置处理
		touxiang = touxiangData.length() >= 20 ? sp.getString("headname", "").substring(20) : "null";
		// Example of the checks below: a 27-character value ending in head_12 keeps head_12. A
		// value ending in head_60 is over 55 and falls back to head_1.
		System.out.println("个人中心中的头像ID" + sp.getString("headname", ""));

		// The "null" text marks a stored value shorter than 20 characters, which falls back to
		// head_1. Otherwise, the text from index 20 on is kept only if a number follows "head_"
		// at index 25 and is at most 55; a shorter value, such as "SYSTEM_HEAD_PICTURE:null",
		// also falls back to head_1. A non-numeric tail there throws NumberFormatException.
		if (touxiang.equals("null")) {
			touxiang = "head_1";
		} else {
			//头像编号不超过55时使用该头像
			if (touxiangData.length() > 25
					&& Integer.parseInt(touxiangData.substring(25)) <= 55) {
				//获取头像的图片的资源名称字符串，最后拿的是不同使用不同的头像的图片
				touxiang = sp.getString("headname", "").substring(20);
			} else {
				//没头像之前默认“head_1”
				touxiang = "head_1";
			}
		}
		System.out.println("个人中心touxiang" + touxiang);
		//根据头像资源名称来找到对应的图片资源id
		int resid = getResources().getIdentifier(touxiang, "drawable",
				getActivity().getApplicationInfo().packageName);
		//根据资源id 来 decode得那个对应的bmp
		Bitmap bt = BitmapFactory.decodeResource(getResources(), resid);
		//统一成圆形的
		Bitmap btt = BitmapUtils.toRoundBitmap(bt);
		//名字
		tv_personcenter_name.setText(sp.getString("usename", ""));
		//没有得到图片时使用默认头像
		if (btt == null) {
			// Both avatar views always get the same image, whether from the default or from the
			// rounded bitmap.
			iv_personcenter_touxiang.setImageResource(R.drawable.head_1);
			personcenter_iv_my_head.setImageResource(R.drawable.head_1);
		} else {
			//设置自己的头像之后的显示
			iv_personcenter_touxiang.setImageBitmap(btt);
			personcenter_iv_my_head.setImageBitmap(btt);
		}
		// Only the avatar and the three rows get listeners; the name text has none.
		but_datacenter.setOnClickListener(this);
		rl_kyoufuli.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		iv_personcenter_touxiang.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The avatar and the data center row both open DataCenterActivity with the same
		// transition. Any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_personcenter_touxiang:
			Intent  intt=new Intent();
			intt.setClass(getActivity(),DataCenterActivity.class);
			startActivity(intt);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.rl_datacenter:
			Intent intent = new Intent();
			intent.setClass(getActivity(), DataCenterActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		case R.id.rl_kyoufuli:
			Intent intentkyou = new Intent();
			intentkyou.setClass(getActivity(), Kyoufuli.class);
			startActivity(intentkyou);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.rl_setting:
			Intent setting = new Intent();
			setting.setClass(getActivity(), settingActivity.class);
			startActivity(setting);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

}
