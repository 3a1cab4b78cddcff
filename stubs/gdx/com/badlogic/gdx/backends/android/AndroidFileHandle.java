// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.backends.android.AndroidFileHandle: internal files from the APK assets, the others from the app's directories.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFileHandle extends FileHandle {
	final AssetManager assets;
	final File externalRoot;
	final File localRoot;

	AndroidFileHandle (AssetManager assets, File externalRoot, File localRoot, File file, FileType type) {
		super(file, type);
		this.assets = assets;
		this.externalRoot = externalRoot;
		this.localRoot = localRoot;
	}

	/** Where the file lies on disk: external and local paths are relative to their directories. */
	@Override
	public File file () {
		if (type == FileType.External) return new File(externalRoot, file.getPath());
		if (type == FileType.Local) return new File(localRoot, file.getPath());
		return file;
	}

	@Override
	public InputStream read () {
		if (type == FileType.Internal) {
			try {
				return assets.open(path());
			} catch (IOException ex) {
				throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
			}
		}
		return super.read();
	}

	/** An internal path exists when it opens as a file or lists as a directory. */
	@Override
	public boolean exists () {
		if (type == FileType.Internal) {
			String fileName = path();
			try {
				assets.open(fileName).close();
				return true;
			} catch (Exception ex) {
				try {
					String[] list = assets.list(fileName);
					return list != null && list.length > 0;
				} catch (Exception ignored) {
				}
				return false;
			}
		}
		return super.exists();
	}

	@Override
	public long lastModified () {
		if (type == FileType.Internal) return 0;
		return super.lastModified();
	}

	@Override
	protected FileHandle newHandle (File file, FileType type) {
		return new AndroidFileHandle(assets, externalRoot, localRoot, file, type);
	}
}
