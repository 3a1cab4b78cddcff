/*
 * Actor that draws a particle effect loaded from the internal particle_effects file. It can move
 * the effect, scale its emitter values, and change which emitter plays and how many particles it
 * shows. The list named emitters keeps every emitter from the file. refreshEmitter installs the
 * chosen one as the only emitter in the effect. draw advances the effect by the frame time and
 * renders it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class particleEmitter extends Actor {
	ParticleEffect			effect;
	int						emitterIndex;
	int						particleCount;
	Array<ParticleEmitter>	emitters;
	long					lastDrawntime	= 0;
	int						minDelay;

	public particleEmitter(int particleCount, int emitterIndex) {
		super();
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;

		effect = new ParticleEffect();
		// This constructor centres the effect on screen and keeps only the emitter at emitterIndex
		// in the effect. The loaded emitters are copied out first, so clearing the effect's list
		// does not lose them.
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
		effect.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();

		effect.getEmitters().add(emitters.get(emitterIndex));
	}

	public void updateFields(float value, boolean updatesSpawn, boolean updatesEmission) {
		updateFields(value, effect.getEmitters().size, updatesSpawn, updatesEmission);
	}

	/**
	 * Multiplies each value by value, reading the current maximum first. Repeated calls therefore
	 * compound: a scale maximum of 10 becomes 20 with value 2, then 40 after a second call. range
	 * must not exceed the number of emitters in the effect.
	 */
	public void updateFields(float value, int range, boolean updatesSpawn, boolean updatesEmission) {
		for (int i = 0; i < range; i++) {
			float yMax = effect.getEmitters().get(i).getScale().getHighMax();
			effect.getEmitters().get(i).getScale().setHigh(yMax * value);
			yMax = effect.getEmitters().get(i).getVelocity().getHighMax();
			float yMin = effect.getEmitters().get(i).getVelocity().getHighMin();
			effect.getEmitters().get(i).getVelocity().setHigh(yMin * value, yMax * value);
			yMin = effect.getEmitters().get(i).getVelocity().getLowMax();
			effect.getEmitters().get(i).getVelocity().setLow(yMin * value);
			yMin = effect.getEmitters().get(i).getGravity().getLowMax();
			effect.getEmitters().get(i).getGravity().setLow(yMin * value);
			if (updatesSpawn) {
				yMax = effect.getEmitters().get(i).getSpawnWidth().getHighMax();
				effect.getEmitters().get(i).getSpawnWidth().setHigh(yMax * value);
			}
			if (updatesEmission) {
				yMax = effect.getEmitters().get(i).getEmission().getHighMax();
				effect.getEmitters().get(i).getEmission().setHigh(yMax * value);
			}
		}
	}

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay) {
		// Delegates to the six-argument constructor.
		this(posX, posY, particleCount, emitterIndex, minDelay, "");
	}

	public particleEmitter(float posX, float posY, int particleCount, int emitterIndex, int minDelay,
			String particleEdit) {
		super();
		this.particleCount = particleCount;
		this.emitterIndex = emitterIndex;

		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects" + particleEdit), Gdx.files.internal("particle_effects"));
		effect.setPosition(posX, posY);
		// Unlike the first constructor, this one leaves every loaded emitter in the effect, so all
		// of them play until changeEffect or changeCount installs a single one.
		emitters = new Array<ParticleEmitter>(effect.getEmitters());

		// The delay is given in seconds and stored in milliseconds.
		this.minDelay = minDelay * 1000;
	}

	/**
	 * Moves the effect to the given coordinates and adjusts its particle count
	 * 
	 * @param xCor
	 * @param yCor
	 * @param particleCount
	 */
	public void generateNew(int xCor, int yCor, int particleCount) {
		move(xCor, yCor);
		changeCount(particleCount);
	}

	public boolean moveFluid(int xCor, int yCor) {

		effect.setPosition(xCor, yCor);
		return false;
	}

	public boolean move(int xCor, int yCor) {
		// Flips y against the screen height, turning a top-down coordinate into the bottom-up
		// space the effect uses. moveFluid passes y through unchanged. Both methods return false
		// in every case.
		effect.setPosition(xCor, Gdx.graphics.getHeight() - yCor);
		return false;
	}

	public void changeEffect() {
		// Advances to the next emitter, wrapping to 0 after the last one.
		emitterIndex++;
		emitterIndex %= emitters.size;
		ParticleEmitter emitter = emitters.get(emitterIndex);

		// Derives the count from the emission rate per second and the life in milliseconds: an
		// emission of 25 and a life of 2000 gives 50 particles.
		particleCount = (int) (emitter.getEmission().getHighMax() * emitter.getLife().getHighMax() / 1000);
		refreshEmitter(emitter);
	}

	public void changeCount(int delta) {

		ParticleEmitter emitter = emitters.get(emitterIndex);
		particleCount += delta;
		refreshEmitter(emitter);
	}

	private void refreshEmitter(ParticleEmitter emitter) {
		// Negative counts are clamped to 0. When a count exceeds the emitter's maximum, the
		// maximum is set to twice the count so there is spare room.
		particleCount = Math.max(0, particleCount);

		if (particleCount > emitter.getMaxParticleCount())
			emitter.setMaxParticleCount(particleCount * 2);
		// This is the inverse of changeEffect: 50 particles with a life of 2000 milliseconds gives
		// an emission of 25 per second.
		emitter.getEmission().setHigh(particleCount / emitter.getLife().getHighMax() * 1000);

		effect.getEmitters().clear();
		effect.getEmitters().add(emitter);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		float delta = Gdx.graphics.getDeltaTime();
		// Uses the global frame time rather than an act delta and ignores parentAlpha.
		effect.draw(batch, delta);
	}

	@Override
	public Actor hit(float x, float y) {
		// Returning null means touches always pass through this actor to whatever lies beneath it.
		return null;
	}
}
