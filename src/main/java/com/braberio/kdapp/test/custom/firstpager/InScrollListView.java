/*
 * A ListView that replaces the height measure spec so it reports the full height of all rows,
 * leaving the scrolling to an enclosing scroll view.
 */
package com.braberio.kdapp.test.custom.firstpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部行的高度测量，所以所有记录都显示出来，由外层ScrollView滚动。
 */
public class InScrollListView extends ListView {

	public InScrollListView(Context context) {
		super(context);
	}

	public InScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制（AT_MOST 最大值），ListView就会量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits,
		// so the size has to fit in the remaining 30.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
