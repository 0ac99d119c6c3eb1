/*
 * Adds a text header to the top of a list and grows it with a pull-down gesture made while the
 * first row is visible, moving through the DONE, PULL, RELEASE and REFRESHING states. The header
 * is hidden through a negative top padding, and showHeader(n) reveals exactly n pixels of it. A
 * release past the full header height calls the listener and holds the header open.
 * onRefreshComplete() then resets the text, the state and the padding.
 */
package com.braberio.kdapp.test.custom.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 聊天记录的列表：在最顶端往下拉，松手后通过 OnRefreshListener 加载更早的消息，
 * 加载完调用 onRefreshComplete 收起顶部的提示。
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;		//提示收起
	private static final int PULL = 1;		//下拉中，还没到松手刷新的距离
	private static final int RELEASE = 2;	//松手即刷新
	private static final int REFRESHING = 3;	//正在加载

	private final TextView header;
	private final int headerPadding;
	private final int headerHeight;	//提示完全展开时的高度
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		header.setText("下拉加载更早的消息");
		headerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		header.setPadding(0, headerPadding, 0, headerPadding);
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Measured once, with 12dp padding on both top and bottom, so this is the full height
		// including both paddings.
		headerHeight = header.getMeasuredHeight();
		showHeader(0);
		// Added as a non-selectable header, so taps on it are not treated as item clicks.
		addHeaderView(header, null, false);
	}

	/** 顶部提示露出 visible 像素（0为收起），通过调整上边距实现 */
	private void showHeader(int visible) {
		// A top padding of visible - headerHeight + headerPadding makes the header's total height
		// equal to visible: 0 hides it and headerHeight shows all of it.
		header.setPadding(0, visible - headerHeight + headerPadding, 0, headerPadding);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 加载结束，收起顶部的提示 */
	public void onRefreshComplete() {
		state = DONE;
		header.setText("下拉加载更早的消息");
		showHeader(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A drag only counts if it starts while the first row is visible; -1 marks that there
			// is no start point.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// If the list scrolls back to the top in the middle of a gesture, the pull is measured
			// from this point.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The finger distance is halved; for example, with a 120px header the user must
				// drag 240px to reach RELEASE.
				int pulled = (int) ((ev.getY() - startY) / 2);
				if (pulled > 0 && getFirstVisiblePosition() == 0) {
					showHeader(pulled);
					if (pulled >= headerHeight) {
						state = RELEASE;
						header.setText("松开加载更早的消息");
					} else {
						state = PULL;
						header.setText("下拉加载更早的消息");
					}
				} else if (state != DONE) {
					onRefreshComplete();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the full height starts loading; a shorter pull just collapses.
			// While REFRESHING, move events are ignored until onRefreshComplete.
			if (state == RELEASE) {
				state = REFRESHING;
				header.setText("正在加载...");
				showHeader(headerHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				onRefreshComplete();
			}
			startY = -1;
			break;
		default:
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling normally.
		return super.onTouchEvent(ev);
	}
}
