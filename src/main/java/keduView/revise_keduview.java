/*
 * Draws a horizontal ruler with a fixed pointer in the middle, and a horizontal drag steps the
 * value one tick at a time. initViewParam converts a value and a maximum given in units into tick
 * counts and chooses the tick and label spacing. onTouchEvent turns the accumulated drag distance
 * into whole ticks and notifies the listener. onDraw draws only the ticks that fit around the
 * center, offset by the current value, and subclasses can change the labels through getLabel.
 */
package keduView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺：中间的橙色线指着当前值，左右拖动刻度改变数值。
 * initViewParam(默认值, 最大值, 模式)：
 * MOD_TYPE_HALF（2）每个单位两格（半格0.5），getValue()返回格数，即数值的两倍；
 * 其他模式每格一个单位，每model格一个长刻度和数字，getValue()就是数值。
 */
public class revise_keduview extends View {
	public static final int MOD_TYPE_HALF = 2;
	public static final int MOD_TYPE_ONE = 10;

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	/**
	 * Stored in ticks, not units; after initViewParam or a drag it is a whole number between 0 and
	 * mMaxValue.
	 */
	protected float mValue;// 当前格数
	protected int mMaxValue;// 最大格数
	protected int mModType = MOD_TYPE_ONE;
	private int mUnitTicks = 1;// 每个单位的格数
	private int mLabelTicks = 10;// 每隔多少格写一个数字
	/**
	 * 8dp per tick, for example 24px at density 3.
	 */
	private float mLineDivider;// 两格之间的像素
	private float mLastX;
	/**
	 * Drag distance not yet used up as whole ticks; it is kept between move events so that slow
	 * drags still add up.
	 */
	private float mMove;
	private OnValueChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public revise_keduview(Context context) {
		this(context, null);
	}

	public revise_keduview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public revise_keduview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mDensity = getResources().getDisplayMetrics().density;
		mLineDivider = 8 * mDensity;
	}

	public void initViewParam(float defaultValue, int maxValue, int model) {
		mModType = model;
		if (model == MOD_TYPE_HALF) {
			// 半格模式：数值以0.5为一格，默认值65.5即第131格
			mUnitTicks = 2;
			mLabelTicks = 20;
		} else {
			mUnitTicks = 1;
			// Any other model means one tick per unit and sets the label interval; zero or a
			// negative value falls back to a label every 10 ticks.
			mLabelTicks = model > 0 ? model : 10;
		}
		mMaxValue = maxValue * mUnitTicks;
		// Example in half mode: a default of 65.5 and a maximum of 150 give tick 131 of 300.
		mValue = Math.round(defaultValue * mUnitTicks);
		if (mValue < 0) {
			mValue = 0;
		}
		if (mValue > mMaxValue) {
			mValue = mMaxValue;
		}
		invalidate();
	}

	public float getValue() {
		return mValue;
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	/** 长刻度下面写的数字 */
	protected String getLabel(int tick) {
		return String.valueOf(tick / mUnitTicks);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mMove = 0;
			// 刻度尺在ScrollView里时，横向拖动不让外层拦截
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			mMove += mLastX - event.getX();// 向左拖数值变大
			mLastX = event.getX();
			// Example: at 24px per tick, 60px of accumulated drag gives 2 ticks with 12px carried
			// over. The sign of ticks keeps the direction of the drag.
			int ticks = (int) (mMove / mLineDivider);
			if (ticks != 0) {
				mMove -= ticks * mLineDivider;
				// Clamped to 0..mMaxValue. The listener only hears about real changes, so dragging
				// past either end stays silent.
				float value = Math.max(0, Math.min(mMaxValue, mValue + ticks));
				if (value != mValue) {
					mValue = value;
					if (mListener != null) {
						mListener.onValueChange(mValue);
					}
					invalidate();
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float center = width / 2f;
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(12 * mDensity);
		canvas.drawLine(0, 0, width, 0, mPaint);
		// Enough ticks to cover half the width on each side, plus one so the edges are filled.
		int half = (int) (center / mLineDivider) + 1;
		int current = (int) mValue;
		for (int tick = current - half; tick <= current + half; tick++) {
			if (tick < 0 || tick > mMaxValue) {
				continue;
			}
			// The current value sits on the center line, and the other ticks are placed at
			// multiples of mLineDivider from it.
			float x = center + (tick - mValue) * mLineDivider;
			float len;
			// Long labelled ticks fall every mLabelTicks, medium ticks halfway between when that
			// interval is even, and short ticks elsewhere. For example, an interval of 20 gives
			// long ticks at 0, 20 and 40 and medium ticks at 10 and 30.
			if (tick % mLabelTicks == 0) {
				len = height * 0.45f;
				String label = getLabel(tick);
				canvas.drawText(label, x - mPaint.measureText(label) / 2,
						len + 14 * mDensity, mPaint);
			} else if (mLabelTicks % 2 == 0 && tick % (mLabelTicks / 2) == 0) {
				len = height * 0.3f;
			} else {
				len = height * 0.2f;
			}
			canvas.drawLine(x, 0, x, len, mPaint);
		}
		// 指示线
		mPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
		mPaint.setStrokeWidth(4);
		canvas.drawLine(center, 0, center, height * 0.6f, mPaint);
	}
}
