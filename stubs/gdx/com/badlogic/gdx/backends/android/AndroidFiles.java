// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidFiles: internal = the Activity's assets, local = its files dir, external = its external files dir.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class AndroidFiles implements Files {
	private final AssetManager assets;
	private final File externalRoot;
	private final File localRoot;

	public AndroidFiles (Activity activity) {
		this.assets = activity.getAssets();
		// libGDX roots external paths at the device's shared external storage; this stub uses the
		// app's own external files dir, or its files dir when that is null.
		File external = activity.getExternalFilesDir(null);
		this.externalRoot = external != null ? external : activity.getFilesDir();
		this.localRoot = activity.getFilesDir();
	}

	private FileHandle handle (String path, FileType type) {
		return new AndroidFileHandle(assets, externalRoot, localRoot, new File(path), type);
	}

	@Override
	public FileHandle internal (String path) {
		return handle(path, FileType.Internal);
	}

	@Override
	public FileHandle external (String path) {
		return handle(path, FileType.External);
	}

	@Override
	public FileHandle absolute (String path) {
		return handle(path, FileType.Absolute);
	}

	@Override
	public FileHandle local (String path) {
		return handle(path, FileType.Local);
	}
}
