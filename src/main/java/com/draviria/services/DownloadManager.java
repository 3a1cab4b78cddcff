/*
 * Downloads a URL into a file with retries and unpacks a .zip in place. download retries fetch
 * only while it reports FAILED_NETWORK, sleeping between attempts. fetch streams the body into a
 * ".part" file beside the destination and renames it into place only after a complete copy. unzip
 * then extracts a .zip into its own folder and deletes the archive on success.
 */
package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches one file over HTTP into app storage, retrying as set by
 * Utilities.initDownloadManagerConfig; a .zip is unpacked into the folder it was saved in.
 */
public abstract class DownloadManager {
	private static final int TIMEOUT = 45 * 1000;

	public enum DownloadStatus {
		SUCCESSFUL,
		FAILED_NETWORK,
		FAILED_NOT_FOUND,
		FAILED_STORAGE,
		FAILED_UNZIP
	}

	public DownloadStatus download(String url, File destination) {
		DownloadStatus status = DownloadStatus.FAILED_NETWORK;
		// With a max retry count of 2 this makes up to 3 attempts, the first one without a sleep;
		// any other status ends the loop at once.
		for (int attempt = 0; attempt <= Utilities.getDownloadMaxRetries(); attempt++) {
			if (attempt > 0) {
				try {
					Thread.sleep(Utilities.getDownloadRetryInterval());
				} catch (InterruptedException e) {
					// An interrupt during the wait stops retrying and returns the last status,
					// FAILED_NETWORK.
					return status;
				}
			}
			status = fetch(url, destination);
			if (status != DownloadStatus.FAILED_NETWORK)
				break;
		}
		// An unpack failure replaces SUCCESSFUL with FAILED_UNZIP.
		if (status == DownloadStatus.SUCCESSFUL && destination.getName().endsWith(".zip"))
			status = unzip(destination);
		Log.d(Config.DOWNLOAD_TAG, "Download of " + url + ": " + status);
		return status;
	}

	private DownloadStatus fetch(String url, File destination) {
		File part = new File(destination.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND)
				return DownloadStatus.FAILED_NOT_FOUND;
			// Any non-2xx code except 404 counts as a network failure and is retried, e.g. 503
			// gives 503 / 100 = 5.
			if (code / 100 != 2)
				return DownloadStatus.FAILED_NETWORK;
			File folder = destination.getParentFile();
			if (folder != null && !folder.isDirectory() && !folder.mkdirs())
				return DownloadStatus.FAILED_STORAGE;
			try (InputStream in = new BufferedInputStream(conn.getInputStream()); OutputStream out = new FileOutputStream(part)) {
				copy(in, out);
			}
		} catch (IOException e) {
			Log.e(Config.DOWNLOAD_TAG, "Download failed: " + url, e);
			part.delete();
			return DownloadStatus.FAILED_NETWORK;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// Any earlier copy is deleted first; a failed rename gives FAILED_STORAGE and leaves the
		// .part file.
		destination.delete();
		return part.renameTo(destination) ? DownloadStatus.SUCCESSFUL : DownloadStatus.FAILED_STORAGE;
	}

	private DownloadStatus unzip(File zip) {
		File folder = zip.getParentFile();
		try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
			// base ends in a separator so a sibling folder such as "assets2" does not pass for
			// "assets"; an entry like "../x" resolves outside and aborts with FAILED_UNZIP.
			String base = new File(folder, ".").getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(folder, entry.getName());
				String path = file.getCanonicalPath();
				if (!path.startsWith(base) && !(path + File.separator).equals(base))
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates folders that the archive has no directory entries for.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					copy(in, out);
				}
			}
		} catch (IOException e) {
			Log.e(Config.DOWNLOAD_TAG, "Unzip failed: " + zip, e);
			return DownloadStatus.FAILED_UNZIP;
		}
		// The archive is deleted only after every entry is written; after a failure it stays,
		// along with any entries already extracted.
		zip.delete();
		return DownloadStatus.SUCCESSFUL;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}
}
