/*
 * Coordinates every guided task through a shared static task list, a queue of completed tasks and
 * shared layer groups for pointers. addTask builds a task type from the activity type and
 * activates it at once when allowed. Otherwise act activates it later, once no popup is visible
 * and its quest is hidden or seen. Each draw advances every active task's widget, reports
 * completions to the quest system and reattaches pointers. onFinish drops tasks whose update
 * reports them done. Static helpers switch touchability of game and HUD actors to limit input
 * during guidance, and isGameActive and isHudActive record that state.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.PlaceableActorWithoutStatus;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GuidedTaskGroup extends Group implements PanListener{
	public static Group mainGroup = new Group("MAIN_GROUP");
	public static Group hudGroup = new Group("HUD_GROUP");
	public static Group popupGroup = new Group("POPUP_GROUP");
	static List<Task> taskList = new ArrayList<Task>();
	/**
	 * Tasks put themselves here when done; draw polls each one, notifies the quest system and
	 * calls onFinish.
	 */
	static Queue<Task> completedTaskList = new LinkedList<Task>();
	/**
	 * These flags let activateGame and deactivateGame act only on a real change, not on every
	 * call.
	 */
	private static boolean isGameActive=true;
	private static boolean isHudActive=true;
	public boolean isNextQuestForced;
	public GuidedTaskNarrationContainer narrationContainer = null;
	
	/**
	 * Pointers are reattached to each actor of every activated task, so they follow actors after a
	 * pan, a focus or a frame.
	 */
	static void refreshUi(){
		for(int i=0;i<taskList.size();i++){
			if(taskList.get(i).isActivated()) {
				for(Actor actor: taskList.get(i).getAllActors()) {
					taskList.get(i).attachPointer(actor);
				}
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// With no tasks, nothing in this group is drawn.
		if(!taskList.isEmpty()){
			for(int i=0;i<taskList.size();i++){
				if(taskList.get(i).isActivated())
					taskList.get(i).activateNextWidget();
			}
			// The queue size is read once, so entries queued while draining wait for the next
			// draw.
			for(int i=0, n=completedTaskList.size();i<n;i++){
				Task task = completedTaskList.poll();
				QuestTask.notifyAction(task.guidedTask.getActivityTaskType(), task.guidedTask.getTarget(), task.guidedTask.getAction());
				task.guidedTask.onFinish(1);
			}
			refreshUi();
			super.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		
		// Pending tasks are activated only while no popup is visible, and only when their quest is
		// absent, hidden or already seen.
		if (!taskList.isEmpty() && PopupGroup.hasNoVisiblePopup()) {// to call activate at time of refresh.
			Iterator<Task> taskIterator = taskList.iterator();
			while (taskIterator.hasNext()) {
				Task task = taskIterator.next();
				if (!task.isActivated()) {
					Quest quest = getQuestForTask(task);
					if (quest == null || !quest.isVisible() || quest.isSeen()) {
						boolean keepActive = task.activate();
						if (!keepActive) {
							// Tasks that refuse activation are removed through the iterator, which
							// avoids a concurrent-modification error.
							taskIterator.remove();
						}
					}
				}
			}
		}
		super.act(delta);
	}
	
	public GuidedTaskGroup(String name, CustomSkin skin) {
		super(name);
		addActor(mainGroup);
		narrationContainer = new GuidedTaskNarrationContainer(skin);
		addActor(narrationContainer);
		narrationContainer.deactivate();
	}

	public void initialize() {
		activateGame();
		for (Task task : taskList) task.focus();
		refreshUi();
	}

	public void addTask(GuidedTask guidedTask, int quantity){
		Task mainTask;

		switch (guidedTask.getActivityTaskType()) {
		case SOCIAL_ACTIVITY:
			mainTask=new GuidedSocialActivityTask(guidedTask, quantity);
			break;
		case WIDGET_ACTIVITY:
			mainTask=new GuidedSingleWidgetTask(guidedTask, quantity);
			break;
		case ASSET_STATE:
			// For a non-stampable target with quantity 3, the else branch calls addTask three
			// times with quantity 1. Each call then takes this branch, giving three tasks of count
			// 1.
			if (  ((Asset) guidedTask.getTarget()).isStampable() || quantity == 1   ){
				mainTask=new GuidedAssetStateTask(guidedTask, quantity);
			}else{
				// Non-stampable targets get one task with count 1 per unit
				for (int index = 0; index < quantity; index++) {
					addTask(guidedTask, 1);
				}
				return;
			}
			break;
		case SPEED_UP:
			mainTask=new GuidedSpeedUpTask(guidedTask, quantity);
			break;
		default:
			mainTask = new Task(guidedTask, quantity);
			break;
		}
		Quest quest = getQuestForTask(mainTask);
		// Social-activity tasks may activate even while a popup is showing; the others wait and
		// are picked up by act.
		if ( (PopupGroup.hasNoVisiblePopup() || ActivityTaskType.SOCIAL_ACTIVITY.equals(guidedTask.getActivityTaskType())) && (quest == null || !quest.isVisible() || quest.isSeen()) ) {
			boolean keepActive = mainTask.activate();
			if (keepActive) taskList.add(mainTask);
		} else {
			taskList.add(mainTask);
		}
	}
	
	public boolean hasFocusedTask(){
		for (int index = 0; index < taskList.size(); index++) {
			if(taskList.get(index).guidedTask.isFocused)return true;
		}
		return false;
	}

	/**
	 * Tasks tied to a neighbor's location count as forced only while the player is at a neighbor
	 * location.
	 */
	public boolean hasForcedTask() {
		boolean isNeighborhoodLocation = FixedStage.isNeighborLocation(); 
		GuidedTask guidedTask;
		for (int index = 0; index < taskList.size(); index++) {
			guidedTask = taskList.get(index).guidedTask;
			if ( !guidedTask.isNeighborLocationTask() || isNeighborhoodLocation ) {
				if(guidedTask.isForced)return true;
			}
		}
		return false;
	}
		
	public void onFinish(GuidedTask guidedTask, int quantity){
		// Finished tasks are collected first and removed after the loop, because removing during
		// the for-each would break the iteration.
		List<Task> removeList =  new ArrayList<Task>();
		if(!taskList.isEmpty()){
			for(Task task : taskList){
				if(task.guidedTask.equals(guidedTask)){
					if(task.update(quantity)){
						removeList.add(task);
					}
				}
			}
			if(!removeList.isEmpty()){
				taskList.removeAll(removeList);
				// The narration panel is hidden once the last task is gone.
				if(taskList.isEmpty()) narrationContainer.deactivate();
			}
		}
	}

	public static boolean hasPendingTasks() {
		return !taskList.isEmpty();
	}

	public static void forceDeactivateGame() {
		// The flag is set to true first so that deactivateGame's guard passes and the lock is
		// applied even if it was already marked inactive.
		isGameActive=true;
		deactivateGame();
	}

	public void onQuestComplete(Quest quest) {
		// isFueActive and hasForcedGuidedTasks must both be true. Then KiwiGame.setFueActive
		// receives exactly whether the next quest is forced.
		if(KiwiGame.isFueActive()) {
			if(quest.hasForcedGuidedTasks()) {
				isNextQuestForced = quest.isNextQuestForced();
				KiwiGame.setFueActive(isNextQuestForced);
			}
		}
	}

	/* *********************
	 ************ UTILITIES
	 ***********************/

	static void focus(Actor actor) {
		if (actor instanceof PlaceableActor) {
			PlaceableActor pa = (PlaceableActor) actor;
			
			// The pan target is the actor's offset from the camera, plus 20% of the viewport size
			// and, for x, half the actor's width. For instance, pa.x 1000, camera x 700, width 100
			// and a viewport 800 wide give 1000 - 700 + 160 + 50 = 510.
			float destX = pa.x - KiwiGame.gameStage.camera.position.x + Config.VIEWPORT_DEFAULT_WIDTH * 0.2f + pa.width/2;
			float destY = pa.y - KiwiGame.gameStage.camera.position.y + Config.VIEWPORT_DEFAULT_HEIGHT * 0.2f;
			KiwiGame.gameStage.panHandler.resetPanPending();
			KiwiGame.gameStage.panCamera((int) destX, (int) destY, Config.FUE_PAN_TIME);
			refreshUi();
		}
	}

	public static void activateGame() {
		if(!isGameActive){
			Stage stage = KiwiGame.gameStage;
			setActiveStatus(stage, true);
			setTouchable(KiwiGame.uiStage.activeModeHud, true, true);
			isGameActive=true;
			isHudActive=true;
		}
	}

	public static void deactivateGame() {
		if(isGameActive){
			Stage stage = KiwiGame.gameStage;
			setActiveStatus(stage, false);
			setTouchable(KiwiGame.uiStage.activeModeHud, false, false);
			isGameActive=false;
			isHudActive=false;
		}
	}

	/**
	 * Only the direct children of each stage group are toggled, with the same flag for touch and
	 * guidance.
	 */
	private static void setActiveStatus(Stage stage, boolean b) {
		for (Group group : stage.getGroups()) {
			for (Actor a : group.getActors()) {
				setTouchable(a, b, b);
			}
		}
	}

	/**
	 * Every actor sharing a parent with a is toggled except a itself; for a shop item wrapper, the
	 * market's active pane loading is toggled as well.
	 */
	protected static void toggleSibblings(Actor a, boolean b) {
		if (a == null || a.parent==null) return;
		for (Actor a_ : a.parent.getActors()) {
			if (a_ != a) setTouchable(a_, b, b);
		}
		
		if(a instanceof ShopItem.ShopItemWrapper){
			KiwiGame.uiStage.market.currentActivePane.toggleLoad(b);
		}
	}
	
	public static void togglePurchaseContextMenuButtons(WidgetId wid, boolean b){
		KiwiGame.uiStage.purchaseModeContextMenu.configureButton(wid, b);
	}

	/**
	 * @param a actor to toggle
	 * @param b flag to toggle
	 * @param isGuided flag passed to the speed up transitions and activity status handling
	 */
	public static void setTouchable(Actor a, boolean b, boolean isGuided) {
		// Placeable actors also get their speed-up transitions set from isGuided. An actor
		// mid-transition stops there. Otherwise its activity status is hidden only when both flags
		// are false and shown in every other case; actors without a status skip this.
		a.touchable = b;
		if (a instanceof PlaceableActor) {
			PlaceableActor pa = (PlaceableActor) a;
			pa.toggleSpeedUpTransitions(isGuided);
			if(pa.isTransitioning) return;
			pa.setCanTransition(b);
			if(pa.activityStatus==null||pa instanceof PlaceableActorWithoutStatus) return;
			if(!b && !isGuided) pa.activityStatus.deactivate();
			else pa.activityStatus.activate();
		}
	}

	public static void disposeOnFinish() {
		isGameActive=true;

		// The shared layer groups and both task lists are emptied, and the game is marked active
		// again.
		mainGroup.clear();

		popupGroup.clear();
		hudGroup.clear();
		
		taskList.clear();
		completedTaskList.clear();
	}

	private Quest getQuestForTask(Task task) {
		// A quest matches when one of its quest tasks holds this exact guided task object,
		// compared by reference.
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask questTask : quest.getQuestTasks()) {
			   if (questTask.activityTask == task.guidedTask) {
			      return quest;
			   }
			}
		}
		
		return null;
	}
	
	@Override
	public void pan(float panX, float panY) {
		refreshUi();
	}

	public void onVisitingNeighbor() {
		// At a neighbor's location the narration sits at the bottom, centered horizontally and
		// moved 70 units right.
		narrationContainer.x = Config.UI_VIEWPORT_WIDTH/2 - (narrationContainer.width)/2 + 70;
		narrationContainer.y = 0;
	}

	public void onReturningHome() {
		narrationContainer.x = Config.UI_VIEWPORT_WIDTH - (narrationContainer.width);
		// At home the narration sits top-right, 10 units below the top, measured with whichever is
		// taller: the panel or the narrator asset.
		narrationContainer.y = Config.UI_VIEWPORT_HEIGHT - (narrationContainer.height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT ? narrationContainer.height : Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT)-10;
	}

	public static boolean isGameActive(){
		return isGameActive;
	}

	public static boolean isHudActive() {
		return isHudActive;
	}

	public static void setHudActive(boolean hudActive) {
		isHudActive = hudActive;
	}
}
