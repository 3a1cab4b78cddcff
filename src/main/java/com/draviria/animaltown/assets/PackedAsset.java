/*
 * Represents one named region inside a texture atlas. add queues the atlas file with the asset
 * manager using PackedAssetParameter filters and format; once loaded, setTextureRegions looks up
 * the region by assetName, falling back to defaultAssetName, and copies its position and size into
 * the inherited fields. Static get methods build the atlas path from a pack folder name and
 * optionally set the fallback name or size.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.Iterator;

public class PackedAsset extends TiledAsset {

    protected String assetName;
    private String defaultAssetName;

    /**
     * Builds the path packs/<dir>/pack, e.g. packDir farm gives packs/farm/pack, with no tiling
     * and not disposable.
     */
    private PackedAsset(String packDir, String assetName){
        this("packs/" + packDir + "/pack", assetName, 0, 0, false);
    }

    protected PackedAsset(String packPathFileName, String assetName, int tilesX, int tilesY, boolean setAsDisposable){
        super(packPathFileName, tilesX, tilesY, setAsDisposable);
        this.assetName = assetName;
        // Any non-blank assetName marks the asset as not disposable, whatever setAsDisposable
        // says; a null or blank name keeps the choice passed to super.
        if(assetName != null && !assetName.trim().equals("")) {
            setAsInDisposableAsset();
        }
    }

    @Override
    protected void add() {
        Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : " + fileName);
        PackedAssetLoader.PackedAssetParameter parameter = new PackedAssetLoader.PackedAssetParameter();
        parameter.minFilter = minFilter;
        parameter.magFilter = magFilter;
        parameter.format = Config.DEFAULT_TEXTURE_FORMAT;
        assetManager.load(fileName, TextureAtlas.class, parameter);
    }

    @Override
    protected Class getAssetType() {
        return TextureAtlas.class;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if(o != null && o instanceof PackedAsset){
            PackedAsset otherAsset = (PackedAsset)o;
            // Two packed assets are equal when the inherited comparison holds and their assetName
            // values are both null or equal strings.
            equals = super.equals(o) && ((otherAsset.assetName == assetName || otherAsset.assetName != null && otherAsset.assetName.equals(assetName)));
        }
        return equals;
    }

    @Override
    public String toString() {
        return assetName + " > " + super.toString();
    }

    protected TextureAtlas getTextureAtlas() {
        return assetManager.get(fileName, TextureAtlas.class);
    }

    @Override
    public Texture getTexture() {
        // Returns the first page texture of the atlas, or null when the atlas has no pages.
        Iterator<Texture> iterator = getTextureAtlas().getTextures().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    protected void setTextureRegions() {

        TextureAtlas atlas = getTextureAtlas();
        TextureAtlas.AtlasRegion textureRegion = atlas.findRegion(assetName);
        if(textureRegion == null){
            textureRegion = atlas.findRegion(defaultAssetName);
        }

        // An existing region object is updated in place so holders of it see the new area; only
        // the first call creates it.
        if(region != null) {
            region.setRegion(textureRegion);
        }
        else {
            setTextureRegion(textureRegion);
        }

        // These overwrite width and height, including values set by the sized get factories.
        originX = region.getRegionX();
        originY = region.getRegionY();
        width = region.getRegionWidth();
        height = region.getRegionHeight();
    }

    public static PackedAsset get(String packageName, String assetName) {
        return  new PackedAsset(packageName, assetName);
    }

    public static PackedAsset get(String packageName, String assetName, String defaultAssetName) {
        PackedAsset packedAsset = new PackedAsset(packageName, assetName);
        packedAsset.defaultAssetName = defaultAssetName;
        return packedAsset;
    }

    /**
     * Unlike the other factories, packageName is used as the full atlas path, and the asset is
     * created with disposable set to true.
     */
    public static PackedAsset getTiledAsset(String packageName, String assetName, int tilesX, int tilesY) {
        return new PackedAsset(packageName, assetName, tilesX, tilesY, true);
    }

    public static PackedAsset get(String packageName, String assetName, int width, int height) {
        PackedAsset packedAsset = new PackedAsset(packageName, assetName);
        packedAsset.width = width;
        packedAsset.height = height;
        return packedAsset;
    }

    public static PackedAsset get(String packageName, String assetName, String defaultAssetName, int width, int height) {
        PackedAsset packedAsset = new PackedAsset(packageName, assetName);
        packedAsset.defaultAssetName = defaultAssetName;
        packedAsset.width = width;
        packedAsset.height = height;
        return packedAsset;
    }
}
