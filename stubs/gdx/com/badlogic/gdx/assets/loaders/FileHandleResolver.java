// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.loaders.FileHandleResolver: maps an asset name to a file.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;

public interface FileHandleResolver {
	public FileHandle resolve (String fileName);
}
