// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver: prefers the variant of a file for the screen's resolution.
package com.badlogic.gdx.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResolutionFileResolver implements FileHandleResolver {
	/** A screen size (portrait) and the folder suffix of the files made for it. */
	public static class Resolution {
		int portraitWidth;
		int portraitHeight;
		String suffix;

		public Resolution (int portraitWidth, int portraitHeight, String suffix) {
			this.portraitWidth = portraitWidth;
			this.portraitHeight = portraitHeight;
			this.suffix = suffix;
		}
	}

	protected final FileHandleResolver baseResolver;
	protected final Resolution[] descriptors;

	public ResolutionFileResolver (FileHandleResolver baseResolver, Resolution... descriptors) {
		this.baseResolver = baseResolver;
		this.descriptors = descriptors;
	}

	/** The file in the best resolution's folder, or the file itself when that one doesn't exist. */
	@Override
	public FileHandle resolve (String fileName) {
		Resolution bestDesc = choose(descriptors);
		FileHandle originalHandle = new FileHandle(fileName);
		FileHandle handle = baseResolver.resolve(resolve(originalHandle, bestDesc.suffix));
		if (!handle.exists()) handle = baseResolver.resolve(fileName);
		return handle;
	}

	protected String resolve (FileHandle originalHandle, String suffix) {
		return originalHandle.parent() + "/" + suffix + "/" + originalHandle.name();
	}

	/** The largest resolution that fits the screen, whichever way the screen is turned. */
	static public Resolution choose (Resolution... descriptors) {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		Resolution best = descriptors[0];
		if (w < h) {
			for (Resolution other : descriptors) {
				if (w >= other.portraitWidth && other.portraitWidth >= best.portraitWidth && h >= other.portraitHeight
					&& other.portraitHeight >= best.portraitHeight) best = other;
			}
		} else {
			for (Resolution other : descriptors) {
				if (w >= other.portraitHeight && other.portraitHeight >= best.portraitHeight && h >= other.portraitWidth
					&& other.portraitWidth >= best.portraitWidth) best = other;
			}
		}
		return best;
	}
}
