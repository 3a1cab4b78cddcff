// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.g2d.ParticleEffect: emitters read from a particle editor text file; draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ParticleEffect {
	private final Array<ParticleEmitter> emitters;

	public ParticleEffect () {
		emitters = new Array<ParticleEmitter>(8);
	}

	/** Reads the emitters of the effect file and their images from imagesDir. */
	public void load (FileHandle effectFile, FileHandle imagesDir) {
		loadEmitters(effectFile);
		for (ParticleEmitter emitter : emitters) {
			String imagePath = emitter.getImagePath();
			if (imagePath == null) continue;
			String imageName = new File(imagePath.replace('\\', '/')).getName();
			emitter.texture = new Texture(imagesDir.child(imageName));
		}
	}

	/** Emitter blocks are separated by blank lines: a name, then "- Section -" headers with "key: value" lines. */
	private void loadEmitters (FileHandle effectFile) {
		emitters.clear();
		BufferedReader reader = new BufferedReader(new InputStreamReader(effectFile.read()), 512);
		try {
			String name = null;
			String section = null;
			String imagePath = null;
			Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();
			String line;
			while (true) {
				line = reader.readLine();
				if (line == null || line.trim().length() == 0) {
					if (name != null) emitters.add(new ParticleEmitter(name, sections, imagePath));
					if (line == null) break;
					name = null;
					section = null;
					imagePath = null;
					sections = new HashMap<String, Map<String, String>>();
					continue;
				}
				String trimmed = line.trim();
				if (name == null) {
					name = trimmed;
				} else if (trimmed.startsWith("- ") && trimmed.endsWith(" -") && trimmed.length() > 3) {
					section = trimmed.substring(2, trimmed.length() - 2).trim();
					sections.put(section, new HashMap<String, String>());
				} else if ("Image Path".equals(section)) {
					imagePath = trimmed;
				} else if (section != null) {
					int colon = trimmed.indexOf(':');
					if (colon != -1) sections.get(section).put(trimmed.substring(0, colon).trim(), trimmed.substring(colon + 1).trim());
				}
			}
		} catch (IOException ex) {
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		} catch (RuntimeException ex) {
			if (ex instanceof GdxRuntimeException) throw ex;
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		} finally {
			try {
				reader.close();
			} catch (IOException ignored) {
			}
		}
	}

	public Array<ParticleEmitter> getEmitters () {
		return emitters;
	}

	public void setPosition (float x, float y) {
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).setPosition(x, y);
	}

	/**
	 * Each emitter's draw is empty in this stub, so nothing is updated or drawn; in libGDX this
	 * call advances every emitter's particles by delta and draws them.
	 */
	public void draw (SpriteBatch spriteBatch, float delta) {
		for (int i = 0, n = emitters.size; i < n; i++)
			emitters.get(i).draw(spriteBatch, delta);
	}
}
