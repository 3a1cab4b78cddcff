/*
 * Runs CustomRunnable tasks one at a time on a single background thread that the constructor
 * starts, and getInstance lazily creates one shared pool. setRunnable appends a task and wakes the
 * thread. The thread reads the head, runs it outside the lock, passes its output to its listener,
 * then removes it. A task stays in the list while it runs, so isDone stays false until it
 * finishes.
 */
package com.draviria.workers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool {
	
	private ExecutorService workerService;
	private List<CustomRunnable> runnableQ;
	public static WorkerPool worker;

	public WorkerPool(){
		workerService = null;
		runnableQ = new ArrayList<CustomRunnable>();
		workerService = Executors.newSingleThreadExecutor();
		workerService.execute(createWrapper());
	}
	
	
	/**
	 * Synchronized so that two first callers cannot each build a pool with its own thread.
	 */
	public synchronized static WorkerPool getInstance(){
		if(worker == null){
			worker = new WorkerPool();
		}
		return worker;
	}
	
	private Runnable createWrapper(){
		return new Runnable() {
			
			@Override
			public void run() {
				while(true){
					CustomRunnable action = null;
					synchronized (runnableQ) {
						if(runnableQ.size() > 0){
							action = runnableQ.get(0);
						}
						if(action == null){
							try {
								// After waking, the loop goes round and checks again, so an empty
								// list just leads back to waiting.
								runnableQ.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if(action != null){
						try {
							// Running outside the lock lets setRunnable and clear proceed during a
							// long task. A RuntimeException from the task or its listener is
							// printed and the thread keeps serving.
							action.run();
							if(action.getListener() != null){
								action.getListener().finish(action.getOutput());
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						synchronized (runnableQ) {
							// The head is removed only if it is still this task, because clear may
							// have emptied the list and new tasks may have been added during the
							// run.
							if(runnableQ.size() > 0 && runnableQ.get(0) == action){
								runnableQ.remove(0);
							}
						}
					}
				}
			}
		};
	}
	
	public void setRunnable(CustomRunnable run){
		synchronized (runnableQ) {
			runnableQ.add(run);
			runnableQ.notify();
		}
	}


	public boolean isDone() {
		return runnableQ.size() == 0 ? true : false;
	}


	public void clear() {
		synchronized (runnableQ) {	
			runnableQ.clear();
		}
		
	}

}
