package com.draviria.services;

/**
 * Told where downloads go and how they end. A download is named by its url tail, the key the
 * game keeps pending downloads under; onUnzip gets the zip's path below the assets root.
 */
public interface IDownloadListener {

	public String getAssetsRootPath();

	/**
	 * The url a download's url tail is appended to.
	 */
	public String getDownloadServerUrlPrefix();

	public void onDownloadComplete(String fileName);

	public void onDownloadFailed(String fileName);

	public void onDownloadFailed(String fileName, DownloadManager.DownloadStatus failStatus);

	/**
	 * A zip download has been unpacked into its folder.
	 */
	public void onUnzip(String fileName);
}
