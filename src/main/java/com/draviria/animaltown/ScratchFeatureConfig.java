/*
 * Enumerates the settings of a scratch-off screen: label and text button style names, UI assets,
 * and image paths. Each constant wraps one value. getValue() returns that value raw for the caller
 * to cast. getValue(String) treats it as a path and fills in its '#' placeholder.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum ScratchFeatureConfig {
    TITLE_LABEL_STYLE(LabelStyleName.BOLD_48_CUSTOM_BROWN),
    TICKET_REMAINING_LABEL_STYLE(LabelStyleName.NORMAL_18_WHITE),
    TICKET_COUNT_LABEL_STYLE(LabelStyleName.BOLD_14_WHITE),
    BUY_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_16_CUSTOM_BROWN),
    INFO_LABEL(LabelStyleName.BOLD_14_WHITE),
    TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
    EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
    REWARD_LABEL(LabelStyleName.BOLD_12_CUSTOM_BROWN),
    REWARD_DESC(LabelStyleName.BOLD_12_CUSTOM_BROWN),
    BUY_BUTTON_TEXTURE_ASSET("ui/feature/button_scratch_off.png"),
    BUY_BUTTON_TEXTURE_ASSET_D("ui/feature/button_scratch_off_d.png"),
    BUY_BUTTON_TEXTURE_ASSET_H("ui/feature/button_scratch_off_h.png"),
    /**
     * The '#' marks where getValue(String) inserts text, so these three entries must be read
     * through that method.
     */
    BUY_BUTTON_INNER_TEXTURE_ASSET("ui/feature/#_inset_scratch_off.png"),
    BUY_BUTTON_INNER_TEXTURE_ASSET_D("ui/feature/#_inset_scratch_off_d.png"),
    BUY_BUTTON_INNER_TEXTURE_ASSET_H("ui/feature/#_inset_scratch_off_h.png"),
    TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
    TICKET_ICON("ui/feature/ticket_icon.png"),
    BUY_BUTTON_INNER_LABEL_STYLE(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
    CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
    CLOSE_BUTTON_H(UiAsset.CLOSE_BUTTON_H),
    BACKGROUND_FULL_SCREEN(UiAsset.BACKGROUND_FULLSCREEN_WINDOW),
    TICKETS_BG("ui/feature/ticket_bg.png"),
    FBO_BLACK_TEXTURE("ui/feature/ticket_med.png"),
    TICKET_BACKGROUND("ui/feature/ticket_scratched.png"),
    TICKET_COVER("ui/feature/ticket_cover.png"),
    FBO_TEXTURE_BG("ui/feature/cat.png"),
    FBO_PATTERN("ui/circle.png"),
    FBO_TEXTURE_BG1("ui/feature/panda.png"),
    FBO_TEXTURE_BG2("ui/feature/bear-cub.png"),
    FBO_TEXTURE_BG3("ui/feature/bear.png");
    
    /**
     * Every constant here passes a value, so obj is set for all of them.
     */
    private Object obj=null;
    ScratchFeatureConfig() {
    }
    ScratchFeatureConfig(Object obj) {
        this.obj = obj;
    }
    /**
     * Replaces every '#' in the path. Example: "green" turns BUY_BUTTON_INNER_TEXTURE_ASSET into
     * "ui/feature/green_inset_scratch_off.png". Calling this on a constant that does not hold a
     * String, such as TITLE_LABEL_STYLE, throws ClassCastException.
     */
    public String getValue(String replaceString) {
        return ((String)obj).replace("#", replaceString);
    }
    public Object getValue(){
        return obj;
    }
}
