// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.assets.loaders.TextureLoader: the default Texture loader.
package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	TextureData data;
	Texture texture;

	public TextureLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, TextureParameter parameter) {
		if (parameter == null || parameter.textureData == null) {
			Format format = parameter == null ? null : parameter.format;
			boolean genMipMaps = parameter != null && parameter.genMipMaps;
			texture = parameter == null ? null : parameter.texture;
			// Unlike libGDX, whose loader decodes the image into a Pixmap at this step off the GL
			// thread, this stub passes no Pixmap, so the file is not read here.
			data = new FileTextureData(resolve(fileName), null, format, genMipMaps);
		} else {
			data = parameter.textureData;
			texture = parameter.texture;
		}
	}

	@Override
	public Texture loadSync (AssetManager manager, String fileName, TextureParameter parameter) {
		Texture texture = this.texture;
		if (texture != null)
			texture.load(data);
		else
			texture = new Texture(data);
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, TextureParameter parameter) {
		return null;
	}

	public static class TextureParameter extends AssetLoaderParameters<Texture> {
		/** the format of the final Texture. Uses the source images format if null **/
		public Format format = null;
		/** whether to generate mipmaps **/
		public boolean genMipMaps = false;
		/** The texture to put the TextureData in **/
		public Texture texture = null;
		/** TextureData for textures created on the fly, when set the filename is ignored **/
		public TextureData textureData = null;
		public TextureFilter minFilter = TextureFilter.Nearest;
		public TextureFilter magFilter = TextureFilter.Nearest;
		public TextureWrap wrapU = TextureWrap.ClampToEdge;
		public TextureWrap wrapV = TextureWrap.ClampToEdge;
	}
}
