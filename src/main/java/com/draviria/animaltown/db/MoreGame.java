/*
 * Maps a row of the more_games table describing another installable game, builds its install URI
 * and decides from its id whether it applies to the current build.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.MultiplePlatformGamesHelper;

@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	@DatabaseField(id=true, columnName="more_game_id")
	public int id;
	
	@DatabaseField(columnName="install_link")
	private String installLink;

	@DatabaseField
	public String name;
	
	@DatabaseField
	public String description;
	
	@DatabaseField(columnName="suffix_install_link")
	private String suffixInstallLink;	
	
	/**
	 * Binds the entity to the shared more-games DAO so its BaseDaoEnabled persistence methods
	 * work.
	 */
	public MoreGame() {
		setDao(AssetHelper.getMoreGameDao());
	}
	
	/**
	 * Appends the suffix when one is stored; with no suffix the install link is returned as is,
	 * possibly null.
	 */
	public String getGameUri() {		
		if (suffixInstallLink != null)
			return installLink + suffixInstallLink;
		return installLink;
	}
	
	/**
	 * Reads game_id from the build properties into the shared Config.GAME_ID only while that value
	 * is null, and a non-numeric value makes parseInt throw NumberFormatException. With a game id
	 * the check uses both ids, otherwise only this game's id.
	 */
	public boolean isValidGame() {
		if (Config.GAME_ID == null) {
			String buildEnvFileName = "data/buildenv.properties";
			BuildEnvHelper buildEnvHelper = new BuildEnvHelper(buildEnvFileName);
			Config.GAME_ID = buildEnvHelper.getProperty("game_id");
		}
		
		if (Config.GAME_ID != null) {
			if (!MultiplePlatformGamesHelper.isValidGameId(id, Integer.parseInt(Config.GAME_ID))) {
				return false;
			}
		} else {
			if (!MultiplePlatformGamesHelper.isValidGameId(id)) {
				return false;
			}
		}
		
		return true;
	}	
}
