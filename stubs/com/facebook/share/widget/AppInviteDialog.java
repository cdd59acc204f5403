// Stand-in for the Facebook SDK's app invite dialog (see FacebookDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialog<AppInviteDialog.Result> {
	public static class Result {}

	public AppInviteDialog(Activity activity) {
		super(activity, 1002);
	}

	/**
	 * Fixed true here; the SDK checks dialog availability.
	 */
	public static boolean canShow() {
		return true;
	}

	@Override
	Result newResult() {
		return new Result();
	}

	public void show(AppInviteContent content) {
		show(content.getApplinkUrl());
	}
}
