// Stand-in for the ShareSDK library's ShareSDK entry class (not served by any registry); a plain local share service without platform accounts.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** 初始化分享服务；系统分享面板不需要初始化。 */
	public static void initSDK(Context context) {
	}

	/** 结束分享服务。 */
	public static void stopSDK(Context context) {
	}
}
