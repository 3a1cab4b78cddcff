/*
 * Shows one quest as a clickable HUD icon with a hidden side arrow and label, an optional banner,
 * and drives special-quest timing from the frame loop. The constructor builds the icon group and
 * the arrow group, then either shows the seen icon or starts the arrow animation, and finally adds
 * any banner. Clicks open a popup chosen by quest status and stop the animations. A finished arrow
 * animation chains into the icon's bobbing move animation through completed(). act() advances
 * special quests from PRE_ACTIVATED through ACTUAL_EXPIRED by server epoch time, and background
 * assets are cached in a static map shared by all icons.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, OnActionCompleted {

	/**
	 * Values of animationType: completed() treats ARROW as the cue to chain into the move
	 * animation, and resetDimensions() sets NONE.
	 */
	public static final int MOVE = 0;
	public static final int ARROW = 2;
	public static final int NONE = 3;

	public static final String NEW = "NEW!";
	public static final String PROGRESS = "PROGRESS";

	private static String questIconName = "hud_questbutton.png";
	private static String questIconPath = "ui/quest/quest_icon/";
	/**
	 * Shared by every QuestIcon and keyed by location, so each location's background asset is
	 * created once until disposeOnFinish() clears it.
	 */
	private static Map<GameLocation, UiAsset> locationQuestIconMap = new HashMap<GameLocation, UiAsset>();

	public static String questLimitedTimeBanner = "ui/quest/special_quests/questbannerlimited.txt";
	public static String questExpiredBanner = "ui/quest/special_quests/questbannerexpired.txt";
	public static String questSpecialBanner = "ui/quest/bundled_quests/questbannerspecial.txt";
	public static String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";

	/**
	 * Each animation step lasts this long, so a four-step cycle takes 1 second; five repeats of
	 * the move cycle take 5 seconds.
	 */
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	/**
	 * With zero, the arrow's MoveBy steps slide only horizontally.
	 */
	private int VERTICAL_DISTANCE = 0;

	private Action moveAction;
	private Action arrowAction;
	TextureAssetImage iconImage;
	private int animationType;
	private Container iconContainer;
	private Group iconGroup = new Group();
	private Group arrowGroup = new Group();
	Quest quest;
	Image arrowImage;
	Label arrowLabel;
	private Skin skin;
	private Group bannerGroup;
	private TextureAssetImage banner;
	private long currentEpochTime = 0;
	public TextureAssetImage lockImage;

	public QuestIcon(Quest quest, Skin skin) {
		this.quest = quest;
		this.skin = skin;

		iconContainer = new Container(getQuestIconBackground(), WidgetId.QUEST_ICON);
		iconGroup.addActor(iconContainer);
		iconImage = new TextureAssetImage(this.quest.getAnnouncerIconAsset());
		iconContainer.add(iconImage);
		iconGroup.width = UiAsset.QUEST_ICON_BG.getWidth();
		iconGroup.height = Config.QUEST_ICON_IMAGE_HEIGHT;

		add(iconGroup);
		iconContainer.setListener(this);
		// Leaves room to the right of the background, where the arrow group (x = background width,
		// 98 wide) and the banners are placed.
		width = UiAsset.QUEST_ICON_BG.getWidth() + 147;
		height = 62;
		// Must run before startNewAnimation(), because startArrowAnimation() reads arrowLabel's
		// text to pick its animation.
		addArrow();
		if (this.quest.isSeen())
			iconImage.setAsset(this.quest.getIconAsset());
		else 
			startNewAnimation();
		populateSpecialAttributesifAny();

	}

	private UiAsset getQuestIconBackground() {
		// Builds the path as the quest_icon folder, then the location prefix, then
		// hud_questbutton.png, and uses a 76x72 region at the origin.
		GameLocation pathGameLocation = GameLocation.getSupportedGameLocation(this.quest);

		UiAsset questIconBackgroundAsset = locationQuestIconMap.get(pathGameLocation);
		if (questIconBackgroundAsset == null) {
			String path = questIconPath + pathGameLocation.getPrefixWithoutUnderScore() + questIconName;
			questIconBackgroundAsset = new UiAsset(path, 0, 0, 76, 72, false);
			locationQuestIconMap.put(pathGameLocation, questIconBackgroundAsset);
		}
		return questIconBackgroundAsset;
	}

	/**
	 * Precedence is bundled banner, then FB banner, then for special quests a limited-time or
	 * expired banner by status; other quests get no banner.
	 */
	private void populateSpecialAttributesifAny() {
		if (this.quest.isBundledQuest()) {
			addSpecialQuestBanner();
			return;
		}
		if (this.quest.showFBbanner()) {
			addFBQuestBanner(questFbBanner);
			return;
		}
		
		if (!this.quest.isSpecialQuest())
			return;

		if (this.quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) ||
				this.quest.getStatus().equals(QuestStatus.ACTIVATED)) {
			addLimitedTimeBanner();
		} else {
			if (this.quest.getStatus().equals(QuestStatus.USER_EXPIRED) || this.quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY))
				addExpiredBanner();
		}
	}

	/**
	 * The label starts as NEW!, which makes startArrowAnimation() loop forever until stopped.
	 */
	private void addArrow() {
		arrowGroup.width = 98;
		arrowGroup.height = 62;
		setArrowGroupPos();
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		Container arrowContainer = new Container(98, 62);
		Label.LabelStyle l = skin.getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
		arrowLabel = new Label(NEW, l);
		arrowContainer.add(arrowLabel).padBottom(12).padLeft(14);
		arrowGroup.addActor(arrowContainer);
		arrowGroup.visible = false;
		addActor(arrowGroup);
	}

	private void setArrowGroupPos() {
		arrowGroup.x = UiAsset.QUEST_ICON_BG.getWidth();
		arrowGroup.y = 0;
	}

	@Override
	public void layout() {

		// Active quests overlap the banner 5 px onto the icon and centre it vertically, lowered by
		// 5; e.g. with a 53-high banner y = (iconGroup.height - 53) / 2 - 5. All other statuses
		// use a 10 px offset.
		if (banner != null) {
			if (this.quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) ||
					this.quest.getStatus().equals(QuestStatus.ACTIVATED)) {
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() - 5;
				bannerGroup.y = ((iconGroup.height - bannerGroup.height)/2) - 5;
			} else  {
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() - 10;
				bannerGroup.y = ((iconGroup.height - bannerGroup.height)/2) - 10;
			}
		}
		super.layout();
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (quest.getStatus()) {
		case ACTIVATED:
		case FORCE_ACTIVATED:
			// A quest flagged by questLockStatus that is also locked gets the factory popup
			// instead of the intro or task popup.
			if(quest.questLockStatus && quest.isLockedQuest()){
				PopUpFactory.getPopUp(quest);
			}
			else{
				addQuestIntroPopup();
			}
			// Runs after the popup, so addQuestIntroPopup() still sees the quest as unseen and
			// shows its intro the first time.
			markQuestAsSeen();
			break;
		case PRE_ACTIVATED:
			PopupGroup.addPopUp(new LimitedTimeQuestPopUp(quest));
			break;
		case USER_EXPIRED:
			PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		case READY_FOR_ACTUAL_EXPIRY:
			PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		case PRE_ACTUAL_START:
		case ACTUAL_EXPIRED:
			this.markToRemove(true);
		default:
			break;
		}
		// Clears any arrow or move animation whatever the status was.
		stopAnimation();
	}

	/**
	 * Unseen quests get the special limited-time intro or the standard intro; seen quests open the
	 * task popup.
	 */
	public void addQuestIntroPopup(){
		if(!this.quest.isSeen()){
			if(this.quest.hasSpecialIntroPopUp()){
				PopupGroup.addPopUp(new LimitedTimeQuestIntro(quest));
			}
			else{
				this.quest.getQuestUI().showQuestIntroPopup();
			}
		}
		else{
			this.quest.getQuestUI().showQuestTaskPopup();
		}
	}

	/**
	 * Only the first call swaps the announcer image for the quest icon and records the quest as
	 * seen; later calls do nothing.
	 */
	private void markQuestAsSeen() {
		if (!this.quest.isSeen()) {
			iconImage.setAsset(this.quest.getIconAsset());
			User.addToSeenQuests(quest);
		}
	}

	/**
	 * Each cycle bobs down 2, up 2, up 2, down 2 (net zero) while rocking between 4 and -4 degrees
	 * and stretching Y to 1.1 and 0.9; after 5 cycles completed() resets the transforms.
	 */
	public void startMoveAnimation() {
		animationType = MOVE;
		moveAction = Repeat.$(Sequence.$(
				Parallel.$(MoveBy.$(0, -2, MOVE_ANIMATION_TIME), RotateTo.$(4, MOVE_ANIMATION_TIME),
						ScaleTo.$(1, 1.1f, MOVE_ANIMATION_TIME)),
				Parallel.$(MoveBy.$(0, 2, MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME),
						ScaleTo.$(1, 0.9f, MOVE_ANIMATION_TIME)),
				Parallel.$(MoveBy.$(0, 2, MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME),
						ScaleTo.$(1, 1.1f, MOVE_ANIMATION_TIME)),
				Parallel.$(MoveBy.$(0, -2, MOVE_ANIMATION_TIME), RotateTo.$(4, MOVE_ANIMATION_TIME),
						ScaleTo.$(1, 0.9f, MOVE_ANIMATION_TIME))), 5);
		moveAction.setCompletionListener(this);
		iconGroup.action(moveAction);
	}

	public void startArrowAnimation() {
		// While a forced guided task is running, no arrow is shown and animationType is left
		// unchanged.
		if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			animationType = ARROW;
			arrowGroup.visible = true;
			String arrowTextStr = arrowLabel.getText().toString();
			// NEW! loops with Forever, which never finishes on its own, so it never chains to the
			// move animation; PROGRESS runs 5 cycles and then completed() starts the move
			// animation.
			if (arrowTextStr.equals(NEW)) {
				// One cycle squeezes X to 0.6 and back, then slides 50 px right and back.
				arrowAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1.0f, ARROW_ANIMATION_TIME),
						ScaleTo.$(1.0f, 1.0f, ARROW_ANIMATION_TIME), MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
			} else if (arrowTextStr.equals(PROGRESS)) {
				arrowAction = Repeat.$(Sequence.$(ScaleTo.$(0.6f, 1.0f, ARROW_ANIMATION_TIME),
						ScaleTo.$(1.0f, 1.0f, ARROW_ANIMATION_TIME), MoveBy.$(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						MoveBy.$(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)), 5);

			}
			arrowAction.setCompletionListener(this);
			arrowGroup.action(arrowAction);
		}
	}

	private void startNewAnimation() {
		startArrowAnimation();
	}

	/**
	 * The label must change before startArrowAnimation(), which picks the 5-cycle branch from it;
	 * stopAnimation() first clears any running actions.
	 */
	public void startProgressAnimation() {
		arrowLabel.setText(PROGRESS);
		stopAnimation();
		startArrowAnimation();
		markQuestAsSeen();
	}
	private void stopAnimation() {
		iconGroup.clearActions();
		arrowGroup.clearActions();
		resetDimensions();
	}
	/**
	 * Undoes every transform the animations change: the icon goes back to the origin unrotated at
	 * scale 1, and the arrow goes back to the background's edge, hidden.
	 */
	private void resetDimensions() {
		animationType = NONE;
		iconGroup.x = 0;
		iconGroup.y = 0;
		iconGroup.scaleX = 1;
		iconGroup.scaleY = 1;
		iconGroup.rotation = 0;
		setArrowGroupPos();
		arrowGroup.scaleX = 1;
		arrowGroup.scaleY = 1;
		arrowGroup.visible = false;
	}

	@Override
	public void completed(Action action) {
		// An arrow run that finishes hides the arrow and hands over to the move animation; a move
		// run that finishes restores the resting layout.
		if (animationType == ARROW) {
			arrowGroup.visible = false;
			startMoveAnimation();
		} else {
			resetDimensions();
		}
	}

	public void restartArrowAnimation() {
		stopAnimation();
		startArrowAnimation();
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

	@Override
	public void act(float dt) {
		super.act(dt);
		// Only special quests have time-driven status changes, so the server time is fetched each
		// frame just for them.
		if (!this.quest.isSpecialQuest())
			return;

		currentEpochTime = Utility.getCurrentEpochTimeOnServer();

		switch (this.quest.getStatus()) {
		case PRE_ACTIVATED:
			// Once the server time reaches userStartTime, the quest becomes ACTIVATED and is
			// activated.
			if (currentEpochTime - quest.getSpecialTime("userStartTime") >= 0) {
				this.quest.setStatus(QuestStatus.ACTIVATED, true);
				this.quest.activate(false);
			}
			break;
		case ACTIVATED:
			// At userEndTime the expired banner replaces the limited one and the quest moves to
			// USER_EXPIRED.
			if (currentEpochTime - quest.getSpecialTime("userEndTime") >= 0) {
				addExpiredBanner();
				this.quest.setStatus(QuestStatus.USER_EXPIRED, true);
			}
			break;
		case USER_EXPIRED:
			// On the next frame this moves the quest to READY_FOR_ACTUAL_EXPIRY and fixes its
			// actual expiry time.
			startActualExpiryTimer();
			break;
		case READY_FOR_ACTUAL_EXPIRY:
			// At the actual expiry time, an open expired-quest popup is stashed before the quest
			// is marked ACTUAL_EXPIRED and force-completed.
			if (currentEpochTime - quest.actualExpiryTime >= 0) {
				PopUp popup = (PopUp) PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
				if (popup != null)
					popup.stash(false);
				this.quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
				this.quest.forceComplete(true);
			}
			break;
		default:
			break;
		}
	}

	public void changeLocalState(QuestStatus newstatus) {
		// A force activation removes the banner and switches the arrow to the PROGRESS animation,
		// which also marks the quest as seen.
		if(newstatus.equals(QuestStatus.FORCE_ACTIVATED)) {
			bannerGroup.markToRemove(true);
			arrowGroup.visible = true;
			startProgressAnimation();
		}
		this.quest.setStatus(newstatus, false);
	}
	/**
	 * 160x53 banner scaled to half width, inserted before iconGroup so it draws beneath the icon;
	 * invalidate() makes layout() place it.
	 */
	private void addLimitedTimeBanner() {
		addBanner(SpriteAsset.get(questLimitedTimeBanner, null, 0, 0, 8, false));
		bannerGroup.scaleX = 0.5f;
		bannerGroup.width = 160;
		bannerGroup.height = 53;
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}

	/**
	 * The arrow is hidden because an expired quest no longer needs it; this banner is 86x50 at
	 * full width.
	 */
	private void addExpiredBanner() {
		arrowGroup.visible = false;
		addBanner(SpriteAsset.get(questExpiredBanner, null, 0, 0, 7, false));
		bannerGroup.scaleX = 1;
		bannerGroup.width = 86;
		bannerGroup.height = 50;
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}

	/**
	 * Uses the same geometry as the limited-time banner but with the special-quest sprite.
	 */
	private void addSpecialQuestBanner(String path) {
		addBanner(SpriteAsset.get(questSpecialBanner, null, 0, 0, 8, false));
		bannerGroup.scaleX = 0.5f;
		bannerGroup.width = 160;
		bannerGroup.height = 53;
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	/**
	 * Same as the special banner but scaled to 0.7 width.
	 */
	private void addFBQuestBanner(String path) {
		addBanner(SpriteAsset.get(questFbBanner, null, 0, 0, 8, false));
		bannerGroup.scaleX = 0.7f;
		bannerGroup.width = 160;
		bannerGroup.height = 53;
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	private void addSpecialQuestBanner() {
		addSpecialQuestBanner(questSpecialBanner);
	}

	/**
	 * Reuses a single banner image and group, so later calls such as limited then expired only
	 * swap the sprite in place.
	 */
	private void addBanner(final SpriteAsset asset) {
		if (banner == null) 
			banner = new TextureAssetImage(asset);
		else 
			banner.setAsset(asset);
		if (bannerGroup == null) {
			bannerGroup = new Group();
			bannerGroup.addActor(banner);
		} else {
			bannerGroup.addActor(banner);
		}
	}

	/**
	 * The status guard makes this run once per expiry. The time is max(userEndTime + delta, now +
	 * delta/2); e.g. end 1000, delta 600, now 1500 gives max(1600, 1800) = 1800, and the chosen
	 * value is sent to the server.
	 */
	public void startActualExpiryTimer() {
		if (this.quest.getStatus().equals(QuestStatus.USER_EXPIRED)) {
			this.quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
			long actualExpiryTime = Math.max(this.quest.getSpecialTime("userEndTime") + this.quest.getDeltaEndTime(),
					Utility.getCurrentEpochTimeOnServer() + this.quest.getDeltaEndTime()/2);
			this.quest.actualExpiryTime = actualExpiryTime;
			ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, this.quest, actualExpiryTime, true);
		}
	}

	/**
	 * After clearing, getQuestIconBackground() recreates the assets on demand.
	 */
	public static void disposeOnFinish() {
		locationQuestIconMap.clear();
	}

	/**
	 * Does nothing when no lock image was assigned.
	 */
	public void removeLockImage(){
		if(this.lockImage != null){
			this.lockImage.remove();
		}		
	}

}
