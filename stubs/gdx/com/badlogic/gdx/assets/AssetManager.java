// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.AssetManager: queues assets and loads them a step per update() through the registered loaders, with dependencies and reference counts.
package com.badlogic.gdx.assets;

import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class AssetManager {
	final HashMap<Class, HashMap<String, RefCountedContainer>> assets = new HashMap<Class, HashMap<String, RefCountedContainer>>();
	final HashMap<String, Class> assetTypes = new HashMap<String, Class>();
	final HashMap<String, Array<String>> assetDependencies = new HashMap<String, Array<String>>();
	final HashMap<Class, AssetLoader> loaders = new HashMap<Class, AssetLoader>();
	final Array<AssetDescriptor> loadQueue = new Array<AssetDescriptor>();
	final Stack<AssetLoadingTask> tasks = new Stack<AssetLoadingTask>();
	AssetErrorListener listener = null;
	int loaded = 0;
	int toLoad = 0;

	/** With the default loaders for Texture, TextureAtlas, Sound and Music, over internal files. */
	public AssetManager () {
		// Only Texture, TextureAtlas, Sound and Music get a loader in this stub, unlike libGDX,
		// whose AssetManager also registers loaders for other types such as BitmapFont and Pixmap.
		// Here load() on those types throws "No loader for type" unless setLoader() adds one
		// first.
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		setLoader(Texture.class, new TextureLoader(resolver));
		setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		setLoader(Sound.class, new SoundLoader(resolver));
		setLoader(Music.class, new MusicLoader(resolver));
	}

	/** The loaded asset; fails when it is not loaded. */
	public synchronized <T> T get (String fileName, Class<T> type) {
		HashMap<String, RefCountedContainer> assetsByType = assets.get(type);
		if (assetsByType == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		RefCountedContainer assetContainer = assetsByType.get(fileName);
		if (assetContainer == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		T asset = assetContainer.getObject(type);
		if (asset == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return asset;
	}

	/** Drops one reference (and one from each dependency); at none the asset is disposed and removed. A queued asset leaves the queue. */
	public synchronized void unload (String fileName) {
		if (tasks.size() > 0) {
			AssetLoadingTask currAsset = tasks.firstElement();
			if (currAsset.assetDesc.fileName.equals(fileName)) {
				currAsset.cancel = true;
				return;
			}
		}
		int foundIndex = -1;
		for (int i = 0; i < loadQueue.size; i++) {
			if (loadQueue.get(i).fileName.equals(fileName)) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex != -1) {
			loadQueue.removeIndex(foundIndex);
			return;
		}
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		RefCountedContainer assetRef = assets.get(type).get(fileName);
		assetRef.decRefCount();
		if (assetRef.getRefCount() <= 0) {
			dispose(assetRef.getObject(Object.class));
			assetTypes.remove(fileName);
			assets.get(type).remove(fileName);
		}
		Array<String> dependencies = assetDependencies.get(fileName);
		if (dependencies != null) {
			for (String dependency : dependencies) {
				if (isLoaded(dependency)) unload(dependency);
			}
		}
		if (assetRef.getRefCount() <= 0) assetDependencies.remove(fileName);
	}

	private void dispose (Object asset) {
		// When the last reference goes, only these four types are disposed in this stub, unlike
		// libGDX, which disposes any asset that implements Disposable. Other asset types are
		// dropped from the maps without being disposed.
		if (asset instanceof Texture) ((Texture)asset).dispose();
		else if (asset instanceof TextureAtlas) ((TextureAtlas)asset).dispose();
		else if (asset instanceof Sound) ((Sound)asset).dispose();
		else if (asset instanceof Music) ((Music)asset).dispose();
	}

	/** The file name the asset was loaded under, or null. */
	public synchronized <T> String getAssetFileName (T asset) {
		for (Class assetType : assets.keySet()) {
			HashMap<String, RefCountedContainer> typedAssets = assets.get(assetType);
			for (Map.Entry<String, RefCountedContainer> entry : typedAssets.entrySet()) {
				Object otherAsset = entry.getValue().getObject(Object.class);
				if (otherAsset == asset || asset.equals(otherAsset)) return entry.getKey();
			}
		}
		return null;
	}

	public synchronized boolean isLoaded (String fileName) {
		if (fileName == null) return false;
		return assetTypes.containsKey(fileName);
	}

	public synchronized boolean isLoaded (String fileName, Class type) {
		HashMap<String, RefCountedContainer> assetsByType = assets.get(type);
		if (assetsByType == null) return false;
		return assetsByType.get(fileName) != null;
	}

	public synchronized <T> void load (String fileName, Class<T> type) {
		load(fileName, type, null);
	}

	/** Queues the asset; update() or finishLoading() loads it. */
	public synchronized <T> void load (String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
		AssetLoader loader = loaders.get(type);
		if (loader == null) throw new GdxRuntimeException("No loader for type: " + type.getSimpleName());
		if (loadQueue.size == 0) {
			loaded = 0;
			toLoad = 0;
		}
		for (int i = 0; i < loadQueue.size; i++) {
			AssetDescriptor desc = loadQueue.get(i);
			if (desc.fileName.equals(fileName) && !desc.type.equals(type))
				throw new GdxRuntimeException("Asset with name '" + fileName + "' already in preload queue, but has different type (expected: "
					+ type.getSimpleName() + ", found: " + desc.type.getSimpleName() + ")");
		}
		for (int i = 0; i < tasks.size(); i++) {
			AssetDescriptor desc = tasks.get(i).assetDesc;
			if (desc.fileName.equals(fileName) && !desc.type.equals(type))
				throw new GdxRuntimeException("Asset with name '" + fileName + "' already in task list, but has different type (expected: "
					+ type.getSimpleName() + ", found: " + desc.type.getSimpleName() + ")");
		}
		Class otherType = assetTypes.get(fileName);
		if (otherType != null && !otherType.equals(type))
			throw new GdxRuntimeException("Asset with name '" + fileName + "' already loaded, but has different type (expected: "
				+ type.getSimpleName() + ", found: " + otherType.getSimpleName() + ")");
		toLoad++;
		loadQueue.add(new AssetDescriptor<T>(fileName, type, parameter));
	}

	/** Does one loading step; true when nothing is left to load. A failure goes to the error listener, or is thrown without one. */
	public synchronized boolean update () {
		try {
			if (tasks.size() == 0) {
				while (loadQueue.size != 0 && tasks.size() == 0)
					nextTask();
				if (tasks.size() == 0) return true;
			}
			return updateTask() && loadQueue.size == 0 && tasks.size() == 0;
		} catch (Throwable t) {
			handleTaskError(t);
			return loadQueue.size == 0;
		}
	}

	/** Steps until everything queued is loaded. */
	public void finishLoading () {
		while (!update())
			Thread.yield();
	}

	private void nextTask () {
		AssetDescriptor assetDesc = loadQueue.removeIndex(0);
		if (isLoaded(assetDesc.fileName)) {
			Class type = assetTypes.get(assetDesc.fileName);
			RefCountedContainer assetRef = assets.get(type).get(assetDesc.fileName);
			assetRef.incRefCount();
			incrementRefCountedDependencies(assetDesc.fileName);
			if (assetDesc.params != null && assetDesc.params.loadedCallback != null)
				assetDesc.params.loadedCallback.finishedLoading(this, assetDesc.fileName, assetDesc.type);
			loaded++;
		} else {
			addTask(assetDesc);
		}
	}

	private void incrementRefCountedDependencies (String parent) {
		Array<String> dependencies = assetDependencies.get(parent);
		if (dependencies == null) return;
		for (String dependency : dependencies) {
			Class type = assetTypes.get(dependency);
			if (type == null) continue;
			assets.get(type).get(dependency).incRefCount();
			incrementRefCountedDependencies(dependency);
		}
	}

	private void addTask (AssetDescriptor assetDesc) {
		AssetLoader loader = loaders.get(assetDesc.type);
		if (loader == null) throw new GdxRuntimeException("No loader for type: " + assetDesc.type.getSimpleName());
		tasks.push(new AssetLoadingTask(assetDesc, loader));
	}

	/** Loaded dependencies get one more reference; the others are loaded before the parent goes on. */
	void injectDependencies (String parentAssetFilename, Array<AssetDescriptor> dependendAssetDescs) {
		for (AssetDescriptor desc : dependendAssetDescs) {
			Array<String> dependencies = assetDependencies.get(parentAssetFilename);
			if (dependencies == null) {
				dependencies = new Array<String>();
				assetDependencies.put(parentAssetFilename, dependencies);
			}
			dependencies.add(desc.fileName);
			if (isLoaded(desc.fileName)) {
				Class type = assetTypes.get(desc.fileName);
				assets.get(type).get(desc.fileName).incRefCount();
				incrementRefCountedDependencies(desc.fileName);
			} else {
				addTask(desc);
			}
		}
	}

	private boolean updateTask () {
		AssetLoadingTask task = tasks.peek();
		if (task.update()) {
			addAsset(task.assetDesc.fileName, task.assetDesc.type, task.asset);
			if (tasks.size() == 1) loaded++;
			tasks.pop();
			if (task.cancel) {
				unload(task.assetDesc.fileName);
			} else if (task.assetDesc.params != null && task.assetDesc.params.loadedCallback != null) {
				task.assetDesc.params.loadedCallback.finishedLoading(this, task.assetDesc.fileName, task.assetDesc.type);
			}
			return true;
		}
		return false;
	}

	private void addAsset (String fileName, Class type, Object asset) {
		assetTypes.put(fileName, type);
		HashMap<String, RefCountedContainer> typeToAssets = assets.get(type);
		if (typeToAssets == null) {
			typeToAssets = new HashMap<String, RefCountedContainer>();
			assets.put(type, typeToAssets);
		}
		typeToAssets.put(fileName, new RefCountedContainer(asset));
	}

	/** Drops the failed task, the dependencies it loaded and the tasks waiting on it, then tells the listener. */
	private void handleTaskError (Throwable t) {
		if (tasks.isEmpty()) throw new GdxRuntimeException(t);
		AssetLoadingTask task = tasks.pop();
		AssetDescriptor assetDesc = task.assetDesc;
		if (task.dependenciesLoaded && task.dependencies != null) {
			for (AssetDescriptor desc : task.dependencies) {
				if (isLoaded(desc.fileName)) unload(desc.fileName);
			}
		}
		for (AssetLoadingTask waiting : tasks)
			assetDependencies.remove(waiting.assetDesc.fileName);
		assetDependencies.remove(assetDesc.fileName);
		tasks.clear();
		if (listener != null) {
			listener.error(assetDesc.fileName, assetDesc.type, t);
		} else {
			throw new GdxRuntimeException(t);
		}
	}

	public synchronized <T, P extends AssetLoaderParameters<T>> void setLoader (Class<T> type, AssetLoader<T, P> loader) {
		loaders.put(type, loader);
	}

	/** Loaded share of what was queued since the queue was last empty, 0 to 1. */
	public synchronized float getProgress () {
		if (toLoad == 0) return 1;
		return Math.min(1, loaded / (float)toLoad);
	}

	public synchronized void setErrorListener (AssetErrorListener listener) {
		this.listener = listener;
	}

	public synchronized void dispose () {
		clear();
	}

	/** Finishes what is being loaded, drops the queue and unloads every asset. */
	public synchronized void clear () {
		loadQueue.clear();
		while (!update())
			;
		while (assetTypes.size() > 0) {
			HashMap<String, Integer> dependencyCount = new HashMap<String, Integer>();
			ArrayList<String> names = new ArrayList<String>(assetTypes.keySet());
			for (String asset : names) {
				Array<String> dependencies = assetDependencies.get(asset);
				if (dependencies == null) continue;
				for (String dependency : dependencies) {
					Integer count = dependencyCount.get(dependency);
					dependencyCount.put(dependency, count == null ? 1 : count + 1);
				}
			}
			for (String asset : names) {
				if (dependencyCount.get(asset) == null) {
					while (isLoaded(asset))
						unload(asset);
				}
			}
		}
		assets.clear();
		assetTypes.clear();
		assetDependencies.clear();
		loaded = 0;
		toLoad = 0;
		loadQueue.clear();
		tasks.clear();
	}

	public synchronized int getReferenceCount (String fileName) {
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		return assets.get(type).get(fileName).getRefCount();
	}

	public synchronized void setReferenceCount (String fileName, int refCount) {
		Class type = assetTypes.get(fileName);
		if (type == null) throw new GdxRuntimeException("Asset not loaded: " + fileName);
		assets.get(type).get(fileName).setRefCount(refCount);
	}

	/** One asset being loaded: dependencies first, then the loader's parts, one per step. */
	class AssetLoadingTask {
		final AssetDescriptor assetDesc;
		final AssetLoader loader;
		boolean dependenciesLoaded = false;
		Array<AssetDescriptor> dependencies;
		boolean asyncDone = false;
		boolean cancel = false;
		Object asset = null;

		AssetLoadingTask (AssetDescriptor assetDesc, AssetLoader loader) {
			this.assetDesc = assetDesc;
			this.loader = loader;
		}

		/** True once the asset is there. */
		@SuppressWarnings("unchecked")
		boolean update () {
			if (!dependenciesLoaded) {
				dependenciesLoaded = true;
				dependencies = loader.getDependencies(assetDesc.fileName, assetDesc.params);
				if (dependencies != null && dependencies.size > 0) {
					injectDependencies(assetDesc.fileName, dependencies);
					return false;
				}
			}
			if (loader instanceof SynchronousAssetLoader) {
				asset = ((SynchronousAssetLoader)loader).load(AssetManager.this, assetDesc.fileName, assetDesc.params);
				return true;
			}
			AsynchronousAssetLoader asyncLoader = (AsynchronousAssetLoader)loader;
			if (!asyncDone) {
				// loadAsync runs right here, on the thread that calls update(), in this stub,
				// unlike libGDX, which hands this part to an executor thread and polls for the
				// result on later steps.
				asyncLoader.loadAsync(AssetManager.this, assetDesc.fileName, assetDesc.params);
				asyncDone = true;
				return false;
			}
			asset = asyncLoader.loadSync(AssetManager.this, assetDesc.fileName, assetDesc.params);
			return true;
		}
	}

	static class RefCountedContainer {
		Object object;
		int refCount = 1;

		RefCountedContainer (Object object) {
			if (object == null) throw new IllegalArgumentException("Object must not be null");
			this.object = object;
		}

		void incRefCount () {
			refCount++;
		}

		void decRefCount () {
			refCount--;
		}

		int getRefCount () {
			return refCount;
		}

		void setRefCount (int refCount) {
			this.refCount = refCount;
		}

		@SuppressWarnings("unchecked")
		<T> T getObject (Class<T> type) {
			return (T)object;
		}
	}
}
