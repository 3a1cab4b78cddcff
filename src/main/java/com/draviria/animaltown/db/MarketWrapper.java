/*
 * Holds one downloaded batch of game content as public arrays of ORMLite entities and writes it
 * into a chosen local database. update sets the target database and counts the non-empty arrays
 * for progress. It then passes each array to updateAll in a fixed order, fetching pending
 * downloads or images before the arrays that need them. Both updateAll overloads share inFocusDB,
 * status and isDBUpdatedWithAnyContent, and the delete variant first removes stored rows grouped
 * under the same parent, then writes through the plain variant. getProgress reads status against
 * totalFields while the update runs, and computeVerifier separately refreshes verifiers of rows
 * already stored.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.SlotAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.MiscDownload;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Iterator;

public class MarketWrapper {

	/**
	 * Each public array holds rows of one entity type; a null or empty array is skipped by
	 * updateAll and is not counted by setTotalFieldsCount.
	 */
	public DbResource[] resources;
	public Level[] levels;
	public LevelReward[] levelRewards;
	public LevelSpecialReward[] levelSpecialRewards;
	public PlanItem[] planItems;
	public Plan[] plans;
	public AssetCategory[] assetCategories;
	public Asset[] assets;
	public AssetCost[] assetCosts;
	public AssetState[] assetStates;
	public AssetStateCost[] assetStateCosts;
	public Quest[] quests;
	public QuestDependency[] questDependencies;
	public QuestReward[] questRewards;
	public QuestSpecialReward[] questSpecialRewards;
	public QuestTask[] questTasks;	
	
	public GameParameter[] gameParams;
	public ProfilePic[] profilePics;
	
	public Activity[] activities;
	
	public Craftitem[] craftitems;
	public AssetCraftitem[] assetCraftitems;
	
	public AssetProperty[] assetProperties;
	public AssetStateProperty[] assetStateProperties;
	
	public Citizen[] citizens;
	public AssetCitizen[] assetCitizens;
	public SpriteAnimation[] spriteAnimations;
	public Helper[] helpers;
	
	public QuestImage[] questImages;
	
	public GameReminderNotification[] gameReminderNotifications;
	public AssetStateNotification[] assetStateNotifications;
	public AssetActivityNotification[] assetActivityNotifications;
	public CategoryStateNotification[] categoryStateNotifications;
	public CategoryActivityNotification[] categoryActivityNotifications;
	public SpecialReminderNotification[] specialReminderNotifications;

	public AssetActivityTask[] assetActivityTasks;
	public ResourceActivityTask[] resourceActivityTasks;	
	public AssetStateTask[] assetStateTasks;
	public LevelUpTask[] levelUpTasks;
	public GameEventTask[] gameEventTasks;
	public GuidedTask[] guidedTasks;
	public WidgetActivityTask[] widgetActivityTasks;
	public CategoryStateTask[] categoryStateTasks;
	public CategoryActivityTask[] categoryActivityTasks;
	public CollectableActivityTask[] collectableActivityTasks;
	public AssetInspectTask[] assetInspectTasks;
	public SocialActivityTask[] socialActivityTasks;
	public SinkActivityTask[] sinkActivityTasks;
	
	public Collectable[] collectables;
	public AssetStateCollectable[] assetStateCollectables;
	public AssetStateRewardCollectable[] assetStateRewardCollectables;
	public AssetStateReward[] assetStateRewards;
	
	public FeaturedAsset[] featuredAssets;
	public DailyBonusItem[] dailyBonusItems;
	public DailyNewsItem[] dailyNewsItems;
	public AutoGenerationProbability[] autoGenerationProbabilities;
	public MoreGame[] moreGames;
	public PopupDefinition[] popupDefinitions;
	
	public SocialGift[] socialGifts;
	
	public MiscDownload[] miscDownloads;
	
	public SlotMachine[] slotMachines;
	public SlotAsset[] slotAssets;
	public SlotPayout[] slotPayouts;
	public ContentBundle[] contentBundles;

	public FeatureReward[] featureRewards;
	public FeaturesAndSale[] featuresAndSales;
	public IntlTranslation[] intlTranslations;
	
	/**
	 * Database that updateAll writes to; update overwrites it, so a direct updateAll call targets
	 * whichever database the last update chose, or the game database before any update.
	 */
	private GenericDbHelper.DbType inFocusDB = GenericDbHelper.DbType.GAME_DB;
	
	/**
	 * Incremented once by each updateAll call that gets a non-empty array, including the call the
	 * delete overload makes, and reset to zero by setTotalFieldsCount.
	 */
	public int status = 0;
	/**
	 * Counts only public fields that currently hold a non-empty BaseDaoEnabled array; status is
	 * compared against it for progress.
	 */
	private int totalFields = 0;
	/**
	 * Set when at least one createOrUpdate succeeds; update clears it first and returns it at the
	 * end.
	 */
	boolean isDBUpdatedWithAnyContent = false;

	/**
	 * Prints ids and names from only some of the arrays to standard output, and does nothing
	 * unless Config.DEBUG is set.
	 */
	public void display() {
		if (!Config.DEBUG) return;
		
		if (resources != null) {
			for (DbResource resource : resources) { 
				System.out.println("[Resource: id: " + resource.id + ", name: " + resource.getName() + " ]");
			}
		}

		if (levels != null) {
			for (Level level : levels) {
				System.out.println("[Level: id: " + level.id + ", name: " + level.name + " ]");	
			}
		}

		if (levelRewards != null) {
			for (LevelReward levelReward : levelRewards) {
				System.out.println("[LevelReward: id: " + levelReward.id + ", resource: " + levelReward.getResource() + ", quantity: " + levelReward.quantity + " ]");	
			}
		}
		
		if (levelSpecialRewards != null) {
			for (LevelSpecialReward levelRewardExtra : levelSpecialRewards) {
				System.out.println("[LevelRewardExtra: id: " + levelRewardExtra.id + ", itemType: " + levelRewardExtra.itemType + ", itemId: " + levelRewardExtra.itemId + ", quantity: " + levelRewardExtra.quantity + " ]");	
			}
		}
		
		if (plans != null) {
			for (Plan plan : plans) {
				System.out.println(plan.toString());	
			}
		}

		if (planItems != null) {
			for (PlanItem planItem : planItems) {
				System.out.println(planItem.toString());				
			}
		}


		if (assetCategories != null) {
			for (AssetCategory assetCategory : assetCategories) {
				System.out.println("[AssetCategory: id:" + assetCategory.id + ", name: " + assetCategory.name + " ]");
			}
		}
		
		if (assets != null) {
			for (Asset asset : assets) {
				System.out.println("[Asset: id:" + asset.id + ", name:" + asset.name + " ]");
			}
		}

		if (quests != null) {
			for (Quest quest : quests) {
				System.out.println("\n\n [Quest: id:" + quest.id + ", name:" + quest.name + " ]");
			}
		}

		if (questTasks != null) {
			for (QuestTask qt : questTasks) {
				System.out.println("\n\n [QuestTask: description: " + qt.frontDescription + " ]");				
			}
		}
	}

	//Returns true if any content was written to the DB, false otherwise
	public boolean update(GenericDbHelper.DbType dbType) {
		// The flag, target database and counters are reset before any array is written, because
		// updateAll and getProgress read them and the result must reflect only this call.
		isDBUpdatedWithAnyContent = false;
		this.inFocusDB = dbType;		
		setTotalFieldsCount();
		// Update Everything
		
    	Gdx.app.debug("LOADING_TAG", "Pending Download initialize");
    	// Pending miscellaneous downloads are initialised before their rows are stored.
    	UserDownloads.checkAndInitMiscDownloads(inFocusDB, miscDownloads, true);
    	updateAll(miscDownloads);
    	updateAll(moreGames);
    	updateAll(questImages);
    	
    	Gdx.app.debug("LOADING_TAG", "Other Calls");
    	updateAll(gameParams);
    	updateAll(profilePics);
    	updateAll(activities);
    	updateAll(resources);    	
    	// Plans are written before plan items, and the items use the delete overload, which
    	// removes the stored items of each item's plan before the new ones are saved.
    	updateAll(plans);
    	updateAll(planItems, true);
    	updateAll(levels);
    	updateAll(assetCategories);    	
    	updateAll(assetCosts);
    	updateAll(assetStates);
    	updateAll(assetStateCosts);
    	updateAll(assetStateRewards, true);
		// New images for assets are fetched before the asset rows are written; helpers, citizens
		// and collectables below follow the same pattern.
		UserDownloads.checkAndGetNewImages(inFocusDB, assets, true);
    	updateAll(assets);
    	
    	// Quests go in before their dependencies, rewards and tasks, and dependencies replace the
    	// stored dependencies of the same quest.
    	updateAll(quests);
    	updateAll(questDependencies, true);
    	updateAll(questRewards);
    	updateAll(questSpecialRewards);
    	updateAll(questTasks);
    	
    	updateAll(assetActivityTasks);
    	updateAll(resourceActivityTasks);
    	updateAll(assetStateTasks);    	
    	updateAll(levelUpTasks);
    	updateAll(gameEventTasks);
    	updateAll(guidedTasks);
    	updateAll(widgetActivityTasks);
    	updateAll(categoryActivityTasks);
    	updateAll(categoryStateTasks);
    	updateAll(collectableActivityTasks);
    	updateAll(assetInspectTasks);
    	updateAll(socialActivityTasks);
    	
    	
    	updateAll(levelRewards);    	 	
    	updateAll(levelSpecialRewards);
		
    	UserDownloads.checkAndGetNewImages(inFocusDB, helpers, true);
    	updateAll(helpers);
		UserDownloads.checkAndGetNewImages(inFocusDB, citizens, true);		
    	updateAll(citizens);
    	updateAll(assetCitizens);
    	updateAll(spriteAnimations);    	
    	
    	updateAll(gameReminderNotifications);
    	updateAll(assetStateNotifications);
    	updateAll(assetActivityNotifications);
    	updateAll(categoryStateNotifications);
    	updateAll(categoryActivityNotifications);

		UserDownloads.checkAndGetNewImages(inFocusDB, collectables, true);
    	updateAll(collectables);
    	updateAll(assetStateCollectables, true);
    	updateAll(assetStateRewardCollectables, true);

    	updateAll(featuredAssets);
    	updateAll(dailyBonusItems);
    	updateAll(dailyNewsItems);
    	updateAll(autoGenerationProbabilities);
    	updateAll(popupDefinitions);
    	updateAll(socialGifts);
    	updateAll(sinkActivityTasks);
    	updateAll(specialReminderNotifications);

    	updateAll(assetStateProperties);
    	updateAll(assetProperties);
    	
    	updateAll(craftitems);
    	updateAll(assetCraftitems, true);
    	
    	updateAll(slotMachines);
    	updateAll(slotPayouts);
    	updateAll(slotAssets);
    	
    	updateAll(contentBundles);
    	updateAll(featureRewards);
    	updateAll(featuresAndSales);
    	
    	updateTranslations(intlTranslations);
    	
    	Gdx.app.debug("LOADING_TAG", "Update END");	   
    	return isDBUpdatedWithAnyContent;
	}

	/**
	 * Calls preProcess on every translation, then writes them like any other array; a null array
	 * returns early without touching status.
	 */
	private void updateTranslations(IntlTranslation[] intlTranslations) {
		if (intlTranslations == null) return;
		for (int i = 0; i < intlTranslations.length; i++ ) {
			intlTranslations[i].preProcess();
		}
		updateAll(intlTranslations);
	}

	/**
	 * Writes every object with createOrUpdate through the DAO for the class of the first element,
	 * so an array must hold one entity class. On the static database the DAO cache is switched off
	 * for the writes and back on afterwards. A failed write is printed and skipped, leaves the
	 * flag unchanged for that object, and the loop moves on to the next object.
	 */
	public void updateAll(BaseDaoEnabled objects[]) {
		if (objects == null || objects.length == 0) {
			return;
		}
		Dao dao = AssetHelper.getDao(inFocusDB, objects[0].getClass());
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		
		for (BaseDaoEnabled object : objects) {
			try {
				// Verifiable objects get their verifier recomputed before saving, so the stored
				// row carries it.
				if (object instanceof VerifiableDaoEnabled) {
					((VerifiableDaoEnabled) object).createOrUpdateVerifier();
				}
				dao.createOrUpdate(object);
				isDBUpdatedWithAnyContent = true;
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
			GenericDbHelper.checkAndSetDaoCache(dao, true);
		// Counted once per array, not per object, so progress advances in whole arrays.
		status++;		
	}
	
	/**
	 * When delete is true, each object first removes the stored rows that share its parent key.
	 * The branch is chosen by exact class, so subclasses match none of them. For example, a
	 * PlanItem removes all items of its plan, and an AssetStateReward removes all rewards of its
	 * asset state and level. With two items of one plan, the second repeats the same delete before
	 * any new row is written, since writing only starts in updateAll afterwards.
	 */
	public void updateAll(BaseDaoEnabled objects[], boolean delete) {
		if (objects == null || objects.length == 0) {
			return;
		}
		Dao dao = AssetHelper.getDao(inFocusDB, objects[0].getClass());
		if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		
		if (delete) {
			for (BaseDaoEnabled object : objects) {
				try {
					if (object.getClass().equals(QuestDependency.class))
						dao.delete(AssetHelper.getQuestDependencies(((QuestDependency)object).quest, inFocusDB));
					if (object.getClass().equals(AssetStateCost.class) && ((AssetStateCost)object).getAssetState() != null )
						dao.delete(AssetHelper.getAssetStateCostFC(((AssetStateCost)object).getAssetState(), ((AssetStateCost)object).getLevel() ));
					if (object.getClass().equals(AssetStateCollectable.class))
						dao.delete(AssetHelper.getAssetStateCollectables(((AssetStateCollectable)object).getAssetState(inFocusDB), ((AssetStateCollectable)object).getLevel(), inFocusDB));
					if (object.getClass().equals(AssetStateRewardCollectable.class))
						dao.delete(AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable)object).getAssetState(inFocusDB), ((AssetStateRewardCollectable)object).getLevel(), inFocusDB));
					if (object.getClass().equals(AssetStateReward.class))
						dao.delete(AssetHelper.getAssetStateRewardFC(((AssetStateReward)object).getAssetState(inFocusDB), ((AssetStateReward)object).getLevel(), inFocusDB));
					if (object.getClass().equals(AssetCraftitem.class))
						dao.delete(AssetHelper.getAssetCraftitems(((AssetCraftitem)object).getAsset(inFocusDB)));
					if(object.getClass().equals(SpriteAnimation.class))
						dao.delete(AssetHelper.getSpriteAnimations(SpriteAnimation.SpriteAnimationType.ASSET, ((SpriteAnimation)object).getTarget(), inFocusDB));
					if (object.getClass().equals(PlanItem.class)) 
						dao.delete(AssetHelper.getPlanItemFC(((PlanItem)object).getPlan(), inFocusDB));
					// The object cache is cleared after each delete so cached copies of removed
					// rows are not returned later.
					dao.clearObjectCache();	
				} catch (SQLException e) {
					e.printStackTrace();
				}
				finally {
					// This finally switches the static cache back on after each object's delete
					// step, and updateAll then switches it off again for the writes.
					if (inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB))
						GenericDbHelper.checkAndSetDaoCache(dao, true);
				}
			}
		}
		// All objects are then written through the plain overload, which also advances status
		// once.
		updateAll(objects);
	}

	/**
	 * Returns a whole percentage, and reports 100 when there is nothing to load. For example,
	 * status 3 of 12 counted arrays gives 3 * 100 / 12 = 25; multiplying first keeps integer
	 * division from collapsing the result to 0.
	 */
	public int getProgress() {
		if (totalFields == 0)
			return 100;
		return (status * 100 / totalFields);
	}
	
	private void setTotalFieldsCount() {
		status = 0;
		totalFields = 0;
	    // getFields returns only public fields, so the private counters are never inspected; a
	    // reflection failure is printed and that field is not counted.
	    Field fieldlist[] = getClass().getFields();
	    for( Field fld : fieldlist ) {
	        try {
	        	Object obj = fld.get( this );
				if (obj instanceof BaseDaoEnabled[] && ((BaseDaoEnabled[]) obj).length > 0)
					totalFields++;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	    }
	}
	
	@SuppressWarnings("rawtypes")
	public static <T, ID> void computeVerifier(Dao<T, ID> dao) {
		try {
			Iterator<T> it = dao.queryForAll().iterator();
			while (it.hasNext()) {
				T next = it.next();
				if (next instanceof VerifiableDaoEnabled) {
					((VerifiableDaoEnabled)next).createOrUpdateVerifier();
					dao.createOrUpdate(next);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AssetCategory[] getAssetCategories() {
		return this.assetCategories;
	}
	
	public DbResource[] getResources() {
		return this.resources;
	}
	public void setAssetCategories(AssetCategory[] assetCategories) {
		this.assetCategories = assetCategories;
	}
	public void setResources(DbResource[] resources) {
		this.resources = resources;
	}
}
