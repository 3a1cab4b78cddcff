/*
 * Shows the current general sale again as a popup titled "LAST CHANCE!". The static helper takes
 * its definition from GeneralSalePopUp and either queues the popup or adds it at once.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class LastChanceSalePopUp extends BaseSalePopUp 
{

	public LastChanceSalePopUp(PopupDefinition popupDefinition)
	{
		super(WidgetId.SALE_POPUP, popupDefinition);
		setTitle("LAST CHANCE!");
	}

	/**
	 * Does nothing when there is no general sale definition. When true, scheduleNotNow queues the
	 * popup through the schedule with the definition as its single parameter; otherwise the popup
	 * is added right away.
	 */
	public static void addLastChanceSalePopUp(boolean scheduleNotNow)
	{
		PopupDefinition selectedSalePopuip = GeneralSalePopUp.getPopupDefinition();
		if(selectedSalePopuip == null)
			return;
		
		if(scheduleNotNow)
		{
			List<Object> params = new ArrayList<Object>();
			params.add(selectedSalePopuip);
			PopupGroup.getInstance().schedulePopUp(LastChanceSalePopUp.class, params);
		}
		else
			PopupGroup.addPopUp(new LastChanceSalePopUp(selectedSalePopuip));
	}
}
