/*
 * Draws a ring from three values: max, progress and stroke width. Each setter stores its value and
 * calls postInvalidate, which may be called from any thread, and the ring is redrawn on the next
 * frame.
 */
package com.braberio.kdapp.test.custom.firstpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.braberio.kdapp.test.R;

/**
 * 圆环进度条：灰色底环，上面按 progress/max 画橙色圆弧，从12点方向顺时针。
 * roundWidth为圆环宽度；为0（控件还没有布局时）用默认宽度。
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;
	private float roundWidth;
	private float defaultRoundWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default stroke is 8 dp in pixels; setRoundWidth also falls back to it for zero or
		// negative widths.
		defaultRoundWidth = 8 * getResources().getDisplayMetrics().density;
		roundWidth = defaultRoundWidth;
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	/** 设置进度 */
	public void setpro(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** 设置圆环宽度（像素） */
	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth > 0 ? roundWidth : defaultRoundWidth;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = Math.min(getWidth(), getHeight()) / 2f;
		// The radius is pulled in by half the stroke so the ring stays inside the view; e.g. a 100
		// px square with an 8 px stroke gives a radius of 46. A view too small for its stroke
		// draws nothing.
		float radius = half - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		// 底环
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度圆弧，目标为0时不画
		if (max > 0 && progress > 0) {
			// Progress above max is clamped to a full circle; e.g. progress 30 of max 120 sweeps
			// 90 degrees, starting at −90, the 12 o'clock position.
			float sweep = 360f * Math.min(progress, max) / max;
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			paint.setColor(getResources().getColor(R.color.orange));
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}
}
