/*
 * Reports connection failures through shared static state in KiwiGame. blockOnConnectionError
 * stores the error type, clears the popup's retrying flag, asks deviceApp to retry and pauses
 * server sync. hideConnectionErrorPopup resets the type to NO_ERROR, and isConnectionError reads
 * that value back.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;

public class NetworkMonitorImpl implements NetworkMonitor {

	@Override
	public void blockOnConnectionError(ConnectionErrorType connectionErrorType){
		// The type is stored before anything else, so isConnectionError reports the error even if
		// the calls that follow throw.
		KiwiGame.connectionErrorType = connectionErrorType;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup !=null){
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
		if(connectionErrorType ==  ConnectionErrorType.SERVER_NO_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ","Server not connected");
		}else if(connectionErrorType ==  ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ","Server improper response");
		}else if(connectionErrorType ==  ConnectionErrorType.MULTI_DEVICE_CONNECTION){
			Gdx.app.debug("NO SERVER CONNECTION ","Multi device connection to same Current User");
		}else{
			Gdx.app.debug("NO NETWORK","Network not connected");
		}
		// An improper server response is the only type that skips the network retry; every other
		// type, including the final else branch, triggers it.
		if (connectionErrorType != ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
			KiwiGame.deviceApp.retryNetworkConnection();
		}
		// Sync is paused here, but nothing in this class resumes it; hideConnectionErrorPopup only
		// clears the error type.
		if(KiwiGame.serverSyncManager!=null){
			KiwiGame.serverSyncManager.pause();
		}
	}

	@Override
	public void hideConnectionErrorPopup() {
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup !=null){
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
	}

	@Override
	public boolean isConnectionError() {
		// NO_ERROR is the receiver of equals, so a null connectionErrorType counts as an error
		// instead of throwing.
		return !ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType);
	}

	@Override
	public boolean isNetworkConnected()
	{
		return KiwiGame.deviceApp.isNetworkConnected();
	}

}
