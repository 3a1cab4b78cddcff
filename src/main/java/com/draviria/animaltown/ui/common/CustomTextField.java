/*
 * A TextField that filters typed characters by a FieldType and a maximum length, and mirrors its
 * text onto a linked TextButton. The full constructor registers the field as its own filter and
 * listener. acceptChar vets each key. keyTyped then handles Enter by hiding the on-screen keyboard
 * and stashing the parent popup, reformats numeric input with grouping separators, and copies the
 * text to the button. The preferred size is a fixed width and height that can be changed through
 * setters.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.draviria.animaltown.ui.social.InputTextPopup;

import java.math.BigInteger;
import java.text.NumberFormat;

public class CustomTextField extends TextField implements TextField.TextFieldListener, TextField.TextFieldFilter {
	private FieldType fieldType = FieldType.GENERAL;
	private int fieldLength = 255;
	private float textFieldWidth = 500f;
	private float textFieldHeight = 30f;
	private InputTextPopup parentPopup = null;
	private TextButton textButton;
	
	public enum FieldType{
		GENERAL,
		NUMERIC,
		ALPHANUMERIC,
		ALPHABETIC, 
		INCLUDESPECIALCHARACTERS,
	}
	
	public CustomTextField(Skin skin) {
		// This constructor does not register the field as its own filter or listener, so
		// fieldType, fieldLength and the button mirroring do not apply.
		super("", skin);
	}
	
	public CustomTextField(String text, String message, TextFieldStyle style, String name, FieldType fieldType, int fieldLength) {
		super(text, style);
		setMessageText(message);
		this.fieldType = fieldType;
		this.fieldLength = fieldLength;
		
		this.setTextFieldFilter(this);
		this.setTextFieldListener(this);
	}
	
	public CustomTextField(String text, String message, TextFieldStyle style, String name, FieldType fieldType) {
		this(text, message, style, name, fieldType, 255);
	}

	@Override
	public boolean acceptChar(TextField textField, char key) {
		// The length check runs before the type check, so a full field rejects every character.
		// For NUMERIC the count includes the separators added by keyTyped: with fieldLength 5 and
		// a locale that groups with commas, "1,234" accepts no fifth digit.
		if(getText().length() >= fieldLength)
			return false;
		switch (fieldType) {
		case ALPHABETIC:
			if(Character.isLetter(key))
				return true;
			return false;
		case ALPHANUMERIC:
			if(Character.isLetterOrDigit(key))
				return true;
			return false;
		case GENERAL:
			return true;
		case NUMERIC:
			if(Character.isDigit(key)) 
				return true;
			return false;
		case INCLUDESPECIALCHARACTERS:
			// Letters, digits, underscore, hyphen, dot and space are accepted. Anything else falls
			// through to the default and is rejected.
			if(Character.isLetterOrDigit(key))
				return true;
			if(key == '_')
				return true;
			if(key == '-')
				return true;
			if(key == '.')
				return true;
			if(key == ' ')
				return true;
		default:
			return false;
		}
	}

	@Override
	public void keyTyped(TextField textField, char key) {
		if(key == '\n' || key == '\r')  {//enter or return key
			textField.getOnscreenKeyboard().show(false);
			if(parentPopup != null){
				parentPopup.stash();
			}
		}		
		// Numeric text is reformatted with grouping separators after each key. Non-digits are stripped
		// before parsing, so "12,3456" becomes 123456 and is shown as "123,456" where the locale
		// groups with commas.
		if(fieldType == FieldType.NUMERIC && textField.getText() != null && !textField.getText().equals("")){
			textField.setText(NumberFormat.getInstance().format(new BigInteger(textField.getText().replaceAll("\\P{Nd}", ""))));
			// The cursor is moved to the end because reformatting can change the text length.
			textField.setCursorPosition(textField.getText().length());
		}
		// The button receives the text as it is shown, after any reformatting.
		textButton.setText(textField.getText());
	}
	

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public void setParentPopup(InputTextPopup parentPopup) {
		this.parentPopup = parentPopup;
	}

	@Override
	public void setMessageText(String text) {
		// Every hyphen in the hint becomes a space, so "enter-name" shows as "enter name".
		text = text.replaceAll("-", " ");
		super.setMessageText(text);
	}

	@Override
	public float getPrefHeight() {
		return textFieldHeight;
	}

	@Override
	public float getPrefWidth() {
		return textFieldWidth;
	}

	public void setTextFieldWidth(float textFieldWidth) {
		this.textFieldWidth = textFieldWidth;
	}
	
	public void setTextFieldHeight(float textFieldHeight) {
		this.textFieldHeight = textFieldHeight;
	}

	public void setTextButton(TextButton textButton) {
		this.textButton = textButton;
	}
	
}
