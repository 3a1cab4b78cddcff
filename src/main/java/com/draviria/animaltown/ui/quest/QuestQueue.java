/*
 * Keeps the HUD column of quest icons, scrolled in steps, with up and down buttons.
 * rePopulateQuestHud clears the list and sorts the given quests with QuestHUDComparator. It then
 * adds each quest's icon UI, and shows or hides the whole HUD. activate() shows the scroll buttons
 * only when more than three icons are present. The pane is sized for three icons. restartAnimation
 * walks the added cells to restart each icon's arrow animation.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class QuestQueue extends StepScrollBox{
	
	public static final int QUEST_HUD_WIDTH = UiAsset.QUEST_ICON_BG.getWidth() + 147;
	/**
	 * The scroll pane holds three icon backgrounds plus 25 pixels, which is why activate() needs
	 * scroll buttons beyond three quests.
	 */
	public static final int QUEST_HUD_HEIGHT = UiAsset.QUEST_ICON_BG.getHeight() * 3 + 25;
		
	private int numOfVisibleQuests = 0;
	/**
	 * Ranks special quests by status, ACTIVATED first; a status absent from this list has index -1
	 * and so ranks ahead of every listed one.
	 */
	List<QuestStatus> hudOrder = Arrays.asList(QuestStatus.ACTIVATED, QuestStatus.FORCE_ACTIVATED, QuestStatus.PRE_ACTIVATED, QuestStatus.READY_FOR_ACTUAL_EXPIRY, QuestStatus.USER_EXPIRED);
	
	public VerticalContainer questIconList;
	
	public QuestQueue(){
			super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT);
			getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).padBottom(5).left().padLeft(10);
			getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).padTop(5).left().padLeft(10);	
			width = QUEST_HUD_WIDTH;
			// The widget's full height adds both scroll buttons and 10 pixels to the pane height.
			height = QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + 10;
			questIconList = getScrollBox();
			questIconList.align(2);		
			// Starts hidden until rePopulateQuestHud finds at least one quest.
			deactivate();
	}

	public void rePopulateQuestHud(List<Quest> visibleQuests) {
		// Stored so activate() can decide on the scroll buttons later.
		numOfVisibleQuests = visibleQuests.size();
		if(numOfVisibleQuests == 0){
			questIconList.clear();
			deactivate();
			return;
		}
		questIconList.clear();
		// Sorts the caller's list in place, so the caller sees the new order.
		Collections.sort(visibleQuests, new QuestHUDComparator());
		int pos = 0;
		for(Quest quest:visibleQuests){
			if(pos == numOfVisibleQuests-1){//the last icon gets extra bottom padding
				questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(15).padBottom(5).left().padLeft(-111);
			}else{
				questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(15).left().padLeft(-111);
			}
			pos++;
		}
		//the HUD is only shown in the player's own village
		if(!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
			if (numOfVisibleQuests > 0) {
				activate();
			} else {
				deactivate();
			}
		}
	}
	
	private List<Quest> sortVisibleQuests(List<Quest> visibleQuests) {
		List<Quest> listQuests = new ArrayList<Quest>();
		int specialQuestPos = 0;
		for(Quest q : visibleQuests){
			if(q.isSpecialQuest()){
				listQuests.add(0, q);
				specialQuestPos++;
			}
			else if(!q.isSeen()){
				listQuests.add(specialQuestPos, q);
			}
			else{
				listQuests.add(q);
			}
		}
		return listQuests;
	}

	@Override
	public boolean activate(){
		// Four or more icons overflow the three-icon pane, so the buttons are shown and made
		// touchable.
		if(numOfVisibleQuests > 3){
			showScrollButtons(true);
		}else{
			showScrollButtons(false);
		}
		return super.activate();
	}
	
	public void restartAnimation(){
		// Each cell's widget is expected to be a Container whose first actor is the QuestIcon;
		// cells with no actors are skipped.
		Iterator<Cell> itr = questIconList.getAllCells().iterator();
		while(itr.hasNext()){
			Container wContainer = (Container) itr.next().getWidget();
			if(wContainer.getActors() != null && wContainer.getActors().size() > 0)
				((QuestIcon)wContainer.getActors().get(0)).restartArrowAnimation();
		}		
	}
	
	/**
	 * Orders quests in tiers, each tier before the next: FB-banner quests, special quests, bundled
	 * quests, then all others. Two quests in the same tier are ordered by compareSeenStatus.
	 */
	private class QuestHUDComparator implements Comparator<Quest>{

		@Override
		public int compare(Quest q1, Quest q2) {			

			if(q1.showFBbanner()){
				if(!q2.showFBbanner()){
					return -1;
				}
				else{
					return compareSeenStatus(q1, q2);
				}
			}
			else if(q2.showFBbanner()){
				return 1;
			}
			
			if(q1.isSpecialQuest()){
				if(!q2.isSpecialQuest()){
					return -1;
				}
				else{
					return compareSeenStatus(q1, q2);
				}
			}		
			
			if(q1.isBundledQuest()){				
				if(q2.isSpecialQuest()){				
						return 1;					
				}
				else if (!q2.isBundledQuest()){					
					return -1; 
				}
				else{
					return compareSeenStatus(q1, q2);					
				}
			}
			else if(q2.isSpecialQuest() || q2.isBundledQuest()){
				return 1;
			}
			
			else{
				return compareSeenStatus(q1, q2);					
			}
			

		}		
		
		private int compareSeenStatus(Quest q1, Quest q2){
			// Applied only when q1 is special: a lower hudOrder index sorts first, and equal
			// indexes fall through to the seen and priority test.
			if(q1.isSpecialQuest()){
				if(hudOrder.indexOf(q1.getStatus()) < hudOrder.indexOf(q2.getStatus())){
					return -1;
				}
				else if(hudOrder.indexOf(q1.getStatus()) > hudOrder.indexOf(q2.getStatus())){
					return 1;
				}
			}
			
			// Unseen quests come before seen ones; within the same group the lower priority value
			// comes first. Example: q1 seen with priority 2 and q2 unseen with priority 1 gives 1,
			// so q2 comes first.
			if(q1.isSeen()){
				if(q2.isSeen()){
					if(q1.getPriority() > q2.getPriority()){
						return 1;
					}
					else if(q1.getPriority() < q2.getPriority()){
						return -1;
					}
					else{
						return 0;
					}
				}
				else{
					return 1;
				}
			}
			else if(q2.isSeen()){
				return -1;
			}
			else{
				if(q1.getPriority() > q2.getPriority()){
					return 1;
				}
				else if(q1.getPriority() < q2.getPriority()){
					return -1;
				}
				else{
					return 0;
				}
			}
		}
	}

	/**
	 * touchable is cleared along with visible so that hidden buttons take no input.
	 */
	private void showScrollButtons(boolean show){
		Button topButton = (Button) getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
		topButton.visible = show;
		topButton.touchable = show;
		Button bottomButton = (Button) getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
		bottomButton.visible = show;
		bottomButton.touchable = show;
	}
}
