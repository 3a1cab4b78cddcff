/*
 * Extends the libGDX asset manager so that textures come from game asset storage or the bundled
 * internal files, and names found in neither place trigger an on-demand download. TextureAsset
 * objects hold a file name and region bounds, add themselves to one shared static manager, and
 * advance loading from isLoaded(). When a file's recorded load time is not older than an asset's
 * last reset, the asset rebuilds its TextureRegion. Shared static maps track failed files, access
 * status for a two-pass unload sweep, packed dependencies and transparency data.
 * TextureAsset.initialize() must run first: it disposes old state, builds the manager, makes it
 * its own error listener and wires the download listener.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.AssetStorage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.db.PendingDownload;
import com.draviria.services.CommonDownloadManager;
import com.draviria.services.DownloadManager;
import com.draviria.services.IDownloadListener;
import com.draviria.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameAssetManager extends AssetManager implements AssetErrorListener
{
	/**
	 * Each GameAssetManager constructor reassigns this field. getAssetFileName and
	 * getDownloadListener cast it to GameResolutionFileResolver, so it must hold that type.
	 */
	public static FileHandleResolver assetResolver;
	protected static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
	/**
	 * With a single thread, download requests run one at a time in the order they were submitted.
	 */
	private static ExecutorService threadexecutor = Executors.newSingleThreadExecutor();
	/**
	 * Guarded by synchronizing on the set itself. Every member is also added to
	 * inDisposableAssets, so the unload sweep skips it.
	 */
	protected static Set<TextureAsset> blockingAssets = new HashSet<TextureAsset>();
	/**
	 * error() fills this set. reload(), finishedLoading(), clear() and dispose() remove entries,
	 * and hasFailed() reads it.
	 */
	protected static Set<String> failedAssets = new HashSet<String>();
	/**
	 * TextureAsset constructors create entries when hasTransparency is set. The constructor and
	 * afterSecondRender lock on this map.
	 */
	public static Map<String, TransparencyData> transparencyData = new HashMap<String, TransparencyData>();
	/**
	 * Holds the render start time at which each file finished loading. isLoaded() compares it with
	 * lastResetTime to decide when a region must be rebuilt.
	 */
	protected static Map<String, Long> assetLoadTimeMap = new HashMap<String, Long>();
	/**
	 * A concurrent map, so disposeUnusedTextures can put and remove entries while it iterates
	 * keySet() without a ConcurrentModificationException.
	 */
	protected static Map<String, AssetAccessStatus> assetAccessMap = new ConcurrentHashMap<String, AssetAccessStatus>();
	/**
	 * error() marks every name in a key's set as failed. unload() treats a key whose set has more
	 * than one entry as shared.
	 */
	public static Map<String, Set<String>> packedAssetMap = new HashMap<String, Set<String>>();
	/**
	 * Maps a file name to the names whose reference counts unload() raises before that file is
	 * unloaded.
	 */
	public static Map<String, Set<String>> packedAssetDependencyMap = new HashMap<String, Set<String>>();

	/**
	 * Runs on threadexecutor. It splits the path into folder and file name, builds a
	 * PendingDownload whose priority depends on whether a neighbor village is shown, and hands it
	 * to KiwiGame.downloadGameAssets.
	 */
	private static class DownloadRequest implements Runnable
	{
		private String fileName;
		private String dnldUrl;

		public DownloadRequest(String fileName, String dnldUrl)
		{
			this.fileName = fileName;
			this.dnldUrl = dnldUrl;
		}

		@Override
		public void run()
		{
			File file = new File(fileName);
			PendingDownload pdInfo = null;
			String folderName = file.getParent();
			String fileName = file.getName();
			// The URL tail defaults to the full path given. An explicit URL from fileNameUrlMap
			// replaces it when one is known.
			String urlTail = this.fileName;
			if(dnldUrl != null)
			{
				urlTail = dnldUrl;
			}
			if(KiwiGame.isNeighborVillage)
			{
				pdInfo = new PendingDownload(folderName, fileName, urlTail, Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
			}
			else
			{
				pdInfo = new PendingDownload(folderName, fileName, urlTail, Config.ON_DEMAND_DOWNLOADS_PRIORITY);
			}
			EventLogger.DOWNLOADS.debug("Immediate download request for " + pdInfo.urlTail);
			KiwiGame.downloadGameAssets(pdInfo.subFolderName, pdInfo.finalFileName, pdInfo.urlTail, 1, pdInfo.id, true);
		}
	}

	/**
	 * Used when the base lookup returns null for a Texture read from a file. If that file ends in
	 * "cim" and the asset list does not contain it, the "png" name is returned instead, e.g.
	 * "ui/btn.cim" gives "ui/btn.png". Otherwise the base result is returned, which may be null.
	 */
	public <T> String getAssetFileName(T asset)
	{
		synchronized (this)
		{
			String fileName = super.getAssetFileName(asset);
			if(fileName == null && asset instanceof Texture)
			{
				Texture texture = (Texture)asset;
				TextureData textureData = texture.getTextureData();
				if (textureData instanceof FileTextureData)
				{
					FileTextureData fileTextureData = (FileTextureData) textureData;
					FileHandle fileHandle = fileTextureData.getFileHandle();
					String objectPath = AssetStorage.getRelativeAssetPath(fileHandle.path());
					GameFileHandleResolver gameFileHandler = ((GameResolutionFileResolver)assetResolver).getGameFileHandleResolver();
					boolean pngExists = gameFileHandler.fileExistMap.containsKey(objectPath);
					if (objectPath.endsWith("cim") && !pngExists)
					{
						objectPath = objectPath.replace("cim", "png");
						return objectPath;
					}
				}
			}
			return fileName;
		}
	}

	/**
	 * The base class throws for a name it has not loaded. That case is logged and reported as 0,
	 * so callers such as unload() can compare counts without a try block.
	 */
	public synchronized int getReferenceCount(String name)
	{
		try
		{
			return super.getReferenceCount(name);
		}
		catch (GdxRuntimeException e)
		{
			EventLogger.ASSETS.error("Unable to get reference count", e);
		}
		return 0;
	}
	
	/**
	 * Setting the count for a name that is not loaded is logged and ignored.
	 */
	public synchronized void setReferenceCount(String name, int count)
	{
		try
		{
			super.setReferenceCount(name, count);
		}
		catch (GdxRuntimeException e)
		{
			EventLogger.ASSETS.error("Unable to set reference count", e);
		}
	}
	
	/**
	 * Before unloading, each packed dependency's reference count is raised to at least this file's
	 * count, plus one if the dependency is shared. Example: the parent has count 1 and a shared
	 * dependency has count 1, so the target is 2. The dependency is set to 2, and one later
	 * decrement leaves it at 1. Counts are only raised, never lowered here.
	 */
	public synchronized void unload(String name)
	{
		int defaultRefCount = getReferenceCount(name);
		Set<String> packedAssetList = getDependencies(name);
		if (packedAssetList != null)
		{
			// Raise the reference count of packed dependencies; shared ones get an extra reference so they stay loaded
			for (String packedAsset : packedAssetList)
			{
				boolean multiDependencies = packedAssetMap.containsKey(packedAsset) && packedAssetMap.get(packedAsset).size() > 1;
				if (multiDependencies)
				{
					EventLogger.ASSETS.debug("Asset has multiple deps, cannot unload the deps : " + packedAsset);
				}
				int targetRefCount = multiDependencies ? defaultRefCount + 1: defaultRefCount;
				if (getReferenceCount(packedAsset) < targetRefCount)
				{
					setReferenceCount(packedAsset, targetRefCount);
				}
			}
		}
		try
		{
			super.unload(name);
		}
		catch (GdxRuntimeException e)
		{
			EventLogger.ASSETS.error("Unable to unload the file", e);
		}
	}

	/**
	 * Returns null when there is no entry, so unload() skips the dependency loop.
	 */
	private Set<String> getDependencies(String name)
	{
		if(packedAssetDependencyMap.containsKey(name))
		{
			return packedAssetDependencyMap.get(name);
		}
		return null;
	}

	/**
	 * Called by the base manager once initialize() registers this manager as its error listener.
	 * Removing the access entry means the next isLoaded() on that file queues it again through
	 * add().
	 */
	@Override
	public void error(String fileName, Class type, Throwable throwable)
	{
		EventLogger.ASSETS.error("Unable to load asset " + fileName + " of type " + type, throwable);
		failedAssets.add(fileName);
		assetAccessMap.remove(fileName);
		if(packedAssetMap.containsKey(fileName))
		{
			failedAssets.addAll(packedAssetMap.get(fileName));
		}
	}
	
	/**
	 * Textures and atlases use custom loaders that share the new resolver, which is built with the
	 * supported resolution list.
	 */
	public GameAssetManager() 
	{
		assetResolver = new GameResolutionFileResolver(new GameFileHandleResolver(), Config.SUPPORTED_RESOLUTIONS);
		setLoader(Texture.class, new TransparencyTextureLoader(assetResolver));
		setLoader(TextureAtlas.class, new PackedAssetLoader(assetResolver)); 
	}
	
	/**
	 * Texture names are reduced to the relative asset path, and backslashes are turned into
	 * slashes, so "a\\b.png" and "a/b.png" find the same entry.
	 */
	public synchronized <T> T get(String fileName, Class<T> type)
	{
		if(type == Texture.class)
		{
			fileName =  AssetStorage.getRelativeAssetPath(fileName);
			fileName = fileName.replaceAll("\\\\", "/");
		}
		return super.get(fileName, type);
	}
	/**
	 * resolve(String) passes straight to the game resolver, so plain lookups never pick a
	 * resolution folder here.
	 */
	private static class GameResolutionFileResolver extends ResolutionFileResolver
	{
		private GameFileHandleResolver gameFileHandleResolver;
		
		public GameResolutionFileResolver(FileHandleResolver baseResolver, Resolution... resolutions)
		{
			super(baseResolver, resolutions);
			this.gameFileHandleResolver = (GameFileHandleResolver) baseResolver;
		}
		
		/** Returns a FileHandle for the specified file(based on game asset storage), or null if the file isn't found. **/
		public FileHandle resolve (String fileName) 
		{
			return gameFileHandleResolver.resolve(fileName);
		}

		/** Returns the original path for the default suffix, otherwise "[parentFolder]/[suffix]/[fileName]". **/
		@Override
		protected String resolve (FileHandle originalHandle, String suffix) 
		{
			// With the default suffix the path is unchanged. Otherwise the suffix folder is
			// inserted before the name, e.g. "ui/btn.png" with "hd" becomes "ui/hd/btn.png".
			if(suffix.equals(Config.DEFAULT_RESOLUTION_SUFFIX)) return originalHandle.path();
			return originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
		}
		
		public IDownloadListener getDownloadListener()
		{
			return gameFileHandleResolver;
		}
		
		public GameFileHandleResolver getGameFileHandleResolver()
		{
			return gameFileHandleResolver;
		}
	}
	
	/**
	 * Looks in external storage first, including a sibling .cim file for images. Next it uses the
	 * internal copy if the bundled asset list names the file. If neither applies, it requests a
	 * download and returns null.
	 */
	public static class GameFileHandleResolver implements FileHandleResolver, IDownloadListener
	{
		/**
		 * onDownloadComplete and onDownloadFailed remove names. reload(), downloadMissingFile and
		 * isLoaded() skip work for any name still listed.
		 */
		public static Set<String> pendingDownloadCache = new HashSet<String>();
		/**
		 * Maps a relative image path to its .cim sibling. resolveExternal refreshes the entry on
		 * every image lookup.
		 */
		public static Map<String, FileHandle> cimFileHandleMap = new HashMap<String, FileHandle>();
		/**
		 * Filled once from the internal "assetList" file, one trimmed path per line. Every value
		 * is true, so a missing key means the file is not bundled.
		 */
		private static Map<String, Boolean> fileExistMap = new HashMap<String, Boolean>();
		private static Map<String, String> fileNameUrlMap = new HashMap<>();

		/**
		 * Only the first construction reads the list, because the map is static and is checked for
		 * emptiness. trim() also drops a trailing carriage return.
		 */
		public GameFileHandleResolver() {
			if (fileExistMap.isEmpty()) {
				FileHandle assetList = Gdx.files.internal("assetList");
				String[] files = assetList.readString().split("\n");
				for (String file : files) {
					fileExistMap.put(file.trim(), true);
				}
			}
		}
		public static void updateFileNameUrlMap(String fileName, String url){
			if(fileName != null && url != null ){
				fileNameUrlMap.put(fileName,url);			}
		}
		/**
		 * Swaps the extension for ".cim" in the same storage folder, e.g. "ui/btn.png" becomes
		 * "ui/btn.cim".
		 */
		public static FileHandle getCimFileHandle(String objectPath) {
			FileHandle baseFile = Config.ASSET_STORAGE.getFileHandle(objectPath);
			FileHandle cimFile = baseFile.parent().child(baseFile.nameWithoutExtension() + ".cim");

			return cimFile;
		}

		/**
		 * A bundled name answers from the map. Any other name is checked in storage, which also
		 * refreshes cimFileHandleMap as a side effect.
		 */
		public static boolean exists(String fileName) {
			Boolean exists = fileExistMap.get(fileName);
			if (exists != null)
				return exists.booleanValue();
			else
				return resolveExternal(fileName) != null;
		}

		/**
		 * Returns null when no storage is configured. For an image with a .cim sibling, it records
		 * the sibling and returns the image's handle even if the image file itself is absent.
		 * Otherwise the handle is returned only if the file exists.
		 */
		public static FileHandle resolveExternal(String fileName) {
			String relativeAssetPath = AssetStorage.getRelativeAssetPath(fileName);
			if (Config.ASSET_STORAGE != null)
			{
				FileHandle assetFileHandle = Config.ASSET_STORAGE.getFileHandle(fileName);

				// If cimFile exists, use it
				if (isImage(fileName))
				{
					FileHandle cimFile = getCimFileHandle(fileName);
					if (cimFile.exists())
					{
						cimFileHandleMap.put(relativeAssetPath, cimFile);
						return assetFileHandle;
					} else
					{
						cimFileHandleMap.remove(relativeAssetPath);
					}
				}

				if (assetFileHandle.exists())
					return assetFileHandle;
			}
			return null;
		}

		private static boolean isImage(String fileName) {
			return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
		}

		/** Returns a FileHandle for the specified file (based on game storage), or null if the file isn't found. **/
		public FileHandle resolve (String fileName) 
		{
			// The internal fallback is used only when the asset list has an entry. Otherwise a
			// download is requested and null is returned.
			String relativeAssetPath = AssetStorage.getRelativeAssetPath(fileName);
			FileHandle fileHandle = resolveExternal(fileName);
			if (fileHandle != null)
				return fileHandle;
			
			// Fall back to the copy bundled in the internal assets folder
			fileHandle = Gdx.files.internal(relativeAssetPath);
			if(fileExistMap.get(fileName) != null)
			{
				return fileHandle;
			}
			downloadMissingFile(relativeAssetPath);
			return null; 
		}

		/**
		 * Does nothing until the game state is ALL_LOADED. With no known URL and no neighbor
		 * visit, a name containing "_last" is cut at its first "_last" and given ".zip", e.g.
		 * "town/house_last.png" becomes "town/house.zip". Names already in pendingDownloadCache
		 * are not queued again.
		 */
		public static void downloadMissingFile(String fileName)
		{
			if(!KiwiGame.GState.ALL_LOADED.equals(KiwiGame.gState))
			{
				return;
			}
			String downloadUrl = fileNameUrlMap.get(fileName);
			if(downloadUrl == null ) {
			if(!KiwiGame.isVisitingNeighbor && fileName.contains("_last")){
				fileName = fileName.split("_last")[0];
				fileName = fileName.replace("_last","") + ".zip";
			}
			if (fileName.contains("anim_")&& downloadUrl != null) {
				return;
			}
		   }
			if(!pendingDownloadCache.contains(fileName))
			{
				fileName = getZipOrRegularFileName(fileName);
				threadexecutor.execute(new DownloadRequest(fileName, downloadUrl));
			}
		}

		/**
		 * Example: "town/house_last.png" becomes "town/house.zip". isLoaded() uses the same
		 * mapping, so it checks the pending cache under the key the download used.
		 */
		public static String getZipOrRegularFileName(String fileName)
		{
			/**
			 * <name>_last.png files map to <name>.zip; other names are returned unchanged
			 */
			if(fileName.contains("_last.png"))
			{
				fileName = fileName.replace("_last.png", ".zip");
			}
			return fileName;
		}
		/**
		 * Clearing the entry lets isLoaded() call update() for this file again and lets reload()
		 * proceed.
		 */
		public void onDownloadComplete(String fileName) 
		{
			pendingDownloadCache.remove(fileName);
	    }

		public void onDownloadFailed(String fileName)
		{
			pendingDownloadCache.remove(fileName);
		}

		@Override
		public String getAssetsRootPath()
		{
			return Config.ASSET_STORAGE.assetsRootPath;
		}

		@Override
		public String getDownloadServerUrlPrefix()
		{
			return ServerConfig.ASSET_SERVER_URL;
		}

		/**
		 * The failure status is ignored; the result matches the single-argument overload.
		 */
		@Override
		public void onDownloadFailed(String fileName, DownloadManager.DownloadStatus failStatus)
		{
			onDownloadFailed(fileName);
		}

			@Override
			public void onUnzip(String filename) {

			}
		}

	/**
	 * isLoaded() sets ACTIVE on every call. A sweep turns ACTIVE into INACTIVE, and a second sweep
	 * with no access in between unloads the file.
	 */
	private enum AssetAccessStatus
	{
		ACTIVE, INACTIVE
	}
	
	/**
	 * Wraps one file and an optional sub-rectangle. A width or height of zero means the region
	 * covers the whole texture once it is loaded.
	 */
	public static class TextureAsset
	{
		/**
		 * Shared by all instances. It is null before initialize() and after dispose(), and while
		 * null isLoaded() reports true.
		 */
		protected static GameAssetManager assetManager;
		/**
		 * Names in this set are never unloaded by disposeUnusedTextures.
		 */
		protected static Set<String> inDisposableAssets = new HashSet<String>();
		protected String fileName;
		public int originX = 0;
		public int originY = 0;
		public int width = 0;
		public int height = 0;
		private NinePatch patch;
		protected TextureRegion region;
		protected Texture.TextureFilter minFilter = Config.DEFAULT_MIN_TEXTURE_FILTER;
		protected Texture.TextureFilter magFilter = Config.DEFAULT_MAG_TEXTURE_FILTER;
		protected boolean isLoaded = false;
		/**
		 * Render start time of the last reset. A value of 0 forces a reset after the next
		 * successful load.
		 */
		protected long lastResetTime = 0;
		public boolean autoCalculateDimensions = false;

		public static boolean exists(String fileName)
		{
			return GameFileHandleResolver.exists(fileName);
		}
		
		/**
		 * The transparency entry is created under a lock and only once per file, so later assets
		 * for the same file share it.
		 */
		protected TextureAsset(String fileName, boolean hasTransparency)
		{
			EventLogger.ASSETS.debug("New Texture Asset : " + fileName);
			this.fileName = fileName;
            synchronized (transparencyData)
            {
                if(hasTransparency && !transparencyData.containsKey(this.fileName))
                {
                    transparencyData.put(this.fileName, new TransparencyData());
                }
            }
		}
		
		protected TextureAsset(String fileName, int originX, int originY, int width, int height, boolean hasTransparency)
		{
			this(fileName, hasTransparency);
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
		}

		/**
		 * Compares only the file name and rectangle; filters and flags are ignored. In
		 * blockingAssets, two assets with the same file and rectangle therefore count as one.
		 */
		@Override
		public boolean equals(Object obj)
		{
			boolean ret = false;
			if(obj != null && obj instanceof TextureAsset)
			{
				TextureAsset other = (TextureAsset) obj;
				ret = other.fileName.equals(this.fileName) && other.originX == this.originX && other.originY == this.originY
						&& other.width == this.width && other.height == this.height;
			}
			return ret;
		}
		
		@Override
		public int hashCode()
		{
			int result = fileName.hashCode();
			result = 31 * result + originX;
			result = 31 * result + originY;
			result = 31 * result + width;
			result = 31 * result + height;
			return result;
		}

		public void setAsInDisposableAsset()
		{
			inDisposableAssets.add(this.fileName);
		}

		public void removeFromInDisposableAsset()
		{
			inDisposableAssets.remove(this.fileName);
		}

		/**
		 * Two-pass sweep. For example, a file read since the last sweep is ACTIVE and becomes
		 * INACTIVE. If no isLoaded() call follows, the next sweep unloads it (unless it is
		 * in-disposable) and drops its entry once the manager no longer holds it. A null value
		 * means another thread removed the key during iteration.
		 */
		public static void disposeUnusedTextures()
		{
			List<String> unloadedFiles = new ArrayList<String>();
			for(String fileName: assetAccessMap.keySet())
			{
				if(assetAccessMap.get(fileName) == null)
				{
					assetAccessMap.remove(fileName);
					continue;
				}
				switch (assetAccessMap.get(fileName))
				{
					case ACTIVE:
						assetAccessMap.put(fileName, AssetAccessStatus.INACTIVE);
						break;

					case INACTIVE:
						if (!inDisposableAssets.contains(fileName))
						{
							unloadFile(fileName);
						}
						if (!assetManager.isLoaded(fileName))
						{
							unloadedFiles.add(fileName);
						}
						break;
				}
			}

			for (int i = 0 ; i < unloadedFiles.size(); i++)
			{
				assetAccessMap.remove(unloadedFiles.get(i));
			}
		}
		
		/**
		 * Gives up one reference and drops the access entry, so a later isLoaded() queues the file
		 * again.
		 */
		public void unload()
		{
			unloadFile(this.fileName);
			assetAccessMap.remove(this.fileName);
		}

		/**
		 * assetLoadedCount is decremented only if the file was loaded before the call, which
		 * matches the increments in finishedLoading.
		 */
		private static void unloadFile(String fileName)
		{
			try
			{
				EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + assetManager.getReferenceCount(fileName));
				boolean held = assetManager.isLoaded(fileName);
				assetManager.unload(fileName);
				if (held)
				{
					AssetLoadListener.assetLoadedCount--;
					EventLogger.VIDEO_MEMORY.debug("Successfully UNLOADED : " + fileName + " Count is : " + AssetLoadListener.assetLoadedCount);
				}
			}
			catch (GdxRuntimeException e)
			{
				EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, e);
			}
		}

		/**
		 * Calls unload once per current reference, e.g. a count of 3 gives three unloads.
		 * assetLoadedCount is not changed here.
		 */
		public static void unloadFileCompletely(String fileName)
		{
			try
			{
				int count = assetManager.getReferenceCount(fileName);
				EventLogger.ASSETS.debug("Unloading from Asset Manager : " + fileName + ", Ref Count : " + count);
				for (int i = 0; i < count; i++)
				{
					assetManager.unload(fileName);
				}
			}
			catch (GdxRuntimeException e)
			{
				EventLogger.ASSETS.debug("Unloading from Asset Manager failed : " + fileName, e);
			}
			assetAccessMap.remove(fileName);
		}

		public void setAsBlockingAsset()
		{
			synchronized (blockingAssets)
			{
			blockingAssets.add(this);
			setAsInDisposableAsset();
			}
		}
		
		/**
		 * Calls isLoaded() on each blocking asset. That queues unloaded files and advances the
		 * manager once; it does not wait for loading to finish.
		 */
		public static int initBlockingAssetsLoading()
		{
			synchronized (blockingAssets)
			{	
				for(TextureAsset asset: blockingAssets)
				{
					asset.isLoaded();
				}
				return 100;
			}
		}
		
		/**
		 * Clearing the set does not remove earlier names from inDisposableAssets.
		 */
		public static void initBlockingAssetsWhileVisiting()
		{
			blockingAssets.clear();
			UiAsset.NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
    		UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H.getAsset().setAsBlockingAsset();
    		UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
    		UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H.getAsset().setAsBlockingAsset();
    		UiAsset.MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
    		UiAsset.MENU_SWITCH_LOCATION_H.getAsset().setAsBlockingAsset();
    		UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
			UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
    		initBlockingAssetsLoading();
		}
	
		/**
		 * Skips while the file's download is pending. Otherwise it clears the failure flag and
		 * queues the file again.
		 */
		public void reload()
		{
			if(GameFileHandleResolver.pendingDownloadCache.contains(fileName))
			{
				return;
			}
			failedAssets.remove(fileName);
			add();
		}
		
		/**
		 * In DEBUG builds, a call from a thread whose name contains neither "GLThread" nor "LWJGL"
		 * is logged and the process exits. The load uses this asset's filters and the configured
		 * texture format.
		 */
		protected void add()
		{
			if(Config.DEBUG)
			{
				Thread thread = Thread.currentThread();
				if(!thread.getName().contains("GLThread") && ! thread.getName().contains("LWJGL"))
				{
					KiwiGame.deviceApp.logHandledExceptions(new Exception("Game Asset Manager is called from non ui thread"+ thread + fileName)); 
					System.exit(1);
				}
			}
			TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
			textureParameter.minFilter = minFilter;
			textureParameter.magFilter = magFilter;
			textureParameter.format = Config.DEFAULT_TEXTURE_FORMAT;
			if(assetManager != null)
			{
				assetManager.load(fileName, Texture.class, textureParameter);
			}
			EventLogger.ASSETS.debug("Added to Asset Manager : " + this);
		}
		
		/**
		 * Goes through the overridden get, which normalizes the path first.
		 */
		public Texture getTexture()
		{
			return assetManager.get(fileName, Texture.class);
		}
		
		public boolean hasFailed()
		{
			return failedAssets.contains(fileName);
		}
		
		/**
		 * Blocking: finishLoading() drains the queue. If the file is still not loaded, it is
		 * queued and the queue is drained once more. The region is rebuilt only on success.
		 */
		public void load()
		{
			if(!isLoaded())
			{
				assetManager.finishLoading();
				if (assetManager.isLoaded(fileName, getAssetType()))
				{
					reset();
				}
				else
				{
					add();
					assetManager.finishLoading();
					if (assetManager.isLoaded(fileName, getAssetType()))
					{
						reset();
					}
				}
			}
		}

		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter)
		{
			this.minFilter = minFilter == null ? Config.DEFAULT_MIN_TEXTURE_FILTER : minFilter;
			this.magFilter = magFilter == null ? Config.DEFAULT_MAG_TEXTURE_FILTER : magFilter;
		}
		
		@Override
		public String toString()
		{
			return this.fileName + " : " + super.toString();
		}

		/**
		 * The cached flag survives only while the manager still holds the file. Otherwise
		 * lastResetTime goes to 0, the file is queued if untracked, and update() runs one step
		 * unless the download is pending. A reset follows if no load time exists or lastResetTime
		 * is not later than it. Example: loaded at render time 500 with lastResetTime 0, so a
		 * reset sets lastResetTime to 500. A call in the same render resets again because 500 <=
		 * 500, and a call at 520 does not.
		 */
		public boolean isLoaded()
		{
			if(assetManager == null) return true;
			if(isLoaded && assetManager.isLoaded(fileName))
            {
                isLoaded = true;
            }
            else
            {
                isLoaded = false;
            }
			if(!isLoaded)
			{
				EventLogger.ASSETS.debug("Checking if loaded in Asset Manager : " + this); 
				lastResetTime = 0;
				if(!assetAccessMap.containsKey(fileName))
				{
					add();
				}
				try 
				{
					if(!GameFileHandleResolver.pendingDownloadCache.contains(GameFileHandleResolver.getZipOrRegularFileName(fileName)))
					{
						assetManager.update();
					}
				} 
				catch (GdxRuntimeException e) 
				{
					EventLogger.ASSETS.error("Unable to update asset manager", e);
				}
				isLoaded = assetManager.isLoaded(fileName, getAssetType());
			}
			if(isLoaded && (!assetLoadTimeMap.containsKey(fileName) || lastResetTime <= assetLoadTimeMap.get(fileName)))
			{
				reset();
			}
			// Marked ACTIVE even when not loaded, so the next sweep only demotes it instead of
			// unloading it.
			assetAccessMap.put(fileName, AssetAccessStatus.ACTIVE);
			return isLoaded;
		}
		
		/**
		 * load() and isLoaded() check the manager by this type, so a subclass that overrides it
		 * changes what counts as loaded.
		 */
		protected Class getAssetType()
		{
			return Texture.class;
		}
		
		protected void reset()
		{
			EventLogger.ASSETS.debug("Resetting "+ this.getClass().getSimpleName() + " : " + this.fileName);
			setTextureRegions();
			lastResetTime = KiwiGame.renderStartTimeInMillis;
		}
		
		protected boolean hasTransparencyData()
		{
			return transparencyData.get(this.fileName) != null;
		}
		
		/**
		 * With autoCalculateDimensions, the region spans the full width, starts at the top
		 * transparency offset and drops those rows. Example: a texture 128 high with offset 20
		 * gives originY 20 and height 108. The existing region object is reused, so holders of it
		 * see the new texture.
		 */
		protected void setTextureRegions()
		{
			Texture texture = getTexture();
			if(autoCalculateDimensions)
			{
				originX = originY = 0;
				this.width = texture.getWidth();
				if(transparencyData.containsKey(this.fileName))
				{
					originY = getTopOffset();
				}
 				this.height = texture.getHeight() - originY;
			}
			if(this.region == null)
			{
				setTextureRegion(new TextureRegion(texture));
			}
			else
			{
				this.region.setTexture(texture);
			}
			
			// If either dimension is not positive, the stored size becomes the full texture size
			// instead.
			if(this.height > 0 && this.width > 0)
			{
				this.region.setRegion(this.originX, this.originY, this.width, this.height);
			} 
			else
			{
				this.height = texture.getHeight();
				this.width = texture.getWidth();
			}
		}
		
		public void resetRegion()
		{
			if(this.region != null) this.region.setTexture(getTexture());
		}
		
		public void resetPatch()
		{
			if(this.patch != null) this.patch = new NinePatch(this.region);
		}
		
		/**
		 * Slot 4 of the NinePatch array is the middle-centre patch, so an existing patch follows
		 * the new region.
		 */
		protected void setTextureRegion(TextureRegion region)
		{
			this.region = region;
			if (patch != null) {
				patch.getPatches()[4] = this.region;
			}
		}
		
		/**
		 * Converts a local point with y counted up from the bottom into texture coordinates with y
		 * counted down. Example: origin (10,20), height 100 and point (5,30) give (15,90). Returns
		 * false when the file has no transparency data.
		 */
		public boolean isTransparent(int x, int y)
		{
			boolean transparent = false;
			if(transparencyData.containsKey(this.fileName)) 
			{
				x += this.originX;
				y = this.originY + this.height - y;
				transparent = transparencyData.get(this.fileName).isTransparent(x, y);
			}
			return transparent;
		}

		/**
		 * Returns 0 when the file has no transparency data; the same holds for the other offset
		 * getters.
		 */
		protected int getTopOffset()
		{
			int transparentTopPixels = 0;
			if (transparencyData.containsKey(this.fileName))
			{
				transparentTopPixels = transparencyData.get(this.fileName).topNonTransparentY;
			}
			return transparentTopPixels;
		}

		protected int getBottomOffset()
		{
			int transparentBottomPixels = 0;
			if (transparencyData.containsKey(this.fileName))
			{
				transparentBottomPixels = transparencyData.get(this.fileName).bottomNonTransparentY;
			}
			return transparentBottomPixels;
		}

		public int getRightOffset()
		{
			int transparentRightPixels = 0;
			if (transparencyData.containsKey(this.fileName))
			{
				transparentRightPixels = transparencyData.get(this.fileName).rightNonTransparentX;
			}
			return transparentRightPixels;
		}

		public int getLeftOffset()
		{
			int transparentLeftPixels = 0;
			if (transparencyData.containsKey(this.fileName))
			{
				transparentLeftPixels = transparencyData.get(this.fileName).leftNonTransparentX;
			}
			return transparentLeftPixels;
		}

		
		/**
		 * A positive stored width is returned without touching the manager. Otherwise a blocking
		 * load fills it through reset().
		 */
		public int getWidth()
		{
			if(this.width > 0) return this.width;
			if(!this.isLoaded()) load();
			return this.width;
		}
		
		public int getHeight()
		{
			if(this.height > 0) return this.height;
			if(!this.isLoaded()) load();
			return this.height;
		}

		/**
		 * Returns only the cached flag, with no polling and no change to access status.
		 */
		public boolean isLoaded(boolean isTextureRegion)
		{
			return isLoaded;
		}
		
		public String getPath()
		{
			return this.fileName;
		}
		
		public TextureRegion getTextureRegion()
		{
			return this.region;
		}
		
		/**
		 * Built lazily from the current region. resetPatch() rebuilds it after the region changes.
		 */
		public NinePatch getPatch()
		{
			if(this.patch == null) this.patch = new NinePatch(getTextureRegion());
			return this.patch;
		}
		
		/**
		 * If the base clear throws, each tracked file is unloaded and the clear is retried once.
		 * The static maps are cleared in every case.
		 */
		public static void clear()
		{
			if(assetManager != null)
			{
				try
				{
					assetManager.clear();
				}
				catch (GdxRuntimeException e)
				{
					EventLogger.ASSETS.error("Unable to clear Asset Manager, need to unload each asset", e);
					for (String fileName : assetAccessMap.keySet())
					{
						unloadFile(fileName);
					}
					try
					{
						assetManager.clear();
					}
					catch (GdxRuntimeException error)
					{
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", error);
					}
				}
			}
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
		}
		
		/**
		 * Uses the same fallback as clear(), then sets the manager to null and resets every shared
		 * map and counter. transparencyData and pendingDownloadCache are left as they are.
		 */
		public static void dispose()
		{
			if(assetManager != null) {
				try
				{
					assetManager.dispose();
				}
				catch (GdxRuntimeException e)
				{
					EventLogger.ASSETS.error("Unable to dispose Asset Manager, need to unload each asset", e);
					for (String fileName : assetAccessMap.keySet())
					{
						unloadFile(fileName);
					}
					try
					{
						assetManager.dispose();
					}
					catch (GdxRuntimeException error)
					{
						EventLogger.ASSETS.error("Unable to clear Asset Manager second time", error);
					}
				}
				assetManager = null;
			}
			blockingAssets.clear();
			failedAssets.clear();
			assetAccessMap.clear();
			assetLoadTimeMap.clear();
			packedAssetMap.clear();
			packedAssetDependencyMap.clear();
			GameFileHandleResolver.fileNameUrlMap.clear();
			AssetLoadListener.assetLoadedCount = 0;
			GameFileHandleResolver.cimFileHandleMap.clear();
		}
		
		/**
		 * Discards all transparency data, including data for assets that are still tracked.
		 */
		public static void onLocationSwitch()
		{
			transparencyData.clear();
		}

		/**
		 * Removes data for files that are no longer in the access map, but only if that data
		 * reports itself prepared.
		 */
		public static void afterSecondRender()
		{
			List<String> keysToRemove = new ArrayList<String>();
			synchronized (transparencyData)
			{
				for(String fileName: transparencyData.keySet())
				{
					if(!assetAccessMap.containsKey(fileName) && transparencyData.get(fileName).isPrepared())
					{
						keysToRemove.add(fileName);
					}
				}
				for(String key: keysToRemove)
				{
					transparencyData.remove(key);
				}
			}
			EventLogger.ASSETS.debug("Number of Assets with Transparency data : " + transparencyData.size());
		}
		
		/**
		 * dispose() runs first so the previous manager is released. Texture.setAssetManager lets
		 * managed textures reload through this manager, and self-registration as error listener
		 * routes failures into failedAssets.
		 */
		public static void initialize()
		{
			dispose();
			assetManager = new GameAssetManager();
			GameFileHandleResolver.pendingDownloadCache.clear();
			Texture.setAssetManager(assetManager);
			assetManager.setErrorListener(assetManager);
			UiAsset.bootInitialize();
			TiledAsset.initialize();
			Asset.initialize();
			Utilities.initDownloadManagerConfig(3000, 9, assetManager.getDownloadListener());
		}

		/**
		 * Each factory builds a new instance; nothing is cached.
		 */
		public static TextureAsset get(String fileName, int originX, int originY, int width, int height, boolean transparent)
		{
			return new TextureAsset(fileName, originX, originY, width, height, transparent);
		}
		
		/**
		 * Uses fallbackFileName when the primary name is neither bundled nor in storage.
		 */
		public static TextureAsset get(String fileName, String fallbackFileName, int originX, int originY, int width, int height, boolean transparent)
		{
			if (exists(fileName))
			{
				return get(fileName, originX, originY, width, height, transparent);
			}
			else
			{
				return get(fallbackFileName, originX, originY, width, height, transparent);
			}
		}
		
		public static TextureAsset get(String fileName, boolean transparent)
		{
			return new TextureAsset(fileName, transparent);
		}
		/**
		 * Records the URL so that downloadMissingFile uses it instead of a name derived from the
		 * path.
		 */
		public static TextureAsset get(String fileName, boolean transparent, String url)
		{
			if(fileName != null && url != null){
				GameFileHandleResolver.updateFileNameUrlMap(fileName,url);
			}
			return new TextureAsset(fileName, transparent);
		}
		public static TextureAsset get(String fileName, String fallbackFileName, boolean transparent)
		{
			if (exists(fileName))
			{
				return get(fileName, transparent);
			}
			else
			{
				return get(fallbackFileName, transparent);
			}
		}

		public boolean exists()
		{
			return exists(fileName);
		}

		public static AssetManager getAssetManager()
		{
			return assetManager;
		}
	}
	
	/**
	 * Counts loaded files. Each finished load clears the failure flag and stamps the render time,
	 * which makes the next isLoaded() rebuild the region.
	 */
	public static class AssetLoadListener implements AssetLoaderParameters.LoadedCallback
	{
		private static AssetLoadListener instance;
		
		public static int assetLoadedCount = 0;
		
		public static AssetLoadListener getInstance()
		{
			if(instance == null)
			{
				instance = new AssetLoadListener();
			}
			return instance;
		}
		
		@Override
		public void finishedLoading(AssetManager assetManager, String fileName, Class type)
		{
			assetLoadedCount++;
			EventLogger.VIDEO_MEMORY.debug("Successfully LOADED in Asset Manager : " + fileName + " Count is : " + assetLoadedCount);						
			failedAssets.remove(fileName);
			assetLoadTimeMap.put(fileName, KiwiGame.renderStartTimeInMillis);
		}
	}

	/**
	 * Returns the GameFileHandleResolver held by assetResolver, which must be a
	 * GameResolutionFileResolver.
	 */
	public IDownloadListener getDownloadListener()
	{
		return ((GameResolutionFileResolver)assetResolver).getDownloadListener();
	}
	
}
