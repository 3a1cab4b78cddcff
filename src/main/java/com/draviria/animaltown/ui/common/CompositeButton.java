/*
 * Builds a button from a container background plus a main label and a text sub-button, laid out
 * side by side or with the label above. Touches swap the background between the up and down assets
 * and mirror the press onto the sub-button. Clicks on either part reach the listener under the
 * main button's id.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class CompositeButton extends Container {
	
	Cell<Button> subButtonCell = null;
	Cell<Label>   mainLabel = null;
	public UiAsset mainButtonUpAsset;
	public UiAsset mainButtonDownAsset; 
	/**
	 * This id is reported for clicks on the sub-button as well as on the container.
	 */
	WidgetId mainButtonWidgetId;
	
	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
			               UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle, 
			               WidgetId mainButtonwidgetId, WidgetId subButtonWidgetId, String subButtonText, String mainButtonText, IClickListener listener) {
		  this(mainButtonUpAsset, mainButtonDownAsset, mainButtonLabelStyle, subButtonUpAsset, subButtonDownAsset, subButtonLabelStyle, mainButtonwidgetId, subButtonWidgetId, subButtonText, mainButtonText, listener, false);
	}
	
	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
            UiAsset subButtonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle, 
            WidgetId mainButtonwidgetId, WidgetId subButtonWidgetId, String subButtonText, String mainButtonText, IClickListener listener, boolean isLabelAboveButton) {
		super(mainButtonUpAsset, mainButtonwidgetId);
		
		this.mainButtonUpAsset = mainButtonUpAsset; 
		this.mainButtonDownAsset = mainButtonDownAsset; 
		this.mainButtonWidgetId = mainButtonwidgetId;
		// Default layout: the sub-button sits at the left of a single row, followed by the main
		// label in the same row.
		if(!isLabelAboveButton) {
			// The sub-button's cell is always named WidgetId.SUB_BUTTON, which click maps back to
			// mainButtonWidgetId.
			subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, 
	                WidgetId.SUB_BUTTON, 
	                subButtonText, KiwiGame.getSkin().getStyle(subButtonLabelStyle), true).expand().left().padBottom(6).padLeft(4);
			// When given, subButtonWidgetId becomes the main label's id.
			if(subButtonWidgetId != null) {
				mainLabel = addCustomLabel(mainButtonText, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), subButtonWidgetId, true).center().padBottom(10).padRight(10);
			} else {
				mainLabel = addCustomLabel(mainButtonText, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), true).center().padBottom(10).padRight(10);
			}
		} else {
			if(subButtonWidgetId != null) {
				mainLabel = addCustomLabel(mainButtonText, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), subButtonWidgetId, true).center().expand();
			} else {
				mainLabel = addCustomLabel(mainButtonText, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), true).center().expand();
			}
			// In the label-above layout, a new row puts the sub-button under the label. The
			// negative top pad pulls it up toward the label.
			row();
			subButtonCell = addTextButton(subButtonUpAsset, subButtonDownAsset, 
                    WidgetId.SUB_BUTTON, 
                    subButtonText, KiwiGame.getSkin().getStyle(subButtonLabelStyle), true).padTop(-5).padBottom(7).center().expand();
		}
		// mainButtonDownAsset must be non-null here, since getAsset is called on it.
		setRequiredAsset(mainButtonDownAsset.getAsset());
		setListener(listener);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if(getListener() != null) {
			String s ;
			// A click on a child is named by the child's cell; otherwise the container's own name
			// is used.
			Cell cell = getCell(actor);
			if(cell != null) {
				s = cell.getName();
			} else {
				s = name;
			}
			
			if(s!= null) {
				WidgetId widgetId = WidgetId.getValue(s);
				// Example: a tap on the sub-button resolves to SUB_BUTTON and is replaced by
				// mainButtonWidgetId. The listener therefore sees the same id as for a tap on the
				// background, and the sound is taken from that id too.
				if(widgetId == WidgetId.SUB_BUTTON) widgetId = mainButtonWidgetId;
				SoundManager.play(widgetId.getSoundName());
				getListener().click(widgetId);
			} else {
				getListener().click(WidgetId.getValue(name));
			}
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer ) {
		boolean retVal = super.touchDown(x, y, pointer);
		// The background follows isPressed as left by super.touchDown, while the sub-button is
		// marked pressed in either case.
		if (isPressed) {
			setBackground(mainButtonDownAsset);
			((Button)subButtonCell.getWidget()).isPressed = true;
		} else {
			setBackground(mainButtonUpAsset);
			((Button)subButtonCell.getWidget()).isPressed = true;
		}
		return retVal;
	}

	@Override
	public void touchUp (float x, float y, int pointer ) {
		super.touchUp(x, y, pointer);
		// On release the sub-button is always cleared, and the background again follows isPressed.
		if (isPressed) {
			setBackground(mainButtonDownAsset);
			((Button)subButtonCell.getWidget()).isPressed = false;
		} else {
			setBackground(mainButtonUpAsset);
			((Button)subButtonCell.getWidget()).isPressed = false;
		}
	}

	/**
	 * Treats the sub-button as a table and assumes its first cell holds the Label showing its
	 * text.
	 */
	public void updateValueLabel(String text) {
		((Label)((Cell)subButtonCell.getWidget().getCells().get(0)).getWidget()).setText(text);
	}
	
	public void updateMainButtonLabel(String text) {
		mainLabel.getWidget().setText(text);
	}
	
	@Override
	public void setBackground(UiAsset uiAsset) {
		super.setBackground(uiAsset);
	}

	public Cell<Label> getMainLabel() {
		return mainLabel;
	}
	
	public Cell<Button> getSubButtonCell() {
		return subButtonCell;
	}
	
}
