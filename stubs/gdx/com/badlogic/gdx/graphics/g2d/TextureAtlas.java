// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.TextureAtlas: named regions of page textures, read from a libGDX text pack file.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TextureAtlas {
	private final Set<Texture> textures = new LinkedHashSet<Texture>(4);
	private final ArrayList<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	/** The pack file parsed: pages (each with a texture to set before building the atlas) and regions. */
	public static class TextureAtlasData {
		public static class Page {
			public final FileHandle textureFile;
			public Texture texture;
			public final boolean useMipMaps;
			public final Format format;
			public final TextureFilter minFilter;
			public final TextureFilter magFilter;
			public final TextureWrap uWrap;
			public final TextureWrap vWrap;

			public Page (FileHandle handle, boolean useMipMaps, Format format, TextureFilter minFilter, TextureFilter magFilter,
				TextureWrap uWrap, TextureWrap vWrap) {
				this.textureFile = handle;
				this.useMipMaps = useMipMaps;
				this.format = format;
				this.minFilter = minFilter;
				this.magFilter = magFilter;
				this.uWrap = uWrap;
				this.vWrap = vWrap;
			}
		}

		public static class Region {
			public Page page;
			public int index;
			public String name;
			public float offsetX;
			public float offsetY;
			public int originalWidth;
			public int originalHeight;
			public boolean rotate;
			public int left;
			public int top;
			public int width;
			public int height;
			public boolean flip;
			public int[] splits;
			public int[] pads;
		}

		final Array<Page> pages = new Array<Page>();
		final Array<Region> regions = new Array<Region>();

		public TextureAtlasData (FileHandle packFile, FileHandle imagesDir, boolean flip) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read()), 64);
			try {
				Page pageImage = null;
				String line = reader.readLine();
				while (line != null) {
					if (line.trim().length() == 0) {
						pageImage = null;
						line = reader.readLine();
					} else if (pageImage == null) {
						FileHandle file = imagesDir.child(line.trim());
						HashMap<String, String[]> values = new HashMap<String, String[]>();
						// Page keys are looked up by name, so their order is free, and a missing
						// format, filter or repeat line falls back to a default. libGDX reads
						// these lines in a fixed order and fails on a missing one.
						line = readValues(reader, values);
						String[] format = values.get("format");
						String[] filter = values.get("filter");
						String[] repeat = values.get("repeat");
						TextureFilter min = filter == null ? TextureFilter.Nearest : TextureFilter.valueOf(filter[0]);
						TextureFilter max = filter == null ? TextureFilter.Nearest : TextureFilter.valueOf(filter[1]);
						String direction = repeat == null ? "none" : repeat[0];
						TextureWrap repeatX = TextureWrap.ClampToEdge;
						TextureWrap repeatY = TextureWrap.ClampToEdge;
						if (direction.equals("x"))
							repeatX = TextureWrap.Repeat;
						else if (direction.equals("y"))
							repeatY = TextureWrap.Repeat;
						else if (direction.equals("xy")) {
							repeatX = TextureWrap.Repeat;
							repeatY = TextureWrap.Repeat;
						}
						pageImage = new Page(file, min != TextureFilter.Nearest && min != TextureFilter.Linear,
							format == null ? Format.RGBA8888 : Format.valueOf(format[0]), min, max, repeatX, repeatY);
						pages.add(pageImage);
					} else {
						Region region = new Region();
						region.page = pageImage;
						region.name = line.trim();
						HashMap<String, String[]> values = new HashMap<String, String[]>();
						line = readValues(reader, values);
						region.rotate = values.containsKey("rotate") && Boolean.valueOf(values.get("rotate")[0]);
						int[] xy = ints(values.get("xy"), 2);
						int[] size = ints(values.get("size"), 2);
						region.left = xy[0];
						region.top = xy[1];
						region.width = size[0];
						region.height = size[1];
						if (values.containsKey("split")) region.splits = ints(values.get("split"), 4);
						if (values.containsKey("pad")) region.pads = ints(values.get("pad"), 4);
						// Without orig the region's own size is used, and without offset it is
						// zero; libGDX expects both lines for every region.
						int[] orig = values.containsKey("orig") ? ints(values.get("orig"), 2) : size;
						int[] offset = values.containsKey("offset") ? ints(values.get("offset"), 2) : new int[2];
						region.originalWidth = orig[0];
						region.originalHeight = orig[1];
						region.offsetX = offset[0];
						region.offsetY = offset[1];
						region.index = values.containsKey("index") ? Integer.parseInt(values.get("index")[0]) : -1;
						region.flip = flip;
						regions.add(region);
					}
				}
			} catch (Exception ex) {
				throw new GdxRuntimeException("Error reading pack file: " + packFile, ex);
			} finally {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			ArrayList<Region> sorted = new ArrayList<Region>();
			for (Region region : regions)
				sorted.add(region);
			Collections.sort(sorted, new Comparator<Region>() {
				public int compare (Region region1, Region region2) {
					int i1 = region1.index == -1 ? Integer.MAX_VALUE : region1.index;
					int i2 = region2.index == -1 ? Integer.MAX_VALUE : region2.index;
					return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
				}
			});
			regions.clear();
			for (Region region : sorted)
				regions.add(region);
		}

		/** Reads indented "key: a, b" lines into values; returns the first line that is not one. */
		private static String readValues (BufferedReader reader, HashMap<String, String[]> values) throws IOException {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon == -1 || line.trim().length() == 0) return line;
				String[] parts = line.substring(colon + 1).split(",");
				for (int i = 0; i < parts.length; i++)
					parts[i] = parts[i].trim();
				values.put(line.substring(0, colon).trim(), parts);
			}
			return null;
		}

		private static int[] ints (String[] parts, int count) {
			if (parts == null || parts.length < count) throw new GdxRuntimeException("Invalid line in pack file");
			int[] result = new int[count];
			for (int i = 0; i < count; i++)
				result[i] = Integer.parseInt(parts[i]);
			return result;
		}

		public Array<Page> getPages () {
			return pages;
		}

		public Array<Region> getRegions () {
			return regions;
		}
	}

	/** Pages without a texture get one read from their file. */
	public TextureAtlas (TextureAtlasData data) {
		HashMap<TextureAtlasData.Page, Texture> pageToTexture = new HashMap<TextureAtlasData.Page, Texture>();
		for (TextureAtlasData.Page page : data.pages) {
			Texture texture;
			if (page.texture == null) {
				texture = new Texture(page.textureFile, page.format, page.useMipMaps);
				texture.setFilter(page.minFilter, page.magFilter);
				texture.setWrap(page.uWrap, page.vWrap);
			} else {
				texture = page.texture;
			}
			textures.add(texture);
			pageToTexture.put(page, texture);
		}
		for (TextureAtlasData.Region region : data.regions) {
			int width = region.width;
			int height = region.height;
			AtlasRegion atlasRegion = new AtlasRegion(pageToTexture.get(region.page), region.left, region.top,
				region.rotate ? height : width, region.rotate ? width : height);
			atlasRegion.index = region.index;
			atlasRegion.name = region.name;
			atlasRegion.offsetX = region.offsetX;
			atlasRegion.offsetY = region.offsetY;
			atlasRegion.originalHeight = region.originalHeight;
			atlasRegion.originalWidth = region.originalWidth;
			atlasRegion.rotate = region.rotate;
			atlasRegion.splits = region.splits;
			atlasRegion.pads = region.pads;
			if (region.flip) atlasRegion.flip(false, true);
			regions.add(atlasRegion);
		}
	}

	/** Reads the pack file and its page images from the pack file's directory. */
	public TextureAtlas (FileHandle packFile) {
		this(new TextureAtlasData(packFile, packFile.parent(), false));
	}

	/** All regions, ordered by index. */
	public List<AtlasRegion> getRegions () {
		return regions;
	}

	/** The first region with the name, or null. */
	public AtlasRegion findRegion (String name) {
		for (int i = 0, n = regions.size(); i < n; i++)
			if (regions.get(i).name.equals(name)) return regions.get(i);
		return null;
	}

	/** Copies of all regions with the name, ordered by index. */
	public List<AtlasRegion> findRegions (String name) {
		ArrayList<AtlasRegion> matched = new ArrayList<AtlasRegion>();
		for (int i = 0, n = regions.size(); i < n; i++) {
			AtlasRegion region = regions.get(i);
			if (region.name.equals(name)) matched.add(new AtlasRegion(region));
		}
		return matched;
	}

	public Set<Texture> getTextures () {
		return textures;
	}

	public void dispose () {
		for (Texture texture : textures)
			texture.dispose();
		textures.clear();
	}

	/** A region with the packing details of the pack file. */
	public static class AtlasRegion extends TextureRegion {
		public int index;
		public String name;
		public float offsetX;
		public float offsetY;
		public int packedWidth;
		public int packedHeight;
		public int originalWidth;
		public int originalHeight;
		public boolean rotate;
		public int[] splits;
		public int[] pads;

		public AtlasRegion (Texture texture, int x, int y, int width, int height) {
			super(texture, x, y, width, height);
			originalWidth = width;
			originalHeight = height;
			packedWidth = width;
			packedHeight = height;
		}

		public AtlasRegion (AtlasRegion region) {
			setRegion(region);
			index = region.index;
			name = region.name;
			offsetX = region.offsetX;
			offsetY = region.offsetY;
			packedWidth = region.packedWidth;
			packedHeight = region.packedHeight;
			originalWidth = region.originalWidth;
			originalHeight = region.originalHeight;
			rotate = region.rotate;
			splits = region.splits;
			pads = region.pads;
		}
	}
}
