/*
 * Runs a four-seat board race game inside a fullscreen popup. Seat 0 is the user, who rolls with a
 * button, and seats 1 to 3 are computer players that roll in turn. Each seat owns a
 * PublishSubject; emitting true into it asks that seat for a roll. The dice stream ordered by Game
 * drives both the dice animation and the token movement wired in updateToken. When a seat's move
 * completes, the next seat is triggered, and after seat 3 the roll button is re-enabled and
 * userChance restarts the idle-pointer timer from initObservables. The first token to reach the
 * last square ends the game, with a reward for the user or a restart choice handled by onConfirm
 * and onCancel.
 */
package com.draviria.animaltown.snl;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.AssetConfig;
import com.draviria.animaltown.ui.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class SNLPopup extends PopUp implements IGenericConfirmationPopup {

	Container diceOutput;

	SpriteAsset annoucerAsset;

	public int quantity;

	public DbResource.Resource resource;

	Label playerName;
	
	PopupDefinition popDef = null;

	public static SNLPopup instance;

	public static final int count = 4;
	
	Button button;

	protected Container infoWindow;

	public TextureAssetImage lastImage = null;

	/**
	 * Emits once each time seat 3 finishes a move, marking the start of a new user turn for the
	 * idle-pointer timer.
	 */
	PublishSubject<Integer> userChance = PublishSubject.create();
	
	/**
	 * Set when any token reaches the last square; after that, token moves, turn handoffs and the
	 * pointer are ignored, and onConfirm and onCancel switch to restart and exit behavior.
	 */
	boolean gameOver;
	
	/**
	 * Indexed by seat: the token image, the highlighted score background and the dimmed score
	 * background.
	 */
	UiAsset colors[], active[], inactive[];
	
	String namess[];
	
	Label scores[];
	
	public static String SNL = "snl";
	
	Container scoreContainer[];
	
	/**
	 * Server time when this game was built; it is sent with the end-of-game event.
	 */
	long gameStartTime;
	
	/**
	 * Counts presses of the roll button; it is logged with the end-of-game event.
	 */
	int rolls;
			
	public SNLPopup(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		gameOver = false;
		colors = new UiAsset[]{UiAsset.RED, UiAsset.GREEN, UiAsset.YELLOW, UiAsset.BLUE};
		active = new UiAsset[]{UiAsset.RED_POINT_ACTIVE, UiAsset.GREEN_POINT_ACTIVE, UiAsset.YELLOW_POINT_ACTIVE, UiAsset.BLUE_POINT_ACTIVE};
		inactive = new UiAsset[]{UiAsset.RED_POINT_INACTIVE, UiAsset.GREEN_POINT_INACTIVE, UiAsset.YELLOW_POINT_INACTIVE, UiAsset.BLUE_POINT_INACTIVE};
		namess = new String[]{" You ", "Com 1", "Com 2", "Com 3"};
		scores = new Label[4];
		scoreContainer = new Container[4];
		gameStartTime = Utility.getCurrentEpochTimeOnServer();
		instance = null;
		rolls = 0;
		pubSub = new ArrayList<PublishSubject<Boolean>>();
		PublishSubject<Integer> subject =  PublishSubject.create();
		board = BoardCreator.getBoard();
		players= new ArrayList<Player>();
		tokens = new ArrayList<Token>();
		rewards = new ArrayList<SNLPosReward>();
		Game game = new Game(players, board);
		obsLst = new ArrayList<Observable<Integer>>();
		// Builds one token, trigger subject and Player per seat in index order, so index i in
		// tokens, pubSub, players and obsLst always refers to the same seat.
		for(int i = 0; i < 4; i++) {
			Token token = new Token(i, new TextureAssetImage(colors[i]));
			tokens.add(token);
		    pubSub.add(PublishSubject.create());
			Player player = new Player(i, namess[i], pubSub.get(i), tokens.get(i));
			players.add(player);
			obsLst.add(players.get(i).diceObservable);
		}
		// Must run after the loop because it reads pubSub.get(0).
		initObservables();
		// Every ordered roll updates the UI on the game thread. The dice image is swapped for an
		// animation named after the rolled value. The roller's score box is highlighted and the
		// previous seat's box is dimmed; for example, a roll by seat 0 dims box 3 and highlights
		// box 0.
		Game.getOrderedDice(obsLst).subscribe(new Action1<RxUtils.Pair<Integer, Integer>>() {
			@Override
			public void call(final RxUtils.Pair<Integer, Integer> t) {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						PopupGroup group = PopupGroup.getInstance();
						SNLPopup popup1 = (SNLPopup)group.findPopUp(WidgetId.SNL_POPUP);
						// The dice image is replaced only while the game popup is found and
						// visible.
						if(lastImage != null && popup1 != null && popup1.visible) {
							lastImage.remove();
							annoucerAsset = SpriteAsset.get("ui/snl/dice/move"+t.second+".txt", null, 0, 0, 32, false);
							annoucerAsset.load();
							annoucerAsset.setAsBlockingAsset();
							lastImage = new TextureAssetImage(annoucerAsset);
							lastImage.runAnimationInLoop = false;
							diceOutput.addActor(lastImage);
						}
						playerName.setText(players.get(t.first).name);
						scoreContainer[(t.first+3)%4].setBackground(inactive[(t.first+3)%4]);
						scoreContainer[t.first%4].setBackground(active[t.first%4]);
					}
				});
			}
		});
		// Movement handling for every seat is subscribed before any roll can happen; rolls start
		// only from the button, after the layout exists.
		for(int i = 0; i < 4; i++) {
			updateToken(i);
		}
		// The layout creates the score labels, score containers, player label and button that the
		// roll and move subscribers write to.
		initializeLayout();
		// Each user position reported by the board is checked for a reward, and any gift box at
		// that position is hidden.
		board.getUserMoves().subscribe(new Observer<Integer>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Integer t) {
				board.checkForReward(t);
				removeReward(t);
			}
		});
	}

	/**
	 * Builds the idle hint. userReady emits turn indexes 0, 1, 2 and so on, each one four seconds
	 * after the game starts or after a userChance signal. stepUser counts the user's rolls as 1,
	 * 2, 3 and so on. When a turn index fires and equals the latest roll count, the user has not
	 * rolled for that turn yet, so a pointer is added to the roll button. For example, turn 0
	 * fires after four seconds; with no roll the count is still 0 and the pointer appears, but
	 * after one roll the count is 1 and nothing happens.
	 */
	private void initObservables() {
		// Endless index source that zip uses to number each readiness signal from 0.
		Observable<Integer> firstRange = Observable.range(0, Integer.MAX_VALUE);
		Observable<Integer> userReady = Observable.just(1).mergeWith(userChance).zipWith(firstRange, new Func2<Integer, Integer, Integer>() {

			@Override
			public Integer call(Integer t1, Integer t2) {
				return t2;
			}
		}).flatMap(new Func1<Integer, Observable<Integer>>() {

			@Override
			public Observable<Integer> call(Integer t1) {
				// Gives the user four seconds to roll before the pointer check runs.
				return Observable.just(t1).delay(4, TimeUnit.SECONDS);
			}
		});
		// Numbers each user roll trigger from 1, so the latest value is the number of rolls made
		// so far.
		Observable<Integer> stepUser = pubSub.get(0).zipWith(Observable.range(1, Integer.MAX_VALUE), new Func2<Boolean, Integer, Integer>() {

			@Override
			public Integer call(Boolean t1, Integer t2) {
				return t2;
			}
		});
		// Points at the roll button when the user still hasn't rolled for the current turn
		userReady.withLatestFrom((Observable.just(0).mergeWith(stepUser)), new Func2<Integer, Integer, Integer>() {

			@Override
			public Integer call(Integer t1, Integer t2) {
				if(t2.equals(t1))
					return 1;
				return 0;
			}
		}).filter(new Func1<Integer, Boolean>() {

			@Override
			public Boolean call(Integer t1) {
				return t1 == 1;
			}
		}).subscribe(new Action1<Integer>() {

			@Override
			public void call(Integer arg0) {
				// Runs on the game thread; the pointer is skipped once the game is over or when no
				// game popup is found.
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						if(!gameOver) {
							PopupGroup group = PopupGroup.getInstance();
							SNLPopup popup1 = (SNLPopup)group.findPopUp(WidgetId.SNL_POPUP);
							if(popup1 != null)
								popup1.addDirectedPointer("BUY_NOW", RelativePosition.LEFTCENTER);
						}
					}
				}, true);
			}
		});
	}

	/**
	 * Narrows the ordered dice stream to the rolled values of seat i alone; for example, the pair
	 * (2, 5) reaches only seat 2's stream, as the value 5.
	 */
	public Observable<Integer> getActualSteps(final int i)
	{
		return Game.getOrderedDice(obsLst).filter(new Func1<RxUtils.Pair<Integer, Integer>, Boolean>() {

			@Override
			public Boolean call(RxUtils.Pair<Integer, Integer> t) {

				return t.first == i;
			}
		}).map(new Func1<RxUtils.Pair<Integer, Integer>, Integer>() {

			@Override
			public Integer call(RxUtils.Pair<Integer, Integer> t) {
				return t.second;
			}
		});
	}

	/**
	 * Hides every gift box at the given position, including duplicates, and keeps them in the
	 * list.
	 */
	void removeReward(int pos)
	{
		for(SNLPosReward snlRreward: rewards)
		{
			if(pos == snlRreward.pos)
				snlRreward.image.visible = false;
		}
	}

	/**
	 * Wires one seat's moves. Token positions come from board.getTokenSteps, and the completion of
	 * each move observable from board.getMoves passes the turn to the next seat.
	 */
	public void updateToken(final int i)
	{
		final Observable<Integer> curMove = getActualSteps(i);
		board.getTokenSteps(curMove).subscribe(new Action1<Integer>() {

			@Override
			public void call(final Integer t) {
				KiwiGame.setRunnable(new Runnable() {
					@Override
					public void run() {
						if(!gameOver) {
							// Positions are zero-based board indexes, and the score label shows
							// them one-based.
							tokens.get(i).image.x = board.getX(t);
							tokens.get(i).image.y = board.getY(t);
							scores[i].setText(""+(t+1));
							// Reaching index size minus one ends the game; for example, on a board
							// of size 100, position 99 shows 100 and wins.
							if(t+1 == board.getSize()) {
								gameOver = true;
								PopupGroup group = PopupGroup.getInstance();
								SNLPopup popup1 = (SNLPopup)group.findPopUp(WidgetId.SNL_POPUP);
								// Add Game Over event
								User.logGenericEvent("snl_end", ""+gameStartTime, null, null, null, null, i+1, rolls);
								// A user win shows a slot reward and closes the game popup. A
								// computer win asks whether to restart or exit, and the popup
								// passed in handles the answer in onConfirm or onCancel.
								if(i == 0) {
									SlotPayout.showReward(SNL, SlotProbabilityModel.getReward(SNL), WidgetId.SNL_REWARD_RESOURCE, WidgetId.SNL_REWARD_ASSET, "snl", null, "snl_end");
									if(popup1 != null) {
										popup1.stash(true);
									}
								}
								else {
									PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(popup1, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, "Game Over", "Com " + i + " has won!!", "RESTART", "EXIT"));
								}
							}
						}
					}
				});
			}
		});
		// Each move arrives as a pair whose second element streams that move's steps; only the
		// completion of that stream is used here.
		board.getMoves(curMove).map(new Func1<RxUtils.Pair<Integer, Observable<Integer>>, Observable<Integer>>() 
				{
					@Override
					public Observable<Integer> call(RxUtils.Pair<Integer, Observable<Integer>> t) {
						return t.second;
					}
				}).subscribe(new Action1<Observable<Integer>>() {
					@Override
					public void call(Observable<Integer> obs) 
					{
						obs.subscribe(new Observer<Integer>() {
							@Override
							public void onCompleted() 
							{
								if(!gameOver) {
									// Seats 0 to 2 hand the turn to the next seat after 100 ms;
									// seat 3 instead returns control to the user.
									if(i+1 < 4) {
										
										Observable.interval(100, TimeUnit.MILLISECONDS).take(1).subscribe(new Action1<Long>() {
											@Override
											public void call(Long arg0) {
												pubSub.get(i+1).onNext(true);
											}
										});
									}
									if(i == 3) {
										
										// Re-enables and brightens the roll button, moves the
										// highlight back to seat 0 and starts the next
										// idle-pointer timer through userChance.
										KiwiGame.setRunnable(new Runnable(){
											@Override
											public void run() {
												userChance.onNext(1);
												button.touchable = true;
												Container.brighten(button.color);
												scoreContainer[3].setBackground(inactive[3]);
												scoreContainer[0].setBackground(active[0]);
												playerName.setText(players.get(0).name);
											}});
									}
								}
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(Integer t) {

							}
						});
					}
				});
	}
	
	/**
	 * One roll trigger per seat; emitting true asks that seat for a dice roll.
	 */
	List<PublishSubject<Boolean>> pubSub;
	
	Board board;
	
	List<Player> players;
	
	List<Token> tokens;
	
	/**
	 * Gift boxes placed by the layout, hidden as the user lands on their positions.
	 */
	List<SNLPosReward> rewards;

	/**
	 * Each seat's dice stream, merged into turn order by Game.getOrderedDice.
	 */
	List<Observable<Integer>> obsLst;
	
	/**
	 * Draws the grid, a half-scale gift box at each board reward position, every token at position
	 * 0, the dice display, the current player label, a two-by-two score board, and the close and
	 * roll buttons.
	 */
	protected void initializeLayout() {
		TextureAssetImage score = new TextureAssetImage(UiAsset.SNLGRID.getAsset());
		addActor(score);
		for(SNLReward snlReward: board.rewards)
		{
			TextureAssetImage giftBox = new TextureAssetImage(UiAsset.MG_GIFTBOX);
			giftBox.scaleX = .5f;
			giftBox.scaleY = .5f;
			SNLPosReward reward = new SNLPosReward(snlReward.pos, giftBox);
			rewards.add(reward);
			giftBox.x = board.getX(snlReward.pos);
			giftBox.y = board.getY(snlReward.pos);
			addActor(giftBox);
		}
		for(Player player: players)
		{
			player.token.image.x = board.getX(0);
			player.token.image.y = board.getY(0);
			addActor(player.token.image);
		}
		addActor(players.get(0).token.image);
		diceOutput = new Container();
		lastImage = new TextureAssetImage(UiAsset.DICE);
		diceOutput.addActor(lastImage);
		playerName = new Label(namess[0], KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, false));
		Container scoreBoard = new Container((int) AssetConfig.scale(150), (int) AssetConfig.scale(260));
		// Breaks the row after the second box, which gives two rows of two.
		for(int i = 0; i < 4; i++) {
			scoreContainer[i] = new PlayerContainer(i);
			scoreBoard.add(scoreContainer[i]);
			if(i == 1) {
				scoreBoard.row();
			}
		}
		scoreBoard.x = AssetConfig.scale(635);
		scoreBoard.y = AssetConfig.scale(200);
		addActor(scoreBoard);
		diceOutput.x = AssetConfig.scale(670);
		diceOutput.y = AssetConfig.scale(99);
		addActor(diceOutput);
		playerName.x = AssetConfig.scale(682);
		playerName.y = AssetConfig.scale(190);
		addActor(playerName);
		
		addImageButton(UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, WidgetId.CLOSE_BUTTON).top().right().expand();
		// The roll button reuses the BUY_NOW id, which click handles as a roll.
		button = (Button) addTextButton(UiAsset.ROLL_ACTIVE, UiAsset.ROLL_INACTIVE, WidgetId.BUY_NOW, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(20).padLeft(620).getWidget();
	}

	@Override
	public void click(final WidgetId widgetId) 
	{
		switch (widgetId) 
		{
		// Firing seat 0's trigger also advances the roll count that the idle-pointer check reads;
		// the button stays disabled and darkened until seat 3 finishes its move.
		case BUY_NOW:
			removePointers();
			rolls++;
			pubSub.get(0).onNext(true);
			button.touchable = false;
			Container.darken(button.color);
			break;
		case CLOSE_BUTTON:
			{
				// Asks for confirmation when a definition exists; because the game is not over,
				// onConfirm then stashes the game and onCancel leaves it running.
				PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, "SNL_POPUP_CONFIRMATION");
				if(popupDefinition != null)
				{
					PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, popupDefinition.title, popupDefinition.description));
				}
				else {
					stash(true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Score box for one seat; its constructor also stores that seat's label in scores, so scores
	 * is filled only after the layout has run.
	 */
	public class PlayerContainer extends Container {

		public PlayerContainer(int i) {
			super(inactive[i]);
			init(i);
		}

		void init(int i)
		{
			scores[i] = new Label("1", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, false));
			add(scores[i]).padLeft(30).padTop(56);
		}	
	}

	/**
	 * Shows the game's HUD icon when the feature is on. It schedules the intro popup when more
	 * than GameParameter.snlPopupFrequency has passed since the stored time, then saves the
	 * current time. An empty stored value counts as time 0, so the first check compares against
	 * the full current epoch time.
	 */
	public static void checkandActivate() {
		if(!SaleSystem.FeatureClass.snl_popup.isFeatureOn()) {
			return;
		}
		KiwiGame.uiStage.initializeHudInUIThread(SNLHudIcon.class);
		String lastValue = IUserPrefs.PREVIOUS_SNL_POPUP_TIME.getPrefsValue("", "");
		long lastTimeStamp = 0;
		if (!lastValue.equals(""))
		{
			lastTimeStamp = Long.parseLong(lastValue);
		}

		long currentTimeStamp = Utility.getCurrentEpochTimeOnServer();
		if (currentTimeStamp - lastTimeStamp > GameParameter.snlPopupFrequency)
		{
			ArrayList<Object> list = new ArrayList<Object>();
			PopupGroup.getInstance().schedulePopUp(SNLIntroPopup.class, list);
			IUserPrefs.PREVIOUS_SNL_POPUP_TIME.setPrefsValue("", currentTimeStamp+"");
		}
	}
	
	/**
	 * After a game over this is the restart answer: the old game popup is stashed and a new one is
	 * opened. Otherwise it confirms closing this game.
	 */
	@Override
	public void onConfirm() {
		if(gameOver) {
			PopupGroup.getInstance();
			PopUp popup1 = PopupGroup.findPopUp(WidgetId.SNL_POPUP);
			if(popup1 != null) {
				popup1.stash(true);
			}
			showSNLPopup();
		}
		else {
			stash(true);
		}
	}

	/**
	 * After a game over this is the exit answer; before that, cancelling the close request keeps
	 * the game running.
	 */
	@Override
	public void onCancel() {
		if(gameOver) {
			PopUp popup1 = PopupGroup.findPopUp(WidgetId.SNL_POPUP);
			if(popup1 != null) {
				popup1.stash(true);
			}
		}
	}

	/**
	 * Adds a new game popup and then a purchase popup tied to it.
	 */
	public static void showSNLPopup()
	{
		SNLPopup destJackpotPopup = new SNLPopup(WidgetId.SNL_POPUP);
		PopupGroup.addPopUp(destJackpotPopup);
		PopupGroup.addPopUp(new GenericPurchasePopup(WidgetId.SNL_BUY_POPUP, destJackpotPopup));
	}
	/**
	 * If a game popup is open, enables the HUD back button with the game's handler and closes the
	 * game with the payload "auto".
	 */
	public static void checkAndAddBackButton()
	{
		PopupGroup group = PopupGroup.getInstance();
		SNLPopup popup1 = (SNLPopup)group.findPopUp(WidgetId.SNL_POPUP);
		if(popup1 != null) {
			KiwiGame.uiStage.activeModeHud.backButton.enable(new SNLBackButtonHandler());
			popup1.setEventPayloadOnClose("auto");
			popup1.stash(true);
		}
	}
}
