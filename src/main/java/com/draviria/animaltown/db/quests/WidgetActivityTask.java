/*
 * Quest activity completed by using a UI widget, with a WidgetId as target and a WidgetActivity as
 * action, both parsed lazily from stored strings and cached. The one special case is the
 * return-home button: activating it while the player is in their own town sets initialQuantity to
 * 1, so QuestTask.activate credits the task at once. The remaining hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

	@DatabaseField(id = true, columnName = "widget_activity_task_id")
	private int id;
	
	@DatabaseField(columnName = "widget_index")
	private String widgetIndex;// this corresponds to WidgetId

	@DatabaseField(columnName = "widget_activity")
	private String widgetActivity = WidgetActivity.CLICK.name();// this corresponds to WidgetActivity
    private WidgetActivity activity;
    private int initialQuantity = 0;
    private WidgetId widgetId;

	public WidgetActivityTask() {
	}

	/**
	 * A null activity name keeps the CLICK default.
	 */
	public WidgetActivityTask(int id, String widgetId, String widgetActivityName) {
		this.id = id;
		this.widgetIndex = widgetId;
		if (widgetActivityName != null) {
			this.widgetActivity = widgetActivityName;
		}
	}

	public WidgetId getWidgetId() {
		if (widgetId == null) {
			// Upper-cased before valueOf; an unknown name throws IllegalArgumentException.
			widgetId = WidgetId.valueOf(Utility.toUpperCase(widgetIndex));
		}
		return widgetId;
	}

	public WidgetActivity getWidgetActivity() {
		if(activity == null) {
			activity = WidgetActivity.valueOf(Utility.toUpperCase(widgetActivity));
		}
		return activity;
	}

    @Override
    public WidgetId getTarget() {
        return getWidgetId();
    }

    @Override
    public WidgetActivity getAction() {
        return getWidgetActivity();
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
        // In the player's own town this step is treated as done: one unit is stored for
        // getInitialQuantity and false is returned.
        if(WidgetId.HUD_RETURN_HOME_BUTTON.equals(getTarget()) && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage){
            initialQuantity = 1;
            return false;
        }
        return true;
    }

    @Override
    public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
        return activate(activityTaskType,requiredQuantity);
    }

    @Override
    public String getTargetId() {
        // Lower-cased enum name, e.g. HUD_RETURN_HOME_BUTTON gives hud_return_home_button;
        // QuestTask passes this to the location support checks.
        return Utility.toLowerCase(getTarget().name());
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
        return false;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        return initialQuantity;
    }

    @Override
    public void onFinish(int quantity) {
    }

    @Override
    public void onComplete(ActivityTaskType activityTaskType) {

    }

    @Override
    public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }
}
