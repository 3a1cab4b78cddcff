/*
 * Shows the thank-you popup after a cross-promotion, naming the other game and, when rewards
 * exist, showing their text with the resource image. The text comes from CrossPromoGame fields:
 * missing or blank encodedRewards gives a plain Thank You with no reward row. An action that is
 * missing or contains install reads installing instead of playing. Both the close and OKAY buttons
 * just stash the popup.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoUtil;

public class XpromoThanksPopUp extends BaseXpromoPopUp {
	private int axe;
	Label axeCount;

	public XpromoThanksPopUp(CrossPromoGame game, int axeAmount) {
		super(game, game.thanksTitle, WidgetId.XPROMO_THANKS_POPUP);
		axe = axeAmount;
		// initializeContent already ran inside the superclass constructor, so axeCount is non-null
		// here only when a reward row was built; axeAmount is stored, but the label still shows
		// thanksText.
		if (axeCount != null) {
			axeCount.setText("" + game.thanksText);
		}
	}

	protected void initializeContent() {
		String receiveText;
		String s;
		if (game.encodedRewards == null
				|| "".equals(game.encodedRewards.trim()))
			receiveText = "Thank You";
		else
			receiveText = "You've received";
		// The action is trimmed and lowercased first, so " Install " still matches and gives
		// installing.
		if (game.action == null
				|| game.action.trim().toLowerCase().contains("install"))
			s = "installing";
		else
			s = "playing";
		Label receive = new Label(receiveText,
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		receive.setAlignment(1, 1);
		content.add(receive).top().expandX().padTop(10);

		if (game.encodedRewards != null
				&& !"".equals(game.encodedRewards.trim())) {
			axeCount = new Label("" + game.thanksText,
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
			content.add(axeCount).padRight(150).padTop(20).padBottom(15);
			TextureAssetImage axeImage = new TextureAssetImage(new UiAsset(
					XpromoUtil.getXpromoSubFolder() + "/" + game.resourceImage,
					0, 0, 128, 128, false));
			// Centres the image horizontally, then shifts it 30 pixels right and 55 pixels below
			// the panel's top.
			axeImage.x = (content.width - axeImage.width)/2
					+ 30f;
			axeImage.y = content.height - axeImage.height - 55f;
			content.addActor(axeImage);
		}
		Label misc1 = new Label("for " + s + "\n" + game.gameName,
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		misc1.setAlignment(1, 1);
		content.add(misc1);
		Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID,
				UiAsset.BUTTON_MID_H, WidgetId.XPROMO_OKAY_BUTTON, "OKAY",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON), true);
		button.bottom().expandY();
		button.padBottom(12).padLeft(10);
		button.getWidget().getCells().get(0).padBottom(5);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		case XPROMO_OKAY_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
