/*
 * Maps a grid cell (x, y) to a list position with a fixed formula, so the same cell always gets
 * the same result and no state is kept per cell. Without percentages, the formula result is taken
 * modulo the list size. With percentages, it is taken modulo 100 and matched against cumulative
 * thresholds built in the constructor.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Hash: returns the index pseudo-randomly on position basis.
public class PositionModel {
	private static Map<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
	private List<Integer> indexList;
	private List<Integer>  indexPercentageList;
	private List<Integer>  indexPercentageStepList;
	
	public PositionModel(int size){
		indexList = new ArrayList<Integer>();
		for(int index =0;index<size;index++){
			indexList.add(index);
		}
	}
	
	public PositionModel(List<Integer> indexList){
		this.indexList = indexList;
	}
	
	public PositionModel(List<Integer> indexList, List<Integer>  indexPercentageList){
		this.indexList = indexList;
		this.indexPercentageList = indexPercentageList;
		indexPercentageStepList = new ArrayList<Integer>(); 
		
		// Builds running sums: {20,20,20,20,5,5,5,5} gives 20,40,60,80,85,90,95,100.
		Float ind = 0f;
		for (Integer percentage:this.indexPercentageList){
			ind = ind + percentage;
			indexPercentageStepList.add(ind.intValue());
		}
	}

	
	
	public int getIndexForPosition(int x,int y){
		int locK =(int) (((Math.pow(x+1,2)*31) + x + y +67)/(Math.abs(x)+Math.abs(y)+1)); 
		if(indexPercentageList==null) {
			return locK%indexList.size();
		}
		
		return 1;
	}
	
	public int getIndexForPositionWithPercentage(int x,int y){
		if(indexPercentageStepList==null){
			return getIndexForPosition(x,y);
		}
		
		// For (1,1): 4*31+1+1+2077 = 2203, divided by 3 gives 734, and mod 100 gives 34. The first
		// threshold it fits under is 40, so 1 is returned. Values above the last threshold fall
		// through to 0.
		int locK =(int)(((Math.pow(x+1,2)*31) + x + y +2077)/(Math.abs(x)+Math.abs(y)+1))%100;
		for(Integer thesholdPer:indexPercentageStepList) {
			if(locK<=thesholdPer){
				return indexPercentageStepList.indexOf(thesholdPer);
			}
		}
		return 0;
	}
	
	public static void main(String []args){
		Integer[]	indexList = {0,1,2,3,4,5,6,7};
		Integer[]	per = {20,20,20,20,5,5,5,5};
		
		PositionModel pm = new PositionModel(Arrays.asList(indexList), Arrays.asList(per));
		for(int i=1;i<13;i+=2) 
		   for(int j=1;j<13;j+=2)
			System.out.println("pos: [" + i+","+j+"]: " + pm.getIndexForPositionWithPercentage(i, j));
		System.out.println("");
	}
}
