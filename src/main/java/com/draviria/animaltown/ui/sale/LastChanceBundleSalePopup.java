/*
 * Shows the final-offer version of a bundle sale popup. Its convenience constructor uses a
 * plan-specific popup definition when one exists and records in user preferences that this
 * last-chance popup was created for the plan. The empty endTimer means nothing happens here when
 * the countdown ends.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopUp {

	public LastChanceBundleSalePopup(Plan plan, long startTime, long endTime) 
	{
		// For a plan named "p", the definition named LAST_CHANCE_BUNDLE_SALE_POPUP_ID plus "_p" is
		// used if the query finds it; otherwise the bare id is used.
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, 
				PopupDefinition.queryByName(PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID+"_"+plan.name) == null ? 
						LAST_CHANCE_BUNDLE_SALE_POPUP_ID : LAST_CHANCE_BUNDLE_SALE_POPUP_ID+"_"+plan.name), plan, startTime, endTime);
		
		// Writes true under the plan's last-chance preference key each time this constructor runs.
		User.getUserPreferences().put(getLastChancePreferenceString(plan), true);
	}
	
	public LastChanceBundleSalePopup(WidgetId widgetId, PopupDefinition def, Plan plan, long startTime, long endTime) {
		super(widgetId, def, plan, startTime, endTime);
	}

	@Override
	public void endTimer() {
	}
}
