// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.SpriteCache: records cached sprites by cache id and draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

public class SpriteCache {
	private final int size;
	private final Matrix4 projectionMatrix = new Matrix4();
	/** Sprite count of each cache, by id. */
	private final ArrayList<Integer> caches = new ArrayList<Integer>();
	private int total;
	private int current = -1;
	private boolean drawing;

	/** Room for size sprites in all caches together. */
	public SpriteCache (int size, boolean useIndices) {
		this.size = size;
	}

	public void beginCache () {
		if (current != -1) throw new IllegalStateException("endCache must be called before begin.");
		current = 0;
	}

	public void add (TextureRegion region, float x, float y, float originX, float originY, float width, float height,
		float scaleX, float scaleY, float rotation) {
		if (current == -1) throw new IllegalStateException("beginCache must be called before add.");
		if (total >= size) throw new GdxRuntimeException("Out of vertex space! Size: " + size + ", Required: " + (total + 1));
		current++;
		total++;
	}

	/** Ends the cache begun last and returns its id for draw(int). */
	public int endCache () {
		if (current == -1) throw new IllegalStateException("beginCache must be called before endCache.");
		caches.add(current);
		current = -1;
		return caches.size() - 1;
	}

	/** Drops all caches; the ids given before are no longer valid. */
	public void clear () {
		caches.clear();
		total = 0;
		current = -1;
	}

	public void setProjectionMatrix (Matrix4 projection) {
		projectionMatrix.set(projection);
	}

	public void begin () {
		if (drawing) throw new IllegalStateException("end must be called before begin.");
		drawing = true;
	}

	public void end () {
		if (!drawing) throw new IllegalStateException("begin must be called before end.");
		drawing = false;
	}

	public void draw (int cacheID) {
		if (!drawing) throw new IllegalStateException("SpriteCache.begin must be called before draw.");
		caches.get(cacheID);
	}

	public void dispose () {
	}
}
