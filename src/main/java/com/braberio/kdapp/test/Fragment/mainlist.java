/*
 * Shows a ranking screen with two boards: a friend board built from a per-user cache file of
 * 38-string records, and a nationwide board built from a cache file of 7-string records. onStart
 * loads the friend file, sorts a copy of it by each of columns 15, 19 and 22, splits every sorted
 * copy into parallel per-column lists through the get* helpers, and binds one of three slide-list
 * adapters chosen by the static type and viewboolean. Receivers registered in onResume refresh
 * badges, patch login states in place, or reload the file and rebuild the lists. onStop writes
 * friendRecords back to the file, clears it and unregisters the receivers. The nationwide board
 * puts its top three records into list header views and the remaining records into a fourth
 * adapter.
 */
package com.braberio.kdapp.test.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.braberio.kdapp.test.Activity.ChatMessageActivity;
import com.braberio.kdapp.test.Activity.ShareNameCardActivity;
import com.braberio.kdapp.test.Activity.addfriendActivity;
import com.braberio.kdapp.test.Activity.byid_addfriend;
import com.braberio.kdapp.test.Activity.frienddetailActivity;
import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.jauker.widget.BadgeView;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.socketSingleTon;

import utils.BitmapUtils;
import utils.FileUtils;
import utils.KDpack;
import utils.KDunpack;
import utils.myutils;

/**
 * 排行榜的功能类
 */
public class mainlist extends Fragment implements View.OnClickListener {
    private DataInputStream dis;
    private ProgressDialog pd;

    private PopupWindow pop;                //分享的popwindow;
    private View view;
    private RelativeLayout rl_mainlist_adapterchange,//排行的KD圈全国榜按钮布局
                           rl_view_rl;//排行的今日，本周，本月按钮布局
    private TextView tv_list_kyoubang,//K友换榜按钮
            tv_list_quanguo;//全国榜按钮
    /**
     * Filled by ShowQuanguoList with its three header views so the friend-board tap in onClick can
     * remove them again; it stays null until the nationwide board has been shown once.
     */
    private ArrayList<View> mArrView;//全国榜的headview集合
    private View headview;
    private ImageView mainlist_iv_my_head;//展示自己的头像；
    private float positonX = -1;
    private TextView friendlist, totallist;
    private byte[] friendlistmainbytes;
    private HashMap<String, Integer> headhash;
    private ImageView iv_QQ, iv_pengyouquan, iv_weibo, iv_weixin;
    private final char S = 'S';
    private final char F = 'F';
    private final char I = 'I';
    private final char C = 'C';
    private boolean b = true;

    /**
     * Today-board lists, rebuilt by rushToday; each is indexed by rank position in todaymainList,
     * so index i of every one of these lists describes the same friend.
     */
    private ArrayList<String> TodayKcalList;
    private ArrayList<String> daydisList;
    private ArrayList<Integer> friendIDList;
    private ArrayList<Integer> friendsexList;
    private ArrayList<String> totalkcalList;
    private ArrayList<String> totalshijianList;
    private ArrayList<Integer> resID;
    private ArrayList<String> nicknameList;
    private ArrayList<String> sinatureList;
    private ArrayList<String> head_urlList;
    /**
     * Last accepted state-change payload: index 0 friend ID, 2 terminal, 3 server id, 4 status.
     * getRectoday reads its index 0.
     */
    private ArrayList<String> list_friendstate;
    private ArrayList<Integer> PCstatusList;
    private ArrayList<Integer> AndroidstatusList;
    private ArrayList<Integer> IosstatusList;
    private ArrayList<Integer> TreadstatusList;
    private ArrayList<Integer> svr_idList;
    /**
     * Friend IDs in file order, built in onStart and on reload; indexOf on it gives a friend's
     * record number inside friendRecords, unlike the three sorted ID lists, which give rank
     * positions.
     */
    private ArrayList<Integer> alfriendIDlist;
    private int len;
    private friendAdapter friendAdapter_2;
    private totalAdapter totalAdapter_2;
    private monthlistAdapter monthAdapter;
    /**
     * Which friend board is selected: 1 today, 2 week, 3 month. It is set by the three board
     * buttons and read by onStart and the state-change receiver. Being static, it is shared by
     * every instance of this fragment and outlives one, so a recreated fragment reopens the last
     * chosen board, while viewboolean starts again at true.
     */
    private static int type = 1;

    /**
     * No3Data holds the first 21 strings of the sorted nationwide list: three 7-string records,
     * the record at place r starting at offset r*7.
     */
    private ArrayList<String> FiledName, FiledText, No3Data;
    private KDunpack mainkdun;
    private ArrayList<Integer> FiledLength;
    private ArrayList<Character> DataTypeList;
    private int len2;
    private byte[] byies;
    private ArrayList<String> loginFiledName;
    private byte[] broadlogins;
    private friendxiugai friendchange;
    private MsgtixingReceiver msgtixing;    //消息提醒的刷新广播；
    private friend_state_changeReceiver change;
    private socketSingleTon sst;
    private String path;        //缓存好友信息的路径；
    /**
     * Truncated in onStop before the list is saved back to path; both are first set in
     * onCreateView, and getfriendslist recomputes path on every start.
     */
    private File file;
    private BroadcastReceiver flush_mainlist;
    private rushfriendBroadcast rushfriend;
    private String headname;
    private myutils mu;
    private FileUtils fu;           //用于将本地的数据进行读取的类；
    /**
     * Kept in file order with 38 strings per friend; alfriendIDlist indexes it. It is null between
     * onStop and the next onStart.
     */
    private ArrayList<String> friendRecords;        //好友数据集合，每个好友占38项；
    private byte[] mainbytes;
    private KDpack mainkdpack;
    private ArrayList<Byte> floatList;

    private byte[] friendlists;
    private ArrayList friendlist1;
    private Platform qQpf, weixinpf, pengyouquanpf, sinapf;
    private ArrayList<String> sinatureList_week;
    private ArrayList<String> sinatureList_month;

	private int len3;

    private ArrayList<Integer> friendsexList_week;

    private ArrayList<Integer> friendsexList_month;

    private ArrayList<Integer> pCstatusList_week;

    private ArrayList<Integer> androidstatusList_week;

    private ArrayList<Integer> iosstatusList_week;

    private ArrayList<Integer> treadstatusList_week;

    private ArrayList<Integer> pCstatusList_month;

    private ArrayList<Integer> androidstatusList_month;

    private ArrayList<Integer> iosstatusList_month;

    private ArrayList<Integer> treadstatusList_month;

    private ArrayList<String> nicknameList_week;

    private ArrayList<String> nicknameList_month;

    private ArrayList<Integer> svr_idList_week;

    private ArrayList<Integer> svr_idList_month;

    private ArrayList<Integer> friendIDList_week;

    private ArrayList<Integer> friendIDList_month;

    private ArrayList<Integer> resID_week;

    private ArrayList<Integer> resID_month;

    private ArrayList<String> head_urlList_week;

    private ArrayList<String> head_urlList_month;

    private ArrayList<String> totalkcalList_week;

    private ArrayList<String> totalkcalList_month;

    private ArrayList<String> daydisList_week;

    private ArrayList<String> daydisList_month;

    private ArrayList<String> todayKcalList_week;

    private ArrayList<String> todayKcalList_month;

    private ArrayList<String> totalshijianList_week;

    private ArrayList<String> totalshijianList_month;

    /**
     * Copies of friendRecords sorted largest first by column 22, 19 and 15 respectively, each
     * still 38 strings per friend; rushmonth, rushweek and rushToday split them into column lists.
     */
    private ArrayList<String> monthmainList;

    private ArrayList<String> weekmainList;

    private ArrayList<String> todaymainList;
    private Button but_list_today,but_list_week,but_list_month;

    private SlideListView lv_mainlist;

    private TextView tv_friend_to,//右边的+号；
            tv_monthlist;

