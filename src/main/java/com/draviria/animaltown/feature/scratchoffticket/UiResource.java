/*
 * Resolves ScratchFeatureConfig constants into textures, skin label styles, style names and
 * UiAsset objects for the scratch-off ticket screens through IUiResource. The texture getters cast
 * the constant's value to a String and pass it to GameAssetManager.TextureAsset.get. The id
 * overload forwards id to getValue, so the String looked up can differ per id. Label styles come
 * from KiwiGame's skin by the stored LabelStyleName. Some UiAsset constants are returned as
 * stored, while four are built on each call from a String value plus fixed numbers, and any
 * constant without a case in a method yields null.
 */
package com.draviria.animaltown.feature.scratchoffticket;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

public class UiResource implements IUiResource<ScratchFeatureConfig> {
    HashMap<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

    /**
     * Only the three BUY_BUTTON_INNER texture constants are handled, each through getValue(id), so
     * the result depends on both the constant and id. Every other constant returns null, including
     * those the one-argument overload accepts.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(ScratchFeatureConfig uiElements, String id) {
        switch (uiElements) {
            case BUY_BUTTON_INNER_TEXTURE_ASSET: return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET.getValue(id), false);
            case BUY_BUTTON_INNER_TEXTURE_ASSET_H: return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_H.getValue(id), false);
            case BUY_BUTTON_INNER_TEXTURE_ASSET_D: return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_D.getValue(id), false);
            default:
                return null;
        }
    }

    /**
     * Handles the buy button, ticket count, ticket icon and FBO_ texture constants through the
     * no-argument getValue, casting it to String before TextureAsset.get. The BUY_BUTTON_INNER
     * constants have no case here and return null, so they must go through the id overload.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(ScratchFeatureConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_TEXTURE_ASSET:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET.getValue(), false);
            case BUY_BUTTON_TEXTURE_ASSET_H:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_H.getValue(), false);
            case BUY_BUTTON_TEXTURE_ASSET_D:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_D.getValue(), false);
            case TICKET_COUNT_BACKGROUND:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.TICKET_COUNT_BACKGROUND.getValue(), false);
            case TICKET_ICON:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.TICKET_ICON.getValue(), false);
            case FBO_TEXTURE_BG:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.FBO_TEXTURE_BG.getValue(), false);
            case FBO_TEXTURE_BG1:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.FBO_TEXTURE_BG1.getValue(), false);
            case FBO_TEXTURE_BG2:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.FBO_TEXTURE_BG2.getValue(), false);
            case FBO_TEXTURE_BG3:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.FBO_TEXTURE_BG3.getValue(), false);
            case FBO_PATTERN:
                return GameAssetManager.TextureAsset.get((String)ScratchFeatureConfig.FBO_PATTERN.getValue(), false);
            default:
                return null;
        }
    }

    /**
     * Each case casts the constant's value to LabelStyleName and resolves it in KiwiGame's skin; a
     * value of another type throws ClassCastException. TITLE_LABEL_STYLE and any unlisted constant
     * return null.
     */
    @Override
    public Label.LabelStyle getLabelStyle(ScratchFeatureConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue());
            case INFO_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.INFO_LABEL.getValue());
            case TICKET_REMAINING_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
            case TICKET_COUNT_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE.getValue());
            case TICKET_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.TICKET_DESC.getValue());
            case EXPIRE_LSN:
                return KiwiGame.getSkin().getStyle((LabelStyleName) ScratchFeatureConfig.EXPIRE_LSN.getValue());
            case REWARD_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.REWARD_LABEL.getValue());
            case REWARD_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName)ScratchFeatureConfig.REWARD_DESC.getValue());
            default:
                return null;
        }
    }

    /**
     * Gives a name only for BUY_BUTTON_LABEL_STYLE and TITLE_LABEL_STYLE; the other label
     * constants return null here.
     */
    @Override
    public LabelStyleName getLabelStyleName(ScratchFeatureConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_LABEL_STYLE:
                return ((LabelStyleName) ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE.getValue());
            case TITLE_LABEL_STYLE:
                return ((LabelStyleName) ScratchFeatureConfig.TITLE_LABEL_STYLE.getValue());
            default:
                return null;
        }
    }

    /**
     * Returns null for every constant, whatever is passed.
     */
    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(ScratchFeatureConfig val) {
        return null;
    }


    /**
     * Only BUY_BUTTON_INNER_LABEL_STYLE maps to a TextButtonStyleName; all other constants give
     * null.
     */
    @Override
    public TextButtonStyleName getTextButtonStyleName(ScratchFeatureConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_INNER_LABEL_STYLE:
                return ((TextButtonStyleName) ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue());
            default:
                return null;
        }
    }

    /**
     * CLOSE_BUTTON, CLOSE_BUTTON_H and BACKGROUND_FULL_SCREEN store a UiAsset and are returned
     * after a cast. The other four cases store a String and get a new UiAsset on every call, so
     * two calls for the same constant never return the same instance.
     */
    @Override
    public UiAsset getUiAsset(ScratchFeatureConfig val) {
        switch (val) {
            case CLOSE_BUTTON:
                return (UiAsset) ScratchFeatureConfig.CLOSE_BUTTON.getValue();
            case CLOSE_BUTTON_H:
                return (UiAsset) ScratchFeatureConfig.CLOSE_BUTTON_H.getValue();
            case BACKGROUND_FULL_SCREEN:
                return (UiAsset) ScratchFeatureConfig.BACKGROUND_FULL_SCREEN.getValue();
            case TICKETS_BG:
                // Only the String comes from ScratchFeatureConfig; the literals 0, 0, 361, 361 and
                // false are fixed in this code, so editing the config entry leaves them unchanged.
                // TICKETS_BG and FBO_BLACK_TEXTURE pass identical numbers.
                return new UiAsset((String)ScratchFeatureConfig.TICKETS_BG.getValue(), 0, 0, 361, 361, false);
            case TICKET_BACKGROUND:
                // TICKET_BACKGROUND and TICKET_COVER pass identical literals 0, 0, 169 and 158, so
                // a change meant to apply to both must be made in both cases.
                return new UiAsset((String)ScratchFeatureConfig.TICKET_BACKGROUND.getValue(), 0, 0, 169, 158, false);
            case FBO_BLACK_TEXTURE:
                return new UiAsset((String)ScratchFeatureConfig.FBO_BLACK_TEXTURE.getValue(), 0, 0, 361, 361, false);
            case TICKET_COVER:
                return new UiAsset((String)ScratchFeatureConfig.TICKET_COVER.getValue(), 0, 0, 169, 158, false);
            default:
                return null;
        }
    }
}
