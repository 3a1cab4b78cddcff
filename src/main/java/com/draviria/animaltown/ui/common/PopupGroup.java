/*
 * Keeps one stage-wide stack of popups and decides whether a requested popup shows now, waits in a
 * priority-ordered queue, or is parked as inactive. Visible popups are children of an inner group,
 * each added as its iGroup, with one shared dimming backdrop kept just below the top popup. That
 * is why visible counts are the child count minus one. Popups can also be scheduled by class and
 * constructor arguments; checkScheduledPopUps, when polled, builds them by reflection once due.
 * When the last visible popup closes, the queue head is promoted, or else the HUD slides back up.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.GeneralSalePopUp;
import com.draviria.animaltown.ui.sale.HelperSalePopup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PopupGroup extends Group {

	private static final int GAME_MAX_POPUPS = 5;
	private static PopupGroup instance = null;
	private List<PopUp> waitQ;
	private List<PopUp> invisiblePopUpList;
	private Table fadedTable;
	/**
	 * Overrides add and remove so the backdrop and the visibility and touchability of the popup
	 * underneath stay in step with the stack.
	 */
	private class VisiblePopupGroup extends Group {

		public VisiblePopupGroup(String name) {
			super(name);
		}

		@Override
		public void addActor(Actor actor) {
			if (actor instanceof PopUp) {
			
				//Get popups in visible popup table
				List<Actor> actorList = visiblePopupGroup.getActors();
				// The current top child is hidden under a full-screen popup, but only made
				// untouchable under a smaller one.
				if (actorList.size() >= 1){					
					PopUp topPopup = (PopUp) actor;
					if(topPopup.isFullScreen()){ 					
						actorList.get(actorList.size()-1).visible = false;
					}
					else
						actorList.get(actorList.size()-1).touchable = false;
				}					
				// The backdrop is a Table, so this call takes the plain path. It stays hidden
				// until onPopupFirstDraw shows it.
				addActor(fadedTable);
				fadedTable.visible = false;				
				PopUp iPopUp = (PopUp) actor;
				super.addActor(iPopUp.iGroup);
				iPopUp.iGroup.touchable = true;
				iPopUp.iGroup.visible = true;				
			} else{
				super.addActor(actor);
			}
		}

		@Override
		public void removeActor(Actor actor) {
			if (actor instanceof PopUp) {
				PopUp iPopUp = (PopUp) actor;
				super.removeActor(iPopUp.iGroup);			
				// The backdrop is taken out and reinserted under the new top. For example,
				// [backdrop, g1, g2] minus g2 becomes [g1], then [backdrop, g1]. size was read
				// before reinsertion, so index size is g1, which is restored.
				removeActor(fadedTable);
				List<Actor> actorList = visiblePopupGroup.getActors();
				int size = actorList.size();				
				if (size != 0){
					addActorAt(actorList.size()-1,fadedTable);				
					Actor foregroundPopup = actorList.get(size);
					foregroundPopup.visible=true;
					foregroundPopup.touchable = true;
				}
			} else {
				super.removeActor(actor);
			}
		}
	}

	private static Long lastPopupTime = new Long(0);

	public static String POPUP_GROUP_NAME = "GLOBAL_POPUP_GROUP";

	private VisiblePopupGroup visiblePopupGroup;
	private Map<PopUp, Long> scheduledPopUps;
	private Map<PopupToSchedule, Long> scheduledPopUpsNoCreate;
	
	private PopupGroup(String name) {
		super(name);
		
		waitQ = new LinkedList<PopUp>();
		invisiblePopUpList = new LinkedList<PopUp>();
		scheduledPopUps = Collections.synchronizedMap(new HashMap<PopUp, Long>());
		scheduledPopUpsNoCreate = Collections.synchronizedMap(new HashMap<PopupToSchedule, Long>());
		visiblePopupGroup = new VisiblePopupGroup(WidgetId.VISIBLE_POPUP_GROUP.getName());
		// While visible, the backdrop consumes every touch so the popups beneath cannot be
		// pressed.
		fadedTable= new Table(WidgetId.FADED_POPUP_GROUP.getName()){
			public boolean touchDown(float x, float y, int pointer) {
				if(visible)
					return true;
                return false;};
			};
			fadedTable.action(FadeTo.$(0.5f,0.05f));			
			fadedTable.width = Config.UI_VIEWPORT_WIDTH;
			fadedTable.height = Config.UI_VIEWPORT_HEIGHT;
			fadedTable.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();					
			addActor(visiblePopupGroup);		
		// Adding itself to the stage here means getInstance needs KiwiGame.uiStage to exist first.
		KiwiGame.uiStage.addActor(this);
	}

	/**
	 * Builds the singleton if needed and slides the HUD up.
	 */
	public static void initialize(){ 
		getInstance().deactivate();
	}

	private Class[] popupTocheck= {HelperOutfitIntroPopup.class,GeneralSalePopUp.class,HelperSalePopup.class,BaseSalePopUp.class};
	
	public static synchronized PopupGroup getInstance() {
		if (instance == null) {
			instance = new PopupGroup(POPUP_GROUP_NAME);
		}
		return instance;
	}
	public static void addPopUp(PopUp popUp){
		// Popups that decline display are dropped before activation.
		if(!popUp.whetherDisplay())
			return;		
		if(popUp.activate()){
			popUp.pushRequiredTextureAssets();
			popUp.setAllInitialRequiredImages();
		}	
		// A popup with priority above 5 that JAM_POPUP may not overwrite hides the web view;
		// isWebViewAddable applies the same test to the foreground popup.
		if(!popUp.canBeOverWritten(WidgetId.JAM_POPUP) && popUp.getPriority()>5){ 			
			KiwiGame.deviceApp.hideWebView();
		}
	}
	
	public boolean isWebViewAddable(){
		if(getForegroundPopup()==null || getForegroundPopup().canBeOverWritten(WidgetId.JAM_POPUP) ||getForegroundPopup().getPriority()<=5){
			return true;
		}
		return false;
	}

	/**
	 * Searches the visible stack, then the inactive list, then the wait queue, and returns the
	 * first popup whose name matches.
	 */
	public static PopUp findPopUp(WidgetId widgetId ) {

		String name = widgetId.getName();
		PopUp popup = (PopUp) getInstance().visiblePopupGroup.findActor(name);
		if (popup != null) {
			return popup;
		}
		for (PopUp iPopUp :getInstance().invisiblePopUpList) {
			if (iPopUp.name.equals(name)) {
				return iPopUp;
			}
		}
		for (PopUp iPopUp :getInstance().waitQ) {
			if (iPopUp.name.equals(name)) {
				return iPopUp;
			}
		}
		return null;
	}

	public boolean checkAndActivatePopUp(PopUp popup) {
		String name = popup.name;
		if (visiblePopupGroup.findActor(name) != null)
			return false;
		// A rejected popup may already have been queued inside isPopUpAddable.
		if (!isPopUpAddable(popup))
			return false;
		invisiblePopUpList.remove(popup);
		visiblePopupGroup.addActor(popup);
		return true;
	}
	
	public void activate() {
		if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null){
			KiwiGame.uiStage.activeModeHud.slideDown();
		}
	}

	public void deactivate() {
		if (KiwiGame.gameStage != null 
				&& !KiwiGame.gameStage.editMode
				&& KiwiGame.uiStage.activeModeHud != null)
			KiwiGame.uiStage.activeModeHud.slideUp();
	}

	public boolean activateWaitQPopup() {
		if (waitQ.size() > 0  && !KiwiGame.gameStage.editMode){
			// The head has the lowest priority value, and it is removed before its activate runs.
			waitQ.remove(0).activate();
			return true;
		}
		return false;
	}

	public void deactivatePopUp(PopUp popUp, boolean imtermediate) {
		// A non-intermediate close records the popup as inactive, once only.
		if (!imtermediate && !invisiblePopUpList.contains(popUp)) {
			invisiblePopUpList.add(popUp);
		}
		
		// A popup that is not on screen may be waiting, so it is just dropped from the queue.
		if (visiblePopupGroup.findActor(popUp.name) == null){
			waitQ.remove(popUp);
		}else{
			visiblePopupGroup.removeActor(popUp);
			if (hasNoVisiblePopup()) {
				if (!activateWaitQPopup()) {
					deactivate();
				}
			}
			else{
				Gdx.app.debug(this.getClass().getSimpleName(), "has active popups, no deactivation...");
				for(Actor actor:visiblePopupGroup.getActors()){
					Gdx.app.debug(this.getClass().getSimpleName(), "has active popup : " + actor);
				}
				Gdx.app.debug(this.getClass().getSimpleName(), "Current Target Popup : " + popUp);
			}
		}		
	}

	private boolean isPopUpAddable(PopUp popup){
		// Visible and waiting popups together are capped at 5. With 3 visible and 2 waiting, a
		// popup of priority 2 evicts a queue tail of priority 6 and takes a queue slot. Either way
		// it is not shown now.
		if (getVisiblePopupCount() + waitQ.size() >= GAME_MAX_POPUPS) {
			if(waitQ.size()>0 && popup.getPriority()<waitQ.get(waitQ.size()-1).getPriority())
			{
				waitQ.remove(waitQ.size()-1);
				addPopUpToWaitQ(popup);
			}
			return false;
		}
		// In edit mode only unblocked popups show; the rest wait.
		if (KiwiGame.gameStage!= null 
				&& KiwiGame.gameStage.editMode) {
			if (popup.isUnblocked())
				return true;
			else {
				addPopUpToWaitQ(popup);
				return false;
			}
		}
		 boolean doesVisibleCanBeOverWritten = true;
		if(hasVisiblePopup()){ 
			 // Index getVisiblePopupCount() is the last child, meaning the top popup's group. Its
			 // first child is asked whether the new widget may cover it.
			 Actor actor = visiblePopupGroup.getActors().get(getVisiblePopupCount());
			 if(actor instanceof Group){ 
				 Group n = (Group) visiblePopupGroup.getActors().get(getVisiblePopupCount());				 
				 doesVisibleCanBeOverWritten = ((PopUp)n.getActors().get(0)).canBeOverWritten(popup.getWidgetId());
			 }			
		}
		if (popup.canOverride() && doesVisibleCanBeOverWritten)
			return true;
		// With nothing visible there is no conflict, so the popup shows even if it cannot
		// override.
		if (hasVisiblePopup()) {
			addPopUpToWaitQ(popup);
			return false;
		}
		return true;
	}
	
	
	private int getVisiblePopupCount() {
		// One child is the backdrop, so [backdrop, g1, g2] counts as 2, and an empty group counts
		// as 0.
		return visiblePopupGroup.getActors().size()>0? visiblePopupGroup.getActors().size()-1 : 0 ;
	}

	private boolean hasVisiblePopup() {
		return getVisiblePopupCount() > 0;
	}

	public void addPopUpToWaitQ(PopUp popUp) {
		// Keeps the queue in ascending priority, after equal values. For example, inserting 5 into
		// [2, 5, 6] gives [2, 5, 5, 6].
		int index = 0;
		for (index = 0; index < waitQ.size(); index++) {
			if (waitQ.get(index).getPriority() > popUp.getPriority()) {
				waitQ.add(index, popUp);
				return;
			}
		}
		waitQ.add(index, popUp);
	}

	public static void disposeOnFinish() {
		if (KiwiGame.uiStage != null) {
			KiwiGame.uiStage.removeActor(instance);
		}
		// Clearing the singleton makes the next getInstance build a new group, and resetting
		// lastPopupTime restarts the stagger.
		instance = null;
		lastPopupTime = new Long(0);
	}

	public static boolean hasNoVisiblePopup() {
		// Returns false when no instance exists.
		return (instance != null && instance.hasVisiblePopup() == false);
	}
	public void schedulePopUp(Class class1,List argsList, Long interval){ 
		synchronized (scheduledPopUpsNoCreate) {
			// PopupToSchedule does not override equals, so scheduling the same class twice makes
			// two entries.
			scheduledPopUpsNoCreate.put(new PopupToSchedule(class1,argsList),
					System.currentTimeMillis()+interval);
		}
	}
	public void schedulePopUp(Class class1,List argsList){
		final Long POPUP_DELAY = GameParameter.initialPopupsInterval;
		// The delay accumulates across calls. With interval I, successive calls fall due about I,
		// 2I, 3I after their own call times.
		lastPopupTime += POPUP_DELAY;
		synchronized (scheduledPopUpsNoCreate) {
			scheduledPopUpsNoCreate.put(new PopupToSchedule(class1,argsList),System.currentTimeMillis()+lastPopupTime);		
		}
	}
	
	public void checkScheduledPopUps(){
		if (!scheduledPopUpsNoCreate.isEmpty()) {
			Long current = System.currentTimeMillis();
			List<PopupToSchedule> done = new ArrayList<PopupGroup.PopupToSchedule>();
			List<PopupToSchedule> remove = new ArrayList<PopupGroup.PopupToSchedule>();
			boolean visiblePopup;
			// Iterating the keySet of a synchronizedMap needs a lock on the map. Removals and
			// re-puts are collected and applied after the loop.
			synchronized (scheduledPopUpsNoCreate) {
				for (PopupToSchedule popupToSchedule : scheduledPopUpsNoCreate.keySet()) {
					// Due popups fire only in the default location and not while visiting a
					// neighbour.
					if (scheduledPopUpsNoCreate.get(popupToSchedule) < current 
							&& !KiwiGame.isVisitingNeighbor 
							&& !KiwiGame.isNeighborVillage 
							&& Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
						visiblePopup=false;
						for (WidgetId widgetId:socialWidgetId) {
							if(findPopUp(widgetId)!=null){ 
								visiblePopup = true;
							}
						}
						PopUp popUp = popupToSchedule.createPopup();
						if(visiblePopup==false){ 							
							try{ 
								addPopUp(popUp);
								done.add(popupToSchedule);
							}catch(Exception e){ 
								e.printStackTrace();
								done.add(popupToSchedule);
							}
						}else{ 
							// If a social widget is anywhere in the stack or queue, the entry is
							// removed through done and then re-added for three intervals later.
							remove.add(popupToSchedule);
							done.add(popupToSchedule);
						}											
					}
				}
				for (PopupToSchedule popupToSchedule : done) {
					scheduledPopUpsNoCreate.remove(popupToSchedule);
				}
				for(PopupToSchedule popupToSchedule:remove){ 
					scheduledPopUpsNoCreate.put(popupToSchedule, System.currentTimeMillis()+GameParameter.initialPopupsInterval*3L);					
				}
			}			
		}
	}

	public boolean onBackPressed() {
		PopUp p = getForegroundPopup();
		if (p != null ) {
			p.onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * Requires the backdrop plus at least one popup group. The popup is the first child of the top
	 * group.
	 */
	private PopUp getForegroundPopup() {
		if (hasVisiblePopup()) {
			List<Actor> actors = visiblePopupGroup.getActors();
			if (actors.size() >= 2) {
				Actor actor = actors.get(actors.size()-1);
				if (actor instanceof Group) {
					List<Actor> subActorsList = ((Group) actor).getActors();
					if (subActorsList != null && subActorsList.size() > 0) {
						Actor subActor = subActorsList.get(0);
						if (subActor instanceof PopUp) {
							return (PopUp) subActor;
						}
					}
				}
			}
		}
		return null;
	}
	
	private List<WidgetId> socialWidgetId = Arrays.asList(new WidgetId[]{
	WidgetId.SOCIAL_WIDGET,
	WidgetId.SOCIAL_CONNECT_WIDGET,
	WidgetId.SOCIAL_NEIGHBOR_RECOMMEND});
	
	private class PopupToSchedule{
		Class className;
		List args;
		private Class[] argsClass;
		/**
		 * Records each argument's runtime class. getConstructor then needs a public constructor
		 * declared with exactly those types, so for example an Integer argument will not match an
		 * int parameter.
		 */
		PopupToSchedule(Class className,List args){ 			
			this.className = className;
			this.args = args;
			argsClass = new Class[args.size()];
			int i = 0;
			for (Object object : args) {
				argsClass[i++] = object.getClass();
			}
		}
		PopUp createPopup(){ 			
			try {
				Constructor constructor = className.getConstructor(argsClass);
				// Returns null when lookup or construction fails.
				return (PopUp)constructor.newInstance(args.toArray());				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
		
	}
	public void onPopupFirstDraw(PopUp popUp) {
		// Shows the backdrop that addActor hid, so dimming begins when the popup first draws.
		fadedTable.visible = true;
	}
	
	public boolean isFullScreenPopupVisible(){
		if(hasVisiblePopup()){
			List<Actor> actorList = visiblePopupGroup.getActors();
			if (actorList.size()>=2){
				Actor actor = actorList.get(actorList.size()-1);
				if (actor instanceof Group) {
					List<Actor> subActorList = ((Group) actor).getActors();
					if (subActorList != null && subActorList.size() > 0) {
						// Reports the full-screen flag of the first PopUp inside the top group.
						for (Actor subActor : subActorList) {
							if (subActor instanceof PopUp) {
								return ((PopUp) subActor).isFullScreen();
							}
						}
					}
				}	
			}	
		}
		return false;
	}

	/**
	 * Looks only in the visible stack, not in the queue or the inactive list.
	 */
	public static PopUp getPopup(WidgetId widgetId) {
		String name = widgetId.getName();
		PopUp popup = (PopUp) getInstance().visiblePopupGroup.findActor(name);		
		return popup;	
	}
	public static boolean isPopupVisible(WidgetId widgetId) {
		String name = widgetId.getName();
		PopUp popup = (PopUp) getInstance().visiblePopupGroup.findActor(name);		
		if(popup!=null)
		{
			return true;
		}	
		else
		return false;
	}
}
