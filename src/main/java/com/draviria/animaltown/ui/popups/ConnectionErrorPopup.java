/*
 * Shows a blocking popup for a failed server connection and lets the player either retry or exit,
 * depending on the error type. The constructor builds the title, a brown panel with a wrapped
 * prompt, an announcer image and one main button. It then calls updateConnectionErrorType so all
 * three texts match the type. Clicking the button for NETWORK or SERVER_NO_RESPONSE greys it out,
 * resumes server sync and marks the popup as retrying. For SERVER_IMPROPER_RESPONSE or
 * MULTI_DEVICE_CONNECTION the click hides the popup and starts the exit thread. Both activate and
 * updateConnectionErrorType re-enable the button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;

public class ConnectionErrorPopup extends PopUp implements IClickListener {

	/**
	 * Set to true by a retry click and never cleared in this class, so callers read and reset it
	 * through isRetrying and setRetrying.
	 */
	private boolean isRetrying = false;

	public ConnectionErrorType connectionErrorType;
	private Label promptLabel, title;
	private TextButton mainButton;

	public ConnectionErrorPopup(ConnectionErrorType connectionErrorType) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
		this.connectionErrorType = connectionErrorType;

		// The label is fetched back from the title group by POPUP_TITLE so
		// updateConnectionErrorType can replace this placeholder text.
		title = (Label) initTitle("LOST CONNECTION", (int) height - 63, (int) width, LabelStyleName.CONNECTION_ERROR_POPUP_TITLE).findActor(POPUP_TITLE);

		Container bgTextContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
		bgTextContainer.x = 193;
		bgTextContainer.y = 80;
		addActor(bgTextContainer);

		promptLabel = new Label(UiText.POPUP_NETWORK_ERROR_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));

		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		// The minimum width is the panel width less 50, which keeps wrapped text clear of the
		// panel's edges.
		bgTextContainer.add(promptLabel).minWidth((int) bgTextContainer.width - 50).center().expand().padBottom(10).padLeft(5);

		Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		announcer.scaleY = 0.8f;
		announcer.scaleX = 0.8f;
		announcer.x = 7;
		announcer.y = 61;
		addActor(announcer);

		Container buttonContainer = new Container();
		mainButton = (TextButton) buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.RETRY.getText(), KiwiGame.getSkin()
				.getStyle(TextButtonStyleName.LOST_CONNECTION_BUTTON), true).center().getWidget();
		((Cell) mainButton.getCells().get(0)).padBottom(10);

		// The left padding is the announcer's width minus 90, which shifts the button right of the
		// announcer image.
		add(buttonContainer).bottom().expand().padBottom(22).padLeft(UiAsset.ABANDON_TASK_ANNOUNCER.getWidth() - 90);

		// Routes the button's clicks to click below.
		buttonContainer.setListener(this);

		// This must come after title, promptLabel and mainButton are created, because it sets text
		// on all three.
		updateConnectionErrorType(connectionErrorType);
	}

	@Override
	public boolean activate() {
		// The button is re-enabled on every activation, so a button greyed out by an earlier retry
		// works when the popup shows again.
		enableMainButton();
		return super.activate();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {

		case CONNECTION_ERROR_MAIN_BUTTON:
			// These errors can recover, so the button stays greyed out until activate or
			// updateConnectionErrorType re-enables it, which blocks repeated retries.
			if (connectionErrorType == ConnectionErrorType.NETWORK || connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
				disableMainButton();
				KiwiGame.serverSyncManager.resume(true);
				setRetrying(true);
			} else if (connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE || connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
				KiwiGame.networkMonitor.hideConnectionErrorPopup();
				KiwiGame.startExitThread();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
	}

	public void enableMainButton() {
		mainButton.touchable = true;
		// Fades the button to full opacity over 0.05 seconds.
		mainButton.action(FadeIn.$(.05f));
	}

	public void disableMainButton() {
		mainButton.touchable = false;
		// Fades the button to 0.3 opacity over 0.05 seconds while touches are ignored.
		mainButton.action(FadeTo.$(0.3f, .05f));
	}

	/**
	 * An unmatched type leaves all texts unchanged but still enables the button. For example,
	 * switching from NETWORK to SERVER_IMPROPER_RESPONSE changes the button from RETRY to EXIT, so
	 * the next click exits.
	 */
	public void updateConnectionErrorType(ConnectionErrorType connectionErrorType) {
		this.connectionErrorType = connectionErrorType;

		if (connectionErrorType == ConnectionErrorType.SERVER_NO_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.NETWORK) {
			title.setText(UiText.POPUP_NETWORK_ERROR_TITLE.getText());
			mainButton.setText(UiText.RETRY.getText());
			promptLabel.setText(UiText.POPUP_NETWORK_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.SERVER_IMPROPER_RESPONSE) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.EXIT.getText());
			promptLabel.setText(UiText.POPUP_SERVER_ERROR_DESC.getText());
		} else if (connectionErrorType == ConnectionErrorType.MULTI_DEVICE_CONNECTION) {
			title.setText(UiText.POPUP_SERVER_ERROR_TITLE.getText());
			mainButton.setText(UiText.EXIT.getText());
			promptLabel.setText(UiText.MULTI_DEVICE_CONNECTION_DESC.getText());
		}
		enableMainButton();
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Lists the textures this popup needs loaded before it is drawn.
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset(), UiAsset.BUTTON_MID_H.getAsset());
	}

	public boolean isRetrying() {
		return isRetrying;
	}

	public void setRetrying(boolean isRetrying) {
		this.isRetrying = isRetrying;
	}

}
