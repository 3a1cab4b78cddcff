/*
 * Abstract base for small single-action popups. It sets up a titled medium background with an
 * optional close button, a vertical brown panel for subclasses to fill through initializeContent,
 * a character image, and one button whose caption the caller supplies. The close button and that
 * button both stash the popup without logging. The static get reuses a popup registered under a
 * widget id, or builds one from the given type's no-argument constructor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public abstract class GenericSmallPopUp extends PopUp{
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    
    public GenericSmallPopUp(WidgetId id, String title, UiAsset characterAsset, String buttonText) {
        // Defaults to showing the close button.
        this(id, title, characterAsset, buttonText, true);
    }
    
    public GenericSmallPopUp(WidgetId id, String title, UiAsset characterAsset, String buttonText, boolean showCloseButton) {
        super(UiAsset.BACKGROUND_MEDIUM, id);
        
        // Places the title row 63 units below the top of the medium background.
        initTitleAndCloseButton(title, (int) height -63, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, showCloseButton,LabelStyleName.RATE_APP_POPUP_TITLE);
        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = 193.0f;
        announcement.y = 80f;
        addActor(announcement);
        character = new TextureAssetImage(characterAsset);
        character.x = 7f;
        character.y = 20f;
        addActor(character);
        
        
        // Registered as YES_BUTTON, the id click handles. The next line lifts the caption by
        // padding the button's first inner cell.
        Cell cell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(23).right().padRight(120);
        ((Cell) ((TextButton) cell.getWidget()).getCells().get(0)).padBottom(10);
    }
    
    @Override
    public void click(WidgetId id) {
        switch(id){
            case CLOSE_BUTTON:
            case YES_BUTTON:
                stash(false);
                break;
        }
    }

    /**
     * Finds by widget id but constructs by type, so the type's no-argument constructor must
     * produce a popup with that same id for later lookups to find it. Returns null if construction
     * throws, for example when no public no-argument constructor exists. The cast to T is
     * unchecked.
     */
    public static <T> T get(Class<T> type , WidgetId widgetId ){
          PopUp obj = PopupGroup.findPopUp(widgetId);
        try {
            if(obj == null) {
                obj = (PopUp) type.getConstructor().newInstance();
                PopupGroup.addPopUp(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        PopupGroup.addPopUp(obj);
        
        return (T) obj;
    }
    
    /**
     * Not called from this class. Subclasses decide when to fill announcement.
     */
    public abstract void initializeContent();
    
    @Override
    protected void pushRequiredTextureAssets() {
        
    }

}
