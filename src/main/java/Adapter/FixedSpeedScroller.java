/*
 * A Scroller whose two startScroll overloads both discard the duration they are given and pass the
 * fixed mDuration instead, so every scroll it drives, such as a page turn, takes the same time
 * whatever its distance.
 */
package Adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller：替换ViewPager的mScroller后，翻页动画总是用mDuration毫秒，
 * 不再随滑动距离变化。
 */
public class FixedSpeedScroller extends Scroller {
	/**
	 * No setter exists, so this 1000 ms is used for every scroll.
	 */
	private int mDuration = 1000;// 翻页时长（毫秒）

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
