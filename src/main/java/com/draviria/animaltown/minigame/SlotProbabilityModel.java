package com.draviria.animaltown.minigame;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Static, process-wide cache of a weighted model and payout list per slot machine, filled once by
 * initialize() and shared by every reel.
 */
public class SlotProbabilityModel {

	static private Map<SlotMachine, DistributedProbabilityModel> slotMachineModelMap = new HashMap<SlotMachine, DistributedProbabilityModel>();

	static private Map<SlotMachine, List<SlotPayout>> slotMachinePayoutMap = new HashMap<SlotMachine, List<SlotPayout>>();

	static private boolean isInitialized = false;

	public static class SlotReward {
		public Resource resource;
		public int quantity;

		SlotReward(Resource resource, int quantity) {
			this.resource = resource;
			this.quantity = quantity;
		}
	}

	/**
	 * Picks a payout of the given machine at random, weighted by the payout
	 * probabilities. Returns null if no payout could be picked.
	 */
	
	public static SlotPayout getReward(int machineId) {
		// The model is rebuilt from the payouts on every call and is not cached.
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(machineId);
		List<Float> probabilities = new ArrayList<Float>();
		for(SlotPayout payout: payouts) {
			probabilities.add(payout.probablity);
		}
		DistributedProbabilityModel distribution = new DistributedProbabilityModel(probabilities, true);
		int nextIndex = distribution.getNextIndex();
		// An index outside the payout list is returned as null rather than thrown, so callers must
		// handle null.
		if(nextIndex >= 0 && nextIndex < payouts.size()) {
			return payouts.get(nextIndex);
		}
		return null;
	}
	
	/**
	 * Runs only once. Machines that getAllSlotMachines() does not return on the first call never
	 * get a model, and a later getReward for them fails on the map lookup.
	 */
	private static void initialize() {
		if (!isInitialized) {
			for (SlotMachine slotMachine : SlotMachine.getAllSlotMachines()) {
				if (slotMachineModelMap.get(slotMachine) == null) {
					// The payout list is stored beside its model so that an index drawn from the
					// model maps to the same payout.
					List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForMachine(slotMachine.id) ;
					slotMachinePayoutMap.put(slotMachine, payouts);
					List<Float> probabilities = new ArrayList<Float>();
					for (SlotPayout payout : payouts) {
						probabilities.add(payout.probablity);
					}
					DistributedProbabilityModel distribution = new DistributedProbabilityModel(probabilities, true);
					slotMachineModelMap.put(slotMachine, distribution);
				}
			}
			isInitialized = true;
		}
	}

	/**
	 * Returns the min and max wager amounts along with any percentage wager
	 * whose value lies strictly between min and max.
	 * 
	 * @return list of possible wager amounts
	 */

	private static List<Integer> getWagerList(SlotMachine slotMachine) 
	{
		List<Integer> wagers = new ArrayList<Integer>();
		wagers.add((int) slotMachine.minimumWager); // Add min wager amount
		wagers.add((int) slotMachine.maximumWager); // Add max wager amount
		
		// Percentage wagers are taken from the user's current balance of the machine resource. For
		// example, 10 with a balance of 5000 gives 500, which is added only if it lies strictly
		// between min and max.
		if (slotMachine.otherWager!=0 || slotMachine.percentageWager1!=0 || slotMachine.percentageWager2!=0) {
			float tCurrentResourceAmount = User.getResourceCount(slotMachine.getResource());
			
			// The float product is truncated toward zero when cast to int.
			int tOtherWagerVlaue = (int) (((float)slotMachine.otherWager/100) * tCurrentResourceAmount);

			if (tOtherWagerVlaue > slotMachine.minimumWager && tOtherWagerVlaue < slotMachine.maximumWager) {
				wagers.add(tOtherWagerVlaue);
			}
			int tPercentageWagerVlaue1 = (int) (((float)slotMachine.percentageWager1/100) * tCurrentResourceAmount);

			if (tPercentageWagerVlaue1 > slotMachine.minimumWager && tPercentageWagerVlaue1 < slotMachine.maximumWager) {
				wagers.add(tPercentageWagerVlaue1);
			}
			int tPercentageWagerVlaue2 = (int) (((float)slotMachine.percentageWager2/100) * tCurrentResourceAmount);

			if (tPercentageWagerVlaue2 > slotMachine.minimumWager && tPercentageWagerVlaue2 < slotMachine.maximumWager) {
				wagers.add(tPercentageWagerVlaue2);
			}
			
		}

		// Always holds at least min and max, so it is never empty. Two percentage wagers that give
		// the same value appear twice and are twice as likely to be picked.
		return wagers;
	}

	/** Picks one of the possible wager amounts at random. */
	public static int getWagerAmount(SlotMachine slotMachine) 
	{
		// This is the only public path that fills the model maps, and getReward(SlotMachine, int)
		// depends on it having run.
		if (!isInitialized) {
			initialize();
		}
		List<Integer> wagerList = getWagerList(slotMachine);
		Random random = new Random();
		// Each wager in the list has the same chance, including repeated entries.
		return wagerList.get(random.nextInt(wagerList.size()));
	}

	/**
	 * Gets a random value from the slots and how much of that reward should be
	 * given to the user.
	 *
	 * If the wager amount is equal to the machine minimum wager, then the
	 * total quantity of that reward is awarded
	 * 
	 * @return SlotReward Object containing a random chest reward and its
	 *         quantity
	 */
	public static SlotReward getReward(SlotMachine slotMachine, int wagerAmount) {
		// Throws unless getWagerAmount has been called at least once in this process.
		if (!isInitialized) {
			throw new RuntimeException("Cannot call getReward if wager amount was not calculated using the model");
		}
		// The machine must be a key present when initialize ran; otherwise get returns null here.
		int nextIndex = slotMachineModelMap.get(slotMachine).getNextIndex();
		SlotPayout payout = slotMachinePayoutMap.get(slotMachine).get(nextIndex);
		Resource chestResource = DbResource.findByResourceId(payout.reward);
		/**
		 * Multiply the payout by the ratio of wager amount to machne base wager
		 * amount.
		 */
		int quantity = (int) (payout.quantity * (wagerAmount / slotMachine.minimumWager));
		return new SlotReward(chestResource, quantity);
	}
	
	/**
	 * Same weighted pick as getReward(int), using the payouts of a payout type instead of a
	 * machine.
	 */
	public static SlotPayout getReward(String slotPayoutType) {
		List<SlotPayout> payouts = AssetHelper.getSlotPayoutsForType(slotPayoutType);
		List<Float> probabilities = new ArrayList<Float>();
		for(SlotPayout payout: payouts) {
			probabilities.add(payout.probablity);
		}
		DistributedProbabilityModel distribution = new DistributedProbabilityModel(probabilities, true);
		int nextIndex = distribution.getNextIndex();
		if(nextIndex >= 0 && nextIndex < payouts.size()) {
			return payouts.get(nextIndex);
		}
		return null;
	}


}
