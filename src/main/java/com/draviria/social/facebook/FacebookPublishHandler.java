/*
 * Shares a link to Facebook through the platform's share dialog or Messenger dialog, using one
 * shared handler. getInstance fills the inherited requestParams with the message, title, link and
 * picture. startRequest(Activity) turns them into ShareLinkContent and shows a dialog, and
 * shareCallback forwards that dialog's result to the inherited resListener. Both dialogs register
 * on FacebookNetworkSocialHandler's callbackManager, so their results arrive only through its
 * onActivityResult.
 */
package com.draviria.social.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.draviria.Log.Log;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.PublishHandler;
import com.draviria.social.data.PublishData;

public class FacebookPublishHandler extends PublishHandler {
	private static FacebookPublishHandler instance;

	private ShareDialog shareDialog;
	private Activity shareDialogActivity;
	
	/**
	 * A success passes the share result to onSuccess, an error goes to onError and a cancel
	 * becomes onComplete.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        Activity activity;
        
		public void setActivity(Activity activity){
			this.activity = activity;
		}
		
		@Override
		public void onError(FacebookException error) {
			Log.d("FacebookPublishHandler", "error");
			if (instance.resListener != null)
				instance.resListener.onError(error);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d("FacebookPublishHandler", "success");
			if (instance.resListener != null)
				instance.resListener.onSuccess(result);
		}

		@Override
		public void onCancel() {
			Log.d("FacebookPublishHandler", "Canceled");
			if (instance.resListener != null)
				instance.resListener.onComplete();
		}
	};
	
	
	public static FacebookPublishHandler getInstance(
			ISocialNetwork socialNetwork, PublishData pData) {
		if (instance == null)
			instance = new FacebookPublishHandler(socialNetwork);
		// Each field is written only when it is non-null. If the new data leaves a field null, the
		// value from an earlier getInstance call stays in requestParams.
		instance.requestPath = "/me/feed";
		if (pData.messsage != null)
			instance.requestParams.put("message", pData.messsage);
		if (pData.linkTitle != null)		
			instance.requestParams.put("name", pData.linkTitle);
		if (pData.linkURL != null)
			instance.requestParams.put("link", pData.linkURL);
		if (pData.iconURL != null)
			instance.requestParams.put("picture", pData.iconURL);
		return instance;
	}

	private FacebookPublishHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	public static void disposeOnFinish(Boolean restart) {
		if (!restart) {
			if (FacebookPublishHandler.instance != null) {
				synchronized (FacebookPublishHandler.instance) {
					// The cached share dialog and its activity are dropped along with the
					// instance.
					FacebookPublishHandler.instance = null;
				}
			}
		}
	}

	@Override
	public void startRequest() {
	}
	
	@Override
	public void startRequest(Activity activity) {		
		// A message equal to "messenger" selects the Messenger dialog and is blanked from the
		// description; any other message, including null, becomes the description.
		String message = requestParams.get("message");
		
		// The message "messenger" routes the share to the Messenger dialog
		ShareLinkContent shareContent = new ShareLinkContent.Builder()
			.setContentUrl(requestParams.get("link") != null ? Uri.parse(requestParams.get("link")) : null)
			.setImageUrl(requestParams.get("picture") != null ? Uri.parse(requestParams.get("picture")) : null)
			.setContentTitle(requestParams.get("name"))
			.setContentDescription(("messenger".equals(message)) ? "" : message)				
			.build();
		
		if ("messenger".equals(message)){
			// If Messenger cannot show link content, nothing is shown and the listener is not
			// called.
			if (MessageDialog.canShow(ShareLinkContent.class)){
				MessageDialog messageDialog = new MessageDialog(activity);
				messageDialog.registerCallback(FacebookNetworkSocialHandler.callbackManager, shareCallback);
				messageDialog.show(shareContent);
			}
		}else{
			
			// The dialog is built and registered again whenever the activity changes. Later shares
			// from the same activity reuse it.
			if(shareDialog == null || shareDialogActivity != activity){
				shareDialog = new ShareDialog(activity);
				shareDialogActivity = activity;
				shareDialog.registerCallback(FacebookNetworkSocialHandler.callbackManager, shareCallback);
			}
			
			shareDialog.show(shareContent);
		}
		
	}
}
