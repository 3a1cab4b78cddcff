package com.draviria.animaltown.ui.common;

/**
 * The single UI callback. Container and GameStack pass the WidgetId of the clicked cell; focus()
 * and unfocus() are called when a container takes or drops this listener.
 */
public interface IClickListener {
	void click(WidgetId widgetId);
	void focus();
	void unfocus();
}
