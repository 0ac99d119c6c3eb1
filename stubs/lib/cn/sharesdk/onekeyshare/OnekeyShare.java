// Stand-in for the ShareSDK library's OnekeyShare (not served by any registry); show() keeps a
// screenshot of the view to share as share.png in the cache folder and hands title and text to
// Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnekeyShare {
	private String title;
	private String text;
	private View view;

	/** 关闭sso授权；系统分享面板没有授权这一步。 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 要分享的界面：show()时截图存为缓存目录下的share.png；系统分享面板只传标题和文字。 */
	public void setViewToShare(View view) {
		this.view = view;
	}

	public void show(Context context) {
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "share.png"))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
