package com.draviria.backend;

/**
 * A unit of work for the SerialExecutor. The wrapper task is the executor's own runnable around it.
 */
public abstract class BaseServerTask implements Runnable {

	public abstract void executeTask();

	public abstract Runnable getWrapperTask();

	public abstract void setWrapperTask(Runnable wrapperTask);

	@Override
	public void run() {
		executeTask();
	}
}
