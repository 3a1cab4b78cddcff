package com.draviria.backend;

import com.draviria.Log.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The single worker thread that runs server tasks one at a time, in the order given. It keeps the
 * last tasks it ran for crash reports.
 */
public class SerialExecutor implements Executor {
	private static final String TAG = "KIWI:BACKEND";
	private static final int HISTORY_SIZE = 20;

	/**
	 * Set by ServerSyncManager.resume(true): Utility then tries the failed request again.
	 */
	public static volatile boolean shouldRetry = false;

	private static SerialExecutor executor;

	private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
	private final LinkedList<String> history = new LinkedList<String>();
	private Thread thread;

	public static synchronized SerialExecutor getExecutor() {
		if (executor == null) {
			executor = new SerialExecutor();
		}
		return executor;
	}

	@Override
	public void execute(final Runnable task) {
		Runnable wrapper = new Runnable() {
			@Override
			public void run() {
				synchronized (history) {
					history.addLast(task.toString());
					if (history.size() > HISTORY_SIZE)
						history.removeFirst();
				}
				task.run();
			}
		};
		if (task instanceof BaseServerTask)
			((BaseServerTask) task).setWrapperTask(wrapper);
		tasks.add(wrapper);
		startThread();
	}

	/**
	 * True on the worker thread itself.
	 */
	public boolean isExecutorThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * The last n tasks run, oldest first.
	 */
	public Iterable<String> getExecutedHistory(int n) {
		synchronized (history) {
			List<String> last = new ArrayList<String>(history);
			return last.subList(Math.max(0, last.size() - n), last.size());
		}
	}

	private synchronized void startThread() {
		if (thread != null)
			return;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						tasks.take().run();
					} catch (InterruptedException e) {
						return;
					} catch (Throwable t) {
						Log.e(TAG, "Server task failed", t);
					}
				}
			}
		}, "SerialExecutor");
		thread.setDaemon(true);
		thread.start();
	}
}
