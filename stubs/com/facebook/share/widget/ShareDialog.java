// Stand-in for the Facebook SDK's share dialog (see FacebookDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialog<Sharer.Result> {
	public enum Mode { AUTOMATIC }

	public ShareDialog(Activity activity) {
		super(activity, 1001);
	}

	@Override
	Sharer.Result newResult() {
		return new Sharer.Result();
	}

	/**
	 * Ignores mode, unlike the SDK, which honours it.
	 */
	public void show(ShareLinkContent content, Mode mode) {
		show(content.getContentUrl().toString());
	}
}
