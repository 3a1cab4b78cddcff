/*
 * Runs the jackpot HUD icon, which shows the current jackpot total and counts down to
 * GameParameter.jackpotEndTime. Each frame, act replaces the countdown text with the draw status
 * read from the shared JackpotInfo state. A click opens the intro popup, or the reward popup once
 * a winner id is set. When the timer ends, a started jackpot moves to drawing, the icon is removed
 * if the user holds no jackpot collectable, and any open intro popup is closed.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class JackpotHUDIcon extends SaleHUDIcon 
{
	Label counter;
	IUiResource uiResource = new UiResource();
	/**
	 * Shared instance whose total and winner id are read here; the label copies the total only
	 * when it is created or when updateJackpotTotal runs.
	 */
	JackpotInfo jackpotInfo = JackpotInfo.getInstance();
	Label jackpot_count;
	public JackpotHUDIcon()
	{
		super(WidgetId.JACKPOT_HUD_ICON,WidgetId.MG_JACKPOT_INTRO_POPUP,UiAsset.JACKPOT_HUD_ICON,GameParameter.jackpotEndTime);
		jackpot_count = new Label(jackpotInfo.getTotal_jackpot() + "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		jackpot_count.x = Config.scale(15.0);
		jackpot_count.y = Config.scale(10.0);
		addActor(jackpot_count);
		setBackground(UiAsset.JACKPOT_HUD_ICON);
		setListener(this);
	}

	@Override
	protected void initializeView(WidgetId widgetId,TextureAssetImage background,long endTimeEpochSeconds)
	{
		this.widgetId=widgetId;
		TextureAssetImage hudTimer = new TextureAssetImage(UiAsset.SALE_TIMER);
		// Stretches the timer backing to at least the icon's width so the countdown background
		// covers the whole icon.
		if (this.width > hudTimer.width)
		{
			hudTimer.width = this.width;
		}
		hudTimer.x = -Config.scale(5.0);
		hudTimer.y = -Config.scale(7.0);
		addActor(hudTimer);
		
		Label.LabelStyle counterStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
		
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// The counter counts down from the current server time to the given end time, and this
		// icon is passed to it.
		counter = new TimeCounter(counterStyle, endTimeEpochSeconds, this, true, false, currentTime);
		counter.y = Config.scale(0.0);
		counter.width = Config.scale(78.0);
		// centered
		counter.setAlignment(1);
		counter.x = Config.scale(5.0);
		addActor(counter); 

		setListener(this);
	}
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// The status is compared by enum ordinal each frame. Drawing raises the label by scale(8)
		// to show "Drawing...", and Finished shows "Drawn!!" back at y 0. Any other status leaves
		// the countdown unchanged.
		if(counter!=null&&JackpotInfo.jackpot_status==JackpotStatus.Drawing.ordinal())
			{
				counter.setText("Drawing...");
				counter.y = Config.scale(8.0);
			}
			else if(counter!=null&&JackpotInfo.jackpot_status==JackpotStatus.Finished.ordinal()){
				counter.setText("Drawn!!");
				counter.y = Config.scale(0.0);
			}
	}
	/**
	 * Must be called whenever the total changes, because the label otherwise keeps the value it
	 * had at construction.
	 */
	public void updateJackpotTotal()
	{
		jackpot_count.setText(jackpotInfo.getTotal_jackpot()+"");
	}
	@Override
	public void click(WidgetId widgetId)
	{
		switch (widgetId)
		{
			case JACKPOT_HUD_ICON:
			{
				// The intro popup opens when the showJackpotPopup flag is set or when the winner
				// id is null or empty. Only a set winner id with the flag off leads to the reward
				// popup.
				if(JackpotInfo.showJackpotPopup||jackpotInfo.getWinner_user_id()==null||jackpotInfo.getWinner_user_id().equals(""))
					PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource,"hud_icon"));
				else PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource,"hud_icon"));
			}
		}
	}

	@Override
	public void endTimer() {
		// Only the Started status changes to Drawing; any other status is left unchanged.
		if(JackpotInfo.jackpot_status==JackpotStatus.Started.ordinal())
			JackpotInfo.jackpot_status = JackpotStatus.Drawing.ordinal();
		// The icon stays on the HUD while the user still holds at least one jackpot collectable.
		if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID)==0)
			KiwiGame.uiStage.removeFromHudIcons(widgetId);
		PopUp popUp = PopupGroup.findPopUp(WidgetId.MG_JACKPOT_INTRO_POPUP);
		if (popUp != null) {
			popUp.stash(false);
		}
	}
}
