/*
 * Central list of sound names and timing constants. Enum constant names, lowercased, form the mp3
 * file names the managers load, and the long values give track lengths in milliseconds used to
 * schedule track switches.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.util.Utility;

public class SoundConfig {

	public static boolean CAN_USE_SOUNDPOOL = true;
	
	public enum BgSoundName {
		/**
		 * Lengths in milliseconds. BackgroundSoundManager counts down from these instead of
		 * reading the file's duration, so they decide when the next track is picked.
		 */
		BG1(37000),
		BG2(37200);
		
		private long lengthInMillis;
		private BgSoundName(long time) {
			lengthInMillis = time;
		}
		
		public String getBgSoundName() {
			return Utility.toLowerCase(name());
		}
		
		public long getMusicLength() {
			return lengthInMillis;
		}
	}
	
	public enum AmbientSoundName {
		BEE,
		BIRD,
		CROW,
		INSECT,
		LARK
	}
	
	public enum MiniGameSoundName {
		TREASURE_HUNT_MINI_GAME(32000);

		private long lengthInMillis;
		private MiniGameSoundName(long time) {
			lengthInMillis = time;
		}

		public String getBgSoundName() {
			return Utility.toLowerCase(name());
		}

		public long getMusicLength() {
			return lengthInMillis;
		}
	}
	
	public enum SoundName {
		BUTTON_TAP,
		DOOBER_COLLECT,
		DOOBER_DROP,
		DEBRIS_CLEAR,
		POPUP_WINDOW_CLOSE,
		POPUP_WINDOW_OPEN,
		BGS_EXPAND,
		POPUP_JAM_APPEARS,
		POPUP_QUEST_COMPLETE,
		CROPS_TREES_PLANT,
		CROPS_TREES_WATER,
		HOUSES_TOWNBLDGS_CONSTRUCT,
		HOUSES_TOWNBLDGS_FRAME, // creation of frame
		HOUSES_TOWNBLDGS_HARVEST,
		CROPS_TREES_HARVEST,
		POPUP_LEVELUP_HAPPINESS,
		POPUP_LEVELUP_XP,
		EDIT_MODE_PLACE_ITEM,
		EDIT_MODE_SELL_ITEM,
		BUTTON_USE_CHEER,
		LARGE_BOMB,
		LIGHTNING_POWER_UP,
		MATCH_FAIL,
		SWAP_PIECE,
		HUD,
		/**
		 * Has no file: addSoundEffectAssets skips it and play(SoundName) ignores it.
		 */
		NO_SOUND,
		SLOTS_PRIZE_AWARD,
		SLOTS_SPIN;

		public String getName(){
			return Utility.toLowerCase(this.name());
		}

	}



	public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";
	public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";
	public static final long BACKGROUND_MUSIC_PAUSE = 0;

	/**
	 * Pauses in milliseconds between ambient clips; AmbientSoundManager picks one at random for
	 * each clip.
	 */
	public static final long[] AMBIENT_SOUNDS_PAUSE = {
		3500, 4000, 4500, 5000, 5500, 6000, 6500
	};

}
