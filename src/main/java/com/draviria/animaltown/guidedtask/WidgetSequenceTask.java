/*
 * Drives a step that walks the player through a sequence of UI widgets, where subclasses name the
 * first widget and decide what happens when the next one is missing or hidden. activate() first
 * calls reset() to point at the first widget, so its pointer is already in the pointer map when
 * the base activation picks the actor to focus. Pointers are created in the group and direction
 * given by two overridable hooks.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

abstract class WidgetSequenceTask extends Task {
    protected WidgetId currentWidgetId = null;
    protected Actor currentWidget;

    public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
        super(guidedTask, quantity);
    }

    /**
     * reset() runs before the base activation so that the first widget is included when the base
     * activation chooses which actor to focus.
     */
    @Override
    public boolean activate() {
        reset();
        return super.activate();
    }

    protected Group getPointerGroup() {
        return GuidedTaskGroup.mainGroup;
    }

    protected RelativePosition getPointerDirection() {
        return RelativePosition.RIGHTCENTER;
    }

    /**
     * Overriding this redirects every addPointer call from this step to the hook-supplied group
     * and direction.
     */
    @Override
    protected GuidedTaskDirectedPointer getFreePointer() {
        return super.getFreePointer(getPointerGroup(), getPointerDirection());
    }

    /**
     * A widget that is missing or not visible is handed to nextWidgetNotVisible instead of
     * receiving a pointer.
     */
    @Override
    protected void activateNextWidget() {
        WidgetId widgetId = getNextWidgetId();
        Actor widget = getWidget(widgetId);
        if (widget == null || !Utility.ActorUtils.isVisible(widget)) {
            nextWidgetNotVisible();
        } else {
            setCurrentWidget(widget, widgetId);
        }
    }

    protected WidgetId getNextWidgetId() {
        return getFirstWidgetId();
    }

    protected Actor getWidget(WidgetId widgetId) {
        return KiwiGame.uiStage.getWidget(widgetId);
    }

    protected void setCurrentWidget(WidgetId widgetId) {
        Actor widget = getWidget(widgetId);
        if (widget != null) {
            setCurrentWidget(widget, widgetId);
        }
    }

    /**
     * Acts only when the id differs by reference from the current one, so repeating the same
     * widget, including reset() on a later activation, changes nothing. Otherwise it moves the
     * pointer and narration to the new widget. On forced steps it restores the old widget's
     * siblings and blocks the new one's.
     */
    protected void setCurrentWidget(Actor widget, WidgetId widgetId) {
        if (currentWidgetId != widgetId) {
            currentWidgetId = widgetId;
            if (currentWidget != null) {
                remove(currentWidget);
            }
            Actor oldCurrentWidget = currentWidget;
            currentWidget = widget;
            addPointer(currentWidget);
            attachPointer(currentWidget);
            updateNarrationContainer();
            if (guidedTask.isForced) {
                GuidedTaskGroup.toggleSibblings(oldCurrentWidget, true);
                GuidedTaskGroup.toggleSibblings(currentWidget, false);
                GuidedTaskGroup.setTouchable(currentWidget, true, true);
            }
            GuidedTaskGroup.focus(currentWidget);
        }
    }

    protected void reset() {
        setCurrentWidget(getFirstWidgetId());
    }

    protected abstract WidgetId getFirstWidgetId();

    protected abstract void nextWidgetNotVisible();
}
