/*
 * Loads textures for the asset manager, preferring a cached CIM copy of an image and converting
 * PNG images to CIM either immediately or on a small background thread pool. loadAsync picks the
 * file, reads the Pixmap, wraps it in texture data and fills registered TransparencyData entries
 * for the file and any packed assets mapped to it. It hands its result to loadSync through the
 * instance fields texture and textureData, so the two calls must run in that order for the same
 * asset. readPixmap retries a failed read and may delete a stale unreadable file before
 * rethrowing.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransparencyTextureLoader extends AsynchronousAssetLoader<Texture, TextureParameter> {

    /**
     * Minimum file age, in milliseconds, before an unreadable file is deleted.
     */
    private static long WAIT_TIME_BEFORE_FILE_DELETE = 120000; // 2 minutes
    /**
     * Set by loadAsync and consumed by loadSync; shared across loads on this loader instance.
     */
    Texture texture;
    TextureData textureData;
    public TransparencyTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    private void updateTransparencyData(String filename, Pixmap pixmap) {
        // Only entries registered beforehand are filled, and each is computed once until it is
        // prepared.
        if (GameAssetManager.transparencyData.containsKey(filename)) {
            TransparencyData transparencyData = GameAssetManager.transparencyData.get(filename);
            if (!transparencyData.isPrepared()) {
                transparencyData.update(pixmap);
                EventLogger.ASSETS.debug("Cached Transparency Data for Asset : " + filename);
            }
        }
    }

    private Pixmap readPixmap(FileHandle fileHandle, boolean isCim) {
        boolean fileExists = fileHandle.exists();
        try {
            // First attempt; any GdxRuntimeException from either format leads to one retry when
            // storage is available.
            return isCim ? PixmapIO.readCIM(fileHandle) : new Pixmap(fileHandle);
        } catch (GdxRuntimeException exception) {
            if (KiwiGame.deviceApp.isStorageAvailable()) {
                try {
                    return isCim ? PixmapIO.readCIM(fileHandle) : new Pixmap(fileHandle);
                } catch (GdxRuntimeException innerExceptionDontCare) {
                    try {
                        long fileLastModifiedTime = fileHandle.lastModified();
                        // A lastModified of 0 or less gives age 0, which never triggers deletion.
                        long fileAge = fileLastModifiedTime > 0 ? (System.currentTimeMillis() - fileLastModifiedTime) : 0;
                        // E.g. a file modified three minutes ago has age 180000 ms, above 120000,
                        // so it is removed; a younger one is kept in case it is still being
                        // written.
                        if (fileExists && fileAge > WAIT_TIME_BEFORE_FILE_DELETE) {
                            String externalPath = AssetStorage.getRelativeAssetPath(fileHandle.file().getAbsolutePath());
                            // The CIM path is mapped back to its PNG name, the key used for the
                            // handle map and unloading.
                            String filename = externalPath.substring(0).replace(".cim", ".png");
                            GameAssetManager.GameFileHandleResolver.cimFileHandleMap.remove(filename);
                            GameAssetManager.TextureAsset.unloadFileCompletely(filename);
                            fileHandle.delete();
                        }
                    } catch (GdxRuntimeException exceptionInDeletingFile) {
                        EventLogger.ASSETS.error("Unable to delete the file : " + fileHandle.name(), exceptionInDeletingFile);
                    }
                }
            }
            // The original exception is always rethrown, whether or not the file was deleted.
            throw exception;
        }
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, TextureParameter parameter) {

        // Replaces any caller-supplied callback so the game's load listener always gets notified.
        if (parameter != null) {
            parameter.loadedCallback = GameAssetManager.AssetLoadListener.getInstance();
        }

        FileHandle fileHandle = null;
        Pixmap pixmap = null;
        Pixmap.Format format = null;
        boolean genMipMaps = false;
        texture = null;

        if (parameter != null) {
            format = parameter.format;
            genMipMaps = parameter.genMipMaps;
            // A supplied Texture is reloaded in loadSync instead of creating a new one.
            texture = parameter.texture; // special case: if the user supplies a Texture...
        }

        FileHandle imageFileHandle = resolve(fileName);
        FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.cimFileHandleMap.get(fileName);

        //try reading from cim file if it exists
        if (cimFileHandle != null) {
            EventLogger.ASSETS.debug("Reading from CIM file : " + cimFileHandle.path());
            try {
                fileHandle = cimFileHandle;
                pixmap = readPixmap(cimFileHandle, true);
            } catch (GdxRuntimeException e) {
                //catching exception and falling back to read from image file if exception is thrown
                pixmap = null;
                // A corrupt or unreadable CIM falls through to the image file path below.
                fileHandle = imageFileHandle;
            }
        }

        //read from png file if asset couldn't be loaded from cim
        if (pixmap == null) {
            if (Config.ENABLE_CIM) {
                fileHandle = imageFileHandle;
                try {
                    if (Config.ENABLE_CIM_POOL) {
                        // The conversion is queued before reading, and the worker delays 2 to 4
                        // seconds, so the PNG is normally read here before it is deleted.
                        CimWriter.writeCIM(imageFileHandle);
                        pixmap = readPixmap(fileHandle, false);
                    }
                    else {
                        cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
                        EventLogger.ASSETS.debug("Reading from Image (non CIM) file : " + fileName);
                        pixmap = readPixmap(imageFileHandle, false);
                        // Synchronous conversion: write CIM from the freshly read pixmap, then
                        // delete the source image.
                        PixmapIO.writeCIM(cimFileHandle, pixmap);
                        // the cim file exists from here on, even if deleting the image fails
                        fileHandle = cimFileHandle;
                        Config.ASSET_STORAGE.getFileHandle(fileName).delete();
                        EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());
                    }

                } catch (GdxRuntimeException e) {
                    EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, e);
                    // If the pixmap was read but writing or deleting failed, loading continues
                    // with the pixmap already in hand.
                    if (pixmap == null) {
                        throw e;
                    }
                }
            } else {
                fileHandle = imageFileHandle;
                pixmap = readPixmap(fileHandle, false);
            }
        }

        // The pixmap is kept as texture data for loadSync and also scanned for transparency below.
        textureData = new CustomFileTextureData(fileHandle, pixmap, format, genMipMaps);
        if (parameter != null) {
            parameter.textureData = textureData;
        }
        updateTransparencyData(fileName, pixmap);

        if (GameAssetManager.packedAssetMap.containsKey(fileName)) {
            // Packed assets sharing this texture get their transparency data from the same pixmap.
            for (String fName : GameAssetManager.packedAssetMap.get(fileName)) {
                updateTransparencyData(fName, pixmap);
            }
        }
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, TextureParameter parameter) {
        Texture texture = this.texture;
        TextureData data = this.textureData;
        // With a caller-supplied Texture its data is replaced; otherwise a new Texture is built
        // from the prepared data.
        if (texture != null)
            texture.load(data);
        else
            texture = new Texture(data);

        if (parameter != null) {
            // Filter and wrap come only from the parameter; without one the Texture's defaults
            // stay.
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, TextureParameter parameter) {
        // Returning null tells the asset manager this asset has no dependencies.
        return null;
    }

    /**
     * Background PNG to CIM converter; instances are pooled and run on a fixed pool of two
     * threads.
     */
    private static class CimWriter implements Runnable {

        private static CimWriterPool pool = new CimWriterPool();
        private FileHandle fileHandle;
        private static ExecutorService cimWriterservice = Executors.newFixedThreadPool(2);
        private final int THREAD_RUN_BASE_INTERVAL = 2000;
        private Random tempRandom = new Random();

        private CimWriter() {
        }

        public static void writeCIM(FileHandle fileHandle) {
            CimWriter cimWriter;
            // Pool is not thread-safe, and workers free themselves on other threads, so obtain and
            // free both lock it.
            synchronized (pool) {
                cimWriter = pool.obtain();
            }
            cimWriter.reset(fileHandle);
            cimWriterservice.submit(cimWriter);
        }

        @Override
        public void run() {
            try {
                // Waits 2000 to 3999 ms; an interruption is only logged and the conversion still
                // runs.
                Thread.sleep(THREAD_RUN_BASE_INTERVAL + tempRandom.nextInt(THREAD_RUN_BASE_INTERVAL));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String fileName = fileHandle.path();
            Pixmap pixmap = null;
            try {
                pixmap = new Pixmap(fileHandle);
                FileHandle cimFileHandle = GameAssetManager.GameFileHandleResolver.getCimFileHandle(fileName);
                PixmapIO.writeCIM(cimFileHandle, pixmap);
                // The source image is deleted only after the CIM write succeeded.
                Config.ASSET_STORAGE.getFileHandle(fileName).delete();
                EventLogger.ASSETS.debug("CIM file written succesfully : " + cimFileHandle.path());

            } catch (GdxRuntimeException e) {
                EventLogger.ASSETS.error("Unable to switch to CIM format for : " + fileName, e);
            } finally {
                if (pixmap != null) {
                    // The pixmap is only needed to write the CIM, so it is disposed on success and
                    // failure alike.
                    pixmap.dispose();
                }
            }

            synchronized (pool) {
                // Returns this worker for reuse by a later writeCIM, after its file handle is no
                // longer needed.
                pool.free(this);
            }
        }

        public void reset(FileHandle fileHandle) {
            this.fileHandle = fileHandle;
        }

        private static class CimWriterPool extends Pool<CimWriter> {

            @Override
            protected CimWriter newObject() {
                return new CimWriter();
            }
        }

    }

}
