// Stand-in for the SlideListView library's adapter base (com.roamer.slidelistview, not published); written from the app's calls.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.example.swiplistview.R;

/**
 * SlideListView 的适配器基类。子类给出前视图、左后视图、右后视图的布局，
 * 在 getView 里用 createConvertView 建行，再照常 findViewById。
 */
public abstract class SlideBaseAdapter extends BaseAdapter {
	private final Context context;
	private SlideListView listView;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	void setSlideListView(SlideListView listView) {
		this.listView = listView;
	}

	/** 该行可滑的方向，默认跟随列表的模式。 */
	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return listView == null ? SlideListView.SlideMode.BOTH : listView.getSlideMode();
	}

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	/**
	 * 建一行：左右两个后视图（未滑开时不可见）在下，前视图在上。三个布局总是都建上，
	 * 所以后视图里的控件也能从这一行里找到。
	 */
	protected View createConvertView(int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout row = new FrameLayout(context);
		row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		row.addView(back(inflater, row, getLeftBackViewId(position), R.id.slide_id_left_back_view, Gravity.LEFT));
		row.addView(back(inflater, row, getRightBackViewId(position), R.id.slide_id_right_back_view, Gravity.RIGHT));

		FrameLayout front = new FrameLayout(context);
		front.setId(R.id.slide_id_front_view);
		inflater.inflate(getFrontViewId(position), front, true);
		row.addView(front, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private View back(LayoutInflater inflater, FrameLayout row, int layout, int id, int gravity) {
		FrameLayout back = new FrameLayout(context);
		back.setId(id);
		if (layout != 0) {
			inflater.inflate(layout, back, true);
		}
		back.setVisibility(View.INVISIBLE);
		back.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		return back;
	}
}
