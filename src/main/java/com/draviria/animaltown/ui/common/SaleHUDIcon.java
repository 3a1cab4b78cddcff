/*
 * Base HUD icon for a timed sale, drawn on the quest icon background. It layers the sale icon, a
 * timer backdrop and a TimeCounter that counts toward endTime from the server's current epoch
 * time. When the counter calls endTimer, the icon removes itself from the HUD and stashes the
 * linked popup if one is open. Click handling is left to subclasses.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;

public abstract class SaleHUDIcon extends Container implements IClickListener, TimerListenter{

	/**
	 * Id of the popup that belongs to this sale; endTimer uses it to find and close that popup.
	 */
	private WidgetId popupWidgetId;
	
	public SaleHUDIcon(final WidgetId id, final WidgetId popupId, final TextureAssetImage icon, final long endTime) {
		super(UiAsset.QUEST_ICON_BG, id);
		popupWidgetId = popupId;
		initializeView(id, icon, endTime);	
	}
	
	public SaleHUDIcon(final WidgetId id, final WidgetId popupId, final UiAsset icon, final long endTime) {
		super(UiAsset.QUEST_ICON_BG, id);
		popupWidgetId = popupId;
		initializeView(id, new TextureAssetImage(icon), endTime);	
	}
	
	protected void initializeView(WidgetId id, TextureAssetImage icon, final long endTime) {
		this.widgetId = id;
		// Children draw in the order they are added, so the timer backdrop covers the icon and the
		// counter sits on top of both.
		final TextureAssetImage timerBackground = new TextureAssetImage(UiAsset.SALE_TIMER);
		icon.y = +10;
		icon.x = 3;
		addActor(icon);
		
		timerBackground.x = -5;
		timerBackground.y = -3;
		addActor(timerBackground);
		
		// The counter is started with server time rather than device time, so the remaining time
		// matches endTime as the server sets it.
		TimeCounter timeCounter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), endTime, this, true, false, Utility.getCurrentEpochTimeOnServer());
		timeCounter.x = 20;
		timeCounter.y = 5;
		addActor(timeCounter);
		setListener(this);
	}
	
	@Override
	public void focus() {	
	}


	@Override
	public void unfocus() {
	}

	@Override
	public void endTimer() {
		KiwiGame.uiStage.removeFromHudIcons(widgetId);
		// The popup may not be open; findPopUp then returns null and only the icon is removed.
		PopUp popUp = PopupGroup.findPopUp(popupWidgetId);
		if(popUp!=null)
			popUp.stash(false);
	}
	
	public WidgetId getWidgetId(){
		return widgetId;
	}
	
	@Override
	public void notifyTimerUpdate(){
		
	}

}
