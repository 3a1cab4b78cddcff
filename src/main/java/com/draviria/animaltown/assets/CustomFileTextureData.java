/*
 * Extends libGDX file texture data so that a failure while turning the file into a Pixmap is
 * reported, with the file's name, through KiwiGame.deviceApp.logHandledExceptions before the
 * original exception is rethrown.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;

public class CustomFileTextureData extends FileTextureData {

    public CustomFileTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps){
        super(file, preloadedPixmap, format, useMipMaps);
    }

    @Override
    public Pixmap consumePixmap() {
        try {
            return super.consumePixmap();
        }
        catch (GdxRuntimeException e){
            if(KiwiGame.deviceApp != null){
                KiwiGame.deviceApp.logHandledExceptions(new PixmapConsumeException("Consume Pixmap Error for fileName :" + getFileHandle().name()));
            }
            // Rethrowing the original exception keeps the load failing for the caller; the report
            // is only a side record, skipped when deviceApp is null.
            throw e;
        }
    }


    private class PixmapConsumeException extends RuntimeException{
        PixmapConsumeException(String message){
            super(message);
        }
    }
}
