// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.AssetDescriptor: file name, type and parameters of an asset to load.
package com.badlogic.gdx.assets;

public class AssetDescriptor<T> {
	public final String fileName;
	public final Class<T> type;
	public final AssetLoaderParameters<T> params;

	public AssetDescriptor (String fileName, Class<T> assetType) {
		this(fileName, assetType, null);
	}

	public AssetDescriptor (String fileName, Class<T> assetType, AssetLoaderParameters<T> params) {
		this.fileName = fileName.replaceAll("\\\\", "/");
		this.type = assetType;
		this.params = params;
	}

	@Override
	public String toString () {
		return fileName + ", " + type.getName();
	}
}
