/*
 * Shows one user's monthly values as rows of three cells, each with a month label and the DAO's
 * "burns_kcal" value under a kilocalorie unit. onCreate loads the record count, the month keys and
 * the values from the month DAO for the current database user. The adapter attached in
 * onCreateView reads those fields while binding, so onCreate must come first. Rows are recycled
 * through a viewholder tag. Every bind resets the cell backgrounds and unit text, fills or blanks
 * each cell, and attaches a click animation.
 */
package com.braberio.kdapp.test.Fragment.datacenter.heatcom;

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
import com.braberio.kdapp.test.custom.setting.personcenter.heatcon_myHorizontal_month;

import java.util.ArrayList;

import melsatix.sportData_month_dao;

public class heatcom_month extends Fragment {
    private heatcon_myHorizontal_month month;
    /**
     * Record count. monthlist and month_distancelist must each hold at least this many entries, or
     * getView throws IndexOutOfBoundsException.
     */
    private int raw;// 数据列表的条数
    /**
     * Month keys, placed between "第" and "月" in each cell label and indexed in step with
     * month_distancelist.
     */
    private ArrayList<String> monthlist;
    /**
     * Filled from "burns_kcal" via getData_lie and shown without any scaling, unlike the day
     * fragment's values.
     */
    private ArrayList<Float> month_distancelist;
    private ArrayList<Float> month_kcal_arr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are loaded once, here, for the user id from the application singleton, and
        // this class never refreshes them.
        sportData_month_dao month_dao = new sportData_month_dao(getActivity(), KDapplication.getInstance().getDBuserID());
        raw = (int) month_dao.getraw();
        monthlist = month_dao.getDate_max();
        month_distancelist = month_dao.getData_lie("burns_kcal");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heatcom_month, null);
        ListView lv_heatcom_month = (ListView) view.findViewById(R.id.lv_heatcom_month);
        // Binding reads raw, monthlist and month_distancelist, which onCreate has already set.
        month_heatcomAdapter mmonthAdapter = new month_heatcomAdapter();
        lv_heatcom_month.setAdapter(mmonthAdapter);
        return view;
    }

    class month_heatcomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three months per row, rounded up. raw = 4 gives 1.33, so 2 rows, with the second
            // holding only month index 3. raw = 0 yields an empty list.
            float rows = raw / 3f;     // 每行3项
            return (int) Math.ceil(rows);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Fills row position from records position*3 to position*3+2. The first cell always exists
         * because getCount keeps position*3 below raw. The later cells are filled or blanked by
         * comparing their index with raw.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            viewholder vh;
            // vh is assigned in two branches and so cannot be captured, so this final copy is what
            // the anonymous listeners hold.
            final viewholder viewholder1;
            if (convertView == null) {
                // 动态加载空布局，但是有空数据值
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_datacenter_heatordistance, null);
                vh = new viewholder();
                vh.tv_date_data1 = (TextView) convertView.findViewById(R.id.tv_date_data1);
                vh.tv_data1 = (TextView) convertView.findViewById(R.id.tv_data1);
                vh.tv_date_data2 = (TextView) convertView.findViewById(R.id.tv_date_data2);
                vh.tv_data2 = (TextView) convertView.findViewById(R.id.tv_data2);
                vh.tv_date_data3 = (TextView) convertView.findViewById(R.id.tv_date_data3);
                vh.tv_data3 = (TextView) convertView.findViewById(R.id.tv_data3);
                vh.textview1= (TextView) convertView.findViewById(R.id.textView1);
                vh.textview2= (TextView) convertView.findViewById(R.id.textView2);
                vh.textview3= (TextView) convertView.findViewById(R.id.textView3);
                vh.rl_data1 = (RelativeLayout) convertView.findViewById(R.id.rl_data1);
                vh.rl_data2 = (RelativeLayout) convertView.findViewById(R.id.rl_data2);
                vh.rl_data3 = (RelativeLayout) convertView.findViewById(R.id.rl_data3);
                // The holder, including the three unit labels, is attached so a reused row skips
                // the lookups.
                convertView.setTag(vh);
            } else {    // 复用已缓存的布局
                vh = (viewholder) convertView.getTag();
            }


            // Background and unit are set on every bind, not only at inflation. The day fragment
            // inflates the same item layout and leaves textView1-3 and the backgrounds untouched.
            vh.rl_data1.setBackgroundResource(R.drawable.leijixiaohao);//设置卡路里图片
            vh.rl_data2.setBackgroundResource(R.drawable.leijixiaohao);//设置卡路里图片
            vh.rl_data3.setBackgroundResource(R.drawable.leijixiaohao);//设置卡路里图片
            //设置单位
            vh.textview1.setText("大卡");
            vh.textview2.setText("大卡");
            vh.textview3.setText("大卡");

            // 第一项
            vh.tv_date_data1.setText("第" + monthlist.get(position * 3) + "月");
            // The value is cut to its first 4 characters with no rounding. 1234.5 prints "1234.5"
            // and shows "1234", while 98.5 prints "98.5" and shows whole. With key "3", the label
            // above reads "第3月".
            if (String.valueOf(month_distancelist.get(position * 3)).length()>4){
                vh.tv_data1.setText(String.valueOf(month_distancelist.get(position * 3)).substring(0,4));
            }else {
                vh.tv_data1.setText(String.valueOf(month_distancelist.get(position * 3)));
            }

            // 第二项
            if (raw > (position * 3 + 1)) {    // 仅在第二项存在时显示
                vh.tv_date_data2.setText("第" + monthlist.get(position * 3 + 1) + "月");
                if (String.valueOf(month_distancelist.get(position * 3 + 1)).length()>4){
                    vh.tv_data2.setText(String.valueOf(month_distancelist.get(position * 3 + 1)).substring(0,4));
                }else {
                    vh.tv_data2.setText(String.valueOf(month_distancelist.get(position * 3 + 1)));
                }
            } else {
                // Blanking matters because a recycled row keeps its previous text. With raw = 4,
                // row 1 clears both of its later cells.
                vh.tv_date_data2.setText("");
                vh.tv_data2.setText("");
            }

            // 第三项
            if (raw > (position * 3 + 2)) {        // 仅在第三项存在时显示
                vh.tv_date_data3.setText("第" + monthlist.get(position * 3 + 2) + "月");
                if (String.valueOf(month_distancelist.get(position * 3 + 2)).length()>4){
                    vh.tv_data3.setText(String.valueOf(month_distancelist.get(position * 3 + 2)).substring(0,4));
                }else {
                    vh.tv_data3.setText(String.valueOf(month_distancelist.get(position * 3 + 2)));
                }
            } else {
                vh.tv_date_data3.setText("");
                vh.tv_data3.setText("");
            }


             // 绑定动画效果
            viewholder1 = vh;

            // Listeners are reattached on every bind so they target the current row's cells. Each
            // click scales the cell's height 1 → 0.5 → 0 → 0.5 → 1 in 1000 ms, then repeats once
            // reversed, taking 2000 ms in all. Blank cells still animate.
            viewholder1.rl_data1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(viewholder1.rl_data1, "scaleY", 1.0f, 0.5f, 0, 0.5f, 1.0f);
                    oa.setDuration(1000);
                    oa.setRepeatCount(1);
                    oa.setRepeatMode(ValueAnimator.REVERSE);
                    oa.start();
                }
            });
            viewholder1.rl_data2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(viewholder1.rl_data2, "scaleY", 1.0f, 0.5f, 0, 0.5f, 1.0f);
                    oa.setDuration(1000);
                    oa.setRepeatCount(1);
                    oa.setRepeatMode(ValueAnimator.REVERSE);
                    oa.start();
                }
            });
            viewholder1.rl_data3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(viewholder1.rl_data3, "scaleY", 1.0f, 0.5f, 0, 0.5f, 1.0f);
                    oa.setDuration(1000);
                    oa.setRepeatCount(1);
                    oa.setRepeatMode(ValueAnimator.REVERSE);
                    oa.start();
                }
            });


            return convertView;
        }
    }

    /**
     * Row view cache. textview1-3 are the per-cell unit labels that the month and week adapters
     * overwrite on each bind.
     */
    public class viewholder {
        RelativeLayout rl_data1, rl_data2, rl_data3;
        TextView tv_date_data1;
        TextView tv_date_data2;
        TextView tv_date_data3;
        TextView tv_data1;
        TextView tv_data2;
        TextView tv_data3;
        TextView textview1;
        TextView textview2;
        TextView textview3;
    }
}
