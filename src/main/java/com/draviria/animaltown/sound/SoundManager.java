/*
 * Base class and static hub for game audio. initialize creates one background, one ambient and one
 * mini-game manager in static fields, and fills soundsMap with one effect asset per SoundName
 * except NO_SOUND. The static resume, pause, update and dispose methods fan out to those managers,
 * and the static play and stop methods reach effects through soundsMap. Each manager calls its
 * playNextTrack from update once endTime has passed and canPlay holds. While a mini game is
 * active, its manager takes over updates and the other two are paused or skipped.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.sound.SoundConfig.SoundName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class SoundManager {
	
	private static BackgroundSoundManager bgSoundManager;
	private static AmbientSoundManager ambientSoundManager;
	private static MiniGameSoundManager miniGameSoundManager;
	
	/**
	 * Filled by initialize and cleared by disposeAll; outside that span lookups find nothing, so
	 * play and stop by SoundName do nothing.
	 */
	public static Map<SoundName, SoundAsset> soundsMap = new HashMap<SoundName, SoundAsset>();
	
	/**
	 * Wall-clock time in milliseconds after which update picks the next track. It starts at 0, so
	 * the first update plays at once when allowed.
	 */
	protected long endTime;
	protected SoundAsset currentPlaying = null;
	/**
	 * Manager-level on/off flag read by canPlay; pause clears it, resume sets it and dispose
	 * clears it.
	 */
	protected boolean whetherPlay = false;
	protected SoundAsset[] soundAssets = null;
	protected Random randomNumber = new Random();
	
	private static void addSoundEffectAssets(){
		for(SoundName sound: SoundName.values()){
			if(sound != SoundName.NO_SOUND ) soundsMap.put(sound, new SoundAsset("sounds/" + sound.getName() + ".mp3"));
		}
	}
	
	/**
	 * Returns a sound whose lowercased name contains every keyword, ignoring case; for example,
	 * "popup","open" matches POPUP_WINDOW_OPEN. With no keywords, the first key iterated matches.
	 * Keys follow HashMap order, so when several sounds match, which one is returned is not fixed.
	 */
	public static SoundName resolveSound(String ... keywords) {
		
		for (SoundName soundName : soundsMap.keySet()) {
			
			String soundNameAsStringLc = Utility.toLowerCase(soundName.name());
			
			int i;
			
			for (i = 0; i < keywords.length; i++) {
				
				if (soundNameAsStringLc.contains(Utility.toLowerCase(keywords[i])) == false) {
					
					break;
				}
			}
			
			// The inner loop reaches keywords.length only if no keyword failed to match.
			if (i == keywords.length) {
				
				return soundName;
			}
		}
		
		return null;
	}

	protected SoundManager() {
		whetherPlay = true;
	}

	private void start(){
		if (canPlay()) {
			playNextTrack();
		}
	}

	public void update() {
		// Called repeatedly; before endTime it returns without doing anything.
		if (System.currentTimeMillis() > endTime && canPlay()) {
			playNextTrack();
		}
	}

	private void stop() {
		if (currentPlaying != null) {
			currentPlaying.stop();
		}
	}
	
	public void resume() {
		// The flag is set before start so that canPlay inside start sees it. start then calls
		// playNextTrack at once, without waiting for endTime.
		whetherPlay = true;
		start();
	}
	
	public void pause() {
		whetherPlay = false;
		if (currentPlaying != null) {
			currentPlaying.pause();
		}
	}
	
	/**
	 * Maps pop-up types to effects; a pop-up of any other type plays nothing.
	 */
	public static void play(PopUp popUp){
		if(popUp instanceof JamPopup){
			play(SoundName.POPUP_JAM_APPEARS);
		}else if(popUp instanceof HappinessPopUp){
			play(SoundName.POPUP_LEVELUP_HAPPINESS);
		}else if(popUp instanceof XpPopUp || popUp instanceof FUEOutroPopUp|| popUp instanceof NewAnimalHelperPopup ){
			play(SoundName.POPUP_LEVELUP_XP);
		}else if(popUp instanceof QuestComplete){
			play(SoundName.POPUP_QUEST_COMPLETE);
		}else if(popUp instanceof QuestTaskListUI || popUp instanceof EveryonebusyPopup || popUp instanceof NotEnoughHappinessPopup){
			play(SoundName.POPUP_WINDOW_OPEN);
		}
	}
	
	public static void play(SoundName soundName) {
		
		if (soundName != null && soundName != SoundName.NO_SOUND) {
			play(soundName, false);
		}
	}

	private static void play(SoundName soundName, boolean isUi) {

		play(soundName, isUi, false);
	}

	public static void play(SoundName soundName, boolean isUi, boolean looping) {

		// Effects follow the user's sound setting, not the music setting.
		if (UserGameSettings.getSound() == false) {return;}

		SoundAsset soundAsset = soundsMap.get(soundName);
		
		if (soundAsset != null) {
			
			soundAsset.play();
			
			if (looping) {
				
				soundAsset.setLooping(true);
			}
		}
	}
	
	public static void play(SoundAsset soundAsset) {

		if (UserGameSettings.getSound() == false) { return;}
		
		if (soundAsset != null) {
			
		    soundAsset.play();
		}
	}

	public static void stop(String soundName) {

		stop(soundName, true);
	}

	public static void stop(SoundAsset soundAsset) {
		
		if (soundAsset != null) {
			
		    soundAsset.stop();
		}
	}
	
	public static void stop(SoundName soundName) {
			
		SoundAsset soundAsset = soundsMap.get(soundName);
		
		if (soundAsset != null) {
			
		    soundAsset.stop();
		}
	}

	/**
	 * Matches either the enum constant name ignoring case or its lowercased getName form, and
	 * stops only the first match.
	 */
	public static void stop(String soundName, boolean isUi) {

		for (SoundName name : soundsMap.keySet()) {
			if (name.name().equalsIgnoreCase(soundName) || name.getName().equals(soundName)) {
				stop(name);
				return;
			}
		}
	}
	
	public static void resolveAndPlaySound(String ... keywords) {
		
		play(resolveSound(keywords));
	}
	
	public boolean isPlaying(SoundName soundName){
		SoundAsset soundAsset =  soundsMap.get(soundName);
		if(soundAsset != null){
			return soundsMap.get(soundName).isPlaying();
		}
		return false;
	}

	protected abstract void playNextTrack();
	
	/**
	 * @return true if playback is currently enabled
	 */
	protected boolean canPlay() {
		return whetherPlay;
	}

	/**
	 * Disables playback and releases the track references.
	 */
	protected void dispose() {
		whetherPlay = false;
		// After dispose, whetherPlay being false keeps update and start from reaching
		// playNextTrack, which would need the nulled Random.
		randomNumber = null;
		soundAssets = null;
	}
	
	public static void loadMiniGameSoundIfNotLoaded(Config.MiniGameName minigName){
		// Loads only when the manager exists and the game's tracks are not yet in its map, so
		// repeated calls do not rebuild the assets.
		if(miniGameSoundManager != null &&  !miniGameSoundManager.isSoundPresentInMap(minigName)){
			miniGameSoundManager.loadSound(minigName);
		}
	}

	public static void resumeMiniGameSound(Config.MiniGameName minigName, boolean pauseMainBackgroundSounds, boolean pauseAmbientSounds) {
		if(miniGameSoundManager != null){
			// Background and ambient are paused only when the mini-game music actually resumed.
			if(miniGameSoundManager.startSound(minigName)){
				if(pauseMainBackgroundSounds){pauseBackgroundSound();}
                if(pauseAmbientSounds){pauseAmbientSounds();}
			}
		}
	}

    public static void pauseMiniGameSound(Config.MiniGameName minigName, boolean resumeMainBackgroundSounds, boolean resumeAmbientSounds) {
        if(miniGameSoundManager != null){
			miniGameSoundManager.stopSound();
		}
        if(resumeMainBackgroundSounds){resumeBackgroundSound();}
        if(resumeAmbientSounds){resumeAmbientSounds();}
    }

	/**
	 * Unlike the public overload, this keeps currentMiniGame set, so resumeAll can bring the same
	 * game's music back.
	 */
	private static void pauseMiniGameSound(boolean resumeMainBackgroundSounds, boolean resumeAmbientSounds) {
		if(miniGameSoundManager != null){
			miniGameSoundManager.pause();
		}
		if(resumeMainBackgroundSounds){resumeBackgroundSound();}
		if(resumeAmbientSounds){resumeAmbientSounds();}
	}
	
	public static boolean isAllLoaded() {
		return SoundAsset.isAllLoaded();
	}


    public static void resumeBackgroundSound(){
        if(bgSoundManager != null) {
			bgSoundManager.resume();
		}
    }

    public static void pauseBackgroundSound(){
        if(bgSoundManager != null){
            bgSoundManager.pause();
        }
    }

    public static void resumeAmbientSounds(){
        if(ambientSoundManager != null){
            ambientSoundManager.resume();
        }
    }

    public static void pauseAmbientSounds(){
        if(ambientSoundManager != null){
            ambientSoundManager.pause();
        }
    }
	public static void resumeAll(){
		
		// KiwiGame.shouldPlaySound gates everything here; when it is false, nothing resumes.
		if (KiwiGame.shouldPlaySound() == false) {return;}

		// isResumed restarts the mini-game music if a game is still set; when that succeeds, the
		// main tracks stay paused instead of resuming.
		if (miniGameSoundManager != null && miniGameSoundManager.isResumed()) {
			pauseBackgroundSound();
			pauseAmbientSounds();
		} else {
			resumeBackgroundSound();
			resumeAmbientSounds();
		}
	}
	
	public static void pauseAll(){
		pauseMiniGameSound(false,false);
		pauseBackgroundSound();
		pauseAmbientSounds();
	}
	
	
	public static void updateAll(){
		// An active mini game updates itself and suppresses background and ambient updates; with
		// no manager or no active game, both of those update.
		if(miniGameSoundManager == null || !miniGameSoundManager.isUpdated()){
			if(bgSoundManager != null) {
				bgSoundManager.update();
			}
			if(ambientSoundManager != null){
				ambientSoundManager.update();
			}
		}
	}
	
	/**
	 * Managers are disposed before the shared asset cleanup, then the static references are
	 * nulled, so later static calls find null managers and skip their work.
	 */
	public static void disposeAll(){
		if(ambientSoundManager != null){
			ambientSoundManager.dispose();
		}
		if(bgSoundManager != null){
			bgSoundManager.dispose();
		}
		if(miniGameSoundManager != null){
			miniGameSoundManager.dispose();
		}
		SoundAsset.disposeOnFinish();
		
		ambientSoundManager = null;
		bgSoundManager = null;
		miniGameSoundManager = null;
		
		if(soundsMap != null){
			soundsMap.clear();
		}
	}

	/**
	 * The static play, update and resume calls do nothing until this has run. Calling it again
	 * creates new managers in place of the old ones and replaces the soundsMap entries.
	 */
	public static void initialize() {
		bgSoundManager = new BackgroundSoundManager();
		ambientSoundManager = new AmbientSoundManager();
		miniGameSoundManager = new MiniGameSoundManager();
		addSoundEffectAssets(); 
	}
}
