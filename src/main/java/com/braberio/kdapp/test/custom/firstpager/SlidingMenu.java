/*
 * Shows either a menu or a content view from one horizontal strip by setting the scroll offset
 * directly. onMeasure sizes the two children of the single LinearLayout child from the available
 * width and records the menu width. onLayout, openMenu and closeMenu use that width as the closed
 * scroll position, and isOpen carries the open or closed state between layouts. Touch interception
 * and focus-driven scrolling are both turned off, so moving between the two positions is left to
 * toggle().
 */
package com.braberio.kdapp.test.custom.firstpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：一个横向的LinearLayout，第一个子View是菜单，第二个是内容。
 * 内容和本View一样宽，菜单比本View窄mMenuRightPadding。关闭时滚到菜单宽度处，只露出内容；
 * toggle()在打开和关闭之间切换；手指拖动不开关菜单。
 */
public class SlidingMenu extends HorizontalScrollView {
	/**
	 * Pixels of content left showing to the right of an open menu: 80dp, for example 240px at
	 * density 3.
	 */
	private int mMenuRightPadding;
	/**
	 * Set on every measure pass; it is both the menu's width and the scroll offset that hides the
	 * menu.
	 */
	private int mMenuWidth;
	private boolean isOpen = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 菜单打开时右边留出的内容宽度
		mMenuRightPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
						.getDisplayMetrics());
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// When the parent gives no usable width, the screen width is used so the children still
		// get a real size.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0)
			width = getResources().getDisplayMetrics().widthPixels;
		if (getChildCount() > 0) {
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			View menu = wrapper.getChildAt(0);
			View content = wrapper.getChildAt(1);
			// Example: a width of 1080 and a padding of 240 give an 840px menu; the result is
			// clamped at 0 for very narrow views.
			mMenuWidth = Math.max(width - mMenuRightPadding, 0);
			ViewGroup.LayoutParams mlp = menu.getLayoutParams();
			ViewGroup.LayoutParams clp = content.getLayoutParams();
			mlp.width = mMenuWidth;
			clp.width = width;
		}
		// The widths are written into the children's layout params before super measures, so the
		// children are measured at these sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 布局后保持当前的开关状态（首次布局时菜单是关闭的）
		scrollTo(isOpen ? 0 : mMenuWidth, 0);
	}

	// 横向拖动归内容（首页的ViewPager、排行榜的滑动行），菜单只由toggle()开关
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	// 焦点变化时不自动滚动，菜单只由toggle()开关
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	/** 打开菜单 */
	private void openMenu() {
		scrollTo(0, 0);
		isOpen = true;
	}

	/** 关闭菜单 */
	private void closeMenu() {
		scrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/** 切换菜单的开关 */
	public void toggle() {
		if (isOpen)
			closeMenu();
		else
			openMenu();
	}
}
