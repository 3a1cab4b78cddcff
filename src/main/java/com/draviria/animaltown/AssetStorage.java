/*
 * Resolves asset paths under a per-version package folder and turns them into libGDX file handles.
 * The constructor fixes three paths, and the methods rebuild any incoming path from the part after
 * the assets folder. For example, with root "/sd", version "v2" and package P, packagePath is
 * "/sd/v2/P" and assetsRootPath is "/sd/v2/P/files/assets/".
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.draviria.animaltown.location.GameLocation;

public class AssetStorage {

    /**
     * Used as the split pattern in the methods below; it holds no regex metacharacters, so it
     * matches literally.
     */
    private static String INTERNAL_ASSETS_FOLDER = "/files/assets/";

    private boolean isExternal = true;
    public String packagePath;
    public String assetsRootPath;
    private String fileHandlePath;
    
    public AssetStorage(String rootPath, String version, boolean useExternal){
        packagePath = rootPath + "/" + version + "/" + Config.APP_PACKAGE_NAME;
        assetsRootPath = packagePath + INTERNAL_ASSETS_FOLDER;
        // External handles resolve against external storage, so only the version-relative part is
        // kept there; otherwise the full absolute root is used.
        fileHandlePath = useExternal ? version + "/" + Config.APP_PACKAGE_NAME + INTERNAL_ASSETS_FOLDER : assetsRootPath;
        isExternal = useExternal;
    }
    
    public FileHandle getFileHandle(String filePath) {
        String path = "";
        // Everything before and including the assets folder is dropped, so
        // "x/files/assets/img/a.png" becomes "img/a.png" appended to fileHandlePath.
        if(filePath.contains(INTERNAL_ASSETS_FOLDER)) {
            path = fileHandlePath + filePath.split(INTERNAL_ASSETS_FOLDER)[1];
        } else {
            path = fileHandlePath + filePath;
        }
        
        if(isExternal) {
            return Gdx.files.external(path);
        } else {
            return Gdx.files.absolute(path);
        }
        
    }
    
    public FileHandle getFileHandle(FileHandle fileHandle) {
        return getFileHandle(fileHandle.path());
    }
    
    public String getAbsoluteAssetPath(String assetPath) {
        // assetsRootPath already ends in "/", so a leading slash is removed to avoid a doubled
        // separator.
        if(assetPath.startsWith("/")) {
            return assetsRootPath + assetPath.substring(1);
        } else {
            return assetsRootPath + assetPath;
        }
    }

    public static String getRelativeAssetPath(String assetPath) {
        if(assetPath.contains(INTERNAL_ASSETS_FOLDER)) {
            return assetPath.split(INTERNAL_ASSETS_FOLDER)[1];
        } 
        return assetPath;
    }
    
    /**
     * Keeps the asset's directory but swaps its file name for the one the location returns, so
     * "img/a.png" resolves to the location's variant in "img/".
     */
    public static String getRelativeAssetPath(String assetPath, GameLocation gameLocation) {
        String relativeAssetPath = getRelativeAssetPath(assetPath);
        FileHandle assetFileHandle =  Gdx.files.internal(relativeAssetPath);
        FileHandle localizedFileHandle = assetFileHandle.parent().child(gameLocation.getImageAssetPath(assetFileHandle.name()));
        return localizedFileHandle.path();
    }
    
    public String toString() {
        return "ASSET STORAGE" +
                "\nASSET STORAGE FILE HANDLE PATH : " + fileHandlePath +
                "\nASSET STORAGE PACKAGE PATH : " + packagePath +
                "\nASSET STORAGE ASSETS PATH : " + assetsRootPath;
    }
}
