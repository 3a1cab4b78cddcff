/*
 * Large popup announcing a new citizen. It shows a rotating image near the top, a particle
 * emitter, a panel with the citizen's name and information text, two tiles for the citizen and its
 * producer asset, an announcer image on the left, a title with a close button, and an OKAY button.
 * Both OKAY and close route to click and stash the popup with the instant flag false.
 * pushRequiredTextureAssets lists the textures this layout draws, including the citizen and
 * producer market textures.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;

public class NewCitizenPopup extends PopUp implements IClickListener {
	private Citizen backedCitizen;
	private Asset citizenProducer;

	public NewCitizenPopup(Citizen backedCitizen, Asset citizenProducer) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
		this.citizenProducer = citizenProducer;
		// The rotating image is centred horizontally and placed 90 px below the popup's top edge.
		PopUp.addRotatingImage(this, 1.0f, this.width / 2.0f, this.height - 90);
		particleEmitter emitter = new particleEmitter(0, 175, 50, 0, 3);
		this.backedCitizen = backedCitizen;
		initAnnouncementWindow(backedCitizen);
		// The emitter is added after the announcement panel, so scene2d draws it above the panel.
		addActor(emitter);
		initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), 380, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_TITLE);
		// This cell lookup needs the close button that initTitleAndCloseButton has just created,
		// so the two calls must stay in this order.
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(24);
		addOkButton();
	}

	private void initAnnouncementWindow(Citizen citizen) {
		Container announcementCon = new VerticalContainer(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
		announcementCon.x = 242;
		announcementCon.y = 78f;
		addActor(announcementCon);

		// text
		String text = citizen.getName() + "\n" + UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText();
		Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_CITIZEN_POPUP_DESC));
	
		label.setWrap(true);
		label.setAlignment(2, 1);
		label.x = 90f;
		label.y = 213f;
		announcementCon.addActor(label);

		// citizen
		Group citizenContainer = new Group();
		TextureAssetImage citizenBack = new TextureAssetImage(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		citizenBack.scaleY = 1f;
		citizenBack.scaleX = 1f;
		TextureAssetImage citizenImage = new TextureAssetImage(citizen.getMarketTextureAsset());
		citizenImage.scaleY = 0.95f;
		citizenImage.scaleX = 0.95f;
		citizenContainer.addActor(citizenBack);
		citizenContainer.addActor(citizenImage);
		citizenContainer.x = 45f;
		citizenContainer.y = 35f;
		announcementCon.addActor(citizenContainer);

		// producer item
		Group producerItem = new Group();
		TextureAssetImage itemBack = new TextureAssetImage(UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE);
		itemBack.scaleY = 1f;
		itemBack.scaleX = 1f;
		TextureAssetImage itemImage = new TextureAssetImage(citizenProducer.getMarketTextureAsset());
		itemImage.scaleY = 0.8f;
		itemImage.scaleX = 0.8f;
		itemImage.x = 10;
		itemImage.y = 10;
		producerItem.addActor(itemBack);
		producerItem.addActor(itemImage);
		// The producer tile is 198 px to the right of the citizen tile on the same row: x is 45 +
		// 198 = 243 and y is 35.
		producerItem.x = citizenContainer.x + 198;
		producerItem.y = citizenContainer.y;
		announcementCon.addActor(producerItem);

		// animal side
		Image animalImage = new TextureAssetImage(UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset());
		animalImage.x = 20;
		// Centres the announcer vertically in the popup, then raises it 3 px; for example, a popup
		// 500 high and an image 300 high give y = 103.
		animalImage.y = (height - animalImage.height)/2.0f + 3;
		addActor(animalImage);
	}

	private void addOkButton() {
		TextButton.TextButtonStyle modifiableButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// addTextButton returns the button's cell, which is placed at the bottom right. Its widget
		// is cast to TextButton, and that button's first inner cell holds the padding that shifts
		// the text.
		Cell token = (Cell) ((TextButton)addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
				WidgetId.SUMMARY_OK_BUTTON, "OKAY",
				modifiableButtonStyle, true).expand().bottom().right().padBottom(20).padRight(40).getWidget()).getCells().get(0);
		token.padBottom(10).padRight(2);
		// Without this listener, neither OKAY nor close reaches click.
		this.setListener(this);
	}
	@Override
	public void click(WidgetId id) {
		switch(id) {
		case SUMMARY_OK_BUTTON:
		case CLOSE_BUTTON:		
			stash(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.FLARE.getAsset(), UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG.getAsset(), UiAsset.ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE.getAsset(), UiAsset.NEW_ANIMAL_CITIZEN_ANNOUNCER.getAsset(), backedCitizen.getMarketTextureAsset(), backedCitizen.getProducerAssetMarketTextureAsset());
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
}
