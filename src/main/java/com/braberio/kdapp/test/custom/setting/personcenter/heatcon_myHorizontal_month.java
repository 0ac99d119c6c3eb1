/*
 * A horizontal scroll container with no behaviour of its own; it has only the constructor used
 * when inflating from layouts.
 */
package com.braberio.kdapp.test.custom.setting.personcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 热量消耗（月）的横向滚动图：heatcom_month只把它用作字段类型。
 */
public class heatcon_myHorizontal_month extends HorizontalScrollView {

    public heatcon_myHorizontal_month(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
