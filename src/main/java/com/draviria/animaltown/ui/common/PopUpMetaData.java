/*
 * Holds per-popup stacking rules: a priority number, whether the popup may go on top of a visible
 * one, and whether a visible one may be covered. Each static getter matches a WidgetId's enum name
 * against these constants by valueOf. When no constant has that name, it falls back to the
 * defaults. The constructors chain so that any flag left out takes its default.
 */
package com.draviria.animaltown.ui.common;

public enum PopUpMetaData {
	
	// ---------------FORMAT--------------------------------
//		   NAME					        PRIORITY    	CAN_OVERRIDE	CAN_BE_OVERWRITTEN
//		                                (int)            (Bool)             (Bool)
	
	FADED_POPUP(0, false),
	/**
	 * With one argument, the constructor chain gives priority 0 and sets both flags to their
	 * defaults (true).
	 */
	TOP_FADED_POPUP(0),
	SELL_ITEM_POPUP(6),
	COMPLETE_BUILDING_POPUP(6, false),
	BONUS_POPUP(5,false),
	BONUS_SUMMARY_POPUP(5,false),
	NEWS_POPUP(6 , false),
	SETTINGS_POPUP(3, false),
	MORE_GAMES_POPUP(3, false),	
	ABOUT_KIWI_POPUP(3, false),
	TERMS_POPUP(3, false),
	SPEED_UP_POPUP(6, false),
	QUEST_TASKS_POPUP(6, false),
	QUEST_INTRO_POPUP(6, false),
	QUEST_OUTRO_POPUP(6, false),
	SKIP_QUEST_TASK_POPUP(2),
	FORCE_SKIP_QUEST_TASK_POPUP(2),
	QUEST_COMPLETE_POPUP(4, false),
	FORCE_COMPLETE_QUEST_POPUP(2),
	HAPPINESS_POPUP(5, false),
	XP_POPUP(5, false),
	INVENTORY_POPUP(3),
	SHOP_POPUP(3),           
	/**
	 * With three arguments this popup may cover others, but asks not to be covered itself.
	 */
	GAME_EXIT_POPUP(6, true, false),
	GUIDED_TASK_NARRATION_POPUP(7, false),
	NEW_ANIMAL_CITIZEN_POPUP(6, false),
	XPROMO_NEW_GAME_POPUP(1, false),
	XPROMO_THANKS_POPUP(1, false),
	TAPJOY_SALE_POPUP(1, true),
	BUNDLE_SALE_POPUP(1, true),
	SOCIAL_WIDGET(1, false),
	GAME_CONNECTION_ERROR_POPUP(6, true, false),
	CONFIRMATION_POPUP(5 , true),	
	
	;
	
	private int priority;
	private boolean canOverride;
	private boolean CanBeOverWritten;
	
	/**
	 * These defaults fill omitted constructor arguments and are also what the getters return for
	 * widgets not listed here.
	 */
	private static final int DEFAULT_PRIORITY = 1;
	private static final boolean DEFAULT_CAN_OVERRIDE = true;
	private static final boolean DEFAULT_CAN_BE_OVERWRITTEN = true;
	
	
	private PopUpMetaData(int priority, boolean canOverride, boolean canBeOverWritten) {
		this.priority = priority;
		this.canOverride = canOverride;
		this.CanBeOverWritten = canBeOverWritten;
	}
	private PopUpMetaData(int priority, boolean canOverride) {
		this(priority, canOverride, DEFAULT_CAN_BE_OVERWRITTEN);
	}
	private PopUpMetaData(int priority) {
		this(priority, DEFAULT_CAN_OVERRIDE);
	}
	
	
	/**
	 * valueOf throws IllegalArgumentException when no constant shares the widget's name. For
	 * example, WidgetId.JAM_POPUP has no entry here, so it gets priority 1.
	 */
	public static int getPriority(WidgetId widgetId){ 
		try{
			return PopUpMetaData.valueOf(widgetId.name()).priority;}
		catch(IllegalArgumentException e){ 			
			return DEFAULT_PRIORITY;
		}			
	}
	
	public static boolean getCanOverride(WidgetId widgetId){ 
		try{
			return PopUpMetaData.valueOf(widgetId.name()).canOverride;}
		catch(IllegalArgumentException e){ 			
			return DEFAULT_CAN_OVERRIDE;
		}
	}
	
	public static boolean getCanBeOverWritten(WidgetId widgetId){ 
		try{
			return PopUpMetaData.valueOf(widgetId.name()).CanBeOverWritten;
		}
		catch(IllegalArgumentException e){ 			
			return DEFAULT_CAN_BE_OVERWRITTEN;
		}
	}

}
