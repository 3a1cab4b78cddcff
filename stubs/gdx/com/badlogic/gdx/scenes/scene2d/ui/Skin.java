// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.scenes.scene2d.ui.Skin: named resources and widget styles read from a JSON skin file.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The skin file (lenient JSON: names and plain values may go unquoted) has two sections, each keyed by class name:
 * <pre>
 * { resources: {
 *     com.badlogic.gdx.graphics.g2d.TextureRegion: { name: { x: 0, y: 0, width: 8, height: 8 } },
 *     com.badlogic.gdx.graphics.g2d.NinePatch: { name: [ nine regions, top left to bottom right, or one for the centre ] },
 *     com.badlogic.gdx.graphics.Color: { name: { r: 1, g: 1, b: 1, a: 1 } },
 *     com.badlogic.gdx.graphics.g2d.BitmapFont: { name: { file: "font.fnt" } } },
 *   styles: {
 *     com.badlogic.gdx.scenes.scene2d.ui.Label$LabelStyle: { name: { font: fontName, fontColor: colorName } } } }
 * </pre>
 * Regions are in pixels of the skin's texture. A font file is found next to the skin file and uses the region of the same name if there is
 * one. Style fields that are numbers or booleans take their value; other fields name a resource, fetched with getResource. */
public class Skin {
	private final Map<Class, Map<String, Object>> resources = new HashMap<Class, Map<String, Object>>();
	private final Map<Class, ObjectMap<String, Object>> styles = new HashMap<Class, ObjectMap<String, Object>>();
	private final Texture texture;

	/** The texture is the PNG with the skin file's name, next to it. */
	public Skin (FileHandle skinFile) {
		this(skinFile, new Texture(skinFile.parent().child(skinFile.nameWithoutExtension() + ".png")));
	}

	public Skin (FileHandle skinFile, Texture texture) {
		this.texture = texture;
		JsonObject skin = JsonParser.parseString(skinFile.readString()).getAsJsonObject();
		JsonObject resources = skin.has("resources") ? skin.getAsJsonObject("resources") : new JsonObject();
		for (String type : resources.keySet())
			if (type(type) != TextureRegion.class && type(type) != NinePatch.class && type(type) != Color.class && type(type) != BitmapFont.class)
				throw new GdxRuntimeException("Unknown skin resource type: " + type);
		for (Map.Entry<String, JsonElement> entry : entries(resources, TextureRegion.class))
			addResource(entry.getKey(), region(entry.getValue().getAsJsonObject()));
		for (Map.Entry<String, JsonElement> entry : entries(resources, NinePatch.class)) {
			JsonArray array = entry.getValue().getAsJsonArray();
			TextureRegion[] regions = new TextureRegion[array.size()];
			for (int i = 0; i < regions.length; i++)
				regions[i] = region(array.get(i).getAsJsonObject());
			addResource(entry.getKey(), regions.length == 1 ? new NinePatch(regions[0]) : new NinePatch(regions));
		}
		for (Map.Entry<String, JsonElement> entry : entries(resources, Color.class)) {
			JsonObject color = entry.getValue().getAsJsonObject();
			addResource(entry.getKey(), new Color(color.get("r").getAsFloat(), color.get("g").getAsFloat(), color.get("b").getAsFloat(),
				color.has("a") ? color.get("a").getAsFloat() : 1));
		}
		for (Map.Entry<String, JsonElement> entry : entries(resources, BitmapFont.class)) {
			FileHandle fontFile = skinFile.parent().child(entry.getValue().getAsJsonObject().get("file").getAsString());
			TextureRegion region = (TextureRegion)resources(TextureRegion.class).get(entry.getKey());
			addResource(entry.getKey(), region != null ? new BitmapFont(fontFile, region, false) : new BitmapFont(fontFile, false));
		}
		JsonObject styles = skin.has("styles") ? skin.getAsJsonObject("styles") : new JsonObject();
		for (String typeName : styles.keySet()) {
			Class type = type(typeName);
			ObjectMap<String, Object> named = this.styles.get(type);
			if (named == null) this.styles.put(type, named = new ObjectMap<String, Object>());
			for (Map.Entry<String, JsonElement> entry : styles.getAsJsonObject(typeName).entrySet())
				named.put(entry.getKey(), style(type, entry.getValue().getAsJsonObject()));
		}
	}

	private static Class type (String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new GdxRuntimeException("Unknown skin type: " + name, ex);
		}
	}

	private static Iterable<Map.Entry<String, JsonElement>> entries (JsonObject resources, Class type) {
		JsonElement section = resources.get(type.getName());
		return section == null ? new JsonObject().entrySet() : section.getAsJsonObject().entrySet();
	}

	private TextureRegion region (JsonObject region) {
		return new TextureRegion(texture, region.get("x").getAsInt(), region.get("y").getAsInt(), region.get("width").getAsInt(),
			region.get("height").getAsInt());
	}

	private Map<String, Object> resources (Class type) {
		Map<String, Object> named = resources.get(type);
		if (named == null) resources.put(type, named = new HashMap<String, Object>());
		return named;
	}

	private void addResource (String name, Object resource) {
		resources(resource.getClass()).put(name, resource);
	}

	private Object style (Class type, JsonObject values) {
		try {
			Object style = type.newInstance();
			for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
				Field field = type.getField(entry.getKey());
				JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
				Class fieldType = field.getType();
				if (fieldType == float.class)
					field.setFloat(style, value.getAsFloat());
				else if (fieldType == int.class)
					field.setInt(style, value.getAsInt());
				else if (fieldType == boolean.class)
					field.setBoolean(style, value.getAsBoolean());
				else if (fieldType == String.class)
					field.set(style, value.getAsString());
				else
					field.set(style, getResource(value.getAsString(), fieldType));
			}
			return style;
		} catch (ReflectiveOperationException ex) {
			throw new GdxRuntimeException("Error reading skin style: " + type.getName(), ex);
		}
	}

	/** @throws GdxRuntimeException if there is no such resource */
	public <T> T getResource (String name, Class<T> type) {
		Object resource = resources(type).get(name);
		if (resource == null) throw new GdxRuntimeException("No " + type.getName() + " resource registered with name: " + name);
		return (T)resource;
	}

	public Color getColor (String name) {
		return getResource(name, Color.class);
	}

	public TextureRegion getRegion (String name) {
		return getResource(name, TextureRegion.class);
	}

	/** @throws GdxRuntimeException if there is no such style */
	public <T> T getStyle (String name, Class<T> type) {
		Object style = getStyles(type).get(name);
		if (style == null) throw new GdxRuntimeException("No " + type.getName() + " style registered with name: " + name);
		return (T)style;
	}

	/** @return the styles of the type by name, empty if there are none. */
	public <T> ObjectMap<String, T> getStyles (Class<T> type) {
		ObjectMap<String, Object> named = styles.get(type);
		return named == null ? new ObjectMap<String, T>() : (ObjectMap)named;
	}

	public void dispose () {
		texture.dispose();
		for (Object font : resources(BitmapFont.class).values())
			((BitmapFont)font).dispose();
	}
}
