package com.draviria.db;

import java.util.List;

/**
 * Content that may need files downloaded before it can be shown.
 */
public interface IDownloadable {
	public List<String> requiredAssetPaths();

	public List<PendingDownload> requiredDownloads();
}
