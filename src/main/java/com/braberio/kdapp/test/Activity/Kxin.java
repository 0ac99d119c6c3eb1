/*
 * Shows the kxin layout without a title bar and wires one text control, which opens
 * addfriendActivity when clicked.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

public class Kxin extends Activity implements View.OnClickListener{
	private TextView tv_kxin_addfriend;
	private ImageView iv_kxin_xiangzuo;
	private TextView tv_kxin_xiangzuo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.kxin);
        tv_kxin_addfriend = (TextView)findViewById(R.id.tv_kxin_addfriend);
        tv_kxin_addfriend.setOnClickListener(this);
        
        
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kxin_addfriend:
			// An explicit intent built on the application context, with no extras. This screen is
			// not finished, so going back returns here.
			Intent addfriend = new Intent();
			addfriend.setClass(getApplicationContext(), addfriendActivity.class);
			startActivity(addfriend);
			break;

		default:
			break;
		}
		
	}

    

	
}
