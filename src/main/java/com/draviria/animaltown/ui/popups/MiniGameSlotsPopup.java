/*
 * Shows a fullscreen slot-machine mini game with three reels, one per entry of
 * SlotMachine.getAllSlotMachines(), a resource bar and a single stop-spin button. Each reel gets
 * this popup in its constructor, and the popup exposes onSpinStart, onSpinStopping and onSpinStop
 * as public hooks. Together these share activeReel, playedFlag and the two fade overlays: a spin
 * locks and dims the other reels, and a stop unlocks them. Sounds are paused when the popup is
 * built and resumed in stash, which also refunds the wager of any reel still spinning.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiniGameSlotsPopup extends PopUp implements IClickListener {

	private Button closeButton;
	private Button stopSpinButton;
	private Container stopSpinButtonGrayout;
	private VerticalContainer slotsContainer;
	private List<SlotReel> reels;
	/**
	 * The reel whose spin is in progress, or null when none is; the stop-spin button only acts
	 * while this is non-null.
	 */
	public SlotReel activeReel;
	/**
	 * Two dimming overlays, one for each reel that is not spinning; they exist only after the
	 * first onSpinStart.
	 */
	private Image fadeImage1, fadeImage2;
	public Container resourceBar = null;
	/**
	 * Set on the first spin start and never cleared here; the close button passes !playedFlag, so
	 * the instant flag is true only while no spin has started.
	 */
	public boolean playedFlag = false;
	
	public MiniGameSlotsPopup() {
		super (UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MINI_GAME_SLOTS_POPUP);
		reels = new ArrayList<SlotReel>();
		initializePopup();
		SoundManager.pauseAll();
	}

	private void initializePopup() {
		initTitleAndCloseButton(UiText.MINIGAME_SLOTS_POPUP_TITLE.getText(), 415, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		closeButton = (Button)getWidget(WidgetId.CLOSE_BUTTON.getName());

		slotsContainer = new VerticalContainer(580, 350);

		Container resource = new Container();
		resourceBar = new Container();
		Shop.initResourceBar(resource, resourceBar);
		resource.x = 390;
		resource.y = 387;
		addActor(resource);

		Container slotContainer = new Container(UiAsset.SLOT_BG);
		// Needs at least three slot machines, because get(2) throws if the list is shorter; any
		// entries after the third are not shown.
		List<SlotMachine> slotMachines = SlotMachine.getAllSlotMachines();
		SlotReel reel = new SlotReel(slotMachines.get(0), this);
		slotContainer.add(reel).padLeft(4).padTop(10);
		SlotReel reel2 = new SlotReel(slotMachines.get(1), this);
		slotContainer.add(reel2).padLeft(4).padTop(10);
		SlotReel reel3 = new SlotReel(slotMachines.get(2), this);
		slotContainer.add(reel3).padLeft(4).padTop(10);
		reels.add(reel);
		reels.add(reel2);
		reels.add(reel3);
		slotsContainer.add(slotContainer).padBottom(4);
		slotsContainer.addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.STOP_SPIN_BUTTON, UiText.MINIGAME_SLOTS_STOP_SPIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).bottom().padBottom(7);
		stopSpinButton = (Button)slotsContainer.getWidget(WidgetId.STOP_SPIN_BUTTON.getName());
		stopSpinButtonGrayout = new Container(UiAsset.BUTTON_XLARGE_GRAYOUT);
		// Starts the stop-spin button disabled and grayed out, since no reel is spinning yet.
		onSpinStopping();

		slotsContainer.x = 200;
		slotsContainer.setListener(this);
		addActor(slotsContainer);
		TextureAssetImage announcer = new TextureAssetImage(UiAsset.SLOT_ANNOUNCER);
		announcer.y = 17;
		addActor(announcer);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId id) {
		switch(id) {
		case CLOSE_BUTTON:
			stash(!playedFlag);
			break;
		case STOP_SPIN_BUTTON:
			// Stopping goes to the active reel; with no active reel the click does nothing.
			if(activeReel != null)activeReel.stopSpin();
			break;
		default:
			break;
		}
	}

	@Override
	public void stash(boolean instant) {
		super.stash(instant);
		Iterator<SlotReel> ir = reels.iterator();
		SlotReel reel;
		while (ir.hasNext()) {
			reel = ir.next();
			reel.dispose();
			// a reel still spinning gets its wager back
			if(reel.isSpinning()) {
				// The refund is keyed by the reel's own slot machine resource, so each reel
				// returns its own wager.
				User.updateResourceCount(reel.slotMachine.getResource(), reel.wagerQuantity);
			}
		}
		// Balances the pauseAll from the constructor.
		SoundManager.resumeAll();
	}

	public void onSpinStart(SlotReel reel) {
		playedFlag = true;
		activeReel = reel;

		fadeImage1 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
		// Each overlay fades to alpha 0.4 over 0.1 seconds.
		fadeImage1.action(FadeTo.$(0.4f, 0.1f));
		// The scale is target size over texture size, so the overlay covers 184 x 260; for
		// example, a 92-wide texture gets scaleX 2.
		fadeImage1.scaleX =  184/fadeImage1.width;
		fadeImage1.scaleY = 260/fadeImage1.height;

		fadeImage2 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
		fadeImage2.action(FadeTo.$(0.4f, 0.1f));
		fadeImage2.scaleX = 184/fadeImage2.width;
		fadeImage2.scaleY = 260/fadeImage2.height;

		for(SlotReel smr : reels){
			if (smr != reel) {
				smr.touchable = false;
				if(fadeImage1.parent != null) {
					// The first non-active reel takes fadeImage1, and once it has a parent the
					// next one takes fadeImage2; spinning the middle of reels A, B, C puts
					// fadeImage1 on A and fadeImage2 on C.
					smr.addActor(fadeImage2);
				} else {
					smr.addActor(fadeImage1);
				}
			}
		}

		stopSpinButton.touchable = true;
		stopSpinButtonGrayout.remove();
		// Refreshes the bar so the player sees resource changes once the spin begins.
		Shop.updateResources(resourceBar);
	}

	public void onSpinStopping() {
		// Disables the button and puts the grayout overlay back on it; onSpinStart undoes both.
		stopSpinButton.touchable = false;
		stopSpinButton.addActor(stopSpinButtonGrayout);
	}

	public void onSpinStop() {
		// The guard ensures onSpinStart has run, which is where the overlays are created, before
		// they are removed.
		if(activeReel != null) {
			for (SlotReel reel : reels) {
				reel.touchable = true;
			}
			fadeImage1.remove();
			fadeImage2.remove();
		}
		activeReel = null;
		Shop.updateResources(resourceBar);
	}
	
	public void onResume(){
		// Pauses sounds again, matching the paused state the popup keeps while it is open.
		SoundManager.pauseAll();
	}
}
