package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * Offers to finish the running activity of an actor at once, paid in its category's sped resource,
 * or to abandon it. The price falls as the activity runs; PlaceableActor keeps the timer current
 * through updateTimerValue while the popup is visible.
 */
public class SpeedUpPopup extends PopUp {
	private PlaceableActor actor;
	private DbResource.Resource resource;
	private Label timerLabel;
	private Label costLabel;
	private long shownSeconds = -1;

	public SpeedUpPopup(PlaceableActor actor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
		this.actor = actor;
		resource = actor.userAsset.getAsset().getAssetCategory().getSpedResource();
		UiText title = resource == DbResource.Resource.GOLD ? UiText.GOLD_SPEEDUP_POPUP_TITLE : UiText.SPEEDUP_POPUP_TITLE;
		initTitleAndCloseButton(title.getText(), (int) height - 63, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

		Activity activity = actor.userAsset.getNextActivity();
		TextureAssetImage activityIcon = new TextureAssetImage(activity.getSpeedPopupActionIconTextureAsset());
		activityIcon.x = 35;
		activityIcon.y = 140;
		addActor(activityIcon);

		// Activity name, time left and price are stacked in the window right of the icon.
		VerticalContainer window = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		window.x = 183;
		window.y = 87;
		addActor(window);
		window.addCustomLabel(activity.description, KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME), true).expand().center();

		Container timer = new Container();
		timer.add(new TextureAssetImage(UiAsset.SPEEDUP_POPUP_TIMER_ICON));
		timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER));
		timer.add(timerLabel).padLeft(8);
		window.add(timer).expand().center();

		Container cost = new Container();
		cost.add(new TextureAssetImage(resource.getMarketRewardIcon()));
		costLabel = (Label) cost.addCustomLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON), WidgetId.SPEED_POPUP_FINISH_LABEL, false).padLeft(8).getWidget();
		window.add(cost).expand().center();

		Container buttons = new Container();
		buttons.setListener(this);
		buttons.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON, UiText.SPEEDUP_POPUP_BUTTON1.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON), true).padRight(20);
		buttons.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SPEED_POPUP_FINISH_BUTTON, UiText.SPEEDUP_POPUP_BUTTON2.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_BUTTON), true);
		add(buttons).expand().bottom().padBottom(20);

		updateTimerValue(actor.userAsset.getActivityDuration() * 1000L - actor.getElapsedTime() * 1000L);
	}

	/**
	 * remainingMs is the time left of the activity. The labels change once per second; once the
	 * activity is over the popup closes, as there is nothing left to speed up.
	 */
	public void updateTimerValue(long remainingMs) {
		long seconds = remainingMs / 1000;
		if (seconds <= 0) {
			stash(false);
			return;
		}
		if (seconds != shownSeconds) {
			shownSeconds = seconds;
			timerLabel.setText(Utility.getTimeTextFromDuration((int) remainingMs));
			costLabel.setText("" + actor.userAsset.getSpeedCost(actor.getElapsedTime()));
		}
	}

	/**
	 * The price is taken at the moment of the click. Short of the resource, the JaM popup opens
	 * above this one. Otherwise the speed-up is sent before the transition completes, as the
	 * request carries the state and the elapsed time.
	 */
	private void finishNow() {
		int speedCost = actor.userAsset.getSpeedCost(actor.getElapsedTime());
		if (User.getResourceCount(resource) < speedCost) {
			JamPopup.show(actor.userAsset.getAsset(), resource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "", actor.userAsset.getAssetStateActivityName());
			return;
		}
		Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
		diffMap.put(resource, -speedCost);
		ServerApi.takeAction(ServerAction.SPEED_UP, actor, diffMap, true);
		User.updateResourceCount(diffMap);
		actor.completeStateTransition();
		stash(false);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				break;
			case SPEED_POPUP_FINISH_BUTTON:
				finishNow();
				break;
			case SPEED_POPUP_ABANDON_TASK_BUTTON:
				// The abandon popup asks again before the activity is cancelled.
				stash(false);
				PopupGroup.addPopUp(new AbandonTaskPopup(actor));
				break;
			default:
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.SPEEDUP_POPUP_TIMER_ICON.getAsset(),
				UiAsset.BUTTON_LARGE.getAsset(), UiAsset.BUTTON_LARGE_H.getAsset());
	}
}
