package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.File;

/**
 * The game's asset downloads: url tail from the listener's server prefix, file below its assets
 * root, outcome told to the listener set by Utilities.initDownloadManagerConfig.
 */
public class CommonDownloadManager extends DownloadManager {

	private static CommonDownloadManager downloadManager;
	private final boolean verbose;

	private CommonDownloadManager(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * The one manager; verbose logs every download started (only the first call's flag counts).
	 */
	public static synchronized CommonDownloadManager getDownloadManager(boolean verbose) {
		if (downloadManager == null)
			downloadManager = new CommonDownloadManager(verbose);
		return downloadManager;
	}

	/**
	 * Downloads prefix + urlTail to root/subFolder/fileName. The listener hears of it by url tail
	 * (the key the game keeps pending downloads under); of success only with notify.
	 */
	public DownloadStatus downloadAsset(String subFolder, String fileName, String urlTail, boolean notify) {
		IDownloadListener listener = Utilities.getDownloadListener();
		if (listener == null) {
			Log.e(Config.DOWNLOAD_TAG, "No download listener, can't download " + urlTail);
			return DownloadStatus.FAILED_STORAGE;
		}
		String path = (subFolder == null || subFolder.isEmpty()) ? fileName : subFolder + "/" + fileName;
		String url = listener.getDownloadServerUrlPrefix() + urlTail;
		if (verbose)
			Log.d(Config.DOWNLOAD_TAG, "Downloading " + url + " to " + path);
		DownloadStatus status = download(url, new File(listener.getAssetsRootPath(), path));
		if (status != DownloadStatus.SUCCESSFUL) {
			listener.onDownloadFailed(urlTail, status);
			return status;
		}
		if (fileName.endsWith(".zip"))
			listener.onUnzip(path);
		if (notify)
			listener.onDownloadComplete(urlTail);
		return status;
	}
}
