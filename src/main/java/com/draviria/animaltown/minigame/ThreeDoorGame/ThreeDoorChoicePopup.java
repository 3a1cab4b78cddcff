/*
 * Runs a timed three-door prize minigame in a full-screen popup. The player spends one ticket, a
 * collectable that can be bought through the first configured plan, to open a door, and is paid
 * that round's pre-drawn winning reward. The three rewards for each round come from the
 * featured-reward table through a probability model, and the chosen door shows the first reward
 * drawn. act() steps a frame-timed cycle of open, close, shuffle and reveal using shared boolean
 * flags and one elapsed-time accumulator; click() and the shuffle completion listener flip those
 * flags. A static entry point clears stale tickets, adds the HUD icon and schedules the popup
 * after a configured interval.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.ThreeDoorCitizenProducerActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UniqueDistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * sessionId, mini_game_source, mini_game_id, stash and initTitleAndCloseButton are not declared
 * here, so they come from the inherited minigame popup.
 */
public class ThreeDoorChoicePopup extends GenericMiniGamePopup{

	protected List<Plan> plans = null;			//Plans for buying three door tickets
	int ticketCount = 0;				//Stores total number of tickets available for a user to play.
	/**
	 * Holds the three rewards of the current round with the winner at index 0. Each door reveal in
	 * click() displays and removes the head, and the clicked door is revealed first, so it gets
	 * the winner.
	 */
	private List<FeatureReward> rewards  = null;
	/**
	 * Holds the same three rewards, shuffled, and is consumed the same way to label the doors
	 * before a pick.
	 */
	private List<FeatureReward> copyOfRewards = null;
	/**
	 * Set to the first reward drawn in createRewardsList; this is what giveUserRewards pays and
	 * addDoober shows.
	 */
	private FeatureReward winningReward = null;
	/**
	 * Lists every featured reward for this minigame. createRewardsList moves the three drawn
	 * entries to its end each round, so its order shifts between rounds.
	 */
	private List<FeatureReward> allRewards = null;
	/**
	 * Weights are copied from allRewards in its initial order and used only to build dpm.
	 */
	List<Float> probabilityList = null;

	private Container OuterContainer = null;
	private Container mainContainer = null;
	/**
	 * Shows the time left in the event; act() refreshes it every frame except while doors shuffle.
	 */
	private Label timeCounter = null;
	private Cell<CompositeButton> compositeButtonCell = null;
	
