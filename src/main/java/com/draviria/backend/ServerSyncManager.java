package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.json.JsonWrapper;
import com.draviria.util.ServerResponseData;
import com.draviria.util.Utilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The queue of server calls. Calls go out in the order they were made, one unit at a time on the
 * SerialExecutor: a call made in single url mode goes alone as a GET of its own url, the others
 * are sent together as one batch POST ({"batch": JSON array of the urls}; the reply holds one
 * GameResponse per url in "responses", in the same order). Forced batch mode holds the batchable
 * calls until it is turned off or forceSync is called.
 *
 * It starts paused. pause() on the worker thread (Utility reports a connection error there) blocks
 * it until resume(true), which has Utility send the failed request again.
 */
public class ServerSyncManager {
	private static final String TAG = "KIWI:SYNC";
	private static final int MAX_BATCH_SIZE = 50;

	private static class QueuedTask {
		final BaseServerTask task;
		final boolean single;

		QueuedTask(BaseServerTask task, boolean single) {
			this.task = task;
			this.single = single;
		}
	}

	private final LinkedList<QueuedTask> queue = new LinkedList<QueuedTask>();
	private final SerialExecutor executor = SerialExecutor.getExecutor();
	private boolean singleURLMode = false;
	private boolean forcedBatchMode = false;
	private boolean forceSync = false;
	private boolean paused = true;
	private boolean blocked = false;
	/** tasks handed to the executor and not yet answered */
	private int running = 0;

	public synchronized void execute(BaseServerTask task) {
		queue.addLast(new QueuedTask(task, singleURLMode));
		sendNext();
	}

	public synchronized void setSingleURLMode(boolean singleURLMode) {
		this.singleURLMode = singleURLMode;
	}

	public synchronized void setForcedBatchMode(boolean forcedBatchMode) {
		this.forcedBatchMode = forcedBatchMode;
		if (!forcedBatchMode)
			sendNext();
	}

	/**
	 * Sends every queued call now, batch mode or not.
	 */
	public synchronized void forceSync() {
		forceSync = true;
		sendNext();
	}

	/**
	 * Stops sending. On the worker thread this waits for resume.
	 */
	public synchronized void pause() {
		paused = true;
		if (!executor.isExecutorThread())
			return;
		Log.d(TAG, "Server sync paused on connection error");
		blocked = true;
		while (paused) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		blocked = false;
	}

	/**
	 * Starts sending again; with retry, a request blocked on a connection error is sent again.
	 */
	public synchronized void resume(boolean retry) {
		if (retry && blocked)
			SerialExecutor.shouldRetry = true;
		paused = false;
		notifyAll();
		sendNext();
	}

	public synchronized int pendingActions() {
		return queue.size() + running;
	}

	/**
	 * Hands the next unit to the executor, unless paused or one is still running.
	 */
	private void sendNext() {
		if (paused || running > 0 || queue.isEmpty())
			return;
		final List<BaseServerTask> unit = new ArrayList<BaseServerTask>();
		final boolean alone = queue.getFirst().single || !Utilities.isBatchingEnabled();
		if (alone) {
			unit.add(queue.removeFirst().task);
		} else {
			if (forcedBatchMode && !forceSync)
				return;
			while (!queue.isEmpty() && !queue.getFirst().single && unit.size() < MAX_BATCH_SIZE)
				unit.add(queue.removeFirst().task);
		}
		if (queue.isEmpty())
			forceSync = false;
		running = unit.size();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (alone)
						unit.get(0).executeTask();
					else
						sendBatch(unit);
				} finally {
					synchronized (ServerSyncManager.this) {
						running = 0;
						sendNext();
					}
				}
			}

			@Override
			public String toString() {
				return unit.toString();
			}
		});
	}

	/**
	 * One POST for all the unit's calls; each notifier hears its own reply. With no usable reply
	 * every call of the unit has failed.
	 */
	private void sendBatch(List<BaseServerTask> unit) {
		List<ServerRequestParam> requests = new ArrayList<ServerRequestParam>();
		List<String> urls = new ArrayList<String>();
		for (BaseServerTask task : unit) {
			ServerRequestParam request = ((ServerTask) task).serverRequest;
			if (request.notifier == null)
				request.notifier = GenericGameServerNotifier.notifier;
			request.url = request.notifier.updateUserAssetIdInUrl(request.url);
			if (request.url == null)
				continue;
			requests.add(request);
			urls.add(GameServer.encodeUrl(request.url));
		}
		if (requests.isEmpty())
			return;
		GameBatchResponse batchResponse = null;
		long start = System.nanoTime();
		try {
			String postData = "batch=" + URLEncoder.encode(JsonWrapper.getInstance().toJson(urls), "UTF-8");
			String body = Utility.readFromUrl(GameServer.encodeUrl(Utilities.getBatchUrl()), postData);
			batchResponse = JsonWrapper.getInstance().fromJson(body, GameBatchResponse.class);
			ServerResponseData.recordRequest((System.nanoTime() - start) / 1000000);
		} catch (Exception e) {
			Log.e(TAG, "Batch call failed", e);
		}
		Log.d("KIWI_PROFILER", "Batch of " + requests.size() + " urls took " + (System.nanoTime() - start) + " nanoseconds (including retries)");
		boolean answered = batchResponse != null && batchResponse.isSuccess() && batchResponse.responses != null
				&& batchResponse.responses.size() == requests.size();
		for (int i = 0; i < requests.size(); i++) {
			ServerRequestParam request = requests.get(i);
			GameResponse response = answered ? (GameResponse) batchResponse.responses.get(i) : null;
			if (response == null || !response.isSuccess()) {
				request.notifier.onGameServerRequestFailure();
			} else {
				response.action = request.action;
				GameServer.notifySuccess(request.notifier, response);
			}
		}
	}
}
