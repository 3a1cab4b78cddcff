/*
 * Decides which timed features and sales from AssetHelper.getValidFeaturesAndSale are active for
 * the player and starts their popups. check() at game start and levelCheck(prevLevel) after a
 * level-up each queue a runnable through KiwiGame.setRunnable, reload the list and pass every
 * entry to checkAndActivateFeature or checkAndActivateFeatureAtLevelUp. Those derive a time window
 * either from the entry's fixed start and end times or from a per-user start time that exists only
 * for "pre-programmed" users. They then hand off to checkAndActivateSpecialFeature for helper and
 * bundle sales, or to ActivateFeature, which stores the window in the FeatureClass constant and
 * reflectively calls the popup class's static trigger method. The FeatureClass constants are
 * global state that every is...On query reads and that dispose or disposeOnFinish reset, while
 * SaleSystemNetwork reports trigger and sale times to the server.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorChoicePopup;
import com.draviria.animaltown.minigame.ThreeDoorGame.ThreeDoorGameHudIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameHUDIcon;
import com.draviria.animaltown.minigame.memory.MemoryGameIntroPopUp;
import com.draviria.animaltown.snl.SNLPopup;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketHUDIcon;
import com.draviria.animaltown.ui.feature.scratchoff.ScratchOffTicketPopup;
import com.draviria.animaltown.ui.popups.BogoHUDIcon;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.popups.UpdateInformationPopup;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.ui.sale.GoldenSeedSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.ui.sale.HelperSaleHUDIcon;
import com.draviria.animaltown.ui.sale.HelperSalePopup;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.ui.sale.ProgressiveSaleHUDIcon;
import com.draviria.animaltown.ui.sale.SubscriptionBundleSalePopup;
import com.draviria.animaltown.ui.sale.SubscriptionHudIcon;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.notifications.NotificationType;

import java.util.ArrayList;
import java.util.List;

public class SaleSystem {
	/**
	 * Reassigned rather than appended to on each reload in check, levelCheck and
	 * checkAndActivateSpecialFeature; getFeatureFromId searches whatever list was loaded last.
	 */
	public static List<FeaturesAndSale> featureAndSaleList = new ArrayList<FeaturesAndSale>();
	/**
	 * Must name a static no-argument method declared on each popup class, because ActivateFeature
	 * looks it up with getDeclaredMethod and invokes it with a null target; a mismatch makes
	 * ActivateFeature return false.
	 */
	private static String FEATURE_TRIGGER_METHOD_NAME="checkandActivate";
	/**
	 * Epoch seconds at which the trigger level was reached (isPreProgramUser adds days times
	 * 24*3600 to it); 0 means not reached yet. It is loaded from the "pre_programmed_sale"
	 * preference or set by setTriggerTimeStamp.
	 */
	static long preProgramTriggerReachedTime = 0;
	/**
	 * Changed only by init when the parameter key is "level"; otherwise it keeps its previous
	 * value, initially 0.
	 */
	public static int preProgramTriggerLevel = 0;
	
	/**
	 * Filled by the level-up path; lookups in checkAndActivateFeature go through
	 * User.userFeaturesAndSales instead.
	 */
	public static List<UserFeaturesAndSale> activatedFeatureAndSales = new ArrayList<UserFeaturesAndSale>();
	/**
	 * When true, the runnable queued by check() returns at once; only setCheckedAtGameStart and
	 * disposeOnFinish change it.
	 */
	private static boolean checkedAtGameStart;
	long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
	/**
	 * One fixed id is used for every sale notification scheduled by scheduleNotification.
	 */
	private static final int NOTIFICATION_ID=1333;
	/**
	 * Re-parses on every call; a non-numeric parameter value throws NumberFormatException to the
	 * caller.
	 */
	private static void init() {
		if (GameParameter.preProgramTriggerParamKey.equalsIgnoreCase("level"))
			preProgramTriggerLevel = Integer.parseInt(GameParameter.preProgramTriggerParamValue);
	}
	
	/**
	 * Calls init each time, so the level follows the current GameParameter values.
	 */
	public static int getPreProgramTriggerLevel() {
		init();
		return preProgramTriggerLevel;
	}
	
	public static void check() {
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				
				// Skips the pass outside the home location, while visiting a neighbor, or before
				// the guided-task group and XP level data exist.
				if(checkedAtGameStart || Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage || KiwiGame.uiStage.getGuidedTaskGroup() == null || User.currentLevelMap == null || User.currentLevelMap.get(Resource.XP) == null)
					return;
					
				// Sales are only evaluated once no forced guided task is pending and the XP level
				// is above 2.
				if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.currentLevelMap.get(Resource.XP).level > 2) {
					// A missing preference parses from "0"; a non-numeric stored value would throw
					// here.
					preProgramTriggerReachedTime = Long.parseLong(User.getPreference("pre_programmed_sale", "0"));
					if (preProgramTriggerReachedTime == 0) {
						SalesUserNotifier salesUserNotifier = SalesUserNotifier.getInstance();
						// Only asks the server when no trigger time is stored; SalesUserNotifier
						// is passed as the notifier, and this pass continues with the time still
						// 0.
						SaleSystemNetwork.getTriggerTimeStamp(getPreProgramTriggerLevel(), salesUserNotifier);
					}
					featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
					for (FeaturesAndSale fs: featureAndSaleList) {
						checkAndActivateFeature(fs);
					}
					// Pre-program users see the jackpot check only when showJackpotToPreProgUser
					// is set; everyone else always gets it.
					if(!isPreProgramUser()){
						JackpotRewardPopup.check();
					}else{
						if(GameParameter.showJackpotToPreProgUser)
							JackpotRewardPopup.check();
					}
					LostCargoSalePopUp.removeUnusedLostCargos();
					refreshMarketFeaturedSection();	
				}
			}
		},false);				
	}
	
	/**
	 * The featured section is restyled only when refreshWidget reports that it refreshed.
	 */
	public static void refreshMarketFeaturedSection(){
		if(KiwiGame.uiStage.market.refreshWidget(Config.AssetCategoryName.FEATUREDS.getName())){
			KiwiGame.uiStage.market.resetStyleFeaturedSection();
		}
	}
	
	/**
	 * prevLevel is the level before the level-up; it is passed on so that only trigger levels
	 * crossed by this level-up start a sale.
	 */
	public static void levelCheck(final int prevLevel) {
		KiwiGame.setRunnable(new Runnable() {

			@Override
			public void run() {
				
				
				if (KiwiGame.uiStage == null || KiwiGame.uiStage.getGuidedTaskGroup() == null)
					return;
				
				if (!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
					// Same level gate as check(): nothing happens at XP level 2 or below.
					if(User.getLevel(Resource.XP)<=2)
						return;
					preProgramTriggerReachedTime = Long.parseLong(User.getPreference("pre_programmed_sale", "0"));
					if (preProgramTriggerReachedTime == 0) {
						SalesUserNotifier salesUserNotifier = SalesUserNotifier.getInstance();
						SaleSystemNetwork.getTriggerTimeStamp(getPreProgramTriggerLevel(), salesUserNotifier);
					}
					featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
					for (FeaturesAndSale fs: featureAndSaleList) {
						
						checkAndActivateFeatureAtLevelUp(fs,prevLevel);
					}
						
					
				}
			}
		},false);	
	}
	
	
	/**
	 * Resets every constant whose HUD class equals c; constants with a null HUD class never match.
	 */
	public static void clearSaleSystemTimers(Class c) {
		for(FeatureClass fc: FeatureClass.values()) {
			if (fc != null && fc.getHudClass() != null && fc.getHudClass().equals(c)) {
				fc.dispose();
			}
		}
	}
	
	/**
	 * Example: preProgramDuration 3 gives 259200 seconds, so a trigger at 1000 stays active while
	 * the server time is below 260200. The result is also written to the "is_pre_program"
	 * preference on every call.
	 */
	public static boolean isPreProgramUser() {
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// Casting before multiplying keeps the product in long arithmetic.
		long preProgValidDuration = (long)GameParameter.preProgramDuration*24*3600;
		
		boolean isPreProgramActive = (preProgramTriggerReachedTime != 0 && currentEpochTime < preProgramTriggerReachedTime + preProgValidDuration);
		
		User.setPreference("is_pre_program", Boolean.valueOf(isPreProgramActive));
		return isPreProgramActive;
	}



	/**
	 * Acts only on entries with no fixed window (start and end both 0) and only for pre-program
	 * users. It walks the comma-separated triggerLevel and uses the first level that the player
	 * has reached and that lies above prevLevel. Example: "5,10" with prevLevel 4 and current
	 * level 5 matches "5".
	 */
	public static void checkAndActivateFeatureAtLevelUp(final FeaturesAndSale featuresAndSale,int prevLevel) {
		long currentEpochTime= Utility.getCurrentEpochTimeOnServer();
		long startTime = featuresAndSale.getSpecialTime("startTime");
		long endTime = featuresAndSale.getSpecialTime("endTime");
		if((startTime == 0 && endTime == 0)) {
			
			if(!isPreProgramUser())
				return;
			try {
				int minLevel = featuresAndSale.minLevel;
				if (User.getLevel(Resource.XP) < minLevel)
					return;

				String[] levels = featuresAndSale.triggerLevel.split(",");

				for(int i = 0; i <= levels.length-1; i++){

					if(User.getLevel(Resource.XP)>=Integer.parseInt(levels[i])&&Integer.parseInt(levels[i])>prevLevel){					

						long deltaTime = featuresAndSale.getDeltaTime();
						long start = currentEpochTime + featuresAndSale.getLeveltriggerOffsetTime();
						long end = start + deltaTime;
						// delta is just the level-trigger offset, so the start is reported only
						// when the offset is not negative.
						long delta= start - currentEpochTime;
						//report the sale start time to the server...
						if(delta >= 0) {
							SaleSystemNetwork.setSalestartTime(featuresAndSale, delta);
							UserFeaturesAndSale ufs = new UserFeaturesAndSale();
							ufs.setFeaturesAndSaleId(featuresAndSale.id);
							ufs.setStartTime(start);
							activatedFeatureAndSales.add(ufs);
						}
						//activate the sale...
						if(currentEpochTime >= start && currentEpochTime < end) {
							boolean isSpecialFeature = checkAndActivateSpecialFeature(featuresAndSale, start, end);
							if (!isSpecialFeature) {
								ActivateFeature(featuresAndSale, start, end);
							}
						}

						// Only the first matching trigger level is handled per level-up.
						return;
					}
				}

				return;
			}
			catch (Exception e) {return;}
		}
	}
	
	/**
	 * Entries whose fixed window contains now go through the filters below. All others, including
	 * entries with both times 0 (0 <= now < 0 is false), fall to the per-user start-time branch.
	 */
	public static void checkAndActivateFeature(final FeaturesAndSale featuresAndSale) {
		long currentEpochTime= Utility.getCurrentEpochTimeOnServer();
		long startTime = featuresAndSale.getSpecialTime("startTime");
		long endTime = featuresAndSale.getSpecialTime("endTime");
		if((startTime <= currentEpochTime && currentEpochTime < endTime)) {
			int minLevel = featuresAndSale.minLevel;
			if (User.getLevel(Resource.XP) < minLevel)
				return;
			boolean userPreProgrammed = isPreProgramUser();
			try {
				// featuresToShow has the form "id@action:id@action"; for this entry, action 0
				// flips the pre-program flag, 2 clears it, and 1 or any other value leaves it
				// unchanged. Example: "12@0" makes a pre-program user count as non-pre-program for
				// id 12.
				if (GameParameter.featuresToShow != null && !GameParameter.featuresToShow.equalsIgnoreCase("")) {
					String[] allFeaturesToShow = GameParameter.featuresToShow.split(":");
					if (allFeaturesToShow != null && allFeaturesToShow.length > 0 ) {
						for (String featureToShow : allFeaturesToShow) {
							String[] featureToShowDetails =  featureToShow.split("@");
							if (featureToShowDetails != null && featureToShowDetails.length == 2 && Integer.parseInt(featureToShowDetails[0]) == featuresAndSale.id) {
								int action = Integer.parseInt(featureToShowDetails[1]);
								switch (action) {
								case 0:
									userPreProgrammed = !userPreProgrammed;
									break;
								case 2:
									userPreProgrammed = false;
									break;	
								case 1:
								default:
									break;
								}
							}
						}
					}
				}
			}
			catch (NumberFormatException e) { }
			// activateForBoth 0 hides the sale from anyone who still counts as pre-program after
			// the overrides.
			if (featuresAndSale.activateForBoth == 0 && userPreProgrammed == true) {
				return;
			}
			// Empty entries are ignored, so a blank appVersion allows every version; otherwise
			// version ends true only if one trimmed entry equals the app version.
			String[] appversions = featuresAndSale.appVersion.split(",");
			boolean version = true; 
			for(String s : appversions){
				if(!s.equalsIgnoreCase("")){
					if(User.getUserPreferences().getAppVersion().equals(s.trim())){
						version = true;
						break;
					}
					version = false;
				}
			}
			boolean timeCondition = false;
			// The install time must be at or after installAfterTime, and at or before
			// installBeforeTime unless installBeforeTime is 0, which means no upper bound.
			boolean installAfterTimeCond = Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) >= featuresAndSale.getSpecialTime("installAfterTime");
			boolean installBeforeTimeCond = featuresAndSale.getSpecialTime("installBeforeTime") == 0 || Long.parseLong(User.getPreference(Config.APP_CREATION_TIME)) <= featuresAndSale.getSpecialTime("installBeforeTime");
			timeCondition = installAfterTimeCond && installBeforeTimeCond;
			if (version && timeCondition) {
				boolean isSpecialFeature = checkAndActivateSpecialFeature(featuresAndSale, startTime, endTime);
				if (!isSpecialFeature) {
					ActivateFeature(featuresAndSale, startTime, endTime);
				}
			}
		} else {
			// Needs a stored per-user start time and a pre-program user; the window is that start
			// plus deltaTime.
			UserFeaturesAndSale ufs = getUserFeatureAndSale(featuresAndSale.id);
			if (ufs == null) {
				return;
			} else {
				if(!isPreProgramUser())
					return;
				
				long calculatedStartTime = ufs.getStartTime();
				long calculatedEndTime = calculatedStartTime + featuresAndSale.getDeltaTime();

				if (calculatedStartTime <= currentEpochTime && currentEpochTime < calculatedEndTime) {
					boolean isSpecialFeature = checkAndActivateSpecialFeature(featuresAndSale, calculatedStartTime, calculatedEndTime);
					if (!isSpecialFeature) {
						ActivateFeature(featuresAndSale, calculatedStartTime, calculatedEndTime);
					}
				}else{
					// After the window has passed, its end is reported; before the start, nothing
					// happens.
					if(Utility.getCurrentEpochTimeOnServer() > calculatedEndTime){
						SaleSystemNetwork.setSaleEndTime(featuresAndSale);
					}
				}
			}		
		}
	}
	
	/**
	 * Throttled: with saleProgressiveTimer 3600 a new notification needs 14400 seconds since the
	 * stored time, which is the previous fire time (schedule time plus delay). It schedules at
	 * most one notification, for the first plan in the semicolon-separated GameParameter.plans
	 * that matches the given list case-insensitively.
	 */
	private static void scheduleNotification(List<String> plans) {
		if (GameParameter.plans != null && !GameParameter.plans.equals("") && GameParameter.delay>=0 ) {
			String storedPrefsvalue=IUserPrefs.PREVIOUS_NOTIFICATION_SHOWN_TIME.getPrefsValue("","");
			long notificationTimegap=0;
			long currentTime=Utility.getCurrentEpochTimeOnServer();
			if (!storedPrefsvalue.equals("")) {
				notificationTimegap=Long.parseLong(storedPrefsvalue);
			}
			if(currentTime-notificationTimegap<GameParameter.saleProgressiveTimer*4L)
				return;
			String [] plansList=GameParameter.plans.split(";");
			for(String plan:plansList) {
				for(String pan :plans) {
					if(plan.equalsIgnoreCase(pan)){
						KiwiGame.deviceApp.scheduleNotifications(NOTIFICATION_ID,GameParameter.delay, GameParameter.title, GameParameter.message, "sale",NotificationType.CLIENT_SALE_EVENT);
						IUserPrefs.PREVIOUS_NOTIFICATION_SHOWN_TIME.setPrefsValue("",""+(currentTime+GameParameter.delay));
						return;
					}
				}
			}
		}
	}

	/**
	 * Linear search by feature id; returns null when the user has no record.
	 */
	private static UserFeaturesAndSale getUserFeatureAndSale(int featureId) {
		for(UserFeaturesAndSale ufs: User.userFeaturesAndSales) {
			if (ufs.getFeaturesAndSaleId() == featureId) {
				return ufs;
			}
		}

		return null;
	}

	/**
	 * Acts only while the constant has no window, so a running feature is not restarted. The
	 * window is stored before the reflective call so the popup's trigger method can read it. Any
	 * failure, such as an unknown featureName in valueOf or a missing method, yields false; the
	 * window may stay set after a failed invocation.
	 */
	private static boolean ActivateFeature(FeaturesAndSale fs, long startTime, long endTime) {
		try{
			if (FeatureClass.valueOf(fs.featureName).getStartTime() == 0 &&
					FeatureClass.valueOf(fs.featureName).getEndTime() == 0) {
				setFeatureClassProperties(fs, startTime, endTime);
				//activate the feature when its activation time is reached
				final Class featureClass =FeatureClass.valueOf(fs.featureName).getFeatureClass();
				EventLogger.LIFECYCLE.info("Feature Class : "+ featureClass);
				
				featureClass.getDeclaredMethod(FEATURE_TRIGGER_METHOD_NAME).invoke(null);
				return true;
			}
			return false;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * valueOf throws IllegalArgumentException when featureName is not exactly a constant name.
	 */
	public static void setFeatureClassProperties(FeaturesAndSale fs, long startTime, long endTime) {
		FeatureClass.valueOf(fs.featureName).setStartTime(startTime);
		FeatureClass.valueOf(fs.featureName).setEndTime(endTime);
		FeatureClass.valueOf(fs.featureName).setExtraInfo(fs.extraInfo);
		FeatureClass.valueOf(fs.featureName).setExtraInfo2(fs.extraInfo2);

	}

	/**
	 * Substring match, so any name containing "bundle_sale" counts as special.
	 */
	static boolean isSpecialFeatureAndSale (FeaturesAndSale fs) {
		if (fs.featureName.contains(FeatureClass.bundle_sale.name())) {
			return true;
		} 

		return false;
	}

	/**
	 * Returning true means the entry was handled here and the caller must not call
	 * ActivateFeature. Helper sales expect extraInfo "helper_id:<id>" and pass the lowercased id
	 * to HelperSalePopup. Only one bundle sale runs at a time: if any bundle entry is already on,
	 * a new one is skipped.
	 */
	public static boolean checkAndActivateSpecialFeature (FeaturesAndSale fs, long startTime, long endTime) {

		if (fs.featureName.contains(FeatureClass.lehelper_sale.name())) {
			String extraInfo = fs.extraInfo;
			String [] extraInfoArray = extraInfo.split(":");
			if (extraInfoArray != null && extraInfoArray.length > 1) {
				if (extraInfoArray[0].equalsIgnoreCase("helper_id")) {
					if (FeatureClass.valueOf(fs.featureName).getStartTime() == 0 &&
							FeatureClass.valueOf(fs.featureName).getEndTime() == 0) {
						setFeatureClassProperties(fs, startTime, endTime);
						HelperSalePopup.checkandActivate(extraInfoArray[1].toLowerCase());
						return true;
					}
					// A helper sale that already has a window returns false; ActivateFeature then
					// declines too, because the window is set.
					return false;
				}
			}
			// A helper sale whose extraInfo does not start with helper_id is treated as handled
			// and never activated.
			return true;
		}

		boolean isSpecialFAS = isSpecialFeatureAndSale(fs);
		if (!isSpecialFAS) {
			return false;
		}

		featureAndSaleList = AssetHelper.getValidFeaturesAndSale();
		for (FeaturesAndSale otherFs :featureAndSaleList){
			if (otherFs.featureName.contains(FeatureClass.bundle_sale.name()) && FeatureClass.valueOf(otherFs.featureName).isFeatureOn()) {
				return true;
			}
		}

		if (fs.featureName.contains(FeatureClass.bundle_sale.name())) {
			// The window is recorded only if the popup reports activation, but the entry counts as
			// handled either way.
			boolean activated = BundleSalePopUp.checkandActivate(fs.extraInfo, endTime);
			if (activated) {
				setFeatureClassProperties(fs, startTime, endTime);
			}
			return true;
		}
		return false;
	}

	/**
	 * Name-substring match over the constants; among those declared, only bundle_sale matches.
	 */
	public static void clearBundleSaleTimers() {
		for(FeatureClass fc: FeatureClass.values()) {
			if (fc.name().contains(FeatureClass.bundle_sale.name())) {
				fc.dispose();
			}
		}
	}

	/**
	 * Returns null before any list has been loaded or when the id is absent.
	 */
	public static FeaturesAndSale getFeatureFromId(int id) {
		for (FeaturesAndSale fs: featureAndSaleList) {
			if (fs.id == id) {
				return fs;
			}
		}
		return null;
	}

	/**
	 * On when the feature window is open and either there is no best discounted item or it has a
	 * nonzero sale percentage.
	 */
	public static boolean isResourceSaleOn(){
		if(!FeatureClass.resource_sale.isFeatureOn()) {
			return false;
		}

		PlanItem planItem = PlanItem.getBestDiscountedItem();
		return planItem == null || planItem.getSalePercentage()!=0;
	}

	/**
	 * Half-open window: on at holidayStartTime, off at holidayEndTime.
	 */
	public static boolean isHolidayOn() {
		long currentEpocTime = Utility.getCurrentEpochTimeOnServer();
		return (currentEpocTime - GameParameter.holidayStartTime) >= 0 && (currentEpocTime - GameParameter.holidayEndTime) < 0;
	}
	/**
	 * Like the simple is...On checks below, this one adds nothing beyond isFeatureOn, which
	 * already rules out neighbor visits and other locations.
	 */
	public static boolean isProgressiveSaleOn() {
		
		if(!FeatureClass.progressive_sale.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isSubscriptionOn() {
		
		if(!FeatureClass.subscription.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isHelperSaleOn() {
		
		if(!FeatureClass.lehelper_sale.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isThreeDoorGameOn() {
		
		if(!FeatureClass.three_door.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isScratchOfOn() {
		
		if(!FeatureClass.scratchoff_ticket_sale.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isMiniGameOn() {
		
		if(!FeatureClass.memory_mini_game.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Also requires a bogocategory that AssetHelper can resolve to a category.
	 */
	public static boolean isBogoSaleOn(){
		Utility.getCurrentEpochTimeOnServer();
		
		if(!FeatureClass.bogo_sale.isFeatureOn()) {
			return false;
		}
		
		if (GameParameter.bogocategory != null && GameParameter.bogocategory != "") {
			if (AssetHelper.getAssetCategory(GameParameter.bogocategory) != null) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isAssetSaleOn(){
		
		if(!FeatureClass.premium_asset_helper_sale.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	public static boolean isGoldenSeedSaleOn() {
		
		if(!FeatureClass.golden_seed.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isLostCargoOn() {

		if(!FeatureClass.lost_cargo.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	public static boolean isUpdateInfoOn() {

		if(!FeatureClass.update_info.isFeatureOn()) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Returns false only for a non-null empty list; a null list counts as a sale being on.
	 */
	public static boolean isAnyAssetOnSale() {
		
		if(!isAssetSaleOn()) {
			return false;
		}
		List<Asset> assetsOnSale = BaseSalePopUp.getAllValidSaleAssets();
		if (assetsOnSale != null && assetsOnSale.size() == 0) {
			return false;
		} else {
			return true;
		}
		
	}
	
	/**
	 * Same half-open window rule as isHolidayOn, using the tapjoy parameters.
	 */
	public static boolean isTapjoySaleOn() {
		long currentEpocTime = Utility.getCurrentEpochTimeOnServer();
		return (currentEpocTime - GameParameter.tapjoySaleStartTime) >= 0 && (currentEpocTime - GameParameter.tapjoySaleEndTime) < 0;
	}

	/**
	 * Resets every constant, the start flag and both lists, so the next check begins with nothing
	 * active.
	 */
	public static void disposeOnFinish(){
		for(FeatureClass fc: FeatureClass.values()) {
			fc.dispose();
		}
		checkedAtGameStart = false;
		featureAndSaleList.clear();
		activatedFeatureAndSales.clear();
	}

	/**
	 * Each constant pairs the popup class whose trigger method is invoked with an optional HUD
	 * class. Because enum constants are single shared instances, their window and extra info are
	 * global until dispose resets them. isFeatureOn treats the end as inclusive, unlike the
	 * half-open test in checkAndActivateFeature.
	 */
	public static enum FeatureClass {
		lost_cargo(LostCargoSalePopUp.class, LostCargoSaleHudIcon.class),
		golden_seed(GoldenSeedSalePopup.class,GoldenSeedSaleHUDIcon.class),
		progressive_sale(ProgressiveSalePopUp.class, ProgressiveSaleHUDIcon.class),
		helper_axe_sale(HelperAxeSalePopup.class,HelperAxeSaleHUDIcon.class),
		scratchoff_ticket_sale(ScratchOffTicketPopup.class,ScratchOffTicketHUDIcon.class),
		premium_asset_helper_sale(BaseSalePopUp.class,null),
		memory_mini_game(MemoryGameIntroPopUp.class,MemoryGameHUDIcon.class),
		bogo_sale(BogoPopup.class,BogoHUDIcon.class),
		bundle_sale(BundleSalePopUp.class,BundleSaleHUDIcon.class),
		three_door(ThreeDoorChoicePopup.class,ThreeDoorGameHudIcon.class),
		lehelper_sale(HelperSalePopup.class,HelperSaleHUDIcon.class),
		resource_sale(BaseResourceSalePopUp.class,null),
		update_info(UpdateInformationPopup.class, null),
		snl_popup(SNLPopup.class, null),
		subscription(SubscriptionBundleSalePopup.class, SubscriptionHudIcon.class);
		private long startTime;
		private long endTime;
		private Class clazz, hudClazz;
		private String extraInfo, extraInfo2;



		FeatureClass(Class clazz, Class hudClazz) {
			this.clazz = clazz;
			this.hudClazz = hudClazz;
		}
		/**
		 * Off away from the home location or when either time is 0; otherwise on from startTime
		 * through endTime inclusive.
		 */
		public boolean isFeatureOn(){
			if (Config.CURRENT_LOCATION != GameLocation.DEFAULT || KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) {
				return false;
			}
			long currentEpocTime = Utility.getCurrentEpochTimeOnServer();
			if(startTime == 0 || endTime == 0){
				return false;
			}
			return startTime <= currentEpocTime && currentEpocTime <= endTime;
		}
		/**
		 * Extra info is reset to empty strings, while the setters store null as given.
		 */
		public void dispose() {
			startTime=endTime=0;
			extraInfo = extraInfo2 = "";
		}
		public long getEndTime() {
			return endTime;
		}
		public String getExtraInfo () {
			return extraInfo;
		}
		public String getExtraInfo2 () {
			return extraInfo2;
		}
		public Class getFeatureClass(){
			return clazz;
		}
		public Class getHudClass() {
			return hudClazz;
		}
		public long getStartTime() {
			return startTime;
		}


		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}
		/**
		 * The value is stored as given, null included.
		 */
		public void setExtraInfo(String extraInfo) {
			if (extraInfo == null) {
				this.extraInfo = extraInfo;
				return;
			}

			this.extraInfo = extraInfo;
		}
		public void setExtraInfo2(String extraInfo2) {
			if (extraInfo2 == null) {
				this.extraInfo2 = extraInfo2;
				return;
			}

			this.extraInfo2 = extraInfo2;
		}		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}


	}
	
	/**
	 * Thin wrappers over ServerApi.SalesAndFeatureServerApi that pass null for the remaining
	 * callback arguments.
	 */
	public static class SaleSystemNetwork {
		
		

		/**
		 * Does nothing once a trigger time is known. The trigger time is recorded only when this
		 * level-up crosses the trigger level (prevLevel < trigger <= level); for example, trigger
		 * 5 with prevLevel 4 and level 6 records it. The level timestamp is sent whenever no
		 * trigger time was known on entry.
		 */
		public static void setTriggerTimeStamp(int prevLevel,int level) {
			if(preProgramTriggerReachedTime != 0)
				return;
			long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			if (level>=getPreProgramTriggerLevel() && getPreProgramTriggerLevel() > prevLevel) {
				preProgramTriggerReachedTime = currentEpochTime;
				User.setPreference("pre_programmed_sale", Long.toString(preProgramTriggerReachedTime));
			}

			ServerApi.SalesAndFeatureServerApi.setLevelTimeStamp(level, currentEpochTime, null, null);
		}

		public static void getTriggerTimeStamp(int level, GameServerNotifier notifier) {
			ServerApi.SalesAndFeatureServerApi.getLevelTimeStamp(level, notifier, null);
		}
		
		
		public static void setSalestartTime(FeaturesAndSale featuresAndSale,long delta){
			ServerApi.SalesAndFeatureServerApi.setSalestartTime(featuresAndSale,delta,null,null);
		}

		public static void setSaleEndTime(FeaturesAndSale featuresAndSale) {
			ServerApi.SalesAndFeatureServerApi.setSaleEndTime(featuresAndSale , null , null );
		}





	}



	/**
	 * Setting it to true stops further game-start checks until disposeOnFinish clears it.
	 */
	public static void setCheckedAtGameStart(boolean checkedAtGameStart) {
		SaleSystem.checkedAtGameStart = checkedAtGameStart;
	}


}
