/*
 * A HUD icon for the scratch-off ticket sale. Clicking it builds a ScratchOffTicketPopup and shows
 * it through PopupGroup only when the popup reports no init error.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class ScratchOffTicketHUDIcon extends SaleHUDIcon {

	public ScratchOffTicketHUDIcon() {
		super(WidgetId.SCRATCHOFF_TICKET_HUD_ICON, WidgetId.SCRATCH_OFF_TICKET_POPUP, UiAsset.SCRATCH_OFF_HUD_ICON, SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime());
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case SCRATCHOFF_TICKET_HUD_ICON:
			ScratchOffTicketPopup ticketPopUp = new ScratchOffTicketPopup();
			// When construction set initPopUpError, the popup is dropped and the flag is reset on
			// that instance instead of showing it.
			if(!ticketPopUp.initPopUpError){
				PopupGroup.addPopUp(ticketPopUp);
			}else{
				ticketPopUp.initPopUpError = false;
			}
			break;
		} 
	}
	

}
