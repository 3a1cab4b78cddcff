package com.draviria.animaltown.db.quests;

/**
 * What a widget activity task waits for on its widget.
 */
public enum WidgetActivity {
	CLICK
}
