/*
 * Downloads a URL into a file in a KDrun folder on external storage, copying the response body in
 * 1 KB chunks.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;

public class DownLoadUtils {

	/** 把 httpUrl 下载到 SD 卡的 KDrun 目录，fileName 以 "/" 开头 */
	public static File downLoadFile(String httpUrl, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/KDrun");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The path is built by joining strings, so fileName must start with "/" to land inside the
		// folder.
		File file = new File(dir + fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
}
