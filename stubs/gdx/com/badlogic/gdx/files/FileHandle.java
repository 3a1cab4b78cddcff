// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.files.FileHandle: a path with a storage type, read and written through java.io.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHandle {
	protected File file;
	protected FileType type;

	public FileHandle (String fileName) {
		this.file = new File(fileName);
		this.type = FileType.Absolute;
	}

	protected FileHandle (File file, FileType type) {
		this.file = file;
		this.type = type;
	}

	/** The path as given, with forward slashes. */
	public String path () {
		return file.getPath().replace('\\', '/');
	}

	public String name () {
		return file.getName();
	}

	public String extension () {
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex == -1) return "";
		return name.substring(dotIndex + 1);
	}

	public String nameWithoutExtension () {
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex == -1) return name;
		return name.substring(0, dotIndex);
	}

	/** The java.io.File this handle stands for on disk. */
	public File file () {
		return file;
	}

	public InputStream read () {
		// For an internal file missing on disk, libGDX falls back to the classpath; this stub
		// throws instead.
		if (type == FileType.Internal && !file().exists())
			throw new GdxRuntimeException("File not found: " + file + " (" + type + ")");
		try {
			return new FileInputStream(file());
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", ex);
		}
	}

	public String readString () {
		return readString(null);
	}

	public String readString (String charset) {
		try {
			byte[] bytes = readBytes();
			return charset == null ? new String(bytes) : new String(bytes, charset);
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + this, ex);
		}
	}

	public byte[] readBytes () {
		InputStream input = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error reading file: " + this, ex);
		} finally {
			try {
				input.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** A stream writing this file, creating its parent directories; internal files can't be written. */
	public OutputStream write (boolean append) {
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot write to an internal file: " + file);
		File target = file();
		if (target.getParentFile() != null) target.getParentFile().mkdirs();
		try {
			return new FileOutputStream(target, append);
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error writing file: " + file + " (" + type + ")", ex);
		}
	}

	/**
	 * Checks the disk only, while libGDX also finds a missing internal file on the classpath.
	 */
	public boolean exists () {
		return file().exists();
	}

	public boolean delete () {
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot delete an internal file: " + file);
		return file().delete();
	}

	/** Creates the directory and its parents; internal directories can't be made. */
	public void mkdirs () {
		if (type == FileType.Internal) throw new GdxRuntimeException("Cannot mkdirs with an internal file: " + file);
		file().mkdirs();
	}

	public long lastModified () {
		return file().lastModified();
	}

	public FileHandle child (String name) {
		if (file.getPath().length() == 0) return newHandle(new File(name), type);
		return newHandle(new File(file, name), type);
	}

	public FileHandle parent () {
		File parent = file.getParentFile();
		if (parent == null) {
			if (type == FileType.Absolute)
				parent = new File("/");
			else
				parent = new File("");
		}
		return newHandle(parent, type);
	}

	/** A handle of the same kind for another path (backends keep their storage roots this way). */
	protected FileHandle newHandle (File file, FileType type) {
		return new FileHandle(file, type);
	}

	public String toString () {
		return path();
	}
}
