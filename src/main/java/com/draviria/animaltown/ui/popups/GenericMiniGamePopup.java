/*
 * Base for mini-game popups that log shown and close events through EventManager. Each event is
 * tagged with the player's XP level, the widget name, the mini-game id and source, and a session
 * id. activate first asks PopupGroup to admit the popup and returns false if refused. stash always
 * deactivates and logs only when asked. Each path logs only if the lowercased popup name starts
 * with a prefix from its GameParameter list, so a null or empty list turns that event off.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public  class GenericMiniGamePopup  extends PopUp {
    protected String mini_game_id;
    protected String mini_game_source;
    /**
     * Sent with every logged event. It stays 0 unless a subclass assigns it.
     */
    protected Long sessionId = 0L;
    
	public GenericMiniGamePopup(UiAsset background, WidgetId id, String mini_game_id, String mini_game_source) {
		super(background, id);
		this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
	}
	
    @Override
    public boolean activate() {
        // When PopupGroup declines this popup, super.activate is never called and false is
        // returned.
        if(PopupGroup.getInstance().checkAndActivatePopUp(this)) {
            setFirstDraw(true);
            boolean ret = super.activate();
            String lowerCasePopUpName = Utility.toLowerCase(popupWidgetName());
            
            if(GameParameter.genericPopupActivatedEvents !=null && GameParameter.genericPopupActivatedEvents.size()>0){
                boolean logEventsForThisPopup = false;
                for (String baseName: GameParameter.genericPopupActivatedEvents) {
                    // Only the popup name is lowercased, so a prefix containing capitals never
                    // matches. Example: name spinwheelpopup matches prefix spin but not Spin.
                    if (lowerCasePopUpName.startsWith(baseName)) {
                        logEventsForThisPopup = true;
                        break;
                    }
                }
                if (logEventsForThisPopup){
                    EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), "shown", widgetId.getName(),mini_game_id,mini_game_source,sessionId);
                }
            }
            // Returns the result of super.activate whether or not an event was logged.
            return ret;           
        }
        return false;
    }
	
    @Override
    public void stash(boolean logEvent) {
        // Deactivation comes first and ignores logEvent, so stash(false) still closes the popup.
        deactivate(true);
        if(logEvent) {
            String lowerCasePopUpName = Utility.toLowerCase(popupWidgetName());
            if(GameParameter.genericPopupCloseEvents != null && GameParameter.genericPopupCloseEvents.size() > 0) {
                boolean logEventsForThisPopup = false;
                for (String baseName: GameParameter.genericPopupCloseEvents) {
                    if (lowerCasePopUpName.startsWith(baseName)) {
                        logEventsForThisPopup = true;
                        break;
                    }
                }
                if (logEventsForThisPopup){
                    // The event name is whatever getEventPayloadOnClose returns at this point.
                    EventManager.logMiniGameEvent(User.getLevel(DbResource.Resource.XP), getEventPayloadOnClose(), widgetId.getName(),mini_game_id,mini_game_source,sessionId);
                }                  
                
            }              
        }
    }
    
	@Override
	protected void pushRequiredTextureAssets() {

	}

}
