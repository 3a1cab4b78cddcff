/*
 * Popup for an expired special quest. It shows the expired half of the quest's description, a
 * countdown and a restore button priced at completionCost gold. With enough gold, the restore
 * button force-activates the quest through the HUD icon passed in; with too little, it opens a
 * JamPopup instead. The popup closes itself when the countdown ends.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

/**
 * Properties -  specialDescription, specialGoldCost, userEndTime
 * Timer - Maximum(userEndTime + delta end time, actual expiry time); the popup closes when it ends
 */
public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter {
	private QuestIcon questHudIcon;

	/**
	 * questHudIcon is assigned only after super() has already run initializeContent, so content
	 * building cannot use it.
	 */
	public ExpiredQuestPopUp(Quest quest, QuestIcon questHudIcon) {
		super(quest, quest.name.toUpperCase()+" EXPIRED", WidgetId.EXPIRED_QUEST_POPUP, "Restore Quest", WidgetId.QUEST_RESTORE_BUTTON);
		this.questHudIcon = questHudIcon;
	}

	@Override
	protected void initializeContent() {
		super.initializeContent();
		String defaultExpiredText = UiText.EXPIRED_QUEST_TEXT.getText();
		// The translated specialDescription may read "limited text//expired text". This popup
		// shows the part after the separator, or the default text when there is none. Text that
		// ends in the separator gives an empty second part.
		String toShowText = IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR) ? IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR, -1)[1] : defaultExpiredText;
		
		// The countdown targets the later of two times: userEndTime plus the delta, or
		// actualExpiryTime. For example, userEndTime 1000 plus delta 50 against actualExpiryTime
		// 1200 counts to 1200.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), 
				Math.max((backedQuest.getSpecialTime("userEndTime")+backedQuest.getDeltaEndTime()), backedQuest.actualExpiryTime), this);
		
		Label expText = new Label(toShowText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		expText.setAlignment(1, 1);
		expText.setWrap(true);
		questTaskContainer.add(expText).center().minWidth(400).maxWidth(400).expand();
		
		TextureAssetImage limitedTimeImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		limitedTimeImage.x = questTaskContainer.width/2-Config.scale(120.0);
		limitedTimeImage.y = Config.scale(80.0);
		questTaskContainer.addActor(limitedTimeImage);
		
		counter.x = questTaskContainer.width/2-Config.scale(70.0);
		counter.y = Config.scale(100.0);
		questTaskContainer.addActor(counter);
	}
	
	@Override
	public void endTimer() {
		// Closing when the countdown ends means the restore offer is gone once the timer reaches
		// zero.
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void click(WidgetId id) {
		switch (id) {
		case QUEST_RESTORE_BUTTON:
			restoreQuest();
			break;
			
		case CLOSE_BUTTON:
			stash(true);
			break;
			
		default:
			break;
		}
	}

	/**
	 * A balance equal to the cost is enough: 2 gold against a cost of 2 restores the quest.
	 * Restoring takes the non-activate path of setBackedQuestStatus, so a null questHudIcon leaves
	 * the quest and the gold untouched while stash still runs.
	 */
	private void restoreQuest() {
		DbResource.Resource resource =  DbResource.Resource.GOLD;
		if(User.getResourceCount(resource)<completionCost) {
			JamPopup.show(null, resource, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
		} else {
			setBackedQuestStatus(QuestStatus.FORCE_ACTIVATED, false, questHudIcon);
			stash(false);
		}
	}
}
