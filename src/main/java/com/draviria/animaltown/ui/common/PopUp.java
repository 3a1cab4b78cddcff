/*
 * Base for modal popups: each builds its title and close-button header, centres itself on the UI
 * viewport and places itself inside iGroup, a parent group anchored at the popup's midpoint, so
 * that scaling iGroup grows and shrinks the popup about its centre. activate asks PopupGroup for
 * permission, notifies the game and UI stages, re-arms the first-act and first-draw flags and may
 * log a "shown" event. act and draw then run one-time hooks on the first frame: PopupGroup
 * activation, the open animation, stage callbacks and sound. Closing goes through stash, which
 * deactivates with stashed=true and, for user closes, may log a close event. markToStash defers
 * that close to the next act.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.guidedtask.GuidedTaskDirectedPointer;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class PopUp extends VerticalContainer implements IClickListener {
    /**
     * Passed as the third Label argument for title labels built by the single-line header variants
     * and initTitle.
     */
    public static String POPUP_TITLE = "titleName";

    protected TextButton.TextButtonStyle buttonStyle;
    protected CustomSkin skin;
    protected Label.LabelStyle smallIntegerLabelStyle, titleLabelStyle;
    private Label titleLabel;
    /**
     * Each pointer is re-attached to its pointedActor and activated on every draw, and a null
     * pointedActor deactivates it, so clearing the actor is enough to hide a pointer on the next
     * frame.
     */
    GuidedTaskDirectedPointer pointer = null, pointer2 = null;
    Actor pointedActor = null, pointedActor2 = null;
    Group iGroup = new Group();
    /**
     * Set by initializeIGroup only for mid-sized popups; draw reads it once, on the first drawable
     * frame.
     */
    private boolean playAnimation = false;

    /**
     * Re-armed by activate and consumed by the first draw where isDrawable holds, so the one-time
     * hooks run once per activation, not once per instance.
     */
    public boolean firstDraw = true;
    boolean firstAct = true;
    /**
     * Consumed by act, which clears it before calling stash().
     */
    public boolean isMarkedToStash = false;


    /**
     * stash(true) sends eventPayloadOnClose with the close event, while activate sends the literal
     * "shown".
     */
    private String eventPayloadOnShow, eventPayloadOnClose;

    /**
     * Styles are loaded before any header method runs, because the header builders read
     * titleLabelStyle.
     */
    public PopUp(WidgetId widgetId) {
        super(widgetId);
        initializeDefaultLayout();
        setListener(this);
        eventPayloadOnShow = "shown";
        eventPayloadOnClose = "close";
    }

    /**
     * Sizes the popup by hand instead of from a background asset, then centres it and wraps it in
     * iGroup.
     */
    public PopUp(int width, int height, WidgetId widgetId) {
        this(widgetId);
        setBackground(width, height);
    }

    public WidgetId getWidgetId() {
        return widgetId;
    }

    /**
     * Besides the listener set by the delegated constructor, this also registers the popup through
     * setClickListener.
     */
    public PopUp(UiAsset background, WidgetId widgetId) {
        this(widgetId);
        setBackground(background);
        setClickListener(this);
    }

    /**
     * Needs width, height and the centred x and y to be set first. It moves the group to the
     * popup's centre and shifts the popup by half its size in the other direction, so the centre
     * sits at the group origin. Example: width 400 and x 100 give iGroup.x 300 and x -200. Only
     * popups wider than BACKGROUND_MEDIUM and narrower than the viewport get the open animation.
     */
    private void initializeIGroup() {
        iGroup.addActor(this);
        iGroup.x = this.x + this.width / 2.0f;
        iGroup.y = this.y + this.height / 2.0f;
        this.x = -this.width / 2.0f;
        this.y = -this.height / 2.0f;
        if ((this.width > UiAsset.BACKGROUND_MEDIUM.getWidth() && this.width < Config.UI_VIEWPORT_WIDTH)) {
            playAnimation = true;
        }
    }

    @Override
    public void setBackground(UiAsset background) {
        super.setBackground(background);
        setPosition();
        initializeIGroup();
    }

    /**
     * Same order as the asset version: size, then centre, then wrap in iGroup.
     */
    protected void setBackground(int width, int height) {
        this.width = width;
        this.height = height;
        setPosition();
        initializeIGroup();
    }

    private void initializeDefaultLayout() {
        skin = KiwiGame.getSkin();
        titleLabelStyle = skin.getStyle(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
        buttonStyle = skin.getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
        smallIntegerLabelStyle = skin.getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
    }

    /**
     * The shorthand overloads fill in this popup as the listener, titleLabelStyle where no style
     * is passed, and the default close-button assets where none are passed.
     */
    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);

    }

    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title, UiAsset close, UiAsset closeH) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, close, closeH);
    }

    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle labelStyle, UiAsset up, UiAsset down) {
        return initTitleAndCloseButton(title, labelStyle, this, up, down);
    }

    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title, String desc, UiAsset up, UiAsset down) {
        return initTitleAndCloseButton(title, desc, this, up, down);
    }

    /**
     * Only the label kept by the Cell-returning header builders is updated. Before one of them
     * runs this does nothing, and the GameStack variants keep their label in a local variable, so
     * it is never reached.
     */
    protected void setTitle(String title) {
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle labelStyle, IClickListener listener,
            UiAsset up, UiAsset down) {

        Container containerAfterTitle = new Container();
        containerAfterTitle.setListener(listener);
        titleLabel = new Label(title, labelStyle, POPUP_TITLE);
        // The negative right padding lets the title's cell reach into the close button's space.
        containerAfterTitle.add(titleLabel).expand().padRight(Config.scale(-50.0));
        containerAfterTitle.addImageButton(up, down, WidgetId.CLOSE_BUTTON).right().padRight(10).padTop(4);
        // The header becomes a cell of the popup itself, pinned to the top and stretched across
        // the full width.
        return add(containerAfterTitle).expand().fillX().top();
    }

    /**
     * Two-row header: title above a brown description, with the close button to the right of both
     * rows.
     */
    @SuppressWarnings("rawtypes")
    protected Cell<Container> initTitleAndCloseButton(String title, String desc, IClickListener listener, UiAsset up, UiAsset down) {

        Container containerAfterTitle = new Container();
        containerAfterTitle.setListener(listener);
        Container table = new Container();
        titleLabel = new Label(title, titleLabelStyle);
        table.add(titleLabel).expand().center().padRight(-Config.scale(50.0));
        table.row();
        Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        table.add(descLabel).expand();
        containerAfterTitle.add(table).expand();
        containerAfterTitle.addImageButton(up, down, WidgetId.CLOSE_BUTTON).right().padRight(7);
        return add(containerAfterTitle).expand().fillX().top();
    }

    /**
     * Always shows the close button.
     */
    @SuppressWarnings("rawtypes")
    protected GameStack initTitleAndCloseButton(String title, int y, int width, UiAsset up, UiAsset down, LabelStyleName titleLabelStyleName) {
        return initTitleAndCloseButton(title,y, width, up, down, true, titleLabelStyleName);
    }

    @SuppressWarnings("rawtypes")
    protected GameStack initTitleAndCloseButton(String title, int y, int width, UiAsset up, UiAsset down, boolean showButton, LabelStyleName titleLabelStyleName) {
        // The title stack is a free actor placed at y, while the close button is laid out as a
        // table cell of the popup.
        GameStack gameStack = initTitle(title, y, width, titleLabelStyleName);
        if(showButton)
            addImageButton(up, down, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(10).padTop(10);
        return gameStack;
    }

    protected GameStack initTitle(String title, int y, int width, LabelStyleName titleLabelStyleName) {
        // Zero height: the stack's vertical place comes only from the y passed in.
        GameStack gameStack = new GameStack(WidgetId.TITLE_STACK, width, 0);
        Label.LabelStyle titleLabelStyle = KiwiGame.getSkin().getStyle(titleLabelStyleName);
        Label titleLabel = new Label(title, titleLabelStyle, POPUP_TITLE);
        titleLabel.setAlignment(4, 1);
        gameStack.addActor(titleLabel);
        gameStack.y = y;
        addActor(gameStack);
        return gameStack;

    }

    /**
     * Returns the inner title/description table so callers can add more rows. The close button
     * uses 20 of right padding here, not 10 as in the stack variant.
     */
    @SuppressWarnings("rawtypes")
    protected Table initTitleDescAndCloseButton(String title, String description, LabelStyleName titleLabelStyleName, LabelStyleName descLabelStyleName, int y, int yDesc, int width, UiAsset up, UiAsset down) {
        GameStack gameStack = new GameStack();
        gameStack.width = width;
        gameStack.y = y;
        Container table = new Container();
        Label.LabelStyle titleStyle = KiwiGame.getSkin().getStyle(titleLabelStyleName);
        Label titleLabel = new Label(title, titleStyle);
        titleLabel.setAlignment(4, 1);

        table.add(titleLabel);
        table.row();
        Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(descLabelStyleName);
        Label desctLabel = new Label(description, descStyle);
        desctLabel.setAlignment(4, 1);

        table.add(desctLabel).padTop(yDesc);

        gameStack.addActor(table);
        addActor(gameStack);

        addImageButton(up, down, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(20).padTop(10);
        return table;
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * Centres the popup in the UI viewport. Example: width 400 in an 800-wide viewport gives x
     * 200.
     */
    protected void setPosition() {
        x = (Config.UI_VIEWPORT_WIDTH - width) / 2.0f;
        y = (Config.UI_VIEWPORT_HEIGHT - height) / 2.0f;
    }

    @Override
    public void deactivate() {
        deactivate(false);
    }

    /**
     * PopupGroup is told whether this is a stash before the stages hear of it. gameStage may be
     * null and is skipped, but uiStage is always called.
     */
    public void deactivate(boolean stashed) {
        super.deactivate();
        PopupGroup.getInstance().deactivatePopUp(this, stashed);
        if (KiwiGame.gameStage != null) {
            KiwiGame.gameStage.onPopupDeactivate(this);
        }
        KiwiGame.uiStage.onPopupDeactivate(this);
    }

    @Override
    public boolean activate() {
        // If PopupGroup refuses, nothing is notified, the flags stay as they are and false is
        // returned.
        if (PopupGroup.getInstance().checkAndActivatePopUp(this)) {
            if (KiwiGame.gameStage != null) {
                KiwiGame.gameStage.onPopupActivate(this);
            }
            KiwiGame.uiStage.onPopupActivate(this);
            firstAct = true;
            firstDraw = true;
            boolean status =  super.activate();
            // The lower-cased widget name is matched by prefix against the configured keys. The
            // break ensures at most one event per activation.
            String playerEventSubject = Utility.toLowerCase(popupWidgetName());
            if(GameParameter.genericPopupActivatedEvents!=null && GameParameter.genericPopupActivatedEvents.size() > 0){
                for(String key : GameParameter.genericPopupActivatedEvents){
                    if (playerEventSubject.startsWith(key)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(DbResource.Resource.XP), playerEventSubject, "shown", getExtraParams(false));
                        break;
                    }
                }
            }
            return status;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs PopupGroup.activate once, on the first act after each activation.
        if (firstAct) {
            PopupGroup.getInstance().activate();
            firstAct = false;
        }
        // Deferred close: stash() runs inside act, not in the code that requested it.
        if (isMarkedToStash) {
            isMarkedToStash = false;
            stash();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // isDrawable gates the one-time work, so a popup that is not yet drawable keeps firstDraw
        // set until a later frame.
        if (firstDraw && isDrawable()) {
            if (playAnimation) {
                showOpenAnimation();
            }
            if(KiwiGame.gameStage!=null)    KiwiGame.gameStage.onPopupDraw(this);
            KiwiGame.uiStage.onPopupDraw(this);
            SoundManager.play(this);
            firstDraw = false;
            PopupGroup.getInstance().onPopupFirstDraw(this);
        }
        if (pointer != null) {
            if (pointedActor != null) {
                pointer.attach(pointedActor);
                pointer.activate();
            } else {
                pointer.deactivate();
            }
        }
        if (pointer2 != null) {
            if (pointedActor2 != null) {
                pointer2.attach(pointedActor2);
                pointer2.activate();
            } else {
                pointer2.deactivate();
            }
        }
    }

    /**
     * Overshoot to 1.04 over 0.15 s, dip to 0.96 over 0.05 s, then settle at 1 over 0.05 s, about
     * 0.25 s in all. It runs on iGroup, so the popup scales about its centre.
     */
    private void showOpenAnimation() {
        iGroup.action(Sequence.$(ScaleTo.$(1.04f, 1.04f, 0.15f),
                ScaleTo.$(0.96f, 0.96f, 0.05f),
                ScaleTo.$(1f, 1f, 0.05f)));
    }

    /**
     * Counts as a user close, so it may log a close event. Subclasses override this to handle
     * other widget ids.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON:
            stash(true);
        default:
            break;
        }
    }

    /**
     * Order of preference: a RETURN_BUTTON click, then a CLOSE_BUTTON click, then a close without
     * event logging.
     */
    public void onBackPressed() {
        Actor backButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
        if (KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON) != null) {
            click(WidgetId.RETURN_BUTTON);
        } else if (backButton != null) {
            click(WidgetId.CLOSE_BUTTON);
        } else {
            stash(false);
        }
    }

    public String popupWidgetName() {
        return this.widgetId.name();
    }

    /**
     * Deactivates first, then shows the hidden device view when this popup cannot be overwritten
     * by JAM_POPUP and its priority is above 5. Event matching works as in activate, with the
     * close payload and getExtraParams(true).
     */
    public void stash(boolean user) {
        deactivate(true);
        if(!canBeOverWritten(WidgetId.JAM_POPUP) && getPriority() > 5){
            KiwiGame.deviceApp.showHiddenView();
        }
        if(user) {
            String playerEventSubject = Utility.toLowerCase(popupWidgetName());
            if(GameParameter.genericPopupCloseEvents!=null &&GameParameter.genericPopupCloseEvents.size() > 0){
                for(String key : GameParameter.genericPopupCloseEvents){
                    if (playerEventSubject.startsWith(key)) {
                        EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), playerEventSubject, getEventPayloadOnClose(), getExtraParams(true));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses: false is passed for the shown event and true for the close event.
     */
    protected Map<String, String> getExtraParams(boolean isClosing) {
        return new HashMap<String, String>();
    }

    /**
     * Logs no event. Unlike stash(boolean), it checks the hidden-view condition before
     * deactivating.
     */
    public void stash() {
        if(!canBeOverWritten(WidgetId.JAM_POPUP) && getPriority() > 5){
            KiwiGame.deviceApp.showHiddenView();
        }
        deactivate(true);
    }

    public int getPriority() {
        return PopUpMetaData.getPriority(widgetId);
    }

    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(widgetId);
    }


    /**
     * GAME_CONNECTION_ERROR_POPUP may always overwrite. Any other incoming id gets the same
     * answer, taken from this popup's own metadata.
     */
    public boolean canBeOverWritten(WidgetId widgetId) {
        if (widgetId.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP)) {
            return true;
        }
        return PopUpMetaData.getCanBeOverWritten(this.widgetId);
    }

    /**
     * Compares the actor name against seven popup names.
     */
    public boolean isUnblocked() {
        return name.equals(WidgetId.JAM_POPUP.getName()) || name.equals(WidgetId.GAME_EXIT_POPUP.getName()) || name.equals(WidgetId.SELL_ITEM_POPUP.getName()) || name.equals(WidgetId.MOVE_ITEM_POPUP.getName()) || name.equals(WidgetId.SHOP_POPUP.getName()) || name.equals(WidgetId.REFILL_POPUP.getName()) || name.equals(WidgetId.INVENTORY_BUY_POPUP.getName());
    }

    /**
     * The flare is offset by half its size inside its own group, so the group position is the
     * flare's centre and the rotation spins about it. It turns -75 degrees per second, repeated
     * 1000000000 times, and registers FLARE as an asset the table requires.
     */
    public static void addRotatingImage(Container table, float scale, float posX, float posY) {
        Group flareGroup = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);

        flare.x = -UiAsset.FLARE.getWidth() / 2;
        flare.y = -UiAsset.FLARE.getHeight() / 2;
        flareGroup.addActor(flare);

        table.setRequiredAsset(UiAsset.FLARE.getAsset());

        flareGroup.x = posX;
        flareGroup.y = posY;
        flareGroup.scaleY = scale;
        flareGroup.scaleX = scale;

        table.addActor(flareGroup);
        flareGroup.action(Repeat.$(RotateBy.$(-75f, 1f), 1000000000));

    }

    /**
     * Passes TextureAsset.get the image under ANNOUNCERS_PATH, the panda.png path in the same
     * folder and a 256 by 512 region at the origin.
     */
    public GameAssetManager.TextureAsset getAnnouncer(String image) {
        return GameAssetManager.TextureAsset.get(Config.ANNOUNCERS_PATH + image, Config.ANNOUNCERS_PATH + "panda.png", 0, 0, 256, 512, false);
    }

    /**
     * True only when both dimensions reach the default viewport size.
     */
    public boolean isFullScreen() {
        return width >= Config.VIEWPORT_DEFAULT_WIDTH && height >= Config.VIEWPORT_DEFAULT_HEIGHT;
    }

    /**
     * Replaces any existing pointer actor, found by its widget name, and fills only the first
     * pointer slot. If no actor matches the lower-cased name, pointedActor is null and the next
     * draw deactivates the pointer.
     */
    public void addDirectedPointer(String actorName, RelativePosition direction) {
        Actor actor = findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
        if(actor != null)
            removeActor(actor);
        pointer = new GuidedTaskDirectedPointer(direction);
        addActor(pointer);
        pointedActor = findActor(Utility.toLowerCase(actorName));
    }

    public void checkAndToggleMainButton() {
    }

    protected abstract void pushRequiredTextureAssets();

    protected boolean whetherDisplay() {
        return true;
    }

    public String getEventPayloadOnClose() {
        return eventPayloadOnClose;
    }

    public String getEventPayloadOnShow() {
        return eventPayloadOnShow;
    }

    /**
     * Both setters return the value they were given.
     */
    public String setEventPayloadOnClose(String eventPayloadOnClose) {
        this.eventPayloadOnClose = eventPayloadOnClose;
        return  eventPayloadOnClose;
    }

    public String setEventPayloadOnShow(String eventPayloadOnShow) {
        this.eventPayloadOnShow = eventPayloadOnShow;
        return eventPayloadOnShow;
    }

    /**
     * The pointers stay attached as actors, but the next draw deactivates both.
     */
    public void removePointers() {
        pointedActor = null;
        pointedActor2 = null;
    }

    public void markToStash() {
        isMarkedToStash = true;
    }

    public void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

}
