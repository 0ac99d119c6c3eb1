/*
 * Shows per-week values of the "distance" column in a list where each row carries three
 * consecutive weeks. onCreate loads the entry count, the week labels and the values from
 * sportData_week_dao for the current DB user. The two lists are read in step by index.
 * week_heatcomAdapter maps row position to indices position*3 through position*3+2. It shows each
 * label as 第…周 and each value divided by 1000. Because the adapter reads these fields directly,
 * they must be filled in onCreate before the list asks for rows.
 */
package com.braberio.kdapp.test.Fragment.datacenter.distance;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;

import java.util.ArrayList;

import melsatix.sportData_week_dao;

/**
 * 类的用途 :周运动距离
 */
public class distance_week extends Fragment {

    /**
     * Entry count narrowed to int. It sets the row count and which slots of the last row are
     * filled, so both lists need at least this many entries.
     */
    private int raw;
    /**
     * The value at index i belongs to the week label at index i of weeklist.
     */
    private ArrayList<Float> week_dis_list;
    private ArrayList<String> weeklist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is built for the user id held by the application object, so the lists cover that
        // user's records.
        sportData_week_dao week_dao = new sportData_week_dao(getActivity(), KDapplication.getInstance().getDBuserID());
        raw = (int) week_dao.getraw();
        weeklist = week_dao.getDate_max();//单独获取周数
        week_dis_list = week_dao.getDate_max("distance");//周运动数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater does not apply layout parameters declared on the
        // layout's root element.
        View view = inflater.inflate(R.layout.distance_week, null);

        ListView lv_distance_week = (ListView) view.findViewById(R.id.lv_distance_week);
        week_heatcomAdapter mweekAdapter = new week_heatcomAdapter();
        lv_distance_week.setAdapter(mweekAdapter);
        return view;
    }

    class week_heatcomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three weeks per row, rounded up: raw 5 gives ceil(1.67) = 2 rows, and raw 0 leaves
            // the list empty.
            return (int) Math.ceil(raw / 3f);//用法为向上取整
        }

        @Override
        public Object getItem(int i) {
            // Placeholder results: the adapter exposes only views, with no item object or stable
            // id.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row carries its holder in the view tag, so the lookups below run only
            // when a row is first inflated.
            viewholder vh = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_datacenter_heatordistance, null);
                vh = new viewholder();
                vh.tv_date_data1 = (TextView) view.findViewById(R.id.tv_date_data1);
                vh.tv_data1 = (TextView) view.findViewById(R.id.tv_data1);
                vh.tv_date_data2 = (TextView) view.findViewById(R.id.tv_date_data2);
                vh.tv_data2 = (TextView) view.findViewById(R.id.tv_data2);
                vh.tv_date_data3 = (TextView) view.findViewById(R.id.tv_date_data3);
                vh.tv_data3 = (TextView) view.findViewById(R.id.tv_data3);
                vh.rl_data1 = (RelativeLayout) view.findViewById(R.id.rl_data1);
                vh.rl_data2 = (RelativeLayout) view.findViewById(R.id.rl_data2);
                vh.rl_data3 = (RelativeLayout) view.findViewById(R.id.rl_data3);

                view.setTag(vh);
            } else {
                vh = (viewholder) view.getTag();
            }
            // The stored label is placed between 第 and 周 as is, with no parsing.
            vh.tv_date_data1.setText("第" + weeklist.get(position * 3) + "周");
            // The value is divided by 1000, then cut, not rounded, to four characters. 1234.5
            // shows "1.23", and 980 gives "0.98", which is already four characters and stays
            // unchanged.
            if (String.valueOf(week_dis_list.get(position * 3) / 1000f).length() > 4) {
                vh.tv_data1.setText(String.valueOf(week_dis_list.get(position * 3) / 1000f).substring(0, 4));
            } else {
                vh.tv_data1.setText(String.valueOf(week_dis_list.get(position * 3) / 1000f));
            }
            // With raw 1 there is a single row, and 1 > 1 fails, so slots 2 and 3 are both
            // cleared.
            if (raw > (position * 3) + 1) {

                vh.tv_date_data2.setText("第" + weeklist.get((position * 3) + 1) + "周");
                if (String.valueOf(week_dis_list.get((position * 3) + 1) / 1000f).length() > 4) {
                    vh.tv_data2.setText(String.valueOf(week_dis_list.get((position * 3) + 1) / 1000f).substring(0, 4));
                } else {
                    vh.tv_data2.setText(String.valueOf(week_dis_list.get((position * 3) + 1) / 1000f));
                }
            } else {
                vh.tv_date_data2.setText("");
                vh.tv_data2.setText("");
            }
            // With raw 5, position 1 tests 5 > 5, which is false, so the third slot of the last
            // row is cleared.
            if (raw > (position * 3) + 2) {
                vh.tv_date_data3.setText("第" + weeklist.get((position * 3) + 2) + "周");
                if (String.valueOf(week_dis_list.get((position * 3) + 2) / 1000f).length() > 4) {
                    vh.tv_data3.setText(String.valueOf(week_dis_list.get((position * 3) + 2) / 1000f).substring(0, 4));
                } else {
                    vh.tv_data3.setText(String.valueOf(week_dis_list.get((position * 3) + 2) / 1000f));
                }
            } else {
                vh.tv_date_data3.setText("");
                vh.tv_data3.setText("");
            }
            // The anonymous listeners may read only effectively final locals, so the holder is
            // copied here.
            viewholder finalVh = vh;
            // Each bind replaces the slot's earlier listener, so a recycled row holds one listener
            // per slot, and each listener animates only its own slot.
            vh.rl_data1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Y轴缩放动画
                    ObjectAnimator oa = ObjectAnimator.ofFloat(finalVh.rl_data1, "scaleY", new float[]{1.0f, 0.5f, 0.0f, 0.5f, 1.0f});
                    // The keyframes squash the slot to zero height and back in 1000 ms. With one
                    // repeat in REVERSE mode it plays twice, and the symmetric keyframes make both
                    // passes look alike.
                    oa.setDuration(1000); //动画时间
                    oa.setRepeatCount(1); //播放次数
                    oa.setRepeatMode(ValueAnimator.REVERSE); //循环模式
                    oa.start();
                }
            });
            vh.rl_data2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Y轴缩放动画
                    ObjectAnimator oa = ObjectAnimator.ofFloat(finalVh.rl_data2, "scaleY", new float[]{1.0f, 0.5f, 0.0f, 0.5f, 1.0f});
                    oa.setDuration(1000); //动画时间
                    oa.setRepeatCount(1); //播放次数
                    oa.setRepeatMode(ValueAnimator.REVERSE); //循环模式
                    oa.start();
                }
            });
            vh.rl_data3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Y轴缩放动画
                    ObjectAnimator oa = ObjectAnimator.ofFloat(finalVh.rl_data3, "scaleY", new float[]{1.0f, 0.5f, 0.0f, 0.5f, 1.0f});
                    oa.setDuration(1000); //动画时间
                    oa.setRepeatCount(1); //播放次数
                    oa.setRepeatMode(ValueAnimator.REVERSE); //循环模式
                    oa.start();
                }
            });
            return view;
        }
    }

    /**
     * Caches the nine child views of one row, so a recycled row can be rebound without searching
     * its hierarchy again.
     */
    public class viewholder {
        TextView tv_date_data1;
        TextView tv_data1;
        TextView tv_date_data2;
        TextView tv_data2;
        TextView tv_date_data3;
        TextView tv_data3;

        RelativeLayout rl_data1, rl_data2, rl_data3;
    }
}
