/*
 * Holds static settings for the floating-cloud animation: a random direction, start and end points
 * derived from map bounds, a speed, a float duration, and a weighted choice of which cloud indexes
 * to show. Values are set once by initialize and kept until disposeOnFinish clears the direction.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ISOSpaceAnimationConfig {
	
	public static enum CloudDirection {
		LEFTTORIGHT,
		BOTTOMTOP
	};
	
	public static CloudDirection randomCloudDirection() {
		int val = randomGen.nextInt(CloudDirection.values().length);
		return CloudDirection.values()[val];
	}
	
	public static CloudDirection cloudDirection;
	public static Random randomGen = new Random();
	
	public static Vector2 startPoint = null;
	public static Vector2 endPoint = null;
	
	public static int cloudCount = 3;
	public static String cloudImagePrefix = Config.HIGH_RESOLUTION ? "defaults_highres/cloud_" : "defaults/cloud_";
	private static final int BASE_SPEED = 40;
	public static int speed = BASE_SPEED;
	public static float initialDelay = 15;
	
	public static List<Integer> probablityList = new ArrayList<Integer>();
	public static float cloudFloatDuration = 40;
	public static DistributedProbabilityModel dpm = null;
	/**
	 * Refills the weight list, because getIndexes removes entries as it draws.
	 */
	public static void updatePdm() {
		probablityList.clear();
		probablityList.add(80);
		probablityList.add(15);
		probablityList.add(5);
	}
	
	
	public static void initialize(int x, int x1, int y, int y1) {	
		// Runs only while no direction is set, so repeated calls keep the same path until
		// disposeOnFinish.
		if(cloudDirection == null) {
			cloudDirection = randomCloudDirection();
			if(cloudDirection == CloudDirection.LEFTTORIGHT) {
				// The path runs across a single middle row, extended 30 units beyond each side.
				y = y1 = (y + 9 + y1) / 2;			
				startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(x - 30, y, Config.getInitialMapSizeY(), new Vector2());
				endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(x1 + 30, y1, Config.getInitialMapSizeY(), new Vector2());
			}
			else {
				// The path runs along a single middle column, extended 30 units beyond the top and
				// bottom.
				x = x1 = (x - 5 + x1) / 2;
				startPoint = TileActor.getMapCoordinatesFromIsoCoordinates(x, y - 30, Config.getInitialMapSizeY(), new Vector2());
				endPoint = TileActor.getMapCoordinatesFromIsoCoordinates(x, y1 + 30, Config.getInitialMapSizeY(), new Vector2());	
			}
			float xDiff = startPoint.x - endPoint.x;
			float yDiff = startPoint.y - endPoint.y;
			speed = BASE_SPEED + Config.scaleFS(randomGen.nextInt(20));
			// Duration is path length divided by speed, which is the base speed plus a scaled
			// random 0–19 each time a path is chosen.
			cloudFloatDuration = (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff) / speed;		
		}
	}
	
	
	/**
	 * Draws up to count distinct indexes without replacement, weighted 80/15/5. The map finds each
	 * weight's original position after earlier removals shift the list, which requires distinct
	 * weights. For example, rand 90 of 100 falls in [80,95), picks weight 15 and returns index 1,
	 * and the next draw uses a sum of 85. Once the list is empty the sum is 0 and nothing more is
	 * added, so at most 3 indexes come back.
	 */
	public static Set<Integer> getIndexes(int count) {
		updatePdm();
		Map<Integer, Integer> values = new HashMap<Integer, Integer>();
		for(int i=0; i < ISOSpaceAnimationConfig.probablityList.size(); i++)
			values.put(ISOSpaceAnimationConfig.probablityList.get(i), i);
		Set<Integer> indexes = new HashSet<Integer>();
		
		for(int i=0; i < count; i++) {
			int sum = 0;
			for(Integer prob : probablityList) {
				sum += prob;
			}
			float rand = randomGen.nextFloat() * sum;
			float temp = 0.0f;
			int index = 0;
			for(Integer i1 : probablityList) {
				float prob = i1 + temp;
				if(rand >= temp && rand < prob) {
					int val = probablityList.get(index);
					Integer orgIndex = values.get(val);
					indexes.add(orgIndex);
					probablityList.remove(index);
					break;
				}
				temp = prob;
				index += 1;
			}
		}
		return indexes;
	}
	
	public static void disposeOnFinish(){
		cloudDirection = null;
	}

}
