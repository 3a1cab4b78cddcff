/*
 * Turns atlas regions into a frame animation and tracks its playback time. setTextureRegions picks
 * the regions named assetName, or every region in the atlas when none match, builds an Animation
 * from them and takes sizes from the first frame; getNextFrame then adds each frame's delta to
 * stateTime and returns the matching key frame. Static factories create new sprites per call and
 * cache the shared loading sprite and one loading spinner per color.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset {
    private Animation animation;
    private int rightOffset = 0;
    private float stateTime = 0;
    private int fps = 0;

    protected SpriteAsset(String spriteFileName, int fps, boolean setDisposable) {
        this(spriteFileName, null, 0, 0, fps, setDisposable);
    }

    protected SpriteAsset(String fileName, String assetName, int tilesX, int tilesY, int fps, boolean setDisposable) {
        super(fileName, assetName, tilesX, tilesY, setDisposable);
        this.fps = fps;
    }

    @Override
    protected void setTextureRegions() {

        TextureAtlas atlas = getTextureAtlas();

        // A null assetName matches no region, so sprites created without a name, like the loading
        // sprites, use every region in the atlas.
        List<TextureAtlas.AtlasRegion> textureRegions = atlas.findRegions(assetName);

        if(textureRegions.isEmpty()){ // get all regions
            textureRegions = atlas.getRegions();
        }

        if(!textureRegions.isEmpty()) {
            // An fps of zero or less becomes the frame count, so the whole animation lasts one
            // second; e.g. 8 frames give 1/8 = 0.125 s per frame.
            if(fps <= 0) fps = textureRegions.size();
            this.animation = new Animation(1f / fps, textureRegions);
            // Sizes come from the first frame. Width is originalWidth and height is originalHeight.
            // The right offset is offsetX plus packedWidth, e.g. 3 + 40 -> 43.
            width = textureRegions.get(0).originalWidth;
            height = textureRegions.get(0).originalHeight;
            rightOffset = (int) (textureRegions.get(0).offsetX + textureRegions.get(0).packedWidth);
        }
        else{
            Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + fileName);
        }
    }

    public TextureRegion getNextFrame(float deltaTime, boolean loop) {
        stateTime += deltaTime;
        if(animation != null) {
            // The absolute value lets a negative time set through setStateTime still map to a
            // frame.
            return animation.getKeyFrame(Math.abs(stateTime), loop);
        }
        return null;
    }

    public boolean isAnimationFinished() {
        if(animation != null) {
            // Without an animation this reports false, so a sprite whose regions were empty never
            // counts as finished.
            return animation.isAnimationFinished(stateTime);
        }
        return false;
    }

    private static SpriteAsset loadingAsset;

    public static SpriteAsset getLoadingAsset(){
        if(loadingAsset == null) {
            // Built once and shared by all callers, with one tile each way and fps 0, so its frame
            // rate follows its frame count.
            loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
        }
        return loadingAsset;
    }

    private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();
    public static SpriteAsset getLoadingSpinnerAsset(){
        return  getLoadingSpinnerAsset(Color.GREEN, 4);
    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color){
        return getLoadingSpinnerAsset(color, 0);
    }

    public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps){
        // The cache is keyed by color only, so the fps of the first call for a color sticks; the
        // no-argument form asks for green at 4 fps, while the color-only form passes 0.
        if(!loadingSpinnerSpriteAssetMap.containsKey(color)){
            loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, fps, false));
        }
         return loadingSpinnerSpriteAssetMap.get(color);
    }

    private static String getLoadingSpinnerPath(Color color){
        String loadingSpinnerPath = "misc/loaderlogogreen";
        // Gray selects the gray spinner; every other color, not just green, uses the green one.
        if(color.equals(Color.GRAY)){
            loadingSpinnerPath = "misc/loaderlogogray";
        }
        return loadingSpinnerPath;
    }

    public static SpriteAsset getLocationSwitchLoadingScreenAsset(){
        return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
    }

    public static SpriteAsset get(String spriteFileName, String assetName, int tilesX, int tilesY, int fps, boolean setDisposable){
        return new SpriteAsset(spriteFileName, assetName, tilesX, tilesY, fps, setDisposable);
    }
    public static String getLoadingSpritePath(){
        return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
    }
    public static SpriteAsset get(SpriteAnimation spriteAnim, int tilesX, int tilesY, boolean setDisposable) {
        return new SpriteAsset(spriteAnim.getSpritePath(), spriteAnim.getName(), tilesX, tilesY, spriteAnim.fps, setDisposable);
    }
    public static SpriteAsset get(SpriteAnimation spriteAnim, boolean setDisposable) {
        return get(spriteAnim, 0, 0, setDisposable);
    }

    @Override
    public int getRightOffset() {
        return rightOffset;
    }

    public void setStateTime(float stateTime) {
        this.stateTime = stateTime;
    }
}
