// Stand-in for the StartApp ad SDK, which is not rebuilt here.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	static String appId;

	public static void init(Context context, String appId, boolean returnAds) {
		StartAppSDK.appId = appId;
	}
}
