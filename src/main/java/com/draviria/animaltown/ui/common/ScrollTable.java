package com.draviria.animaltown.ui.common;

/**
 * A popup that owns a GameScrollPane and fills the pane's table with its items.
 */
public interface ScrollTable {
	/**
	 * The argument is whatever the implementer keys its items by: the table to fill, a category
	 * id or an item list.
	 */
	void initializeItemsTable(Object container);
}
