/*
 * Horizontal scroll view that paints a fixed chart: a white grid of 25-pixel cells, then blue
 * filled bars standing on a common baseline. Every coordinate is a hard-coded pixel value, so the
 * drawing ignores the view's size and any data.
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

public class distance_myHorizatal_day extends HorizontalScrollView {

    public distance_myHorizatal_day(Context context) {
        super(context);
    }

    public distance_myHorizatal_day(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public distance_myHorizatal_day(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // Eight horizontal lines at y = 25, 50, up to 7 × 25 + 25 = 200, each 960 pixels long.
            canvas.drawLine(0, i * 25 + 25, 960, i * 25 + 25, pt);
        }
        int k = 0;
        for (k = 0; k < 38; k++) {
            // Thirty-eight vertical lines at x = 25 up to 37 × 25 + 25 = 950, each 240 pixels
            // tall.
            canvas.drawLine(k * 25 + 25, 0, k * 25 + 25, 240, pt);
        }
        Paint pt1 = new Paint();
        pt1.setStyle(Style.FILL);
        pt1.setColor(getResources().getColor(R.color.heightblue));
        // Each bar is one 25-pixel column wide with its bottom at y = 225; this first bar has its
        // top at y = 100, so it is 125 pixels tall.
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
        // Painted with pt1 in the tenth column, it meets that column's bar at y = 180, so the
        // column is filled from 0 to 225.
        canvas.drawRect(225, 0, 250, 180, pt1);
    }

}
