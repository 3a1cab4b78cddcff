// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.Files: file handles by storage type.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	public enum FileType {
		/** The app's bundled assets, read only. */
		Internal,
		/** Relative to the external files dir. */
		External,
		/** A full file system path. */
		Absolute,
		/** Relative to the app's private files dir. */
		Local
	}

	public FileHandle internal (String path);

	public FileHandle external (String path);

	public FileHandle absolute (String path);

	public FileHandle local (String path);
}
