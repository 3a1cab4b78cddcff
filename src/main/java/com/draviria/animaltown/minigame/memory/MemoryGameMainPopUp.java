/*
 * Runs a timed memory mini-game inside a popup. A grid of tiles is built with some tiles hiding
 * chests; the chests are shown briefly and then hidden, and the player taps tiles to find them
 * before making three wrong picks. The constructor builds the first grid and arms a countdown.
 * From then on act() drives every timed step through a chain of boolean flags that share one
 * elapsed-time accumulator, each step clearing its own flag and setting the next. Taps go through
 * numberClickListener, and once a round is settled act() either builds the next grid or shows an
 * end screen and opens the rewards popup.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemoryGameMainPopUp extends GenericMiniGamePopup {

    /**
     * Countdown images are created one at a time by act() and each is removed when the next one
     * appears; finishedImg holds the success or failure screen.
     */
    Image countDown1,countDown2,countDown3,countDownGo,finishedImg;
	Group flareGroupWhite;
	Group flareGroupRed;
	MemoryGameUIResource uiResource;
	private String mini_game_source;
	private String mini_game_id;
	/**
	 * Maps a difficulty level to a "rows,columns" string, filled in the constructor for levels 1
	 * to 8.
	 */
	private HashMap<Integer, String> memoryMap; 

	/**
	 * Handles a tap on a tile: a chest tile counts as a hit and a plain tile as a miss, and either
	 * outcome flips the tile and locks it so it can't be counted twice.
	 */
	ClickListener numberClickListener = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
			// allowClicking is cleared by startRound and set again when a flip animation finishes,
			// so taps during the hide-flip are ignored.
			if(!allowClicking)return;
			MemoryBlock memoryPanel = (MemoryBlock) actor;
			memoryPanel.setChecked(true);
			clickedIndex = memoryPanel.getIndex();
			memoryPanel.showReward = true;
			if(givenSquares[clickedIndex].isAnswerSquare()){
				flipButton(eachBlockAsGroup[clickedIndex]);
				memoryPanel.setChecked(true);
				memoryPanel.touchable=false;
				SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
				totalCorrect++;
				foundTreasures.setText(""+totalCorrect);
				// Every chest in this grid has been found, so input is locked and act() takes over
				// through waitforFinishGame.
				if(totalCorrect==answerListMap.size()){
					stopUserFromClicking();
				}
			}else{
				// A miss places the wrong-pick image over the tile and hides the tile's first
				// child before flipping it.
				Image wrong= new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE));
				uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset().setAsInDisposableAsset();
				wrong.width = blockDimension;
				wrong.height = blockDimension;
				memoryPanel.addActor(wrong);
				memoryPanel.getActors().get(0).visible=false;
				memoryPanel.getActors().get(0).y=Config.scale(-2);
				flipButton(eachBlockAsGroup[clickedIndex]);
				memoryPanel.setChecked(true);
				memoryPanel.touchable=false;
				SoundManager.play(SoundConfig.SoundName.MATCH_FAIL);
				totalWrongs++;
				// The third miss ends the game: keepPlayingGame turns false, and gridsPlayed is
				// stepped back so it counts only cleared rounds, e.g. failing in round 2 leaves 1.
				if(totalWrongs==totalWrongAllowed){
					keepPlayingGame = false;
					gridsPlayed--;
					stopUserFromClicking();
				}
			}
		}
	};
	/**
	 * Completion listener for the second half of every flip; re-enables taps once a tile has
	 * turned back to full width.
	 */
	OnActionCompleted showActionCompleted = new OnActionCompleted() {
		@Override
		public void completed(Action action) {
			allowClicking = true;
		}
	};
	protected Group uiGroup;
	private MemoryBlock[] givenSquares;
	private ArrayList<Integer> answerListMap;
	public int clickedIndex;
	public boolean allowClicking;
	private boolean showLabel,gameOver;
	private Group[] eachBlockAsGroup;
	/**
	 * totalWrongAllowed is the miss limit per grid, and userLevel is the key into memoryMap for
	 * the current grid.
	 */
	private int totalCorrect, totalWrongs, totalWrongAllowed, gridsPlayed, userLevel;
	/**
	 * Phase flags read by act(); normally only one is set at a time, and each phase clears its
	 * flag before arming the next.
	 */
	private boolean WaitToshowAllBlackTiles,showAnimationNewRound,WaitforStartGame,waitforFinishGame,show1,show2,show3,showGo,showBlackTilesAfterCountdown;
	private Label foundTreasures;
	private Label totalTreasureToBeFound;
	Label titleLabel;
	private Container treasureCounterContainer;
	private Container roundAndChestHolderContainer;
	/**
	 * Static so another popup can pause this one; while false, act() advances no phase and the
	 * shared timer does not grow.
	 */
	public static boolean allowActToExecute;
	private int blockDimension;
	/**
	 * Added to userLevel to give the number of chests per grid, e.g. level 1 hides 3 chests.
	 */
	private int valueAddedToUserLavel;
	private VerticalContainer roundMarkerContainer;
	private VerticalContainer treasureChestContainer;
	Container itemContainer; 
	private VerticalContainer outerContainer;
	private String[] size;
	public boolean keepPlayingGame;
	Label nextRoundLabel;
	private boolean NEXT;
	private boolean PREVIOUS;
	/**
	 * Holds tile indices for shuffling; createPuzzle appends to it, so it must be emptied between
	 * grids.
	 */
	List<Integer> totalSpace;
	public boolean singleReward; 
	/**
	 * Elapsed-time accumulator shared by all act() phases; each phase keeps only the remainder
	 * past its own threshold.
	 */
	private float animation;
	UiAsset BG_TILE;
	public MemoryGameMainPopUp(WidgetId popupId, MemoryGameUIResource uiResource, String mini_game_id, String mini_game_source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, popupId, mini_game_id, mini_game_source);
		this.uiResource = uiResource;
		this.mini_game_id = mini_game_id;
		this.mini_game_source = mini_game_source;
		// These two values stand for the choice passed to nextPuzzleOrEnd: true moves up a level
		// and false moves down.
		NEXT = true;
		PREVIOUS = false;
		allowActToExecute = true;
		nextRoundLabel = new Label("",KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME)), "Next Round");
		uiGroup = new Group();
		this.initializeBackground();
		totalCorrect = 0;
		totalWrongs = 0;
		gridsPlayed = 0;
		totalWrongAllowed = 3;	
		memoryMap = new HashMap<Integer, String>();
		totalSpace = new ArrayList<Integer>();
		// Traced: level 1 is 3,3, then 3,4, 4,4, 4,5, 5,5, 5,6, 6,6 and level 8 is 6,7, with
		// columns growing on odd steps and rows on even ones.
		int rows=3,columns=3;
		for(int i=1;i<9;i++){
			memoryMap.put(i, rows+","+columns);
			if(i%2==0){
				rows++;
			}else{
				columns++;
			}
		}
		
		size =GameParameter.memoryMiniGameStartingGrid.split(",");
		// Recovers the level from the starting grid string, since every memoryMap entry has
		// rows+columns-5 equal to its level, e.g. "4,4" gives 3.
		userLevel = Integer.parseInt(size[0])+Integer.parseInt(size[1])-5;
		valueAddedToUserLavel = 2;
		// Only the first grid passes true, which starts the 3-2-1 countdown instead of the
		// next-round label.
		createPuzzle(userLevel,true);

	}
	
	private void initializeBackground() {
		// The title label is looked up inside the group returned by initTitleAndCloseButton, so
		// that group must contain an actor named POPUP_TITLE.
		titleLabel = (Label) initTitleAndCloseButton(UiText.MEMORY_GAME_POPUP_TITLE.getText(), Config.scale(395),
				(int) width, uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H),
				uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE)).findActor(POPUP_TITLE);
		UiAsset backgroundUiAsset = UiAsset.BACKGROUND_FULLSCREEN_WINDOW;
		TextureAssetImage background = new TextureAssetImage(backgroundUiAsset);
		// The holiday background replaces the default one, matching the choice made in
		// pushRequiredTextureAssets.
		if(GameParameter.holiday){
			backgroundUiAsset = UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H;
			background = new TextureAssetImage(backgroundUiAsset);
		}
		background.width = Config.scale(757);
		background.height = Config.scale(380);
		background.setScaling(Scaling.stretch);
		itemContainer = new Container((int) background.width,(int) background.height);
		itemContainer.x = (width - itemContainer.width) / 2;
		// Centred horizontally, but placed at one sixth of the spare height so the panel sits low
		// on the screen.
		itemContainer.y = (height - itemContainer.height) / 6;
		itemContainer.addActor(background);
		// uiGroup is added after the background so the tiles draw on top of it.
		itemContainer.addActor(uiGroup);
		addActor(itemContainer);
		
		this.initializeSideContainer();
		
		nextRoundLabel.setAlignment(1);
		nextRoundLabel.x = itemContainer.width / 2 - Config.scale(10);
		nextRoundLabel.y = (itemContainer.height / 2);
		itemContainer.addActor(nextRoundLabel);
		nextRoundLabel.visible=false;
		// These images are created later by act() and nextPuzzleOrEnd, so they are registered as
		// required for this popup here.
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset());
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset());
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset());
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset());
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset());
		this.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END).getAsset());
		BG_TILE = uiResource.getUiAsset(MemoryGameConfig.TILE_USED);
		BG_TILE.getAsset().setAsInDisposableAsset();
	}
	
	private void initializeSideContainer() {
		outerContainer = new VerticalContainer();
		roundAndChestHolderContainer = new Container();
		treasureCounterContainer = new Container();
		// The counter row holds a chest image, the found count and "/total"; createPuzzle swaps
		// that first chest image every round.
		treasureCounterContainer.add(getChestImage(1)).width(Config.scale(90)).height(Config.scale(50));
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE));
		foundTreasures = new Label("0", labelStyle);
		totalTreasureToBeFound = new Label("/0", labelStyle);
		treasureCounterContainer.add(foundTreasures).height(Config.scale(50)).width(Config.scale(20));
		treasureCounterContainer.add(totalTreasureToBeFound).height(Config.scale(50));
		outerContainer.add(treasureCounterContainer);
		roundMarkerContainer = new VerticalContainer();
		treasureChestContainer = new VerticalContainer();
		addSideGrid();
		outerContainer.add(roundAndChestHolderContainer);
		// Placed to the right of the tile area that createPuzzle centres within a box about 432
		// wide.
		outerContainer.x = Config.scale(617);
		outerContainer.y = (itemContainer.height - outerContainer.height) / 2;
		itemContainer.addActor(outerContainer);
	}
	
	private void addSideGrid(){

		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
		// Cleared first because this is rebuilt after every grid to move the highlight.
		roundAndChestHolderContainer.clear();
		roundMarkerContainer.clear();
		treasureChestContainer.clear();
		UiAsset grid = uiResource.getUiAsset(MemoryGameConfig.GRID);
		UiAsset grid_H = uiResource.getUiAsset(MemoryGameConfig.GRID_HIGHLIGHTED);
		roundMarkerContainer.addImage(grid).height(grid.getHeight());
		// A negative top pad equal to the grid image height pulls the label back up so it sits on
		// top of the image.
		roundMarkerContainer.add(new Label("Round", labelStyle)).padTop(-grid.getHeight()).height(Config.scale(25));
		treasureChestContainer.addImage(grid).height(grid.getHeight());
		Label labelToBeAdded = new Label("Chest", labelStyle);
		treasureChestContainer.add(labelToBeAdded).padTop(-grid.getHeight()).height(Config.scale(25));
		UiAsset temp;
		int round = 0;
		while(round<GameParameter.memoryMiniGamePlayableGrids){
			// Highlights the current round, which is gridsPlayed in 1-based terms; before any grid
			// exists gridsPlayed is 0, so round 1 is highlighted instead.
			if((round==gridsPlayed-1)||(gridsPlayed==0&&round==0)){
				temp = grid_H;
			}else{
				temp = grid;
			}
			roundMarkerContainer.addImage(temp).height(grid.getHeight());
			roundMarkerContainer.add(new Label(""+(++round), labelStyle)).padTop(-grid.getHeight()).padRight(Config.scale(-10)).height(Config.scale(25));
		}
		int chestLevel=0;
		while(chestLevel<GameParameter.memoryMiniGamePlayableGrids){
			if((chestLevel==gridsPlayed-1)||(gridsPlayed==0&&chestLevel==0)){
				temp = grid_H;
			}else{
				temp = grid;
			}
			treasureChestContainer.addImage(temp).height(grid.getHeight());
			chestLevel++;
			TextureAssetImage chestImage = getChestImage(chestLevel);
			treasureChestContainer.add(chestImage).padTop(-grid.getHeight()).height(Config.scale(25)).width(Config.scale(39));
		}
		roundAndChestHolderContainer.add(roundMarkerContainer);
		roundAndChestHolderContainer.add(treasureChestContainer);
	}

	/**
	 * Chest tier grows with the round number; only levels 1 to 6 have an image, and any other
	 * value returns null.
	 */
	private TextureAssetImage getChestImage(int chestLevel) {
		switch(chestLevel){
		case 1:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD));
		case 2:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE));
		case 3:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER));
		case 4:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD));
		case 5:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM));
		case 6:
			return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY));
		}
		return null;
	}

	private void createPuzzle(int userLevel,boolean firstRound) {
		this.singleReward = false;
		this.keepPlayingGame =true;
		// gridsPlayed is incremented before its use below, so it doubles as the 1-based number of
		// the round being built.
		this.gridsPlayed++;
		foundTreasures.setText("0");
		totalTreasureToBeFound.setText("/"+(valueAddedToUserLavel + userLevel)); 
		((Container)((VerticalContainer)outerContainer).getActors().get(0)).getActors().get(0).remove();
		Image chest = getChestImage(gridsPlayed);
		chest.scaleX = 0.4f;
		chest.scaleY = 0.4f;
		((Container)((VerticalContainer)outerContainer).getActors().get(0)).addActorAt(0, chest);
		
		
		size = memoryMap.get(userLevel).split(",");
		answerListMap = new ArrayList<Integer>();
		int rows = Integer.parseInt(size[0]);
		int columns = Integer.parseInt(size[1]);
		int totalSpaces = rows * columns;
		givenSquares = new MemoryBlock[totalSpaces];
		eachBlockAsGroup = new Group[totalSpaces];
		
		// Tiles shrink as rows grow so larger grids still fit the same area; six or more rows use
		// the smallest size.
		if(rows==3){
			blockDimension = Config.scale(98);
		}else if(rows==4){
			blockDimension = Config.scale(85);
		}else if(rows==5){
			blockDimension = Config.scale(71);
		}else{
			blockDimension = Config.scale(59);
		}
		int boxWidth = Config.scale(426) + Config.scale(6);
		// Centres the grid in the box, e.g. if Config.scale returns its argument, three 98-wide
		// columns in 432 leave 69 on each side.
		float currentX = (boxWidth - blockDimension * columns)/2;
		float currentY = (itemContainer.height- blockDimension * rows)/2;

		for (int i = 0; i < totalSpaces; i++) {
			totalSpace.add(i);
		}
		// After shuffling, the first userLevel+2 indices become chest tiles, so chests land on
		// distinct random tiles.
		Collections.shuffle(totalSpace);
		for(int i :totalSpace.subList(0, userLevel+valueAddedToUserLavel)){
			answerListMap.add(i);
		}
		
		for (int i = 0; i < totalSpaces; i++) {
			UiAsset grid = uiResource.getUiAsset(MemoryGameConfig.TILE_USED);
			UiAsset grid_Answer = uiResource.getUiAsset(MemoryGameConfig.CHECK_TILE_USED);

			grid.getAsset().load();
			grid_Answer.getAsset().load();
			grid.getAsset().setAsInDisposableAsset();
			grid_Answer.getAsset().setAsInDisposableAsset(); 
			// Chest tiles get the check-tile image as their second look; plain tiles use the same
			// tile image for both.
			if (answerListMap.contains(i)) {
				givenSquares[i] = new MemoryBlock(grid, grid_Answer);
			} else {
				givenSquares[i] = new MemoryBlock(grid, grid);
			}
			
			
			if (answerListMap.contains(i)) {
				Image chestImage = getChestImage(gridsPlayed);
				chestImage.width = blockDimension-Config.scale(20);
				chestImage.height = blockDimension-Config.scale(25);
				givenSquares[i].addActor(chestImage);
				givenSquares[i].getActors().get(0).x = Config.scale(8);
				if(gridsPlayed>3){
					givenSquares[i].getActors().get(0).y = Config.scale(5);
				}else if(gridsPlayed%2==0){
					givenSquares[i].getActors().get(0).y = Config.scale(5);
				}else{
					givenSquares[i].getActors().get(0).y = Config.scale(5);
				}
				// The chest starts hidden and the tile is flagged as an answer, which the click
				// listener and the flip phases test.
				givenSquares[i].getActors().get(0).visible = false;
				givenSquares[i].setAnswerSquare(true);
			}
			// At the start of each row x returns to the left edge; y steps up by one tile for
			// every row after the first, since columns never fewer than rows makes i/rows nonzero
			// there.
			if (i % columns == 0) {
				currentX = (boxWidth - blockDimension * columns)/2;
				currentY += (i / rows != 0) ? blockDimension : 0;
			}
			givenSquares[i].x = currentX;
			givenSquares[i].y = currentY;
			givenSquares[i].width = blockDimension;
			givenSquares[i].height = blockDimension;
			
			currentX += blockDimension;
			givenSquares[i].setIndex(i);
			givenSquares[i].setClickListener(numberClickListener);
			// Each tile gets its own Group so flipButton can scale it about its own centre.
			eachBlockAsGroup[i] = new Group();
			eachBlockAsGroup[i].addActor(givenSquares[i]);
			uiGroup.addActor(eachBlockAsGroup[i]);
			// Tiles stay untouchable until startRound, so the countdown and reveal can't be tapped
			// through.
			givenSquares[i].touchable=false;
		}
		if(firstRound){
			show3 = true;
			showLabel = false;
		}else{
			// Later grids skip the countdown and go straight to the label and reveal sequence.
			showLabel = true;
			showAllBlackTiles();
		}
		
	}
	private void showAllBlackTiles() {
		showBlackTilesAfterCountdown = false;
		// "@" is replaced with the round number and "#" with the chest count for the label text.
		nextRoundLabel.setText(UiText.NEXT_ROUND_TEXT.getText().replace("@", ""+gridsPlayed).replace("#", ""+(userLevel+valueAddedToUserLavel)));
		if(showLabel)nextRoundLabel.visible=true;
		for (int i = 0; i < givenSquares.length; i++) {
			
			givenSquares[i].setChecked(false);
			givenSquares[i].touchable=false;
			this.givenSquares[i].showReward = false;
		}
		SoundManager.play(SoundConfig.SoundName.SWAP_PIECE);
		// act() waits 2 s with the label or 0.5 s without it, then calls showAnswerInitial.
		WaitToshowAllBlackTiles = true;
	}

	/**
	 * Reveals the chests by checking every tile and flipping the chest tiles, then arms the 2 s
	 * memorise wait when asked.
	 */
	private void showAnswerInitial(boolean showMissingImage) {
		this.singleReward = false;
		MemoryBlock.showReward = true;
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setChecked(true);
			givenSquares[i].touchable=false;
			if(givenSquares[i].isAnswerSquare()){
				flipButton(eachBlockAsGroup[i]);
			}
		}
		if(showMissingImage){
			WaitforStartGame=true;
		}
		
	}
	
	/**
	 * Locks all tiles and hands control to act(), which waits 1 s and then runs the end-of-round
	 * step.
	 */
	private void stopUserFromClicking() {
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].touchable=false;
		}
		waitforFinishGame = true;
	}
	/**
	 * Hides the chests again by flipping the chest tiles back, and opens all tiles to taps; taps
	 * stay blocked until a flip completes.
	 */
	private void startRound() {
		MemoryBlock.showReward = false;
		allowClicking = false;
		for (int i = 0; i < givenSquares.length; i++) {
			givenSquares[i].setChecked(false);
			givenSquares[i].touchable=true;
			if(givenSquares[i].isAnswerSquare()){
				flipButton(eachBlockAsGroup[i]);
			}
		}
		singleReward = true; 
		// -1 means no tile has been tapped yet in this round.
		clickedIndex = -1;
	}

	/**
	 * Tears down the current grid and resets the per-grid counters and wait flags so the next grid
	 * starts clean.
	 */
	private void removeTiles() {
		for (int i = 0; i < givenSquares.length; i++) {
			uiGroup.removeActor(eachBlockAsGroup[i]);
			eachBlockAsGroup[i].removeActor(givenSquares[i]);
			givenSquares[i].clear();
			givenSquares[i].clearActions();
			givenSquares[i].remove();
			givenSquares[i]=null;
		}
		givenSquares = null;
		totalWrongs=0;
        totalCorrect=0;
        waitforFinishGame = false;
        WaitforStartGame = false;
        WaitToshowAllBlackTiles = false;
	}

	public void disposePuzzle() {
		removeTiles();
		// Emptying the index list is needed because createPuzzle appends fresh indices and takes
		// the first few after shuffling.
		totalSpace.removeAll(totalSpace);
	}

	/**
	 * Builds the next grid while rounds remain and the player hasn't failed, otherwise shows the
	 * success or failure screen and sets gameOver; either way the side grid is refreshed.
	 */
	public void nextPuzzleOrEnd(boolean choice) {
		if (gridsPlayed<GameParameter.memoryMiniGamePlayableGrids && keepPlayingGame) {
			disposePuzzle();
			if (choice==NEXT) {
				// Moves up one level only while memoryMap has the next level; at level 8 the same
				// size is repeated.
				if(memoryMap.get(userLevel+1)!= null){
					userLevel++;
					createPuzzle(userLevel,false);
				}else{
					createPuzzle(userLevel,false);
				}
			
				
			}else if(choice==PREVIOUS){
				// Never goes below level 1.
				if(userLevel>1){
					userLevel--;
					createPuzzle(userLevel,false);
				}else{
					createPuzzle(userLevel,false);
				}
					
			}
		} else if(keepPlayingGame){
			//game end but user also finishes the last level. Congrats!
			itemContainer.addActor(flareGroupWhite);
			// The white flare was removed after the countdown and is added back here behind the
			// finished image.
			finishedImg = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED));
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset().setAsInDisposableAsset();
			finishedImg.width = itemContainer.width;
			finishedImg.height = itemContainer.height;
			finishedImg.x = (itemContainer.width - finishedImg.width) / 2f;
			finishedImg.y = (itemContainer.height - finishedImg.height) / 2f;
			itemContainer.addActor(finishedImg);
			SoundManager.play(SoundConfig.SoundName.POPUP_LEVELUP_XP);
			gameOver = true;
		}else{
			//game end after too many wrong guesses.
			itemContainer.addActor(flareGroupRed);
			finishedImg = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END));
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_END).getAsset().setAsInDisposableAsset();
			finishedImg.width = itemContainer.width;
			finishedImg.height = itemContainer.height;
			finishedImg.x = (itemContainer.width - finishedImg.width) / 2;
			finishedImg.y = (itemContainer.height - finishedImg.height) / 2;
			itemContainer.addActor(finishedImg);
			SoundManager.play(SoundConfig.SoundName.LARGE_BOMB);
			gameOver = true;
		}
		addSideGrid();
	}

	@Override
    public void click(WidgetId w) {
        switch (w) {
            case CLOSE_BUTTON:
            	// Closing only asks for confirmation while the game is still live, and pauses
            	// act() phases while the cancel popup is shown.
            	if(this.keepPlayingGame){
            		allowActToExecute =false;
            		PopupGroup.addPopUp(new MemoryGameCancelPopUp(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP, this, uiResource,mini_game_id, mini_game_source));
            	}
           		break;
        }
    }
	
	@Override
    public boolean canBeOverWritten(WidgetId w) {
        // Reports true only for the connection error popup and this game's cancel popup.
        return w.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP) || w.equals(WidgetId.MG_MEMORY_GAME_CANCEL_POPUP);
    }
	@Override
    protected void pushRequiredTextureAssets() {
        if(GameParameter.holiday) {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H.getAsset());
        } else {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
        }
    }
	 /**
	  * Builds a white and a red flare group, each centred on its group origin by offsetting the
	  * image by half its size so rotation spins it in place; only the white one is attached now.
	  */
	 public void addRotatingImageFlare(Container container, float scale, float x, float y) {
			flareGroupWhite = new Group();
			flareGroupRed = new Group();
	        Image colorPan = new TextureAssetImage(UiAsset.FLARE);
	        colorPan.x = -UiAsset.FLARE.getWidth()/2;
	        colorPan.y = -UiAsset.FLARE.getHeight()/2;
	        flareGroupWhite.addActor(colorPan);
	        
	        Image colorPan_R = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.FLARE_RED));
	        
	        colorPan_R.x = -uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getWidth()/2;
	        colorPan_R.y = -uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getHeight()/2;
	        flareGroupRed.addActor(colorPan_R);
	        container.setRequiredAsset(UiAsset.FLARE.getAsset());
	        container.setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.FLARE_RED).getAsset());
	        flareGroupWhite.x = x;
	        flareGroupWhite.y = y;
	        flareGroupWhite.scaleY = scale;
	        flareGroupWhite.scaleX = scale;
	        container.addActor(flareGroupWhite);
	        // Rotates 75 degrees per second for a billion repeats, which lasts far beyond any play
	        // session.
	        flareGroupWhite.action(Repeat.$(RotateBy.$(-75, 1F), 1000000000));
	        
	        flareGroupRed.x = x;
	        flareGroupRed.y = y;
	        flareGroupRed.scaleY = scale;
	        flareGroupRed.scaleX = scale;
	        flareGroupRed.action(Repeat.$(RotateBy.$(-75, 1F), 1000000000));
	 }
	 /**
	  * Flips a tile by squeezing its group to 1% width over 0.2 s and then, after a 0.2 s delay,
	  * widening it back over 0.2 s; the origin is set to the tile's centre so it narrows towards
	  * its middle.
	  */
	 public void flipButton(Group button) {
		 	button.originX = button.getActors().get(0).x + button.getActors().get(0).width/2;
		 	button.originY = button.getActors().get(0).y + button.getActors().get(0).height/2;
		 	Action a1 = com.badlogic.gdx.scenes.scene2d.actions.Sequence.$(com.badlogic.gdx.scenes.scene2d.actions.ScaleTo.$(.01f, 1, .2f));
		 	// The first half notifies the MemoryBlock itself, which must implement
		 	// OnActionCompleted for this cast to work.
		 	a1.setCompletionListener((MemoryBlock) button.getActors().get(0));
	        button.action(a1);
	        button.action(Sequence.$(Delay.$(0.2f), ScaleTo.$(1,1, .2f)).setCompletionListener(showActionCompleted));
	 }
    
     @Override
     public void act(float delta) {
    	 // Each phase below adds delta to the shared timer and, once its threshold is reached,
    	 // keeps only the remainder, e.g. 2.05 s past a 2 s mark leaves 0.05 s for the next phase.
    	 super.act(delta);
    	 if(WaitToshowAllBlackTiles && allowActToExecute){
    		 animation += delta;
    		 if(showLabel){
    			 if(animation>=2f){
    				 animation%=2f;
        			 nextRoundLabel.visible=false;
        			 showAnswerInitial(true);
        			 WaitToshowAllBlackTiles = false;
        		 }
    		 }else if(animation>=.5f){
    			 animation%=.5f;
    			 showAnswerInitial(true);
    			 WaitToshowAllBlackTiles = false;
    		 }
    		 
    	 }
    	 if(WaitforStartGame && allowActToExecute){
    		 animation += delta;
    		 if(animation>=2f){
    			 animation%=2f;
    			 WaitforStartGame = false;
    			 startRound();
    		 }
    	 }
    	 if(waitforFinishGame && allowActToExecute){
    		 animation += delta;
    		 if(animation>=1f){
    			 animation%=1f;
    			 waitforFinishGame = false;
    			 showAnimationNewRound = true;
    		 }
    	 }
    	 if(showAnimationNewRound && allowActToExecute){
    		 animation += delta;
    		 if(animation>=.6f){
    			 animation%=.6f;
    			 showAnimationNewRound = false;
    			 // A round that ended on the miss limit passes PREVIOUS, otherwise NEXT.
    			 if(totalWrongs==totalWrongAllowed){
    				 nextPuzzleOrEnd(PREVIOUS);
    			 }else {
    				 nextPuzzleOrEnd(NEXT);
    			 }
    		 }
    	 }
    	 // Holds the end screen for 2 s, then tears down the grid, hides this popup and opens the
    	 // rewards popup with the rounds cleared and whether the player succeeded.
    	 if(gameOver && allowActToExecute){
    		 animation += delta;
    		 if(animation>=2f){
    			 animation%=2f;
    			 this.disposePuzzle();
    			 stash(false);
    			 gameOver = false;
    			 PopupGroup.addPopUp(new MemoryGameRewardsPopUp(WidgetId.MG_MEMORY_GAME_REWARD_POPUP, uiResource, gridsPlayed,keepPlayingGame,mini_game_id,mini_game_source));
    		 }
    	 }
    	 // Countdown step one runs once on the first grid: after 0.2 s it creates the flares and
    	 // shows "3", then each following step waits 1 s.
    	 if(show3 && allowActToExecute){
    		 animation += delta;
    		 if(animation>=.2f){
    			 animation%=.2f;
    			 addRotatingImageFlare(itemContainer, 1.0f, itemContainer.width/2, itemContainer.height/2);
    			 countDown3 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3));
    			 uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset().setAsInDisposableAsset();
    			 countDown3.width = itemContainer.width;
    			 countDown3.height = itemContainer.height;
    			 countDown3.x = (itemContainer.width - countDown3.width) / 2f;
    			 countDown3.y = (itemContainer.height - countDown3.height) / 2f;
    			 itemContainer.addActor(countDown3);
    			 SoundManager.play(SoundConfig.SoundName.BUTTON_TAP); 
    			 show3 = false;	
    			 show2 = true;
     		 }
    	 }
    	 if(show2 && allowActToExecute){
			 animation += delta;
			 if(animation>=1f){
				 animation%=1f;
				 itemContainer.removeActor(countDown3);
				 countDown2 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2));
				 uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset().setAsInDisposableAsset();
				 countDown2.width = itemContainer.width;
				 countDown2.height = itemContainer.height;
				 countDown2.x = (itemContainer.width - countDown2.width) / 2f;
				 countDown2.y = (itemContainer.height - countDown2.height) / 2f;
				 itemContainer.addActor(countDown2);
				 SoundManager.play(SoundConfig.SoundName.BUTTON_TAP); 
				 show2 = false;
				 show1 = true;
			 }
		 }
    	 if(show1 && allowActToExecute){
			 animation += delta;
			 if(animation>=1f){
				 animation%=1f;
				 itemContainer.removeActor(countDown2);
				 countDown1 = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1));
				 uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset().setAsInDisposableAsset();
				 countDown1.width = itemContainer.width;
				 countDown1.height = itemContainer.height;
				 countDown1.x = (itemContainer.width - countDown1.width) / 2f;
				 countDown1.y = (itemContainer.height - countDown1.height) / 2f;
				 itemContainer.addActor(countDown1);
				 SoundManager.play(SoundConfig.SoundName.BUTTON_TAP); 
				 show1 = false;
				 showGo = true;
			 }
		 }
    	 if(showGo && allowActToExecute){
			 animation += delta;
			 if(animation>=1f){
				 animation%=1f;
				 itemContainer.removeActor(countDown1);
				 showGo = false;
				 itemContainer.removeActor(flareGroupWhite);
				 // From the first grid on, the next-round label is shown before the chests are
				 // revealed.
				 showLabel = true;
				 showAllBlackTiles();
			 }
		 }
     }
	
}
