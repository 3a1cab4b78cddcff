/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread. The
 * constructor starts one looping task on a single-thread executor. setRunnable appends to
 * runnableQ and notifies it. The loop takes the head task, runs it outside the lock, and only then
 * removes it.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A very simple worker thread implementation
 * 
 */
public class WorkerThread {
    private ExecutorService workerService;
	private List<Runnable> runnableQ;
	public static WorkerThread worker = null;

	public static synchronized WorkerThread getInstance(){
		if(worker==null){
			worker = new WorkerThread();
		}
		return worker;
	}
	
	public WorkerThread() {
	    workerService = null;
	    runnableQ = new ArrayList<Runnable>();
		workerService =  Executors.newSingleThreadExecutor();
		workerService.execute(createWrapper());
	}

	private Runnable createWrapper(){
		return new Runnable(){
			@Override
			public void run() {
				while (true) {
					Runnable run = null;
					synchronized (runnableQ) {
						// The head task stays in the queue while it runs, so isDone reports false
						// until the last task has finished.
						if(runnableQ.size() > 0){
							run = runnableQ.get(0);
						}
						if(run == null){
							try {
								runnableQ.wait();

							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if(run != null){
						try {
							// A RuntimeException from a task is printed, and the loop goes on to
							// the next task.
							run.run();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						synchronized (runnableQ) {
							runnableQ.remove(0);
						}

					}
				}
			}
		};
	}

	public void setRunnable(Runnable runnable) {
		synchronized (runnableQ) {
			runnableQ.add(runnable);
			runnableQ.notify();
		}
	}

	public boolean isDone() {
		synchronized (runnableQ) {
			if(runnableQ.size() == 0){
				return true;
			}
			return false;
		}
	}

}
