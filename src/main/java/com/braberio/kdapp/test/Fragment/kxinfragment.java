/*
 * Shows the user's friends in two swipeable lists, one of friends with a stored last message and
 * one of friends currently online, and opens a chat screen carrying a friend's details when a row
 * is tapped. Friend data is one flat list of strings loaded from a per-user cache file, 38 entries
 * per friend, and helper methods each copy one entry of every record into a parallel list whose
 * index is the row position. onStart loads the file and builds the lists, three broadcast
 * receivers registered in onResume reload, redraw or patch them, and onStop unregisters them and
 * writes the flat list back to the same file. The static orview flag selects which of the two
 * adapters the list view shows.
 */
package com.braberio.kdapp.test.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.Activity.ChatMessageActivity;
import com.braberio.kdapp.test.Activity.SearchOfterm;
import com.braberio.kdapp.test.Activity.addfriend_detail;
import com.braberio.kdapp.test.Activity.idFind_friendActivity;
import com.braberio.kdapp.test.Activity.settingActivity;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.Kyoulu.ActivityAddFriends;
import com.braberio.kdapp.test.R;
import com.jauker.widget.BadgeView;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;
import com.roamer.slidelistview.SlideListView.SlideMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;

import utils.BitmapUtils;
import utils.FileUtils;
import utils.KDunpack;
import utils.myutils;

/**
 * The fragment is itself the click listener for its header views; onClick dispatches on the
 * clicked view's id.
 */
