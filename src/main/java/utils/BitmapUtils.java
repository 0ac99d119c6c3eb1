/*
 * Produces a new ARGB_8888 bitmap from a source without changing it, either as a circular crop or
 * as a grayscale copy. Both methods return null for a null source.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils {

	/** 裁成圆形（取中间的正方形） */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int size = Math.min(w, h);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The oval is drawn first so that SRC_IN keeps the bitmap's pixels only where the oval is
		// opaque.
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centers the square crop; for example, a 400x300 source takes columns 50 to 350.
		int left = (w - size) / 2, top = (h - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 变成灰度图（不在线的好友） */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// A saturation of 0 maps each color to its luminance and leaves alpha as it was.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
