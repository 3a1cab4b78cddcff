/*
 * Builds one guided-tutorial step: activate() picks target actors from the step's activity type,
 * records each chosen actor's state, puts a directed pointer on it and sets up narration and touch
 * focus. The keys of directedPointerMap are the targets still pending, so getAllActors, update and
 * remove all work on that one map. update is then called with resource gains and reports true once
 * no pointer is left. stateMap holds the state snapshots that hasStateChanged compares against,
 * and activeActors holds the actors left touchable when the step is forced.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Task {
    public GuidedTask guidedTask;
    private boolean isActivated = false;
    /**
     * Number of actors to point at, or for resource steps the amount of resource the player must
     * gain.
     */
    protected int quantity;
    protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
    /**
     * State of each pointed actor as recorded at activation, which hasStateChanged compares
     * against.
     */
    protected Map<Actor, Object> stateMap = new HashMap<Actor, Object>();
    protected int currentDescriptionIndex = 0;
    /**
     * Running total of resource amounts passed to update, checked against quantity.
     */
    protected int actualQuantity = 0;
    /**
     * Actors that focus() keeps touchable when the step is forced; it can hold more actors than
     * have pointers.
     */
    private Set<Actor> activeActors = new HashSet<Actor>();

    public Task(GuidedTask guidedTask, int quantity) {
        this.guidedTask = guidedTask;
        this.quantity = quantity;
    }

    private void setActorsForAsset(Asset asset, boolean forExpansion) {
        // Actors are keyed in a HashMap, so an actor returned twice is measured and counted once.
        List<PlaceableActor> actors = UserAsset.getActors(asset, forExpansion);
        HashMap<PlaceableActor, Float> actorVsDistanceFromOriginMap = new HashMap<PlaceableActor, Float>();
        for (PlaceableActor actor : actors) {
            actorVsDistanceFromOriginMap.put(actor, actor.distanceFromOrigin());
        }
        setActiveActorsAndPointer(actorVsDistanceFromOriginMap);
    }

    private void setActorsForAsset(List<Asset> assets, boolean forExpansion) {
        HashMap<PlaceableActor, Float> actorVsDistanceFromOriginMap = new HashMap<PlaceableActor, Float>();
        for (Asset asset : assets) {
            List<PlaceableActor> actors = UserAsset.getActors(asset, forExpansion);
            for (PlaceableActor actor : actors) {
                actorVsDistanceFromOriginMap.put(actor, actor.distanceFromOrigin());
            }
        }
        setActiveActorsAndPointer(actorVsDistanceFromOriginMap);
    }

    /**
     * Collects the actors of the category's user assets, skipping any in transition; a null list
     * leaves the step with no targets.
     */
    private void setActorsForAssetCategory(AssetCategory assetCategory) {
        List<UserAsset> userAssets = UserAsset.getUserAssetForCategory(assetCategory);
        if (userAssets == null) {
            return;
        }
        List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        for (UserAsset userAsset : userAssets) {
            if (!userAsset.isInTransition()) actors.add(userAsset.getAssociatedActor());
        }
        HashMap<PlaceableActor, Float> actorVsDistanceFromOriginMap = new HashMap<PlaceableActor, Float>();
        for (PlaceableActor actor : actors) {
            actorVsDistanceFromOriginMap.put(actor, actor.distanceFromOrigin());
        }
        setActiveActorsAndPointer(actorVsDistanceFromOriginMap);
    }

    /**
     * Uses the order from Utility.entriesSortedByValues on distance from origin, so only the first
     * `quantity` actors get a state snapshot and a pointer, while every actor becomes active.
     * Example: quantity 2 and three actors gives two pointers and three active actors. An empty
     * map adds nothing.
     */
    private void setActiveActorsAndPointer(HashMap<PlaceableActor, Float> actorVsDistanceFromOriginMap) {
        int count = 0;
        for (Map.Entry<PlaceableActor, Float> entry : Utility.entriesSortedByValues(actorVsDistanceFromOriginMap)) {
            if (count < quantity) {
                stateMap.put(entry.getKey(), getCurrentState(entry.getKey()));
                addPointer(entry.getKey());
                count++;
            }
            activeActors.addAll(actorVsDistanceFromOriginMap.keySet());
        }
    }

    /**
     * Only asset and expansion steps have a state to record; every other type stores null.
     */
    private Object getCurrentState(Actor actor) {
        ActivityTaskType activityTaskType = guidedTask.getBaseActivityTaskType();
        switch (activityTaskType) {
        case ASSET_ACTIVITY:
        case EXPANSION:
            return ((PlaceableActor) actor).userAsset.getState();
        }
        return null;
    }

    /**
     * Uses the full activity type, where getCurrentState uses the base type. Any type not listed,
     * such as CATEGORY_ACTIVITY or ASSET_INSPECT, counts as changed at once.
     */
    protected boolean hasStateChanged(Actor actor) {
        ActivityTaskType activityTaskType = guidedTask.getActivityTaskType();
        switch (activityTaskType) {
        case ASSET_ACTIVITY:
        case EXPANSION:
            return !stateMap.get(actor).equals(getCurrentState(actor));
        case RESOURCE_ACTIVITY:
            return false;
        }
        return true;
    }

    /**
     * Returns true when no pointers are left. Each return or break follows a remove because
     * removing from the key set while the loop goes on would throw
     * ConcurrentModificationException. Example: quantity 3 on a resource step, gains 1 then 2 give
     * actualQuantity 1 (false), then 3, which removes one pointer.
     */
    public boolean update(int resourceAmount) {
        Set<Actor> allActors = getAllActors();
        for (Actor actor : allActors) {
            if (hasStateChanged(actor)) {
                remove(actor);
                return (directedPointerMap.isEmpty());
            }
        }
        // Resource steps finish only once the gathered amount reaches quantity.
        if (guidedTask.getActivityTaskType() == ActivityTaskType.RESOURCE_ACTIVITY) {
            actualQuantity += resourceAmount;
            if (quantity > actualQuantity) {
                return false;
            }
        }
        // With no changed state, one actor taken in map iteration order is removed per call.
        if (!allActors.isEmpty()) {
            for (Actor actor : allActors) {
                remove(actor);
                break;
            }
        }
        return (directedPointerMap.isEmpty());
    }

    /**
     * Live view of the pointer map's keys, so it is empty for steps that are not directed.
     */
    public Set<Actor> getAllActors() {
        return directedPointerMap.keySet();
    }

    protected GuidedTaskDirectedPointer getFreePointer() {
        return getFreePointer(GuidedTaskGroup.mainGroup, RelativePosition.RIGHTCENTER);
    }

    /**
     * Does nothing unless the step is directed, so the pointer map, and with it every pending
     * target, stays empty for undirected steps.
     */
    protected void addPointer(Actor actor) {
        if (guidedTask.isDirected) {
            GuidedTaskDirectedPointer dp = getFreePointer();
            directedPointerMap.put(actor, dp);
            activeActors.add(actor);
        }
    }

    /**
     * Each call creates a fresh pointer and activates it after making sure it is a child of the
     * given group.
     */
    protected GuidedTaskDirectedPointer getFreePointer(Group group, RelativePosition pos) {
        GuidedTaskDirectedPointer dp = new GuidedTaskDirectedPointer(pos);
        if (dp.parent != group) {
            group.addActor(dp);
        }
        dp.activate();
        return dp;
    }

    /**
     * Clears the actor's snapshot, pointer and touch permission together, so update sees it as
     * done.
     */
    protected void remove(Actor actor) {
        stateMap.remove(actor);
        GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
        if (pointer != null) {
            directedPointerMap.remove(actor);
            pointer.remove();
        }
        activeActors.remove(actor);
    }

    /**
     * Requires that addPointer has already given this actor a pointer. The pointer is shown only
     * outside edit mode and while the actor can be touched, and is attached either way.
     */
    public GuidedTaskDirectedPointer attachPointer(Actor actor) {
        if (guidedTask.isDirected) {
            GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
            if (!KiwiGame.gameStage.editMode && Utility.isActorTouchable(actor)) {
                pointer.activate();
            } else {
                pointer.deactivate();
            }
            pointer.attach(actor);
            return pointer;
        }
        return null;
    }

    /**
     * Shows the next description and then advances the index. Example: with two descriptions,
     * calls one and two show them in turn, and a third call leaves the last text in place.
     */
    protected void updateNarrationContainer() {
        String[] descriptionList = guidedTask.getDescriptionList();
        if (descriptionList != null && currentDescriptionIndex < descriptionList.length) {
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrationText(descriptionList[currentDescriptionIndex]);
            KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.setNarrator(guidedTask.narratorName);
            currentDescriptionIndex++;
        }
    }

    private void initializeUi() {
        GuidedTaskGroup.refreshUi();
        KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.activate();
        updateNarrationContainer();
    }

    /**
     * A forced step disables the game as a whole and then re-enables touch only on the active
     * actors.
     */
    public void focus() {
        GuidedTaskGroup.activateGame();
        if (guidedTask.isForced) {
            GuidedTaskGroup.deactivateGame();
            for (Actor actor : activeActors) {
                GuidedTaskGroup.setTouchable(actor, true, false);
            }
        }
    }

    /**
     * Always returns true. Asset and inspect steps target the asset's actors; expansion steps
     * target border-asset actors and also make second-border actors active without pointers.
     */
    public boolean activate() {
        Boolean hideNarrationAtStart = false;
        ActivityTaskType activityTaskType = guidedTask.getBaseActivityTaskType();
        switch (activityTaskType) {
        case ASSET_ACTIVITY:
            Asset asset = (Asset) guidedTask.getTarget();
            setActorsForAsset(asset, false);
            break;
        case EXPANSION:
            setActorsForAsset(AssetHelper.getBorderAssets(), true);
            activateSecondBorderActors();
            break;
        case CATEGORY_ACTIVITY:
            AssetCategory assetCategory = (AssetCategory) guidedTask.getTarget();
            setActorsForAssetCategory(assetCategory);
            if(assetCategory.equals(Config.AssetCategoryName.NEIGHBOR_GIFTS, false)) {
                if(!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
                    // Clearing isForced here, before focus() reads it, leaves the whole game
                    // touchable for this case.
                    guidedTask.isForced = false;
                    hideNarrationAtStart = true;
                }
            }
            break;
        case RESOURCE_ACTIVITY:
            DbResource.Resource resource = (DbResource.Resource) guidedTask.getTarget();
            // The resource's doober widget gets a pointer only if the UI stage currently has it.
            Actor dooberButton = KiwiGame.uiStage.getWidget(WidgetId.DOOBER.setSuffix(resource.getName()));
            if (dooberButton != null) {
                addPointer(dooberButton);
            }
            break;
        case ASSET_INSPECT:
            Asset asset2 = (Asset) guidedTask.getTarget();
            setActorsForAsset(asset2, false);
            break;
        }
        Actor lowestYActor = null;
        Set<Actor> allActors = getAllActors();

        //    set the lowestY actor for focus on guided task start
        for(Actor actor: allActors){
            if(lowestYActor == null)
                lowestYActor = actor;
            if(actor.y < lowestYActor.y)
                lowestYActor = actor;
        }
        // Receives null when the step ended up with no targets.
        GuidedTaskGroup.focus(lowestYActor);
        initializeUi();
        focus();
        isActivated = true;
        // Runs after initializeUi has activated the narration container, so hiding it is the last
        // change applied.
        if(hideNarrationAtStart == true) KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.visible = false;
        return true;
    }

    /**
     * Finds actors by name across every game-stage group and only adds them to activeActors, so
     * they stay touchable without getting pointers.
     */
    public void activateSecondBorderActors() {
        Set<Actor> newActHigherZIndex = new HashSet<Actor>();
        List<Group> groupList = KiwiGame.gameStage.getGroups();
        for (Group group : groupList) {
            for (Actor actor : group.getActors()) {
                if (actor.name != null && actor.name.equals(Config.SECOND_BORDER_NAME)) {
                    newActHigherZIndex.add(actor);
                }
            }
        }
        activeActors.addAll(newActHigherZIndex);
    }

    /**
     * No-op here; widget-sequence steps override it to advance to their next widget.
     */
    protected void activateNextWidget() {
        return;
    }

    public boolean isActivated() {
        return isActivated;
    }

}
