/*
 * Adds nothing to the base ruler; its units and tick mode are set entirely by the initViewParam
 * call.
 */
package keduView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 体重刻度尺（kg），用半格模式：getValue()/2为体重。
 */
public class revise_height_keduview extends revise_keduview {

	public revise_height_keduview(Context context) {
		super(context);
	}

	public revise_height_keduview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public revise_height_keduview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
