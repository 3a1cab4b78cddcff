package com.draviria.animaltown.util;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Game helpers: time (device and server clock), locale-independent text, formatting, database
 * copies and actor helpers.
 */
public class Utility {

	/*
	 * Server clock: the diff brings the server's epoch time at session start. The difference to the
	 * device clock at the moment a new value is first seen is kept and added to the device time.
	 */
	private static volatile UserDataWrapper syncedWrapper = null;
	private static volatile long syncedServerEpoch = 0;
	private static volatile long serverTimeDiff = 0;

	private static long getServerTimeDiff() {
		UserDataWrapper wrapper = User.userDataWrapper;
		if (ServerConfig.UPDATE_MARKET && wrapper != null) {
			Long serverEpoch = wrapper.serverEpochTimeAtSessionStart;
			if (serverEpoch != null && serverEpoch > 0 && (wrapper != syncedWrapper || serverEpoch != syncedServerEpoch)) {
				syncedWrapper = wrapper;
				syncedServerEpoch = serverEpoch;
				serverTimeDiff = serverEpoch - getCurrentEpochTime();
			}
		}
		return serverTimeDiff;
	}

	/** Device time in seconds. */
	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000L;
	}

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Server time in seconds; the device time until the first diff is loaded. */
	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTime() + getServerTimeDiff();
	}

	public static long getCurrentEpochTimeMillisOnServer() {
		return getCurrentEpochTimeMillis() + getServerTimeDiff() * 1000L;
	}

	/* ---------------- text ---------------- */

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text) {
		return text == null ? null : text.toUpperCase(Locale.ENGLISH);
	}

	/** "gold coins" gives "Gold coins". */
	public static String toUpperCaseFirstLetter(String text) {
		if (text == null || text.length() == 0)
			return text;
		return toUpperCase(text.substring(0, 1)) + text.substring(1);
	}

	/** "en,fr," gives "en,fr". */
	public static String removeLastChar(String text) {
		if (text == null || text.length() == 0)
			return text;
		return text.substring(0, text.length() - 1);
	}

	/**
	 * Reads "key:value|key:value|" (the form SinkActor builds its costs in) into an ordered map;
	 * null or empty text gives an empty map.
	 */
	public static Map<String, String> decodeString(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.trim().length() == 0)
			return map;
		for (String pair : encoded.split("\\|")) {
			String[] keyValue = pair.split(":");
			if (keyValue.length >= 2)
				map.put(keyValue[0].trim(), keyValue[1].trim());
		}
		return map;
	}

	/** Dollar amount, e.g. 4.99 gives "$4.99". */
	public static String getFormattedCurrency(double amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	/** "HH:MM:SS" of a duration in milliseconds; negative durations show as zero. */
	public static String getTimeTextFromDuration(long durationMillis) {
		return getTimer(durationMillis / 1000L);
	}

	/** "HH:MM:SS" of a duration in seconds. */
	public static String getTimer(long seconds) {
		if (seconds < 0)
			seconds = 0;
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/** Shows a duration in seconds on hour, minute and second labels. */
	public static void updateTimer(long seconds, Label hourLabel, Label minLabel, Label secLabel) {
		if (seconds < 0)
			seconds = 0;
		hourLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds / 3600));
		minLabel.setText(String.format(Locale.ENGLISH, "%02d", (seconds % 3600) / 60));
		secLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds % 60));
	}

	/** The cap height of the style's font, as the size of one character. */
	public static float getFontSize(Label.LabelStyle style) {
		return style.font.getCapHeight();
	}

	/* ---------------- sorting ---------------- */

	/**
	 * A copy of the list sorted ascending by the value of the named public field.
	 */
	public static <T> List<T> getSortedListByField(List<T> list, final String fieldName) {
		List<T> sorted = new ArrayList<T>(list);
		Collections.sort(sorted, new Comparator<T>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(T a, T b) {
				try {
					Comparable va = (Comparable) getField(a, fieldName);
					Comparable vb = (Comparable) getField(b, fieldName);
					if (va == null || vb == null)
						return va == vb ? 0 : (va == null ? -1 : 1);
					return va.compareTo(vb);
				} catch (Exception e) {
					throw new IllegalArgumentException("No comparable field " + fieldName, e);
				}
			}
		});
		return sorted;
	}

	private static Object getField(Object object, String fieldName) throws Exception {
		Field field = object.getClass().getField(fieldName);
		return field.get(object);
	}

	/**
	 * The entries ordered by ascending value.
	 */
	public static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> a, Map.Entry<K, V> b) {
				return a.getValue().compareTo(b.getValue());
			}
		});
		return entries;
	}

	/* ---------------- actors ---------------- */

	/** Touchable when the actor and all its parents are visible and touchable. */
	public static boolean isActorTouchable(Actor actor) {
		for (Actor a = actor; a != null; a = a.parent) {
			if (!a.visible || !a.touchable)
				return false;
		}
		return actor != null;
	}

	/* ---------------- databases ---------------- */

	/**
	 * Copies a database file; false when it could not be copied (e.g. no space left).
	 */
	public static boolean copyDataBaseAbsoluteToAbsolute(String sourcePath, String destinationPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File destination = new File(destinationPath);
			if (destination.getParentFile() != null)
				destination.getParentFile().mkdirs();
			in = new FileInputStream(sourcePath);
			out = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			EventLogger.DATABASE.error("Unable to copy " + sourcePath + " to " + destinationPath, e);
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	private static boolean copyToSDCard(String dbPath) {
		if (dbPath == null)
			return false;
		Context context = (Context) KiwiGame.deviceApp.getContextObject();
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			return false;
		return copyDataBaseAbsoluteToAbsolute(dbPath, new File(dir, new File(dbPath).getName()).getAbsolutePath());
	}

	/** Copies the game database to the app's external storage (for debugging). */
	public static boolean copyGameDBToSDCard() {
		return copyToSDCard(KiwiGame.deviceApp.getGameDatabasePath());
	}

	public static boolean copyUserTablesDBToSDCard() {
		return copyToSDCard(KiwiGame.deviceApp.getUserDatabasePath());
	}

	/** The game database, and with withUserTables the user tables database too. */
	public static void copyDataBaseDBToSDCard(boolean withUserTables) {
		copyGameDBToSDCard();
		if (withUserTables)
			copyUserTablesDBToSDCard();
	}

	/**
	 * A message with one placeholder, e.g. a news feed text with the level reached.
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "%placeholder%";

		private final String message;
		private final Object value;

		public PlaceholderMessage(String message, Object value) {
			this.message = message;
			this.value = value;
		}

		@Override
		public String toString() {
			return message == null ? "" : message.replace(PLACEHOLDER_TEXT, String.valueOf(value));
		}
	}

	public static class ActorUtils {

		/** Visible when the actor and all its parents are visible. */
		public static boolean isVisible(Actor actor) {
			if (actor == null)
				return false;
			for (Actor a = actor; a != null; a = a.parent) {
				if (!a.visible)
					return false;
			}
			return true;
		}

		/**
		 * The point x, y of the actor's own coordinates in stage coordinates, through the
		 * positions and scales of the actor and its parents.
		 */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			Vector2 v = new Vector2(x, y);
			for (Actor a = actor; a != null; a = a.parent) {
				v.x = v.x * a.scaleX + a.x;
				v.y = v.y * a.scaleY + a.y;
			}
			return v;
		}

		/** Stage coordinates to screen coordinates (origin bottom left) through the stage's camera. */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			Vector3 v = new Vector3(x, y, 0);
			stage.getCamera().project(v);
			return new Vector2(v.x, v.y);
		}

		private static TileActor getTile(int x, int y, boolean allowCreate) {
			return allowCreate ? TileActor.getTileActorAt(x, y, true) : TileActor.getTileActorAt(x, y);
		}

		private static boolean isFree(TileActor tile, int tilesX, int tilesY, PlaceableActor actor) {
			if (tile == null)
				return false;
			return actor != null ? actor.canPlaceOn(tile) : tile.isAvailable(tilesX, tilesY);
		}

		/**
		 * The first tile in the box x from startX to endX, y from startY to endY (row by row) with
		 * a free tilesX by tilesY footprint, or null. allowCreate creates missing tiles.
		 */
		public static TileActor scanForAvailableTile(int tilesX, int tilesY, int startX, int endX, int startY, int endY, boolean allowCreate) {
			for (int y = startY; y <= endY; y++) {
				for (int x = startX; x <= endX; x++) {
					TileActor tile = getTile(x, y, allowCreate);
					if (isFree(tile, tilesX, tilesY, null))
						return tile;
				}
			}
			return null;
		}

		/** Adds every tile of the box with a free tilesX by tilesY footprint to freeTiles. */
		public static void scanForAvailableTiles(int tilesX, int tilesY, int startX, int endX, int startY, int endY, List<TileActor> freeTiles) {
			for (int y = startY; y <= endY; y++) {
				for (int x = startX; x <= endX; x++) {
					TileActor tile = getTile(x, y, false);
					if (isFree(tile, tilesX, tilesY, null))
						freeTiles.add(tile);
				}
			}
		}

		/**
		 * The tiles of row y from startX to endX (either direction), in scan order, where the
		 * actor can be placed (or, without an actor, with a free footprint).
		 */
		public static List<TileActor> scanXForAvailableTile(int tilesX, int tilesY, int startX, int endX, int y, boolean allowCreate, PlaceableActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = endX >= startX ? 1 : -1;
			for (int x = startX; x != endX + step; x += step) {
				TileActor tile = getTile(x, y, allowCreate);
				if (isFree(tile, tilesX, tilesY, actor))
					tiles.add(tile);
			}
			return tiles;
		}

		/** As scanXForAvailableTile, along column x from startY to endY. */
		public static List<TileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int startY, int endY, boolean allowCreate, PlaceableActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = endY >= startY ? 1 : -1;
			for (int y = startY; y != endY + step; y += step) {
				TileActor tile = getTile(x, y, allowCreate);
				if (isFree(tile, tilesX, tilesY, actor))
					tiles.add(tile);
			}
			return tiles;
		}
	}
}
