/*
 * Holds music for mini games, keyed by game name, and swaps the active track list in when a game
 * is selected. loadSound builds a per-game map that holds the asset array and its length map.
 * startSound, isResumed, isUpdated and playNextTrack copy those back into the shared soundAssets
 * and lengthMap fields before acting, so the base class works on the current game's tracks.
 * stopSound pauses and clears the current game, after which updateAll falls back to the background
 * and ambient managers.
 */
package com.draviria.animaltown.sound;

import com.badlogic.gdx.audio.Music;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.SoundAsset;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class MiniGameSoundManager extends SoundManager {

    /**
     * Track lengths for whichever game was loaded or selected last; overwritten on each load and
     * on each switch.
     */
    private Map<SoundAsset, Long> lengthMap = null;
    private Map<String, Object> oneMiniGameSoundInfoMap = null;
    /**
     * Per-game maps keyed by MiniGameName.getName(), each holding the asset array under
     * "soundAssets" and the length map under "lengthMap".
     */
    private Map<String, Map> AllMiniGamesSoundAssetInfoMap = new HashMap<String, Map>();

    private String currentMiniGame = null;

    public MiniGameSoundManager() {
        // The memory game's music is loaded up front only while its sale feature end time lies in
        // the future; otherwise loadMiniGameSoundIfNotLoaded can load it later.
        if(SaleSystem.FeatureClass.memory_mini_game.getEndTime() > Utility.getCurrentEpochTime()){
            loadSound(Config.MiniGameName.MEMORY_GAME);
        }
    }

    public boolean isSoundPresentInMap(Config.MiniGameName minigName){
        return  minigName != null && AllMiniGamesSoundAssetInfoMap.size() > 0 && AllMiniGamesSoundAssetInfoMap.get(minigName.getName()) != null;
    }

    /**
     * Only MEMORY_GAME has a case, so other names add nothing and isSoundPresentInMap stays false
     * for them. Loading also replaces the shared soundAssets and lengthMap fields.
     */
    public void loadSound(Config.MiniGameName minigName) {
        switch (minigName) {
            case MEMORY_GAME:
                SoundConfig.MiniGameSoundName[] MiniGameSounds = new SoundConfig.MiniGameSoundName[1];
                MiniGameSounds[0] = SoundConfig.MiniGameSoundName.TREASURE_HUNT_MINI_GAME;
                soundAssets = new SoundAsset[MiniGameSounds.length];
                lengthMap = new HashMap<SoundAsset, Long>();
                oneMiniGameSoundInfoMap = new HashMap<String, Object>();
                for (int i = 0; i < MiniGameSounds.length; i++) {
                    soundAssets[i] = new SoundAsset("sounds/" + Utility.toLowerCase(MiniGameSounds[i].name()) + ".mp3", Music.class);
                    lengthMap.put(soundAssets[i], MiniGameSounds[i].getMusicLength());
                    soundAssets[i].setLooping(false);
                }
                oneMiniGameSoundInfoMap.put("soundAssets", soundAssets);
                oneMiniGameSoundInfoMap.put("lengthMap", lengthMap);
                AllMiniGamesSoundAssetInfoMap.put(minigName.getName(), oneMiniGameSoundInfoMap);
                break;
        }
    }

    /**
     * Returns true only when the game's tracks were found and playback resumed. For a name never
     * loaded, the lookup in isResumed yields null, the call on it throws, and the game is cleared
     * again.
     */
    public boolean startSound(Config.MiniGameName minigName) {
        currentMiniGame = minigName.getName();
        return isResumed();
    }

    public void stopSound() {
        if (currentMiniGame != null) {
            pause();
            currentMiniGame = null;
        }
    }

    /**
     * Play the next sound track of the current mini game
     */
    @Override
    protected void playNextTrack() {
        if(canPlay() && currentMiniGame != null){
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
            lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
            soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");
            if(soundAssets != null && lengthMap != null){
                int nextBgSound = randomNumber.nextInt(soundAssets.length);
                SoundAsset nextSound = soundAssets[nextBgSound];
                // The previous track is stopped first, so the old clip does not overlap the new
                // one.
                if (currentPlaying != null) {
                    currentPlaying.stop();
                }
                currentPlaying = nextSound;
                currentPlaying.play();
                // The full declared length is used, for example 32000 ms for the treasure hunt
                // track, before the next random pick.
                endTime = System.currentTimeMillis() + lengthMap.get(currentPlaying);
            }
        }
    }

    /**
     * Returns true when a game is active, after running the base update on that game's tracks.
     * SoundManager.updateAll then skips the background and ambient updates.
     */
    protected boolean isUpdated() {
        if (currentMiniGame != null) {
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
            lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
            soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");
            update();
            return true;
        }
        return false;
    }

    /**
     * Any exception, such as a missing entry for the selected game, resets currentMiniGame, so
     * later calls stop treating a game as active.
     */
    protected boolean isResumed() {
        try {
            if (currentMiniGame != null) {
                oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(currentMiniGame);
                lengthMap = (Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap");
                soundAssets = (SoundAsset[]) oneMiniGameSoundInfoMap.get("soundAssets");
                resume();
                return true;
            }
        } catch (Exception e) {
            currentMiniGame = null;
        }
        return false;
    }

    @Override
    protected boolean canPlay() {
        return super.canPlay() && UserGameSettings.getMusic();
    }

    @Override
    protected void dispose() {
        super.dispose();
        for (String key : AllMiniGamesSoundAssetInfoMap.keySet()) {
            oneMiniGameSoundInfoMap = AllMiniGamesSoundAssetInfoMap.get(key);
            ((Map<SoundAsset, Long>) oneMiniGameSoundInfoMap.get("lengthMap")).clear();
            oneMiniGameSoundInfoMap.remove("lengthMap");
            oneMiniGameSoundInfoMap.remove("soundAssets");// the assets themselves are not disposed here
            AllMiniGamesSoundAssetInfoMap.remove(key);
        }
    }
}
