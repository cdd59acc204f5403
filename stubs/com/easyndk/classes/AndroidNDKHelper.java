// Stand-in for the EasyNDK bridge: the native game is not here, so its messages go to the log.
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class AndroidNDKHelper {
	private static Object receiver;

	public static void SetNDKReciever(Object object) {
		receiver = object;
	}

	/** Hands a message to the native game. */
	public static void SendMessageWithParameters(String name, JSONObject params) {
		Log.i("AndroidNDKHelper", name + " " + params);
	}

	/** What the native game calls: runs the receiver's public method of that name on the main thread. */
	public static void ReceiveMessage(final String name, final JSONObject params) {
		final Object target = receiver;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name)) {
					try {
						if (method.getParameterCount() == 1) {
							method.invoke(target, params);
						} else {
							method.invoke(target);
						}
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		});
	}
}
