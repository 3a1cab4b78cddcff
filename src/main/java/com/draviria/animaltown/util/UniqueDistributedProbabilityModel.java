package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws without replacement: each getNextIndex removes the drawn probability, so the next index
 * refers to the list left after that removal (as the caller removes the drawn item from its own
 * list). Weights are scaled as in DistributedProbabilityModel.
 */
public class UniqueDistributedProbabilityModel extends DistributedProbabilityModel {
	private static final float DEFAULT_MAX_INDEX = 100;

	private final List<Float> probabilityDist;
	private final boolean normalized;

	public UniqueDistributedProbabilityModel(List<Float> probability, boolean normalized) {
		super(probability, normalized);
		this.probabilityDist = new ArrayList<Float>(probability);
		this.normalized = normalized;
	}

	/**
	 * The index drawn among the remaining probabilities, or -1 when the draw falls in none of
	 * them; the drawn one is taken out.
	 */
	@Override
	public int getNextIndex() {
		float maxIndex = DEFAULT_MAX_INDEX;
		if (normalized) {
			maxIndex = 0;
			for (float pb : probabilityDist)
				maxIndex += pb;
		}
		float number = random.nextFloat() * maxIndex;
		float lowerBound = 0;
		for (int index = 0; index < probabilityDist.size(); index++) {
			float upperBound = lowerBound + probabilityDist.get(index);
			if (number < upperBound && number >= lowerBound) {
				probabilityDist.remove(index);
				return index;
			}
			lowerBound = upperBound;
		}
		return -1;
	}

	/** Appends probabilities (e.g. of items put back) to the end of the distribution. */
	public void addProbabilitiesBackToDpmUsingFloatList(List<Float> probabilities) {
		probabilityDist.addAll(probabilities);
	}
}
