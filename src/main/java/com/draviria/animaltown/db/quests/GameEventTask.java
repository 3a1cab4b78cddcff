/*
 * Quest task, stored in game_event_tasks, that waits for a named game event. Every such task
 * shares the single TARGET value, so events are matched by the gameEvent string alone; the static
 * notifyAction reports one occurrence under the GAME_EVENT type.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An activity task generated from game events
 *
 */
@DatabaseTable(tableName = "game_event_tasks")
public class GameEventTask extends BaseDaoEnabled<GameEventTask, Integer> implements IActivityTask<String, String> {
	/**
	 * Used as target and target id for all game event tasks and by notifyAction, so changing it
	 * changes which tasks a notification reaches.
	 */
	public static String TARGET = "KiwiGame";
	
	@DatabaseField
	private int version;

    @DatabaseField(columnName = "game_event_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "game_event")
    private String gameEvent;

    public GameEventTask() { }

	public GameEventTask(int id, String gameEvent) {
		this.id = id;
		this.gameEvent = gameEvent;
	}

	/**
     * @return game event type target
     */
    @Override
    public String getTarget() {
        return TARGET;
    }

    /**
     * @return the game event this task waits for
     */
    @Override
    public String getAction() {
        return gameEvent;
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        // Events are not counted retroactively; progress starts at 0 when the task starts.
        return 0;
    }

    @Override
    public QuestTask.TaskMap<String, String> getNewTaskMap() {
        return new QuestTask.TaskMap<String, String>();
    }

    @Override
    public void onComplete(ActivityTaskType type) {
    }

    @Override
    public void onReturningHome() {
    }

    @Override
    public void onVisitingNeighbor() {
    }

    @Override
    public void onFinish(int questId) {
    }

    /**
     * Notify action on {@link GameEventTask}
     */
    public static void notifyAction(String gameEvent) {
        // Each call counts as quantity 1, so an event reported twice advances matching tasks
        // twice.
        QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, TARGET, gameEvent, 1);
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId, QuestTask questTask) {
        return activate(type, questId);
    }

    @Override
    public String getTargetId() {
        return getTarget();
    }

    @Override
    public boolean activate(ActivityTaskType type, int questId) {
        return true;
    }

	/**
	 * Returns false on restore although activate returns true.
	 */
	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType,	int questId, QuestTask questTask) {
		return false;
	}
}
