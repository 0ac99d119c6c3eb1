/*
 * Counts a TextView up to a target. Each tick shows the target times the elapsed share of the
 * total time, rounded half-up to a scale fixed in the constructor, and onFinish writes the exact
 * target.
 */
package com.braberio.kdapp.test.custom.firstpager;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 跳动的数字：在millisInFuture毫秒内，每countDownInterval毫秒把TextView里的数字从0向目标值增加，
 * 结束时显示目标值。整数目标显示整数（如"345"），带小数的目标按它自己的小数位显示，最多两位（如"5.23"）。
 */
public class DanceWageTimer extends CountDownTimer {
	private long mTotal;
	private TextView mTextView;
	private float mTarget;
	private int mScale;// 显示的小数位数

	public DanceWageTimer(long millisInFuture, long countDownInterval,
			TextView textView, float target) {
		super(millisInFuture, countDownInterval);
		mTotal = millisInFuture;
		mTextView = textView;
		mTarget = target;
		// 小数位数取自目标值本身，例如5.23f为2位，2.5f为1位，12.0f为0位
		if (target == (long) target) {
			mScale = 0;
		} else {
			mScale = Math.min(2, new BigDecimal(Float.toString(target))
					.stripTrailingZeros().scale());
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Example: a total of 2000 ms with 1500 left gives 0.25, so a target of 345 shows 86.25
		// rounded to 86. A zero or negative total counts as done, and a negative share is clamped
		// to 0.
		float done = mTotal <= 0 ? 1f : (float) (mTotal - millisUntilFinished) / mTotal;
		if (done < 0) {
			done = 0;
		}
		mTextView.setText(format(mTarget * done));
	}

	@Override
	public void onFinish() {
		mTextView.setText(format(mTarget));
	}

	private String format(float value) {
		// Going through Float.toString uses the float's short decimal form, so 5.23f formats as
		// 5.23 rather than its long binary expansion.
		return new BigDecimal(Float.toString(value))
				.setScale(mScale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
