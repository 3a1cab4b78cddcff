/*
 * Shows one required collectable as a tile that flips between two Containers. The front shows the
 * icon, the name, the current/required count and, while the user is short, a gold skip button. The
 * back shows the icon and the description. The containers and the skip button send their clicks to
 * click, which either starts the flip animation or spends gold on the missing items. Counts are
 * read live from User on every call, so the skip cost and the sufficiency check follow the user's
 * stock as it changes.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

public class RequiredCollectableTile extends Group implements IClickListener, OnActionCompleted{
	
	private static String itemTileName = "itemtile_small.png";
	private static String itemTilePath = "ui/backgrounds/";
	/**
	 * Created only when the count is short at construction time; the else branch of updateValue
	 * writes to it.
	 */
	Label valueLabel;
	/**
	 * Holds the most recent animation action, and click reuses it to check whether an animation is
	 * still running.
	 */
	Action moveAction;
	/**
	 * True while the back face is the child shown; flip toggles it after swapping the containers.
	 */
	boolean flipped = false;
	/**
	 * Right-hand column of the front face; placeCompleteStamp empties it and puts the complete
	 * stamp in it.
	 */
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	public AssetStateCollectable assetStateCollectable;
	PopUp parentPopUp;
	PlaceableActor actor;
	JamPopup.JamPopupSource jamPopupSource;
	
	Container front, back;
	public RequiredCollectableTile(final AssetStateCollectable assetStateCollectable, PopUp parentPopUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource){
		this.assetStateCollectable = assetStateCollectable;
		this.parentPopUp = parentPopUp;
		this.actor = actor;
		this.jamPopupSource = jamPopupSource;
		
		// getItemTile builds a new UiAsset on each call, so each face gets its own background.
		// Only front is added below, so the tile starts unflipped.
		front = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
		back = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
		initializeFrontView(front);
		initializeBackView(back);
		back.setListener(this);
		front.setListener(this);
		addActor(front);
	}

	private void initializeFrontView(Container front) {
		Image icon = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
		icon.scaleY = 0.55f;
		icon.scaleX = 0.55f;
		icon.x = 0;
		icon.y = - 40;
		front.addActor(icon);
		
		Label text = new Label(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		text.setWrap(true);
		text.setAlignment(8, 8);
		front.add(text).expand().center().padBottom(40).padLeft(100).left().minWidth(290);
		
		// A short count gets a count label, plus a skip button when skipping costs gold. A full
		// count gets the complete stamp in the same column.
		if (!isCountSufficient()) {
			valueLabel = new Label(getCurrentQuantity()+"/"+getRequiredQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
			valueLabel.setAlignment(1);
			// The cost is 0 when the exchange count is 0, and then the label is centred alone with
			// no button.
			if(getSkipCost() > 0){
				toggleVerticalContainer.add(valueLabel).expand().top();
				final VerticalButtonView skipButton = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, getSkipCost()+"", this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
				skipButton.setListener(this);
				toggleVerticalContainer.add(skipButton).expand().padBottom(18);
			}else{
				toggleVerticalContainer.add(valueLabel).center().expand().padBottom(40).padRight(20);
			}
			
		} else {
			Image completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
			toggleVerticalContainer.clear();
			completeStamp.x = -70f;
			completeStamp.y = -20;
			toggleVerticalContainer.addActor(completeStamp);
		}
		front.add(toggleVerticalContainer).expand().right().padRight(100);
	}

	private void initializeBackView(Container back) {
		Image icon = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
		icon.scaleY = 0.55f;
		icon.scaleX = 0.55f;
		icon.x = -10f;
		icon.y = - 40;
		back.addActor(icon);
		
		Label text = new Label(getBackDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
		text.setWrap(true);
		text.setAlignment(8);
		back.add(text).expand().top().padLeft(75).padTop(4).left().minWidth(350);
	}
	
	public void flip(){
		if(flipped){
			removeActor(back);
			addActor(front);
		}else{
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}
	
	private UiAsset getItemTile(){
		String path = itemTilePath + itemTileName;
		return new UiAsset(path, 0, 0, 512, 90, false);
	}
	
	public boolean isCountSufficient(){
		return getCurrentQuantity() >= getRequiredQuantity();
	}
	
	private void placeCompleteStamp() {
		Image completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		completeStamp.x = -70f;
		completeStamp.y = -20;
		toggleVerticalContainer.addActor(completeStamp);
	}
	
	/**
	 * Moves the tile up 55 while squashing its height to 1% over 0.15 s. The completion listener
	 * then calls completed, which swaps the faces while the tile is flattest.
	 */
	public void animate(String text){
		moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1f, 0.01f, 0.15f));
		((Parallel)moveAction).setCompletionListener(this);
		action(moveAction);
	}

	@Override
	public void completed(Action action) {
		flip();
		// Reverses the first step by moving down 55 and scaling back to full height. This action
		// has no completion listener, so the chain ends here.
		moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1f, 1f, 0.15f));
		action(moveAction);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case REQUIRED_COLLECTABLE_TILE:
			// The click only starts animate when next returns null, meaning no action is running.
			// Taps during a flip therefore don't stack extra 55-pixel offsets.
			actions.iter();
			moveAction = actions.next();
			if(moveAction == null)
				animate(name);
			break;
		case GOLD_BUY_BUTTON:
			// When gold is short, JamPopup is shown with the full skip cost. Otherwise the missing
			// items are bought at once.
			if (User.getResourceCount(DbResource.Resource.GOLD) < getSkipCost()) {
				JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getSkipCost(), jamPopupSource, "", "");
			} else {
				onBuyGold();
			}
			break;
		}
	}

	public int getSkipCost() {
		// Missing items times the collectable's exchange count. For example, 5 required, 2 held
		// and an exchange count of 3 gives (5-2)*3 = 9 gold. Having enough or more gives 0.
		if(getRequiredQuantity() > getCurrentQuantity()){
			return (getRequiredQuantity() - getCurrentQuantity())*assetStateCollectable.getCollectable().getExchangeCount();
		}else
			return 0;
	}
	
	public void onBuyGold(){
		Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
		// The gold cost goes into the diff before the count is raised, because getSkipCost returns
		// 0 once addCollectableCount has filled the gap.
		resourceDiff.put(DbResource.Resource.GOLD, -getSkipCost());
		if (getRequiredQuantity() > getCurrentQuantity()) {
			Map<String, String> reason = new HashMap<String, String>();
			reason.put("collectable_sink_category", jamPopupSource.getName());
			reason.put("asset_id", actor.userAsset.getAsset().id);
			User.addCollectableCount(assetStateCollectable.getCollectable(), getRequiredQuantity() - getCurrentQuantity(), resourceDiff, reason);
		}
		// Resources are applied after the collectables are added. The tile then redraws its count
		// or stamp, and the parent popup rechecks its main button against the new counts.
		User.updateResourceCount(resourceDiff);
		updateValue(getRequiredQuantity() - getCurrentQuantity());
		parentPopUp.checkAndToggleMainButton();
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	public int getCurrentQuantity() {
		return User.getCollectableCount(assetStateCollectable.getCollectableId());
	}

	public int getRequiredQuantity() {
		return assetStateCollectable.quantity;
	}

	private String getBackDescription(){
		return assetStateCollectable.getCollectable().getDescription();
	}

	private String getFrontDescription(){
		return assetStateCollectable.getCollectable().getName();
	}
	
	public void updateValue(int diff) {
		// A full count replaces the label column with the stamp. Otherwise the label is rewritten
		// as "current / required".
		if(isCountSufficient())
			placeCompleteStamp();
		else
			valueLabel.setText((getCurrentQuantity()) +" / "+ (getRequiredQuantity()));
	}

	
}
