/*
 * Button-like container on the extra-large button background, with a currency cost box on the left
 * and a caption label on the right. The cost box is the gold or silver display chosen by
 * currencyId and holds the total value label. It can be taken out of the layout later. During a
 * click the second background asset is shown, and the first is put back afterwards.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;

public class HorizontalButtonViewNew extends Container {

	/**
	 * Accepted values for the constructor's currencyId, which picks the cost display art.
	 */
	public static final int GOLD = 0;
	public static final int SILVER = 1;
	UiAsset bgAsset, bgAsset_h;
	Label totalValueLabel;
	Container currencyContainer = null;
	Skin skin;
	Label mainButtonLabel;
	Cell<Container> currencyContainerCell;
	Cell<Label> mainButtonLabelCell;

	public HorizontalButtonViewNew(UiAsset bgAsset_1, UiAsset bgAsset_2, WidgetId name, String totalValue, String mainButtonText, IClickListener listener, int currencyId) {
		super(UiAsset.BUTTON_XLARGE, name);
		this.bgAsset = bgAsset_1;
		this.bgAsset_h = bgAsset_2;
		skin = KiwiGame.getSkin();
		// Only GOLD and SILVER create a cost box; the value label and the cell below are built on
		// it.
		if (currencyId == GOLD) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
		} else if (currencyId == SILVER) {
    		currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
    	}
		
		Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), Label.LabelStyle.class);
        totalValueLabel = new Label(totalValue, labelStyle);
        currencyContainer.add(totalValueLabel).center().expand().padLeft(25);
        currencyContainerCell = add(currencyContainer).left().padLeft(6).padBottom(7);
        
        labelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_TEXT.getName(), Label.LabelStyle.class);
        mainButtonLabel = new Label(mainButtonText, labelStyle, WidgetId.LABEL_NAME.getName());
        mainButtonLabelCell = add(mainButtonLabel).expand().padBottom(8).padRight(10);
        
        setListener(listener);
	}
	
	public void updateTotalValueLabel(String text) {
    	totalValueLabel.setText(text);
    }
	
	public void updateMainButtonLabel(String text) {
		mainButtonLabel.setText(text);
    }
	
	public void hideCurrencyContainer() {
		// The cell is marked ignored so layout stops reserving space for it, and the box is
		// removed so it is no longer drawn; the two handles kept as fields exist for this.
		currencyContainerCell.ignore();
		currencyContainer.remove();
    }
	
	@Override
    public void click(Actor actor, float x, float y) {
		// The highlighted background is in place only while super.click runs, which forwards the
		// click to the listener, and bgAsset is restored right after.
		this.setBackground(bgAsset_h);
    	super.click(actor, x, y);
    	this.setBackground(bgAsset);
    }
}
