// Stand-in for the recording SDK's listener interface.
package com.norratia.android;

public interface NorratiaListener {

	void NorratiaIsEnabledChanged(boolean enabled);

	void NorratiaVideoFinishedUploading(String videoId, boolean success);

	void NorratiaVideoSharedTo(String videoId, String platform, boolean success);

	void NorratiaVideoSharedToFacebook(String videoId, boolean success);

	void NorratiaVideoSharedToTwitter(String videoId, boolean success);

	void NorratiaVideoSharedToYoutube(String videoId, boolean success);

	void NorratiaVideoThumbnailReadyAtFilePath(String filePath);

	void NorratiaVideoUploadProgressed(String videoId, float progress);

	void NorratiaVideoWillBeginUploading(String videoId, String title);

	void NorratiaViewDidAppear();

	void NorratiaViewDidDisappear();

	void NorratiaViewDidNotAppear();
}
