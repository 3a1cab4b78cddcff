/*
 * Wraps one sound file loaded through a single static GameAssetManager shared by every SoundAsset.
 * Construction queues the load; play either plays the asset once the manager reports it loaded or
 * calls update to advance loading, so early calls are silent. Sound and Music handles are fetched
 * lazily from the manager and cached, and files reported to the shared error listener are recorded
 * in failedAssets so later fetches skip them. disposeOnFinish clears both static stores.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.sound.SoundConfig;

import java.util.HashSet;
import java.util.Set;

public class SoundAsset {

    private static GameAssetManager soundAssetManager = new GameAssetManager();
    static {
        // The static block installs the error listener before any instance can queue a load, so
        // failures from the first load on are recorded.
        soundAssetManager.setErrorListener(new SoundAssetLoadListener(null));
    }
    /**
     * Holds file names that failed to load; shared by all instances and cleared only by
     * disposeOnFinish.
     */
    private static Set<String> failedAssets = new HashSet<String>();

    private Sound sound = null;
    private Music music = null;
    private String fileName;
    private Class soundClass;

    private boolean looping = false;

    public SoundAsset(String fileName, Class soundClass) {
        this.fileName = fileName;
        this.soundClass = soundClass;
        load();
    }

    public SoundAsset(String fileName) {
        this(fileName, Sound.class);
    }

    private boolean hasFailed(){
        return failedAssets.contains(fileName);
    }

    /**
     * Requests for Sound become Music when SoundConfig.CAN_USE_SOUNDPOOL is false, while a Music
     * request stays Music; load, isLoaded and the getters all use this, so the same type is queued
     * and fetched.
     */
    private Class getSoundClass(){
        Class sClass = soundClass;
        if(soundClass == Sound.class){
            if(SoundConfig.CAN_USE_SOUNDPOOL) {
                sClass = Sound.class;
            }
            else {
                sClass = Music.class;
            }
        }

        return sClass;
    }

    private boolean isLoaded(){
        return soundAssetManager.isLoaded(fileName, getSoundClass());
    }

    public void load() {
        soundAssetManager.load(fileName, getSoundClass());
    }

    public static boolean isAllLoaded() {
        // Each call advances the shared manager's loading by one step and returns true once every
        // queued sound has finished.
        return soundAssetManager.update();
    }

    @Override
    public String toString() {
        return fileName + " : " + super.toString();
    }

    public void play() {
        try {
            if(isLoaded()) {
                if (getSound() != null) {
                    getSound().play();
                } else if (getMusic() != null) {
                    // Music starts only when not already playing, so repeated play calls don't
                    // restart it, while a Sound plays again on every call.
                    if(!getMusic().isPlaying()) {
                        getMusic().play();
                    }
                }
            }
            else {
                // Not loaded yet: this call only advances loading and plays nothing.
                soundAssetManager.update();
            }
        }
        catch (Exception e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to play : " + this, e);
        }
    }

    public void pause(){
        try {
            if(getMusic() != null){
                getMusic().pause();
            }
        }
        catch (Exception e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to pause : " + this, e);
        }
    }

    public void stop(){
        try {
            if (getSound() != null) {
                getSound().stop();
            } else if (getMusic() != null) {
                if(getMusic().isPlaying()){
                    getMusic().stop();
                }
            }
        }
        catch (Exception e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to stop : " + this, e);
        }
    }

    private Sound getSound(){
        // Fetches only when the resolved type is Sound and no load error has been recorded; if the
        // fetch throws, sound stays null and the next call tries again.
        if(sound == null && getSoundClass() == Sound.class && !hasFailed()){
            try {
                sound = soundAssetManager.get(fileName, Sound.class);
            }
            catch(GdxRuntimeException e){
                Gdx.app.error(this.getClass().getSimpleName(), "Unable to load : " + this, e);
            }
        }
        return sound;
    }

    private Music getMusic(){
        if(this.music == null && getSoundClass() == Music.class && !hasFailed()){
            try {
                music = soundAssetManager.get(fileName, Music.class);
                if(music != null){
                    // Looping is applied only here, when the Music is first fetched, so setLooping
                    // must be called before the first getMusic call to take effect.
                    music.setLooping(looping);
                }
            }
            catch(GdxRuntimeException e){
                Gdx.app.error(this.getClass().getSimpleName(), "Unable to load : " + this, e);
            }
        }
        return music;
    }

    /**
     * Unloads this file from the shared manager; errors are logged rather than thrown.
     */
    public void dispose() {
        try {
            soundAssetManager.unload(fileName);
        }
        catch(GdxRuntimeException e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to dispose : " + this, e);
        }
    }

    public static void disposeOnFinish(){
        if(failedAssets != null){
            failedAssets.clear();
        }
        if(soundAssetManager != null){
            soundAssetManager.clear();
        }
    }

    public boolean isPlaying(){
        try {
            if (getSound() != null) {
                // A Sound gives no playing state here, so it always reports false.
                return false;
            } else if (getMusic() != null) {
               return getMusic().isPlaying();
            }
        }
        catch (Exception e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to find sound playing : " + this, e);
        }
        return false;
    }

    public float getPosition(){
        try{
            if(getMusic() != null) {
                return getMusic().getPosition();
            }
        }
        catch (Exception e){
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to stop : " + this, e);
        }
        return 0;
    }

    private static class SoundAssetLoadListener implements AssetLoaderParameters.LoadedCallback, AssetErrorListener {

        private String assetFileName;

        private SoundAssetLoadListener(String fileName){
            assetFileName = fileName;
        }

        public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
        }

        @Override
        public void error(String fileName, Class type, Throwable throwable) {
            Gdx.app.error(this.getClass().getSimpleName(), "Unable to load asset : " + fileName + " of type " + type, throwable);
            failedAssets.add(fileName);
        }

    }

    public static GameAssetManager getAssetManager() {
        return soundAssetManager;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
