/*
 * Builds the popup that lists the collectables an asset's last state requires, as a title, a brown
 * panel of rows and a confirm button. initializePopup runs once from the constructor and creates
 * one CollectableItemView per collectable, each stacked 75 px below the last. Each row is a
 * two-sided card: the front shows the icon, the name and either a current/required count or a
 * complete stamp, and the back shows the description. Clicking a row squashes it and moves it up,
 * swaps the sides when that finishes, then restores it. Both the close and confirm buttons stash
 * the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HelperOutfitCompleteAssetPopup extends PopUp implements IClickListener{

    Skin skin;
    HelperActor actor;
    protected Label titleLabel;
    protected Cell<Button> mainButton;
    Asset backedAsset;
	
	/**
	 * The popup's widget id is the complete-building id suffixed with the helper's name. The
	 * fields are assigned before initializePopup because it reads backedAsset and skin.
	 */
	public HelperOutfitCompleteAssetPopup(Asset backedAsset, HelperActor actor, Skin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        this.skin = skin;
        this.backedAsset = backedAsset;
        initializePopup();
    }

    protected void initializePopup() {
    	
        // For a name such as "helper:Hat" the title is "HAT". "Hat" alone stays "Hat". A name with
        // two or more colons, such as "a:b:c", splits into three parts, so the first part "a" is
        // used.
        String[] names = backedAsset.name.split(":");

        String assetTypeDispName;

        // use the part after the colon as display name when present
        if (names.length == 2) {
        	assetTypeDispName = names[1];
        }
        else {
        	assetTypeDispName = names[0];
        }

        GameStack titleStack = initTitleAndCloseButton(assetTypeDispName.toUpperCase(), 317, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.COMPLETE_ASSET_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(17);
        // The title label is looked up by POPUP_TITLE inside the stack that
        // initTitleAndCloseButton returns, rather than being created here.
        titleLabel = (Label)titleStack.findActor(POPUP_TITLE);

        //init main background image
        VerticalContainer bgContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Centres the panel horizontally in the popup, shifted one pixel left, at a fixed height
        // of 82.
        bgContainer.x = ((width - bgContainer.width)/2) - 1;
        bgContainer.y =  82;
        this.addActor(bgContainer);

        // The rows are positioned from this panel's height, so the panel must already have its
        // size before this call.
        showCollectableItemsView(bgContainer);

        mainButton = addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.COMPLETE_ASSET_BUTTON, UiText.BUY_OUTFIT_CONFIRM.getText(), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL)), true);
        mainButton.expand().bottom().padBottom(23).padRight(8).expand();
    }

    /**
     * One row of the list. It holds two containers of the same tile background and shows one at a
     * time as a Group child. The flipped field records which one is showing, and moveAction holds
     * the current half of the flip animation.
     */
    protected class CollectableItemView extends Group implements IClickListener, OnActionCompleted{

        Container front, back;
        AssetStateCollectable assetStateCollectable;
        HelperOutfitCompleteAssetPopup parentPopup;
        boolean flipped;
        Label valueLabel;
        VerticalContainer toggleVerticalContainer = new VerticalContainer();
        int requiredGold = 0;
        int requiredCount, currentCount, countDifference;
        Action moveAction;

        public CollectableItemView(AssetStateCollectable assetStateCollectable, HelperOutfitCompleteAssetPopup parentPopup) {
            this.parentPopup = parentPopup;
            this.assetStateCollectable = assetStateCollectable;
            requiredCount = assetStateCollectable.quantity;
            currentCount = User.getCollectableCount(this.assetStateCollectable.getCollectableId());
            // A positive difference means more items are still needed. Zero or a negative value
            // (the user holds at least the required number) shows the stamp instead.
            countDifference = requiredCount - currentCount;

            // Runs before the views are built because initializeFrontView adds
            // toggleVerticalContainer, which this call fills.
            initVerticalContainer();

            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);

            initializeFrontView(assetStateCollectable.getCollectable().getSpecialItemAsset(), front);
            initializeBackView(assetStateCollectable.getCollectable().getSpecialItemAsset(), back);

            front.setListener(this);
            back.setListener(this);
            
            // Only the front is attached at first, which matches flipped starting false.
            this.addActor(front);
            front.x = 0;
            front.y = 0;

        }

        private void initializeFrontView(GameAssetManager.TextureAsset asset, Container container) {
            addIcon(asset, container);
            VerticalContainer titleContainer = new VerticalContainer();
            Label.LabelStyle style = skin.getStyle( LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class );
            Label priceLabel = new Label(assetStateCollectable.getCollectable().name, style);
            titleContainer.add(priceLabel).left().expand().padTop(-10);
            container.add(titleContainer).center().expand().left().padLeft(80);
            container.add(toggleVerticalContainer).padTop(-15).padRight(18);

        }

        private void initializeBackView(GameAssetManager.TextureAsset asset, Container container) {
            addIcon(asset, container);
            VerticalContainer titleContainer = new VerticalContainer();
            String description = assetStateCollectable.getCollectable().getDescription();
            Label rewardLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
            rewardLabel.setWrap(true);
            titleContainer.add(rewardLabel).padTop(5).prefWidth(320);
            container.add(titleContainer).top().expand().left().padLeft(80);

        }


        /**
         * With 3 held and 5 required the difference is 2, so the label reads "3/5". With 5 or more
         * held, the complete stamp image is shown. In both cases the container takes the stamp's
         * width and height, so the row layout is the same either way.
         */
        private void initVerticalContainer(){
            Label.LabelStyle style = skin.getStyle( LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class );
            assetStateCollectable.getCollectable();
            if(countDifference > 0){
                valueLabel = new Label(currentCount + "/" + requiredCount, style);
                toggleVerticalContainer.add(valueLabel).expand().padBottom(-5).padLeft(-3).center();

            } else {
                TextureAssetImage temp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(temp);
            }
            toggleVerticalContainer.width(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.height(UiAsset.COMPLETE_STAMP.getHeight());
        }

        /**
         * The icon is added as a free actor, not a table cell. It is scaled to 55% and offset from
         * the container's origin, so it sits outside the cell layout of the title and count.
         */
        private void addIcon(GameAssetManager.TextureAsset asset, Container container){
            TextureAssetImage icon = new TextureAssetImage(asset);
            icon.scaleY = .55F;
            icon.scaleX = .55F;
            icon.x = -14;
            icon.y = -55;
            container.addActor(icon);
        }

        /**
         * Replaces whatever the count container holds with a single complete stamp image.
         */
        private void placeCompleteStamp() {
        	TextureAssetImage temp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(temp);
        }

        @Override
        public void click(WidgetId id) {
            System.out.println("clicked on collectable " + id);
            switch (id) {
                case COLLECTABLE_ITEM: {
                    // only start the flip animation when no action is running
                    actions.iter();
                    // A null result from the iterator means the group has no pending action. A
                    // click during a running flip is therefore ignored.
                    moveAction = actions.next();
                    if(moveAction == null){
                        this.animate();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * The first half of the flip moves the row 55 up while its height scale drops to 0.01 over
         * 0.15 s. Only this half gets the completion listener.
         */
        public void animate(){
            moveAction = Parallel.$(   MoveBy.$(0, 55, .15F),
                                ScaleTo.$(1, .01F, .15F));
            moveAction.setCompletionListener(this);
            this.action(moveAction);
        }

        /**
         * Runs when the first half ends. It swaps the sides while the row is nearly flat, then
         * moves it 55 down and restores the scale, leaving the row where it started. This second
         * action has no listener, so completed runs once per click.
         */
        @Override
        public void completed(Action action) {
            flip();
            moveAction = Parallel.$(   MoveBy.$(0, -55, .15F),
                    ScaleTo.$(1, 1, .15F));
            this.action(moveAction);
        }

        /**
         * Swaps which container is a child of the group, and toggles flipped so the next call
         * reverses the swap.
         */
        public void flip(){
            if(flipped){
                this.removeActor(back);
                this.addActor(front);
            } else {
                this.removeActor(front);
                this.addActor(back);
            }
            flipped = !flipped;
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }

    }

    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();

    /**
     * Rows start 10 px below the panel's top edge, measured by the tile height, and each following
     * row is 75 px lower. For example, with a 400 px panel and a 70 px tile, rows sit at y 320,
     * 245, 170 and so on. The views are also kept in collectableItemsViewList.
     */
    protected void showCollectableItemsView(Container container) {
        Collection<AssetStateCollectable> collectables = backedAsset.getLastState().getAllCollectables(1);

        int currX = 8;
        int currY = (int)container.height - (int)UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() - 10;

        for (AssetStateCollectable collectable : collectables) {
            CollectableItemView item = new CollectableItemView(collectable, this);
            collectableItemsViewList.add(item);

            item.x = currX;
            item.y = currY;
            container.addActor(item);

            currY -= 75;
        }
    }

    /**
     * The close and confirm buttons are handled the same way: each calls stash(true). Other ids
     * are ignored.
     */
    @Override
    public void click(WidgetId id) {
        System.out.println("clicked in complete asset popup on widget " + id);
        switch (id) {
            case CLOSE_BUTTON: {
                stash(true);
                break;
            }
            case COMPLETE_ASSET_BUTTON: {
                stash(true);
                break;
            }
            default:{
                break;
            }
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
	

}
