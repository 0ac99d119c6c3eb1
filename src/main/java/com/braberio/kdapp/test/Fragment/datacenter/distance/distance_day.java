/*
 * Shows per-day values in a list where each row carries three consecutive entries. onCreate asks
 * sportData_date_dao for the current DB user's entry count, the values of the "burns_kcal" column
 * and the matching date strings. The two lists are read in step by index. onCreateView inflates
 * the layout and attaches day_distanceAdapter. Its getView maps row position to list indices
 * position*3 through position*3+2. The adapter reads the fragment fields directly, so onCreate
 * must have filled them before the list asks for rows, and the fragment lifecycle runs onCreate
 * first.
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

import melsatix.sportData_date_dao;

/**
 * 类的用途 :日运动距离
 */
public class distance_day extends Fragment {

    /**
     * Entry count from the DAO, narrowed to int. It sets how many rows exist and which slots of
     * the last row are filled, so both lists need at least this many entries.
     */
    private int raw;
    /**
     * Values read in step with datelist: the value at index i belongs to the date string at index
     * i.
     */
    private ArrayList<Float> date_dis_list;
    /**
     * getView reads characters 4 to 7 of each string, so every entry must be at least 8 characters
     * long or substring throws StringIndexOutOfBoundsException.
     */
    private ArrayList<String> datelist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is built for the user id held by the application object, so both lists cover
        // that user's records.
        sportData_date_dao date_dao = new sportData_date_dao(getActivity(), KDapplication.getInstance().getDBuserID());
        raw = (int) date_dao.getraw();
        date_dis_list = date_dao.getDate_max("burns_kcal");//日期里面的运动数据获取
        datelist = date_dao.getDate_max();//日期列表
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater does not apply layout parameters declared on the
        // layout's root element.
        View view = inflater.inflate(R.layout.distance_day, null);
        ListView lv_heatcom_day = (ListView) view.findViewById(R.id.lv_heatcom_day);
        // The adapter takes no arguments; it reads raw and the two lists straight from the
        // enclosing fragment.
        day_distanceAdapter mdayAdapter = new day_distanceAdapter();
        lv_heatcom_day.setAdapter(mdayAdapter);

        return view;
    }

    class day_distanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three entries per row, rounded up so a partial last row still appears: raw 7 gives
            // ceil(2.33) = 3 rows, and raw 0 gives 0 rows and an empty list.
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
            // A recycled row carries its holder in the view tag, so the findViewById lookups run
            // only when a row is first inflated.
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
                vh.textview1 = (TextView) view.findViewById(R.id.textView1);
                vh.textview2 = (TextView) view.findViewById(R.id.textView2);
                vh.textview3 = (TextView) view.findViewById(R.id.textView3);
                vh.rl_data1 = (RelativeLayout) view.findViewById(R.id.rl_data1);
                vh.rl_data2 = (RelativeLayout) view.findViewById(R.id.rl_data2);
                vh.rl_data3 = (RelativeLayout) view.findViewById(R.id.rl_data3);

                view.setTag(vh);
            } else {
                vh = (viewholder) view.getTag();
            }
            // Slot 1 always shows entry position*3, which exists because getCount rounds up. Slots
            // 2 and 3 are written only when raw reaches their index; otherwise this bind clears
            // them, so a recycled row keeps nothing of its earlier use.
            vh.rl_data1.setBackgroundResource(R.drawable.leijixiaohao);
            // Background and unit labels are set again on every bind, even for slots that end up
            // empty.
            vh.rl_data2.setBackgroundResource(R.drawable.leijixiaohao);
            vh.rl_data3.setBackgroundResource(R.drawable.leijixiaohao);

            vh.textview1.setText("大卡");
            vh.textview2.setText("大卡");
            vh.textview3.setText("大卡");
            //day的字段类型为string
            vh.tv_date_data1.setText(datelist.get(position * 3).substring(4, 6) + "." + datelist.get(position * 3).substring(6, 8));
            // The value is cut, not rounded, to its first four characters. 123.456 prints as
            // "123.456" and shows "123.", while 1.5 stays "1.5". No scaling is applied to these
            // values.
            if (String.valueOf(date_dis_list.get((position * 3))).length() > 4) {
                vh.tv_data1.setText(String.valueOf(date_dis_list.get((position * 3))).substring(0, 4));
            } else {
                vh.tv_data1.setText(String.valueOf(date_dis_list.get((position * 3))));
            }
            // Index position*3+1 exists only if raw is larger. With raw 7, the last row (position
            // 2) holds only index 6, so slots 2 and 3 are cleared there.
            if (raw > (position * 3) + 1) {


                vh.tv_date_data2.setText(datelist.get(position * 3 + 1).substring(4, 6) + "." + datelist.get(position * 3 + 1).substring(6, 8));
                if (String.valueOf(date_dis_list.get((position * 3) + 1)).length() > 4) {
                    vh.tv_data2.setText(String.valueOf(date_dis_list.get((position * 3) + 1)).substring(0, 4));
                } else {
                    vh.tv_data2.setText(String.valueOf(date_dis_list.get((position * 3) + 1)));
                }
            } else {
                vh.tv_date_data2.setText("");
                vh.tv_data2.setText("");
            }
            // The third slot needs index position*3+2. With raw 8, row 2 tests 8 > 8, which fails,
            // so its third slot is cleared while slot 2 shows index 7.
            if (raw > (position * 3) + 2) {
                vh.tv_date_data3.setText(datelist.get(position * 3 + 2).substring(4, 6) + "." + datelist.get(position * 3 + 2).substring(6, 8));
                if (String.valueOf(date_dis_list.get((position * 3) + 2)).length() > 4) {
                    vh.tv_data3.setText(String.valueOf(date_dis_list.get((position * 3) + 2)).substring(0, 4));
                } else {
                    vh.tv_data3.setText(String.valueOf(date_dis_list.get((position * 3) + 2)));
                }
            } else {
                vh.tv_date_data3.setText("");
                vh.tv_data3.setText("");
            }
            // The anonymous listeners may read only effectively final locals, so the holder is
            // copied here.
            viewholder finalVh = vh;
            // Each bind sets a new listener that replaces the earlier one on that slot, so a
            // recycled row holds one listener per slot. Each listener animates only its own slot.
            vh.rl_data1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Y轴缩放动画
                    ObjectAnimator oa = ObjectAnimator.ofFloat(finalVh.rl_data1, "scaleY", new float[]{1.0f, 0.5f, 0.0f, 0.5f, 1.0f});
                    // The keyframes squash the slot to zero height and back within 1000 ms. With
                    // one repeat in REVERSE mode the animation plays twice, and because the
                    // keyframes are symmetric the second pass looks the same as the first.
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
     * Caches the twelve child views of one row, so a recycled row can be rebound without searching
     * its hierarchy again.
     */
    public class viewholder {
        TextView tv_date_data1;
        TextView tv_data1;
        TextView tv_date_data2;
        TextView tv_data2;
        TextView tv_date_data3;
        TextView tv_data3;
        TextView textview1;
        TextView textview2;
        TextView textview3;
        RelativeLayout rl_data1, rl_data2, rl_data3;
    }
}
