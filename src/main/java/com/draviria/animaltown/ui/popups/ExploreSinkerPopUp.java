/*
 * Shows what exploring a SinkActor costs and lets the player pay. Each resource in the cost map
 * gets one row: a scaled background, the resource icon and a "Cost: N name" label. On the yes
 * button, if the actor's jam check passes, the popup is stashed and the actor deducts the costs
 * and starts its state transition. get reuses any popup already registered under this id as it is,
 * and only builds a new one with the given actor and costs when none exists.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp {

	/**
	 * Scale applied to each cost row's background.
	 */
	public static float PURCHASE_BG_SCALEX = 0.645f;
	public static float PURCHASE_BG_SCALEY = 0.65f;

	/**
	 * populateCostContent reads a scale for every resource in the cost map, so each resource that
	 * can appear there needs an entry here.
	 */
	private Map<Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<Resource, Float>() {
		{
			put(Resource.SILVER, 0.9f);
			put(Resource.AXE, 0.73f);
			put(Resource.GOLD, 0.73f);
			put(Resource.CHEER, 0.73f);
		}
	});

	private HashMap<Resource, Integer> resCosts;
	private SinkActor backedActor;

	public ExploreSinkerPopUp(SinkActor backedActor, Map<Resource, Integer> resourceCostsRequired) {
		super(WidgetId.EXPLORE_SINKER_POPUP, "EXPLORE THE " + backedActor.userAsset.getAsset().id.toUpperCase(), UiAsset.JAM_POPUP_ANNOUNCER, "OKAY");
		this.backedActor = backedActor;
		this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(12);
		// The caller must pass a HashMap, because of this cast.
		resCosts = (HashMap<Resource, Integer>) resourceCostsRequired;
		initializeContent();

		// Shrinks the announcer character to 0.8 and moves it after the base constructor has
		// placed it.
		this.character.scaleY = this.character.scaleX = .8f;
		this.character.x = 13;
		this.character.y = 29;
	}

	@Override
	public void initializeContent() {
		int row = 0;
		// Rows follow the HashMap's key iteration order, not any fixed resource order.
		for (Resource res : resCosts.keySet()) {
			ScalableBgGroup item = new ScalableBgGroup(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, WidgetId.getValue(res.getAbsoluteName()), PURCHASE_BG_SCALEX, PURCHASE_BG_SCALEY);
			Cell cell = this.announcement.add(item);
			// Only the first row gets the 17-pixel top padding that separates the list from the
			// title.
			if (row == 0) {
				cell.top().padTop(17);
			}
			row++;
			cell.padBottom(7).center().expandX();
			populateCostContent(item.getContainer(), res, resCosts.get(res));
		}
	}

	private void populateCostContent(Container container, Resource res, Integer cost) {
		TextureAssetImage resIcon = new TextureAssetImage(res.getLargeResourceIcon());
		resIcon.scaleX = resIcon.scaleY = resIconsScale.get(res);
		// Centres the scaled icon vertically and adds 2. For example, with a 60-high container and
		// a 50-high icon at 0.73, the scaled height is 36.5, so y is (60 − 36.5) / 2 + 2 = 13.75.
		resIcon.y = ((container.height - (resIcon.height * resIcon.scaleY)) / 2) + 2;
		resIcon.x = 10;
		container.addActor(resIcon);
		String costText = "Cost: " + cost + " " + res.getCamelNamePlural();
		Label costLabel = new Label(costText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		// The left padding is the icon's x plus 58, here 68, which places the label just right of
		// the icon.
		container.add(costLabel).padBottom(12).left().padLeft((int) resIcon.x + 58).expandX();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case YES_BUTTON:
			// If the check returns false, the popup stays open and nothing is deducted.
			if (backedActor.checkAndShowJamPopUp()) {
				stash(false);
				backedActor.deductCostsAndStartStateTransition();
			}
			break;
		default:
			break;
		}
	}

	public static ExploreSinkerPopUp get(SinkActor backedActor, Map<Resource, Integer> resourceCostsRequired) {
		PopUp popUp = PopupGroup.findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
		if (popUp == null) {
			popUp = new ExploreSinkerPopUp(backedActor, resourceCostsRequired);
		}
		PopupGroup.addPopUp(popUp);
		return (ExploreSinkerPopUp) popUp;
	}
}
