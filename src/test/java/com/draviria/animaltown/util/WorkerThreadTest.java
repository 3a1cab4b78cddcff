package com.draviria.animaltown.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The loading waits on the worker's queue: a task that throws must not stop the tasks after it.
public class WorkerThreadTest {

	@Test(timeout = 10000)
	public void aFailedTaskLeavesTheQueueRunning() throws Exception {
		WorkerThread worker = new WorkerThread();
		CountDownLatch ran = new CountDownLatch(1);
		worker.setRunnable(() -> {
			throw new IllegalStateException("a failed load");
		});
		worker.setRunnable(ran::countDown);
		assertTrue("the next task never ran", ran.await(5, TimeUnit.SECONDS));
		while (!worker.isDone())
			Thread.sleep(10);
	}
}
