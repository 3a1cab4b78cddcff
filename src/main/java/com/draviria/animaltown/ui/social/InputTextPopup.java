/*
 * A full-screen pop-up holding one alphanumeric text field that edits the label of a given button.
 * The field starts with the button's text, is capped at a caller-set length, and gets keyboard
 * focus. It is linked back to both the button and this pop-up, so CustomTextField can write its
 * text into the button.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

public class InputTextPopup extends PopUp {

    private CustomTextField textField;
    private TextButton textButton;
    private int maxTextLen;

    /**
     * The button and length are stored before the layout is built, because inititializeLayout
     * reads both.
     */
    public InputTextPopup(WidgetId id, int maxLen, TextButton button) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);
        textButton = button;
        maxTextLen = maxLen;
        inititializeLayout();
    }

    public void inititializeLayout() {
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(KiwiGame.getSkin().getStyle("default", TextField.TextFieldStyle.class));
        // The field is registered under the text-field widget name. Its start text comes from the
        // button, so editing continues from the current label.
        textField = new CustomTextField(textButton.getText().toString(), "", textFieldStyle, WidgetId.TEXT_FIELD_WIDGET.getName(), CustomTextField.FieldType.ALPHANUMERIC);
        register(WidgetId.TEXT_FIELD_WIDGET.getName(), textField);
        textField.setFieldLength(maxTextLen);
        textField.setTextFieldWidth(UiAsset.BACKGROUND_FULLSCREEN.getWidth());
        textField.setTextButton(textButton);
        textField.setParentPopup(this);
        // Putting the cursor after the last character makes typing append to the existing text.
        textField.setCursorPosition(textButton.getText().length());
        KiwiGame.uiStage.setKeyboardFocus(textField);
        add(textField).top();
    }

    /**
     * Builds a pop-up for the given button and adds it to the pop-up group in one call.
     */
    public static void show(int maxTextLen, TextButton button, WidgetId id) {
        InputTextPopup popup = new InputTextPopup(id, maxTextLen, button);
        PopupGroup.addPopUp(popup);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public CustomTextField getTextField() {
        return textField;
    }
}
