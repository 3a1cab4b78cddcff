/*
 * Adds a HUD icon for the lost cargo sale that counts down to the feature's end time. Its
 * constructor generates the lost cargo actors, a click opens the lost cargo sale popup, and timer
 * expiry removes unused cargos before the base class's own end handling.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.user.SaleSystem;

public class LostCargoSaleHudIcon extends SaleHUDIcon 
{
	

	public LostCargoSaleHudIcon()
	{
		super(WidgetId.LOST_CARGO_HUD_ICON, WidgetId.LOST_CARGO_INTRO_POPUP, UiAsset.LOST_CARGO_HUD_ICON, SaleSystem.FeatureClass.lost_cargo.getEndTime());
		initializeLostCargoActor();
	}
	private void initializeLostCargoActor() {
		LostCargoActor.generate();
	}
	@Override
	public void click(WidgetId widgetId)
	{
		switch (widgetId)
		{
			case LOST_CARGO_HUD_ICON:
			{
				PopupGroup.addPopUp(new LostCargoSalePopUp(WidgetId.LOST_CARGO_INTRO_POPUP));
			}
		}
	}
	@Override
	public void endTimer() {
		LostCargoSalePopUp.removeUnusedLostCargos();
		// Unused cargos are removed before the base class ends the timer.
		super.endTimer();
	}
}
