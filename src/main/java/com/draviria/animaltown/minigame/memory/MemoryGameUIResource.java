/*
 * Resolves MemoryGameConfig keys into the UI style names and asset identifiers that the memory
 * minigame screens use, as an IUiResource keyed by that enum. Every lookup that resolves anything
 * works the same way: a switch on the key returns the value stored on the matching
 * MemoryGameConfig constant through getValue(). Keys with no case in a switch come back as null.
 * The direct texture, label-style and button-style getters return null for every key. The methods
 * keep no state between calls, so they can be called in any order.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

public class MemoryGameUIResource implements IUiResource<MemoryGameConfig>{

    /**
     * Package-private String-keyed maps that start empty; none of the methods below read or write
     * them, so their answers depend only on the enum constants.
     */
    HashMap<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    
    /**
     * These maps hold the name-level types (style names and UI assets) rather than the built
     * styles and textures above, and they also start empty.
     */
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

    /**
     * Returns null for every key, so any texture a caller needs has to be found through getUiAsset
     * or elsewhere.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(MemoryGameConfig key) {
        return null;
    }

    /**
     * Ignores both desiredTerrain and key and returns null, the same as the single-argument
     * overload.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(MemoryGameConfig key, String desiredTerrain) {
        return null;
    }

    /**
     * Returns null for every key; a label style name is available through getLabelStyleName
     * instead.
     */
    @Override
    public Label.LabelStyle getLabelStyle(MemoryGameConfig key) {
        return null;
    }

    /**
     * Maps a key to its label style name by returning the value carried by the same enum constant,
     * so the case label and the constant it reads must match.
     */
    @Override
    public LabelStyleName getLabelStyleName(MemoryGameConfig key) {
        LabelStyleName ret =  null;
        // Switching on a null key throws NullPointerException before any case runs, and because
        // there is no default, a key such as CLOSE_BUTTON matches nothing and leaves ret null.
        switch(key)
        {
              case MEMORY_INTRO_TITLE_LABEL_STYLE :
                  // For example, getLabelStyleName(MEMORY_INTRO_TITLE_LABEL_STYLE) enters this
                  // case and returns MEMORY_INTRO_TITLE_LABEL_STYLE.getValue().
                  ret = MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE.getValue();
                  break;

              case MEMORY_INTRO_START_BUTTON_LABEL_STYLE:
                  ret = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE.getValue();
                  break;
               case MEMORY_INTRO_DESC_LABEL_STYLE:
                   ret = MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE.getValue();
                   break;

            // The _NEW key is a separate constant from MEMORY_INTRO_DESC_LABEL_STYLE and resolves
            // to its own value, so changing one does not affect the other.
            case MEMORY_INTRO_DESC_LABEL_STYLE_NEW:
                ret = MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW.getValue();
                break;
            case MEMORY_INTRO_DESC_SUB_LABEL_NAME:
                ret = MemoryGameConfig.MEMORY_INTRO_DESC_SUB_LABEL_NAME.getValue();
                break;

            case MEMORY_REWARD_DESC_LABEL_STYLE:
                ret = MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE.getValue();
                break;

            case MEMORY_REWARD_RESOURCE_LABEL_STYLE:
                ret = MemoryGameConfig.MEMORY_REWARD_RESOURCE_LABEL_STYLE.getValue();
                break;

            // Keys whose names end in NAME rather than STYLE are resolved here in exactly the same
            // way, so any constant listed in this switch counts as a label style source.
            case NEXT_GAME_TILE_TEXT_LABEL_NAME:
                  ret = MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME.getValue();
                  break;

            case MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE:
                ret = MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE.getValue();
                break;

            case MEMORY_PIVOT_DESC_LABEL_NAME:
                ret = MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME.getValue();
                break;    

            case MEMORY_PIVOT_DESC_1_LABEL_NAME:
                ret = MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME.getValue();
                break;
                
            case MEMORY_GAME_ROUND_LABEL_STYLE:
                ret = MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE.getValue();
                break;
                
        }
        // Returns null for keys not listed above, so callers must expect null for any key that
        // belongs to getUiAsset or getTextButtonStyleName.
        return ret;
    }

    /**
     * Returns null for every key; button styles are resolved by name through
     * getTextButtonStyleName.
     */
    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(MemoryGameConfig key) {
        return null;
    }

    /**
     * Resolves a button style name from the matching enum constant; only the three keys listed
     * below give a non-null result.
     */
    @Override
    public TextButtonStyleName getTextButtonStyleName(MemoryGameConfig key) {
        TextButtonStyleName ret =  null;
        // A null key throws NullPointerException here, and any key other than the three cases
        // falls through with ret still null.
        switch(key)
        {

              case MEMORY_INTRO_START_BUTTON_STYLE :
                  ret = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE.getValue();
                  break;
            
            case MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE:
                ret = MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE.getValue();
                break;
            case MEMORY_CLAIM_BUTTON_STYLE:
                ret = MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE.getValue();
                break;

                
        }
        // For example, MEMORY_CLAIM_BUTTON_STYLE returns its constant's value, while
        // MEMORY_INTRO_TITLE_LABEL_STYLE returns null because it only has a case in the label
        // lookup.
        return ret;
    }

    /**
     * Resolves image and asset keys for the minigame to UiAsset values, using the same pattern of
     * one case per constant, each returning that constant's getValue().
     */
    @Override
    public UiAsset getUiAsset(MemoryGameConfig key) {
        UiAsset ret  = null;
           // A null key throws NullPointerException, and keys without a case, such as the label
           // and button style keys, return null.
           switch(key)
           {
              // The HUD icon, the timer icon and the icon background are three separate keys, each
              // resolved on its own.
              case  MEMORY_GAME_HUD_ICON :
	              ret = MemoryGameConfig.MEMORY_GAME_HUD_ICON.getValue();
                  break;
              case  MEMORY_GAME_HUD_TIMER_ICON :
                   ret = MemoryGameConfig.MEMORY_GAME_HUD_TIMER_ICON.getValue();
                  break;
              case MEMORY_GAME_HUD_ICON_BG :
                   ret = MemoryGameConfig.MEMORY_GAME_HUD_ICON_BG.getValue();
                  break;
              // Each base button key and its _H counterpart are separate cases returning separate
              // values, so adding a new button here means adding both cases.
              case CLOSE_BUTTON :
                 ret = MemoryGameConfig.CLOSE_BUTTON.getValue();
                  break;
              case CLOSE_BUTTON_H :
                  ret = MemoryGameConfig.CLOSE_BUTTON_H.getValue();
                  break;
              case SMALL_BUTTON :
                 ret = MemoryGameConfig.SMALL_BUTTON.getValue();
                  break;
              case SMALL_BUTTON_H :
                 ret = MemoryGameConfig.SMALL_BUTTON_H.getValue();
                  break;
              case MID_BUTTON :
                 ret = MemoryGameConfig.MID_BUTTON.getValue();
                  break;   
               case MID_BUTTON_H :
                 ret = MemoryGameConfig.MID_BUTTON_H.getValue();
                  break;
              case MEMORY_INTRO_CONTAINER_BACKGROUND :
                  ret = MemoryGameConfig.MEMORY_INTRO_CONTAINER_BACKGROUND.getValue();
                  break;

              case MEMORY_GAME_CANCEL_ANNOUNCER :
                   ret = MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER.getValue();
                  break;

              case MEMORY_GAME_CANCEL_CONTAINER_BACKGROUND :
                   ret = MemoryGameConfig.MEMORY_GAME_CANCEL_CONTAINER_BACKGROUND.getValue();
                  break;
              case MEMORY_INTRO_START_BUTTON :
                   ret = MemoryGameConfig.MEMORY_INTRO_START_BUTTON.getValue();
                  break;
              case MEMORY_INTRO_START_BUTTON_H :
                   ret = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_H.getValue();
                  break;
              case MEMORY_BEFORE_INTRO_POPUP :
                  ret = MemoryGameConfig.MEMORY_BEFORE_INTRO_POPUP.getValue();
                  break;

              case MINI_GAME_BG :
                   ret = MemoryGameConfig.MINI_GAME_BG.getValue();
                  break;
              case MINI_GAME_FINISHED :
                  ret = MemoryGameConfig.MINI_GAME_FINISHED.getValue();
                  break;
              case MINI_GAME_END :
                   ret = MemoryGameConfig.MINI_GAME_END.getValue();
                  break;
              case FLARE_RED :
                  ret = MemoryGameConfig.FLARE_RED.getValue();
                  break;

              case WRONG_BLOCK_IMAGE:
                   ret = MemoryGameConfig.WRONG_BLOCK_IMAGE.getValue();
                  break;
              case TILE_USED:
                    ret = MemoryGameConfig.TILE_USED.getValue();
                   break;
              case CHECK_TILE_USED:
                   ret = MemoryGameConfig.CHECK_TILE_USED.getValue();
                  break;
              // Button cases exist only for RESOURCE1, RESOURCE2 and RESOURCE4, while the plain
              // resource keys below cover RESOURCE1 through RESOURCE4.
              case RESOURCE1_BUTTON:
                  ret = MemoryGameConfig.RESOURCE1_BUTTON.getValue();
                  break;

              case RESOURCE1_BUTTON_H:
                  ret = MemoryGameConfig.RESOURCE1_BUTTON_H.getValue();
                  break;

              case RESOURCE2_BUTTON:
                    ret = MemoryGameConfig.RESOURCE2_BUTTON.getValue();
                  break;

              case RESOURCE2_BUTTON_H:
                    ret = MemoryGameConfig.RESOURCE2_BUTTON_H.getValue();
                  break;

              case RESOURCE4_BUTTON:
                  ret = MemoryGameConfig.RESOURCE4_BUTTON.getValue();
                  break;


              case RESOURCE4_BUTTON_H:
                  ret = MemoryGameConfig.RESOURCE4_BUTTON_H.getValue();
                  break;
              // The plain resource keys are distinct from the button keys above, so asking for
              // RESOURCE1 and asking for RESOURCE1_BUTTON give separate values.
              case RESOURCE1:
                   ret = MemoryGameConfig.RESOURCE1.getValue();
                  break;
              case RESOURCE2:
                   ret = MemoryGameConfig.RESOURCE2.getValue();
                  break;
              case RESOURCE3:
                   ret = MemoryGameConfig.RESOURCE3.getValue();
                  break;
              case RESOURCE4:
                    ret = MemoryGameConfig.RESOURCE4.getValue();
                  break;

              // The countdown keys 3, 2, 1 and GO are each resolved separately, and the order in
              // which they are shown is not set here.
              case MINI_GAME_COUNT_DOWN_1 :
                   ret = MemoryGameConfig.MINI_GAME_COUNT_DOWN_1.getValue();
                  break;

              case MINI_GAME_COUNT_DOWN_2 :
                    ret = MemoryGameConfig.MINI_GAME_COUNT_DOWN_2.getValue();
                  break;

              case MINI_GAME_COUNT_DOWN_3 :
                    ret = MemoryGameConfig.MINI_GAME_COUNT_DOWN_3.getValue();
                  break;

              case MINI_GAME_COUNT_DOWN_GO :
                   ret = MemoryGameConfig.MINI_GAME_COUNT_DOWN_GO.getValue();
                  break;

              // The closed chest keys come in six tiers, from WOOD to EBONY, and each tier has a
              // matching _OPEN key further down.
              case TREASURE_CHEST_WOOD:
                   ret = MemoryGameConfig.TREASURE_CHEST_WOOD.getValue();
                  break;

              case TREASURE_CHEST_BRONZE :
                   ret = MemoryGameConfig.TREASURE_CHEST_BRONZE.getValue();
                  break;

              case TREASURE_CHEST_SILVER:
                     ret = MemoryGameConfig.TREASURE_CHEST_SILVER.getValue();
                  break;

              case TREASURE_CHEST_GOLD:
              ret = MemoryGameConfig.TREASURE_CHEST_GOLD.getValue();
                  break;

              case TREASURE_CHEST_PLATINUM:
                  ret = MemoryGameConfig.TREASURE_CHEST_PLATINUM.getValue();
                  break;

              case TREASURE_CHEST_EBONY:
                   ret = MemoryGameConfig.TREASURE_CHEST_EBONY.getValue();
                  break;

              // The small tile and small chest tile keys, and the chest tile's _H variant, resolve
              // independently, like the button pairs above.
              case SMALL_TILE:
                   ret = MemoryGameConfig.SMALL_TILE.getValue();
                  break;
              case SMALL_CHEST_TILE:
                   ret = MemoryGameConfig.SMALL_CHEST_TILE.getValue();
                  break;
              case SMALL_CHEST_TILE_H:
                   ret = MemoryGameConfig.SMALL_CHEST_TILE_H.getValue();
                  break;

              case DIRECTION_ARROW:
                  ret = MemoryGameConfig.DIRECTION_ARROW.getValue();
                  break;

              // GRID and GRID_HIGHLIGHTED are separate keys, so the two grid images can be changed
              // independently.
              case GRID:
                   ret = MemoryGameConfig.GRID.getValue();
                  break;

              case GRID_HIGHLIGHTED:
                  ret = MemoryGameConfig.GRID_HIGHLIGHTED.getValue();
                  break;

              // The open chest cases cover the same six tiers as the closed chest cases above, so
              // any new tier needs a case in both groups.
              case TREASURE_CHEST_WOOD_OPEN :
                   ret = MemoryGameConfig.TREASURE_CHEST_WOOD_OPEN.getValue();
                  break;

              case TREASURE_CHEST_BRONZE_OPEN:
                  ret = MemoryGameConfig.TREASURE_CHEST_BRONZE_OPEN.getValue();
                  break;

              case TREASURE_CHEST_SILVER_OPEN:
                  ret = MemoryGameConfig.TREASURE_CHEST_SILVER_OPEN.getValue();
                  break;

              case TREASURE_CHEST_GOLD_OPEN:
                  ret = MemoryGameConfig.TREASURE_CHEST_GOLD_OPEN.getValue();
                  break;

              case TREASURE_CHEST_PLATINUM_OPEN:
                  ret = MemoryGameConfig.TREASURE_CHEST_PLATINUM_OPEN.getValue();
                  break;

              case TREASURE_CHEST_EBONY_OPEN:
                  ret = MemoryGameConfig.TREASURE_CHEST_EBONY_OPEN.getValue();
                  break;

              // REWARD_GLOW_BG is the last key handled; any key added to the enum after it
              // resolves to null until a case is added.
              case REWARD_GLOW_BG:
                    ret = MemoryGameConfig.REWARD_GLOW_BG.getValue();
                  break;
           }
        // ret is still null here when the key matched no case.
        return ret;
    }
}
