/*
 * Adds nothing of its own: each of the three constructors, for code, XML inflation and a style
 * attribute, passes its arguments to revise_keduview.
 */
package keduView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 身高刻度尺（cm）：getValue()即身高。
 */
public class revise_tall extends revise_keduview {

	public revise_tall(Context context) {
		super(context);
	}

	public revise_tall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public revise_tall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
