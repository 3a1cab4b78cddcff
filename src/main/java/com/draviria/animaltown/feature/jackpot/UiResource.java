/*
 * Maps JackpotConfig constants to the UI values a jackpot screen asks for through IUiResource.
 * Label styles are looked up in KiwiGame's skin by the LabelStyleName stored on the constant.
 * Style names and UiAsset objects are read from the constant's value and cast to the type the
 * method returns. Each method switches on the constant it is given and returns null for any
 * constant it has no case for, so a caller must use the getter that matches the constant's kind.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

public class UiResource implements IUiResource<JackpotConfig> {
    HashMap<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

    /**
     * Every JackpotConfig value reaches the default branch, so this lookup returns null whatever
     * id is passed; a null constant throws NullPointerException at the switch, as any Java enum
     * switch does.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(JackpotConfig uiElements, String id) {
        switch (uiElements) {
            default:
                return null;
        }
    }

    /**
     * Like the id overload, no constant has a case here, so the result is always null.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(JackpotConfig uiElements) {
        switch (uiElements) {
            default:
                return null;
        }
    }

    /**
     * Each case reads the constant's own value, casts it to LabelStyleName and asks the shared
     * skin from KiwiGame for the matching style. If a constant's value is not a LabelStyleName,
     * the cast throws ClassCastException. TITLE_LABEL_STYLE has no case here, so
     * getLabelStyle(TITLE_LABEL_STYLE) returns null even though getLabelStyleName returns a name
     * for it.
     */
    @Override
    public Label.LabelStyle getLabelStyle(JackpotConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue());
            case INFO_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.INFO_LABEL.getValue());
            case TICKET_REMAINING_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
            case TICKET_COUNT_LABEL_STYLE:
                return KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_COUNT_LABEL_STYLE.getValue());
            case TICKET_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.TICKET_DESC.getValue());
            case EXPIRE_LSN:
                return KiwiGame.getSkin().getStyle((LabelStyleName) JackpotConfig.EXPIRE_LSN.getValue());
            case REWARD_LABEL:
                return KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.REWARD_LABEL.getValue());
            case REWARD_DESC:
                return KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.REWARD_DESC.getValue());
            default:
                return null;
        }
    }

    /**
     * Returns a name only for BUY_BUTTON_LABEL_STYLE and TITLE_LABEL_STYLE; the other label
     * constants that getLabelStyle resolves give null here.
     */
    @Override
    public LabelStyleName getLabelStyleName(JackpotConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_LABEL_STYLE:
                return ((LabelStyleName) JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue());
            case TITLE_LABEL_STYLE:
                return ((LabelStyleName) JackpotConfig.TITLE_LABEL_STYLE.getValue());
            default:
                return null;
        }
    }

    /**
     * Ignores its argument and returns null for every constant; for button styles, only the name
     * of BUY_BUTTON_INNER_LABEL_STYLE is available, through getTextButtonStyleName.
     */
    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(JackpotConfig val) {
        return null;
    }


    @Override
    public TextButtonStyleName getTextButtonStyleName(JackpotConfig uiElements) {
        switch (uiElements) {
            case BUY_BUTTON_INNER_LABEL_STYLE:
                return ((TextButtonStyleName) JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue());
            default:
                return null;
        }
    }

    /**
     * Each case hands back whatever getValue returns, cast to UiAsset, with no new object built
     * here. By contrast, the scratch-off resource constructs some of its assets.
     */
    @Override
    public UiAsset getUiAsset(JackpotConfig val) {
        switch (val) {
            case CLOSE_BUTTON:
                return (UiAsset) JackpotConfig.CLOSE_BUTTON.getValue();
            case CLOSE_BUTTON_H:
                return (UiAsset) JackpotConfig.CLOSE_BUTTON_H.getValue();
            case TICKETS_BG:
                return (UiAsset) JackpotConfig.TICKETS_BG.getValue();
            case TICKET_BACKGROUND:
                return (UiAsset) JackpotConfig.TICKET_BACKGROUND.getValue();
            case TICKET_COVER:
                return (UiAsset) JackpotConfig.TICKET_COVER.getValue();
            case JACKPOT_HUD_ICON:
                return (UiAsset) JackpotConfig.JACKPOT_HUD_ICON.getValue();
            case JACKPOT_HUD_TIMER:
                return (UiAsset) JackpotConfig.JACKPOT_HUD_TIMER.getValue();
            default:
                return null;
        }
    }
}
