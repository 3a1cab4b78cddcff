/*
 * Points the guide at the single widget named by the task's target, and points at it again
 * whenever it reappears on the UI stage after disappearing.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class GuidedSingleWidgetTask extends WidgetSequenceTask
{
	public GuidedSingleWidgetTask(GuidedTask guidedTask, int seqNo)
	{
		super(guidedTask, seqNo);
	}

	@Override
	protected void nextWidgetNotVisible()
	{
		// Nothing changes while the target widget stays hidden, so the pointer waits for it to
		// reappear.
		Actor widget = KiwiGame.uiStage.getWidget(getFirstWidgetId());
		if (Utility.ActorUtils.isVisible(widget))
		{
			setCurrentWidget(getFirstWidgetId());
		}
	}

	@Override
	protected WidgetId getFirstWidgetId()
	{
		return (WidgetId) guidedTask.getTarget();
	}

	@Override
	protected RelativePosition getPointerDirection()
	{
		switch (currentWidgetId)
		{
			case HUD_RETURN_HOME_BUTTON:
				return RelativePosition.TOPCENTER;
				
			default:
				return super.getPointerDirection();
		}
	}

	@Override
	protected Group getPointerGroup()
	{
		switch (currentWidgetId)
		{
			// Return-home and quest icon pointers go to the HUD group; every other widget uses the
			// base choice.
			case HUD_RETURN_HOME_BUTTON:
			case QUEST_ICON:
				return GuidedTaskGroup.hudGroup;
				
			default:
				return super.getPointerGroup();
		}
	}
}
