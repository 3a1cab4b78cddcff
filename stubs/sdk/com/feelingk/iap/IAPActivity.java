// Stand-in for the com.feelingk.iap store activity: no store here, the purchase dialog ends in onDlgError.
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IAPActivity extends Activity {
	protected IAPLibSetting iapLibSetting;

	public IAPActivity() {
	}

	protected void IAPLibInit(IAPLibSetting setting) {
		iapLibSetting = setting;
	}

	public void popPurchaseDlg(String productId, String tid, String requestId, String bpInfo) {
		final IAPLibSetting setting = iapLibSetting;
		if (setting == null || setting.ClientListener == null)
			return;
		// the dialog cannot open; the error comes later on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setting.ClientListener.onDlgError();
			}
		});
	}
}
