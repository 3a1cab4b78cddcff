package com.draviria.workers;

/**
 * Told when a worker pool action has run, with the action's output.
 */
public interface WorkerListener {

	public void finish(Object output);
}
