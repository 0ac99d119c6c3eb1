/*
 * Collects helpers for showing toasts and an exit-confirmation dialog, and for reading a stream
 * into a string.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class myutils {

	/** 弹出提示；工作线程里也可以调用，Toast 总是在主线程显示 */
	public void showTaost(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 退出确认的对话框 */
	public void showDialog(final Activity activity, Context context) {
		// Only the positive button finishes the activity; the negative button just closes the
		// dialog.
		new AlertDialog.Builder(context).setTitle("KD提示").setMessage("确定退出KD?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static String convertStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// Reads until the end of the stream, then closes it and decodes all the bytes as UTF-8 at
		// once, so multi-byte characters split across reads stay intact.
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		is.close();
		return baos.toString("UTF-8");
	}
}
