/*
 * An ImageButton with a deactivated state in which clicks are ignored. deactivate can show one
 * texture for both the up and down regions, and activate puts separate up and down textures back
 * and clears the flag. The constructors only pass their arguments through to ImageButton.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.assets.UiAsset;

public class DImageButton extends ImageButton {

	public boolean isDeactivated = false;
	
	public DImageButton(Skin skin) {
		super(skin);
	}
	
	public DImageButton(ImageButtonStyle style) {
		super(style);
	}

	public DImageButton(TextureRegion imageUp) {
		super(imageUp);
	}
	
	public DImageButton(NinePatch imageUp) {
		super(imageUp);
	}
	
	public DImageButton(ImageButtonStyle style, String soundId) {
		super(style, soundId);
	}

	public DImageButton(TextureRegion imageUp, TextureRegion imageDown) {
		super(imageUp, imageDown);
	}
	
	public DImageButton(NinePatch imageUp, NinePatch imageDown) {
		super(imageUp, imageDown);
	}

	public DImageButton(TextureRegion imageUp, TextureRegion imageDown,
			TextureRegion imageChecked) {
		super(imageUp, imageDown, imageChecked);
	}
	
	public DImageButton(NinePatch imageUp, NinePatch imageDown,
			NinePatch imageChecked) {
		super(imageUp, imageDown, imageChecked);
	}
	
	@Override
	public void click(float x, float y) {
		// Only click is blocked; deactivate leaves touchable unchanged.
		if(isDeactivated == true){
			return;
		}
		super.click(x, y);
	}
	
	public void deactivate(UiAsset deActiveTexture){
		// With a null texture the look stays as it is, and only the flag is set.
		if(deActiveTexture != null){
			ImageButtonStyle style = getStyle();
			TextureRegion textureRegion = deActiveTexture.getTextureRegion();
			// The style returned by getStyle is changed in place.
			style.regionUp = textureRegion;
			style.regionDown = textureRegion;
		}
		
		isDeactivated = true;
	}
	
	public void activate(UiAsset upTexture, UiAsset downTexture){
		// downTexture is read only when upTexture is non-null, and it must then be non-null too.
		if(upTexture != null){
			ImageButtonStyle style = getStyle();
			TextureRegion textureRegion = upTexture.getTextureRegion();
			style.regionUp = textureRegion;
			
			textureRegion = downTexture.getTextureRegion();
			style.regionDown = textureRegion;
		}
		
		// touchable is set to true even though deactivate never clears it.
		touchable = true;
		isDeactivated = false;
	}
}
