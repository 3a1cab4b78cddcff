package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Base of popups built from a popup_definitions row. The caller sets the subclass fields, then
 * calls initData, which runs the layout.
 */
public abstract class GenericPopupCommon extends PopUp {

	protected PopupDefinition popDef;

	public GenericPopupCommon(UiAsset background, WidgetId widgetId) {
		super(background, widgetId);
	}

	public void initData(PopupDefinition popDef) {
		this.popDef = popDef;
		initializeLayout();
	}

	protected abstract void initializeLayout();

	/**
	 * Links go through GotoManager: http, resource_, quest_ and social links.
	 */
	public void open(String url) {
		GotoManager.getInstance().open(url);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
