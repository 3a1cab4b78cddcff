/*
 * Shows one ingredient of a crafting popup as a tile with two faces. The front shows the required
 * item's name with either an owned/required count (plus a gold skip button when skipping costs
 * something) or a complete stamp, and the back shows the item's description. A click on the tile
 * runs an action that moves it up while squashing it flat; completed() then swaps faces and runs a
 * second action that restores it. A skip purchase charges the user gold, grants the missing items,
 * refreshes the tile and asks the popup to re-check its main button.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class CraftitemTileUI extends Group implements IClickListener, OnActionCompleted
{
    Label valueLabel;
    VerticalButtonView verticalButtonView;
    /**
     * Currency checked against the user's balance and handed to JamPopup before a skip purchase;
     * onBuyGold itself debits GOLD.
     */
    DbResource.Resource resource = DbResource.Resource.GOLD;
    VerticalContainer toggleVerticalContainer;

    /**
     * True while the back face is the child on screen; flip() toggles it together with the swap.
     */
    boolean flipped = false;
    private static String itemTileName = "itemtile_small.png";
    private static String itemTilePath = "ui/backgrounds/";

    /**
     * Each view initializer overwrites this, and the back view is built last, so after
     * construction getIcon() returns the back face's icon.
     */
    private TextureAssetImage iconImage;

    Craftitem craftitem;
    CraftPopup craftPopup;
    IGameItem requiredItem;
    Action moveAction;

    Container front, back;

    public CraftitemTileUI(Craftitem craftitem, String requiredItemId, CraftPopup popupWidget, String name)
    {
        super(name);
        iconImage = null;
        toggleVerticalContainer = new VerticalContainer();
        this.craftitem = craftitem;
        this.craftPopup = popupWidget;

        // Ids ending in "collectable" are looked up as collectables and all others as resources;
        // both results are used only through the IGameItem interface.
        if (requiredItemId.endsWith("collectable"))
                requiredItem = Collectable.findById(requiredItemId);
        else
                requiredItem = DbResource.findById(requiredItemId);
        // Each face is its own container with this tile as listener, and only the front is
        // attached at first, so clicks on either face reach click().
        front = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
        back = new Container(getItemTile(), WidgetId.CRAFTITEM_TILE_UI);
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);
    }

    public boolean isCollectable()
    {
        return (IGameItem.GameItemType.COLLECTABLE == requiredItem.getGameItemType());

    }

    private UiAsset getItemTile()
    {
        return new UiAsset(itemTilePath + itemTileName, 0, 0, 512, 90, false);
    }

    public void flip()
    {
        if(true == flipped) {
            removeActor(back);
            addActor(front);
        }
        else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    private TextureAssetImage getImage()
    {
        return new TextureAssetImage(requiredItem.getDooberTextureAsset());
    }

    private void addImageIcon(Container container)
    {
        iconImage = getImage();
        iconImage.x = 27;
        iconImage.y = 21;
        container.addActor(iconImage);
    }

    private String getBackDescription()
    {
        return requiredItem.getDescription();
    }

    private String getFrontDescription()
    {
        return requiredItem.getName();
    }

    public int getCurrentQuantity()
    {
        return requiredItem.getUserCurrentQuantity();
    }

    public int getRequiredQuantity()
    {
        return craftitem.getQuantity(requiredItem.getId());
    }

    /**
     * Missing count times per-item price, never negative: price 5, needing 10 and owning 7 gives 3
     * * 5 = 15; owning 12 clamps the count to 0, so the cost is 0.
     */
    public int getSkipCost()
    {
        int costPerItem = requiredItem.getPurchaseCost();
        int remainingItemsCount = getRequiredQuantity() - getCurrentQuantity();
        if(remainingItemsCount <= 0)
            remainingItemsCount = 0;
        return costPerItem * remainingItemsCount;
    }

    private void initializeBackView(Container backView)
    {
        iconImage = getImage();
        iconImage.x = 9;
        iconImage.y = 25;
        backView.addActor(iconImage);

        Label label = new Label(getBackDescription(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        label.setWrap(true);
        label.setAlignment(8);
        backView.add(label).expand().top().padLeft(75).padTop(4).left().minWidth(350);
    }

    private void initializeFrontView(Container frontView)
    {
        iconImage = getImage();
        iconImage.x = 27;
        iconImage.y = 25;
        frontView.addActor(iconImage);

        Label label = new Label(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));;
        label.setWrap(true);
        label.setAlignment(8, 8);
        frontView.add(label).expand().center().padBottom(18).padLeft(100).left().minWidth(290);

        // The count is shown only while the item is still short; otherwise the column holds just
        // the complete stamp.
        if (!isCountSufficient())
        {
            valueLabel = new Label(getCurrentQuantity() + "/" + getRequiredQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
            valueLabel.setAlignment(1);
            // The item is short here, so a zero skip cost means its purchase price is 0; no button
            // is shown then and the label gets extra bottom padding instead.
            if (getSkipCost() > 0)
            {
                toggleVerticalContainer.add(valueLabel).expand().top();

                verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, getSkipCost()+"", this, KiwiGame.getSkin(),
                        WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                toggleVerticalContainer.add(verticalButtonView).expand().padBottom(18);
            }
            else
                toggleVerticalContainer.add(valueLabel).expand().top().padBottom(40);
        }
        else
        {
            Image stamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            stamp.x = -70;
            stamp.y = -20;
            toggleVerticalContainer.addActor(stamp);
        }
        frontView.add(toggleVerticalContainer).expand().right().padRight(100);

    }

    public boolean isCountSufficient()
    {
        if (getCurrentQuantity() >= getRequiredQuantity())
            return true;
        else
            return false;
    }

    private void placeCompleteStamp()
    {
        Image stamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        stamp.x = -70;
        stamp.y = -20;
        toggleVerticalContainer.clear();
        toggleVerticalContainer.addActor(stamp);
    }

    /**
     * The id argument is not used; the tile rises 55 units while its vertical scale shrinks to
     * 0.01 over 0.15 seconds, and the completion listener hands over to completed().
     */
    public void animate(String id)
    {
        moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1, 0.01f, 0.15f));
        moveAction.setCompletionListener(this);
        this.action(moveAction);
    }

    @Override
    public void completed(Action action)
    {
        // The faces swap while the tile is nearly flat, and the second action moves it back down
        // and restores full scale; it gets no completion listener, so the flip does not repeat.
        flip();
        moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1, 1, 0.15f));
        this.action(moveAction);

    }

    @Override
    public void click(WidgetId id)
    {
        switch (id)
        {
            case CRAFTITEM_TILE_UI:
                // Restarts iteration over the group's actions; a null first entry means no
                // animation is running, so clicks that arrive mid-flip are ignored.
                actions.iter();
                // only start flipping when no action is running
                if ((moveAction = actions.next()) == null)
                    animate(name);
                break;

            case GOLD_BUY_BUTTON:
                // With too little currency the JamPopup is shown for the full skip cost and
                // nothing is charged or granted.
                if (User.getResourceCount(resource) < getSkipCost())
                {
                    JamPopup.show(null, resource, getSkipCost(), JamPopup.JamPopupSource.CRAFT_ASSET,"","");
                    return;
                }
                onBuyGold();
                break;

            default:
                break;
        }
    }

    public void updateValue(int newValue)
    {
        // The argument is ignored and the counts are re-read from the item; once enough is owned
        // the count column is replaced by the stamp.
        if (isCountSufficient()) placeCompleteStamp();
        else
            valueLabel.setText(getCurrentQuantity() + " / " + getRequiredQuantity());
    }

    public void onBuyGold()
    {
        Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
        // The cost must be read before the items are granted, because afterwards the missing count
        // and so getSkipCost() drop to 0.
        newResourceDifferenceMap.put(DbResource.Resource.GOLD, -getSkipCost());

        if (getRequiredQuantity() > getCurrentQuantity())
        {
            // The missing amount is granted with the same difference map and the craft actor's
            // asset id, before the map is applied to the user's resources below.
            requiredItem.addToUserGameItem((getRequiredQuantity() - getCurrentQuantity()), newResourceDifferenceMap, JamPopup.JamPopupSource.CRAFT_ASSET, craftPopup.craftActor.userAsset.getAsset().id);
        }
        User.updateResourceCount(newResourceDifferenceMap);
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        // Lets the popup re-evaluate its main button now that this ingredient may be complete.
        craftPopup.checkAndToggleMainButton();
    }

    @Override
    public void focus()
    {
    }

    @Override
    public void unfocus()
    {
    }

    public TextureAssetImage getIcon()
    {
        return iconImage;
    }
}
