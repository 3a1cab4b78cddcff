/*
 * Builds static registries of sound assets keyed by enum constants, deriving each file path from
 * the lowercased constant name. initialize registers background-music paths with their lengths and
 * ambient sounds; initializeGameSounds registers game sounds. Each method does its registration
 * once, guarded by its flag, and then returns SoundAsset's global load status, so callers can poll
 * it repeatedly. resolveSound searches only the game sounds. disposeOnFinish empties every map and
 * resets both flags so the loads can run again.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundConfig.AmbientSoundName;
import com.draviria.animaltown.sound.SoundConfig.BgSoundName;
import com.draviria.animaltown.sound.SoundConfig.SoundName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Sounds {
	
	public static Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundConfig.SoundName, SoundAsset>();
	public static Map<String, Long> musicMap = new HashMap<String, Long>();
	public static Map<AmbientSoundName, SoundAsset> ambientSoundsMap = new HashMap<SoundConfig.AmbientSoundName, SoundAsset>();
	
	public static boolean areRequiredSoundsLoaded = false;
	public static boolean areGameSoundsLoaded = false;
	
	public static boolean initialize() {
		if (!areRequiredSoundsLoaded) {
			for (BgSoundName bgSoundName : BgSoundName.values()) {
				// Music is stored as a path-to-length pair with no SoundAsset, and a constant
				// named RAIN would map to "sounds/rain.mp3".
				musicMap.put("sounds/" + bgSoundName.name().toLowerCase() + ".mp3", bgSoundName.getMusicLength());
			}
			for (AmbientSoundName ambientSoundName : AmbientSoundName.values()) {
				ambientSoundsMap.put(ambientSoundName, new SoundAsset("sounds/ambient_" + ambientSoundName.name().toLowerCase() + ".mp3"));
			}
			areRequiredSoundsLoaded = true;
		}
		// The result covers every SoundAsset created so far, not only the ones registered here.
		return SoundAsset.isAllLoaded();		
	}
	
	public static boolean initializeGameSounds() {
		if (!areGameSoundsLoaded) {
			for (SoundName sound : SoundName.values()) {
				// NO_SOUND never gets an entry, so resolveSound can never return it.
				if (sound != SoundName.NO_SOUND) {
					soundsMap.put(sound, new SoundAsset("sounds/" + sound.name().toLowerCase() + ".mp3"));
				}
			}
			areGameSoundsLoaded = true;
		}
		return SoundAsset.isAllLoaded();		
	}
	
	/**
	 * Returns the first game sound whose lowercased name contains every keyword, ignoring case.
	 * For example, "door" and "open" both match DOOR_OPEN. Order follows HashMap iteration, so
	 * which of several matches wins is unspecified. It returns null before initializeGameSounds or
	 * when nothing matches. With no keywords at all, the first key is returned.
	 */
	public static SoundName resolveSound(String... keywords) {
		for (Iterator<SoundName> iterator = soundsMap.keySet().iterator(); iterator.hasNext();) {
			SoundName soundName = iterator.next();
			String soundWithKeywords = soundName.name().toLowerCase();
			int i;
			for (i = 0; i < keywords.length; i++) {
				if (!soundWithKeywords.contains(keywords[i].toLowerCase())) {
					break;
				}
			}
			// i reaches keywords.length only when no keyword failed and broke the loop.
			if (i == keywords.length) {
				return soundName;
			}
		}
		return null;
	}
	
	public static void disposeOnFinish() {
		soundsMap.clear();
		musicMap.clear();
		ambientSoundsMap.clear();
		areRequiredSoundsLoaded = false;
		areGameSoundsLoaded = false;
	}
}
