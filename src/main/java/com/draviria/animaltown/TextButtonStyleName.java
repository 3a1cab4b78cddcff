/*
 * Names text button styles. getName turns each into a style name: the constant's name passed
 * through Utility.toLowerCase, or, for a constant built with a backing style, that style's name.
 * Every constant listed here uses the no-argument constructor.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName {
	EVERYONE_BUSY_POPUP_BUTTON, ABANDON_TASK_POPUP_BUTTON, SPEEDUP_POPUP_CONFIRM_BUTTON, SPEEDUP_POPUP_CONFIRM_SUB_BUTTON, JAM_POPUP_OPTION_BUTTON, RATE_APP_POPUP_BUTTON, LOST_CONNECTION_BUTTON, SELL_ITEM_POPUP_CONFIRM_BUTTON, COMPLETE_ASSET_SUB_BUTTON_LABEL, GAME_UPDATE_FORCED_POPUP_BUTTON, GAME_UPDATE_OPTIONAL_POPUP_BUTTON, FUE_OKAY_BUTTON, XPROMO_BUTTON, BOLD_18_CUSTOMBROWN, BOLD_24_CUSTOMBROWN, SALE_TO_SHOP;
	private TextButtonStyleName backedStyle = null;

	TextButtonStyleName() {
	}

	TextButtonStyleName(TextButtonStyleName backedStyle) {
		this.backedStyle = backedStyle;
	}

	/**
	 * Follows backing styles recursively until it reaches one without a backing style, then uses
	 * that one's own name.
	 */
	public String getName() {
		if (backedStyle != null) {
			return backedStyle.getName();
		}
		return Utility.toLowerCase(name());		
	}
}
