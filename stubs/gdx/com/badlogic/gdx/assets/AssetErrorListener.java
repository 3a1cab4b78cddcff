// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.AssetErrorListener: told of a failed load instead of a thrown exception.
package com.badlogic.gdx.assets;

public interface AssetErrorListener {
	public void error (String fileName, Class type, Throwable throwable);
}
