package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

// J23 rule: the three-door odds model draws the round's rewards by weight without repeating one, and the
// weights put back after the round are drawn from again in their new order.
public class UniqueDistributedProbabilityModelTest {
	private final Random seeded = DistributedProbabilityModel.random;

	@After
	public void restore() {
		DistributedProbabilityModel.random = seeded;
	}

	@Test
	public void drawsWithoutRepeatingThenFromThePutBackWeights() {
		final Deque<Float> draws = new ArrayDeque<Float>(Arrays.asList(0.6f, 0.9f, 0.0f, 0.55f));
		DistributedProbabilityModel.random = new Random() {
			@Override
			public float nextFloat() {
				return draws.poll();
			}
		};
		UniqueDistributedProbabilityModel model = new UniqueDistributedProbabilityModel(Arrays.asList(50f, 20f, 30f), true);
		assertEquals(1, model.getNextIndex()); // 60 of 100 falls in 50..70: the 20
		assertEquals(1, model.getNextIndex()); // 72 of 80 (50, 30) falls in the 30
		assertEquals(0, model.getNextIndex()); // the 50 is left
		model.addProbabilitiesBackToDpmUsingFloatList(Arrays.asList(20f, 30f, 50f));
		assertEquals(2, model.getNextIndex()); // 55 of 100 falls in 50..100: the 50, now last
	}
}
