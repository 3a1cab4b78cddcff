/*
 * Holds a user's game state as public fields on top of MarketWrapper and adds debug printing and a
 * guarded update. display prints the parent's output and, only when Config.DEBUG is set, each
 * resource and each placed asset that has a linked asset. update delegates to the parent. On any
 * exception it records whether the game database file exists, releases the temporary helper for
 * this class, clears the application database and rethrows the error wrapped in a
 * RuntimeException.
 */
package com.draviria.animaltown.db;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAnimalHelpersProperties;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserRequestLog;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.animaltown.user.UserSubscriptionPlan;
import com.draviria.events.UserDetail;
import com.draviria.social.UserSocialData;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialUser;
import com.draviria.social.data.TownVisit;

import java.io.File;

public class UserDataWrapper extends MarketWrapper{
	public Long serverEpochTimeAtSessionStart;
	
    public int version;

    public UserDetail userDetail;

    public UserResource[] userResources;

    public UserCollectable[] userCollectables;

    public UserAsset[] userAssets;

    public UserQuest[] userQuests;

    public UserQuestTask[] userQuestTasks;

    public UserExpansion[] userExpansions;

    public UserNeighborGift[] userNeighborGifts;

    public String userShard;

    public String userSocialShard;

    public PendingSocialGift[] pendingSocialGifts;

    public UserSocialGift[] userSocialGifts;
    
    public UserSocialData userSocialData;

    public SocialUser[] userSocialProfiles;

    public String neighborLevel;
    public AllNeighborsDetail[] userAllNeighborDetails;

    public long daysSincePayment;

    public String neighborStat;

    public UserRequestLog userRequestLog;
    public TownVisit[] pendingAcknowledgedTownVisits;
    public UserDailyBonus userDailyBonus;
    public String userCreationtime;

    public long maxUserAssetIdOnServer;
    
    public String userAnimalCitizens;
    public UserAnimalHelper[] userAnimalHelpers;

    public UserAnimalHelpersProperties[] userAnimalHelpersProperties;

    public UserSubscriptionPlan[] userSubscriptionPlans;

    public UserFeaturesAndSale[] userFeaturesAndSales;

    public String userLevels;
    @Override
    public void display() {
        super.display();
        // The asset loop sits inside the resource null check, so assets are printed only when
        // userResources is non-null.
        if (Config.DEBUG) {
            if (userResources != null) {
                for (UserResource uR : userResources) {
                    System.out.println("[UserResource: resource: " + uR.id + ", quantity: " + uR.quantity);
                }
                // The parent's display runs again here, so with resources present its output
                // appears once before and once after the resource lines.
                super.display();
                if (userAssets != null) {
                    for (UserAsset uA : userAssets) {
                        // Assets whose linked asset is null are skipped rather than printed with
                        // missing fields.
                        if (uA.getAsset() != null) {
                            System.out.println("[UserAsset: asset: " + uA.getAsset().id + ", state: " + uA.id + " , xpos:" + uA.x + ", ypos:" + uA.y+" count::: "+uA.getRegenerateCount()+" maxcount:: "+uA.getMaxRegenerateCount()+" ]");
                        }
                    }
                }
            }
        }
    }

	@Override
	public boolean update(GenericDbHelper.DbType type) {
		try {
			return super.update(type);
		} catch (Exception e) {
			// The existence status is prefixed to the path so both the crash log and the
			// breadcrumb show whether the database file was present when the update failed.
			String dbSt = "";
			if(new File(KiwiGame.deviceApp.getGameDatabasePath()).exists())
				dbSt = "DB Exists : ";
			else
				dbSt = "DB Doesn't Exists : ";
			FirebaseCrashlytics.getInstance().log(dbSt+KiwiGame.deviceApp.getGameDatabasePath() );
			KiwiGame.deviceApp.leaveBreadCrumbs(dbSt+KiwiGame.deviceApp.getGameDatabasePath());
			// The temporary helper for this type is released before the database is cleared.
			KiwiGame.deviceApp.releaseTempHelper(type, UserDataWrapper.class);
			KiwiGame.deviceApp.clearApplicationDataBase();
			// The boolean return is reached only on success; failures always surface as
			// RuntimeException after the database has been cleared.
			throw new RuntimeException(e);
		}
	}
}
