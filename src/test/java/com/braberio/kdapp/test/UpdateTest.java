/*
 * Checks the update prompt the app shows after login. offer() writes a version file and a seeded
 * random apk into a temporary folder and hands that folder to UpdateFiles. The first test expects
 * a dialog naming the newer version; after its positive button is pressed, it waits for a popup to
 * appear and then close, and checks the saved apk and the ACTION_VIEW intent that opens it. The
 * second test offers the installed version and expects the version file to be fetched with no
 * dialog shown.
 */
package com.braberio.kdapp.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import kdstub.StubServers;
import kdstub.UpdateFiles;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update check that the main screen starts, against the update files that the stub is given. */
public class UpdateTest extends AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Runs after every test, even a failing one, so the folder from offer() is not left with
		// UpdateFiles.
		UpdateFiles.serve(null);
	}

	/** Gives the stub a version file naming version, and that version's apk; returns the apk's bytes. */
	private byte[] offer(String version) throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "kdappinfo.json").toPath(),
				("{\"versionName\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
		// The fixed seed 11 gives the same 40000 bytes on every run, and the caller compares the
		// downloaded file against them.
		byte[] apk = new byte[40000];
		new Random(11).nextBytes(apk);
		// For offer("2.0.1") the file is kdappv_2.0.1.apk, the same name the first test looks for
		// under KDrun.
		Files.write(new File(dir, "kdappv_" + version + ".apk").toPath(), apk);
		UpdateFiles.serve(dir);
		return apk;
	}

	/** The shown dialog whose text names version, or null. */
	private static AlertDialog asking(String version) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null message into "null", so a dialog without text is skipped
			// and does not throw.
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(version)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private PopupWindow popup() {
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void newVersionIsDownloadedAndHandedToInstaller() throws Exception {
		byte[] apk = offer("2.0.1");
		host.logIn("up_a", "pw1");
		assertTrue(host.until(() -> asking("2.0.1") != null, 10000));
		asking("2.0.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This wait must pass first, because the next condition calls isShowing() on popup(),
		// which fails while no popup exists.
		assertTrue(host.until(() -> popup() != null, 5000));
		assertTrue(host.until(() -> !host.outside.isEmpty() && !popup().isShowing(), 10000));
		File f = new File(Environment.getExternalStorageDirectory(), "KDrun/kdappv_2.0.1.apk");
		assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
		Intent install = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(f), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		offer(own);
		// The fetches made before this login are counted, so the wait below ends only on a new
		// request for kdappinfo.json.
		long asked = StubServers.http().log().stream().filter(s -> s.endsWith("/kdappinfo.json")).count();
		host.logIn("up_b", "pw1");
		assertTrue(host.until(() -> StubServers.http().log().stream().filter(s -> s.endsWith("/kdappinfo.json"))
				.count() > asked, 10000));
		// This gives a dialog time to appear after the fetch, so the assertNull below is not
		// passed too early.
		host.run(1000);
		assertNull(asking(own));
	}
}
