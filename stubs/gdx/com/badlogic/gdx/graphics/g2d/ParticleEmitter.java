// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.ParticleEmitter: the settings of one emitter of a particle effect file; simulates no particles.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

import java.util.Map;

public class ParticleEmitter {
	private final RangedNumericValue delayValue = new RangedNumericValue();
	private final RangedNumericValue durationValue = new RangedNumericValue();
	private final ScaledNumericValue emissionValue = new ScaledNumericValue();
	private final ScaledNumericValue lifeValue = new ScaledNumericValue();
	private final ScaledNumericValue spawnWidthValue = new ScaledNumericValue();
	private final ScaledNumericValue spawnHeightValue = new ScaledNumericValue();
	private final ScaledNumericValue scaleValue = new ScaledNumericValue();
	private final ScaledNumericValue velocityValue = new ScaledNumericValue();
	private final ScaledNumericValue angleValue = new ScaledNumericValue();
	private final ScaledNumericValue gravityValue = new ScaledNumericValue();
	private final ScaledNumericValue windValue = new ScaledNumericValue();
	private String name;
	private String imagePath;
	private int minParticleCount, maxParticleCount = 4;
	private float x, y;
	Texture texture;

	/** One emitter from its sections: section name to (key to value), as the effect file holds them. */
	ParticleEmitter (String name, Map<String, Map<String, String>> sections, String imagePath) {
		this.name = name;
		this.imagePath = imagePath;
		delayValue.load(sections.get("Delay"));
		durationValue.load(sections.get("Duration"));
		Map<String, String> count = sections.get("Count");
		if (count != null) {
			if (count.containsKey("min")) minParticleCount = Integer.parseInt(count.get("min"));
			if (count.containsKey("max")) maxParticleCount = Integer.parseInt(count.get("max"));
		}
		emissionValue.load(sections.get("Emission"));
		lifeValue.load(sections.get("Life"));
		spawnWidthValue.load(sections.get("Spawn Width"));
		spawnHeightValue.load(sections.get("Spawn Height"));
		scaleValue.load(sections.get("Scale"));
		velocityValue.load(sections.get("Velocity"));
		angleValue.load(sections.get("Angle"));
		gravityValue.load(sections.get("Gravity"));
		windValue.load(sections.get("Wind"));
	}

	public ParticleEmitter (ParticleEmitter emitter) {
		name = emitter.name;
		imagePath = emitter.imagePath;
		texture = emitter.texture;
		minParticleCount = emitter.minParticleCount;
		maxParticleCount = emitter.maxParticleCount;
		delayValue.load(emitter.delayValue);
		durationValue.load(emitter.durationValue);
		emissionValue.load(emitter.emissionValue);
		lifeValue.load(emitter.lifeValue);
		spawnWidthValue.load(emitter.spawnWidthValue);
		spawnHeightValue.load(emitter.spawnHeightValue);
		scaleValue.load(emitter.scaleValue);
		velocityValue.load(emitter.velocityValue);
		angleValue.load(emitter.angleValue);
		gravityValue.load(emitter.gravityValue);
		windValue.load(emitter.windValue);
	}

	public String getImagePath () {
		return imagePath;
	}

	public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;
	}

	public int getMaxParticleCount () {
		return maxParticleCount;
	}

	public void setMaxParticleCount (int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
	}

	public ScaledNumericValue getEmission () {
		return emissionValue;
	}

	public ScaledNumericValue getLife () {
		return lifeValue;
	}

	public ScaledNumericValue getSpawnWidth () {
		return spawnWidthValue;
	}

	public ScaledNumericValue getScale () {
		return scaleValue;
	}

	public ScaledNumericValue getVelocity () {
		return velocityValue;
	}

	public ScaledNumericValue getGravity () {
		return gravityValue;
	}

	/**
	 * Empty in this stub, so no particles are spawned, moved or drawn, and delta is ignored. In
	 * libGDX this updates the emitter by delta and draws its live particles.
	 */
	public void draw (SpriteBatch batch, float delta) {
	}

	/** A value chosen between lowMin and lowMax. */
	public static class RangedNumericValue {
		boolean active;
		float lowMin, lowMax;

		public float getLowMax () {
			return lowMax;
		}

		public void setLow (float value) {
			lowMin = value;
			lowMax = value;
		}

		void load (Map<String, String> values) {
			if (values == null) return;
			active = !values.containsKey("active") || Boolean.parseBoolean(values.get("active"));
			if (values.containsKey("lowMin")) lowMin = Float.parseFloat(values.get("lowMin"));
			if (values.containsKey("lowMax")) lowMax = Float.parseFloat(values.get("lowMax"));
		}

		void load (RangedNumericValue value) {
			active = value.active;
			lowMin = value.lowMin;
			lowMax = value.lowMax;
		}
	}

	/** A value between a low and a high range, scaled over the particle's life. */
	public static class ScaledNumericValue extends RangedNumericValue {
		float highMin, highMax;
		boolean relative;

		public float getHighMin () {
			return highMin;
		}

		public float getHighMax () {
			return highMax;
		}

		public void setHigh (float value) {
			highMin = value;
			highMax = value;
		}

		public void setHigh (float min, float max) {
			highMin = min;
			highMax = max;
		}

		@Override
		void load (Map<String, String> values) {
			super.load(values);
			if (values == null) return;
			if (values.containsKey("highMin")) highMin = Float.parseFloat(values.get("highMin"));
			if (values.containsKey("highMax")) highMax = Float.parseFloat(values.get("highMax"));
			relative = Boolean.parseBoolean(values.get("relative"));
		}

		@Override
		void load (RangedNumericValue value) {
			super.load(value);
			if (value instanceof ScaledNumericValue) {
				ScaledNumericValue scaled = (ScaledNumericValue)value;
				highMin = scaled.highMin;
				highMax = scaled.highMax;
				relative = scaled.relative;
			}
		}
	}
}
