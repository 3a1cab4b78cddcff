/*
 * Shows one slot machine's reel: a betting view with the machine's top prize and a spin button, a
 * spinning view, and after each spin a win view with the prize. A spin runs startSpin, which draws
 * the reward, swaps in the spinner and takes the wager, then onSpinCompleted, which credits the
 * reward, reports the spin and rebuilds the view. The wager is drawn from SlotProbabilityModel
 * before any reward is drawn, because that call also loads the payout tables that the reward draw
 * needs.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.Spinner;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.minigame.SlotProbabilityModel.SlotReward;
import com.draviria.animaltown.sound.SoundConfig.SoundName;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlotReel extends Container implements IClickListener{

	/**
	 * Marks the texture as not disposable and loads it up front, so each reel symbol is ready
	 * before any spin; dispose undoes the mark.
	 */
	public class Symbol {
		public TextureAsset textureAsset;
		public Resource resource;

		public Symbol(TextureAsset symbolAsset, Resource _symbloResource) {
			textureAsset = symbolAsset;
			textureAsset.setAsInDisposableAsset();
			resource = _symbloResource;
			textureAsset.load();
		}
	}
	
	private static final String MGSLOTS_GAME_EVENT = "mg_slots_spin";
	private UiAsset wagerAsset;
	
	public int wagerQuantity;
	public SlotMachine slotMachine;
	private CompositeButton spinNowButton;
	private int symbolHeight;
	private MiniGameSlotsPopup parentPopUp;
	private Spinner spinner;
	private List<Symbol> symbols;
	private float margin;
	private float symbolHeightPlusMargin;
	public Resource rewardResource;
	public SlotReward reward;
	private VerticalContainer overlayContainer;
	private Container raySpinContainer;
	private Container payoutContainer;
	private Map<Resource, Integer> resourceDiff;
	
	public SlotReel(SlotMachine slotMachine,MiniGameSlotsPopup parentPopup) {
		super(UiAsset.SLOT_REEL_BG);
		
		this.slotMachine = slotMachine;
		// Must come before any chooseReward call: getWagerAmount loads the model, and
		// SlotProbabilityModel.getReward throws until it has.
		wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
		symbolHeight = UiAsset.SILVER_SPIN_BG.getHeight();
		margin = 4;
		symbolHeightPlusMargin = symbolHeight + margin;
		parentPopUp = parentPopup;
		raySpinContainer = new Container(UiAsset.RAY_SPIN_BG);
		payoutContainer = new Container(UiAsset.SLOTS_PAYOUT_BG);
		overlayContainer = new VerticalContainer();
		// Caps the overlay at the size of the silver spin background, so each layout fits the same
		// area.
		add(overlayContainer).top().padTop(13).center().expand().bottom().padBottom(13).maxSize(UiAsset.SILVER_SPIN_BG.getWidth(),UiAsset.SILVER_SPIN_BG.getHeight());
		setListener(this);
		
		// Runs before the spinner exists, which is why the layout code checks spinner for null.
		initializeBettingAndRewardsLayout();
		
		symbols = new ArrayList<Symbol>();
		symbols.add(new Symbol(UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset(), Resource.SILVER));
		symbols.add(new Symbol(UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset(), Resource.GOLD));
		symbols.add(new Symbol(UiAsset.AXE_SLOT_CHEST_PADDED.getAsset(), Resource.AXE));
		symbols.add(new Symbol(UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset(), Resource.CHEER));
		
		spinner =new Spinner(symbols, symbolHeight, this);
	}

	
	/**
	 * Builds the betting view while reward is null and the win view otherwise. After a spin the
	 * overlay holds only raySpinContainer and the spinner, so removing both empties it first.
	 */
	private void initializeBettingAndRewardsLayout() {
		raySpinContainer.remove();
		if(spinner != null) {
			spinner.remove();
		}
		payoutContainer.clear();
		if(reward == null) {
			overlayContainer.addActor(raySpinContainer);
			overlayContainer.addImage(UiAsset.MAX_PRIZE_ICON).top();
			if(Resource.SILVER.equals(slotMachine.getResource())) {
				overlayContainer.setBackground(UiAsset.SILVER_SPIN_BG);
				raySpinContainer.addImage(UiAsset.SILVER_SLOT_CHEST).padBottom(46).center().expand();
				wagerAsset = UiAsset.SILVER_SPIN_NOW_ICON;
			} else if(Resource.GOLD.equals(slotMachine.getResource())) {
				overlayContainer.setBackground(UiAsset.GOLD_SPIN_BG);
				raySpinContainer.addImage(UiAsset.GOLD_SLOT_CHEST).padBottom(46).center().expand();
				wagerAsset = UiAsset.GOLD_SPIN_NOW_ICON;
			} else if(Resource.AXE.equals(slotMachine.getResource())) {
				overlayContainer.setBackground(UiAsset.AXE_SPIN_BG);
				raySpinContainer.addImage(UiAsset.AXE_SLOT_CHEST).padBottom(46).center().expand();
				wagerAsset = UiAsset.AXE_SPIN_NOW_ICON;
			}
			
			Label prize = new Label(""+slotMachine.getMaximumReward(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
			// Centers the label in the payout box: a width of 200 and a label width of 60 give x =
			// 70.
			prize.x = (payoutContainer.width - prize.width)/2;
			prize.y = -4;
			payoutContainer.addActor(prize);
			
			overlayContainer.add(payoutContainer).padTop(65);
		} else {
			overlayContainer.addImage(UiAsset.YOU_WON_ICON).top().padTop(-8);
			Label rewardLabel = new Label(reward.quantity+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
			rewardLabel.x = (payoutContainer.width - rewardLabel.width)/2;
			rewardLabel.y = -5;
			payoutContainer.addActor(rewardLabel);
			
			TextureAssetImage reward = null ;
			if(rewardResource.equals(Resource.SILVER)) {
				reward = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
			} else if(rewardResource.equals(Resource.CHEER)) {
				reward = new TextureAssetImage(UiAsset.CHEER_REWARD_ICON);
			} else if(rewardResource.equals(Resource.GOLD)) {
				reward = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
			} else if(rewardResource.equals(Resource.AXE)) {
				reward = new TextureAssetImage(UiAsset.AXE_REWARD_ICON);
			}
			// Puts the icon 15 to the right of the label, but no further than 17 from the right
			// edge: with the label at x 70, width 60 and a box 200 wide, x = min(183, 145) = 145.
			reward.x = Math.min(payoutContainer.width - 17, rewardLabel.x + rewardLabel.width + 15);
			reward.y = (payoutContainer.height - reward.height)/2 + 4;
			payoutContainer.addActor(reward);
			
			overlayContainer.add(payoutContainer).padTop(10).padLeft(-20).center().expand();
		}

		// The button is built only once, so wagerAsset from the first call sets its icon; later
		// calls only refresh the value label.
		if(spinNowButton == null) {
			spinNowButton = new CompositeButton(
					UiAsset.SPIN_BUTTON, 
					UiAsset.SPIN_BUTTON_H, 
					LabelStyleName.BOLD_18_CUSTOM_BROWN, 
					wagerAsset,
					wagerAsset,
					TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, 
					WidgetId.SPIN_NOW_BUTTON, 
					WidgetId.WAGER_LABEL, 
					"",
					UiText.MINIGAME_SLOTS_SPIN_NOW.getText(), 
					this, 
					true);

			((Button)spinNowButton.getWidget(WidgetId.SUB_BUTTON.getName())).getCells().get(0).padLeft(9).top().padTop(-4);
		}
		spinNowButton.updateValueLabel(wagerQuantity + "");
		overlayContainer.add(spinNowButton).bottom().padLeft(5).center();
		
	}

	private void initializeSpinningLayout() {
		overlayContainer.clear();
		raySpinContainer.clear();
		overlayContainer.addActor(raySpinContainer);
		overlayContainer.add(spinner);
		// The target resource must already be set by chooseReward, so startSpin calls that first.
		spinner.startSpin(rewardResource);
	}

	private void chooseReward() {
		reward = SlotProbabilityModel.getReward(slotMachine, wagerQuantity);
		rewardResource = reward.resource;
	}

	/**
	 * The state check stops a second click from drawing another reward or taking the wager twice
	 * during a spin. The wager is taken when the spin starts, and resourceDiff is kept so that
	 * onSpinCompleted can add the reward to it.
	 */
	public void startSpin() {
		if (spinner.getState() != Spinner.State.STARTED) {
			chooseReward();
			initializeSpinningLayout();
			resourceDiff = User.getNewResourceDifferenceMap();
			resourceDiff.put(slotMachine.getResource(), -wagerQuantity);
			User.updateResourceCount(resourceDiff);
			parentPopUp.onSpinStart(this);
		}
	}

	/**
	 * Only signals the stop; the credit is handled in onSpinCompleted.
	 */
	public void stopSpin() {
		if (spinner.getState() != Spinner.State.STOPPED) {
			spinner.stopSpin();
			parentPopUp.onSpinStopping();
		}
	}

	public void onSpinCompleted() {
		SoundManager.stop(SoundName.SLOTS_SPIN);
		
		// Holds only the reward, because the wager was already taken in startSpin.
		Map<Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
		resourceMap.put(rewardResource, reward.quantity);
		// resourceDiff is the net change sent to the server. If it already has an entry for the
		// reward resource, that entry becomes reward minus wager: a 50 silver wager and a 120
		// silver reward store 70.
		if(resourceDiff.containsKey(rewardResource))
			resourceDiff.put(rewardResource, reward.quantity - wagerQuantity);
		else
			resourceDiff.put(rewardResource, reward.quantity);
		User.updateResourceCount(resourceMap);
		parentPopUp.onSpinStop();
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET,MGSLOTS_GAME_EVENT);
		// A second event with the machine's resource name in lowercase as a suffix, so quests can
		// target one kind of machine.
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET,MGSLOTS_GAME_EVENT+"_"+Utility.toLowerCase(slotMachine.getResource().name()));
		ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, wagerQuantity, reward.resource, reward.quantity, resourceDiff);
		// Draws the next wager only after the server call, which still needs the old
		// wagerQuantity; the rebuild that follows shows the new amount on the button.
		wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
		initializeBettingAndRewardsLayout();
		SoundManager.play(SoundName.SLOTS_PRIZE_AWARD);
	}

	public boolean isSpinning() {
		return spinner.isSpinning();
	}

	
	
	@Override
	public void click(WidgetId id) {
		switch (id) {
		case SPIN_NOW_BUTTON:
			// If the player can't pay the wager, a popup for the missing resource opens and no
			// spin starts.
			if(slotMachine.getResource().getUserCurrentQuantity() < wagerQuantity) {
				JamPopup.show(null, slotMachine.getResource(), wagerQuantity, JamPopupSource.MINIGAME_SLOTS.setSuffix((slotMachine.getResourceName())), "", "");
				return;
			}
			startSpin();
			break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	
	private void updateWagerLabel() {
		((Label)spinNowButton.getWidget(WidgetId.WAGER_LABEL.getName())).setText(wagerQuantity + "");
	}
	

	
	
	
	/**
	 * Removes the not-disposable mark that each Symbol set on its texture.
	 */
	public void dispose() {
		for (Symbol symbol : symbols) {
			symbol.textureAsset.removeFromInDisposableAsset();
		}
	}
}
