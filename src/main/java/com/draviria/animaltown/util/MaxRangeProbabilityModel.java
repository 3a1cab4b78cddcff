/*
 * reset picks a random target count between minIndex and maxIndex inclusive. canExecute turns true
 * once the increment calls reach that target or reach maxIndex.
 */
package com.draviria.animaltown.util;

import java.util.Random;

public class MaxRangeProbabilityModel {
	protected Random	random = new Random(System.currentTimeMillis());
	protected int		targetIndex;
	protected int		currentIndex;
	protected int		maxIndex;
	protected int 		minIndex;
	
	public MaxRangeProbabilityModel(int minIndex, int maxIndex){
		this.maxIndex	= maxIndex;
		this.minIndex	= minIndex;
		reset();
	}
	
	public void reset(){
		currentIndex = 0;
		// With min 2 and max 5, nextInt(4) yields 0 to 3, so the target is 2 to 5.
		targetIndex	= minIndex + random.nextInt(maxIndex-minIndex+1);
	}
	
	public boolean canExecute() {
		return (currentIndex==targetIndex ||currentIndex>=maxIndex); 
	}
	
	public void increment(){
		currentIndex++;
	}
	
}