public class kxinfragment extends Fragment implements OnClickListener {
	private SlideListView lv_kxin_menu;
	/**
	 * Subset of al for friends whose last message in the user's "last" preferences is non-empty,
	 * kept as whole 38-entry blocks and re-sorted by setKxinfriend.
	 */
	private ArrayList<String> haveMsgList;
	private String user_id;
	/**
	 * Entry 0 of each haveMsgList record; index i matches row i of friendAdapter, and the value is
	 * also the key for that friend's last message in preferences and in KDapplication.Msgnumhm.
	 */
	private ArrayList<Integer> friendIDList;
	private ArrayList<String> head_urlList;
	private ArrayList<Integer> resID;
	private HashMap<String, Integer> headhash;
	private ArrayList<String> daydisList;
	private ArrayList<String> TodayKcalList;
	private ArrayList<String> nicknameList;
	private ArrayList<Integer> pCstatusList;
	private ArrayList<Integer> iosstatusList;
	private ArrayList<Integer> androidstatusList;
	private ArrayList<Integer> treadstatusList;
	private ArrayList<String> sinatureList;
	private ArrayList<String> totalkcalList;
	private ArrayList<String> totalshijianList;
	private ArrayList<Integer> friendsexList;
	/**
	 * Every friend record from the cache file, 38 strings per friend; the status receiver edits it
	 * in place and onStop writes it back to path.
	 */
	private ArrayList<String> al;
	private myutils mu;
	private TextView tv_kyoulu;
	private PopupWindow pop;
	private RelativeLayout relativeLayoutkxin;
	private BroadcastReceiver flush_kxin_broadcast;
	/**
	 * Cache file holding the friend records for this user; onStop rebuilds the same name from the
	 * login preferences.
	 */
	private String path;
	private String headname;
	private FileUtils fu;
	private TextView tv_kxin_addfriend;
	private friendAdapter fa;
	private KDunpack mainkdun;
	private BroadcastReceiver change;
	private MsgtixingReceiver msgtixing;
	private TextView tv_haoyouxiaoxi;
	private TextView tv_zaixianhaoyou;
	private TextView tv_loginfriend_num;
	private loginfriend_Adapter mAdapter;
	private friendxiugai friendchange;
	private ArrayList<String> list_friendstate;
	private ArrayList<Integer> alsvr_id;
	private ArrayList<Integer> alfriendIDlist;
	private float positonX = -1;
	private RelativeLayout zaixianhaoyou;
	private PopupWindow loginfriend_pop;
	private ListView loginfriend_listview;
	private ArrayList<Integer> loginfriendsexList;
	private ArrayList<String> loginhead_urlList;
	private ArrayList<Integer> loginresID;
	private ArrayList<String> loginnicknameList;
	private ArrayList<Integer> loginfriendIDList;
	private ArrayList<String> loginsinatureList;
	private ArrayList<String> loginTodayKcalList;
	private ArrayList<String> logindaydisList;
	private ArrayList<String> logintotalkcalList;
	private ArrayList<String> logintotalshijianList;
	private ArrayList<Integer> loginpCstatusList;
	private ArrayList<Integer> loginiosstatusList;
	private ArrayList<Integer> loginandroidstatusList;
	private ArrayList<Integer> logintreadstatusList;
	private LinearLayout rl_kxinrl;
	/**
	 * Records from al whose entry 27 is non-zero; built by getloginfriendlist and patched block by
	 * block by the status receiver.
	 */
	private ArrayList<String> loginfriendlist;
	/**
	 * Entry 27 of each haveMsgList row; friendAdapter draws the avatar in grayscale where it is 0,
	 * and the status receiver updates it by row.
	 */
	private ArrayList<Integer> svr_id;
	private byte[] friendlists;
	private rushfriendBroadcast rushfriend;
	private ArrayList friendlist1;
	/**
	 * Static, so the chosen tab outlives this fragment instance; true means the message list is
	 * shown, false the online list, and ShowDialogDelete only deletes while it is true.
	 */
	private static boolean orview = true;
	private ArrayList<Integer> loginsvr_id;
	private ImageView iv_kxin_xiangzuo;
	private TextView tv_kxin_xiangzuo;
	private ImageView iv_show_loginfriend;
	/**
	 * The badge most recently bound by getView; each row keeps its own badge in its Viewholder.
	 */
	private BadgeView badgetview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kxin, null);
		rl_kxinrl = (LinearLayout) view.findViewById(R.id.rl_kxinrl);
		tv_kxin_addfriend = (TextView) view.findViewById(R.id.tv_kxin_addfriend);
		lv_kxin_menu = (SlideListView) view.findViewById(R.id.lv_kxin_menu);
		relativeLayoutkxin = (RelativeLayout) view
				.findViewById(R.id.relativeLayoutkxin);
		tv_kyoulu = (TextView) view.findViewById(R.id.tv_kyoulu);
		tv_kyoulu.setOnClickListener(this);
		tv_loginfriend_num = (TextView) view.findViewById(R.id.tv_loginfriend_num);

		tv_haoyouxiaoxi = (TextView) view.findViewById(R.id.tv_haoyouxiaoxi);
		tv_zaixianhaoyou = (TextView) view.findViewById(R.id.tv_zaixianhaoyou);
		tv_haoyouxiaoxi.setOnClickListener(this);
		tv_zaixianhaoyou.setOnClickListener(this);

		mainkdun = new KDunpack();
		SharedPreferences sp = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		user_id = sp.getString("user_id", "");
		String touxiang = sp.getString("headname", "");
		// A stored head name shorter than 20 characters falls back to head_1; otherwise the text
		// from character 20 on is taken as the drawable name.
		if (touxiang.length() < 20) {
			headname = "head_1";
		} else {
			headname = touxiang.substring(20);
		}
		getResources().getIdentifier(headname, "drawable",
				getActivity().getApplicationInfo().packageName);

		// One file per user id, for example user id 42 gives "<cache dir>/42.addfriend.txt";
		// getfriendslists and rushfriendBroadcast read it and onStop rewrites it.
		path = getActivity().getCacheDir().getPath() + "/" + user_id
				+ ".addfriend.txt";
		fu = new FileUtils();
		tv_kxin_addfriend.setOnClickListener(this);

		mu = new myutils();
		
		// Both slide directions are enabled on the list; each adapter then reports its own slide
		// mode per row.
		lv_kxin_menu.setSlideMode(SlideMode.BOTH);
		return view;
	}

	/**
	 * Asks for confirmation, then clears the stored chat history of the message-list row at
	 * position, which indexes friendIDList.
	 */
	private void ShowDialogDelete(final int position) {
        AlertDialog.Builder bul = new AlertDialog.Builder(getActivity());
        bul.setTitle("KD提示");
        bul.setMessage("删除与此好友的聊天记录");
        bul.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // position is only meaningful against friendIDList while the message list is
                // shown, so in the online view a toast is shown instead of deleting.
                if (orview == true) {
                    System.out.println("删除的是哪个好友" + friendIDList.get(position));
                    // The message file name joins user id and friend id with no separator, for
                    // example user 12 and friend 345 give "12345.message.txt".
                    File file = new File(getActivity().getCacheDir().getPath() + "/" + user_id + friendIDList.get(position) + ".message.txt");
                    file.delete();
                    // The "<user_id>last" preferences hold the last message under the friend id
                    // and its time under the id plus "time"; removing both is what makes
                    // getHaveMsgFriend drop this friend.
                    SharedPreferences sp = getActivity().getSharedPreferences(user_id + "last", Context.MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.remove(String.valueOf(friendIDList.get(position)));
                    editor.remove(String.valueOf(friendIDList.get(position)) + "time");
                    editor.commit();
                    // getHaveMsgFriend must run first so the friend is gone from haveMsgList
                    // before setKxinfriend re-sorts it, rebuilds the parallel lists and reattaches
                    // the adapter.
                    getHaveMsgFriend();
                    setKxinfriend();
                } else {
                    mu.showTaost(getActivity(), "无法删除在线好友");
                }

            }
        });
        bul.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bul.show();

    }

	@Override
	public void onStart() {
		super.onStart();

		// The order is required: al must be loaded before getHaveMsgFriend and getloginfriendlist
		// filter it, setKxinfriend needs haveMsgList, and getloginfriendData needs
		// loginfriendlist.
		getfriendslists();
		// 好友模型封装
		getHaveMsgFriend();
		getloginfriendlist();
		setKxinfriend();
		getloginfriendData();

		// Fresh adapters are made on each start and the one matching orview is attached, replacing
		// the adapter setKxinfriend attached just before.
		fa = new friendAdapter(getActivity());
		mAdapter = new loginfriend_Adapter(getActivity());
		if (orview == true) {
			lv_kxin_menu.setAdapter(fa);
		    tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.orange));
		    tv_zaixianhaoyou.setTextColor(getResources().getColor(R.color.darkgray));
		} else {
		    getloginfriendData();
		    lv_kxin_menu.setAdapter(mAdapter);
		    tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.darkgray));
		    tv_zaixianhaoyou.setTextColor(getResources().getColor(R.color.orange));
	   }
	
		// Shows online friends over all friends by record count, for example 76 entries in
		// loginfriendlist and 190 in al give "2/5".
		tv_loginfriend_num.setText(loginfriendlist.size() / 38 + "/" + al.size() / 38);

	}

	/**
	 * Rebuilds every message-list parallel list from haveMsgList after sorting it by entry 27 in
	 * descending order, so friends with a non-zero server id come first; alfriendIDlist is built
	 * from al and lets the status receiver map a friend id to its record index in al.
	 */
	private void setKxinfriend() {
		alsvr_id = getSvr_id(al);
		System.out.println("K信启动时关于登录的集合" + svr_id);
		alfriendIDlist = getfriendID2(al);
		haveMsgList = sortFriendList(27);
		friendIDList = getfriendID2(haveMsgList);
		head_urlList = gethead_url2(haveMsgList);
		headhash = getheadMap();
		resID = getheadInt(head_urlList);
		nicknameList = getNic_name(haveMsgList);
		pCstatusList = getPCstatus(haveMsgList);
		androidstatusList = getAndroidstatus(haveMsgList);
		iosstatusList = getIosstatus(haveMsgList);
		treadstatusList = getTreadstatus(haveMsgList);
		sinatureList = getsinature(haveMsgList);
		TodayKcalList = getfriendTodayKcal(haveMsgList);
		daydisList = getday_distance(haveMsgList);
		totalkcalList = getfriendTotalkcal(haveMsgList);
		totalshijianList = getfriendTotalshijian(haveMsgList);
		friendsexList = getfriendsex(haveMsgList);
		svr_id = getSvr_id(haveMsgList);
		// Attaches fa and highlights the message tab whatever orview holds; callers that need the
		// online view set the adapter again afterwards.
		lv_kxin_menu.setAdapter(fa);
		tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.orange));
		tv_zaixianhaoyou.setTextColor(getResources().getColor(R.color.darkgray));
	}

	/**
	 * Reads each friend's last message from preferences keyed by entry 0, then copies the full
	 * 38-entry block of each friend whose message is non-empty; for example with three records
	 * where only the second has a message, haveMsgList ends up holding al entries 38 to 75.
	 */
	private void getHaveMsgFriend() {
		haveMsgList = new ArrayList<String>();
		ArrayList<String> jilu = new ArrayList<String>();
		// Integer division counts only whole records, so 80 entries give 2 friends and the last 4
		// entries are ignored.
		for (int k = 0; k < al.size() / 38; k++) {
			String s = al.get(k * 38);
			String lastmessage = getActivity().getSharedPreferences(user_id + "last",
					Context.MODE_PRIVATE).getString(s, "");
			jilu.add(lastmessage);
		}

		// keep only friends that already have a stored last message
		for (int i = 0; i < al.size() / 38; i++) {
			if (jilu.get(i).length() != 0) {
				for (int j = 0; j < 38; j++) {
					haveMsgList.add(al.get(i * 38 + j));
				}
			}
		}

	}

	/**
	 * Parses entry 8 of each record with Integer.valueOf, so a non-numeric entry throws
	 * NumberFormatException; the result is also stored in friendsexList, so the field holds
	 * whichever list was built last.
	 */
	private ArrayList<Integer> getfriendsex(ArrayList<String> al1) {
		friendsexList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			friendsexList.add(Integer.valueOf(al1.get(i * 38 + 8)));
		}
		return friendsexList;
	}

	/**
	 * Copies entry 24 of each record; like the next four getters it also stores the result in its
	 * field, so the field reflects the last list passed in.
	 */
	private ArrayList<String> getfriendTotalshijian(ArrayList<String> al1) {
		totalshijianList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			totalshijianList.add(al1.get(i * 38 + 24));
		}
		return totalshijianList;
	}

	/**
	 * Copies entry 26 of each record.
	 */
	private ArrayList<String> getfriendTotalkcal(ArrayList<String> al1) {
		totalkcalList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			totalkcalList.add(al1.get(i * 38 + 26));
		}
		return totalkcalList;
	}

	/**
	 * Copies entry 15 of each record.
	 */
	private ArrayList<String> getday_distance(ArrayList<String> al1) {
		daydisList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			daydisList.add(al1.get(i * 38 + 15));
		}
		return daydisList;
	}

	/**
	 * Copies entry 17 of each record.
	 */
	private ArrayList<String> getfriendTodayKcal(ArrayList<String> al1) {
		TodayKcalList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			TodayKcalList.add(al1.get(i * 38 + 17));
		}
		return TodayKcalList;
	}

	/**
	 * Copies entry 3 of each record.
	 */
	private ArrayList<String> getsinature(ArrayList<String> al1) {
		sinatureList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			sinatureList.add(al1.get(i * 38 + 3));
		}
		return sinatureList;
	}

	/**
	 * Returns a copy of haveMsgList with its records ordered by the number at entry offset name,
	 * largest first; a non-numeric entry makes Float.parseFloat throw NumberFormatException.
	 */
	private ArrayList<String> sortFriendList(int name) {

		// Keyed by identity, so each boxed Float maps to its own record even when values repeat:
		// values 0, 5, 0 give three distinct keys and all three records survive the sort, where an
		// equals-based map would keep only one of the two zeros.
		IdentityHashMap<Float, ArrayList<String>> hm = new IdentityHashMap<Float, ArrayList<String>>();
		ArrayList<Float> floToday = new ArrayList<Float>();

		for (int i = 0; i < haveMsgList.size() / 38; i++) {
			// Autoboxing creates a separate Float object per record, and those same objects are
			// later sorted and used as lookup keys.
			floToday.add(Float.parseFloat(haveMsgList.get(i * 38 + name)));
		}

		for (int i = 0; i < haveMsgList.size() / 38; i++) {
			ArrayList<String> arrToday = new ArrayList<String>();
			for (int j = 0; j < 38; j++) {
				arrToday.add(haveMsgList.get(i * 38 + j));
			}
			hm.put(floToday.get(i), arrToday);
		}
		// descending order of the sort field
		Collections.sort(floToday, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				// Returns 1 when o1 is smaller, so larger values move first: comparing 1.5 with
				// 2.0 gives 1 and 2.0 is placed ahead.
				return Float.parseFloat(o1.toString()) < Float.parseFloat(o2
						.toString()) ? 1 : (Float.parseFloat(o1.toString()) == Float
						.parseFloat(o2.toString())) ? 0 : -1;
			}

		});

		ArrayList<String> todaymainlist = new ArrayList<String>();
		// Because every key is a distinct object, hm.size() equals the record count and the sorted
		// floToday entries fetch each record exactly once.
		for (int i = 0; i < hm.size(); i++) {
			ArrayList<String> hmValuelist = hm.get(floToday.get(i));
			for (int j = 0; j < 38; j++) {
				todaymainlist.add(hmValuelist.get(j));
			}
		}

		return todaymainlist;
	}

	/**
	 * Returns the row indexes whose friend id equals entry 0 of the last status broadcast; the
	 * loop runs over haveMsgList records, so the argument must be a list built from haveMsgList,
	 * and list_friendstate is only assigned by the status receiver.
	 */
	public ArrayList<Integer> getRectoday(ArrayList<Integer> friendIDList) {
		ArrayList<Integer> iii = new ArrayList<Integer>();
		for (int i = 0; i < haveMsgList.size() / 38; i++) {
			if (friendIDList.get(i) == Integer.parseInt(list_friendstate.get(0))) {
				iii.add(i);
			}
		}
		return iii;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receivers are registered once while started: a pause and resume without a stop
		// keeps those registered, and onStop unregisters and clears them.
		if (msgtixing != null) {
			return;
		}
		// Listens for "sendMsgtixing" to redraw message rows, "friend_state_change" to patch a
		// friend's status and "friendlist" to reload everything from the cache file.
		msgtixing = new MsgtixingReceiver();
		IntentFilter filtermsg = new IntentFilter();
		filtermsg.addAction("sendMsgtixing");
		getActivity().registerReceiver(msgtixing, filtermsg);

		change = new friend_changeState_broadcastreceiver();
		IntentFilter changestate = new IntentFilter();
		changestate.addAction("friend_state_change");
		getActivity().registerReceiver(change, changestate);

		rushfriend = new rushfriendBroadcast();
		IntentFilter friend = new IntentFilter();
		friend.addAction("friendlist");
		getActivity().registerReceiver(rushfriend, friend);

	}

	@Override
    public void onStop() {
        super.onStop();
        // Each receiver field is cleared after unregistering so the next onResume passes its null
        // check and registers new ones.
        if (msgtixing != null) {
            getActivity().unregisterReceiver(msgtixing);
            msgtixing = null;
        }
        if (change != null) {
            getActivity().unregisterReceiver(change);
            change = null;
        }
        if (rushfriend != null) {
            getActivity().unregisterReceiver(rushfriend);
            rushfriend = null;
        }
        // Popups are dismissed so none is left showing after the fragment stops.
        if (loginfriend_pop != null) {
            loginfriend_pop.dismiss();
        }
        if (pop != null) {
            pop.dismiss();
        }
        // The user id and file name are recomputed from the login preferences with the same
        // formula used in onCreateView.
        String user_id = getActivity().getSharedPreferences("login", Context
                .MODE_PRIVATE).getString("user_id", "");
        String path = getActivity().getCacheDir().getPath() + "/" + user_id + ".addfriend.txt";
        File file = new File(path);
        FileWriter fw = null;
        try {
            // Opening the FileWriter and writing an empty string truncates the file before
            // FileUtils.save writes al, which carries any status changes the receiver applied
            // since the file was read.
            fw = new FileWriter(file);
            fw.write("");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils.save(al, path);
    }

    /**
     * Loads the friend records into al and hands KDapplication the friend count, the ids from
     * entry 0 and the avatar resource ids from entry 4, then sets its state flag to true.
     */
    private void getfriendslists() {
		al = (ArrayList) fu.load(path);
		KDapplication.getInstance().setfriendHashmap(al.size() / 38, getfriendID(),
				getheadInt(gethead_url()));
		KDapplication.getInstance().state = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add-friends screen with a slide-in animation.
		case R.id.tv_kyoulu:
			Intent addfriend = new Intent();
			addfriend.setClass(getActivity(), ActivityAddFriends.class);
			startActivity(addfriend);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;

		// Builds the add-friend popup anew on each tap, with four rows that each open a different
		// screen.
		case R.id.tv_kxin_addfriend:
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.kyoulu_popwindow, null);
			// Created at 200 by 200 pixels and then resized to wrap its content.
			pop = new PopupWindow(view, 200, 200);
			pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that touches outside the popup can dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			RelativeLayout tv_kyoulu = (RelativeLayout) view
					.findViewById(R.id.tv_kyoulu);
			RelativeLayout rl_kdfind = (RelativeLayout) view
					.findViewById(R.id.rl_kdfind);
			RelativeLayout tv_fanweifind = (RelativeLayout) view
					.findViewById(R.id.tv_fanweifind);
			RelativeLayout tv_newfriend = (RelativeLayout) view
					.findViewById(R.id.tv_newfriend);

			tv_kyoulu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent addfriend = new Intent();
					addfriend.setClass(getActivity(), settingActivity.class);
					startActivity(addfriend);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			});
			rl_kdfind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent tv_kdfind = new Intent();
					tv_kdfind.setClass(getActivity(), idFind_friendActivity.class);
					startActivity(tv_kdfind);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			});
			tv_fanweifind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent tv_fanweifind = new Intent();
					tv_fanweifind.setClass(getActivity(), SearchOfterm.class);
					startActivity(tv_fanweifind);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);

				}
			});
			tv_newfriend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent tv_newfriend = new Intent();
					tv_newfriend.setClass(getActivity(), addfriend_detail.class);
					startActivity(tv_newfriend);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);

				}
			});
			// Shown below relativeLayoutkxin, shifted 120 pixels to the right.
			pop.showAsDropDown(relativeLayoutkxin, 120, 0);
			break;
		// Switching tabs builds a new adapter, recolors the two tab labels and records the choice
		// in orview.
		case R.id.tv_haoyouxiaoxi:
			fa = new friendAdapter(getActivity());
			lv_kxin_menu.setAdapter(fa);
			tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.orange));
			tv_zaixianhaoyou
					.setTextColor(getResources().getColor(R.color.darkgray));
			orview = true;
			break;
		case R.id.tv_zaixianhaoyou:
			mAdapter = new loginfriend_Adapter(getActivity());
			lv_kxin_menu.setAdapter(mAdapter);
			tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.darkgray));
			tv_zaixianhaoyou
					.setTextColor(getResources().getColor(R.color.orange));
			orview = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Extracts the same fields as setKxinfriend from loginfriendlist, so every login list shares
	 * its row order; it has to run again whenever loginfriendlist changes.
	 */
	private void getloginfriendData() {
		loginsvr_id = getSvr_id(loginfriendlist);
		loginhead_urlList = gethead_url2(loginfriendlist);
		loginfriendsexList = getfriendsex(loginfriendlist);
		loginfriendIDList = getfriendID2(loginfriendlist);
		loginnicknameList = getNic_name(loginfriendlist);
		loginresID = getheadInt(loginhead_urlList);
		loginsinatureList = getsinature(loginfriendlist);
		loginTodayKcalList = getfriendTodayKcal(loginfriendlist);
		logindaydisList = getday_distance(loginfriendlist);
		logintotalkcalList = getfriendTotalkcal(loginfriendlist);
		logintotalshijianList = getfriendTotalshijian(loginfriendlist);
		loginpCstatusList = getPCstatus(loginfriendlist);
		loginandroidstatusList = getAndroidstatus(loginfriendlist);
		loginiosstatusList = getIosstatus(loginfriendlist);
		logintreadstatusList = getTreadstatus(loginfriendlist);

	}

	private void getloginfriendlist() {

		// each friend takes 38 entries; entry 27 is the server id, 0 means offline
		loginfriendlist = new ArrayList<String>();
		for (int i = 0; i < al.size() / 38; i++) {
			// For example with two records whose entry 27 is "0" and "3", only the second block of
			// 38 is copied.
			if (Integer.parseInt(al.get(i * 38 + 27)) != 0) {

				for (int j = 0; j < 38; j++) {
					loginfriendlist.add(al.get(i * 38 + j));
				}
			}
		}
	}

	/**
	 * Shows the online list in a focusable popup as wide as the screen and 260 pixels tall,
	 * anchored below zaixianhaoyou.
	 */
	private void showloginfriend() {
		initListview();

		int mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getActivity().getResources().getDisplayMetrics().heightPixels;
		loginfriend_pop = new PopupWindow(loginfriend_listview, mScreenWidth,
				260);
		loginfriend_pop.setOutsideTouchable(true);
		loginfriend_pop.setBackgroundDrawable(new BitmapDrawable());
		loginfriend_pop.setFocusable(true);
		loginfriend_pop.showAsDropDown(zaixianhaoyou, 0, 0);
	}

	/**
	 * Builds a standalone list with its own loginfriend_Adapter; a tap sends the row's 13 values
	 * from the login lists to ChatMessageActivity.
	 */
	private void initListview() {
		loginfriend_listview = new ListView(getActivity());
		loginfriend_listview.setBackgroundResource(R.drawable.listview_background);
		loginfriend_listview.setScrollbarFadingEnabled(false);
		loginfriend_Adapter mAdapter = new loginfriend_Adapter(getActivity());
		loginfriend_listview.setAdapter(mAdapter);
		loginfriend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Bundle b = new Bundle();
				Intent intent = new Intent(getActivity(), ChatMessageActivity.class);
				b.putInt("friendsex", loginfriendsexList.get(position));
				b.putInt("friendID", loginfriendIDList.get(position));
				b.putString("nick_name", loginnicknameList.get(position));
				b.putInt("image", loginresID.get(position));
				b.putString("sinature", loginsinatureList.get(position));
				b.putString("todaykcal", loginTodayKcalList.get(position));
				b.putString("todaydistance",
						logindaydisList.get(position));
				b.putString("totalkcal", logintotalkcalList.get(position));
				b.putString("totalshijian",
						logintotalshijianList.get(position));
				b.putInt("PCstatus", loginpCstatusList.get(position));
				b.putInt("Androidstatus", loginandroidstatusList.get(position));
				b.putInt("iosstatus", loginiosstatusList.get(position));
				b.putInt("Treadstatus", logintreadstatusList.get(position));
				intent.putExtras(b);

				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

	}

	class friendxiugai extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	/**
	 * Repeats the loading sequence of onStart and getfriendslists after re-reading the cache file,
	 * then reattaches the adapter that matches orview.
	 */
	class rushfriendBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			al = (ArrayList) fu.load(path);

			KDapplication.getInstance().setfriendHashmap(al.size() / 38, getfriendID(),
					getheadInt(gethead_url()));
			KDapplication.getInstance().state = true;
			getHaveMsgFriend();
			getloginfriendlist();
			setKxinfriend();
			getloginfriendData();

			fa = new friendAdapter(getActivity());
			mAdapter = new loginfriend_Adapter(getActivity());
			if (orview == true) {
				lv_kxin_menu.setAdapter(fa);
				tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.orange));
				tv_zaixianhaoyou.setTextColor(getResources().getColor(R.color.darkgray));
			} else {
				getloginfriendData();
				lv_kxin_menu.setAdapter(mAdapter);
				tv_haoyouxiaoxi.setTextColor(getResources().getColor(R.color.darkgray));
				tv_zaixianhaoyou.setTextColor(getResources().getColor(R.color.orange));
			}

			tv_loginfriend_num.setText(loginfriendlist.size() / 38 + "/" + al.size() / 38);
		}
	}

	/**
	 * Redraws the message rows so badge counts and last-message text are read again from
	 * KDapplication and preferences; fa is created in onStart, which runs before onResume
	 * registers this receiver.
	 */
	public class MsgtixingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			fa.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	class Viewholder {
		ImageView image;
		TextView tv_name;
		TextView lastmsg;
		TextView lastmsg_time;
		Button faxiaoxi;
		Button but_shanchu;
		RelativeLayout rl_menu;
		BadgeView badge;
	}

	/**
	 * Binds message-list rows from haveMsgList and the parallel lists built by setKxinfriend; rows
	 * slide in both directions onto the left and right back layouts.
	 */
	class friendAdapter extends SlideBaseAdapter {
		friendAdapter(Context context) {
			super(context);
		}

		@Override
		public SlideMode getSlideModeInPosition(int position) {
			return SlideMode.BOTH;
		}

		@Override
		public int getFrontViewId(int position) {
			return R.layout.kxin_item;
		}

		@Override
		public int getLeftBackViewId(int position) {
			return R.layout.new_row_left_back_view;
		}

		@Override
		public int getRightBackViewId(int position) {
			return R.layout.row_right_back_view;
		}

		@Override
		public int getItemViewType(int position) {
			// Every row reports type 1 of 2 view types; the type must stay below getViewTypeCount.
			return 1;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public int getCount() {
			// One row per 38-entry record in haveMsgList.
			return haveMsgList.size() / 38;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Viewholder vh;
			if (convertView == null) {
				// createConvertView from SlideBaseAdapter builds the front view together with its
				// slide-back views for this position.
				convertView = createConvertView(position);
				vh = new Viewholder();
				vh.image = (ImageView) convertView.findViewById(R.id.kxin_friendtouxiang);
				vh.tv_name = (TextView) convertView.findViewById(R.id.kxin_friendname);
				vh.lastmsg = (TextView) convertView.findViewById(R.id.tv_last_msg);
				vh.lastmsg_time = (TextView) convertView
						.findViewById(R.id.tv_last_msgTime);
				vh.rl_menu = (RelativeLayout) convertView
						.findViewById(R.id.rl_kxin_menu);
				vh.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
				vh.but_shanchu = (Button) convertView.findViewById(R.id.but_shanchu);
				// one badge per row, kept with it, so a rebound row shows only its own count
				vh.badge = new BadgeView(getActivity());
				vh.badge.setTargetView(vh.tv_name);

				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}

			// The unread count is read first; when Msgnumhm has no key for the friend the badge is
			// set to 0 instead.
			int MsgNum = KDapplication.getInstance().getMsgNum(
					friendIDList.get(position));

			badgetview = vh.badge;
			if (!KDapplication.getInstance().Msgnumhm
					.containsKey(friendIDList.get(position))) {
				badgetview.setBadgeCount(0);
			} else {
				badgetview.setBadgeMargin(10, 0, 0, 20);
				badgetview.setBadgeCount(MsgNum);

			}

			// offline friends get a grayscale avatar
			if (svr_id.get(position) == 0) {
				// The avatar is decoded from its drawable resource on every bind, then grayscaled
				// and rounded for an offline friend or only rounded otherwise.
				Bitmap bt = BitmapFactory.decodeResource(getResources(),
						resID.get(position));
				Bitmap bit = utils.BitmapUtils.toGrayscale(bt);
				Bitmap bitt = utils.BitmapUtils.toRoundBitmap(bit);
				vh.image.setImageBitmap(bitt);

			} else {

				Bitmap kxinbit = BitmapFactory.decodeResource(getResources(),
						resID.get(position));
				Bitmap kxinbitt = BitmapUtils.toRoundBitmap(kxinbit);
				vh.image.setImageBitmap(kxinbitt);
			}
			SharedPreferences sp = getActivity().getSharedPreferences(user_id + "last",
					Context.MODE_PRIVATE);
			String lastmessage = sp
					.getString(String.valueOf(friendIDList.get(position)), "");
			String lastmessage_time = sp.getString(
					String.valueOf(friendIDList.get(position)) + "time", "");

			// Messages longer than 8 characters are cut and marked, for example "abcdefghij"
			// becomes "abcdefgh....".
			if (lastmessage.length() > 8) {
				vh.lastmsg.setText(lastmessage.subSequence(0, 8) + "....");
			} else {
				vh.lastmsg.setText(lastmessage);
			}
			if (lastmessage_time.equals("")) {
				vh.lastmsg_time.setText("");
			} else {
				vh.lastmsg_time.setText(lastmessage_time);
			}

			// The name is taken from a list rebuilt from haveMsgList on each bind, which has the
			// same order as nicknameList.
			vh.tv_name.setText(getNic_name(haveMsgList).get(position));

			vh.faxiaoxi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The lists are rebuilt before the extras are read so the values come from the
					// current haveMsgList; position is the one captured when the row was bound.
					setKxinfriend();
					// Removing the friend's entry from Msgnumhm makes the badge show 0 on the next
					// redraw.
					KDapplication.getInstance().Msgnumhm.remove(friendIDList
							.get(position));
					badgetview = new BadgeView(getActivity());
					badgetview.setBadgeCount(0);

					// Passes 13 values of the row to ChatMessageActivity under the keys it reads.
					Bundle b = new Bundle();
					Intent intent = new Intent(getActivity(),
							ChatMessageActivity.class);
					b.putInt("friendsex", friendsexList.get(position));
					b.putInt("friendID", friendIDList.get(position));
					b.putString("nick_name", nicknameList.get(position));
					b.putInt("image", resID.get(position));
					b.putString("sinature", sinatureList.get(position));
					b.putString("todaykcal", TodayKcalList.get(position));
					b.putString("todaydistance", daydisList.get(position));
					b.putString("totalkcal", totalkcalList.get(position));
					b.putString("totalshijian", totalshijianList.get(position));
					b.putInt("PCstatus", pCstatusList.get(position));
					b.putInt("Androidstatus", androidstatusList.get(position));
					b.putInt("iosstatus", iosstatusList.get(position));
					b.putInt("Treadstatus", treadstatusList.get(position));
					intent.putExtras(b);

					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});

			vh.but_shanchu.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    // Swiping to the delete button asks before clearing this friend's history.
                    ShowDialogDelete(position);
                }
			});

			vh.rl_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row body changes its background and then opens the chat exactly
					// as the send button does.
					vh.rl_menu.setBackgroundResource(R.drawable.wallpaper);
					setKxinfriend();
					KDapplication.getInstance().Msgnumhm.remove(friendIDList
							.get(position));
					badgetview = new BadgeView(getActivity());
					badgetview.setBadgeCount(0);

					Bundle b = new Bundle();
					Intent intent = new Intent(getActivity(),
							ChatMessageActivity.class);
					b.putInt("friendsex", friendsexList.get(position));
					b.putInt("friendID", friendIDList.get(position));
					b.putString("nick_name", nicknameList.get(position));
					b.putInt("image", resID.get(position));
					b.putString("sinature", sinatureList.get(position));
					b.putString("todaykcal", TodayKcalList.get(position));
					b.putString("todaydistance", daydisList.get(position));
					b.putString("totalkcal", totalkcalList.get(position));
					b.putString("totalshijian", totalshijianList.get(position));
					b.putInt("PCstatus", pCstatusList.get(position));
					b.putInt("Androidstatus", androidstatusList.get(position));
					b.putInt("iosstatus", iosstatusList.get(position));
					b.putInt("Treadstatus", treadstatusList.get(position));
					intent.putExtras(b);

					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);

				}
			});

			return convertView;
		}

	}

	/**
	 * Binds online-list rows from loginfriendlist and the login lists; rows only slide right,
	 * carry no unread badge and keep the avatar in color.
	 */
	class loginfriend_Adapter extends SlideBaseAdapter {
		loginfriend_Adapter(Context context) {
			super(context);
		}
		@Override
		public SlideMode getSlideModeInPosition(int position) {
			return SlideMode.RIGHT;
		}

		@Override
		public int getFrontViewId(int position) {
			return R.layout.kxin_item;
		}

		@Override
		public int getLeftBackViewId(int position) {
			return R.layout.new_row_left_back_view;
		}

		@Override
		public int getRightBackViewId(int position) {
			return R.layout.row_right_back_view;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public int getCount() {
			// One row per 38-entry record in loginfriendlist.
			return loginfriendlist.size() / 38;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder vh;
			if (convertView == null) {
				convertView = createConvertView(position);
				vh = new Viewholder();
				vh.image = (ImageView) convertView.findViewById(R.id.kxin_friendtouxiang);
				vh.tv_name = (TextView) convertView.findViewById(R.id.kxin_friendname);
				vh.lastmsg = (TextView) convertView.findViewById(R.id.tv_last_msg);
				vh.lastmsg_time = (TextView) convertView
						.findViewById(R.id.tv_last_msgTime);
				vh.rl_menu = (RelativeLayout) convertView
						.findViewById(R.id.rl_kxin_menu);
				vh.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
				vh.but_shanchu = (Button) convertView.findViewById(R.id.but_shanchu);

				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}

			Bitmap bt = BitmapFactory.decodeResource(getResources(),
					loginresID.get(position));
			Bitmap bitt = utils.BitmapUtils.toRoundBitmap(bt);
			vh.image.setImageBitmap(bitt);
			vh.tv_name.setText(loginnicknameList.get(position));
			SharedPreferences sp = getActivity().getSharedPreferences(user_id + "last",
					Context.MODE_PRIVATE);
			String lastmessage = sp.getString(
					String.valueOf(loginfriendIDList.get(position)), "");
			String lastmessage_time = sp.getString(
					String.valueOf(loginfriendIDList.get(position)) + "time", "");

			if (lastmessage.length() > 8) {
				vh.lastmsg.setText(lastmessage.subSequence(0, 8) + "....");
			} else {
				vh.lastmsg.setText(lastmessage);
			}
			if (lastmessage_time.equals("")) {
				vh.lastmsg_time.setText("");
			} else {
				vh.lastmsg_time.setText(lastmessage_time);
			}

			vh.faxiaoxi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login lists are rebuilt before the extras are read so they match
					// loginfriendlist at the moment of the tap.
					getloginfriendData();

					KDapplication.getInstance().Msgnumhm.remove(loginfriendIDList
							.get(position));
					badgetview = new BadgeView(getActivity());
					badgetview.setBadgeCount(0);

					Bundle b = new Bundle();
					Intent intent = new Intent(getActivity(),
							ChatMessageActivity.class);
					b.putInt("friendsex", loginfriendsexList.get(position));
					b.putInt("friendID", loginfriendIDList.get(position));
					b.putString("nick_name", loginnicknameList.get(position));
					b.putInt("image", loginresID.get(position));
					b.putString("sinature", loginsinatureList.get(position));
					b.putString("todaykcal", loginTodayKcalList.get(position));
					b.putString("todaydistance",
							logindaydisList.get(position));
					b.putString("totalkcal", logintotalkcalList.get(position));
					b.putString("totalshijian",
							logintotalshijianList.get(position));
					b.putInt("PCstatus", loginpCstatusList.get(position));
					b.putInt("Androidstatus",
							loginandroidstatusList.get(position));
					b.putInt("iosstatus", loginiosstatusList.get(position));
					b.putInt("Treadstatus", logintreadstatusList.get(position));
					intent.putExtras(b);

					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			});

			// Tapping the row body opens the chat the same way as the send button.
			vh.rl_menu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					getloginfriendData();
					KDapplication.getInstance().Msgnumhm.remove(loginfriendIDList
							.get(position));
					badgetview = new BadgeView(getActivity());
					badgetview.setBadgeCount(0);

					Bundle b = new Bundle();
					Intent intent = new Intent(getActivity(),
							ChatMessageActivity.class);
					b.putInt("friendsex", loginfriendsexList.get(position));
					b.putInt("friendID", loginfriendIDList.get(position));
					b.putString("nick_name", loginnicknameList.get(position));
					b.putInt("image", loginresID.get(position));
					b.putString("sinature", loginsinatureList.get(position));
					b.putString("todaykcal", loginTodayKcalList.get(position));
					b.putString("todaydistance",
							logindaydisList.get(position));
					b.putString("totalkcal", logintotalkcalList.get(position));
					b.putString("totalshijian",
							logintotalshijianList.get(position));
					b.putInt("PCstatus", loginpCstatusList.get(position));
					b.putInt("Androidstatus",
							loginandroidstatusList.get(position));
					b.putInt("iosstatus", loginiosstatusList.get(position));
					b.putInt("Treadstatus", logintreadstatusList.get(position));
					intent.putExtras(b);

					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			});

			return convertView;

		}
	}

	/**
	 * Reads entry 0 of every record in al; getfriendID2 does the same for any list passed in.
	 */
	private ArrayList<Integer> getfriendID() {
		ArrayList<Integer> friendIDList = new ArrayList<Integer>();
		for (int i = 0; i < al.size() / 38; i++) {
			friendIDList.add(Integer.valueOf(al.get(i * 38 + 0)));
		}
		return friendIDList;
	}

	private ArrayList<Integer> getfriendID2(ArrayList<String> al1) {
		ArrayList<Integer> friendIDList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			friendIDList.add(Integer.valueOf(al1.get(i * 38 + 0)));
		}
		return friendIDList;
	}

	private ArrayList<String> getNic_name(ArrayList<String> al1) {
		ArrayList<String> nicknameList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			nicknameList.add(al1.get(i * 38 + 1));
		}
		return nicknameList;
	}

	/**
	 * Reads entry 4 of every record in al; gethead_url2 does the same for a given list, and
	 * getheadInt turns these into drawable ids.
	 */
	private ArrayList<String> gethead_url() {
		ArrayList<String> head_urlList = new ArrayList<String>();
		for (int i = 0; i < al.size() / 38; i++) {
			head_urlList.add(al.get(i * 38 + 4));
		}
		return head_urlList;
	}

	private ArrayList<String> gethead_url2(ArrayList<String> al1) {
		ArrayList<String> head_urlList = new ArrayList<String>();
		for (int i = 0; i < al1.size() / 38; i++) {
			head_urlList.add(al1.get(i * 38 + 4));
		}
		return head_urlList;
	}

	/**
	 * Maps the names head_1 to head_55 to their drawable ids; getheadInt caps avatar numbers at
	 * the same 55.
	 */
	private HashMap<String, Integer> getheadMap() {
		HashMap<String, Integer> headhash = new HashMap<String, Integer>();
		headhash.put("head_1", R.drawable.head_1);
		headhash.put("head_2", R.drawable.head_2);
		headhash.put("head_3", R.drawable.head_3);
		headhash.put("head_4", R.drawable.head_4);
		headhash.put("head_5", R.drawable.head_5);
		headhash.put("head_6", R.drawable.head_6);
		headhash.put("head_7", R.drawable.head_7);
		headhash.put("head_8", R.drawable.head_8);
		headhash.put("head_9", R.drawable.head_9);
		headhash.put("head_10", R.drawable.head_10);
		headhash.put("head_11", R.drawable.head_11);
		headhash.put("head_12", R.drawable.head_12);
		headhash.put("head_13", R.drawable.head_13);
		headhash.put("head_14", R.drawable.head_14);
		headhash.put("head_15", R.drawable.head_15);
		headhash.put("head_16", R.drawable.head_16);
		headhash.put("head_17", R.drawable.head_17);
		headhash.put("head_18", R.drawable.head_18);
		headhash.put("head_19", R.drawable.head_19);
		headhash.put("head_20", R.drawable.head_20);
		headhash.put("head_21", R.drawable.head_21);
		headhash.put("head_22", R.drawable.head_22);
		headhash.put("head_23", R.drawable.head_23);
		headhash.put("head_24", R.drawable.head_24);
		headhash.put("head_25", R.drawable.head_25);
		headhash.put("head_26", R.drawable.head_26);
		headhash.put("head_27", R.drawable.head_27);
		headhash.put("head_28", R.drawable.head_28);
		headhash.put("head_29", R.drawable.head_29);
		headhash.put("head_30", R.drawable.head_30);
		headhash.put("head_31", R.drawable.head_31);
		headhash.put("head_32", R.drawable.head_32);
		headhash.put("head_33", R.drawable.head_33);
		headhash.put("head_34", R.drawable.head_34);
		headhash.put("head_35", R.drawable.head_35);
		headhash.put("head_36", R.drawable.head_36);
		headhash.put("head_37", R.drawable.head_37);
		headhash.put("head_38", R.drawable.head_38);
		headhash.put("head_39", R.drawable.head_39);
		headhash.put("head_40", R.drawable.head_40);
		headhash.put("head_41", R.drawable.head_41);
		headhash.put("head_42", R.drawable.head_42);
		headhash.put("head_43", R.drawable.head_43);
		headhash.put("head_44", R.drawable.head_44);
		headhash.put("head_45", R.drawable.head_45);
		headhash.put("head_46", R.drawable.head_46);
		headhash.put("head_47", R.drawable.head_47);
		headhash.put("head_48", R.drawable.head_48);
		headhash.put("head_49", R.drawable.head_49);
		headhash.put("head_50", R.drawable.head_50);
		headhash.put("head_51", R.drawable.head_51);
		headhash.put("head_52", R.drawable.head_52);
		headhash.put("head_53", R.drawable.head_53);
		headhash.put("head_54", R.drawable.head_54);
		headhash.put("head_55", R.drawable.head_55);

		return headhash;
	}

	private ArrayList<Integer> getheadInt(ArrayList<String> al) {
		ArrayList<Integer> resID = new ArrayList<Integer>();
		// An empty list yields an empty result.
		if (al.size() > 0 && al != null) {
			for (int i = 0; i < al.size(); i++) {
				// the drawable name starts at character 20 of the head url; one too short to hold
				// "head_" and a number gives head_1
				String headname = al.get(i);
				// Three cases fall back to head_1: a string of 25 characters or fewer, a tail from
				// character 20 equal to "null", or a number from character 25 above 55; for
				// example a 27-character string whose tail is "head_12" has "12" from character 25
				// and keeps "head_12", while "head_60" becomes head_1, and a non-numeric tail from
				// character 25 throws NumberFormatException.
				if (headname.length() <= 25) {
					headname = "head_1";
				} else if (headname.substring(20).equals("null")) {
					headname = "head_1";
				} else if (Integer.parseInt(headname.substring(25)) > 55) {
					headname = "head_1";
				} else {
					headname = al.get(i).substring(20);
				}

				// getIdentifier looks the name up at run time and returns 0 when no drawable has
				// that name.
				resID.add(getActivity().getResources().getIdentifier(headname, "drawable",
						getActivity().getApplicationInfo().packageName));

			}
		}

		return resID;
	}

	/**
	 * Entry 28 of each record; the status receiver overwrites it when the platform selector is 0.
	 */
	private ArrayList<Integer> getPCstatus(ArrayList<String> al1) {
		ArrayList<Integer> pCstatusList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			pCstatusList.add(Integer.valueOf(al1.get(i * 38 + 28)));
		}
		return pCstatusList;
	}

	/**
	 * Entry 30 of each record; overwritten by the status receiver for selector 1.
	 */
	private ArrayList<Integer> getAndroidstatus(ArrayList<String> al1) {
		ArrayList<Integer> androidstatusList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			androidstatusList.add(Integer.valueOf(al1.get(i * 38 + 30)));
		}
		return androidstatusList;
	}

	/**
	 * Entry 32 of each record; overwritten by the status receiver for selector 2.
	 */
	private ArrayList<Integer> getIosstatus(ArrayList<String> al1) {
		ArrayList<Integer> iosstatusList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			iosstatusList.add(Integer.valueOf(al1.get(i * 38 + 32)));
		}
		return iosstatusList;
	}

	/**
	 * Entry 34 of each record; overwritten by the status receiver for selector 3.
	 */
	private ArrayList<Integer> getTreadstatus(ArrayList<String> al1) {
		ArrayList<Integer> treadstatusList = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			treadstatusList.add(Integer.valueOf(al1.get(i * 38 + 34)));
		}
		return treadstatusList;
	}

	/**
	 * Entry 27 of each record, parsed to a primitive and boxed; getloginfriendlist treats 0 as
	 * offline.
	 */
	private ArrayList<Integer> getSvr_id(ArrayList<String> al1) {
		ArrayList<Integer> svr_id = new ArrayList<Integer>();
		for (int i = 0; i < al1.size() / 38; i++) {
			svr_id.add(Integer.parseInt(al1.get(i * 38 + 27)));
		}
		return svr_id;
	}

	/**
	 * Applies one friend's status change to al, svr_id and loginfriendlist, then refreshes both
	 * adapters and the online count.
	 */
	public class friend_changeState_broadcastreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("K信榜收到好友状态变更广播");

			ArrayList<String> friendstate = intent.getStringArrayListExtra("好友状态变更");
			// A missing extra or one with fewer than 5 entries is ignored.
			if (friendstate == null || friendstate.size() < 5) {
				return;
			}
			int friendID;
			// Entries 0, 2, 3 and 4 are parsed up front so the later parseInt calls on the same
			// entries cannot throw.
			try {
				friendID = Integer.parseInt(friendstate.get(0));
				Integer.parseInt(friendstate.get(2));
				Integer.parseInt(friendstate.get(3));
				Integer.parseInt(friendstate.get(4));
			} catch (NumberFormatException e) {
				return;
			}
			// alfriendIDlist exists only after setKxinfriend has run, so a broadcast arriving
			// earlier is dropped.
			if (alfriendIDlist == null || al == null) {
				return;
			}
			// alfriendIDlist was built from al in record order, so the index found is the friend's
			// record number in al; the bound check drops the change if al has since become too
			// short for it.
			int num = alfriendIDlist.indexOf(friendID);
			if (num < 0 || (num + 1) * 38 > al.size()) {
				return;
			}
			// Kept in the field so getRectoday can use the last change.
			list_friendstate = friendstate;

			// entry 2 selects the platform field, entry 3 is the new server id, entry 4 the new status
			if (Integer.parseInt(list_friendstate.get(2)) == 0) {

				// For example entries 2, 3 and 4 of "1", "7" and "2" write "2" to offset 30 and
				// "7" to offset 27 of that record; a selector outside 0 to 3 leaves al unchanged.
				al.set(num * 38 + 28, list_friendstate.get(4));
				al.set(num * 38 + 27, list_friendstate.get(3));

			} else if (Integer.parseInt(list_friendstate.get(2)) == 1) {
				al.set(num * 38 + 30, list_friendstate.get(4));
				al.set(num * 38 + 27, list_friendstate.get(3));
			} else if (Integer.parseInt(list_friendstate.get(2)) == 2) {
				al.set(num * 38 + 32, list_friendstate.get(4));
				al.set(num * 38 + 27, list_friendstate.get(3));
			} else if (Integer.parseInt(list_friendstate.get(2)) == 3) {
				al.set(num * 38 + 34, list_friendstate.get(4));
				al.set(num * 38 + 27, list_friendstate.get(3));
			}

			// The message-list row is updated too, so its avatar switches between gray and color
			// on the next redraw.
			if (friendIDList.contains(Integer.parseInt(list_friendstate.get(0)))) {
				int numxiaoxi = friendIDList
						.indexOf(Integer.parseInt(list_friendstate.get(0)));
				svr_id.set(numxiaoxi, Integer.parseInt(list_friendstate.get(3)));
			}

			if (Integer.parseInt(list_friendstate.get(3)) == 0) {
				if (loginfriendIDList.contains(Integer.parseInt(list_friendstate.get(0)))) {
					int loginIDnum = loginfriendIDList.indexOf(Integer
							.parseInt(list_friendstate.get(0)));
					// Each removal shifts the rest of the list left, so removing at the same index
					// 38 times drops the whole block; for example index 1 removes original entries
					// 38 to 75.
					for (int i = 0; i < 38; i++) {
						loginfriendlist.remove(loginIDnum * 38);
					}

				}

			} else {

				if (!loginfriendIDList.contains(Integer.parseInt(list_friendstate.get(0)))) {
					System.out.println("K信中收到广播后登录好友的列表1" + loginfriendlist);
					System.out.println("走到这儿了");
					for (int i = 0; i < 38; i++) {
						// A friend who came online is appended using its record from al, which
						// already carries the new values.
						loginfriendlist.add(al.get(num * 38 + i));
					}
					System.out.println("K信中收到广播后登录好友的列表2" + loginfriendlist);
				}
			}

			System.out.println("K信中收到广播后登录好友的列表3" + loginfriendlist);

			// The login lists must be rebuilt after loginfriendlist changes so row indexes and
			// values line up again.
			getloginfriendData();

			// Both adapters are notified in either case; only the order differs.
			if (orview == true) {
				mAdapter.notifyDataSetChanged();
				fa.notifyDataSetChanged();
			} else {
				fa.notifyDataSetChanged();
				mAdapter.notifyDataSetChanged();
			}
			// Same online-over-total count as onStart, recomputed after the change.
			tv_loginfriend_num.setText(loginfriendlist.size() / 38 + "/" + al.size()
					/ 38);
		}
	}

}
