/*
 * Enum of display settings for the jackpot screen, each constant holding a single value: a label
 * style name, a button style name, an image path, or a UiAsset (existing or built from a path, a
 * 0,0 origin, a width and height, and false). Callers read the raw value through getValue() and
 * cast it themselves, or, for String values, substitute into it.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.assets.UiAsset;

public enum JackpotConfig{
    TITLE_LABEL_STYLE( LabelStyleName.BOLD_32_WHITE),
    TICKET_REMAINING_LABEL_STYLE( LabelStyleName.NORMAL_18_WHITE),
    TICKET_COUNT_LABEL_STYLE( LabelStyleName.BOLD_14_WHITE),
    BUY_BUTTON_LABEL_STYLE( LabelStyleName.BOLD_16_CUSTOM_BROWN), 
    INFO_LABEL(LabelStyleName.BOLD_14_WHITE),
    TICKET_DESC(LabelStyleName.NORMAL_18_WHITE),
    EXPIRE_LSN(LabelStyleName.NORMAL_16_WHITE),
    REWARD_LABEL(LabelStyleName.BOLD_14_WHITE),
    REWARD_DESC(LabelStyleName.BOLD_14_WHITE),
    
    TICKET_COUNT_BACKGROUND("ui/feature/ticket_channel_scratch_off.png"),
    TICKET_ICON("ui/feature/ticket_icon.png"),    
    BUY_BUTTON_INNER_LABEL_STYLE( TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL),
    CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
    CLOSE_BUTTON_H(UiAsset.CLOSE_BUTTON_H),
    
    TICKETS_BG(new UiAsset("ui/feature/ticket_bg.png",0,0,361,361,false)),
    TICKET_BACKGROUND(new UiAsset("ui/feature/ticket_scratched.png",0,0,156,158,false)),
    TICKET_COVER(new UiAsset("ui/feature/ticket_cover.png",0,0,156,158,false)),
    JACKPOT_HUD_ICON(new UiAsset("ui/feature/scratch_hud_icon.png",0,0,103,60,false)),
    JACKPOT_HUD_TIMER(new UiAsset("ui/feature/scratch_hud_icon_timer.png",0,0,13,18,false));
    
    /**
     * Fixed when the constant is created and never changed; null only for a constant made through
     * the no-argument constructor.
     */
    private Object obj;
    
    private JackpotConfig(){
        this.obj = null;
    }
    
    private JackpotConfig(Object obj){
        this.obj = obj;
    }
    
    /**
     * Replaces every '#' in the stored value with p. Only usable on constants built from a String,
     * such as the two image paths; any other value fails the cast.
     */
    public String getValue(String p)
    {
        String val = (String)obj;
        return val.replace("#", p);
    }
    
    public Object getValue()
    {
        return obj;
    }
}
