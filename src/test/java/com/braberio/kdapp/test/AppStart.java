package com.braberio.kdapp.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.braberio.kdapp.test.Activity.splashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kdstub.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): the stub servers, then the launcher under Robolectric. Each activity
 * that the app opens by itself is followed until none comes for 10 s (at most 90 s in all); each
 * screen is written to target/screens/ and its class and visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		StubServers.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Host host = new Host();
		host.launch(splashActivity.class);
		long last = System.currentTimeMillis() + 90000;
		long end = System.currentTimeMillis() + 10000;
		int shown = 0;
		while (System.currentTimeMillis() < Math.min(end, last)) {
			host.run(1500);
			while (shown < host.started().size()) {
				Activity a = host.started().get(shown++);
				View root = a.getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File(dir, shown + "-" + a.getClass().getSimpleName() + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screen " + shown + ": " + a.getClass().getName() + " -> " + png);
				System.out.println("  texts: " + Host.texts(root));
				end = System.currentTimeMillis() + 10000;
			}
			if (host.top() == null) {
				break;
			}
		}
	}
}
