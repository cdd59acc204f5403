// Stand-in for the StartApp ad SDK: showing an ad writes to the log.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
	public static void showAd(Context context) {
		Log.i("StartAppAd", "show " + StartAppSDK.appId);
	}
}
