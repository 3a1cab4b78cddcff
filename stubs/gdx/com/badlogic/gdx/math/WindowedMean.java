// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.math.WindowedMean: mean of the last n values.
package com.badlogic.gdx.math;

public class WindowedMean {
	float[] values;
	int added_values = 0;
	int last_value;

	public WindowedMean (int window_size) {
		values = new float[window_size];
	}

	public void addValue (float value) {
		if (added_values < values.length) added_values++;
		values[last_value++] = value;
		if (last_value > values.length - 1) last_value = 0;
	}

	/** The mean of the values added so far (at most the window), 0 when none. */
	public float getMean () {
		if (added_values == 0) return 0;
		float mean = 0;
		for (int i = 0; i < added_values; i++)
			mean += values[i];
		return mean / added_values;
	}
}
