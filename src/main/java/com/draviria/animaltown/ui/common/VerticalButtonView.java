/*
 * Vertical, clickable button that shows an icon next to a label, drawn over a background asset.
 * Each constructor builds an inner Container holding the icon and the label and adds it as a row.
 * The constructors differ only in how they place the label. A click goes to the supplied listener
 * with this button's widget id, followed by the common click sound.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class VerticalButtonView extends VerticalContainer {

	WidgetId		widgetId;
	IClickListener	listener;
	Skin			skin;

	public VerticalButtonView(UiAsset uiAssetBG, UiAsset uIAssetIcon, String labelText, IClickListener listener,
			Skin skin, WidgetId widgetId) {
		super(uiAssetBG, widgetId);

		this.skin = skin;
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle markerNameLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		Container markerBgContainer = new Container();
		// The negative bottom padding lets the icon hang 4 pixels below its cell.
		markerBgContainer.add(new TextureAssetImage(uIAssetIcon.getAsset())).left().padLeft(3).padBottom(-4);
		// The label is raised 4 pixels in this variant.
		markerBgContainer.add(new Label(labelText, markerNameLabelStyle)).expand().padBottom(4);
		add(markerBgContainer);
	}

	public VerticalButtonView(UiAsset uiAssetBG, UiAsset uIAssetIcon, String labelText, IClickListener listener,
			Skin skin, WidgetId widgetId, int x) {
		super(uiAssetBG, widgetId);

		this.skin = skin;
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle markerNameLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		Container markerBgContainer = new Container();
		markerBgContainer.add(new TextureAssetImage(uIAssetIcon.getAsset())).left().padLeft(3).padBottom(-4);
		// The only change from the first constructor: a padding of -20 lets the label extend below
		// its cell instead of sitting raised.
		markerBgContainer.add(new Label(labelText, markerNameLabelStyle)).expand().padBottom(-20);
		add(markerBgContainer);
	}

	public VerticalButtonView(UiAsset uiAssetBG, UiAsset uIAssetIcon, String labelText, IClickListener listener,
			Skin skin, WidgetId widgetId, boolean updateSize) {
		super(uiAssetBG, widgetId);

		this.skin = skin;
		this.listener = listener;
		this.widgetId = widgetId;
		Label.LabelStyle markerNameLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		Container markerBgContainer = new Container();
		Image markerImage = new TextureAssetImage(uIAssetIcon.getAsset());
		Label label = new Label(labelText, markerNameLabelStyle);
		// In this variant a Group sized to the icon holds both actors at fixed positions. Table
		// layout does not arrange them, so the label can overlap the icon.
		Group markerGroup = new Group();
		markerGroup.width = markerImage.width;
		markerGroup.height = markerImage.height;
		// With an icon 60 wide, the label starts at x = 40 and the icon at x = 10.
		label.x = markerGroup.width / 2 + 10;
		markerImage.x = 10;
		markerGroup.addActor(markerImage);
		markerGroup.addActor(label);
		markerBgContainer.add(markerGroup).left().padLeft(3).padBottom(-4);

		add(markerBgContainer);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// The parent's click is not called; the listener is the only handler, and the sound plays
		// after it returns.
		listener.click(widgetId);

		SoundManager.play(WidgetId.COMMON.getSoundName());
	}

}
