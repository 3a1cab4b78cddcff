/*
 * Tile summing up the resources the player won: a "You have won" heading above a column with one
 * icon each for axe, gold, silver and cheer, for those present in the given map. Each icon carries
 * its amount as a white label.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;

import java.util.Map;

public class ResourceItem extends VerticalContainer {
	public ResourceItem(Map<DbResource.Resource, Integer> earnedResources) {
		super(UiAsset.SHOP_ITEM_TILE);
		initializeLayout(earnedResources);
	}

	private void initializeLayout(Map<DbResource.Resource, Integer> earnedResources) {
		// Fixed display order; map entries for any other resource are never shown.
		DbResource.Resource[] resources = new DbResource.Resource[]{DbResource.Resource.AXE, DbResource.Resource.GOLD, DbResource.Resource.SILVER, DbResource.Resource.CHEER};

		VerticalContainer buttonContainer = new VerticalContainer();

		for (int i = 0; i < resources.length; i++) {
			DbResource.Resource resource = resources[i];
			Integer value = earnedResources.get(resource);
			// Resources missing from the map are skipped, so an empty map produces only the
			// heading.
			if(value == null) {
				continue;
			}
			Cell buttonCell = buttonContainer.add(new TextureAssetImage(resource.getLargeResourceIcon()), 0, 0);
			Container resourceContainer = new Container();
			// The amount label sits at a scaled offset of 85 by 20 from the icon's origin.
			resourceContainer.x = AssetConfig.scale(85);
			resourceContainer.y = AssetConfig.scale(20);
			resourceContainer.addCustomLabel("" + value, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), false);
			((Button)buttonCell.getWidget()).addActor(resourceContainer);
		}

		add(new Label("You have won", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class))).top().expand();
		add(buttonContainer).center();
	}
}
