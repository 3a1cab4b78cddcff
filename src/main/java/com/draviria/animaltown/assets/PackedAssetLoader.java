/*
 * Loads a texture atlas in two phases for the asset manager. getDependencies parses the atlas file
 * into the shared data field and returns one Texture descriptor per page, while recording in
 * GameAssetManager.packedAssetMap which atlas files use each texture; loadSync then takes those
 * loaded textures from the manager and builds the TextureAtlas from the same data. Because data
 * holds only the latest parse, loadSync for an atlas must follow its own getDependencies call.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;

import java.util.HashSet;

public class PackedAssetLoader extends AsynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {

    TextureAtlas.TextureAtlasData data;

    public PackedAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }
    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
        FileHandle packFile = resolve(fileName);
        FileHandle imagesDir = packFile.parent();
        // Page images are resolved relative to the atlas file's folder; flip comes from the
        // parameter or defaults to false.
        if(parameter != null)
            data = new TextureAtlas.TextureAtlasData(packFile, imagesDir, parameter.flip);
        else
            data = new TextureAtlas.TextureAtlasData(packFile, imagesDir, false);

        Array<AssetDescriptor> dependencies = new Array();

        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {

            FileHandle imagePath = resolve(page.textureFile.path());

            // Page settings from the atlas file are the defaults; a PackedAssetParameter replaces
            // only the min and mag filters.
            TextureLoader.TextureParameter textureParams = new TextureLoader.TextureParameter();
            textureParams.format = page.format;
            textureParams.genMipMaps = page.useMipMaps;
            textureParams.minFilter = page.minFilter;
            textureParams.magFilter = page.magFilter;
            if(parameter instanceof PackedAssetParameter) {
                PackedAssetParameter assetParameter = (PackedAssetParameter) parameter;
                textureParams.minFilter = assetParameter.minFilter;
                textureParams.magFilter = assetParameter.magFilter;
            }

            // The regex matches one backslash, so packs\farm\page.cim becomes packs/farm/page.png
            // before the relative path is taken; loadSync repeats this exact transform so the
            // lookup keys match.
            String assetFileName = imagePath.path().replaceAll("\\\\", "/");
            assetFileName = assetFileName.replace(".cim", ".png");
            assetFileName = AssetStorage.getRelativeAssetPath(assetFileName);
            AssetDescriptor descriptor = new AssetDescriptor(assetFileName, Texture.class, textureParams);
            // Each texture key maps to the set of atlas file names that depend on it, so one
            // texture shared by several atlases lists all of them.
            if(!GameAssetManager.packedAssetMap.containsKey(assetFileName)) {
                GameAssetManager.packedAssetMap.put(assetFileName, new HashSet<String>(1));
            }
            GameAssetManager.packedAssetMap.get(assetFileName).add(fileName);
            dependencies.add(descriptor);
        }

        return dependencies;
    }

    /**
     * Nothing is done off the render thread; all the work happens in loadSync.
     */
    @Override public void loadAsync(AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
    }

    @Override public TextureAtlas loadSync(AssetManager manager, String fileName, TextureAtlasLoader.TextureAtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : data.getPages()) {
            // Each page texture is taken from the manager, where it was loaded as a dependency,
            // looked up by the same relative path it was queued under.
            page.texture = manager.get(AssetStorage.getRelativeAssetPath(resolve(page.textureFile.path()).path().replaceAll("\\\\", "/").replace(".cim", ".png")), Texture.class);
        }

        // The GameAssetManager.AssetLoadListener instance is attached as the parameter's loaded
        // callback, so the asset manager notifies it when this atlas finishes loading.
        if(parameter != null) parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();

        TextureAtlas atlas = new TextureAtlas(data);
        return atlas;
    }

    public static class PackedAssetParameter extends TextureAtlasLoader.TextureAtlasParameter {
        public Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
        public Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
        public Pixmap.Format format = Config.DEFAULT_TEXTURE_FORMAT;
    }

}
