/*
 * Draws a line chart with a title, two axes, evenly spaced tick labels on the vertical axis and
 * one point per date along the horizontal axis. SetInfo stores the label and data arrays, and
 * onDraw reads them on each pass. The first and last vertical labels, parsed as numbers, set the
 * value range that is mapped onto the axis height. All margins are in dp and are scaled by the
 * display density.
 */
package com.braberio.kdapp.test.custom.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braberio.kdapp.test.R;

/**
 * 体重折线图：横轴为日期（XLabel），纵轴刻度为YLabel（由小到大，如40、60、80、100），
 * Data为每个日期的体重（kg），Title画在左上角。SetInfo之后调用invalidate重画。
 */
public class heightView extends View {
	private String[] XLabel = new String[0];
	private String[] YLabel = new String[0];
	private int[] Data = new int[0];
	private String Title = "";

	public heightView(Context context) {
		super(context);
	}

	public heightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public heightView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Stores the arrays as given, without copying them; call invalidate() afterwards to redraw.
	 */
	public void SetInfo(String[] XLabels, String[] YLabels, int[] AllData, String strTitle) {
		XLabel = XLabels;
		YLabel = YLabels;
		Data = AllData;
		Title = strTitle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
		axis.setColor(getResources().getColor(R.color.darkgray));
		axis.setStrokeWidth(2);
		axis.setTextSize(12 * density);
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setColor(getResources().getColor(R.color.orange));
		line.setStrokeWidth(3);
		line.setTextSize(12 * density);

		float left = 40 * density;// 纵轴位置
		float top = 40 * density;
		float bottom = getHeight() - 30 * density;// 横轴位置
		float right = getWidth() - 20 * density;
		// Nothing is drawn when the view is too small to leave room between the margins.
		if (bottom <= top || right <= left) {
			return;
		}
		canvas.drawText(Title, 10 * density, 20 * density, line);
		canvas.drawLine(left, top, left, bottom, axis);
		canvas.drawLine(left, bottom, right, bottom, axis);

		// 纵轴刻度：第一个标签在横轴上，最后一个在顶部
		float ymin = 0, ymax = 1;
		if (YLabel.length > 0) {
			// YLabel entries must be numeric strings; the first is placed on the horizontal axis
			// and the last at the top.
			ymin = Float.parseFloat(YLabel[0]);
			ymax = Float.parseFloat(YLabel[YLabel.length - 1]);
		}
		// Guards the division below: a flat or reversed range becomes one unit wide.
		if (ymax <= ymin) {
			ymax = ymin + 1;
		}
		for (int i = 0; i < YLabel.length; i++) {
			// Labels are spaced evenly whatever their values; for example, four labels sit at 0,
			// 1/3, 2/3 and the full height.
			float y = bottom - (bottom - top) * i / Math.max(1, YLabel.length - 1);
			canvas.drawLine(left, y, left + 5 * density, y, axis);
			canvas.drawText(YLabel[i], 5 * density, y + 4 * density, axis);
		}

		// 横轴日期与折线
		int n = Math.min(XLabel.length, Data.length);
		// Dividing by n + 1 leaves one step of margin at each end; for example, 5 points on a
		// 600px axis sit 100px apart, starting 100px in.
		float step = (right - left) / (n + 1);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			float x = left + step * (i + 1);
			// Example: with a range of 40 to 100, a weight of 70 places the point halfway up.
			float y = bottom - (bottom - top) * (Data[i] - ymin) / (ymax - ymin);
			canvas.drawText(XLabel[i], x - 20 * density, bottom + 18 * density, axis);
			canvas.drawCircle(x, y, 4 * density, line);
			canvas.drawText(String.valueOf(Data[i]), x - 8 * density, y - 8 * density, line);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, line);
			}
			lastX = x;
			lastY = y;
		}
	}
}
