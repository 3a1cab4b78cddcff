// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.AssetLoaderParameters: loader parameters with a callback for the finished load.
package com.badlogic.gdx.assets;

public class AssetLoaderParameters<T> {
	/** Told by the manager when the asset is loaded (also when it was loaded before). */
	public interface LoadedCallback {
		public void finishedLoading (AssetManager assetManager, String fileName, Class type);
	}

	public LoadedCallback loadedCallback;
}
