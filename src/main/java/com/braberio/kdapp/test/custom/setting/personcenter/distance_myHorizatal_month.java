/*
 * Horizontal scroll view that paints the same fixed grid and bar layout as the day chart. The grid
 * has 25-pixel white cells, and the blue bars rest on the line y = 225. All positions are constant
 * pixels, unrelated to the view's width or to any values.
 */
package com.braberio.kdapp.test.custom.setting.personcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.braberio.kdapp.test.R;

public class distance_myHorizatal_month extends HorizontalScrollView {

    public distance_myHorizatal_month(Context context) {
        super(context);
    }

    public distance_myHorizatal_month(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public distance_myHorizatal_month(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint pt = new Paint();
        pt.setStrokeWidth(1);
        pt.setColor(Color.WHITE);
        int i = 0;
        for (i = 0; i < 8; i++) {
            // Lines at y = 25 through 200; the loop index i maps to i × 25 + 25.
            canvas.drawLine(0, i * 25 + 25, 960, i * 25 + 25, pt);
        }
        int k = 0;
        for (k = 0; k < 38; k++) {
            // Columns start at x = 25 and end at 950 for k = 37, spanning 240 pixels down.
            canvas.drawLine(k * 25 + 25, 0, k * 25 + 25, 240, pt);
        }
        Paint pt1 = new Paint();
        pt1.setStyle(Style.FILL);
        pt1.setColor(getResources().getColor(R.color.heightblue));
        // Bar tops vary while all bottoms stay at y = 225; for example the bar at x = 150 to 175
        // starts at y = 90, making it 135 pixels tall.
        canvas.drawRect(0, 100, 25, 225, pt1);
        canvas.drawRect(25, 120, 50, 225, pt1);
        canvas.drawRect(50, 140, 75, 225, pt1);
        canvas.drawRect(75, 160, 100, 225, pt1);
        canvas.drawRect(100, 180, 125, 225, pt1);
        canvas.drawRect(125, 130, 150, 225, pt1);
        canvas.drawRect(150, 90, 175, 225, pt1);
        canvas.drawRect(175, 110, 200, 225, pt1);
        canvas.drawRect(200, 150, 225, 225, pt1);
        canvas.drawRect(225, 180, 250, 225, pt1);
        Paint pt2 = new Paint();
        pt2.setStyle(Style.FILL);
        pt2.setColor(getResources().getColor(R.color.heightblue));
        // Drawn with pt1 over x = 225 to 250, this rectangle ends where the tenth bar begins, so
        // together they fill that column from the top down to y = 225.
        canvas.drawRect(225, 0, 250, 180, pt1);
    }
}
