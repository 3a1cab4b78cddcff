/*
 * Renders one social gift as a two-sided tile: a front face with banner, icon, flip button,
 * remaining-count label and SEND button, and a back face with a longer description and an OK
 * button. initializeLayout loads the user's record for the gift by target name and type, then
 * builds the inner group once; the group builds both faces but shows only the front. The value -1
 * in the record's available field marks a gift with no count: no count label is shown and SEND is
 * never greyed. animate and completed together swap faces midway through a squeeze-and-restore
 * animation.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.util.Utility;

public class SocialGiftWidget extends SocialWidget.SocialContentWidget<SocialGift> {

	Label desclabel;
	public SocialGIFTWidgetGroup giftGroup;
	boolean flipped = false;
	public UserSocialGift userSocialGift;
	
	public SocialGiftWidget(SocialGift gift) {
		super(UiAsset.SHOP_ITEM_TILE, gift, WidgetId.SOCIAL_GIFT_TILE);
	}

	@Override
	protected void initializeLayout() {
		// The record must be loaded before the group is created, because both face builders and
		// draw read userSocialGift.available and currentCount.
		userSocialGift = UserSocialGift.getuserSocialGift(target.name, target.type);
		// The null check means a repeated call reloads the record but never adds a second group.
		if (giftGroup == null) {
			addActor(giftGroup = new SocialGIFTWidgetGroup(this));
		}		
	}

	/**
	 * Inner group that owns both faces and swaps which one is attached as a child; only the
	 * attached face is drawn and receives input.
	 */
	class SocialGIFTWidgetGroup extends Group implements OnActionCompleted, TimerListenter {
		Container front;
		Container back;

		public SocialGIFTWidgetGroup(SocialGiftWidget parentWidget) {
			this.parentWidget = parentWidget;
			initializeLayout();
		}
		
		private SocialGiftWidget parentWidget;
		public void initializeLayout() {
			// Both faces sit at the same offset so that swapping them keeps the tile in place.
			front = new Container(UiAsset.SPECIAL_ITEM_BG);
			front.x = 14;
			front.y = 77;
			back = new Container(170, 170);
			back.x = 14;
			back.y = 77;
			initializeFrontView(front);
			initializeBackView(back);

			// Clicks on both faces go to the outer widget, so the flip button on the front and the
			// OK button on the back, which share the FLIP_BUTTON id, reach the same handler.
			back.setListener(parentWidget);
			front.setListener(parentWidget);
			addActor(front);
		}

		private void initializeFrontView(Container container) {
			container.addTextButton(UiAsset.SOCIAL_GIFT_BANNER, WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(),
					KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(-30).top();
			switch(parentWidget.target.getSocialGiftType()){
			case RESOURCE:
				TextureAssetImage icon = new TextureAssetImage(parentWidget.target.getMarketAsset());
				// Centres the icon horizontally on the background; collectables are shifted 40
				// further right and placed below the baseline.
				icon.x = (UiAsset.SPECIAL_ITEM_BG.getWidth() - icon.width) / 2;
				icon.y = 50;
				container.addActor(icon);
				break;
			case COLLECTABLE:
				icon = new TextureAssetImage(parentWidget.target.getMarketAsset());
				icon.x = (UiAsset.SPECIAL_ITEM_BG.getWidth() - icon.width) / 2 + 40;
				if( parentWidget.userSocialGift.available != -1){
					icon.y = -100;
				}else{
					icon.y = -110;
				}
				container.addActor(icon);
				break;
			default:
				break;
			}
			container.row();
			container.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.FLIP_BUTTON, "", KiwiGame.getSkin().getStyle(
					TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).top().padTop(15).right().padRight(15);
			container.row();
			
			// Example: available 5 and currentCount 3 give 2, shown as the available count; with
			// available -1 the value is computed but unused.
			int availableLeft = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;
			if( parentWidget.userSocialGift.available != -1){				
				descLabel = new Label(UiText.AVAILABLE.getText() + availableLeft , KiwiGame.getSkin()
						.getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(4, 4);
				container.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().bottom().padBottom(-50);
				container.row();
			}
			
			// Greys SEND once the allowance is used up, for example when available 5 and
			// currentCount 5 give 0; draw also disables touch on it.
			if ( availableLeft <=0 && parentWidget.userSocialGift.available != -1 ){
				container.addTextButton(UiAsset.BUTTON_GREYED_OUT, UiAsset.BUTTON_GREYED_OUT, WidgetId.SOCIAL_SEND_GIFT_BUTTON, "SEND",
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().padBottom(-55).expand().padLeft(0);
			}else{
				container.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_SEND_GIFT_BUTTON, "SEND",
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().padBottom(-50).expand().padLeft(0);
			}
			container.setListener(parentWidget);
		}

		Label descLabel;

		private void initializeBackView(Container container) {
			
			container.addTextButton(UiAsset.SOCIAL_GIFT_BANNER, WidgetId.RESOURCE_BUY_BUTTON, parentWidget.target.getDescription(),
					KiwiGame.getSkin().getStyle("dailybonuscoins", TextButton.TextButtonStyle.class), true).padTop(-30).top();
			container.row();
			// The back text switches on available: -1 gets the generic header and footer around
			// the description, and any other value puts the count and the upper-cased gift name
			// into the text.
			if( parentWidget.userSocialGift.available == -1){
				String description = UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER.getText() + parentWidget.target.getDescription() + UiText.SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER.getText();
				descLabel = new Label(description, KiwiGame.getSkin()
						.getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(1, 1);
				container.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().center();
			}else{
				String description = UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER.getText() + parentWidget.userSocialGift.available + " " + Utility.toUpperCase(parentWidget.target.getName()) + UiText.SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER.getText(); 
				descLabel = new Label(description, KiwiGame.getSkin()
						.getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
				descLabel.setAlignment(1, 1);
				container.add(descLabel).width(UiAsset.SPECIAL_ITEM_BG.getWidth()/2).expand().center();
			}
			container.row();
			container.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, WidgetId.FLIP_BUTTON, "OK", KiwiGame.getSkin()
					.getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expand().padBottom(-45);
		}
		
		Action moveAction;
		boolean flipped = false;
		private Button sendButton;

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {

		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// The count is recomputed on every frame, so SEND becomes untouchable as soon as
			// currentCount reaches available, without rebuilding the tile.
			int availableLeft = parentWidget.userSocialGift.available - parentWidget.userSocialGift.currentCount;
			super.draw(batch, parentAlpha);
			if ( availableLeft <=0 && parentWidget.userSocialGift.available != -1){
				// The button is looked up on the front face by widget name, even while the back is
				// the face being shown.
				sendButton = (TextButton)front.getWidget(WidgetId.SOCIAL_SEND_GIFT_BUTTON.getName()); 
				sendButton.touchable = false;
			}
		}
		public void animate() {
			// Shifts right by 55 while squashing the width to 0.01 over 0.15 s, so the tile
			// appears to turn edge-on before the faces are swapped.
			moveAction = Parallel.$(MoveBy.$(55f, 0f, 0.15f), ScaleTo.$(0.01F, 1f, 0.15F));
			moveAction.setCompletionListener(this);
			action(moveAction);
		}

		public void completed(Action action) {
			flip();
			// The return action has no completion listener, so it does not trigger another flip;
			// it undoes the 55 shift and restores the full width.
			action(moveAction = Parallel.$(MoveBy.$(-55f, 0f, 0.15f), ScaleTo.$(1f, 1f, 0.15F)));
		}

		public void flip() {
			// The group's own flipped flag records which face is attached; each call detaches one
			// face and attaches the other.
			if (flipped) {
				removeActor(back);
				addActor(front);
			} else {
				removeActor(front);
				addActor(back);
			}
			flipped = !flipped;
		}
	}
}
