// Stand-in for the com.feelingk.iap library: only its client listener type is used.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {

	public interface OnClientListener {

		void onPurchaseDismiss();

		void onJuminNumberDlgCancel();

		void onError(int errCode, int errSubCode);

		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onWholeQuery(ItemAuth[] itemAuths);

		void onItemUseQuery(ItemUse itemUse);

		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);

		void onDlgError();

		void onDlgAutoPurchaseInfoCancel();

		void onDlgPurchaseCancel();

		void onJoinDialogCancel();
	}
}
