/*
 * A vertical strip holding an up button, a stepping scroll pane and a down button. The pane wraps
 * a VerticalContainer that callers fill through getScrollBox. Button clicks are sent to the pane,
 * which scrolls one row per click.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

public class StepScrollBox extends VerticalContainer implements IClickListener {

	private StepScrollPane scrollPane;
	private StepScrollListener listener;
	
	public StepScrollBox(final WidgetId widgetId1, final WidgetId widgetId2, int width, int height) {
		super(widgetId1);
		addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);
		
		final VerticalContainer scrollPaneContainer = new VerticalContainer();
		scrollPane = new StepScrollPane((scrollPaneContainer), widgetId2.getName());
		// The pane is registered under the second widget id's name as well as added as a cell.
		register(widgetId2.getName(), scrollPane);
		add(scrollPane).prefWidth(width).prefHeight(height);
		// The pane's width is set directly as well as through the cell's preferred width.
		scrollPane.width = width;
		addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
		listener = scrollPane;
		setListener(this);
	}
	
	public VerticalContainer getScrollBox() {
		return (VerticalContainer)scrollPane.getWidget();
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
			// The down button calls stepScrollUp, which raises scrollY. The up button calls
			// stepScrollDown, which lowers it.
			case QUEST_SCROLL_DOWN_BUTTON:
				listener.stepScrollUp();
				break;
			case QUEST_SCROLL_UP_BUTTON:
				listener.stepScrollDown();
				break;
		}
	}

}
