/*
 * Popup announcing a limited-time quest that has not yet started. It shows a "Starts In" row with
 * a countdown to userStartTime, the first half of the quest's description, and a "Play Now!"
 * button priced at completionCost gold. Paying activates the quest early through
 * setBackedQuestStatus; with too little gold, a JamPopup opens and this popup stays. The popup
 * closes itself when the countdown ends.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

/**
 * Properties -  specialDescription, specialGoldCost, userStartTime
 * Timer - counts down to userStartTime; the popup closes when it ends.
 */

public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListenter {
	private TimeCounter counter;
	
	public LimitedTimeQuestPopUp(Quest quest) {
		super(quest, "LIMITED TIME QUEST", WidgetId.LIMITED_TIME_QUEST_POPUP, "Play Now!", WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
	}

	@Override
	protected void initializeContent() {
		super.initializeContent();
		// The row is as wide as the task container and as tall as the clock icon. It gets 30 extra
		// as preferred height when placed.
		Container startTimer = new Container((int) questTaskContainer.width, UiAsset.LIMITED_TIME_ICON.getHeight());

		Label label = new Label("Starts In", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		label.x = 70;
		label.y = 5;
		startTimer.addActor(label);
		
		TextureAssetImage limitedTimeImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		limitedTimeImage.x = startTimer.width/2-50;
		startTimer.addActor(limitedTimeImage);
		
		counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), 
				backedQuest.getSpecialTime("userStartTime"), this);
		// The counter sits 53 to the right of the icon's left edge, and the icon sits 50 left of
		// the row's centre.
		counter.x = limitedTimeImage.x + 53;
		counter.y = 20;
		startTimer.addActor(counter);
		questTaskContainer.add(startTimer).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight()+30);

		
		// Shows the text before the first "//", or the whole translation when there is none. For
		// example, "A//B" shows "A", and "//B" shows an empty label.
		String s1 = IntlTranslation.getTranslation(backedQuest.specialDescription);
		String toShowText = IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR) ? 
				IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR, -1)[0] : s1;
		Label infoText = new Label(toShowText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		infoText.setAlignment(1, 8);
		infoText.setWrap(true);

		questTaskContainer.add(infoText).top().padTop(5).left().padLeft(43).minWidth(420).expandX();
	}

	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
	}
	
	@Override
	public void click(WidgetId id) {
		switch (id) {
		case CLOSE_BUTTON:
			stash(true);
			break;
			
		case QUEST_PRE_ACTIVATE_BUTTON:
			DbResource.Resource resource = DbResource.Resource.GOLD;
			// A balance equal to the cost passes: 2 gold against a cost of 2 activates the quest
			// and leaves 0.
			if(User.getResourceCount(resource)<completionCost) {
				JamPopup.show(null, resource, completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id, "");
			} else {
				// With activate true, the state change goes through the quest's own QuestUI icon,
				// so no icon is passed.
				setBackedQuestStatus(QuestStatus.ACTIVATED, true, null);
				stash(false);
			}
			break;
			
		default:
			break;
		}
	}
}
