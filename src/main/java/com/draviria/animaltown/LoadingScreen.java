/*
 * Drives a libGDX loading screen as a state machine: render dispatches on currentState, first
 * fading a logo, then drawing a background with a progress bar that catches up to
 * KiwiGame.getProgress(), or drawing a static resume image after a pause. The logo fade's
 * completion listener moves LOGO to LOADING, pause moves to RESUMING once the stages exist, and
 * hide frees textures, drops the group and goes INACTIVE so render stops drawing. The progress
 * group is built lazily and shared by the loading and location-switch states, so whichever state
 * builds it first picks its background and caption. In every state, a connection error or an
 * available update makes the UI stage draw only its popup group.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.intl.KiwiSkin;

public class LoadingScreen implements Screen
{

	private SpriteBatch batch;
	/**
	 * The projection matrix is fixed to the window size at construction; resize does nothing, so
	 * it is never recomputed.
	 */
	public LoadingScreen(SpriteBatch batch)
	{
		this.batch = batch;
		currentState = ScreenState.LOGO;
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	/**
	 * Public and read on every frame; changed by the logo listener, pause, hide and outside
	 * callers.
	 */
	public ScreenState currentState = null;
	private Image logo = null;
	public Group group = null;
	private Image loadingLabel = null;
	private Matrix4 projectionMatrix = new Matrix4();
	/**
	 * Zero means the logo fade sequence has not been queued yet; reset by the completion listener
	 * and by pause so a later LOGO pass queues it again.
	 */
	private int renderIndex = 0;
	/**
	 * Static and raised to 5 by the VISITING and RETURNING states, never lowered here, so the
	 * larger step persists for every later progress update, including for other instances.
	 */
	private static int PER_UPDATE_UNIT = 2;
	private static int PER_PERCENTAGE_UPDATE_TIME = 1 / 2;
	/**
	 * Fallback creep: if the bar has not moved for 5000 ms and sits below 90, it still advances
	 * one step.
	 */
	private static int BUFFER_LOADING_TIME = 5000;
	private static int PROGRESS_BAR_SCALE = 1;
	private static int BUFFER_LOADING_MAX_PERCENTAGE = 90;
	private long lastUpdateTime = 0;

	enum ScreenState {
		LOGO,
		LOADING,
		RESUMING,
		INACTIVE,
		SWITCHING,
		VISITING,
		RETURNING
	}

	@Override
	public void render (float delta) {
		// INACTIVE skips everything, including the popup overlay below.
		if(currentState == ScreenState.INACTIVE) {
			return;
		}
		else if (currentState == ScreenState.LOGO) {
			renderLogoScreen();
			initializeProgressbarContainer(false);
		} else if (currentState == ScreenState.LOADING) {
			initializeProgressbarContainer(false);
			renderLoadingScreen();
		} else if (currentState == ScreenState.SWITCHING) {
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen(); 
		} else if (currentState == ScreenState.VISITING) {
			PER_UPDATE_UNIT = 5;
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RETURNING) {
			PER_UPDATE_UNIT = 5;
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RESUMING) {
			renderResumeScreen();
		} else {
			renderResumeScreen();
		}
		//error popup for connection error or available update: draw only the popup group
		if(KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError() 
				|| KiwiGame.gState == KiwiGame.GState.UPDATE_AVAILABLE){
			KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
				for(Group groups : KiwiGame.uiStage.getGroups()) {
					if(PopupGroup.POPUP_GROUP_NAME.equals(groups.name) )
					{
					}else {
						groups.visible = false;
					}
				}
			
			KiwiGame.uiStage.draw();
				for(Group groups : KiwiGame.uiStage.getGroups()) {
					if(PopupGroup.POPUP_GROUP_NAME.equals(groups.name )) {
					}else {
						groups.visible = true;
					}
				}
		}
	}

	private void renderLogoScreen() {
		if (logo== null) {
			initializeLogoScreen();
		}
		Gdx.gl.glClearColor(0.043137256f, 0.14901961f, 0.3137255f, 1.0f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (renderIndex == 0) {
			// After a 3 s delay the logo fades to alpha 0.1 over 0.9 s; only then does the
			// listener switch to LOADING.
			Sequence sequence = Sequence.$(Delay.$(FadeTo.$(0.1f, 0.9f), 3.0f));
			sequence.setCompletionListener(new OnActionCompleted() {
				@Override
				public void completed(Action paramAction) {
					currentState = ScreenState.LOADING;
					renderIndex = 0;
				}
			});
			logo.action(sequence);
			// Guarantees the sequence is attached once per LOGO pass rather than on every frame.
			renderIndex++;
		}
		logo.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		logo.draw(batch, 1.0f);
		batch.end();
	}

	/**
	 * Moves the bar only by whole steps, never straight to the target. Example: reported progress
	 * 40, bar at 30, step 2: five timed updates reach 40. With the bar at 39, the next step lands
	 * on 41, so it can pass the target.
	 */
	private void updateProgress() {

		int progress = KiwiGame.getProgress();
		progress = progress * PROGRESS_BAR_SCALE;
		
		long currentTime = System.currentTimeMillis();
		if ((currentTime  - lastUpdateTime > PER_PERCENTAGE_UPDATE_TIME) && progressBar.getCurrentProgressValue()< progress) {
			progressBar.updateProgressBy(PER_UPDATE_UNIT);
			lastUpdateTime = currentTime;
		}else if ((currentTime  - lastUpdateTime > BUFFER_LOADING_TIME) && progressBar.getCurrentProgressValue()< BUFFER_LOADING_MAX_PERCENTAGE){
			progressBar.updateProgressBy(PER_UPDATE_UNIT);
			lastUpdateTime = currentTime;
		}
	}
	private Label loadingDescLabel;

	/**
	 * Requires initializeProgressbarContainer to have run, since the label is created there.
	 */
	public void showLoadingDesc() {
		loadingDescLabel.visible = true;
	}
	public void showDataLoadingDesc() {
		if(null != this.loadingDescLabel) {
			this.loadingDescLabel.setText("Getting cool stuffs from the server...");
			this.loadingDescLabel.visible = true;
		}
	}
	public void hideDataLoadingDesc() {
		if(null != this.loadingDescLabel) {
			this.loadingDescLabel.visible = false;
		}
	}
	/**
	 * Complete at 100, because the scale is 1. Valid only after the progress bar has been built.
	 */
	public boolean isProgressComplete(){
		return progressBar.getCurrentProgressValue() >= PROGRESS_BAR_SCALE*100;
	}
	private ProgressBar progressBar;
	private void renderLoadingScreen() {
		updateProgress();
		group.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		group.draw(batch, 1.0f);
		batch.end();
	}
	private Image resumeImage = null;
	private Group resumeGroup = new Group();
	public void renderResumeScreen() {
		// Rebuilt whenever resumeImage has been nulled by disposeUnUsedTextures. The group is
		// cleared first so actors whose textures were freed are not drawn.
		if (resumeImage == null) {
			resumeGroup.clear();
			Texture texture = new Texture(Gdx.files.internal(
					AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE, GameLocation.DEFAULT)));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Crops the texture to the default viewport size, starting from its corner.
			TextureRegion textureRegion = new TextureRegion(texture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			resumeImage = new Image(textureRegion);
			getLoadingLabel();
			// Centered horizontally, 25 units up, in unscaled viewport coordinates; the group's
			// scale maps these to the screen.
			loadingLabel.x = Config.VIEWPORT_DEFAULT_WIDTH/2 - loadingLabel.width/2;
			loadingLabel.y = 25;
			resumeGroup.addActor(resumeImage);
			resumeGroup.addActor(loadingLabel);
			resumeGroup.scaleX = Config.SCALE_X;
			resumeGroup.scaleY = Config.SCALE_Y;
		}
		resumeImage.act(Gdx.graphics.getDeltaTime());
		loadingLabel.act(Gdx.graphics.getDeltaTime());

		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		resumeGroup.draw(batch, 1.f);
		batch.end();
	}

	private void paintWhiteScreen() {
		Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}


	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void dispose () {
	}

	@Override
	public void hide() {
		disposeUnUsedTextures();
		if (groupTexture != null) {
			groupTexture.dispose();
			groupTexture = null;
		}
		group = null;
		currentState = ScreenState.INACTIVE;
		 
	}

	@Override
	public void show() {
	}


	private void initializeLogoScreen() {
		String logoImage = null;
		logoImage = Config.LOGO_IMAGE;
		// The logo keeps a 4:1 box sized from 40% of the screen height and centered. Example: an
		// 800×480 screen gives height 192, width 768, x 16, y 144.
		Texture tex = new Texture(Gdx.files.internal(logoImage), Config.DEFAULT_TEXTURE_FORMAT, false);
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion textureRegion = new TextureRegion(tex);
		logo = new Image(textureRegion);
		float width, height, x, y;
		width = Gdx.graphics.getWidth() * 0.8f;
		height = Gdx.graphics.getHeight() * 0.4f;
		float scale = 1f;
		width = 4 * height * scale;
		height = height * scale;
		x = ((Gdx.graphics.getWidth() - width)/2);
		y = ((Gdx.graphics.getHeight() - height)/2);
		logo.width = width;
		logo.height = height;
		logo.x = x;
		logo.y = y;
	}


	@Override
	public void pause() {
		renderIndex = 0;
		disposeUnUsedTextures();
		// Before the stages exist the state is left unchanged, so an interrupted LOGO pass
		// rebuilds the logo and queues its fade again.
		if (KiwiGame.areStagesInitialized())
			currentState = ScreenState.RESUMING;
	}

	@Override
	public void resume() {
	}

	/**
	 * Each texture is disposed and its holder nulled, so the lazy builders (initializeLogoScreen,
	 * renderResumeScreen, getLoadingLabel) recreate it on demand.
	 */
	private void disposeUnUsedTextures(){
		if(logo!=null){
			logo.getRegion().getTexture().dispose();
			logo = null;
		}
		if(resumeImage!=null){
			resumeImage.getRegion().getTexture().dispose();
			resumeImage = null;
		}
		if(loadingLabel != null){
			loadingLabel.getRegion().getTexture().dispose();
			loadingLabel = null;
		}
	}

	private void getLoadingLabel() {
		if (loadingLabel == null) {
			Texture loadingTex = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
			loadingTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadingLabel = new Image(loadingTex);
		}
	}

	void initializeSwitchLocationScreen() {
		initializeProgressbarContainer(true);
	}
	private VerticalContainer progressBarContainer=new VerticalContainer();
	private Texture groupTexture = null;
	
	/**
	 * Builds the group only while it is null. The flag picks the switch background and adds a bold
	 * caption, which raises the container from y 40 to 60. A switch that follows LOADING without
	 * hide in between reuses the loading layout.
	 */
	void initializeProgressbarContainer(boolean intaitingSwicth) {
		if (group == null) {
			group = new Group();
			progressBarContainer.clear();
			String name = intaitingSwicth?Config.LOADING_LOCATION_SWITCH:Config.LOADING_SCREEN_IMAGE;
			Texture tex = new Texture(Gdx.files.internal(
					AssetStorage.getRelativeAssetPath(name, GameLocation.DEFAULT)));
			groupTexture = tex;
			TextureRegion textureRegion = new TextureRegion(tex, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			Image image = new Image(textureRegion);
			group.addActor(image);
			
			loadingDescLabel = new Label(Config.LOADING_SCREEN_MESSAGE,KiwiGame.getSkin().getLabelStyle(14, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE));
			// 1 = centered alignment
			loadingDescLabel.setAlignment(1, 1);
			loadingDescLabel.visible = false;
			progressBarContainer.add(loadingDescLabel);

		 
			// The bar runs from 0 to PROGRESS_BAR_SCALE*100 and starts at 0.
			progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE,UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT,0, PROGRESS_BAR_SCALE*100,0);
			progressBar.addPad(0, 2, 0, 0);
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
			progressBarContainer.add(progressBar);
			
			progressBarContainer.x =  Config.VIEWPORT_DEFAULT_WIDTH/2;
			progressBarContainer.y = 40;
			if(intaitingSwicth){
			Label progressBarText = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE,KiwiGame.getSkin().getLabelStyle(14, KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE));
			progressBarText.setAlignment(1, 1);
			progressBarContainer.add(progressBarText);
			progressBarContainer.y = 60;
			}
			group.addActor(progressBarContainer);
			group.scaleX = Config.SCALE_X;
			group.scaleY = Config.SCALE_Y;
		}
		// Acts the group on every call, even when it already exists; renderLoadingScreen acts it
		// again.
		group.act(Gdx.graphics.getDeltaTime());
	}

	private void renderSwitchLocationScreen() {
		renderLoadingScreen();

	}

	/**
	 * Only SWITCHING counts; VISITING and RETURNING draw the same screen but return false.
	 */
	public boolean isSwitchingLocation() {
		return currentState == ScreenState.SWITCHING;
	}

}
