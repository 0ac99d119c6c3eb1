// Stand-in for the SlideListView library (com.roamer.slidelistview, not published); written from the app's calls: a ListView whose rows slide sideways to show back views.
package com.roamer.slidelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.swiplistview.R;

/**
 * 可侧滑的ListView。行由 SlideBaseAdapter.createConvertView 建成：前视图盖在左右两个后视图上，
 * 向右滑露出左后视图，向左滑露出右后视图。能滑的方向由 setSlideMode 和适配器的
 * getSlideModeInPosition 共同决定；滑过后视图一半宽度松手即停在打开位置，否则回位。
 */
public class SlideListView extends ListView {

	/** 可滑动的方向：NONE不滑，LEFT露左后视图，RIGHT露右后视图，BOTH两边都可以。 */
	public enum SlideMode {
		NONE, LEFT, RIGHT, BOTH
	}

	private SlideMode slideMode = SlideMode.BOTH;
	private int animationTime;
	private final int touchSlop;

	private float downX, downY;
	private View touchRow;			//按下的那一行
	private boolean sliding;
	private View openFront;			//当前停在打开位置的前视图

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideListView);
			int mode = a.getInt(R.styleable.SlideListView_slideMode, -1);
			if (mode >= 0 && mode < SlideMode.values().length) {
				slideMode = SlideMode.values()[mode];
			}
			animationTime = a.getInt(R.styleable.SlideListView_slideAnimationTime, animationTime);
			a.recycle();
		}
		// 回收的行回到未滑开的样子
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				resetRow(view);
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					closeOpenRow();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setSlideMode(SlideMode mode) {
		slideMode = mode == null ? SlideMode.NONE : mode;
		closeOpenRow();
	}

	public SlideMode getSlideMode() {
		return slideMode;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		closeOpenRow();
		if (adapter instanceof SlideBaseAdapter) {
			((SlideBaseAdapter) adapter).setSlideListView(this);
		}
		super.setAdapter(adapter);
	}

	/** 该位置的行实际能滑的方向（列表的模式和适配器的模式都允许才行）。 */
	private SlideMode modeAt(int position) {
		int index = position - getHeaderViewsCount();
		ListAdapter adapter = getAdapter();
		SlideBaseAdapter slideAdapter = null;
		if (adapter instanceof android.widget.WrapperListAdapter) {
			adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SlideBaseAdapter) {
			slideAdapter = (SlideBaseAdapter) adapter;
		}
		if (slideAdapter == null || index < 0 || index >= slideAdapter.getCount()) {
			return SlideMode.NONE;
		}
		SlideMode rowMode = slideAdapter.getSlideModeInPosition(index);
		boolean left = allowsLeft(slideMode) && allowsLeft(rowMode);
		boolean right = allowsRight(slideMode) && allowsRight(rowMode);
		return left && right ? SlideMode.BOTH : left ? SlideMode.LEFT : right ? SlideMode.RIGHT : SlideMode.NONE;
	}

	private static boolean allowsLeft(SlideMode m) {
		return m == SlideMode.LEFT || m == SlideMode.BOTH;
	}

	private static boolean allowsRight(SlideMode m) {
		return m == SlideMode.RIGHT || m == SlideMode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			touchRow = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				if (row != null && row.findViewById(R.id.slide_id_front_view) != null
						&& modeAt(position) != SlideMode.NONE) {
					touchRow = row;
				}
			}
			// 点到别的行时先把打开的那一行收回
			if (openFront != null && (touchRow == null || touchRow.findViewById(R.id.slide_id_front_view) != openFront)) {
				closeOpenRow();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchRow != null && !sliding) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					sliding = true;
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchRow == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !sliding) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				sliding = true;
				// 列表自己的按下状态取消掉
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		View front = touchRow.findViewById(R.id.slide_id_front_view);
		View leftBack = touchRow.findViewById(R.id.slide_id_left_back_view);
		View rightBack = touchRow.findViewById(R.id.slide_id_right_back_view);
		int position = getPositionForView(touchRow);
		SlideMode mode = position == INVALID_POSITION ? SlideMode.NONE : modeAt(position);
		float start = front == openFront ? front.getTranslationX() : 0;
		float x = start + ev.getX() - downX;
		float max = allowsLeft(mode) && leftBack != null ? leftBack.getWidth() : 0;
		float min = allowsRight(mode) && rightBack != null ? -rightBack.getWidth() : 0;
		x = Math.max(min, Math.min(max, x));
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(x);
			showBacks(leftBack, rightBack, x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float target = 0;
			if (x > 0 && x > max / 2) {
				target = max;
			} else if (x < 0 && x < min / 2) {
				target = min;
			}
			front.setTranslationX(x);
			showBacks(leftBack, rightBack, target == 0 ? x : target);
			front.animate().translationX(target).setDuration(animationTime).start();
			if (target == 0) {
				hideBacksLater(front, leftBack, rightBack);
				if (openFront == front) {
					openFront = null;
				}
			} else {
				openFront = front;
			}
			touchRow = null;
			sliding = false;
			break;
		default:
			break;
		}
		return true;
	}

	private static void showBacks(View leftBack, View rightBack, float x) {
		if (leftBack != null) {
			leftBack.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightBack != null) {
			rightBack.setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void hideBacksLater(final View front, final View leftBack, final View rightBack) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (front.getTranslationX() == 0) {
					showBacks(leftBack, rightBack, 0);
				}
			}
		}, animationTime);
	}

	/** 把打开的行收回。 */
	public void closeOpenRow() {
		if (openFront != null) {
			View row = (View) openFront.getParent();
			openFront.animate().translationX(0).setDuration(animationTime).start();
			if (row != null) {
				hideBacksLater(openFront, row.findViewById(R.id.slide_id_left_back_view),
						row.findViewById(R.id.slide_id_right_back_view));
			}
			openFront = null;
		}
	}

	private void resetRow(View row) {
		View front = row.findViewById(R.id.slide_id_front_view);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(0);
			showBacks(row.findViewById(R.id.slide_id_left_back_view),
					row.findViewById(R.id.slide_id_right_back_view), 0);
			if (front == openFront) {
				openFront = null;
			}
		}
	}
}
