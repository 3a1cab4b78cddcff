// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader: loads in two parts, off and on the render thread.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

public abstract class AsynchronousAssetLoader<T, P extends AssetLoaderParameters<T>> extends AssetLoader<T, P> {
	public AsynchronousAssetLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	/** The part that needs no GL context, e.g. reading the file. */
	public abstract void loadAsync (AssetManager manager, String fileName, P parameter);

	/** The part on the render thread; returns the asset. */
	public abstract T loadSync (AssetManager manager, String fileName, P parameter);
}
