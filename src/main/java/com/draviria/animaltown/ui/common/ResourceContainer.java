/*
 * Draws one shop resource tab as a friend container with a 64x64 icon and a label, and switches
 * between three looks. Active uses the "-d" icon, inactive uses the plain icon, and faded uses the
 * "-h" icon. Active and inactive also shift the icon and the label padding and change the label
 * style. A click first reports the widget id to the UI stage's market and then runs the base click
 * handling.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;

public class ResourceContainer extends FriendContainer {
	GameAssetManager.TextureAsset icon;
	GameAssetManager.TextureAsset icon_d;
	GameAssetManager.TextureAsset icon_h;
	TextureAssetImage activeIcon;
	Cell<TextureAssetImage> iconCell;
	Cell<Label> text;

    WidgetId widgetId;

	public ResourceContainer(ContainerStyle style, String resName, WidgetId widgetId) {
		super(style, widgetId);
		this.widgetId = widgetId;
		// Builds the atlas region name from the widget id name, lowercased with underscores turned
		// into hyphens. For example FOO_BAR gives "foo-bar-large", and the next two give
		// "foo-bar-large-d" and "foo-bar-large-h".
		String imagePath = widgetId.getName().toLowerCase().replaceAll("_", "-") + "-large";
		icon = PackedAsset.get("resources_shop",imagePath,64,64);
		imagePath = widgetId.getName().toLowerCase().replaceAll("_", "-") + "-large-d";
		icon_d = PackedAsset.get("resources_shop",imagePath,64,64);
		imagePath = widgetId.getName().toLowerCase().replaceAll("_", "-") + "-large-h";
		icon_h = PackedAsset.get("resources_shop",imagePath,64,64);
		activeIcon = new TextureAssetImage(icon_d);
		addActor(activeIcon);
		text = add(new Label(resName, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
        // Puts the new tab into the active look at once, so it never shows before an icon and
        // position are set.
        activateContainer();
	}

    public void setIconImage(final GameAssetManager.TextureAsset tempIcon){
        activeIcon.setAsset(tempIcon);
    }

    @Override
    public void activateContainer() {
        super.activateContainer();
        setIconImage(icon_d);
        activeIcon.x = 5;
        // Centres the 64-pixel icon vertically and then raises it by 2. With height 80 this gives
        // y = 10.
        activeIcon.y = ((height-64)/2) +2;
        text.padLeft(65);
        text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
    }

    @Override
    public void deactivateContainer() {
        super.deactivateContainer();
        setIconImage(icon);
        // The inactive look moves the icon 7 right and 2 up compared with the active look, and the
        // label padding grows by 7 to match.
        activeIcon.x = 12;
        activeIcon.y = ((height-64)/2) +4;
        text.padLeft(72);
        text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
    }

    @Override
    public void fadeContainer() {
        // Changes only the icon, so the position and label style stay as the last activate or
        // deactivate left them.
        super.fadeContainer();
        setIconImage(icon_h);
    }

    @Override
    public void click(Actor actor, float x, float y) {
        // The market is told before the base handling runs.
        KiwiGame.uiStage.market.click(widgetId);
        super.click(actor, x, y);
    }
}
