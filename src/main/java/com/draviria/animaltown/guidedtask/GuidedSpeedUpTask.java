/*
 * Guides the player through speeding up an activity on a placed copy of the target asset. activate
 * picks the first placed actor for the asset, and the pointer then moves from that actor's
 * activity status to its progress bar, the speed-up popup and the popup's finish button. The
 * finish button maps to itself as the next widget. When the next widget is not shown,
 * nextWidgetNotVisible either queues the task as completed or steps back. Every override after
 * activate reads placeableActor, so activate must succeed first.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.List;

class GuidedSpeedUpTask extends WidgetSequenceTask{

	private PlaceableActor placeableActor;
	
	public GuidedSpeedUpTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}
	
	@Override
	public boolean activate() {
		Asset asset = (Asset) guidedTask.getTarget();
		List<PlaceableActor> actors = UserAsset.getActors(asset, 1, false);
		// With no placed actor, the speed-up is reported to the quest system at once using the
		// asset's first-state activity. Returning false tells GuidedTaskGroup to drop this task.
		if(actors.isEmpty()){
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, asset, asset.getFirstState().getActivity());
			return false;
		}
		placeableActor = actors.get(0);
		return super.activate();
	}

	@Override
	protected Group getPointerGroup() {
		// Both popup widgets are pointed at inside the shared popup layer; every other widget uses
		// the superclass layer.
		switch (currentWidgetId) {
			case SPEED_UP_POPUP:
			case SPEED_POPUP_FINISH_BUTTON:
				return GuidedTaskGroup.popupGroup;
			default: return super.getPointerGroup();
		}
	}
	@Override
	protected Actor getWidget(WidgetId wid) {
		Actor widget;
		widget = null;
		switch (wid) {
			case SPEED_UP_POPUP:
			case SPEED_POPUP_FINISH_BUTTON:
				widget = super.getWidget(wid);
				break;
			// The placeable actor itself stands in as the pointer target, but only while its
			// progress bar container is visible; otherwise the result stays null.
			case ACTIVITY_STATUS_PROGRESS_BAR:
				if(placeableActor.activityStatus!=null)
					widget = Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer)?placeableActor:null;
				break;
			case ACTIVITY_STATUS:
				widget = placeableActor;
				break;
			default:
				widget = null;
				break;
		}
		return widget;
	}

	@Override
	protected WidgetId getNextWidgetId() {
		switch (currentWidgetId) {
			case SPEED_UP_POPUP:
			case SPEED_POPUP_FINISH_BUTTON:
				return WidgetId.SPEED_POPUP_FINISH_BUTTON;
			case ACTIVITY_STATUS:
				return WidgetId.ACTIVITY_STATUS_PROGRESS_BAR;
			case ACTIVITY_STATUS_PROGRESS_BAR:
				return WidgetId.SPEED_UP_POPUP;
			default:
				return super.getNextWidgetId();
		}
	}

	@Override
	protected void nextWidgetNotVisible() {
		
		// A user asset with no state ends the task: it is queued in completedTaskList, which
		// GuidedTaskGroup.draw drains and reports.
		if(placeableActor.userAsset.getState() == null) {
			GuidedTaskGroup.completedTaskList.add(this);
		}else {
			// Only while the speed-up popup is absent does the guide step back to the progress bar
			// and make the actor touchable, or reset when the bar is hidden too.
			if(KiwiGame.uiStage.getWidget(WidgetId.SPEED_UP_POPUP) == null) {
				if(Utility.ActorUtils.isVisible(getWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR))) {
					setCurrentWidget(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
					GuidedTaskGroup.setTouchable(placeableActor, true, true);
				}
				else
					reset(); 
			}	
		}
		
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.ACTIVITY_STATUS;
	}

	@Override
	protected void updateNarrationContainer() {
		switch (currentWidgetId) {
			case ACTIVITY_STATUS_PROGRESS_BAR:
				// The progress-bar step keeps the current description index and refreshes
				// narration only while the bar is visible; every other step restarts at
				// description 0.
				if(Utility.ActorUtils.isVisible(placeableActor.activityStatus.progressBarContainer))
					super.updateNarrationContainer();
				break;
			default:
				currentDescriptionIndex = 0;
				super.updateNarrationContainer();
				break;
		}
	}
}
