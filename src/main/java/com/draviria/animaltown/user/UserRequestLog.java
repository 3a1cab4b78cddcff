/*
 * Holds server-sent flags, loaded with the user data, that ask the client for diagnostics.
 * afterDiffRequest reads them from User.userDataWrapper: it sends diff data to the diff logger
 * URL, copies the database to the SD card, and reports a positive duration to the custom logger
 * and as a handled exception. Every call that finds user data also copies useUserExpansion into
 * Config. Nothing happens when no user data is loaded.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.DiffDataSender;

public class UserRequestLog {
	private int		duration;
	private boolean	sendDiffDataToServer;
	private boolean	copyDatabaseToSdcard;
	private boolean useUserExpansion;
	
	public UserRequestLog() {
		this.duration	= 0;	
		this.sendDiffDataToServer = false;
		this.copyDatabaseToSdcard = false;
		// Unlike the other flags, this one starts on, so user expansion stays enabled unless a
		// loaded value turns it off.
		useUserExpansion = true; //load default value
	}
	
	public static void afterDiffRequest() {
		if(User.userDataWrapper == null) {
			return;	
		}
		if (User.userDataWrapper.userRequestLog.sendDiffDataToServer()) {
      		DiffDataSender.sendDiffDataToServer(ServerConfig.DIFF_LOGGER_URL);
		}
		if (User.userDataWrapper.userRequestLog.copyDatabaseToSdcard()) {
			Utility.copyDataBaseDBToSDCard(true);
		}
		if (User.userDataWrapper.userRequestLog.getDuration() > 0) {
			KiwiGame.deviceApp.getCustomLogger().handleException(null, User.userDataWrapper.userRequestLog.getDuration());
			KiwiGame.deviceApp.logHandledExceptions(new Exception("userDataWrapper userRequestLog duration is " + User.userDataWrapper.userRequestLog.getDuration()));
		}
		// Applied on every call that gets past the null check, whatever the other flags are.
		Config.USE_USER_EXPANSION = User.userDataWrapper.userRequestLog.useUserExpansion();
	}

	public int getDuration() {
		return duration;
	}
	
	public boolean sendDiffDataToServer() {
		return sendDiffDataToServer;
	}
	
	public boolean copyDatabaseToSdcard() {
		return copyDatabaseToSdcard;
	}
	
	public boolean useUserExpansion(){
		return useUserExpansion;
	}
}
