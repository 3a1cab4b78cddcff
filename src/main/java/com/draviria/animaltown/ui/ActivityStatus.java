/*
 * A pooled floating widget sits above a placeable actor and shows one of two views: a countdown
 * with a progress bar while an activity runs, or a tappable callout icon when an action is ready.
 * obtain takes an instance from the pool, binds it to an actor through initialize and adds it to
 * the game stage's active mode group; free detaches it and returns it to the pool. initialize must
 * run before initializeTimer or showCallout, because it builds the two view containers on first
 * use and reuses them later. Both views send taps to the bound actor, and act is skipped while
 * that actor is not being drawn.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {

    /**
     * Pool shared by all instances; newObject supplies a fresh widget when the pool has none to
     * hand out.
     */
    private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
        @Override
        protected ActivityStatus newObject() {
            return new ActivityStatus();
        }
    };

    private static String DEFAULT_ACTIVITY_NAME = "default";
    /**
     * Static cache shared by every instance, mapping activity ids to callout backgrounds, so each
     * icon asset is wrapped once and reused.
     */
    private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
    private PlaceableActor associatedPlaceableActor;
    /**
     * Set by initializeTimer and used by updateTimer to work out the remaining time.
     */
    float totalDurationInMillis = 0;
    private static int TIMER_UPDATE_INTERVAL = 1000; // ms

    /**
     * Elapsed milliseconds at the last countdown label refresh; initializeTimer resets it to 0 so
     * the first update after a restart refreshes at once.
     */
    int lastTimerUpdateTime = 0;
    private Label countDownHourLabel;
    private Label countDownMinLabel;
    private Label countDownSecLabel;
    private ProgressBar progressBar;
    private Label textLabel;
    public OverlayContainer progressBarContainer;
    public Container calloutContainer;
    private Label regenerateCountLabel;
    private Group calloutGroup;

    private UiAsset currentCalloutAsset = null;

    public ActivityStatus() {
        super(WidgetId.ACTIVITY_STATUS);
    }

    public void initialize(PlaceableActor placeableActor) {
        this.associatedPlaceableActor = placeableActor;
        if (calloutContainer == null) {
            calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
        }

        int regenerateCount = 0;
        boolean needsSetCount = false;
        // With a positive regenerate limit the shown count is what is left, e.g. a limit of 5 with
        // 2 used gives 3.
        if (placeableActor.userAsset.getAsset().maxRegenerateCount > 0) {
            needsSetCount = true;
            regenerateCount = placeableActor.userAsset.getAsset().maxRegenerateCount - placeableActor.userAsset.getRegenerateCount();
        } else if (placeableActor instanceof LostCargoActor) {
            regenerateCount = ((LostCargoActor) placeableActor).getstateCostAxe();
        }

        int maxRegenerateCount = placeableActor.userAsset.getAsset().maxRegenerateCount;

        // The count group is built once and only relabelled on reuse; without a regenerate limit
        // it is removed, so a reused instance shows no stale count.
        if (needsSetCount) {
            if (calloutGroup == null) {
                calloutGroup = new Group();
                regenerateCountLabel = new Label("" + regenerateCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
                // Puts the count 20 px left of the callout's horizontal center and 30 px up.
                regenerateCountLabel.x = calloutContainer.width / 2 - 20;
                regenerateCountLabel.y = 30;
                calloutGroup.addActor(regenerateCountLabel);
                calloutGroup.width = calloutContainer.width;
                calloutGroup.height = calloutContainer.height;
                calloutContainer.add(calloutGroup).center().padTop(2);
            } else {
                regenerateCountLabel.setText("" + regenerateCount);
            }
        } else if (calloutGroup != null) {
            calloutContainer.removeActor(calloutGroup);
            calloutGroup = null;
        }

        calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT);
        calloutContainer.setTapListener(placeableActor);

        // Built only on the first initialize; later calls keep the same labels and bar and only
        // rebind the tap listener below.
        if (progressBarContainer == null) {
            progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG, WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);

            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL);
            textLabel = new CustomLabel(UiText.READY_IN.getText(), labelStyle, true);
            progressBarContainer.add(textLabel, 10, UiAsset.TIMER_BG.getHeight() - 4);

            progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
            progressBarContainer.add(progressBar, 0, 0);
            progressBar.addTopPad(3);

            // Holds hours, minutes and seconds as three labels split by colons, all filled by
            // Utility.updateTimer.
            Container timerContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
            countDownHourLabel = new Label("00", labelStyle);
            timerContainer.add(countDownHourLabel);

            Label semiColon1 = new Label(":", labelStyle);
            timerContainer.add(semiColon1);

            countDownMinLabel = new Label("00", labelStyle);
            timerContainer.add(countDownMinLabel);

            Label semiColon2 = new Label(":", labelStyle);
            timerContainer.add(semiColon2);

            countDownSecLabel = new Label("00", labelStyle);
            timerContainer.add(countDownSecLabel);

            timerContainer.padBottom(22);
            timerContainer.padRight(3);

            progressBarContainer.add(timerContainer, x, y + 2);
        }
        progressBarContainer.setTapListener(placeableActor);
    }

    /**
     * Shows exactly one view: it clears the children, adds center, takes on its size, activates it
     * and deactivates the other, then invalidates the layout so the parents lay out again.
     */
    private void shuffle(Container center, Container add) {
        this.clear();
        this.add(center);
        this.width = center.width;
        this.height = center.height;
        center.activate();
        add.deactivate();
        this.invalidateHierarchy();
    }

    /**
     * Duration is in milliseconds. The labels start at whole seconds (90500 ms shows 00:01:30),
     * the bar runs from 0 to duration, and the widget switches to the progress view.
     */
    public void initializeTimer(float duration) {
        this.totalDurationInMillis = duration;
        lastTimerUpdateTime = 0;
        Utility.updateTimer((long) (duration / 1000), countDownHourLabel, countDownMinLabel, countDownSecLabel);
        progressBar.initialize(0, (int) duration);
        shuffle(progressBarContainer, calloutContainer);
    }

    /**
     * The bar moves on every call while visible, but the labels change at most once per
     * TIMER_UPDATE_INTERVAL.
     */
    public void updateTimer(int elapsedTime) {
        if (visible) {

            progressBar.updateProgress(elapsedTime);

            if ((elapsedTime - lastTimerUpdateTime) < TIMER_UPDATE_INTERVAL) {
                return;
            }

            lastTimerUpdateTime = elapsedTime;
            // Elapsed time is cut to whole seconds, e.g. total 90000 and elapsed 2500 give (90000
            // - 2000) / 1000 = 88 s remaining.
            int elapsedSeconds = elapsedTime / 1000;
            Utility.updateTimer((long) (totalDurationInMillis - elapsedSeconds * 1000) / 1000L, countDownHourLabel, countDownMinLabel, countDownSecLabel);
        }
    }

    /**
     * Needs the count label, which exists only after initialize ran for an asset with a positive
     * regenerate limit.
     */
    public void setCountVisibility(boolean visible) {
        regenerateCountLabel.visible = visible;
    }

    public void setRegenerateCount(int count) {
        regenerateCountLabel.setText("" + count);
    }

    /**
     * Releases the previous icon asset, looks up the cached background for the activity id and
     * creates it from the activity's action icon texture if it is missing. It then marks that
     * asset as required, switches to the callout view and sizes the widget to the callout.
     */
    public void showCallout(Activity activity) {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        currentCalloutAsset = calloutButtonStyleMap.get(activity.id);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = new UiAsset(activity.getActionIconTextureAsset());
            calloutButtonStyleMap.put(activity.id, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());
        shuffle(calloutContainer, progressBarContainer);
        calloutContainer.setBackground(currentCalloutAsset);
        setDimensions(calloutContainer);
    }

    /**
     * Centers the widget horizontally over the actor using its current width, so call it after the
     * view is chosen. For example, actor x 100, actor width 200 and widget width 80 give x = 160.
     * Border actors anchor two base border tiles above their primary tile; other actors anchor at
     * their top, capped at Config.CONTAINER_ATTACH_MAX_HEIGHT.
     */
    public void attach(PlaceableActor actor) {

        if (actor instanceof BorderActor) {
            BorderActor.TileGroup tileGroup = ((BorderActor) actor).getTileGroup(false);
            x = tileGroup.basePrimaryTile.x + (tileGroup.basePrimaryTile.width - width) / 2;
            y = tileGroup.basePrimaryTile.y + TiledAsset.BASE_BORDER_TILE.getHeight() * 2;
        } else {
            x = actor.x + (actor.width - width) / 2;
            y = actor.y + ((actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT) ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height);
        }
    }

    @Override
    public void act(float delta) {
        // Reads the bound actor, so this only works between initialize and free.
        if (!associatedPlaceableActor.beingDrawn)
            return;
        super.act(delta);
    }

    @Override
    public void refreshBeforeUse() {
        associatedPlaceableActor = null;
    }


    /**
     * Removes the widget from the stage and empties the callout. Dropping calloutGroup makes the
     * next initialize build a fresh count label before the instance goes back to the pool.
     */
    public void free() {
        this.remove();
        associatedPlaceableActor = null;
        if(calloutContainer != null) {
            calloutContainer.clear();
            calloutGroup = null;
        }
        pool.free(this);
    }

    /**
     * The returned widget is already on stage; pair each obtain with free.
     */
    public static ActivityStatus obtain(PlaceableActor placeableActor) {
        ActivityStatus status = pool.obtain();
        status.initialize(placeableActor);
        KiwiGame.gameStage.activeModeGroup.addActor(status);
        return status;
    }

    public static void disposeOnFinish() {
        pool.clear();
    }

    public Container getProgressBarContainer() {
        return progressBarContainer;
    }
}
