package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Skin of a feature, looked up by the feature's config key. A key the feature does not map gives
 * null.
 */
public interface IUiResource<K> {
	GameAssetManager.TextureAsset getTextureAsset(K key);
	GameAssetManager.TextureAsset getTextureAsset(K key, String id);
	Label.LabelStyle getLabelStyle(K key);
	LabelStyleName getLabelStyleName(K key);
	TextButton.TextButtonStyle getTextButtonStyle(K key);
	TextButtonStyleName getTextButtonStyleName(K key);
	UiAsset getUiAsset(K key);
}