	/**
	 * Displays ticketCount and changes only through refreshTicketCount.
	 */
	Label 				ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));

	String selectedDoor = ""; //Stores selected key value which is String 
	
	private SpriteAsset openingDoors;
	private SpriteAsset closingDoors;
	private TextureAssetImage opening1;
	private TextureAssetImage opening2;
	private TextureAssetImage opening3;
	private TextureAssetImage closing1;
	private TextureAssetImage closing2;
	private TextureAssetImage closing3;
	/**
	 * Set by the shuffle completion listener when tickets remain, and cleared on a pick, so at
	 * most one door can be picked per shuffle.
	 */
	private boolean allowClicking;
	/**
	 * Counts seconds for whichever act() phase is active. Each phase reduces it with %= at its
	 * threshold, so leftover time carries into the next phase, and a pick does not reset it.
	 */
	private float animation;
	/**
	 * While true, act() waits for the opening animation to finish plus 2 seconds, then swaps every
	 * door to its closing sprite.
	 */
	private boolean notPlaying;
	/**
	 * While true, act() waits for the closing animation to finish plus 0.5 seconds, then shuffles
	 * the doors.
	 */
	private boolean startShuffling;
	/**
	 * Set when a shuffle starts. It gates the doober in draw() and tells the reveal phase in act()
	 * whether to close the doors or start a new round.
	 */
	private boolean startNewGame;
	private boolean doorShuffling;
	private boolean collectedReward;
	/**
	 * draw() makes the whole outer container touchable only while this is true, and a buy press is
	 * ignored while it is false.
	 */
	private boolean allowBuyingTickets;
	/**
	 * Holds the first featured reward's quantity and upper-cased name, which replaces "10 axes" in
	 * the instruction text.
	 */
	public String maxReward;
	/**
	 * Each door has one shade, laid over the doors that were not picked and shown only while no
	 * tickets remain.
	 */
	private TextureAssetImage doorShade1;
	private TextureAssetImage doorShade2;
	private TextureAssetImage doorShade3;
	/**
	 * Set when a shuffle starts with no tickets left; act() then rebuilds and reopens the doors
	 * and enables buying.
	 */
	private boolean ticketZero;
	private UniqueDistributedProbabilityModel dpm;

	public ThreeDoorChoicePopup(WidgetId id, String minigameSource, String minigameId){
		super(UiAsset.BACKGROUND_FULLSCREEN, id, minigameSource, minigameId);
		// The session id is fixed here, so every analytics payload this popup sends shares it.
		sessionId = Utility.getCurrentEpochTime();
		initializeLayout();		
	}

	private void initializeLayout() {
		initTitleAndCloseButton(UiText.THREE_DOOR_TITLE.getText(), Config.scale(395.0), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN );
		
		plans = AssetHelper.getPlansWithName(Config.THREE_DOOR_PLAN_ID);
		// With no plan rows for the locale, a handled exception is logged and the popup is
		// stashed.
		if(plans.size() == 0){
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for three door are not addded in : " + Config.LOCALE_CODE));
			stash();
		}
		
		ticketCount = User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID);
		// Buying starts enabled only if the player already holds tickets. With none, it turns on
		// after the first open, close and shuffle cycle reaches the ticketZero step in act().
		allowBuyingTickets = ticketCount>0;
		
		rewards = new ArrayList<FeatureReward>();
		copyOfRewards = new ArrayList<FeatureReward>();
		// Must run before dpm is built from probabilityList and before the instruction label below
		// substitutes maxReward.
		createProbabilityList();
		dpm = new UniqueDistributedProbabilityModel(probabilityList, true);
		openingDoors = SpriteAsset.get("packs/three_door/opening-3-door-pack.txt", null, 0, 0, 8, false);
		closingDoors = SpriteAsset.get("packs/three_door/closing-3-door-pack.txt", null, 0, 0, 8, false);
		openingDoors.load();
		openingDoors.setAsBlockingAsset();
		closingDoors.load();
		closingDoors.setAsBlockingAsset();
		// act() checks and resets only the assets of opening1 and closing1; each is built from the
		// same pack as its two siblings.
		opening1 = new TextureAssetImage(openingDoors);
		opening2 = new TextureAssetImage(openingDoors);
		opening3 = new TextureAssetImage(openingDoors);
		closing1 = new TextureAssetImage(closingDoors);
		closing2 = new TextureAssetImage(closingDoors);
		closing3 = new TextureAssetImage(closingDoors);
		// Non-looping animations let act() see them finish, which advances the cycle.
		opening1.runAnimationInLoop = opening2.runAnimationInLoop = opening3.runAnimationInLoop = false;
		closing1.runAnimationInLoop = closing2.runAnimationInLoop = closing3.runAnimationInLoop = false;
		// Starts the cycle: the doors open, pause, close and shuffle before the first pick.
		notPlaying = true;
		doorShade1 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade2 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade3 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		
		OuterContainer = new Container();
		TextureAssetImage messageImage = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		// The window image is shortened by 30 and the container is sized to match it.
		messageImage.height -= 30;
		OuterContainer.setDimensions(messageImage.width, messageImage.height);
		OuterContainer.addActor(messageImage);
		
        //Label telling the user which door to pick.
        OuterContainer.add(new Label(UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText().replace("10 axes", maxReward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).expand().padLeft(30).padRight(30);
        OuterContainer.row();
        
        mainContainer = new Container();
        // Doors are added in order, so children 0 to 2 of mainContainer match the keyValue used by
        // the refresh methods and act(). The registered names are the strings click() stores in
        // selectedDoor for addDoober's lookup.
        DoorContainer firstDoor = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_1);
        mainContainer.register("THREE_DOOR_CHOICE_1", firstDoor);
        mainContainer.add(firstDoor).padLeft(Config.scale(50));
        
        DoorContainer secondDoor = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_2);
        mainContainer.register("THREE_DOOR_CHOICE_2", secondDoor);
        mainContainer.add(secondDoor).padLeft(Config.scale(50));

        DoorContainer thirdDoor = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_3);
        mainContainer.register("THREE_DOOR_CHOICE_3", thirdDoor);
        mainContainer.add(thirdDoor).padLeft(Config.scale(50)).padRight(Config.scale(60));
        // Runs after all three doors exist, because it fetches them by child index.
        initializeDoorsLayout();
        
        OuterContainer.add(mainContainer).expand();
        OuterContainer.row();
        
        
        Container timeContainer = new Container();
        TextureAssetImage timeIcon = new TextureAssetImage(UiAsset.THREE_DOOR_TIMER_ICON);
        timeContainer.add(timeIcon);
        Label timeLabel = new Label(UiText.THREE_DOOR_TIME_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        timeContainer.add(timeLabel).bottom().padBottom(Config.scale(5));
        // End time minus server time is multiplied by 1000 for the formatter; 90 seconds left
        // becomes 90000.
        timeCounter = new Label(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime()-Utility.getCurrentEpochTimeOnServer())*1000), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        timeContainer.add(timeCounter).bottom().padBottom(Config.scale(5));
        OuterContainer.add(timeContainer).expandX();
        OuterContainer.row();
        
        // The button shows the first plan's cost. Inset asset names are built from the cost
        // resource, so GOLD gives GOLD_INSET_FEATURE and GOLD_INSET_FEATURE_H.
        Plan currentPlan = plans.get(0);
        compositeButtonCell = OuterContainer
        .add(new CompositeButton(
                UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H,
                LabelStyleName.BOLD_20_WHITE,
                UiAsset.getAssetByName(currentPlan.getCostResource().toString().toUpperCase()
                        + "_INSET_FEATURE"),
                UiAsset.getAssetByName(currentPlan.getCostResource().toString().toUpperCase()
                        + "_INSET_FEATURE_H"),
                TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,WidgetId.THREE_DOOR_BUY_TICKET,
                WidgetId.THREE_DOOR_BUTTON_LABEL, "" + currentPlan.getCost(), UiText.THREE_DOOR_BUTTON_TEXT.getText() + "   ", this)).expand();

        // The popup is set as the listener, so THREE_DOOR_BUY_TICKET presses reach click().
        OuterContainer.setListener(this);

        Container ticketContainer = new Container();
        ticketContainer.add(ticketCountLabel);
        ticketContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_KEY)).padLeft(Config.scale(5));
        
        OuterContainer.add(ticketContainer).padLeft(-Config.scale(300));
        
       	ticketCount = User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID);
        refreshTicketCount();
        
        add(OuterContainer).padBottom(Config.scale(30));
	}
	
	/**
	 * Draws a round, then labels the doors from a shuffled copy, so the display order is random
	 * while rewards keeps the winner first. All three doors get the shade.
	 */
	private void initializeDoorsLayout() {
		createRewardsList();
		Collections.shuffle(copyOfRewards);
        refreshDoorAtStart(copyOfRewards, 0, true);
        refreshDoorAtStart(copyOfRewards, 1, true);
        refreshDoorAtStart(copyOfRewards, 2, true);
	}
	
	/**
	 * Empties the door and rebuilds it: reward icon, quantity label, and the door's opening sprite
	 * on top. Each call consumes the head of the list, so a three-entry list allows three calls.
	 * isShadow adds a gray screen below the sprite and the door's shade above it.
	 */
	private void refreshDoorAtStart(List<FeatureReward> rewards, int keyValue, boolean isShadow){
		Container doorRequested = (Container) mainContainer.getActors().get(keyValue);
		doorRequested.clear();
		
		TextureAssetImage png = null;	
		
		//Checking the rewards and create the corresponding images
		if(rewards.get(0).reward.toLowerCase().equals(Resource.AXE.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.AXE_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.GOLD.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.GOLD_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.SILVER.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.SILVER_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.CHEER.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.CHEER_MULTI_REWARD_ICON);
		
		png.scaleY = 0.6f;
		png.scaleX = 0.6f;
		
		// Worked example with unscaled numbers: a door 166 wide and an icon 100 wide scaled to 60
		// give x = (166 - 60) / 2 + 25 = 78.
		png.x = (doorRequested.width - png.width*png.scaleX)/2 + Config.scale(25);
		png.y = (doorRequested.height - png.height*png.scaleY)/2 - Config.scale(30);
		doorRequested.addActor(png);
		
		//creating the reward to be displayed on the door
		Label rewardQuantity = new Label(rewards.get(0).quantity+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		rewardQuantity.x = (doorRequested.width - rewardQuantity.width)/2;
		rewardQuantity.y = Config.scale(15);
		doorRequested.addActor(rewardQuantity);
		rewards.remove(0);
		if(isShadow)
			doorRequested.addActor(new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
		switch(keyValue){
			case 0: doorRequested.add(opening1);
					if(isShadow){
						doorRequested.addActor(doorShade1);
						// The shade is shown only when no tickets remain, marking the doors as
						// unplayable.
						doorShade1.visible = (ticketCount>0)?false:true;
					}
					break;
			case 1: doorRequested.add(opening2);
					if(isShadow){
						doorRequested.addActor(doorShade2);
						doorShade2.visible = (ticketCount>0)?false:true;
					}
					break;
			case 2: doorRequested.add(opening3);
					if(isShadow){
						doorRequested.addActor(doorShade3);
						doorShade3.visible = (ticketCount>0)?false:true;
					}
					break;
			default:break;
		}
	}
	
	/**
	 * Draws a new round like initializeDoorsLayout, but rebuilds around each door's closing
	 * sprite, so it is used while the doors are shut.
	 */
	private void initializeDoors(){
		createRewardsList();
		Collections.shuffle(copyOfRewards);
        refreshDoorAfterClicking(copyOfRewards, 0, true);
        refreshDoorAfterClicking(copyOfRewards, 1, true);
        refreshDoorAfterClicking(copyOfRewards, 2, true);
	}
	
	/**
	 * Fills allRewards and the weight list in matching order. With an empty table, maxReward is
	 * "10 axes", which leaves the instruction text unchanged.
	 */
	private void createProbabilityList(){
		FeatureReward temp = null;
		allRewards = AssetHelper.getFeaturedRewards("three_door_mini_game");
		if(allRewards.size()>0)
			maxReward = allRewards.get(0).quantity + " " + allRewards.get(0).reward.toUpperCase() + " ";
		else
			maxReward = "10 axes";
		probabilityList = new ArrayList<Float>();
		for(Iterator<FeatureReward> it = allRewards.iterator() ; it.hasNext() ; ){
			temp = it.next();
			probabilityList.add((float) temp.probability);
		}
	}
	
	/**
	 * Draws three indices from dpm and removes each entry from allRewards as it is taken, so it
	 * needs at least three featured rewards. winningReward is the first draw.
	 */
	private void createRewardsList(){
		rewards.clear();
		copyOfRewards.clear();
		int position = 0;
		for(int i=0;i<3;i++){
			position = dpm.getNextIndex();
			rewards.add(allRewards.get(position));
			copyOfRewards.add(allRewards.get(position));
			// Trace: from [A,B,C,D], indices 1, 0, 1 give B, A, D and leave [C]; the loop below
			// then restores [C,B,A,D].
			allRewards.remove(position);
		}
		winningReward = rewards.get(0);
		List<Float> probs = new ArrayList<Float>();				//Probabilities of the rewards picked for this round
		for(Iterator<FeatureReward> it = rewards.iterator() ; it.hasNext() ; ){
			FeatureReward feature = it.next();
			allRewards.add(feature);
			probs.add((float) feature.probability);
		}
		dpm.addProbabilitiesBackToDpmUsingFloatList(probs);			//Add the removed probabilities back to the distribution model
	}
	
	
    /**
     * Charges the first plan's cost and credits its first item's quantity as tickets. If the
     * player cannot pay, it shows the out-of-resource popup instead.
     */
    public void checkAndPurchase(Plan plan) {
        DbResource.Resource resource = plan.getCostResource();
        Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
        int cost = plan.getCost();
        int quantity = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
        if(User.getResourceCount(resource) >= cost)
        {
            // A negative difference deducts the cost, for example -5 for a 5-gold plan.
            resourceMap.put(resource, 0 - cost);
            Map<String, String> payload;
            payload = new HashMap<>();
            payload.put("session_id", "" + sessionId);
            payload.put("minigame_source", mini_game_source);
            payload.put("minigame_id", mini_game_id);
            payload.put("category", "minigame");
            payload.put("mode", "purchased");
            payload.put("activity_type", "invest");
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), quantity, resourceMap, payload);
            User.updateResourceCount(resourceMap);
            // Buying from zero restarts the open, close and shuffle cycle, which re-enables
            // picking once the shuffle ends.
            if(ticketCount==0)
            	notPlaying = true;
            ticketCount += quantity;
            refreshTicketCount();
            // The player now holds tickets, so no door should look unplayable.
            doorShade1.visible = false;
            doorShade2.visible = false;
            doorShade3.visible = false;
        }else{
            // For example, a 5-gold plan with 3 gold owned lands here.
            JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.MG_THREE_DOOR, "", "");
        }
    }
    
    public void refreshTicketCount(){
    	ticketCountLabel.setText(ticketCount + "");
    }
    
    /**
     * Runs once for each actor after index, each time removing whatever sits right after index.
     */
    private void removeActorsAfter(Container container, int index){
    	List<Actor> actors = container.getActors();
    	int size = actors.size();
    	for(int i=index+1;i<size;i++)
    		container.removeActor(actors.get(index+1));
    }
    
    /**
     * Removes the first child index times, which moves the actor that was at index to position 0.
     */
    private void removeActorsBefore(Container container, int index){
    	List<Actor> actors = container.getActors();
    	for(int i=0;i<index;i++)
    		container.removeActor(actors.get(0));
    }
    
    /**
     * Strips everything but the door's closing sprite and inserts a new icon and quantity beneath
     * it. If the sprite is absent, the door is left as it was and the list is not consumed.
     */
    private void refreshDoorAfterClicking(List<FeatureReward> rewards, int keyValue, boolean clickedOnce){
		Container doorRequested = (Container) mainContainer.getActors().get(keyValue);
		TextureAssetImage png = null;
		int n=-1;
		switch(keyValue){
		case 0:n = doorRequested.getActors().indexOf(closing1);break;		//Get the position of the Sprite Asset Image
		case 1:n = doorRequested.getActors().indexOf(closing2);break;
		case 2:n = doorRequested.getActors().indexOf(closing3);break;
		}
		if(n==-1)		//If not present add nothing.
			return;
		removeActorsAfter(doorRequested, n);
		removeActorsBefore(doorRequested, n);
		//Checking the rewards and create the corresponding images
		if(rewards.get(0).reward.toLowerCase().equals(Resource.AXE.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.AXE_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.GOLD.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.GOLD_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.SILVER.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.SILVER_MULTI_REWARD_ICON);
		else if(rewards.get(0).reward.toLowerCase().equals(Resource.CHEER.getAbsoluteName()))
			png = new TextureAssetImage(UiAsset.CHEER_MULTI_REWARD_ICON);
		png.scaleY = 0.6f;
		png.scaleX = 0.6f;
		
		png.x = (doorRequested.width - png.width*png.scaleX)/2 + Config.scale(25);
		png.y = (doorRequested.height - png.height*png.scaleY)/2 - Config.scale(30);
		// Inserting at 0 keeps the icon under the closed door sprite until the doors open.
		doorRequested.addActorAt(0, png);
		
		//creating the reward to be displayed on the door
		Label rewardQuantity = new Label(rewards.get(0).quantity+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		rewardQuantity.x = (doorRequested.width - rewardQuantity.width)/2;
		rewardQuantity.y = Config.scale(15);
		doorRequested.addActorAt(1,rewardQuantity);
		rewards.remove(0);	
		if(clickedOnce){
				doorRequested.addActorAt(2, new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
			//The shade goes above the door sprite, which now sits at index 3
			switch(keyValue){
				case 0: 
						doorRequested.addActorAt(4, doorShade1);
						doorShade1.visible = (ticketCount>0)?false:true;
						break;
				case 1: 
						doorRequested.addActorAt(4, doorShade2);
						doorShade2.visible = (ticketCount>0)?false:true;
						break;
				case 2: 
						doorRequested.addActorAt(4, doorShade3);
						doorShade3.visible = (ticketCount>0)?false:true;
						break;
				default:break;
			}
		}
	}
    
    /**
     * Credits the winning reward's resource, found by its id, with its quantity, and tags the
     * minigame payload with this session.
     */
    private void giveUserRewards(){
    	Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
    	resourceMap.put(DbResource.findById(winningReward.reward).getResource(), winningReward.quantity);
    	if(resourceMap.size()>0){
    		User.updateResourceCount(resourceMap);
    		Map<String, String> payload = new HashMap<>();
            payload.put("session_id", "" + sessionId);
            payload.put("category", "minigame");
            payload.put("minigame_id", mini_game_id);
            payload.put("minigame_source", mini_game_source);
            User.addResourceCountFromMinigame(resourceMap, payload);
    		KiwiGame.uiStage.updateResources();
    	}
    }
    
    /**
     * Places the doober near the top-right corner of the picked door. Clearing selectedDoor stops
     * draw() from adding it again on later frames.
     */
    public void addDoober(){
    	Resource resource = DbResource.findById(winningReward.reward).getResource();
    	PopUpDoober doober = PopUpDoober.getDoober(resource.getDooberTextureAsset(), resource, winningReward.quantity, this);
        doober.PopupDoober();
        Actor actor = mainContainer.getWidget(selectedDoor);
        doober.SetInitialPosition((int) (actor.x + actor.width - Config.scale(25)), (int) (actor.y + actor.height));
        selectedDoor = "";
    }

	@Override
	public void click(WidgetId widgetId) {
		
		// All three door ids share this prefix. A pick needs allowClicking and at least one
		// ticket, and the ticket is spent before the reveal.
		if(widgetId.getName().startsWith("three_door_choice")){
			if(!allowClicking || ticketCount<1)
				return;
			allowClicking = false;
			try {
				Map<String, String> payload = new HashMap<>();
				payload.put("session_id", "" + sessionId);
				payload.put("minigame_source", mini_game_source);
				payload.put("minigame_id", mini_game_id);
				payload.put("category", "minigame");
				payload.put("activity_type", "spend");
				User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), 1,  null, true, payload);
				ticketCount--;
				// Spending the last ticket disables buying, and draw() then makes the whole outer
				// container untouchable until act() reaches the ticketZero step.
				if(ticketCount==0)
					allowBuyingTickets = false;
				refreshTicketCount();
			} catch (NegativeCountException e) {
				e.printStackTrace();
			}
		}
		
		// The picked door is revealed first, so it takes the head of rewards, the winner; the
		// other two doors get the remaining rewards in draw order. For example, picking door 3
		// gives door index 2 the winner.
		switch(widgetId){
		case THREE_DOOR_CHOICE_1:refreshDoorAtStart(rewards, 0, false);
				  				refreshDoorAtStart(rewards, 1, true);
				  				refreshDoorAtStart(rewards, 2, true);
				  				selectedDoor = "THREE_DOOR_CHOICE_1";
				  				doWhenUserClicksADoor();
				  				break;
		case THREE_DOOR_CHOICE_2:refreshDoorAtStart(rewards, 1, false);
								refreshDoorAtStart(rewards, 0, true);
								refreshDoorAtStart(rewards, 2, true);
								selectedDoor = "THREE_DOOR_CHOICE_2";
  								doWhenUserClicksADoor();
								break;
		case THREE_DOOR_CHOICE_3:refreshDoorAtStart(rewards, 2, false);
								refreshDoorAtStart(rewards, 0, true);
								refreshDoorAtStart(rewards, 1, true);
								selectedDoor = "THREE_DOOR_CHOICE_3";
		 						doWhenUserClicksADoor();
								break;
		case CONFIRM_CLOSE:
		// An ad is fetched for the minigame-complete placement before the popup is stashed.
		case CLOSE_BUTTON:	KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
							stash(false);
		break;
		case THREE_DOOR_BUY_TICKET: if(allowBuyingTickets)
										checkAndPurchase(plans.get(0));
									break;
		}
	}	
	
	/**
	 * Rewinding the opening asset replays the opening animation on the rebuilt doors. The reward
	 * is paid right away, and collectedReward starts the reveal phase in act().
	 */
	private void doWhenUserClicksADoor(){
		((SpriteAsset)opening1.getAsset()).setStateTime(0);				//Start with the frame 0 always!
		giveUserRewards();
		collectedReward = true;
	}
	
	/**
	 * Gives each door a fixed scaled size. The popup is set as its listener, and click() there
	 * handles the THREE_DOOR_CHOICE ids.
	 */
	class DoorContainer extends Container implements IClickListener{
		public DoorContainer(UiAsset background , WidgetId id){			//Initialize using a background asset
			super(background, id);
			setListener(ThreeDoorChoicePopup.this);
		}
		
		public DoorContainer(WidgetId id) {				//Initialize with a fixed door size
			super(id);
			setDimensions(Config.scale(166), Config.scale(157));
			setClickListener(this);
			setListener(ThreeDoorChoicePopup.this);
		}

		/**
		 * Intentionally empty; picks are handled in the popup's click().
		 */
		@Override
		public void click(WidgetId id) {
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}
	}
	
	/**
	 * Reduces the ticket count by its current value, leaving zero.
	 */
	public static void clearAllThreeDoorTickets(){
		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID), true);
		} catch (NegativeCountException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns early unless the sale is on and the player's XP level meets the minimum.
	 */
	public static void checkandActivate(){
		if(!SaleSystem.isThreeDoorGameOn())
        	return;
        
        if(User.getLevel(DbResource.Resource.XP) < GameParameter.threeDoorMiniGameMinLevel)
        	return;
        
        long lastUserPlayedTime = User.userDailyBonus.getLastAppPlayedTime();
		// A last-played time outside the event window means the tickets held are from another
		// event, so they are cleared.
		if(SaleSystem.FeatureClass.three_door.getStartTime() > lastUserPlayedTime || SaleSystem.FeatureClass.three_door.getEndTime() < lastUserPlayedTime)
			clearAllThreeDoorTickets();
		
        // The citizen producer and HUD icon are created only when the icon is not already present.
        if(!KiwiGame.uiStage.isHudPresent(WidgetId.THREE_DOOR_GAME_HUD_ICON)){
        	ThreeDoorCitizenProducerActor cp = new ThreeDoorCitizenProducerActor();
			cp.produceCitizen();
			KiwiGame.uiStage.initializeHudInUIThread(ThreeDoorGameHudIcon.class);
        }
        String prevTime = IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.getPrefsValue("", "");
        long currTime = Utility.getCurrentEpochTimeOnServer();
        
        // An empty preference counts as 0, so the first check schedules the popup. For example, a
        // previous time of 1000, a current time of 5000 and a timer of 3600 give 4000 > 3600, so
        // it is scheduled.
        if(currTime - (prevTime.equals("") ? 0 : Long.parseLong(prevTime)) > GameParameter.saleProgressiveTimer){
        	// Parameters follow this class's constructor order: widget id, source, minigame id.
        	List<Object> params = new ArrayList<Object>();
            params.add(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP);
            params.add("Three_door_game");
            params.add("sale_system");
			PopupGroup.getInstance().schedulePopUp(ThreeDoorChoicePopup.class, params);
			IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.setPrefsValue("", "" + currTime);
        }
	}
	
	/**
	 * Each door's sequence calls this, so it runs three times per shuffle; repeating the
	 * assignments has no further effect.
	 */
	OnActionCompleted showActionCompleted = new OnActionCompleted() {
		   @Override
		   public void completed (Action action) {
			   doorShuffling = false;
			   if(ticketCount>0){
				   allowClicking = true;				//Once shuffling is done, allow playing if tickets remain
				   doorShade1.visible = doorShade2.visible = doorShade3.visible = false;
			   }
		   }
	};
	
	/**
	 * Eight moves of 0.25 seconds each take 2 seconds, alternating between x = scale(200) and the
	 * door's x at call time, with y set to 0.
	 */
	public void shuffleDoor(Container container){
		doorShuffling = true;
		container.action(Sequence.$(MoveTo.$(Config.scale(200), 0, 0.25f),
				MoveTo.$(container.x, 0, 0.25f),
				MoveTo.$(Config.scale(200), 0,  0.25f),
				MoveTo.$(container.x, 0,  0.25f),
				MoveTo.$(Config.scale(200), 0,  0.25f),
				MoveTo.$(container.x, 0,  0.25f),
				MoveTo.$(Config.scale(200), 0,  0.25f),
				MoveTo.$(container.x, 0,  0.25f)
				).setCompletionListener(showActionCompleted));
	}

	

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(!allowBuyingTickets)
			OuterContainer.touchable = false;
		else
			OuterContainer.touchable = true;
        // The doober appears once animation reaches 2 in the reveal phase, before the doors close
        // at 3.
        if(collectedReward && selectedDoor!="" && startNewGame && animation >= 2f)            //Doober
            addDoober();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(!doorShuffling)
			timeCounter.setText(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime()-Utility.getCurrentEpochTimeOnServer())*1000));
		// Phase one: after the opening finishes and 2 seconds pass, all doors swap to closing
		// sprites, and the closing asset is rewound so it plays.
		if(notPlaying && ((SpriteAsset)opening1.getAsset()).isAnimationFinished()){
				animation +=delta;
				if(animation >= 2){
					animation %= 2;
					((SpriteAsset)closing1.getAsset()).setStateTime(0);
					((Container) mainContainer.getActors().get(0)).addActorBefore(opening1, closing1);
					((Container) mainContainer.getActors().get(1)).addActorBefore(opening2, closing2);
					((Container) mainContainer.getActors().get(2)).addActorBefore(opening3, closing3);
					((Container) mainContainer.getActors().get(0)).removeActor(opening1);
					((Container) mainContainer.getActors().get(1)).removeActor(opening2);
					((Container) mainContainer.getActors().get(2)).removeActor(opening3);	
					notPlaying = false;
					startShuffling = true;
				}
		}
		
		// Phase two: 0.5 seconds after the doors close, they shuffle. With no tickets left, the
		// ticketZero step is armed.
		if(startShuffling && ((SpriteAsset)closing1.getAsset()).isAnimationFinished()){
				animation+=delta;
				if(animation >= 0.5){
					animation %= 0.5f;
					shuffleDoor((DoorContainer) mainContainer.getActors().get(0));
					shuffleDoor((DoorContainer) mainContainer.getActors().get(1));
					shuffleDoor((DoorContainer) mainContainer.getActors().get(2));	
					startShuffling = false;
					startNewGame = true;
					if(ticketCount<1)
						ticketZero = true;
				}
		}
		
		if(ticketZero){											//If it is after 2 secs and after the doors start shuffling.
			animation+=delta;
			// After 2 more seconds, the doors get a new round while shut, then swap back to
			// opening sprites. notPlaying stays false, so they stay open until a purchase sets it.
			if(animation >= 2 && startNewGame){
					animation %= 2;
					initializeDoors();
					((SpriteAsset)opening1.getAsset()).setStateTime(0);
					((Container) mainContainer.getActors().get(0)).addActorBefore(closing1, opening1);
					((Container) mainContainer.getActors().get(1)).addActorBefore(closing2, opening2);
					((Container) mainContainer.getActors().get(2)).addActorBefore(closing3, opening3);
					((Container) mainContainer.getActors().get(0)).removeActor(closing1);
					((Container) mainContainer.getActors().get(1)).removeActor(closing2);
					((Container) mainContainer.getActors().get(2)).removeActor(closing3);
					ticketZero = false;
					allowBuyingTickets = true;
			}
		}
		
		// Reveal phase: 3 seconds after a pick the doors close and startNewGame clears. After
		// another 3 seconds a new round is drawn and the shuffle is armed.
		if(collectedReward){
				animation+=delta;
				if(animation >=3){				//After shuffling has been done
								if(startNewGame){
									animation%=3;
									((SpriteAsset)closing1.getAsset()).setStateTime(0);
									((Container) mainContainer.getActors().get(0)).addActorBefore(opening1, closing1);
									((Container) mainContainer.getActors().get(1)).addActorBefore(opening2, closing2);
									((Container) mainContainer.getActors().get(2)).addActorBefore(opening3, closing3);
									((Container) mainContainer.getActors().get(0)).removeActor(opening1);
									((Container) mainContainer.getActors().get(1)).removeActor(opening2);
									((Container) mainContainer.getActors().get(2)).removeActor(opening3);	
									startNewGame = false;
								}
								else{
									animation%=3;
									collectedReward = false;
									initializeDoors();
									startShuffling = true;
								}
				}
		}
		
	}
}
