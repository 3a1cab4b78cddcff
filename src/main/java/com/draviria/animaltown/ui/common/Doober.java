/*
 * A reward icon that sits on the UI stage and flies into the HUD when tapped or after a timeout.
 * Creating one adds it to the doober group, registers it as a pan listener so it moves with the
 * game view, and starts a timer in startTimer, where 0 means no timer. When a Sequence action
 * completes away from the target, the icon becomes RESTING and pulses. A tap while resting, or the
 * timeout, sets DISAPPEARING and starts a parabolic move to terminationPoint, which shows the
 * credit text and a burst. On arrival a sound plays, and trash credits any resource and removes
 * the icon.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class Doober extends TextureAssetImage implements OnActionCompleted, PanListener{
	
	DbResource.Resource resourceType = null;
	Collectable collectableType = null;
	private long startTimer = 0L;
	private long timeLapsed = 0L;
	Vector2 terminationPoint;
	public DooberState currentState = null;
	/**
	 * The amount credited to the user and shown in the floating text.
	 */
	int resourceOrCollectableQuantity;
	
	protected Doober(GameAssetManager.TextureAsset image, String name, int _resourceOrCollectableQuantity) {
		super(image, null, false, Scaling.none, 1, name);
		touchable = true;
		visible = true;
		terminationPoint = new Vector2(0f, 0f);
		resourceOrCollectableQuantity = _resourceOrCollectableQuantity;

		setCreationTime();
		// Cleared here; the resource constructor sets it after this one returns.
		resourceType = null;
		
		KiwiGame.uiStage.getDooberGroup().addActor(this);   // Defaulting to be drawn on doober group.
		
		// Balanced by removePanListener in trash.
		KiwiGame.gameStage.addPanListener(this);
	}
	
	private Doober(GameAssetManager.TextureAsset image, Collectable collectable, int _resourceOrCollectableQuantity) {
		this(image, WidgetId.DOOBER.setSuffix(collectable.getName()).getName(), _resourceOrCollectableQuantity);
	}
	private Doober(GameAssetManager.TextureAsset image, DbResource.Resource resource, int _resourceOrCollectableQuantity) {
		this(image, WidgetId.DOOBER.setSuffix(resource.getName()).getName(), _resourceOrCollectableQuantity);
		this.resourceType = resource;
	}
	
	public static Doober getDoober(GameAssetManager.TextureAsset image, DbResource.Resource resource, int _resourceOrCollectableQuantity) {
		Doober doober = new Doober(image, resource, _resourceOrCollectableQuantity);
		//Distance calculation to the end point.
		final Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(resource));
		// The pads are strings parsed as integers, with null read as 0. A cell at widget x 300
		// with left pad "10" gives a target x of 290. Resource doobers always end at y 20.
		doober.terminationPoint.x = (cell.getWidgetX() - 
				Integer.parseInt(cell.getPadLeft()==null ? "0" : cell.getPadLeft()));
		doober.terminationPoint.y = 20f;
		return doober;		
	}
	
	public static Doober getDoober(GameAssetManager.TextureAsset image, Collectable collectable, int _resourceOrCollectableQuantity) {
		Doober doober = new Doober(image, collectable, _resourceOrCollectableQuantity);
		doober.collectableType = collectable;
		//Distance calculation to the end point.
		final Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
		doober.terminationPoint.x = (cell.getWidgetX() - 
				Integer.parseInt(cell.getPadLeft()==null ? "0" : cell.getPadLeft()));
		// Collectable doobers aim at the market button, one third of its height above its padded
		// bottom edge.
		doober.terminationPoint.y = (cell.getWidgetY() - 
				Integer.parseInt(cell.getPadTop()==null ? "0" : cell.getPadTop())) + (cell.getWidgetHeight()/3);
		return doober;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The deadline is the flight time plus twice the scale time, rounded up, plus the
		// disappear timeout, all in the units of Utility.getCurrentEpochTime.
		if(startTimer != 0L && (Utility.getCurrentEpochTime() - startTimer >= Math.ceil(Config.DOOBER_VELOCITY + (Config.DOOBER_SCALE_TIME*2)) + Config.DOOBER_DISAPPEAR_TIMEOUT)){
			if(KiwiGame.gameStage.editMode == false){
				KiwiGame.uiStage.activeModeHud.slideUp();
				SymmetricParabolaAlongY ymbepola = new SymmetricParabolaAlongY(terminationPoint, new Vector2(x, y));
				// DISAPPEARING must be set before moveAlongParabola, so that the credit text and
				// burst are shown.
				this.currentState = DooberState.DISAPPEARING;
				moveAlongParabola(terminationPoint.x, terminationPoint.y, ymbepola.getParams(), Config.DOOBER_VELOCITY);
				// Zeroing the timer stops act from starting the flight a second time.
				resetCreationTime();
			}else{
				// In edit mode the timer restarts, so the doober waits a full period again instead
				// of flying.
				startTimer = Utility.getCurrentEpochTime();
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Returning true claims the touch so that touchUp is delivered.
		return true;
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		//If the doober is clicked in RESTING STATE we fly then.
		if(currentState == DooberState.RESTING){
			// Taps in any other state, including while flying, change nothing.
			this.currentState = DooberState.DISAPPEARING;
			final SymmetricParabolaAlongY ymbepola = new SymmetricParabolaAlongY(terminationPoint, new Vector2(this.x, this.y));
			moveAlongParabola(terminationPoint.x, terminationPoint.y, ymbepola.getParams(), Config.DOOBER_VELOCITY);
			resetCreationTime();
		}
	}
	
	public void moveAlongParabola(float finalX, float finalY, float[] params, float velocity){
		if(currentState == DooberState.DISAPPEARING){
			notifyUserAboutResourceOrCollectableCredit();
			SpriteAnimator burst = new SpriteAnimator(name, UiAnimationAsset.DOOBER_ANIME, false);
			// The burst is placed 54 units left of the icon, on the non-overlay group.
			burst.x = this.x - 54;
			burst.y = this.y;
			burst.touchable = false;
			KiwiGame.uiStage.getNonOverlayGroup().addActor(burst);
		}
		// The doober is its own completion listener, so completed decides between arrival and
		// rest.
		action(MoveAlongParabolaY.$$(finalX, finalY, params, velocity).setCompletionListener(this));
	}
	
	public void trash(){
		if(resourceType != null){
			// Only resources are added to the user's counts here; a collectable doober is removed
			// without a count change in this method.
			User.updateResourceCount(resourceType, resourceOrCollectableQuantity);
		}
			
		KiwiGame.gameStage.removePanListener(this);
		this.remove();
	}
	
	protected void setCreationTime(){
		startTimer = Utility.getCurrentEpochTime();
	}
	
	public void notifyUserAboutResourceOrCollectableCredit(){
		if(resourceType != null){
			FloatingText text = new FloatingText(KiwiGame.getSkin(), Config.CURRENT_LOCATION.getBaseResource(resourceType).getAbsoluteName(), "+ "+resourceOrCollectableQuantity + " "+ resourceType.getName(), 0);
			text.x = x+(width/2);
			text.y = y+(height/2);
			KiwiGame.uiStage.getNonOverlayGroup().addActor(text);
			text.startAnimation();
		}
		if(collectableType != null){
			FloatingText text = new FloatingText(KiwiGame.getSkin(), "specialitems", "+ "+resourceOrCollectableQuantity + " "+ collectableType.getName(), 0);
			text.x = x+(width/2);
			text.y = y+(height/2);
			KiwiGame.uiStage.getNonOverlayGroup().addActor(text);
			text.startAnimation();
		}
	}
	
	@Override
	public void completed(Action action) {
		// Arrival is detected by the position exactly equalling terminationPoint.
		if(x== terminationPoint.x && y == terminationPoint.y){
			SoundManager.play(SoundConfig.SoundName.DOOBER_COLLECT);
			trash();
		}
		else{	
			// Any other completed action that is a Sequence moves the doober to RESTING and starts
			// the pulse.
			if(action instanceof Sequence){
				this.currentState = DooberState.RESTING;
				action(animateHeartBeat());
			}
		}
	}
	
	/** Endless pulsing scale animation played while the doober rests. */
	protected static Action animateHeartBeat(){
		// Each cycle goes to the idle scale, returns to DOOBER_SCALE, goes to the idle scale again
		// over twice the scale time, returns, and then holds at DOOBER_SCALE for the idle wait
		// time.
		return Forever.$(Sequence.$(
				ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME),
				ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.DOOBER_SCALE_TIME*2),
				ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),			
				ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)));
	}
	
	public enum DooberState{
		POPPING_UP,
		RESTING,
		DISAPPEARING;
	}

	public void deActivate() {
		// The visible check keeps a second call from overwriting timeLapsed.
		if(visible){
			visible = false;
			touchable = false;
			if(startTimer != 0L){
				timeLapsed = (Utility.getCurrentEpochTime() - startTimer);			
				// Long.MAX_VALUE makes the elapsed time computed in act negative, so the timeout
				// cannot fire while the doober is hidden.
				startTimer = Long.MAX_VALUE;
			}
		}
	}

	public void reActivate() {
		visible = true;
		touchable = true;
		if(startTimer != 0L){
			// Backdating by the saved elapsed time resumes the countdown: if 3 units had passed
			// before hiding, those 3 still count after it is shown again.
			startTimer = Utility.getCurrentEpochTime() - timeLapsed;
		}
	}

	@Override
	public void pan(float dx, float dy) {
		x = x + dx;
		// x adds dx but y subtracts dy, so vertical pan deltas are applied with the opposite sign.
		y = y - dy;
	}
	
	private void resetCreationTime(){
		startTimer = 0L;
	}
}
