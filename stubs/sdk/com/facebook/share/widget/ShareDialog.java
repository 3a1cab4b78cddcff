// Stand-in for the Facebook SDK ShareDialog: sharing is not available, a share ends in onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareContent content) {
		final FacebookCallback<Sharer.Result> cb = callback;
		if (cb == null)
			return;
		// nothing is posted; the error comes later on the main thread, as from a dialog
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onError(new FacebookException("Facebook sharing is not available"));
			}
		});
	}
}
