// Stand-in for the Facebook SDK's dialogs: show starts a send intent for the link, standing for
// Facebook's own screen, and its result reaches the callback through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class FacebookDialog<RESULT> {
	private final Activity activity;
	private final int requestCode;

	FacebookDialog(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	abstract RESULT newResult();

	public void registerCallback(CallbackManager manager, final FacebookCallback<RESULT> callback) {
		manager.registerCallback(requestCode, (resultCode, data) -> {
			String error = data == null ? null : data.getStringExtra("error");
			if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(newResult());
			} else if (resultCode == Activity.RESULT_CANCELED && error != null) {
				callback.onError(new FacebookException(error));
			} else {
				callback.onCancel();
			}
		});
	}

	void show(String link) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
		activity.startActivityForResult(intent, requestCode);
	}
}
