/*
 * Quest activity for social actions, with a network name or a neighbour's user id as target and a
 * SocialActivity as action. Its main logic is getInitialQuantity, which counts progress the user
 * already has so that QuestTask.activate can credit it at once. activate always returns true and
 * the other hooks change nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import java.util.Locale;

@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask<String, SocialActivityTask.SocialActivity> {
	/**
	 * Same value as the literal that getInitialQuantity checks to count neighbours on all
	 * networks.
	 */
	public static String DEFAULT_TARGET = "social"; 
	private SocialActivity activity;
	
	@DatabaseField(id = true, columnName = "social_activity_task_id")
	private int id;
	
	@DatabaseField(columnName = "count_all")
	private Integer countAll;
	
	@DatabaseField(columnName = "social_activity")
	private String socialActivity;	
	
	@DatabaseField(columnName = "social_name")
	private String socialName;
	
	/**
	 * Parses socialActivity once, upper-cased, and caches the enum; an unknown value makes valueOf
	 * throw.
	 */
	public SocialActivity getSocialActivity() {
		if (activity == null) {
			activity = SocialActivity.valueOf(Utility.toUpperCase(socialActivity));
		}
		return activity;
	}

	@Override
	public String getTarget() {
		return socialName;
	}

	@Override
	public SocialActivity getAction() {
		return getSocialActivity();
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity) {
		SocialActivity.VISIT.equals(getAction());
		return true;
	}

	@Override
	public boolean activate(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return activate(activityTaskType, requiredQuantity);
	}

	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
		SocialActivity.VISIT.equals(getAction());
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// Neighbour counting needs countAll above 0: target social counts all neighbours, facebook
		// counts sent requests from that source, and any other target is taken as a neighbour's
		// user id and gives 1 if that neighbour exists.
		if (countAll != null && countAll > 0 && SocialActivity.NEIGHBOR.equals(getAction())) {
            String socialNetwork = getTarget();
            if(socialNetwork.equals("social")){
                return SocialNeighbor.getNeighborSize();
            }
            else if(socialNetwork.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())){
                int noFacebooks =0;
                // Counts requests sent, not accepted neighbours; e.g. three pending facebook
                // requests give 3.
                for(PendingSocialNeighbor pn : PendingSocialNeighbor.neighborRequestsSent){
                    if(pn.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.toString())){
                        noFacebooks++;
                    }

                }
                return noFacebooks;
            }else{
                for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors())
                {
                    if(neighbor.networkUserId.equals(socialNetwork)){
                        return 1;
                    }
                }
            }
        }
        // A register task counts as done once the user has a profile for the target network.
        if (SocialActivity.REGISTER.equals(getAction()) && User.socialProfiles.get(SocialNetworkSource.get(getTarget())) != null) {
            return 1;
        }

		return 0;
	}

	@Override
	public boolean activateOnRestore(ActivityTaskType activityTaskType, int requiredQuantity, QuestTask questTask) {
		return false;
	}

	@Override
	public QuestTask.TaskMap<String, SocialActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<String, SocialActivity>();
	}

	@Override
	public void onFinish(int quantity) {
	}

	@Override
	public void onVisitingNeighbor() {
	}

	@Override
	public void onReturningHome() {
	}

	@Override
	public String getTargetId() {
		return socialName;
	}

	public static enum SocialActivity{
		VISIT, INVITE, GIFT, COLLECT, NEIGHBOR, REGISTER;
		@Override
		public String toString() {
			// Prints names in lower case, e.g. VISIT as visit.
			return super.toString().toLowerCase(Locale.ENGLISH);
		}
	}
}
