/*
 * Scrollable list with one SocialNetworkWidget tile per social network name, where Facebook is
 * left out unless Config.FACEBOOK_ENABLED is set. Both constructors call the inherited refresh
 * after setting the fields. The one-argument constructor leaves socialWidget null, so its tiles
 * receive null. showOptions replaces the whole list with the window it is given.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.VerticalContainer;

public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkWidget> implements ScrollTable {

	private boolean showAuthWidget;
	public SocialWidget socialWidget;


	public SocialNetworkList(boolean showAuthWidget) {
		super();
		this.showAuthWidget = showAuthWidget;
		refresh();
	}
	public SocialNetworkList(boolean showAuthWidget,SocialWidget socialWidget) {
		super();
		this.showAuthWidget = showAuthWidget;
		this.socialWidget = socialWidget;
		refresh();
	}


	public void showOptions(VerticalContainer window) {
		// Clearing first removes the scroll pane, leaving the window as the only child.
		this.clear();
		this.add(window);

	}
	private Table itemsContainer;

	@Override
	protected void initializeLayout() {

		itemsContainer = new Container();
		initializeItemsTable(itemsContainer);
		GameScrollPane scrollPane = new GameScrollPane(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		add(scrollPane);

	}


	@Override
	public void initializeItemsTable(Object itemsContainer) {
		Table container = (Table)itemsContainer;
		for (SocialNetworkName networkName : SocialNetworkName.values()) {
			// Every network other than Facebook is always added; Facebook is added only when the
			// config flag is on.
			if (!networkName.equals(SocialNetworkName.FACEBOOK) || Config.FACEBOOK_ENABLED) {
				SocialNetworkWidget personWidget = new SocialNetworkWidget(networkName,showAuthWidget, socialWidget);
				addToContainer(personWidget, container);
			}
		}

	}
}
