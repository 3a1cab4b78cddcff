/*
 * Holds the icon, name, description and URI tail for one entry of another game, all set through
 * the constructor and read through public fields.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.assets.GameAssetManager;

public class UserOtherKiwiGame {
	public GameAssetManager.TextureAsset gameIcon;
	public String gameName;
	public String desc;
	public String uriTail;
	
	public UserOtherKiwiGame(GameAssetManager.TextureAsset gameIcon, String gameName, String desc, String uriTail){
		this.gameIcon	= gameIcon;
		this.gameName	= gameName;
		this.desc		= desc;
		this.uriTail	= uriTail;
	}
}
