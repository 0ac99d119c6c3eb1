/*
 * A ruler whose tick labels show whole units of a value that is counted in tenths.
 */
package keduView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 遥控的速度/坡度刻度尺：数值以0.1为一格（getValue()/10为速度或坡度），每10格标一个整数。
 */
public class KDyaokong_speed extends revise_keduview {

	public KDyaokong_speed(Context context) {
		super(context);
	}

	public KDyaokong_speed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KDyaokong_speed(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected String getLabel(int tick) {
		// Integer division by 10: for example, tick 30 is labelled 3 and tick 35 would also read
		// 3.
		return String.valueOf(tick / 10);
	}
}
