package com.draviria.animaltown.util;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DistributedProbabilityModel {
	
	private List<Float> probabilityDist;
	private float	maxIndex;
	private boolean normalized;
	private static final	float	DEFAULT_MAX_INDEX = 100;
	protected static Random random = new Random(System.currentTimeMillis());
	
	public DistributedProbabilityModel(List<Float> probability, boolean normalized ){
		probabilityDist 	= probability;
		this.normalized = 	normalized;
		// When normalized, the weights need not add up to 100 because the draw is scaled to their
		// sum. Otherwise the scale is fixed at DEFAULT_MAX_INDEX.
		if(normalized) {
			maxIndex = 0;
			for(float pb : probability)
				maxIndex+=pb;
		} else
			maxIndex 			= DEFAULT_MAX_INDEX;
	}
	
	/**
	 * Fetch next index on basis of probability distribution provided during initialization
	 * The index at which the supplied number fell, is returned as the result. If it
	 * doesn't fall within any range, -1 is returned.
	 */
	public int getNextIndex(){
		// Draws a value in [0, maxIndex), so with unnormalized weights 30 and 50 a draw in [80,
		// 100) matches no range.
		float number = random.nextFloat() * maxIndex;
		
		float lowerBound = 0;
		int index =0;
		for(Float range:probabilityDist){
			float upperBound = lowerBound + range;
			if(number<upperBound && number>=lowerBound)
				return index;
			lowerBound = upperBound;
			index++;
		}
		return -1;
	}
	
}
