/*
 * Checks a remote JSON file when the service is created and, if its versionName differs from the
 * installed one, offers to download and install the new build. The check runs on a background
 * thread and posts to mHandler, which shows a system dialog through update(). Confirming
 * broadcasts an update intent, downloads the APK on another thread, then posts to mmHandler, which
 * broadcasts finish and opens the package installer on the downloaded file. The version field
 * carries the server version across these steps.
 */
package com.braberio.kdapp.test.KdService;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import utils.DownLoadUtils;
import utils.myutils;

/**
 * 版本更新服务
 * 
 * 
 */
public class UpdateService extends Service {
	/**
	 * Set by the check thread before mHandler is posted, then read by the dialog text, the
	 * download URL and the install path; stays null if the check fails.
	 */
	private String version;
	private PackageManager pm;
	private ProgressDialog pbar;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("更新服务开启");
		new Thread() {
			public void run() {
				try {
					URL url = new URL(
							"http://updates.example:8099/AndroidUpdate/kdappinfo.json");// 网络途径
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					int responseCode = conn.getResponseCode();
					System.out.println("响应码" + responseCode);
					// Only an HTTP 200 response is parsed; any other code ends the thread without
					// a dialog.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputstream = conn.getInputStream();
						String result = myutils.convertStream2String(inputstream);
						JSONObject jsonObj = new JSONObject(result);
						 // getString throws JSONException if versionName is missing, and the catch
						 // below then ends the check silently.
						 version = jsonObj.getString("versionName");// JSON解析出来的新的版本号
						System.out.println("新的版本名称为" + version);
						pm = getPackageManager();// 包管理器
						PackageInfo packInfo = pm.getPackageInfo(
								getApplicationContext().getPackageName(), 0);
						String versionName = packInfo.versionName;
						 // Only string equality is tested, so any difference from the installed
						 // versionName, not just a higher one, leads to the update dialog.
						 if (version.equals(versionName)) {
								System.out.println(versionName
										+ "---------------------------------------------------------------------------------------");
							} else {
								System.out.println("版本名称不一样,准备更新");
								Message msg = Message.obtain();
								mHandler.sendMessage(msg);
							}
						}
				} catch (Exception e) {
					e.printStackTrace();

				}
			};
		}.start();
	}
	/**
	 * Created when the service object is constructed, so update() runs on that thread's Looper
	 * rather than on the check thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			update();

		}

	};

	public void update() {
		// Built with the application context rather than an activity, which is why the window type
		// is set to system alert before show.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				getApplicationContext());// 获得对话框
		dialog.setTitle("KD提示");// 设置标题
		dialog.setMessage("KD社交智跑新版本" + version + ",修复了部分bug以及功能上改进，建议在wifi环境下下载并更新");// 设置内容
		// 确认按钮点击事件
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent("update");
				Bundle bun = new Bundle();
				bun.putString("version", version);
				intent.putExtras(bun);
				// Broadcast before the download starts, carrying the new version under the key
				// version.
				sendBroadcast(intent);

				new Thread() {
					@Override
					public void run() {
						// The download blocks this thread; nothing it returns is checked before
						// mmHandler is posted.
						DownLoadUtils.downLoadFile(
								"http://updates.example:8099/AndroidUpdate/kdappv_"
										+ version + ".apk",
								"/kdappv_" + version + ".apk");
						Message msg = Message.obtain();
						mmHandler.sendMessage(msg);
					}

				}.start();
				
			}
		});
		// 取消按钮点击事件
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();// 关闭对话框
				// Cancelling ends the service, so no download or install follows.
				stopSelf();// 停止服务

			}
		});

		AlertDialog ad = dialog.create();
		ad.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设置对话框使用系统级的权限
		ad.setCanceledOnTouchOutside(false);// 点击对话框灰色边缘不会消失
		// With cancelling turned off, only the two buttons close the dialog.
		ad.setCancelable(false);
		ad.show();

	}
	Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tells listeners the download step is over before the installer opens.
			Intent intent = new Intent("finish");
			sendBroadcast(intent);
			Intent intentpack = new Intent(Intent.ACTION_VIEW);
			intentpack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Points the installer at KDrun/kdappv_<version>.apk under external storage;
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
			intentpack.setDataAndType(Uri.fromFile(new File(Environment
					.getExternalStorageDirectory()
					+ "/KDrun/kdappv_"
					+ version + ".apk")),
					"application/vnd.android.package-archive");
			startActivity(intentpack);
		}
	};
}
