/*
 * Wraps a table layout that stays undrawn until every texture it depends on has loaded. Widgets
 * added through its helpers put their textures in a required-asset list, and each act() re-checks
 * that list. On the first frame when all are ready, it re-applies the background, sizes buttons to
 * their preferred size and invalidates the layout. Clicks on its buttons arrive with the container
 * as click listener and become a WidgetId taken from the cell or container name. That id goes to
 * one focused IClickListener, along with a sound and a quest notification.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class Container extends Table implements ClickListener, LazyLoader{
	private UiAsset backgroundAsset;
	/**
	 * Changed only by setHidden, activate and deactivate; this class reads it only in isHidden.
	 */
	protected boolean hidden = false;

	private IClickListener listener = null;
	/**
	 * Textures this container waits on. setRequiredAsset keeps the list free of duplicates, and
	 * failed ones are dropped while checking.
	 */
	private List<TextureAsset> requiredAssets = new ArrayList<TextureAsset>();
	/**
	 * Recomputed every frame by act(); draw() renders nothing while it is false.
	 */
	public boolean assetsLoaded = false;
	/**
	 * True once the post-load relayout has run for the current set of assets. Adding a required
	 * asset or calling clear() resets it, so the relayout runs again after the new texture loads.
	 */
	public boolean layoutDoneWithAssetsLoaded = false;
	/**
	 * U coordinate of the background region before any flip; -1 means not yet recorded, which a U
	 * in the usual 0 to 1 range cannot be.
	 */
	private float unflippedU = -1;
	
	/**
	 * Receives tap() calls; kept apart from listener, which setTapListener clears.
	 */
	private IClickListener tapListener = null;
	protected WidgetId widgetId;
	
	public Container(int width, int height){
		super();
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Registers itself as the table's click listener, so clicks on the container or its buttons
	 * reach click(Actor, float, float). The background also sets the size and becomes a required
	 * asset.
	 */
	public Container(UiAsset background){
		super();
		setClickListener(this);
		setBackground(background);
	}
	
	/**
	 * The widget id's name becomes the table's name, which click() falls back on when the
	 * container itself is clicked.
	 */
	public Container(WidgetId widgetId){
		super(widgetId.getName());
		this.widgetId = widgetId;
	}

	public Container(UiAsset background, WidgetId widgetId){
		this(widgetId);
		setClickListener(this);
		setBackground(background);
	}
	
	public Container(){
		super();
	}

	/**
	 * Also resets the load flags, so content added after clearing is laid out again once its
	 * textures are ready.
	 */
	@Override
	public void clear(){
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
		super.clear();
	}

	/**
	 * Adds each texture not yet listed, then always resets the load flags, so even re-adding known
	 * assets forces one more post-load relayout.
	 */
	public void setRequiredAsset(TextureAsset...requiredAssets){
		for(int i = 0; i < requiredAssets.length; i++){
			if(!this.requiredAssets.contains(requiredAssets[i])){
				this.requiredAssets.add(requiredAssets[i]);
			}
		}
		reLayoutAssets();
	}

	/**
	 * Removes the asset without resetting the load flags, so the container can start drawing at
	 * the next check if the rest have loaded.
	 */
	public void unsetRequiredAsset(TextureAsset requiredAsset){
		requiredAssets.remove(requiredAsset);
	}

	/**
	 * The image is drawn once its asset loads, but neither this container nor the container
	 * holding the image waits for it any more.
	 */
	public void unSetRequiredImage(TextureAssetImage image){
		unsetRequiredAsset(image.getAsset());
		if(image.parent instanceof Container){
			((Container) image.parent).unsetRequiredAsset(image.getAsset());
		}
	}

	/**
	 * Mirrors the background by flipping the first non-null region of its nine-patch, and tells
	 * the state by comparing the region's U with the one recorded before any flip. A background
	 * patch must be set. Example: with U 0.2 and U2 0.4, the first call records 0.2 and flips,
	 * making U 0.4. flip(true) then sees 0.4 differ from 0.2 and leaves it, while flip(false)
	 * flips back to 0.2.
	 */
	public void flip(boolean flipped){
		TextureRegion[] patches = getBackgroundPatch().getPatches();
		TextureRegion patch = null;
		for(int i = 0; i < patches.length; i++){
			patch = patches[i];
			if(patch != null){
				break;
			}
		}
		if(patch != null){
			if(unflippedU < 0){
				unflippedU = patch.getU();
				patch.flip(true, false);
			}
			float u = patch.getU();
			if((flipped && unflippedU == u) || (!flipped && unflippedU != u)){
				patch.flip(true, false);
			}
		}
	}

	/**
	 * Drops the previous background from the required list before adding the new one, so only the
	 * current background texture is waited on. The table's width and height come from the asset's
	 * size, truncated to int.
	 */
	public void setBackground(UiAsset background){
		if(backgroundAsset != null){
			requiredAssets.remove(backgroundAsset);
		}
		backgroundAsset = background;
		width = backgroundAsset.getWidth();
		width((int)width);
		height = backgroundAsset.getHeight();
		height((int)height);
		setRequiredAsset(background.getAsset());		
	}
	
	public void setDimensions(Container container){
		setDimensions(container.width, container.height);
	}
	
	/**
	 * Writes both the actor size fields and the table's own size constraints, the latter truncated
	 * to whole pixels.
	 */
	public void setDimensions(float width, float height){
		this.width = width;
		this.height = height;
		width((int)width);
		height((int)height);
	}

	/**
	 * Returns true for a loaded asset and also for a failed one. A failed asset is removed from
	 * the list so a missing texture cannot keep the container hidden; the result is false only
	 * while the asset is still loading.
	 */
	private boolean checkRequiredAsset(TextureAsset requiredAsset){
		if(!requiredAsset.isLoaded()){
			if(requiredAsset.hasFailed()){
				if(Config.DEBUG){
					Gdx.app.debug(getClass().getSimpleName(), "Required Asset Failed, removing from list : " + requiredAsset);
				}
				requiredAssets.remove(requiredAsset);
				return true;
			}else{
				return false;
			}
		}
		return true;
	}

	public void checkRequiredAssets(){
		if(!assetsLoaded){
			boolean assetsLoaded = true;
			// Walks backwards because checkRequiredAsset may remove the current entry. Once one
			// asset is not ready, the && skips further checks, so failed assets at lower indices
			// are removed only on a later frame.
			for(int i = requiredAssets.size() - 1; i >= 0; i--){
				if(assetsLoaded && checkRequiredAsset(requiredAssets.get(i))){
					assetsLoaded = true;
				}else{
					assetsLoaded = false;
				}
			}
			if(assetsLoaded && !layoutDoneWithAssetsLoaded){
				if(Config.DEBUG){		
					Gdx.app.debug(getClass().getName(), "All assets loaded for " + this);
				}
				// Now that the texture is available, the background asset's patch is handed to the
				// table's own background setter.
				if(backgroundAsset != null){
					setBackground(backgroundAsset.getPatch());
				}
				// Buttons were created before their textures loaded, so they are resized to their
				// now-known preferred size.
				for(Cell c : getCells()){
					Actor widget = (Actor) c.getWidget();
					if(widget instanceof Button){
						Button button = (Button) widget;
						button.size((int) button.getPrefWidth(), (int) button.getPrefHeight());
					}
				}
				// Marks the layout dirty up the parent chain, so ancestors also account for the
				// new sizes.
				invalidateHierarchy();
				layoutDoneWithAssetsLoaded = true;
			}
			// Stored last; because act() clears the field each frame, isDrawable reflects this
			// frame's check.
			this.assetsLoaded = assetsLoaded;
		}
	}
	
	/**
	 * Hook that ContainerObjPool.obtain runs on every container it hands out; it does nothing
	 * here.
	 */
	public void refreshBeforeUse(){
		
	}
	
	@Override
	public void act(float delta){
		assetsLoaded = false;
		checkRequiredAssets();
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		if(isDrawable()){
			super.draw(batch, parentAlpha);
		}
	}
	
	/**
	 * Hides the container and turns off touch together; activate reverses both and always returns
	 * true.
	 */
	public void deactivate(){
		visible = false;
		touchable = false;
		setHidden(true);
	}
	
	public boolean activate(){
		visible = true;
		touchable = true;
		setHidden(false);
		return true;
	}
	
	@Override
	public void lazyInitialize() {// Overridden by classes with widgets which require specific handling
	}

	/**
	 * Resolves the clicked widget to a WidgetId by its cell name, or by this container's name when
	 * the container itself was clicked. It plays that id's sound, forwards the id to the listener
	 * and records a quest click, except for the home-return button. Nothing happens without a
	 * listener or a name.
	 */
	public void click(Actor widget, float x, float y) {
		if (Config.DEBUG) {
			Gdx.app.debug(this.getClass().getName(), "Container's Actor " + widget + " clicked at " + x + ", " + y);
		}
		if (listener != null) {
			Cell cell = getCell(widget);// Will return null if the container itself is clicked
			String name = null;
			if (cell != null) {
				name = cell.getName();
			} else {
				name = this.name;
			}
			if (name != null) {
				WidgetId id = WidgetId.getValue(name);
				SoundManager.play(id.getSoundName());
				listener.click(id);
				if(!id.equals(WidgetId.HUD_RETURN_HOME_BUTTON)){
					QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, id, WidgetActivity.CLICK);
				}
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer){
		boolean result = super.touchDown(x, y, pointer);
			if(result && isPressed && isTransparent((int) x, (int) y)){
				isPressed = false;
				return false;
		}
		return result;
	}
	
	/**
	 * With no background nothing counts as transparent, so every touch is kept.
	 */
	public boolean isTransparent(int x, int y){
		if(backgroundAsset == null){
			return false;
		}else{
			return backgroundAsset.getAsset().isTransparent(x, y);
		}
	}
	
	/**
	 * Tells the old listener through unfocus before dropping it.
	 */
	public void removeListener() {
		if (listener != null) {
			listener.unfocus();
		}
		listener = null;
	}

	public IClickListener getListener() {
		return listener;
	}

	public boolean isDrawable() {
		return assetsLoaded ;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean hidden){
		this.hidden = hidden;
	}

	/**
	 * Expects a non-null listener, since focus() is called on it; passing the current listener
	 * again skips the unfocus and focus calls.
	 */
	public void setListener(IClickListener listener) {
		if (this.listener != listener) {
			removeListener();
			this.listener = listener;
			listener.focus();
		}
	}

	/**
	 * Builds an image button from up and down patches with no checked image. It is named and
	 * registered under the widget id so click() can resolve it, and both textures become required
	 * so the container waits for them.
	 */
	public Cell<Button> addImageButton(UiAsset upAsset, UiAsset downAsset, WidgetId widgetId){
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(
				null,
				null,
				null,
				0f,0f,0f,0f,
				upAsset.getPatch(),
				downAsset.getPatch(),
				null);
		ImageButton imageButton = new ImageButton(style, widgetId.getName());
		imageButton.setClickListener(this);
		register(widgetId.getName(), imageButton);
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());
		return add(imageButton);
	}

	/**
	 * Same as the two-state version, but with a checked patch whose texture also becomes required.
	 */
	public Cell<Button> addImageButton(UiAsset upAsset, UiAsset downAsset, UiAsset checkedAsset, WidgetId widgetId){
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(
				null,
				null,
				null,
				0f,0f,0f,0f,
				upAsset.getPatch(),
				downAsset.getPatch(),
				checkedAsset.getPatch());
		ImageButton imageButton = new ImageButton(style, widgetId.getName());
		imageButton.setClickListener(this);
		register(widgetId.getName(), imageButton);
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset(), checkedAsset.getAsset());
		return add(imageButton);
	}
	
	public Cell<Button> addDImageButton(UiAsset upAsset, UiAsset downAsset, WidgetId widgetId){
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(
				null,
				null,
				null,
				0f,0f,0f,0f,
				upAsset.getPatch(),
				downAsset.getPatch(),
				null);
		DImageButton dImageButton = new DImageButton(style, widgetId.getName());
		dImageButton.setClickListener(this);
		register(widgetId.getName(), dImageButton);
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());
		return add(dImageButton);
	}

	public Cell<TextureAssetImage> addImage(UiAsset uiAsset){
		return add(new TextureAssetImage(uiAsset.getAsset()));
	}

	/**
	 * Wraps the label in a child Container with the asset as background; that child tracks its own
	 * background texture, and changeTextInTextImage relies on the label being its first actor.
	 */
	public Cell<Table> addTextImage(UiAsset uiAsset, String text, LabelStyle style) {
		Container container = new Container(uiAsset);
		container.add(new CustomLabel(text, style)).center().expand();
		return add(container);
	}
	
	/**
	 * Works only on cells made by addTextImage, whose first child actor is the label; the new text
	 * is not translated.
	 */
	public Cell<Table> changeTextInTextImage(Cell<Table> textImageCell, String newText){
		Table container = textImageCell.getWidget();
		Label textLabel = (Label) container.getActors().get(0);
		textLabel.setText(newText);
		return textImageCell;
	}

	/**
	 * Uses the up asset as the checked image and always translates the text.
	 */
	public Cell<Button> addTextButton(UiAsset upAsset, UiAsset downAsset, WidgetId widgetId, String text, TextButtonStyle style) {
		return addTextButton(upAsset, downAsset, upAsset, widgetId, text, style, true);
	}
	
	/**
	 * One asset serves as the up, down and checked image.
	 */
	public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId, String text, TextButtonStyle style, boolean canBeTranslated) {
		return addTextButton(buttonAsset, buttonAsset, widgetId, text, style,  canBeTranslated);
	}
	
	public Cell<Button> addTextButton(UiAsset upAsset, UiAsset downAsset, WidgetId widgetId, String text, TextButtonStyle style, boolean canBeTranslated) {
		return addTextButton(upAsset, downAsset, upAsset, widgetId, text, style, canBeTranslated);
	}

	/**
	 * The style is cloned before the patches are set, so the caller's shared style stays
	 * unchanged. The icon asset is not added to this container's required list here.
	 */
	public Cell<Button> addIconButton(UiAsset upAsset, UiAsset downAsset, WidgetId widgetId, String text, TextButtonStyle style, UiAsset iconAsset, float iconWidth, float iconHeight) {
		TextButtonStyle tempStyle = UiUtility.cloneTextButtonStyle(style);
		tempStyle.up = upAsset.getPatch();
		tempStyle.down = downAsset.getPatch();
		IconButton iconbutton =new IconButton(text, tempStyle, widgetId.getName(), iconAsset,iconWidth, iconHeight);
		iconbutton.setClickListener(this);
		register(widgetId.getName(), iconbutton);
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset());
		return add(iconbutton);
	}
	
	/**
	 * Clones the style so each button gets its own up, down and checked patches. With
	 * canBeTranslated the text is looked up through IntlTranslation first, and all three textures
	 * become required.
	 */
	public Cell<Button> addTextButton(UiAsset upAsset, UiAsset downAsset, UiAsset checkedAsset, WidgetId widgetId, String text, TextButtonStyle style, boolean canBeTranslated) {
		TextButtonStyle tempStyle = UiUtility.cloneTextButtonStyle(style);
		tempStyle.up = upAsset.getPatch();
		tempStyle.down = downAsset.getPatch();
		tempStyle.checked = checkedAsset.getPatch();
		String textToShow = (canBeTranslated) ? (IntlTranslation.getTranslation(text)): text;
		TextButton textbutton =new TextButton(textToShow, tempStyle, widgetId.getName());
		textbutton.setClickListener(this);
		register(widgetId.getName(), textbutton);
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset(), checkedAsset.getAsset());
		return add(textbutton);
	}
	
	/**
	 * Changes the patches on the button's own style, which addTextButton cloned, so other buttons
	 * are unaffected. The new text is set as given, without translation.
	 */
	public Cell<Button> updateTextButton(Cell<Button> textButtonCell, UiAsset upAsset, UiAsset downAsset, UiAsset checkedAsset, String newText){
		TextButton textbutton =(TextButton) textButtonCell.getWidget();
		textbutton.setText(newText);
		textbutton.getStyle().up = upAsset.getPatch();
		textbutton.getStyle().down = downAsset.getPatch();
		textbutton.getStyle().checked = checkedAsset.getPatch();
		setRequiredAsset(upAsset.getAsset(), downAsset.getAsset(), checkedAsset.getAsset());
		return textButtonCell;
	}
	
	public Cell<Label> addLabel(String text, LabelStyle style){
		return add(new Label(text, style));
	}

	public Cell<Label> addCustomLabel(String text, LabelStyle style, boolean canBeTranslated){
		CustomLabel label = new CustomLabel(text, style);
		label.setAlignment(4);
		return add(label);
	}
	
	/**
	 * The label keeps its own listener instead of reporting through click(), and it is not
	 * registered by name.
	 */
	public Cell<Label> addClickLabel(String text, LabelStyle style, WidgetId id, IClickListener listener){
		ClickLabel label = new ClickLabel(text, style, id.getName());
		label.setAlignment(4);
		label.setListener(listener);
		return add(label);
	}

	public Cell<Label> addCustomLabel(String text, LabelStyle style, WidgetId widgetId, boolean canBeTranslated){
		CustomLabel label = new CustomLabel(text, style, widgetId.getName(), canBeTranslated);
		register(widgetId.getName(), label);
		return add(label);
	}

	/**
	 * Looks buttons up by cell name, and either name may be absent. Ignored cells are left out of
	 * the layout, and each found cell's widget must be a Button.
	 */
	public void shuffleButtons(String buttonToShow, String buttonToHide) {
		Cell<Table> cell = getCell(buttonToShow);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			button.visible = true;
			button.touchable = true;
			cell.ignore(false);
		}
		cell = getCell(buttonToHide);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			button.visible = false;
			button.touchable = false;
			cell.ignore(true);
		}
		invalidate();
	}

	/**
	 * Returns true only when a hidden button was shown; a missing cell or an already visible
	 * button gives false without a relayout.
	 */
	public boolean showButton(WidgetId widgetId) {
		Cell<Table> cell = getCell(widgetId);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			if(!button.visible){
				button.visible = true;
				button.touchable = true;
				cell.ignore(false);
				invalidate();
				return true;
			}
		}
		return false;
	}

	public boolean hideButton(WidgetId widgetId) {
		Cell<Table> cell = getCell(widgetId);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			if(button.visible){
				button.visible = false;
				button.touchable = false;
				cell.ignore();
				invalidate();
				return true;
			}
		}
		return false;
	}

	public Cell getCell(WidgetId widgetId){
		return getCell(widgetId.getName());
	}

	/**
	 * Blocks touches and fades to 30% alpha over 0.05 seconds; enableButton restores touch and
	 * fades back in.
	 */
	public void disableButton(WidgetId widgetId) {
		Cell cell = getCell(widgetId);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			button.touchable = false;
			FadeTo fadeAction = FadeTo.$(.3f, .05f);
			button.action(fadeAction);
		}
	}
	
	public void enableButton(WidgetId widgetId) {
		Cell cell = getCell(widgetId);
		if(cell != null){
			Button button = (Button) cell.getWidget();
			button.touchable = true;
			FadeIn fadeInAction = FadeIn.$(.05f);
			button.action(fadeInAction);
		}
	}

	/**
	 * Converts the given actor's anchor point to stage coordinates and places this container
	 * beside it.
	 */
	public void attach(Actor actor, RelativePosition relativePosition) {
		Vector2 parentPosition = KiwiGame.uiStage.toStageCoordinates(actor, relativePosition);
		setRelativePosition(parentPosition, relativePosition);	
	}

	/**
	 * Example: anchor (100, 200) with width 60 and height 40 gives LEFT (40, 180), RIGHT (100,
	 * 180) and BOTTOM (70, 160). Any other position gives (70, 200), placing the container above
	 * the anchor.
	 */
	private void setRelativePosition(Vector2 parentPosition, RelativePosition relativePosition) {
		switch(relativePosition){
			case RIGHTCENTER:
			case RIGHT:
				x = parentPosition.x;
				y = parentPosition.y - height/2;
				break;
			case LEFTCENTER:
			case LEFT:
				x = parentPosition.x - width;
				y = parentPosition.y - height/2;
				break;
			case BOTTOMCENTER:
			case BOTTOM:
				x = parentPosition.x - width/2;
				y = parentPosition.y - height;
				break;
			default :
				x = parentPosition.x - width/2;
				y = parentPosition.y;
		}
	}

	public void setPosition(float x, float y){
		this.x = x;
		this.y = y;
	}

	/**
	 * Unlike setDimensions, these setters change only the actor fields and leave the table's size
	 * constraints as they were.
	 */
	public void setWidth(float width){
		this.width = width;
	}

	public void setHeight(float height){
		this.height = height;
	}

	/**
	 * Registers the textures of images already present, recursing through child groups, for
	 * content added without the add helpers.
	 */
	public void setAllInitialRequiredImages() {
		for(Actor actor : getActors()){
			if(actor instanceof TextureAssetImage){
				setRequiredAsset(((TextureAssetImage) actor).getAsset());
			}
		}
		for(Group group : getGroups()){
			addGroupAssets(group);
		}

	}
	
	@Override
	public void addActor(Actor actor){
		if(actor instanceof TextureAssetImage){
			setRequiredAsset(((TextureAssetImage) actor).getAsset());
		}
		if(actor instanceof Label){
			Label label = ((Label) actor);
			label.setText(IntlTranslation.getTranslation(label.getText().toString()));
		}
		super.addActor(actor);
	}

	@Override
	public Cell add(Actor actor){
		if(actor instanceof TextureAssetImage){
			setRequiredAsset(((TextureAssetImage) actor).getAsset());
		}
		return super.add(actor);
	}

	/**
	 * Sizes the cell from the image size times the scale, truncated; a 50-wide image at 1.5 gets a
	 * 75-wide cell.
	 */
	public Cell add (TextureAssetImage image, float scaleX, float scaleY) {
		return add(image).size((int)(image.width * scaleX), (int)(image.height * scaleY));
	}

	private void addGroupAssets(Group group){
		for(Actor actor : group.getActors()){
			if(actor instanceof TextureAssetImage){
				setRequiredAsset(((TextureAssetImage) actor).getAsset());
			}
			if(actor instanceof Group){
				addGroupAssets((Group) actor);
			}
		}
	}

	public Cell<Image> addScaledImage(UiAsset uiAsset, float scale) {
		TextureAssetImage image = new TextureAssetImage(uiAsset);
		return add(image).size((int)(image.width * scale), (int)(image.height * scale));
	}

	/**
	 * Halves the RGB channels in place and leaves alpha alone. brighten doubles them without
	 * clamping, so 0.8 goes to 0.4 and back to 0.8.
	 */
	public static void darken(Color color){
		color.r /= 2;
		color.g /= 2;
		color.b /= 2;
	}

	public static void brighten(Color color){
		color.r *= 2;
		color.g *= 2;
		color.b *= 2;
	}
	
	/**
	 * Makes checkRequiredAssets run the post-load relayout again once every required asset is
	 * ready.
	 */
	private void reLayoutAssets(){
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
	}
	
	/**
	 * Ignores the tap count; a tap listener must be set first.
	 */
	public void tap(int count){
		tapListener.click(widgetId);
	}
	
	/**
	 * Drops the click listener without calling its unfocus, so clicks stop reaching it once a tap
	 * listener takes over.
	 */
	public void setTapListener(IClickListener tapListener){
		listener = null;
		this.tapListener = tapListener;
	}
}
