/*
 * Plays the BgSoundName tracks as non-looping Music assets in random order. Each switch is timed
 * from the track lengths declared in SoundConfig, not from the audio itself. The base class's
 * update calls playNextTrack once endTime has passed. Playback needs both the manager flag and the
 * user's music setting.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.sound.SoundConfig.BgSoundName;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to handle background sounds
 */
public class BackgroundSoundManager extends SoundManager {

	/**
	 * Maps each track asset to its declared length in milliseconds; a track without an entry is
	 * never started.
	 */
	private Map<SoundAsset, Long> lengthMap = new HashMap<SoundAsset, Long>();
    
	public BackgroundSoundManager() {
		BgSoundName[] bgNames = SoundConfig.BgSoundName.values();
		soundAssets = new SoundAsset[bgNames.length];
		for (int i=0; i<bgNames.length; i++) {
			soundAssets[i] = new SoundAsset("sounds/" + Utility.toLowerCase(bgNames[i].name()) + ".mp3", Music.class);
			lengthMap.put(soundAssets[i], bgNames[i].getMusicLength());
			soundAssets[i].setLooping(false);
		}
	}

	/**
	 * Play the next background sound track
	 */
	@Override
	protected void playNextTrack() {
        int arrayLength = soundAssets.length;
        if(canPlay() && arrayLength > 0){
            int nextBgSound = randomNumber.nextInt(arrayLength);
            if(nextBgSound>=soundAssets.length)return;
            SoundAsset  nextSound = soundAssets[nextBgSound];
            if (lengthMap.get(nextSound) != null) {
                // A new track starts only when nothing is playing, so an early call leaves the
                // current track running and only recomputes endTime.
                if (currentPlaying == null || !currentPlaying.isPlaying()) {
                    currentPlaying = nextSound;
                    currentPlaying.play();
                }
            }
            if (currentPlaying != null && currentPlaying.isPlaying()) {
            	// Remaining time is the declared length minus the playback position. For example,
            	// BG1 at 12.5 s gives 37000 - 12500 = 24500 ms until the next pick.
            	endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying) - (int)(currentPlaying.getPosition() * 1000);
            }
        }
        
	}
	
	@Override
	protected boolean canPlay() {
		return super.canPlay() && UserGameSettings.getMusic();
	}

	@Override
	protected void dispose() {
		super.dispose();
		lengthMap.clear();
	}
}
