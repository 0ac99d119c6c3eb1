package com.braberio.kdapp.test.custom.setting.personcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.braberio.kdapp.test.R;

/**
 * 热量消耗（月）的横向滚动图：和distance_myHorizatal_month一样的固定网格和柱子，柱子为橙色。
 */
public class heatcon_myHorizontal_month extends HorizontalScrollView {

    public heatcon_myHorizontal_month(Context context) {
        super(context);
    }

    public heatcon_myHorizontal_month(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public heatcon_myHorizontal_month(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint pt = new Paint();
        pt.setStrokeWidth(1);
        pt.setColor(Color.WHITE);
        // 横线：y=25..200，每25像素一条
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(0, i * 25 + 25, 960, i * 25 + 25, pt);
        }
        // 竖线：x=25..950，每25像素一条
        for (int k = 0; k < 38; k++) {
            canvas.drawLine(k * 25 + 25, 0, k * 25 + 25, 240, pt);
        }
        Paint pt1 = new Paint();
        pt1.setStyle(Style.FILL);
        pt1.setColor(getResources().getColor(R.color.xianorange));
        // 每根柱子宽25像素，底边在y=225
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
    }
}
