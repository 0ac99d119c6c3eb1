/*
 * Shows one user's per-day records as a list whose rows hold three cells each. Each cell gives a
 * day label and that day's value divided by 1000. onCreate loads a record count and two parallel
 * lists from the date DAO for the current database user. onCreateView then attaches the inner
 * adapter, which reads those fields on every bind, so onCreate must run first. Rows are recycled
 * through a viewholder kept as the view tag, and each cell is given a squash-and-restore animation
 * on click.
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

import java.util.ArrayList;

import melsatix.sportData_date_dao;

public class heatcom_day extends Fragment {
    /**
     * Drives both the adapter's row count and the blanking of trailing cells. datelist and
     * date_dis_list must each hold at least this many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    private int raw;// 数据列表的条数
    /**
     * Day keys, read by the same index as date_dis_list. Each key must be at least 8 characters
     * long, because getView slices characters 4 to 7.
     */
    private ArrayList<String> datelist;
    private ArrayList<Float> date_dis_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three fields are filled once, here, for the user id held by the application
        // singleton, and nothing in this class reloads them.
        sportData_date_dao date_dao = new sportData_date_dao(getActivity(), KDapplication.getInstance().getDBuserID());
        raw = (int) date_dao.getraw();// 数据的长度
        // Index i here and index i in datelist describe the same record. The adapter divides these
        // values by 1000 before display.
        date_dis_list = date_dao.getDate_max("distance");
        datelist = date_dao.getDate_max();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heatcom_day, null);
        ListView lv_heatcom_day = (ListView) view.findViewById(R.id.lv_heatcom_day);
        // The adapter reads raw and the lists only when binding, so both must already be set by
        // onCreate.
        day_heatcomAdapter mAdapter = new day_heatcomAdapter();// 再新建里面的适配器
        lv_heatcom_day.setAdapter(mAdapter);
        return view;
    }

    class day_heatcomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three records per row, rounded up. raw = 7 gives 7 / 3f = 2.33, so 3 rows, with the
            // last row holding only record 6. raw = 0 gives no rows, so getView is never called.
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
         * Row position covers records position*3 to position*3+2. The first cell is always filled,
         * because getCount keeps position*3 below raw. The second and third cells are filled only
         * when their index is below raw, and are cleared otherwise.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            viewholder vh;
            // Final copy of vh, which is assigned in two branches, so the anonymous click
            // listeners below can capture it.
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
                vh.rl_data1 = (RelativeLayout) convertView.findViewById(R.id.rl_data1);
                vh.rl_data2 = (RelativeLayout) convertView.findViewById(R.id.rl_data2);
                vh.rl_data3 = (RelativeLayout) convertView.findViewById(R.id.rl_data3);
                // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
                convertView.setTag(vh);
            } else {    // 复用已缓存的布局
                vh = (viewholder) convertView.getTag();
            }

            // 第一项
            vh.tv_date_data1.setText(datelist.get(position * 3).substring(4, 6) + "." + datelist.get(position * 3).substring(6, 8));
            // The value is shown in thousands and cut, not rounded, to its first 4 characters.
            // 12345.0 / 1000 prints "12.345" and shows "12.3", while 800.0 / 1000 prints "0.8" and
            // shows whole. The label above is key characters 4-5, a dot, then characters 6-7.
            if (String.valueOf(date_dis_list.get(position * 3) / 1000).length() > 4) {
                vh.tv_data1.setText(String.valueOf(date_dis_list.get(position * 3) / 1000).substring(0, 4));
            } else {
                vh.tv_data1.setText(String.valueOf(date_dis_list.get(position * 3) / 1000));
            }

            // 第二项
            if (raw > (position * 3 + 1)) {    // 仅在第二项存在时显示
                vh.tv_date_data2.setText(datelist.get(position * 3 + 1).substring(4, 6) + "." + datelist.get(position * 3 + 1).substring(6, 8));
                if (String.valueOf(date_dis_list.get(position * 3 + 1) / 1000).length() > 4) {
                    vh.tv_data2.setText(String.valueOf(date_dis_list.get(position * 3 + 1) / 1000).substring(0, 4));
                } else {
                    vh.tv_data2.setText(String.valueOf(date_dis_list.get(position * 3 + 1) / 1000));
                }
            } else {
                // Clearing is required because a recycled row still holds the text of the row it
                // last showed. For example, with raw = 7, row 2 blanks its second and third cells.
                vh.tv_date_data2.setText("");
                vh.tv_data2.setText("");
            }

            // 第三项
            if (raw > (position * 3 + 2)) {        // 仅在第三项存在时显示
                vh.tv_date_data3.setText(datelist.get(position * 3 + 2).substring(4, 6) + "." + datelist.get(position * 3 + 2).substring(6, 8));
                if (String.valueOf(date_dis_list.get(position * 3 + 2) / 1000).length() > 4) {
                    vh.tv_data3.setText(String.valueOf(date_dis_list.get(position * 3 + 2) / 1000).substring(0, 4));
                } else {
                    vh.tv_data3.setText(String.valueOf(date_dis_list.get(position * 3 + 2) / 1000));
                }
            } else {
                vh.tv_date_data3.setText("");
                vh.tv_data3.setText("");
            }

            // 绑定动画效果
            viewholder1 = vh;
            // Listeners are replaced on every bind, so each one targets this row's cells. A click
            // squashes the cell vertically 1 → 0.5 → 0 → 0.5 → 1 over 1000 ms, then plays once
            // more in reverse, for 2000 ms in total. Cells cleared above still respond to clicks.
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
     * Cached child views of one item_datacenter_heatordistance row, filled once at inflation and
     * stored as that row's tag.
     */
    public class viewholder {
        RelativeLayout rl_data1, rl_data2, rl_data3;
        TextView tv_date_data1;
        TextView tv_date_data2;
        TextView tv_date_data3;
        TextView tv_data1;
        TextView tv_data2;
        TextView tv_data3;
    }
}
