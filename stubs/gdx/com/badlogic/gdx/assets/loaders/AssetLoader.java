// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.loaders.AssetLoader: base of the loaders, resolves names to files.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public abstract class AssetLoader<T, P extends AssetLoaderParameters<T>> {
	private FileHandleResolver resolver;

	public AssetLoader (FileHandleResolver resolver) {
		this.resolver = resolver;
	}

	public FileHandle resolve (String fileName) {
		return resolver.resolve(fileName);
	}

	/** The assets to load before this one, or null. */
	public abstract Array<AssetDescriptor> getDependencies (String fileName, P parameter);
}
