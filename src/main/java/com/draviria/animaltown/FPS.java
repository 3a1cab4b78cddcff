/*
 * Estimates frames per second from a rolling mean of the last 30 nanosecond intervals between log
 * calls, which should be made once per frame.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.WindowedMean;

public class FPS {
	private WindowedMean mean = null;
	private long previousTime = System.nanoTime();
	private long cuurentTime = System.nanoTime();
	private static final int MAX_SAMPLES = 30;
	
	public FPS() {
		mean = new WindowedMean(MAX_SAMPLES);
	}

	public float getFps()
	{
		float mean = this.mean.getMean();
		// When the mean is zero, the current timestamp stands in for it.
		if(mean == 0) mean=cuurentTime;
	 	return (1000000000/mean);
	}

	public void  log()
	{
		cuurentTime = System.nanoTime();
		long difference = cuurentTime - previousTime;	
		mean.addValue(difference);
		previousTime = cuurentTime;
	}
}
