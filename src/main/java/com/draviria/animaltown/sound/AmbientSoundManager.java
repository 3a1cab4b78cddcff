/*
 * Builds one effect asset per ambient sound name from sounds/ambient_<lowercased name>.mp3. Each
 * time the base class's update finds endTime passed, playNextTrack plays a random one of them and
 * schedules the next pick after a random pause.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.sound.SoundConfig.AmbientSoundName;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

public class AmbientSoundManager extends SoundManager {

	public AmbientSoundManager() {
		AmbientSoundName[] ambientSounds = SoundConfig.AmbientSoundName.values();
		soundAssets = new SoundAsset[ambientSounds.length];
		for (int i=0; i<ambientSounds.length; i++) {
			soundAssets[i] = new SoundAsset("sounds/ambient_" + Utility.toLowerCase(ambientSounds[i].name()) + ".mp3");
		}
	}

	/** 
	 * Play the next ambient sound after a random pause
     */
	@Override
	protected void playNextTrack() {
		if (whetherPlay) {
			int nextSound = randomNumber.nextInt(soundAssets.length);
			int pauseIndex = randomNumber.nextInt(SoundConfig.AMBIENT_SOUNDS_PAUSE.length);
			currentPlaying = soundAssets[nextSound];
			play(currentPlaying);
			// The pause, between 3500 and 6500 ms, is counted from when the clip starts, because
			// the clip's own length is not added.
			endTime = System.currentTimeMillis() + SoundConfig.AMBIENT_SOUNDS_PAUSE[pauseIndex];
		}
	}
	
	@Override
	protected boolean canPlay() {
		return super.canPlay() && UserGameSettings.getSound();
	}
}
