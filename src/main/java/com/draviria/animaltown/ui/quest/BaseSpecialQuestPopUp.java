/*
 * Shared base for the gold-priced special quest popups. It draws a large background with an
 * announcer image, a title and close button, and a task container that ends in a button labelled
 * with the gold cost. The constructor runs in a fixed order: it reads the quest's specialGoldCost
 * into completionCost, lays out the container, calls the initializeContent hook, then adds the
 * button. Subclasses fill initializeContent. When the player pays, they call setBackedQuestStatus,
 * which takes completionCost gold, changes the quest and icon state and reports the change to the
 * server.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp {

	enum QuestType {
		LIMITED, EXPIRED;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	};

	public static String DS_SEPERATOR = "//";
	public static String U_SEPERATOR = "_";
	private GameAssetManager.TextureAsset questTaskAnnouncer;

	private Image announcerImage = null;
	protected VerticalContainer questTaskContainer;
	protected int completionCost = 2; // default cost is 2 gold
	private Map<String, Integer> specialCost = new HashMap<String, Integer>();
	protected Quest backedQuest;

	/**
	 * The order matters. completionCost must be settled before initializeBody prints it on the
	 * button, and questTaskContainer must exist before initializeContent adds to it. Because
	 * initializeContent runs inside this super constructor, a subclass override runs before the
	 * subclass's own constructor body, so any field that body assigns is still null or zero there.
	 */
	public BaseSpecialQuestPopUp(Quest backedQuest, String title, WidgetId id, String buttonLabel, WidgetId buttonId) {
		super(UiAsset.BACKGROUND_LARGE, id);
		this.backedQuest = backedQuest;
		initializeCostValues();
		initializeLayout(title);
		initializeBody(buttonLabel, buttonId);
	}

	/**
	 * specialGoldCost holds one or more key/cost pairs. When P_SEPERATOR occurs, the string is
	 * split into entries on P_DELIMITER, and each entry that contains C_SEPERATOR gives a key and
	 * an integer cost. Without P_SEPERATOR, the whole string is read as one pair. A non-numeric
	 * cost makes Integer.parseInt throw, which aborts construction.
	 */
	private void initializeCostValues() {
		if (backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)) {
			String[] tokens = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for (String entry : tokens) {
				if (entry.contains(Config.C_SEPERATOR)) {
					String[] values = entry.split(Config.C_SEPERATOR);
					specialCost.put(values[0], Integer.parseInt(values[1]));
				}
			}
		} else {
			if (backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)) {
				String[] values = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
				specialCost.put(values[0], Integer.parseInt(values[1]));
			}
		}
		// The lookup key is the popup name up to its first underscore. With no matching key,
		// completionCost keeps its default.
		if (specialCost.containsKey(name.split(U_SEPERATOR)[0])) {
			completionCost = specialCost.get(name.split(U_SEPERATOR)[0]);
		}
	}
	
	private void initializeBody(String buttonLabel, WidgetId buttonId) {
		initializeContent();
		HorizontalButtonViewNew hbvn = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, buttonId, completionCost+"", buttonLabel, this, 0);
		questTaskContainer.add(hbvn).bottom().padBottom(12).expand();
	}

	private void initializeLayout(String title) {
		questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		questTaskContainer.x = 18f * 10;
		questTaskContainer.y = 26f;
		addActor(questTaskContainer);
		addAnnouncerImage();
		initTitleAndCloseButton(title, (int) height - 65, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
	}

	private void addAnnouncerImage() {
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = -3f * 10;
		announcerImage.y = -103f;
		addActor(announcerImage);
	}

	private GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
		if (questTaskAnnouncer == null) {
			questTaskAnnouncer = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer() + ".png", Config.ASSET_FOLDER_QUEST_TASKS + "bear.png", 0, 0, 256, 512, false);
		}
		return questTaskAnnouncer;
	}
	
	/**
	 * seen is captured before the quest changes state, and at the end it decides whether
	 * User.deleteFromSeenQuests is called.
	 */
	protected void setBackedQuestStatus(QuestStatus status, boolean activate, QuestIcon icon) {
		boolean seen = backedQuest.isSeen();
		Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
		// The gold entry is the negated cost, so a cost of 2 records GOLD as -2. The same map goes
		// to the server and to the local resource count.
		newResourceDifferenceMap.put(DbResource.Resource.GOLD, -completionCost);
		if (activate) {
			backedQuest.getQuestUI().getQuestIconUI().changeLocalState(status);
			backedQuest.activate(false);
		} else {
			if (icon != null) {
				icon.changeLocalState(status);
				backedQuest.checkAndComplete();
			}
		}
		// With activate false and a null icon, nothing changes: there is no server call and no
		// gold is taken.
		if(activate || icon != null) {
			ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, newResourceDifferenceMap, true);
			User.updateResourceCount(newResourceDifferenceMap);
		}
		if (!seen) {
			User.deleteFromSeenQuests(backedQuest);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeContent() {
	}
}
