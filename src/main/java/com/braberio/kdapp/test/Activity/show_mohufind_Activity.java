/*
 * Shows the people found by a search as a clickable list, built from one flat string list passed
 * in the launching intent in which each user fills a block of 38 entries. onCreate reads that
 * list, then init splits it into parallel per-user lists (one extractor per field, each reading a
 * fixed offset in every block) before it attaches the adapter. The adapter reads those lists by
 * row position to draw each row. Tapping a row packs the same position's values into a Bundle and
 * starts mohu_addfriend, and both back controls close the screen.
 */
package com.braberio.kdapp.test.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.R;

import java.util.ArrayList;

import utils.BitmapUtils;

public class show_mohufind_Activity extends Activity {

	private ListView lv_show_mohufind;
	/**
	 * Flat result list from the intent: user i's fields sit at indexes i*38 to i*38+37, and any
	 * trailing partial block is ignored by every reader.
	 */
	private ArrayList<String> return_data;
	/**
	 * This and the following lists are parallel: entry i belongs to user i and matches ListView
	 * row i, so all must be built from the same return_data.
	 */
	private ArrayList<String> head_urlList;
	private ArrayList<String> nickList;
	private ArrayList<String> signList;
	private ArrayList<String> totalList;
	private ArrayList<String> idList;
	private TextView tv_show_back;
	private ImageView iv_show_back;
	private ArrayList<String> Pcstate;
	private ArrayList<String> Androidstate;
	private ArrayList<String> iosstate;
	private ArrayList<String> treadstate;
	private ArrayList<String> sexlist;
	private ArrayList<String> todaycal;
	private ArrayList<String> todaydis;
	private ArrayList<String> totalkcal;
	private ArrayList<String> totalshijia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_mohufind);
		// The launching intent must carry extras with this key; every extractor in init reads
		// return_data, so it has to be assigned first.
		return_data = getIntent().getExtras().getStringArrayList("return_mohufind_data");
		init();
	}

	private void init() {
		lv_show_mohufind = (ListView)findViewById(R.id.lv_show_mohufind);
		tv_show_back = (TextView)findViewById(R.id.tv_show_back);
		iv_show_back = (ImageView)findViewById(R.id.iv_show_back);
		head_urlList = get_headurl();
		// Depends on head_urlList, so it must stay after get_headurl.
		resID = getheadInt(head_urlList);
		nickList = get_nickname();
		signList = get_sign();
		totalList = get_total();
		idList = get_id();
		sexlist = sexlist();
		todaycal = todaycal();
		todaydis = todaydis();
		totalkcal = totalkcal();
		totalshijia = totalshijia();
		System.out.println("模糊查找列表中获得的总时间"+totalshijia);
		Pcstate = Pcstate();
		Androidstate = Androidstate();
		iosstate = iosstate();
		treadstate = treadstate();
		// The adapter is set only after every parallel list exists, because getView and the click
		// handler index into all of them.
		show_mohu_listAdapter show = new show_mohu_listAdapter();
		lv_show_mohufind.setAdapter(show);
		lv_show_mohufind.setEmptyView(findViewById(R.id.tv_show_mohufind_empty));
		
		// The text and the image back controls do the same thing: finish, then play the same slide
		// transition.
		tv_show_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				show_mohufind_Activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		iv_show_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				show_mohufind_Activity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				
			}
		});
	}
	class show_mohu_listAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// each user record spans 38 entries in return_data
			return return_data.size()/38;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewholder vh;
			if (convertView==null) {
				convertView = LayoutInflater.from(show_mohufind_Activity.this).inflate(R.layout.show_mohufind_item, null);
				vh = new viewholder();
				vh.rl = (RelativeLayout)convertView.findViewById(R.id.rl_showfind_item);
				vh.iv = (ImageView)convertView.findViewById(R.id.iv_show_mohufind);
				vh.tv_nick = (TextView)convertView.findViewById(R.id.tv_show_mohufind_nickname);
				vh.tv_sign = (TextView)convertView.findViewById(R.id.tv_show_mohufind_sinature);
				vh.tv_chengji = (TextView)convertView.findViewById(R.id.tv_show_mohufind_chengji);	
				convertView.setTag(vh);
			}else {
				vh = (viewholder) convertView.getTag();
			}
			// A new listener is set on every bind so that a recycled row opens the user now shown
			// in it, not the one it was first inflated for.
			vh.rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bun = new Bundle();
					Intent intent = new Intent(getApplicationContext(), mohu_addfriend.class);
					bun.putString("iv", head_urlList.get(position));
					// The sex field and the four status fields below must hold integer text, or
					// Integer.parseInt throws when the row is tapped.
					bun.putInt("sex", Integer.parseInt(sexlist.get(position)));
					bun.putInt("image", resID.get(position));
					bun.putString("nick", nickList.get(position));
					bun.putString("sign", signList.get(position));
					bun.putString("report", totalList.get(position));
					bun.putString("id",idList.get(position));
					bun.putString("todaycal",todaycal.get(position));
					bun.putString("todaydis",todaydis.get(position));
					bun.putString("totalkcal",totalkcal.get(position));
					bun.putString("totalshijia",totalshijia.get(position));
					System.out.println("模糊查找列表中传过去的总时间"+totalshijia);
					bun.putInt("PCstatus",Integer.parseInt(Pcstate.get(position)));
					bun.putInt("Androidstatus",Integer.parseInt(Androidstate.get(position)));
					bun.putInt("iosstatus",Integer.parseInt(iosstate.get(position)));
					bun.putInt("Treadstatus",Integer.parseInt(treadstate.get(position)));
					intent.putExtras(bun);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			});
			
			// The drawable id comes from resID, so the avatar is a bundled drawable, not a
			// download; it is decoded again and passed through BitmapUtils.toRoundBitmap on every
			// bind.
			Bitmap bt = BitmapFactory.decodeResource(getResources(), resID.get(position));
			Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
			vh.iv.setImageBitmap(bitt);
			vh.tv_nick.setText(nickList.get(position));
			// A signature longer than 6 characters is cut. For example, a 10-character signature
			// shows its first 6 characters followed by "...".
			if (signList.get(position).length()>6) {
				vh.tv_sign.setText(signList.get(position).substring(0, 6)+"...");
			}else {
				vh.tv_sign.setText(signList.get(position));
			}
			// The offset-25 value is parsed as a float, divided by 1000 and truncated. For
			// example, "12345.6" gives 12.3456 and shows as 12 with the unit label.
			vh.tv_chengji.setText(String.valueOf((int)(Float.parseFloat(totalList.get(position))/1000))+"公里");
			return convertView;
		}
		
	}
	private ArrayList<String> get_headurl() {
		ArrayList<String> head_urlList = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Characters from index 20 on name a drawable and the part from index 25 on must parse
			// as an int; a URL with no number there (empty, or "SYSTEM_HEAD_PICTURE:null") or a
			// number above 55 falls back to head_1.
			if (return_data.get(i*38+7).length()<=25||Integer.parseInt(return_data.get(i*38+7).substring(25))>55) {
				head_urlList.add("head_1");
			}else {
				System.out.println(i);
				System.out.println(return_data.get(i*38+7));
				head_urlList.add(return_data.get(i*38+7).substring(20));
			}
		}
		return head_urlList;
	}
	private ArrayList<Integer> resID;
	/**
	 * Resolves each drawable name to a resource id in this app's package, in the same order as the
	 * names. Android's getIdentifier returns 0 for a name that matches no drawable.
	 */
	private ArrayList<Integer> getheadInt(ArrayList<String> head_urlList){
		ArrayList<Integer> resID =new ArrayList<Integer>(); 
		if (head_urlList.size()>0&&head_urlList!=null) {
			for (int i = 0; i < head_urlList.size(); i++) {
				resID.add(this.getResources().getIdentifier(head_urlList.get(i),  
						"drawable", getApplicationInfo().packageName));
			}
		}	
		return resID;	
	}
	private ArrayList<String> get_nickname() {
		ArrayList<String> nickList = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 1 in each block; for user 1 that is index 39.
			nickList.add(return_data.get(i*38+1));
		}
		return nickList;
	}
	private ArrayList<String> get_sign() {
		ArrayList<String> signList = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 6 is the full signature. getView shortens it only for display, and the click
			// handler forwards it whole.
			signList.add(return_data.get(i*38+6));
		}
		return signList;
	}
	private ArrayList<String> get_total() {
		ArrayList<String> totalList = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 25 feeds both the row's distance text and the "report" extra.
			totalList.add(return_data.get(i*38+25));
		}
		return totalList;
	}
	private ArrayList<String> get_id(){
		ArrayList<String> idList = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 0 of each block, forwarded as the "id" extra.
			idList.add(return_data.get(i*38+0));
		}
		
		return idList;
	}
	private ArrayList<String> sexlist(){
		ArrayList<String> sexlist = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			sexlist.add(return_data.get(i*38+2));
		}
		return sexlist;
	}
	private ArrayList<String> todaycal(){
		ArrayList<String> todaycal = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offsets 15 and 17 hold today's values, 24 to 26 the totals, and 28, 30, 32 and 34
			// the status fields.
			todaycal.add(return_data.get(i*38+17));
		}
		return todaycal;
	}
	private ArrayList<String> todaydis(){
		ArrayList<String> todaydis = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			todaydis.add(return_data.get(i*38+15));
		}
		return todaydis;
	}
	private ArrayList<String> totalkcal(){
		ArrayList<String> totalkcal = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 26 of each block, forwarded as "totalkcal" only; the row does not display it.
			totalkcal.add(return_data.get(i*38+26));
		}
		return totalkcal;
	}
	private ArrayList<String> totalshijia(){
		ArrayList<String> totalshijia = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offset 24 of each block. init prints this list, and it is forwarded as
			// "totalshijia".
			totalshijia.add(return_data.get(i*38+24));
		}	
		return totalshijia;
	}
	private ArrayList<String> Pcstate(){
		ArrayList<String> Pcstate = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			// Offsets 28, 30, 32 and 34 are read by this method and the three after it. The odd
			// offsets between them are skipped.
			Pcstate.add(return_data.get(i*38+28));
		}	
		return Pcstate;
	}
	private ArrayList<String> Androidstate(){
		ArrayList<String> Androidstate = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			Androidstate.add(return_data.get(i*38+30));
		}	
		return Androidstate;
	}
	private ArrayList<String> iosstate(){
		ArrayList<String> iosstate = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			iosstate.add(return_data.get(i*38+32));
		}	
		return iosstate;
	}
	private ArrayList<String> treadstate(){
		ArrayList<String> treadstate = new ArrayList<String>();
		for (int i = 0; i < return_data.size()/38; i++) {
			treadstate.add(return_data.get(i*38+34));
		}	
		return treadstate;
	}
	/**
	 * Holds one inflated row's child views. getView stores it as the row's tag so that a recycled
	 * row skips findViewById.
	 */
	class viewholder{
		RelativeLayout rl;
		ImageView iv;
		TextView tv_nick;
		TextView tv_sign;
		TextView tv_chengji;
	}
}
