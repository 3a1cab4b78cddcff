package com.draviria.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download service: each start intent is one asset download (extras below), run one at a
 * time. A game's service removes its pending-download entries through the hooks.
 */
public abstract class StorageManager extends Service {
	public static final String EXTRA_ID = "download_id";
	public static final String EXTRA_SUB_FOLDER = "sub_folder";
	public static final String EXTRA_FILE_NAME = "file_name";
	public static final String EXTRA_URL_TAIL = "url_tail";
	public static final String EXTRA_NOTIFY = "notify";

	private ExecutorService worker;
	private final AtomicInteger queued = new AtomicInteger();
	private int downloadCount = 0;

	/**
	 * Starts the given service on one download.
	 */
	public static void startDownload(Context context, Class<? extends StorageManager> service, int id, String subFolder, String fileName, String urlTail, boolean notify) {
		Intent intent = new Intent(context, service);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_SUB_FOLDER, subFolder);
		intent.putExtra(EXTRA_FILE_NAME, fileName);
		intent.putExtra(EXTRA_URL_TAIL, urlTail);
		intent.putExtra(EXTRA_NOTIFY, notify);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		worker = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onDestroy() {
		worker.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null)
			return START_NOT_STICKY;
		final int id = intent.getIntExtra(EXTRA_ID, -1);
		final String subFolder = intent.getStringExtra(EXTRA_SUB_FOLDER);
		final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
		final String urlTail = intent.getStringExtra(EXTRA_URL_TAIL);
		final boolean notify = intent.getBooleanExtra(EXTRA_NOTIFY, false);
		queued.incrementAndGet();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				download(id, subFolder, fileName, urlTail, notify);
				if (queued.decrementAndGet() == 0) {
					flushAndRemoveDownloadedEntries();
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	private void download(int id, String subFolder, String fileName, String urlTail, boolean notify) {
		try {
			DownloadManager.DownloadStatus status = CommonDownloadManager.getDownloadManager(false).downloadAsset(subFolder, fileName, urlTail, notify);
			if (status == DownloadManager.DownloadStatus.SUCCESSFUL && id >= 0)
				removePendingDownloadEntry(id);
		} catch (Exception e) {
			Log.e(Config.DOWNLOAD_TAG, "Download of " + urlTail + " failed", e);
		}
		checkAndInitiateNextDownloadBatch(++downloadCount);
	}

	/**
	 * The download with this id is done: its pending entry goes.
	 */
	protected abstract void removePendingDownloadEntry(int id);

	/**
	 * No download left running: entries whose removal failed may be retried.
	 */
	protected abstract void flushAndRemoveDownloadedEntries();

	/**
	 * Called after each download with the number this service has run.
	 */
	protected abstract void checkAndInitiateNextDownloadBatch(int downloadCount);
}