    private Button but_mainlist_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mu=new myutils();

	}


	/**
	 * Inflates the ranking layout and wires every board button to this fragment's onClick. No data
	 * is loaded here; onStart does that, so the views exist before any adapter is bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.mainlist, null);
		LinearLayout layout=(LinearLayout) view.findViewById(R.id.ll_mainlist);


        lv_mainlist=(SlideListView)view.findViewById(R.id.lv_mainlist);

        //大的Wrapview布局
        rl_view_rl=(RelativeLayout)view.findViewById(R.id.rl_view_rl);

        but_list_today=(Button)view.findViewById(R.id.but_list_today);
        but_list_week=(Button)view.findViewById(R.id.but_list_week);
        but_list_month=(Button)view.findViewById(R.id.but_list_month);
        rl_mainlist_adapterchange=(RelativeLayout)view.findViewById(R.id.rl_mainlist_adapterchange);

        but_list_today.setOnClickListener(this);
        but_list_week.setOnClickListener(this);
        but_list_month.setOnClickListener(this);

        tv_friend_to=(TextView)view.findViewById(R.id.tv_friend_to);
        tv_friend_to.setOnClickListener(this);


        tv_list_quanguo=(TextView) view.findViewById(R.id.tv_list_quanguo);
        tv_list_quanguo.setOnClickListener(this);


        tv_list_kyoubang=(TextView)view.findViewById(R.id.tv_list_kyoubang);
        tv_list_kyoubang.setOnClickListener(this);
        but_mainlist_share=(Button)view.findViewById(R.id.but_mainlist_share);
        but_mainlist_share.setOnClickListener(this);



        //设置排行榜的选中状态的颜色；
        but_list_today.setBackgroundColor(getResources().getColor(R.color.xianorange));
        but_list_today.setTextColor(Color.WHITE);
        but_list_week.setBackgroundColor(Color.WHITE);
        but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
        but_list_month.setBackgroundColor(Color.WHITE);
        but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
        //排行榜左上角自己的头像；
        mainlist_iv_my_head=(ImageView)view.findViewById(R.id.mainlist_iv_my_head);

        SharedPreferences sp=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        //用户的ID；
        String user_id=sp.getString("user_id","");
        //用户的头像
        String touxiang=sp.getString("headname", "");
        // The characters after the first 20 of the stored avatar string name a drawable; a shorter
        // string falls back to head_1. Example: a 27-character value ending in "head_12" gives
        // head_12. onStart repeats this with an extra check for a "null" tail before setting the
        // image.
        if (touxiang.length() < 20){
            headname="head_1";
        }else{
            headname = touxiang.substring(20);
        }




        //加载排行榜中好友信息文件地址
        path=getActivity().getCacheDir().getPath()+"/"+user_id+".addfriend.txt";
        // The same file is reread by getfriendslist and by the reload receivers, and rewritten by
        // onStop.
        file=new File(path);
        fu=new FileUtils();

        // Friend rows may slide both ways; quanguoAdapter returns LEFT from getSlideModeInPosition
        // for its rows.
        lv_mainlist.setSlideMode(SlideListView.SlideMode.BOTH);
		return view;
	}


    /**
     * Builds the nationwide board: loads the cached list, sorts its 7-string records by column 5
     * largest first, moves the first three records into No3Data as header views and leaves the
     * rest for quanguoAdapter. Each call inflates and adds three new headers; onClick calls it
     * only while viewboolean is true and clears that flag, and the friend-board tap removes the
     * headers kept in mArrView.
     */
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void ShowQuanguoList() {
        No3Data=new ArrayList<String>();
        mArrView=new ArrayList<View>();


        //全国榜的数据集合;
        String path=getActivity().getCacheDir().getPath()+"/quanguo.txt";
        // fu.load returns the stored list, cast here to strings; its size should be a multiple of
        // 7 so the column helpers and the adapter count line up.
        quanguolist=(ArrayList<String>) fu.load(path);
        System.out.println("全国榜的详细数据"+quanguolist);
        // Sorted by column 5, the value shown divided by 1000 in the headers and rows, so place
        // one holds the largest column-5 value.
        quanguolist=sortquanguolist(5);

        //前三名；
        for (int i = 0; i < 21; i++) {
            No3Data.add(quanguolist.get(i));
        }
        System.out.println("全国前三名的数据为"+No3Data);

        //将前三名的数据移除；
        for (int j = 0; j < 21; j++) {
            quanguolist.remove(0);
        }

        System.out.println("移除全国前三名的数据为"+quanguolist);

        // The column lists are taken only after the removal, so index i of each of them is the
        // record at place i+4.
        quanIDlist=getQuanguoID();
        quanNicjlist=getquanguoNick();
        quanSignlist=getquanguoSign();
        quanImagelist=getquanguoImage();
        quanShijianlist=getquanguoShijian();
        quanGonglilist=getquanguoGongli();
        quanXiaohaolist=getquanguoXiaohao();

        for (int iNum = 0; iNum <3; iNum++) {

            headview= LayoutInflater.from(getActivity()).inflate(R.layout.headview_item, null);
            TextView head_textView3=(TextView)headview.findViewById(R.id.head_textView3);
            RelativeLayout head_ibfriend=(RelativeLayout)headview.findViewById(R.id.head_ibfriend);
            TextView head_nick_name=(TextView)headview.findViewById(R.id.head_nick_name);
            TextView head_textView5=(TextView)headview.findViewById(R.id.head_textView5);
            RelativeLayout rl_head_mainlist=(RelativeLayout)headview.findViewById(R.id.rl_head_mainlist);

            // Place labels: iNum 0, 1 and 2 read as first, second and third place.
            if (iNum==0){
                head_textView3.setText("冠军");
                head_textView3.setTextColor(getResources().getColor(R.color.white));
            }else if (iNum==1){
                head_textView3.setText("亚军");
                head_textView3.setTextColor(getResources().getColor(R.color.white));
            }else if (iNum==2){
                head_textView3.setText("季军");
                head_textView3.setTextColor(getResources().getColor(R.color.white));
            }
            String draw;
            //头像为空或不足20个字符时默认为head_1；
            if (No3Data.get(iNum*7+3).length()<20){
                draw="head_1";
            }else{
                draw=No3Data.get(iNum*7+3).substring(20);
            }

            // Copied to a final local so the anonymous listener can capture it; the loop variable
            // itself keeps changing.
            final int finalINum = iNum;
            rl_head_mainlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras follow the record layout: 0 ID parsed to int, 1 nickname, 2
                    // signature, 3 avatar string, 4 time total, 5 the ranking value under
                    // kdreport, 6 total kcal. A non-numeric ID throws NumberFormatException on
                    // tap.
                    Bundle bun=new Bundle();
                    Intent byidfriend=new Intent(getActivity(),byid_addfriend.class);

                    bun.putInt("friendID", Integer.parseInt(No3Data.get(finalINum*7)));
                    bun.putString("kdreport", No3Data.get(finalINum*7+5));
                    bun.putString("nick_name", No3Data.get(finalINum*7+1));
                    bun.putString("image", No3Data.get(finalINum*7+3));
                    bun.putString("sinature", No3Data.get(finalINum*7+2));
                    bun.putString("totalkcal",No3Data.get(finalINum * 7 + 6));
                    bun.putString("totalshijian", No3Data.get(finalINum*7+4));

                    byidfriend.putExtras(bun);
                    startActivity(byidfriend);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                }
            });


            // getIdentifier looks the drawable up by name in this package and returns 0 when no
            // drawable has that name.
            int resid=getResources().getIdentifier(draw, "drawable",getActivity().getApplicationInfo().packageName);
            Bitmap bitt=BitmapUtils.toRoundBitmap(BitmapFactory.decodeResource(getResources(), resid) );
            Drawable dw=new BitmapDrawable(bitt);
            head_ibfriend.setBackground(dw);


            // Column 5 divided by 1000: a stored "12345" is shown as 12.345.
            head_textView5.setText(String.valueOf(Float.parseFloat(No3Data.get(iNum * 7 + 5)) / 1000));
            head_nick_name.setText(No3Data.get(iNum*7+1));
            rl_head_mainlist.setBackgroundResource(R.drawable.wallpaper);
            // The headers are added before setAdapter below, so they sit above the adapter's rows.
            lv_mainlist.addHeaderView(headview);
            mArrView.add(headview);
        }

        quanguoadapter=new quanguoAdapter(getActivity());
        lv_mainlist.setAdapter(quanguoadapter);
        // Switching to the nationwide board colors its tab, then hides and disables the today,
        // week and month buttons and both board-switch layouts; the friend-board tap in onClick
        // shows them again.
        tv_list_quanguo.setTextColor(getResources().getColor(R.color.orange));
        tv_list_kyoubang.setTextColor(Color.WHITE);
        rl_view_rl.setVisibility(View.GONE);
        but_list_today.setVisibility(View.GONE);
        but_list_today.setClickable(false);
        but_list_week.setVisibility(View.GONE);
        but_list_week.setClickable(false);
        but_list_month.setVisibility(View.GONE);
        but_list_month.setClickable(false);
        rl_mainlist_adapterchange.setVisibility(View.GONE);
    }

    /**
     * Each getquanguo* helper walks quanguolist in 7-string steps and takes one column: ID 0,
     * nickname 1, signature 2, image 3, time 4, ranking value 5, kcal 6. With 28 strings (four
     * records) each returns four entries; a trailing partial record is dropped by the integer
     * division.
     */
    private ArrayList<String> getQuanguoID() {
        ArrayList<String> quanIDlist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanIDlist.add(quanguolist.get(i * 7));
        }
        return quanIDlist;
    }

    /**
     * Column 1, shown as each row's nickname.
     */
    private ArrayList<String> getquanguoNick() {
        ArrayList<String> quanNicjlist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanNicjlist.add(quanguolist.get(i * 7 + 1));
        }
        return quanNicjlist;
    }

    /**
     * Column 2, passed on as the signature extra.
     */
    private ArrayList<String> getquanguoSign() {
        ArrayList<String> quanSignlist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanSignlist.add(quanguolist.get(i * 7 + 2));
        }
        return quanSignlist;
    }

    /**
     * Column 3, the avatar string whose tail names the drawable.
     */
    private ArrayList<String> getquanguoImage() {
        ArrayList<String> quanImagelist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanImagelist.add(quanguolist.get(i * 7 + 3));
        }
        return quanImagelist;
    }

    /**
     * Column 4, passed on as totalshijian.
     */
    private ArrayList<String> getquanguoShijian() {
        ArrayList<String> quanShijianlist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanShijianlist.add(quanguolist.get(i * 7 + 4));
        }
        return quanShijianlist;
    }

    /**
     * Column 5, the value the board is sorted by and shows divided by 1000.
     */
    private ArrayList<String> getquanguoGongli() {
        ArrayList<String> quanGonglilist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanGonglilist.add(quanguolist.get(i * 7 + 5));
        }
        return quanGonglilist;
    }

    /**
     * Column 6, passed on as totalkcal.
     */
    private ArrayList<String> getquanguoXiaohao() {
        ArrayList<String> quanXiaohaolist = new ArrayList<String>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            quanXiaohaolist.add(quanguolist.get(i * 7 + 6));
        }
        return quanXiaohaolist;
    }

    /**
     * Columns of the nationwide records left after the top three are removed, so index 0 is the
     * fourth place.
     */
    private ArrayList<String>quanIDlist,quanNicjlist,quanSignlist,quanImagelist,quanShijianlist,quanGonglilist,quanXiaohaolist;
    //全国榜的数据集合
    private ArrayList<String> quanguolist;
    /**
     * Dispatches every button of the screen. The two board tabs set viewboolean and resize the
     * list. The today, week and month buttons act only while viewboolean is true; they set the
     * static type, restyle the buttons and swap among the three adapters built in onStart, whose
     * lists already exist, so no data is reloaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_to:
                Intent intent=new Intent();
                intent.setClass(getActivity(), addfriendActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;
            case R.id.but_mainlist_share:
                shareReport();
                break;
            case R.id.tv_list_kyoubang:
                // The friend board takes two thirds of the screen height: on a 1920-pixel screen
                // lp.height becomes 1280. The cast holds only while the list's parent is a
                // LinearLayout.
                int h = getActivity().getResources().getDisplayMetrics().heightPixels;
                System.out.println("K友榜屏幕的高度" + h);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lv_mainlist.getLayoutParams();
                lp.height = h * 2 / 3;
                lv_mainlist.setLayoutParams(lp);

                // Setting the flag first re-enables the today, week and month handlers below and
                // tells onStart and rushfriendBroadcast to bind friend adapters.
                viewboolean = true;
                but_list_today.setVisibility(View.VISIBLE);
                but_list_today.setBackgroundColor(getResources().getColor(R.color.xianorange));
                but_list_today.setTextColor(Color.WHITE);
                but_list_today.setClickable(true);
                but_list_week.setVisibility(View.VISIBLE);
                but_list_week.setBackgroundColor(Color.WHITE);
                but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_week.setClickable(true);

                but_list_month.setVisibility(View.VISIBLE);
                but_list_month.setBackgroundColor(Color.WHITE);
                but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_month.setClickable(true);



                rl_view_rl.setVisibility(View.VISIBLE);
                rl_mainlist_adapterchange.setVisibility(View.VISIBLE);

                //将全国榜的头部视图清除；


                for (int i = 0; i < 3; i++) {
                    if (mArrView!=null && mArrView.get(i)!=null){
                        lv_mainlist.removeHeaderView(mArrView.get(i));
                    }

                }
                // This tab always returns to the today adapter and the today button styling.
                lv_mainlist.setAdapter(friendAdapter_2);

				tv_list_quanguo.setTextColor(Color.WHITE);
				tv_list_kyoubang.setTextColor(getResources().getColor(R.color.orange));

                break;
            case R.id.tv_list_quanguo:
                // Guarded by viewboolean so a second tap on the nationwide tab neither resizes
                // again nor adds another set of headers.
                if (viewboolean) {
                //设置拥有该容器所处于的布局类型LinearLayout的布局参数


                int hh = getActivity().getResources().getDisplayMetrics().heightPixels;//获得屏幕的高度
                System.out.println("全国榜屏幕的高度" + hh);
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lv_mainlist.getLayoutParams();//获得容器的布局参数
                // 0.78 of the screen height: 1920 pixels gives 1497.6, truncated by the cast to
                // 1497.
                llp.height = (int) (hh * 0.78);//为容器设定高度；
                    lv_mainlist.setLayoutParams(llp);
                viewboolean = false;
                ShowQuanguoList();
                }

                break;
            case R.id.but_list_today:
                if (viewboolean) {
                    // type 1 marks the today board for onStart and the state-change receiver,
                    // which then notify friendAdapter_2.
                    type=1;
                    but_list_today.setBackgroundColor(getResources().getColor(R.color.xianorange));
                    but_list_today.setTextColor(Color.WHITE);
                    but_list_week.setBackgroundColor(Color.WHITE);
                    but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                    but_list_month.setBackgroundColor(Color.WHITE);
                    but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                    lv_mainlist.setAdapter(friendAdapter_2);

                }

                break;

            case R.id.but_list_week:
                if (viewboolean) {
                    // type 2 selects the week board and totalAdapter_2.
                    type = 2;
                    but_list_today.setBackgroundColor(Color.WHITE);
                    but_list_today.setTextColor(getResources().getColor(R.color.xianorange));
                    but_list_week.setBackgroundColor(getResources().getColor(R.color.xianorange));
                    but_list_week.setTextColor(Color.WHITE);
                    but_list_month.setBackgroundColor(Color.WHITE);
                    but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                    lv_mainlist.setAdapter(totalAdapter_2);

                }

                break;

            case R.id.but_list_month:
                if (viewboolean) {
                    // type 3 selects the month board and monthAdapter.
                    type = 3;
                    but_list_month.setBackgroundColor(getResources().getColor(R.color.xianorange));
                    but_list_month.setTextColor(Color.WHITE);
                    but_list_week.setBackgroundColor(Color.WHITE);
                    but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                    but_list_today.setBackgroundColor(Color.WHITE);
                    but_list_today.setTextColor(getResources().getColor(R.color.xianorange));
                    lv_mainlist.setAdapter(monthAdapter);

                }

                break;
            default:
                break;
        }
    }



    /**
     * Returns a new list of the same 7-string records reordered by column name, largest value
     * first. Each record's value is boxed once into floToday and used as an IdentityHashMap key;
     * after sorting, the same Float objects are looked up by identity, so records with equal
     * values keep separate entries as long as their Float objects are distinct. Example: column-5
     * values 3.0, 9.5, 1.2 come back as the records holding 9.5, 3.0, 1.2. A non-numeric value
     * throws NumberFormatException.
     */
    private ArrayList<String> sortquanguolist(int name) {
        IdentityHashMap<Float, ArrayList<String>> hm = new IdentityHashMap<Float, ArrayList<String>>();
        ArrayList<Float> floToday = new ArrayList<Float>();
        for (int i = 0; i < quanguolist.size() / 7; i++) {//将公里数取出来放进floatlist集合中

            floToday.add(Float.parseFloat(quanguolist.get(i*7 + name)));
        }
        for (int i = 0; i < quanguolist.size() / 7; i++) {
            ArrayList<String> arrToday = new ArrayList<String>();
            for (int j = 0; j < 7; j++) {
                arrToday.add(quanguolist.get(i*7 + j));
            }
            hm.put(floToday.get(i), arrToday);
        }

        // 降序排列
        Collections.sort(floToday, new Comparator<Object>() {
            // Returns 1 when o1 is smaller, so larger values sort first; both values are reparsed
            // from their text.
            public int compare(Object o1, Object o2) {
                return (Float.parseFloat(o1.toString())< Float.parseFloat(o2.toString())) ? 1 : (Float.parseFloat(o1.toString()) == Float.parseFloat(o2.toString())) ? 0
                        : -1;
            }
        });

        ArrayList<String> todaymainlist = new ArrayList<String>();
        // hm.size() equals the record count only while every key is a distinct object.
        for (int i = 0; i < hm.size(); i++) {
            ArrayList<String> hmValuelist = hm.get(floToday.get(i));
            for (int j = 0; j < 7; j++) {
                todaymainlist.add( hmValuelist.get(j));
            }
        }
        return todaymainlist;
    }

    /**
     * 用于将本地的数据进行读取的类函数；
     */

    private void getfriendslist() {



        // Reloads friendRecords from the per-user file, builds the three sorted copies and hands
        // each board's ID order and avatar resource ids to the application object. The path is
        // recomputed from the stored user_id on each call.
        SharedPreferences sp=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        //用户的ID；
        String user_id=sp.getString("user_id","");
        path=getActivity().getCacheDir().getPath()+"/"+user_id+".addfriend.txt";

        System.out.println("排行榜启动时加载列表的路径"+path);
        friendRecords= (ArrayList<String>) fu.load(path);
        System.out.println("排行榜好友列表"+friendRecords);
        todaymainList=sortFriendList(15);
        weekmainList=sortFriendList(19);
        monthmainList=sortFriendList(22);

        // friendRecords.size()/38 is the friend count; 190 strings give five friends. The three
        // calls pass the same count with IDs and avatar ids in today, week and month order.
        KDapplication.getInstance().setfriendHashmap(friendRecords.size()/38, getfriendID(todaymainList), getheadInt(gethead_url(todaymainList)));
        KDapplication.getInstance().setfriendHashmap1(friendRecords.size()/38, getfriendID(weekmainList), getheadInt(gethead_url(weekmainList)));
        KDapplication.getInstance().setfriendHashmap2(friendRecords.size() / 38, getfriendID(monthmainList), getheadInt(gethead_url(monthmainList)));
        KDapplication.state=true;

    }

    /**
     * @param name （存览的位置）
     * @return
     *
     * 从得到的sort排好好友集合排序；
     *
     */

    private ArrayList<String> sortFriendList(int name) {
        // Same scheme as sortquanguolist for 38-string records, except that an empty column value
        // counts as 0. Called with 15, 19 and 22 for the today, week and month boards; the result
        // keeps all 38 columns so the get* helpers can read any field by rank.
        IdentityHashMap<Float, ArrayList<String>> hm = new IdentityHashMap<Float, ArrayList<String>>();
        ArrayList<Float> floToday = new ArrayList<Float>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {//将公里数取出来放进floatlist集合中
            // Example: a friend whose column 15 is empty is placed after one holding "820".
            if (friendRecords.get(i*38 + name).equals("")){
                floToday.add(0.0f);
            }else {
                floToday.add(Float.parseFloat(friendRecords.get(i*38 + name)));
            }
        }
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            ArrayList<String> arrToday = new ArrayList<String>();
            for (int j = 0; j < 38; j++) {
                arrToday.add(friendRecords.get(i*38 + j));
            }
            hm.put(floToday.get(i), arrToday);
        }

        // 降序排列
        Collections.sort(floToday, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return (Float.parseFloat(o1.toString())< Float.parseFloat(o2.toString())) ? 1 : (Float.parseFloat(o1.toString()) == Float.parseFloat(o2.toString())) ? 0
                        : -1;
            }
        });

        ArrayList<String> todaymainlist = new ArrayList<String>();
        for (int i = 0; i < hm.size(); i++) {
            ArrayList<String> hmValuelist = hm.get(floToday.get(i));
            for (int j = 0; j < 38; j++) {
                todaymainlist.add( hmValuelist.get(j));
            }
        }
        return todaymainlist;
    }

    /**
     * Returns a list holding the rank position whose ID equals the first element of
     * list_friendstate, or an empty list when none matches; the loop stops at the first match.
     * friendIDList needs at least friendRecords.size()/38 entries, and the comparison unboxes the
     * Integer.
     */
    public ArrayList<Integer> getRectoday(ArrayList<Integer> friendIDList) {
        ArrayList<Integer> iii = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            if (friendIDList.get(i) == Integer.parseInt(list_friendstate.get(0))) {
                iii.add(i);
                break;
            }
        }
        return iii;
    }

    //好友状态发生变更的广播类；
    public class friend_state_changeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is a string list: 0 friend ID, 2 terminal, 3 server id, 4 status. A
            // missing or short payload, lists not yet built, or friendRecords cleared by onStop
            // end the handler with no change.
            ArrayList<String> received = intent.getStringArrayListExtra("好友状态变更");
            if (received == null || received.size() < 5 || friendRecords == null || alfriendIDlist == null
                    || friendIDList == null || friendIDList_week == null || friendIDList_month == null) {
                return;
            }
            int friendID, terminal, svrId, status;
            // A non-numeric field drops the whole update before anything is written.
            try {
                friendID = Integer.parseInt(received.get(0));
                terminal = Integer.parseInt(received.get(2));
                svrId = Integer.parseInt(received.get(3));
                status = Integer.parseInt(received.get(4));
            } catch (NumberFormatException e) {
                return;
            }
            int num = alfriendIDlist.indexOf(friendID);        //获取该好友相对于集合中的序号；
            System.out.println("这个好友的序号"+num);

            System.out.println("好友状态变更的数据" + String.valueOf(received));
            // Three index systems meet here: num is the file-order record number in friendRecords,
            // while numday, numweek and nummonth are the friend's rank positions on the three
            // sorted boards. All four must be found and the record's last column, num*38+37, must
            // exist before anything is written.
            int numday = friendIDList.indexOf(friendID);
            int numweek = friendIDList_week.indexOf(friendID);
            int nummonth = friendIDList_month.indexOf(friendID);
            if (num < 0 || numday < 0 || numweek < 0 || nummonth < 0
                    || num * 38 + 37 >= friendRecords.size()) {
                return;
            }
            // Kept so getRectoday can read the friend ID later.
            list_friendstate = received;

                // The server id is stored on all three boards, so a friend whose avatar is greyed
                // for server id 0 changes on every board at once.
                svr_idList.set(numday, svrId);
                svr_idList_week.set(numweek, svrId);
                svr_idList_month.set(nummonth, svrId);


            // terminal selects the status column: 0 writes column 28 and the PC lists, 1 column 30
            // and the Android lists, 2 column 32 and the iOS lists, 3 column 34 and the tread
            // lists; column 27 takes the server id in each case. For payload [7, x, 1, 5, -1],
            // friend 7 gets column 30 set to "-1" and column 27 to "5", and the adapters show an
            // Android login.
            if (terminal == 0) {
                friendRecords.set(num * 38 + 28, list_friendstate.get(4));
                friendRecords.set(num * 38 + 27, list_friendstate.get(3));
                PCstatusList.set(numday , status);
                pCstatusList_week.set(numweek, status);
                pCstatusList_month.set(nummonth, status);
            } else if (terminal == 1) {
                friendRecords.set(num*38 +30, list_friendstate.get(4));
                friendRecords.set(num * 38 + 27, list_friendstate.get(3));
                AndroidstatusList.set(numday , status);
                androidstatusList_week.set(numweek, status);
                androidstatusList_month.set(nummonth, status);
            } else if (terminal == 2) {
                friendRecords.set(num * 38 + 32, list_friendstate.get(4));
                friendRecords.set(num * 38 + 27, list_friendstate.get(3));
                IosstatusList.set(numday , status);
                iosstatusList_week.set(numweek, status);
                iosstatusList_month.set(nummonth, status);
            } else if (terminal == 3) {
                friendRecords.set(num * 38 + 34, list_friendstate.get(4));
                friendRecords.set(num * 38 + 27, list_friendstate.get(3));
                TreadstatusList.set(numday , status);
                treadstatusList_week.set(numweek, status);
                treadstatusList_month.set(nummonth, status);
                // Only the tread terminal forwards its today status list to the application
                // object.
                KDapplication.getInstance().setrunState(TreadstatusList);
            }


            
            // Only the adapter of the board chosen by type is notified; the other two read the
            // same updated lists whenever they are bound again.
            if(type==1){
            	friendAdapter_2.notifyDataSetChanged();
            }else if(type==2){
            	totalAdapter_2.notifyDataSetChanged();
            }else if(type==3){
            	monthAdapter.notifyDataSetChanged();
            }
            
            

        }

    }

    /**
     * Handles the sendMsgtixing broadcast by notifying all three friend adapters, so their rows
     * read the badge counts from the application again. It is registered in onResume, after
     * onStart has built the adapters.
     */
    public class MsgtixingReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                friendAdapter_2.notifyDataSetChanged();
                totalAdapter_2.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();

        }
    }

	/**
	 * 清除该好友的消息提醒并跳转到指定页面；
	 * @param position   用户的序号
	 * @param cls
	 * @param badgetview
	 * @param mainlistIDList
	 * @param mainlistsexList
	 * @param mainlistTodayKcalList
	 * @param mainlistdaydisList
	 * @param mainlistTotalkcalList
	 * @param mainlistTotalshijianList
	 * @param mainlistresID
	 * @param mainlistnicknameList
	 * @param mainlistsinatureList
	 * @param mainlistPCstatusList
	 * @param mainlistAndroidstatusList
	 * @param mainlistIosstatusList
	 * @param mainlistTreadstatusList
	 */

    private void EnterOnClick(int position,Class cls,
                              BadgeView badgetview,ArrayList<Integer>mainlistIDList,ArrayList<Integer>mainlistsexList,ArrayList<String>mainlistTodayKcalList,ArrayList<String>mainlistdaydisList,ArrayList<String>mainlistTotalkcalList,ArrayList<String>mainlistTotalshijianList,
                              ArrayList<Integer> mainlistresID,ArrayList<String>mainlistnicknameList,ArrayList<String>mainlistsinatureList,ArrayList<Integer>mainlistPCstatusList,ArrayList<Integer>mainlistAndroidstatusList
            ,ArrayList<Integer>mainlistIosstatusList,ArrayList<Integer>mainlistTreadstatusList){
        // Reads every value at position from the parallel lists passed in, so all of them must
        // come from one board. Removing the friend's Msgnumhm entry first makes the adapters show
        // a zero badge on their next bind; the badge passed in is zeroed at once. Example:
        // position 2 with the week lists sends the friend in third place on the week board.
        KDapplication.Msgnumhm.remove(mainlistIDList.get(position));
        badgetview.setBadgeCount(0);
        Bundle bundle=new Bundle();
        //设置intent动画
        Intent intent=new Intent(getActivity(),cls);

        bundle.putInt("friendsex",mainlistsexList.get(position));
        bundle.putInt("friendID",mainlistIDList.get(position));
        bundle.putString("todaykcal", mainlistTodayKcalList.get(position));
        bundle.putString("todaydistance", mainlistdaydisList.get(position));
        bundle.putString("totalkcal",mainlistTotalkcalList.get(position));
        bundle.putString("totalshijian",mainlistTotalshijianList.get(position));
        // image carries the resolved drawable id from resID, not the avatar string.
        bundle.putInt("image", mainlistresID.get(position));
        bundle.putString("nick_name", mainlistnicknameList.get(position));
        bundle.putString("sinature", mainlistsinatureList.get(position));
        bundle.putInt("PCstatus", mainlistPCstatusList.get(position));
        bundle.putInt("Androidstatus", mainlistAndroidstatusList.get(position));
        bundle.putInt("iosstatus", mainlistIosstatusList.get(position));
        bundle.putInt("Treadstatus", mainlistTreadstatusList.get(position));

        intent.putExtras(bundle);

        getActivity().startActivity(intent);
        // The slide animation is applied right after the activity starts, as with the other screen
        // changes in this fragment.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

    }

    /**
     * 动画显示跳出页面类；
     *
     * @param item
     * @param position
     * @param nickname
     * @param cls
     * @param badgetview
     * @param mainlistIDList
     * @param mainlistsexList
     * @param mainlistTodayKcalList
     * @param mainlistdaydisList
     * @param mainlistTotalkcalList
     * @param mainlistTotalshijianList
     * @param mainlistresID
     * @param mainlistnicknameList
     * @param mainlistsinatureList
     * @param mainlistPCstatusList
     * @param mainlistAndroidstatusList
     * @param mainlistIosstatusList
     * @param mainlistTreadstatusList
     */
    private void leftMoveEvent(View item, final int position, final String nickname, final Class cls, final BadgeView badgetview, final ArrayList<Integer> mainlistIDList, final ArrayList<Integer> mainlistsexList,
                               final ArrayList<String> mainlistTodayKcalList, final ArrayList<String> mainlistdaydisList, final ArrayList<String> mainlistTotalkcalList, final ArrayList<String> mainlistTotalshijianList,
                               final ArrayList<Integer> mainlistresID, final ArrayList<String> mainlistnicknameList, final ArrayList<String> mainlistsinatureList, final ArrayList<Integer> mainlistPCstatusList, final ArrayList<Integer> mainlistAndroidstatusList, final ArrayList<Integer> mainlistIosstatusList, final ArrayList<Integer> mainlistTreadstatusList) {
        // Plays the delete_to_left animation on item and, once it ends, asks for confirmation:
        // confirming forwards every argument to EnterOnClick, cancelling only dismisses. The
        // dialog is built in onAnimationEnd so it appears after the row has finished moving.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.delete_to_left);


        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlertDialog.Builder bul = new AlertDialog.Builder(getActivity());
                bul.setTitle("KD提示");
                bul.setMessage("给" + nickname + "发消息");
                bul.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnterOnClick(position, cls, badgetview, mainlistIDList, mainlistsexList, mainlistTodayKcalList, mainlistdaydisList, mainlistTotalkcalList, mainlistTotalshijianList, mainlistresID, mainlistnicknameList, mainlistsinatureList, mainlistPCstatusList, mainlistAndroidstatusList, mainlistIosstatusList, mainlistTreadstatusList);
                    }
                });

                bul.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                bul.show();
            }
        });

        item.startAnimation(a);
    }

    //根据获得的好友数据集合，获得用户的ID值的集合
    private ArrayList<Integer> getfriendID(ArrayList<String> listpaiming) {
        // Like every per-column helper below, it reads record i at offset i*38 of the sorted list
        // and loops friendRecords.size()/38 times, so listpaiming must hold at least as many
        // strings as friendRecords. Column 0 is parsed with Integer.valueOf; a non-numeric ID
        // throws NumberFormatException.
        ArrayList<Integer> friendIDList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            friendIDList.add(Integer.valueOf(listpaiming.get(i*38 + 0)));
        }
        return friendIDList;
    }

    /**
     *
     * @param listpaiming（自定义的集合排列好友的数据的集合;）
     * @return
     */

    //根据获得的好友的数据的集合，获得好友性别的集合；
    private ArrayList<Integer> getfriendsex(ArrayList<String> listpaiming) {
        // Column 8, parsed to int and passed on as friendsex.
        ArrayList<Integer> friendsexList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            friendsexList.add(Integer.valueOf(listpaiming.get(i * 38 + 8)));
        }
        return friendsexList;
    }

    //选择自定义的好友排行的集合，然后获得今日消耗热量的集合；
    private ArrayList<String> getfriendTodayKcal(ArrayList<String> listpaiming) {
        // Column 17, passed on as todaykcal.
        ArrayList<String> TodayKcalList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            TodayKcalList.add(listpaiming.get(i*38 + 17));
        }
        return TodayKcalList;
    }
    //根据好友自己定义的集合，获得好友的总热量的集合；
    private ArrayList<String> getfriendTotalkcal(ArrayList<String> listpaiming) {
        // Column 26, passed on as totalkcal.
        ArrayList<String> totalkcalList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            totalkcalList.add(listpaiming.get(i*38 + 26));
        }
        return totalkcalList;
    }
    //根据好友自己定义的好友集合，获得好友的总时间的集合；
    private ArrayList<String> getfriendTotalshijian(ArrayList<String> listpaiming) {

        // Column 24, passed on as totalshijian.
        ArrayList<String> totalshijianList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            totalshijianList.add(listpaiming.get(i*38 + 24));
        }
        return totalshijianList;
    }

    /**
     * Status columns 28, 30, 32 and 34 each hold one terminal (PC, Android, iOS, tread); getView
     * treats -1 as logged in on that terminal. Integer.parseInt throws NumberFormatException on an
     * empty or non-numeric field.
     */
    private ArrayList<Integer> getPCstatus(ArrayList<String> listpaiming){
        ArrayList<Integer> PCstatusList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            PCstatusList.add(Integer.parseInt(listpaiming.get(i*38 + 28)));
        }
        return PCstatusList;
    }

    private ArrayList<Integer> getAndroidstatus(ArrayList<String> listpaiming){
        ArrayList<Integer> AndroidstatusList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            AndroidstatusList.add(Integer.parseInt(listpaiming.get(i*38 + 30)));
        }
        return AndroidstatusList;
    }

    private ArrayList<Integer> getIosstatus(ArrayList<String> listpaiming){
        ArrayList<Integer> IosstatusList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            IosstatusList.add(Integer.parseInt(listpaiming.get(i*38 + 32)));
        }
        return IosstatusList;
    }
    
	private ArrayList<Integer> getTreadstatus(ArrayList<String> listpaiming){
    	  ArrayList<Integer> TreadstatusList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
        	TreadstatusList.add(Integer.parseInt(listpaiming.get(i*38 + 34)));
        }
		return TreadstatusList;
    }

    /**
     * Column 27 is the server id; the adapters grey a friend's avatar and blank the login label
     * when it is 0.
     */
    private ArrayList<Integer> getSvr_id(ArrayList<String> listpaiming){
        ArrayList<Integer> svr_idList = new ArrayList<Integer>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            svr_idList.add(Integer.parseInt(listpaiming.get(i*38 + 27)));
        }
        return svr_idList;
    }


    //根据好友自己定义的好友集合，获得好友的个性签名的集合；
    private ArrayList<String> getsinature(ArrayList<String> listpaiming) {
        // Column 3, shown as the signature on the next screen.
        ArrayList<String> sinatureList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            sinatureList.add(listpaiming.get(i*38 + 3));
        }
        return sinatureList;
    }
    //根据好友自己定义的好友集合，获得好友的跑步距离的集合；
    private ArrayList<String> getday_distance(ArrayList<String> listpaiming,int name) {
        // Takes the column the board was sorted by, so the value shown in each row is the one that
        // decided its rank: 15 today, 19 week, 22 month.
        ArrayList<String> daydisList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            daydisList.add(listpaiming.get(i * 38 + name));
        }
        return daydisList;
    }
    //根据好友自己定义的好友集合，获得好友的昵称的集合；
    private ArrayList<String> getNic_name(ArrayList<String>listpaiming) {
        // Column 1, shown as each row's nickname.
        ArrayList<String> nicknameList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            nicknameList.add(listpaiming.get(i*38 + 1));
        }
        return nicknameList;
    }

    //根据好友自己定义的好友的结合，获得好友的头像的地址
    private ArrayList<String> gethead_url(ArrayList<String> listpaiming) {
        ArrayList<String> head_urlList = new ArrayList<String>();
        for (int i = 0; i < friendRecords.size() / 38; i++) {
            
            // The avatar string's tail after its first 20 characters is used as a drawable name. A
            // string too short to hold "head_" and a number (25 characters or fewer), a tail of
            // "null", or a number above 55 falls back to head_1. For a tail of "head_12",
            // substring(25) is "12", so head_12 is kept. A longer tail that is not "head_"
            // followed by digits throws NumberFormatException.
            if (listpaiming.get(i*38 + 4).length() <= 25) {
                head_urlList.add("head_1");
            } else {
                //获得的头像有可能是空
                if (listpaiming.get(i*38 + 4).substring(20).equals("null")){
                    head_urlList.add("head_1");
                }else{
                    if (Integer.parseInt(listpaiming.get(i*38 +4).substring(25))>55){
                        head_urlList.add("head_1");
                    }else{
                        head_urlList.add(listpaiming.get(i*38 + 4).substring(20));
                    }
                }

            }
        }
        return head_urlList;
    }


    //将获得的头像名称的集合转换为资源id的集合；
    private ArrayList<Integer> getheadInt(ArrayList<String> head_urlList) {
        // Maps names such as head_7 to drawable ids: substring(5) of "head_7" is "7", at most 55,
        // so head_7's id is looked up; a name above 55 such as head_60 gets head_1's id. Each name
        // from gethead_url parses here, since that method already parsed the same digits. The
        // result keeps the order of head_urlList.
        ArrayList<Integer> resID = new ArrayList<Integer>();
        if (head_urlList.size()>0 && head_urlList!=null) {
            for (int i = 0; i < head_urlList.size(); i++) {
                if (Integer.parseInt(head_urlList.get(i).substring(5))>55){
                    resID.add(getActivity().getResources().getIdentifier("head_1", "drawable", getActivity().getApplicationInfo().packageName));
                }else{
                    resID.add(getActivity().getResources().getIdentifier(head_urlList.get(i), "drawable", getActivity().getApplicationInfo().packageName));
                }
                
            }
        }

        return resID;
    }

    /**
     * Fixed table from the names head_1 to head_55 to their drawables; rushToday stores it in
     * headhash. The 55 entries match the bound of 55 used by gethead_url and getheadInt.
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

   public void shareReport() {
      // Opens ShareNameCardActivity for the share button, with no extras.
      Intent intent=new Intent();
      //跳转到分享名片的activity；
      intent.setClass(getActivity(), ShareNameCardActivity.class);
      startActivity(intent);
   }


    /**
     * 在碎片的start方法，，防止和好友状态发生更改的广播的类之间将数据的封装的集合的问题
     */
    @Override
    public void onStart() {
        // Rebuilds the whole friend side on every start: the user's own avatar, the sorted lists,
        // the per-board column lists, alfriendIDlist and three new adapters. It runs before
        // onResume registers the receivers, so they only see lists of the current start.
        // viewboolean and the static type then choose the adapter and the button colors.
        super.onStart();
        System.out.println("排行榜重新启动了");

        String touxiang=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).getString("headname", "");
        // A string under 20 characters or one whose tail is "null" shows head_1; otherwise the
        // tail names the drawable.
        if(touxiang.length()<20){
            headname="head_1";
        }else if (touxiang.substring(20).equals("null")){
            headname="head_1";
        }else {
            headname=touxiang.substring(20);
        }



        int resid=getResources().getIdentifier(headname, "drawable", getActivity().getApplicationInfo().packageName);

        mainlist_iv_my_head.setImageResource(resid);

        // Order matters: getfriendslist fills the sorted lists that rushToday, rushweek and
        // rushmonth split, and the adapters read those lists in getCount and getView.
        getfriendslist();
        rushToday();
        rushweek();
        rushmonth();
        // Built from friendRecords in file order, not from a sorted copy, so the state receiver
        // can map an ID to its record number.
        alfriendIDlist=getfriendID(friendRecords);
    	friendAdapter_2=new friendAdapter(getActivity());
    	totalAdapter_2=new totalAdapter(getActivity());
        monthAdapter=new monthlistAdapter(getActivity());
        if(viewboolean){

            if (type==1){
                lv_mainlist.setAdapter(friendAdapter_2);
                but_list_today.setBackgroundColor(getResources().getColor(R.color.xianorange));
                but_list_today.setTextColor(Color.WHITE);
                but_list_week.setBackgroundColor(Color.WHITE);
                but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_month.setBackgroundColor(Color.WHITE);
                but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                tv_list_quanguo.setTextColor(Color.WHITE);
                tv_list_kyoubang.setTextColor(getResources().getColor(R.color.orange));
            } else if (type==2){
                lv_mainlist.setAdapter(totalAdapter_2);
                but_list_today.setBackgroundColor(Color.WHITE);
                but_list_today.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_week.setBackgroundColor(getResources().getColor(R.color.xianorange));
                but_list_week.setTextColor(Color.WHITE);
                but_list_month.setBackgroundColor(Color.WHITE);
                but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                tv_list_quanguo.setTextColor(Color.WHITE);
                tv_list_kyoubang.setTextColor(getResources().getColor(R.color.orange));
            }else if (type==3){
                lv_mainlist.setAdapter(monthAdapter);
                but_list_today.setBackgroundColor(Color.WHITE);
                but_list_today.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_week.setBackgroundColor(Color.WHITE);
                but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_month.setBackgroundColor(getResources().getColor(R.color.xianorange));
                but_list_month.setTextColor(Color.WHITE);
                tv_list_quanguo.setTextColor(Color.WHITE);
                tv_list_kyoubang.setTextColor(getResources().getColor(R.color.orange));
            }

            rl_mainlist_adapterchange.setVisibility(View.VISIBLE);

        }else{
            // viewboolean is false only after ShowQuanguoList has created quanguoadapter, so this
            // rebinds it together with the nationwide tab colors.
            lv_mainlist.setAdapter(quanguoadapter);
            tv_list_quanguo.setTextColor(getResources().getColor(R.color.orange));
            tv_list_kyoubang.setTextColor(Color.WHITE);
            rl_mainlist_adapterchange.setVisibility(View.GONE);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // The receivers are registered once while started: a pause and resume without a stop
        // keeps those registered, and onStop unregisters and clears them.
        if (msgtixing != null) {
            return;
        }
        //消息提醒的刷新广播；
        msgtixing = new MsgtixingReceiver();
        // sendMsgtixing refreshes badges, friend_state_change carries login updates and friendlist
        // triggers a full reload from the file.
        IntentFilter filtermsg = new IntentFilter();
        filtermsg.addAction("sendMsgtixing");
        getActivity().registerReceiver(msgtixing, filtermsg);

        //好友状态变更的广播；

        change = new friend_state_changeReceiver();
        IntentFilter changestate = new IntentFilter();
        changestate.addAction("friend_state_change");
        getActivity().registerReceiver(change, changestate);


        //好友列表有变更时的刷新广播；
        rushfriend=new rushfriendBroadcast();
        IntentFilter friend = new IntentFilter();
        friend.addAction("friendlist");
        getActivity().registerReceiver(rushfriend, friend);

    }

    private quanguoAdapter quanguoadapter;


    /**
     * Holders cache a row's views once per inflated row; the three friend-board holders also keep
     * the BadgeView made for that row.
     */
    class monthViewHolder {
        TextView tv3, nick_name, tv5, friend_login_state, tv1;
        RelativeLayout iv;
        Button detail, faxiaoxi;
        ImageView iv_login_type;
        RelativeLayout rl_mainlist;
        BadgeView badge;

    }
    class totalViewHolder {
        TextView tv3, nick_name, tv5, friend_login_state, tv1;
        RelativeLayout iv;
          Button detail, faxiaoxi;
        ImageView iv_login_type;
        RelativeLayout rl_mainlist;
        BadgeView badge;

    }
    class Viewholder {
        TextView tv3, nick_name, tv5, friend_login_state, tv1;
        RelativeLayout iv;
        Button detail, faxiaoxi;
        ImageView iv_login_type;
        RelativeLayout rl_mainlist;
        BadgeView badge;

    }

    /**
     * Nationwide rows have no login label, login type icon or badge.
     */
    class quanguoViewholder {
        TextView tv3, nick_name, tv5, tv1;
        RelativeLayout iv;
        Button detail, faxiaoxi;
        RelativeLayout rl_mainlist;

    }


    /**
     * Decodes the bytes with the platform's default charset.
     */
    public String getString(byte[] bytes) {
        return new String(bytes);
    }



	/**
	 * Today board: row i shows rank i+1 from the today lists, and the row count is
	 * friendRecords.size()/38. Front and back layouts come from getFrontViewId and the two
	 * back-view ids, and every row reports view type 1 of 2.
	 */
	class friendAdapter extends SlideBaseAdapter{
		private Context context;
		/**
		 * Set in getView to the badge of the row being bound and read by the click listener.
		 */
		private BadgeView badgetview;

		friendAdapter(Context context){
			super(context);
		}
		
		

		@Override
	    public SlideListView.SlideMode getSlideModeInPosition(int position) {
	        return super.getSlideModeInPosition(position);
	    }

	    @Override
	    public int getFrontViewId(int position) {
	        return R.layout.item;
	    }

	    @Override
	    public int getLeftBackViewId(int position) {
	        return R.layout.row_left_back_view;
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
			// Counts whole 38-string records, the same length as every today list.
			return friendRecords.size()/38;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder viewholder = null;

			// A new row has its views looked up once and stored in its tag; a recycled row takes
			// them back from the tag.
			if (convertView == null) {
				convertView = createConvertView(position);
				viewholder = new Viewholder();
				viewholder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				viewholder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewholder.iv = (RelativeLayout) convertView.findViewById(R.id.ibfriend);
				viewholder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
				viewholder.tv5 = (TextView) convertView.findViewById(R.id.textView5);
				viewholder.rl_mainlist = (RelativeLayout) convertView.findViewById(R.id.rl_mainlist);
				viewholder.friend_login_state = (TextView) convertView.findViewById(R.id.friend_login_state);
				viewholder.iv_login_type = (ImageView) convertView.findViewById(R.id.iv_login_type);
				viewholder.detail = (Button) convertView.findViewById(R.id.detail);
				viewholder.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
				// one badge per row, kept with it, so a rebound row shows only its own count
				viewholder.badge = new BadgeView(getActivity());
				viewholder.badge.setTargetView(viewholder.iv);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			// A new listener per bind captures this position, so a recycled row opens the friend
			// it now shows. faxiaoxi opens the chat screen; detail and the row body open the
			// detail screen.
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					//指定跳转的类
					switch (v.getId()) {
						case R.id.faxiaoxi:

							EnterOnClick(position,ChatMessageActivity.class,badgetview,friendIDList, friendsexList,TodayKcalList, daydisList, totalkcalList, totalshijianList, resID, nicknameList, sinatureList, PCstatusList, AndroidstatusList, IosstatusList, TreadstatusList);

							break;
						case R.id.detail:
							EnterOnClick(position,frienddetailActivity.class,badgetview,friendIDList, friendsexList,TodayKcalList, daydisList, totalkcalList, totalshijianList, resID, nicknameList, sinatureList, PCstatusList, AndroidstatusList, IosstatusList, TreadstatusList);
							break;
						case R.id.rl_mainlist:
							EnterOnClick(position,frienddetailActivity.class,badgetview,friendIDList, friendsexList,TodayKcalList, daydisList, totalkcalList, totalshijianList, resID, nicknameList, sinatureList, PCstatusList, AndroidstatusList, IosstatusList, TreadstatusList);
							break;
					}
				}
			};

			// The count is read from the application object for this friend's ID.
			int MsgNum = KDapplication.getInstance().getMsgNum(friendIDList.get(position));
			//当前item的消息提醒
			badgetview = viewholder.badge;

			//当拥有消息的时候显示消息；
			//该字段通过application来处理
			// A count badge appears only for friends with an entry in Msgnumhm. EnterOnClick
			// removes that entry when the friend is opened.
			if (!KDapplication.Msgnumhm.containsKey(friendIDList.get(position))) {
				badgetview.setBadgeCount(0);
			} else {
				badgetview.setBadgeMargin(0, 0, 0, 20);
				badgetview.setBadgeCount(MsgNum);
			}

			// The today sorting column divided by 1000: "4200" is shown as 4.2.
			String s = daydisList.get(position);
			viewholder.tv5.setText(String.valueOf(Float.parseFloat(s) / 1000));
			// Rank is the position plus one, since rows follow the sorted order.
			viewholder.tv3.setText(String.valueOf(position + 1));
			//服务器不存在登录信息时头像显示为灰色
			if (svr_idList.get(position) == 0) {
				// Server id 0 gives a grayscale, then round, avatar and an empty login label.
				// Otherwise the round avatar stays in color, and the first terminal whose status
				// is -1, checked in the order PC, Android, iOS, tread, sets the label.
				Bitmap bt = BitmapFactory.decodeResource(getResources(), resID.get(position));
				Bitmap bit=BitmapUtils.toGrayscale(bt);
				Bitmap bitt = BitmapUtils.toRoundBitmap(bit);
				Drawable dw=new BitmapDrawable(bitt);
				viewholder.iv.setBackground(dw);

				viewholder.friend_login_state.setText("");
			} else {
				Bitmap bt = BitmapFactory.decodeResource(getResources(), resID.get(position));
				Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
				Drawable dw=new BitmapDrawable(bitt);
				viewholder.iv.setBackground(dw);

				//根据登录终端显示登录状态；
				if (PCstatusList.get(position) == -1) {
					viewholder.friend_login_state.setText("电脑登录");
				} else if (AndroidstatusList.get(position) == -1) {
					viewholder.friend_login_state.setText("安卓手机登录");
				} else if (IosstatusList.get(position) == -1) {
					viewholder.friend_login_state.setText("iphone登录");
				} else if (TreadstatusList.get(position) == -1) {
					viewholder.friend_login_state.setText("跑步机登录");
				}
			}
			// Nickname from the same today rank position as every other value in this row.
			viewholder.nick_name.setText(nicknameList.get(position));
			viewholder.detail.setOnClickListener(listener);
			viewholder.faxiaoxi.setOnClickListener(listener);
			viewholder.rl_mainlist.setOnClickListener(listener);

			return convertView;
		}
	}
	
	/**
	 * Week board: same row layout and rules as friendAdapter, reading the _week lists sorted by
	 * column 19.
	 */
	class totalAdapter extends SlideBaseAdapter{
		private Context context;
		private BadgeView badgetview;

		totalAdapter(Context context){
			super(context);
		}
		
		

		@Override
	    public SlideListView.SlideMode getSlideModeInPosition(int position) {
	        return super.getSlideModeInPosition(position);
	    }



	    @Override
	    public int getFrontViewId(int position) {
	        return R.layout.item;
	    }

	    @Override
	    public int getLeftBackViewId(int position) {
	        return R.layout.row_left_back_view;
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
			return friendRecords.size()/38;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			totalViewHolder viewholder = null;
			if (convertView == null) {
				convertView = createConvertView(position);
				viewholder = new totalViewHolder();
				viewholder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				viewholder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewholder.iv = (RelativeLayout) convertView.findViewById(R.id.ibfriend);
				viewholder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
				viewholder.tv5 = (TextView) convertView.findViewById(R.id.textView5);
				viewholder.rl_mainlist = (RelativeLayout) convertView.findViewById(R.id.rl_mainlist);
				viewholder.friend_login_state = (TextView) convertView.findViewById(R.id.friend_login_state);
				viewholder.iv_login_type = (ImageView) convertView.findViewById(R.id.iv_login_type);
				viewholder.detail = (Button) convertView.findViewById(R.id.detail);
				viewholder.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
				// one badge per row, kept with it, so a rebound row shows only its own count
				viewholder.badge = new BadgeView(getActivity());
				viewholder.badge.setTargetView(viewholder.iv);
				convertView.setTag(viewholder);
			} else {
				viewholder = (totalViewHolder) convertView.getTag();
			}
			OnClickListener listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.faxiaoxi:

						// Passes the week lists so EnterOnClick reads the friend at this week
						// rank.
						EnterOnClick(position,ChatMessageActivity.class,badgetview, friendIDList_week, friendsexList_week, todayKcalList_week, daydisList_week, totalkcalList_week, totalshijianList_week, resID_week, nicknameList_week, sinatureList_week, pCstatusList_week, androidstatusList_week, iosstatusList_week, treadstatusList_week);

						break;
					case R.id.detail:

						EnterOnClick(position,frienddetailActivity.class,badgetview, friendIDList_week, friendsexList_week, todayKcalList_week, daydisList_week, totalkcalList_week, totalshijianList_week, resID_week, nicknameList_week, sinatureList_week, pCstatusList_week, androidstatusList_week, iosstatusList_week, treadstatusList_week);

						break;
					case R.id.rl_mainlist:
						EnterOnClick(position,frienddetailActivity.class,badgetview, friendIDList_week, friendsexList_week, todayKcalList_week, daydisList_week, totalkcalList_week, totalshijianList_week, resID_week, nicknameList_week, sinatureList_week, pCstatusList_week, androidstatusList_week, iosstatusList_week, treadstatusList_week);

						break;
					default:
						break;
					}
					
				}
			};
			
			// Badge count for the friend at this week rank, looked up by ID.
			int MsgNum = KDapplication.getInstance().getMsgNum(friendIDList_week.get(position));
            badgetview=viewholder.badge;

            if (!KDapplication.Msgnumhm.containsKey(friendIDList_week.get(position))){
                badgetview.setBadgeCount(0);
            }else{
                badgetview.setBadgeMargin(0, 0, 0, 20);
                badgetview.setBadgeCount(MsgNum);
            }
			// Column 19 divided by 1000, the value the week board is sorted by.
			String s = daydisList_week.get(position);
			viewholder.tv5.setText(String.valueOf(Float.parseFloat(s)/1000));
			viewholder.tv3.setText(String.valueOf(position + 1));
			// Same grey-avatar and login-label rules as the today board, using the week lists.
			if (svr_idList_week.get(position) == 0){
				Bitmap bt = BitmapFactory.decodeResource(getResources(), resID_week.get(position));
				Bitmap bit=BitmapUtils.toGrayscale(bt);
				Bitmap bitt = BitmapUtils.toRoundBitmap(bit);
				Drawable dw=new BitmapDrawable(bitt);
				viewholder.iv.setBackground(dw);

				viewholder.friend_login_state.setText("");
			}else{
				Bitmap bt = BitmapFactory.decodeResource(getResources(), resID_week.get(position));
				Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
				Drawable dw=new BitmapDrawable(bitt);
				viewholder.iv.setBackground(dw);

				//根据登录终端显示登录状态；
				if (pCstatusList_week.get(position) == -1){
					viewholder.friend_login_state.setText("电脑登录");
				}else if (androidstatusList_week.get(position) == -1){
					viewholder.friend_login_state.setText("安卓手机登录");
				}else if (iosstatusList_week.get(position) == -1){
					viewholder.friend_login_state.setText("iphone登录");
				}else if (treadstatusList_week.get(position) ==-1){
					viewholder.friend_login_state.setText("跑步机登录");
				}
			}


            viewholder.nick_name.setText(nicknameList_week.get(position));
			viewholder.rl_mainlist.setOnClickListener(listener);
			viewholder.detail.setOnClickListener(listener);
			viewholder.faxiaoxi.setOnClickListener(listener);

			return convertView;
		}
	}

    /**
     * Month board, reading the _month lists sorted by column 22. Its holder never looks up
     * iv_login_type, so that field stays null.
     */
    class monthlistAdapter extends SlideBaseAdapter{
        private Context context;
        private BadgeView badgetview;

        monthlistAdapter(Context context){
            super(context);
        }



        @Override
        public SlideListView.SlideMode getSlideModeInPosition(int position) {
            return super.getSlideModeInPosition(position);
        }


        @Override
        public int getFrontViewId(int position) {
            return R.layout.item;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return R.layout.row_left_back_view;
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
            return friendRecords.size()/38;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            monthViewHolder viewholder = null;
            if (convertView == null) {
                convertView = createConvertView(position);
                viewholder = new monthViewHolder();
                viewholder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
                viewholder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                viewholder.iv = (RelativeLayout) convertView.findViewById(R.id.ibfriend);
                viewholder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                viewholder.tv5 = (TextView) convertView.findViewById(R.id.textView5);
                viewholder.rl_mainlist = (RelativeLayout) convertView.findViewById(R.id.rl_mainlist);
                viewholder.friend_login_state = (TextView) convertView.findViewById(R.id.friend_login_state);
                viewholder.detail = (Button) convertView.findViewById(R.id.detail);
                viewholder.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
                // one badge per row, kept with it, so a rebound row shows only its own count
                viewholder.badge = new BadgeView(getActivity());
                viewholder.badge.setTargetView(viewholder.iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (monthViewHolder) convertView.getTag();
            }
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.faxiaoxi:
                            // Passes the month lists so EnterOnClick reads the friend at this
                            // month rank.
                            EnterOnClick(position,ChatMessageActivity.class,badgetview, friendIDList_month, friendsexList_month, todayKcalList_month, daydisList_month, totalkcalList_month, totalshijianList_month, resID_month, nicknameList_month, sinatureList_month, pCstatusList_month, androidstatusList_month, iosstatusList_month, treadstatusList_month);
                            break;
                        case R.id.detail:
                            EnterOnClick(position,frienddetailActivity.class,badgetview, friendIDList_month, friendsexList_month, todayKcalList_month, daydisList_month, totalkcalList_month, totalshijianList_month, resID_month, nicknameList_month, sinatureList_month, pCstatusList_month, androidstatusList_month, iosstatusList_month, treadstatusList_month);

                            break;
                        case R.id.rl_mainlist:
                            EnterOnClick(position,frienddetailActivity.class,badgetview, friendIDList_month, friendsexList_month, todayKcalList_month, daydisList_month, totalkcalList_month, totalshijianList_month, resID_month, nicknameList_month, sinatureList_month, pCstatusList_month, androidstatusList_month, iosstatusList_month, treadstatusList_month);
                            break;
                        default:
                            break;
                    }

                }
            };

            int MsgNum = KDapplication.getInstance().getMsgNum(friendIDList_month.get(position));
            badgetview=viewholder.badge;

            if (!KDapplication.Msgnumhm.containsKey(friendIDList_month.get(position))){
                badgetview.setBadgeCount(0);
            }else{
                badgetview.setBadgeMargin(0, 0, 0, 20);
                badgetview.setBadgeCount(MsgNum);
            }
            // Column 22 divided by 1000, the value the month board is sorted by.
            String s = daydisList_month.get(position);
            viewholder.tv5.setText(String.valueOf(Float.parseFloat(s)/1000));
            viewholder.tv3.setText(String.valueOf(position + 1));
            // Same grey-avatar and login-label rules as the today board, using the month lists.
            if (svr_idList_month.get(position) == 0){
                Bitmap bt = BitmapFactory.decodeResource(getResources(), resID_month.get(position));
                Bitmap bit=BitmapUtils.toGrayscale(bt);
                Bitmap bitt = BitmapUtils.toRoundBitmap(bit);
                Drawable dw=new BitmapDrawable(bitt);
                viewholder.iv.setBackground(dw);


                viewholder.friend_login_state.setText("");
            }else{
                Bitmap bt = BitmapFactory.decodeResource(getResources(), resID_month.get(position));
                Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
                Drawable dw=new BitmapDrawable(bitt);
                viewholder.iv.setBackground(dw);

                //根据登录终端显示登录状态；
                if (pCstatusList_month.get(position) == -1){
                    viewholder.friend_login_state.setText("电脑登录");
                }else if (androidstatusList_month.get(position) == -1){
                    viewholder.friend_login_state.setText("安卓手机登录");
                }else if (iosstatusList_month.get(position) == -1){
                    viewholder.friend_login_state.setText("iphone登录");
                }else if (treadstatusList_month.get(position) ==-1){
                    viewholder.friend_login_state.setText("跑步机登录");
                }
            }


            viewholder.nick_name.setText(nicknameList_month.get(position));
            viewholder.rl_mainlist.setOnClickListener(listener);
            viewholder.detail.setOnClickListener(listener);
            viewholder.faxiaoxi.setOnClickListener(listener);



            return convertView;
        }
    }

	/**
	 * Nationwide rows from place four on, reading the quan* column lists; rows slide only to the
	 * left and have no badge or login state.
	 */
	class quanguoAdapter extends SlideBaseAdapter{
        private Context context;

        quanguoAdapter(Context context){
            super(context);
        }

        @Override
        public SlideListView.SlideMode getSlideModeInPosition(int position) {
            return SlideListView.SlideMode.LEFT;
        }
        @Override
        public int getFrontViewId(int position) {
            return R.layout.item;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return R.layout.row_left_back_view;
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
            // Counts whole 7-string records left after the top three were removed.
            return quanguolist.size()/7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            quanguoViewholder vh = null;
            if (convertView == null) {
                convertView = createConvertView(position);
                vh = new quanguoViewholder();
                vh.tv3 = (TextView) convertView.findViewById(R.id.textView3);
                vh.tv1 = (TextView) convertView.findViewById(R.id.textView1);
                vh.iv = (RelativeLayout) convertView.findViewById(R.id.ibfriend);
                vh.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                vh.tv5 = (TextView) convertView.findViewById(R.id.textView5);
                vh.rl_mainlist = (RelativeLayout) convertView.findViewById(R.id.rl_mainlist);

                vh.detail = (Button) convertView.findViewById(R.id.detail);
                vh.faxiaoxi = (Button) convertView.findViewById(R.id.faxiaoxi);
                convertView.setTag(vh);
            } else {
                vh = (quanguoViewholder) convertView.getTag();
            }
            // The detail button and the row body both start byid_addfriend with the same extras
            // the headers use, read from the column lists at this position.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.detail:
                            Bundle bun=new Bundle();
                            Intent byidfriend=new Intent(getActivity(),byid_addfriend.class);

                            bun.putInt("friendID", Integer.parseInt(quanIDlist.get(position)));
                            bun.putString("kdreport", quanGonglilist.get(position));
                            bun.putString("nick_name", quanNicjlist.get(position));
                            bun.putString("image", quanImagelist.get(position));
                            bun.putString("sinature", quanSignlist.get(position));
                            bun.putString("totalkcal", quanXiaohaolist.get(position));
                            bun.putString("totalshijian", quanShijianlist.get(position));
                            byidfriend.putExtras(bun);
                            startActivity(byidfriend);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                            break;
                        case R.id.rl_mainlist:
                            bun=new Bundle();
                            byidfriend=new Intent(getActivity(),byid_addfriend.class);

                            bun.putInt("friendID", Integer.parseInt(quanIDlist.get(position)));
                            bun.putString("kdreport", quanGonglilist.get(position));
                            bun.putString("nick_name", quanNicjlist.get(position));
                            bun.putString("image", quanImagelist.get(position));
                            bun.putString("sinature", quanSignlist.get(position));
                            bun.putString("totalkcal", quanXiaohaolist.get(position));
                            bun.putString("totalshijian", quanShijianlist.get(position));
                            byidfriend.putExtras(bun);
                            startActivity(byidfriend);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                            break;
                        default:
                            break;
                    }

                }
            };

            vh.rl_mainlist.setOnClickListener(listener);
            vh.detail.setOnClickListener(listener);

            String touxiang;
            // Same 20-character rule as the headers: the tail names the drawable, a shorter string
            // gives head_1.
            if (quanImagelist.get(position).length()<20){
                touxiang="head_1";
            }else{
                touxiang=quanImagelist.get(position).substring(20);
            }
            int resid=getResources().getIdentifier(touxiang,"drawable",getActivity().getApplicationInfo().packageName);
            Bitmap bt = BitmapFactory.decodeResource(getResources(), resid);
            Bitmap bitt = BitmapUtils.toRoundBitmap(bt);
            Drawable dw=new BitmapDrawable(bitt);
            vh.iv.setBackground(dw);

            vh.nick_name.setText(quanNicjlist.get(position));
            // Column 5 divided by 1000, as in the headers.
            vh.tv5.setText(String.valueOf(Float.parseFloat(quanGonglilist.get(position)) / 1000));
            // The headers hold places 1 to 3, so position 0 is shown as rank 4.
            vh.tv3.setText(String.valueOf(position+4));


            return convertView;
        }
    }
    /**
     * True while the friend board is shown, false on the nationwide board. It belongs to this
     * fragment like the nationwide adapter, so a new fragment starts on the friend board.
     */
    public boolean viewboolean=true;
    /**
     * Reload handler: repeats getfriendslist and the rush* splits, notifies the three adapters and
     * then unregisters itself through the context it was delivered on, so each registration
     * handles one broadcast.
     */
    class flush_mainlist_broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("排行榜", "好友列表");
            friendRecords= (ArrayList<String>) fu.load(path);
            todaymainList=sortFriendList(15);
            weekmainList=sortFriendList(19);
            monthmainList=sortFriendList(22);
            rushToday();
            rushweek();
            rushmonth();

            KDapplication.getInstance().setfriendHashmap(friendRecords.size()/38, getfriendID(todaymainList), getheadInt(gethead_url(todaymainList)));
            KDapplication.getInstance().setfriendHashmap1(friendRecords.size()/38, getfriendID(weekmainList), getheadInt(gethead_url(weekmainList)));
            KDapplication.getInstance().setfriendHashmap2(friendRecords.size() / 38, getfriendID(monthmainList), getheadInt(gethead_url(monthmainList)));
            friendAdapter_2.notifyDataSetChanged();
            totalAdapter_2.notifyDataSetChanged();
        	monthAdapter.notifyDataSetChanged();
            KDapplication.state=true;
            context.unregisterReceiver(this);//处理一次后注销，避免该广播类一直响应；
        }
    }

    @Override
    public void onStop() {
        // Saves friendRecords, including the state changes the receiver wrote into it, to the
        // per-user file, then sets it to null; the state receiver checks for null and onStart
        // reloads the list.
        super.onStop();
        FileWriter fw;
        try {
            // Opening a FileWriter without append truncates the file before fu.save writes the
            // list; an IOException here is printed and the save still goes on.
            fw = new FileWriter(file);
            fw.write("");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("即将存入的列表" + friendRecords);
        fu.save(friendRecords, path);
        System.out.println("显示已存入的列表" + fu.load(path));
        System.out.println("排行榜结束时的路径"+path);
        System.out.println("排行榜停止了");
        friendRecords = null;


		// The three receivers are registered in onResume and removed and cleared here, so the next
		// resume registers them again. The null checks cover a stop that happens before the first
		// resume.
		if (msgtixing!=null){
            getActivity().unregisterReceiver(msgtixing);
            msgtixing = null;
        }
        if (change!=null){
            getActivity().unregisterReceiver(change);
            change = null;
        }
        if (rushfriend!=null){
            getActivity().unregisterReceiver(rushfriend);
            rushfriend = null;
        }
    }

    //刷新今日排行的各项数据集合；
    public void rushToday() {
        // Splits todaymainList into parallel lists indexed by today rank; the distance list reads
        // column 15, the column the list was sorted on. head_urlList is built before resID, which
        // converts it to drawable ids.
        svr_idList = getSvr_id(todaymainList);
        totalkcalList = getfriendTotalkcal(todaymainList);
        friendIDList = getfriendID(todaymainList);
        friendsexList = getfriendsex(todaymainList);
        head_urlList = gethead_url(todaymainList);
        headhash = getheadMap();
        TodayKcalList = getfriendTodayKcal(todaymainList);
        totalshijianList = getfriendTotalshijian(todaymainList);
        resID = getheadInt(head_urlList);
        daydisList = getday_distance(todaymainList, 15);
        nicknameList = getNic_name(todaymainList);
        sinatureList = getsinature(todaymainList);
        PCstatusList = getPCstatus(todaymainList);
        AndroidstatusList = getAndroidstatus(todaymainList);
        IosstatusList = getIosstatus(todaymainList);
        TreadstatusList = getTreadstatus(todaymainList);
    }

    //刷新本周排行的各项数据集合；
    public void rushweek() {
        // Same split for the week board, with distance from column 19.
        svr_idList_week = getSvr_id(weekmainList);
        totalkcalList_week = getfriendTotalkcal(weekmainList);
        friendIDList_week = getfriendID(weekmainList);
        friendsexList_week = getfriendsex(weekmainList);
        head_urlList_week = gethead_url(weekmainList);
        todayKcalList_week = getfriendTodayKcal(weekmainList);
        totalshijianList_week = getfriendTotalshijian(weekmainList);
        resID_week = getheadInt(head_urlList_week);
        daydisList_week = getday_distance(weekmainList, 19);
        nicknameList_week = getNic_name(weekmainList);
        sinatureList_week = getsinature(weekmainList);
        pCstatusList_week = getPCstatus(weekmainList);
        androidstatusList_week = getAndroidstatus(weekmainList);
        iosstatusList_week = getIosstatus(weekmainList);
        treadstatusList_week = getTreadstatus(weekmainList);
    }

    //刷新本月排行的各项数据集合；
    public void rushmonth() {
        // Same split for the month board, with distance from column 22.
        svr_idList_month = getSvr_id(monthmainList);
        totalkcalList_month = getfriendTotalkcal(monthmainList);
        friendIDList_month = getfriendID(monthmainList);
        friendsexList_month = getfriendsex(monthmainList);
        head_urlList_month = gethead_url(monthmainList);
        todayKcalList_month = getfriendTodayKcal(monthmainList);
        totalshijianList_month = getfriendTotalshijian(monthmainList);
        resID_month = getheadInt(head_urlList_month);
        daydisList_month = getday_distance(monthmainList, 22);
        nicknameList_month = getNic_name(monthmainList);
        sinatureList_month = getsinature(monthmainList);
        pCstatusList_month = getPCstatus(monthmainList);
        androidstatusList_month = getAndroidstatus(monthmainList);
        iosstatusList_month = getIosstatus(monthmainList);
        treadstatusList_month = getTreadstatus(monthmainList);
    }

    class  friendxiugai extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    class rushfriendBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles the friendlist broadcast: reloads the file and rebuilds everything onStart
            // does, including new adapters. On the friend board it returns to the today board and
            // sets type to 1; on the nationwide board it rebinds quanguoadapter.
            friendRecords= (ArrayList<String>) fu.load(path);
            todaymainList=sortFriendList(15);
            weekmainList=sortFriendList(19);
            monthmainList=sortFriendList(22);

            KDapplication.getInstance().setfriendHashmap(friendRecords.size()/38, getfriendID(todaymainList), getheadInt(gethead_url(todaymainList)));
            KDapplication.getInstance().setfriendHashmap1(friendRecords.size()/38, getfriendID(weekmainList), getheadInt(gethead_url(weekmainList)));
            KDapplication.getInstance().setfriendHashmap2(friendRecords.size() / 38, getfriendID(monthmainList), getheadInt(gethead_url(monthmainList)));

            KDapplication.state=true;

            rushToday();
            rushweek();
            rushmonth();

            // Rebuilt here too, so the state receiver keeps mapping IDs to the reloaded record
            // order.
            alfriendIDlist=getfriendID(friendRecords);
        	friendAdapter_2=new friendAdapter(getActivity());
        	totalAdapter_2=new totalAdapter(getActivity());
            monthAdapter=new monthlistAdapter(getActivity());

            if(viewboolean){
                type = 1;
                lv_mainlist.setAdapter(friendAdapter_2);
                but_list_today.setBackgroundColor(getResources().getColor(R.color.xianorange));
                but_list_today.setTextColor(Color.WHITE);
                but_list_week.setBackgroundColor(Color.WHITE);
                but_list_week.setTextColor(getResources().getColor(R.color.xianorange));
                but_list_month.setBackgroundColor(Color.WHITE);
                but_list_month.setTextColor(getResources().getColor(R.color.xianorange));
                tv_list_quanguo.setTextColor(Color.WHITE);
                tv_list_kyoubang.setTextColor(getResources().getColor(R.color.orange));
            }else{
                lv_mainlist.setAdapter(quanguoadapter);
                tv_list_quanguo.setTextColor(getResources().getColor(R.color.orange));
                tv_list_kyoubang.setTextColor(Color.WHITE);
                }
        }
    }

    //按大端序将4个字节转换为int
    public static int getInt(byte[] bytes) {
        // Each byte is masked into its own position, which stops sign extension: {0x00, 0x00,
        // 0x01, 0x02} gives 258 and four 0xFF bytes give -1. The array needs at least four bytes,
        // and only the first four are read.
        return bytes[3] & 0xff | (bytes[2] << 8) & 0xff00
                | (bytes[1] << 16) & 0xff0000 | (bytes[0] << 24) & 0xff000000;
    }

    //自定义的数组复制拼接方法
    public byte[] sysCopy( List<byte[]> srcArrays) {
        // The first pass sums the lengths to size the result, the second copies each array at the
        // running offset: [1,2] then [3] gives [1,2,3]. An empty list gives a zero-length array.
        int len = 0;
        for(byte[] srcArray:srcArrays){
            len += srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for(byte[] srcArray:srcArrays){
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }




}
