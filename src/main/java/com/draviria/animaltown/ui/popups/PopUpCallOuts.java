/*
 * Static entry points for opening popups through PopupGroup. Nearly every method follows the same
 * find-or-create path: look up a popup by its widget id, add the found instance again, and
 * otherwise build a new one and add it. An instance already in the group is reused rather than
 * rebuilt. The bonus popup is built up front and shown later from a timer. Several deprecated
 * methods build their popups from fixed data such as literal asset and quest ids.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestPopUp;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntro;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class PopUpCallOuts {
	/**
	 * Registers the bonus popup now and shows it 5000 ms (5 s) later, timed on the timer thread
	 * and shown on the render thread.
	 */
	public static void initializeBonusPopUpTimer() {
		TimerTask bonusPopUpTimer = new TimerTask() {
			@Override
			public void run() {
				try {
					// postRunnable runs showBonus on the render thread, where the scene's actors
					// are updated, instead of on the timer thread.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							showBonus();
						}
					});
					// The task cancels itself after its one run, and purge removes cancelled tasks
					// from the shared timer's queue.
					this.cancel();
					KiwiGame.getTimerObject().purge();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Registered before scheduling so showBonus finds this instance by id; it builds a new one
		// only when that lookup returns null.
		createBonusPopUp();
		KiwiGame.getTimerObject().schedule(bonusPopUpTimer, 5000);
	}
	
	private static void createBonusPopUp() {
		BonusPopUp popUp = new BonusPopUp();
		PopupGroup.addPopUp(popUp);
		// Stays in the group but deactivated until the timer fires.
		popUp.deactivate();
	}
	
	public static void showBonus() {
		BonusPopUp popUp = (BonusPopUp) PopupGroup.findPopUp(WidgetId.BONUS_POPUP);
		if(popUp == null) {
			popUp = new BonusPopUp();
		}
		PopupGroup.addPopUp(popUp);
	}

	public static void showNews() {
		NewsPopUp popUp = (NewsPopUp) PopupGroup.findPopUp(WidgetId.NEWS_POPUP);
		// A found news popup is reused as is, so it keeps the items read when it was first built.
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		// If building from the user's daily news throws, the exception is printed and no popup is
		// added.
		try {
			PopupGroup.addPopUp(new NewsPopUp(User.userDailyNews.getNewsItems()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showSettings() {
		SettingsPopUp popUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		if(popUp == null) {
			popUp = new SettingsPopUp();
		}
		PopupGroup.addPopUp(popUp);
	}
	
	/**
	 * True only when a settings popup exists in the group and its visible flag is set; a missing
	 * popup counts as inactive.
	 */
	public static boolean isSettingsActive() {
		SettingsPopUp popUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		if(popUp == null) return false;
		else {
			if(popUp.visible)
				return true;
		}
		return false;
	}
	
	/**
	 * Does nothing when no settings popup has been created.
	 */
	public static void stashSettings() {
		SettingsPopUp popUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
		if(popUp != null){
			popUp.stash();
		}
	}
	
	@Deprecated
	public static void showHappy() {
		HappinessPopUp popUp = (HappinessPopUp) PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		try {
			Map<DbResource.Resource, Integer> rewards = new HashMap<DbResource.Resource, Integer>();
			rewards.put(DbResource.Resource.CHEER, 10);
			rewards.put(DbResource.Resource.SILVER, 10);
			PopupGroup.addPopUp(new HappinessPopUp(rewards));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public static void showXpPopUp() {
		XpPopUp popUp = (XpPopUp) PopupGroup.findPopUp(WidgetId.XP_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		
		try {
			Map<DbResource.Resource, Integer> rewards = new HashMap<DbResource.Resource, Integer>();
			rewards.put(DbResource.Resource.GOLD, 10);
			rewards.put(DbResource.Resource.CHEER, 10);
			rewards.put(DbResource.Resource.SILVER, 10);
			// The unlock list comes from the "crops" category and the level from a literal id; any
			// failure in these lookups or in the constructor is printed and nothing is shown.
			List<Asset> unlockables = AssetHelper.getAssetsForCategory("crops");
			Level level = AssetHelper.getLevel(1001);
			PopupGroup.addPopUp(new XpPopUp(rewards, null, unlockables, level));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public static void showLionPopUp() {
		InspectableAssetPopup popUp = (InspectableAssetPopup) PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		try {
			Asset asset = AssetHelper.getAsset("lion_statue");
			PopupGroup.addPopUp(new InspectableAssetPopup(asset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public static void showQuestCompletePopUp() {
		QuestComplete popUp = (QuestComplete) PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		try {
			Quest quest = AssetHelper.getInstance(Quest.class, "003_welcome_wagon");
			PopupGroup.addPopUp(new QuestComplete(quest));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Deprecated
	public static void showQuestIntroPopUp() {
		QuestIntro popUp = (QuestIntro) PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		
		try {
			Quest quest = AssetHelper.getInstance(Quest.class, "008_lighting_the_spot");
			PopupGroup.addPopUp(new QuestIntro(quest, true, KiwiGame.getSkin()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showFueIntroPopUp() {
		FUEIntroPopUp popUp = (FUEIntroPopUp) PopupGroup.findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		PopupGroup.addPopUp(new FUEIntroPopUp());
	}
	
	@Deprecated
	public static void showGameUpdateOptionalPopup() {
		GameUpdateOptionalPopup popUp = (GameUpdateOptionalPopup) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		PopupGroup.addPopUp(new GameUpdateOptionalPopup());
	}
	
	@Deprecated
	public static void NotEnoughHappinessPopup() {
		NotEnoughHappinessPopup popUp = (NotEnoughHappinessPopup) PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
		if(popUp != null) {
			PopupGroup.addPopUp(popUp);
			return;
		}
		PopupGroup.addPopUp(new NotEnoughHappinessPopup());
	}
	
	@Deprecated
	public static <T extends PopUp> void showGenericPopup(Class<T> popupClass, WidgetId widgetId) {
		// The lookup uses the given id, not the class, so the id must match the one the class
		// registers with or a second instance gets built.
		PopUp popup = PopupGroup.findPopUp(widgetId);
		if(popup != null) {
			PopupGroup.addPopUp(popup);
			return;
		}
		try {
			// Reflection needs an accessible no-argument constructor; on failure the exception is
			// printed and nothing is added.
			popup = popupClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		PopupGroup.addPopUp(popup);			
	}
	
	@Deprecated
	public static void NewHelperPopUp() {
		NewAnimalHelperPopup popup = (NewAnimalHelperPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP);
		if(popup != null) {
			PopupGroup.addPopUp(popup);
			return;
		}
		// Unlike the builders above, this lookup and constructor are not wrapped in try/catch, so
		// an exception propagates to the caller.
		Helper helper = AssetHelper.getHelper("cow");
		PopupGroup.addPopUp(new NewAnimalHelperPopup(helper));
		
	}
	
	@Deprecated
	public static void limitedQuestPopUp() {
		LimitedTimeQuestPopUp popup = (LimitedTimeQuestPopUp) PopupGroup.findPopUp(WidgetId.LIMITED_TIME_QUEST_POPUP);
		if(popup != null) {
			PopupGroup.addPopUp(popup);
			return;
		}
		
		Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
		// When the quest id is not found, nothing is shown.
		if(quest != null) {
			PopupGroup.addPopUp(new LimitedTimeQuestPopUp(quest));
		}
		
	}

	@Deprecated
	public static void expiredQuestPopUp() {
		ExpiredQuestPopUp popup =  (ExpiredQuestPopUp) PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
		if(popup != null ) {
			PopupGroup.addPopUp(popup);
			return ;
		}
		Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
		if(quest != null) {
			// The expired popup gets its own quest icon built from the same quest and the shared
			// skin.
			PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, new QuestIcon(quest, KiwiGame.getSkin())));
		}
	}
}
