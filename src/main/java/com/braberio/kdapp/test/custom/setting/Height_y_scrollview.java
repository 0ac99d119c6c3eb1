/*
 * Custom view that draws a fixed vertical axis line with short slanted strokes at its top end,
 * using hard-coded pixel coordinates. Nothing it draws depends on the view's size or on any data.
 */
package com.braberio.kdapp.test.custom.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braberio.kdapp.test.R;

public class Height_y_scrollview extends View {
    public Height_y_scrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Height_y_scrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Height_y_scrollview(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint celltextpaint = new Paint();
        celltextpaint.setStyle(Paint.Style.STROKE);
        celltextpaint.setAntiAlias(true);
        celltextpaint.setColor(getResources().getColor(R.color.xianorange));
        celltextpaint.setStrokeWidth(2);
        celltextpaint.setTextSize(25);
        Paint solidlinepaint = new Paint();
        solidlinepaint.setStyle(Paint.Style.STROKE);
        solidlinepaint.setAntiAlias(true);
        solidlinepaint.setColor(getResources().getColor(R.color.tianlan));
        solidlinepaint.setStrokeWidth(3);
        solidlinepaint.setTextSize(25);
        // The axis runs at x = 60 from y = -80 to y = 420, so its upper end lies above the view's
        // top edge unless the canvas is offset.
        canvas.drawLine(60, -80, 60, 420, solidlinepaint);
        // The two short strokes sit around (60, -90) at the axis top, forming the arrowhead.
        canvas.drawLine(50, -80, 60, -90, solidlinepaint);
        canvas.drawLine(60, -100, 70, -90, solidlinepaint);
        int i = 0 ;
        for(i=0;i<5;i++) {
        }

    }

}
