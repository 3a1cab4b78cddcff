/*
 * Shop tile for a buy-one-get-one offer in which the player picks two items. Each click records
 * the tile's asset as the first or second pick on the owning BogoPopup, and the second pick opens
 * a BogoPurchasePopup with both assets. Selection is kept on the BogoItemWrapper, not on the tile,
 * because tiles come from a shared pool and are rebound. refreshLayout reads that flag and shows
 * or hides the lazily built overlay to match.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.BogoPurchasePopup;

public class BogoItem extends ShopItem {
    public Container fadeContainer;

    public BogoItem() {
        super();
    }

    public BogoItem( Container container, Asset baseAsset, boolean activateOnClick ) {
        super(container, baseAsset, activateOnClick);
    }

    @Override
    public void click( WidgetId widgetId ) {
        // Locked tiles and tiles without a parent ignore clicks; otherwise parentContainer must be
        // a BogoPopup or the cast throws.
        if (isLocked() || parentContainer == null) {
            //No op
        } else {
            BogoPopup popup = (BogoPopup) parentContainer;
            BogoItemWrapper wrapper = ((BogoItemWrapper) getPoolItemWrapperObject());
            // A selected tile is deselected by clicking it again, which clears assetFirst
            // whichever pick the tile was, and hides the overlay.
            if (wrapper.isSelected()) {
                popup.assetFirst = null;
                wrapper.setSelected(false);
                if (fadeContainer != null) {
                    fadeContainer.visible = false;
                }
            } else if (popup.assetFirst == null) {
                popup.assetFirst = backedAsset;
                wrapper.setSelected(true);
                fadeOut();
            } else {
                popup.assetSecond = backedAsset;
                wrapper.setSelected(true);
                fadeOut();
                PopupGroup.addPopUp(new BogoPurchasePopup(popup.assetFirst, popup.assetSecond, popup));
            }
        }
    }

    public void fadeOut() {
        if (fadeContainer == null) {
            // Built once per tile at offset (2, 14) and reused after that. Its listener is the
            // tile itself, so a click on the overlay goes to click and deselects the tile.
            fadeContainer = new Container(UiAsset.BOGO_SELECTED_TILE, WidgetId.BOGO_LOCK_CONTAINER);
            fadeContainer.x = 2;
            fadeContainer.y = 14;
            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
            Label label = new Label(UiText.BOGO_FADE_CONTAINER_LABEL.getText(), labelStyle);
            fadeContainer.add(label).center().expand().padTop(75);
            fadeContainer.setListener(this);
            addActor(fadeContainer);
        } else {
            fadeContainer.visible = true;
        }
    }

    @Override
    public void lazyInitialize() {
        super.lazyInitialize();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        // Pooled tiles are reused for different wrappers, so the overlay must follow this
        // wrapper's flag rather than whatever an earlier binding left behind.
        if (((BogoItemWrapper) getPoolItemWrapperObject()).isSelected()) {
            this.fadeOut();
        } else {
            if (this.fadeContainer != null) {
                this.fadeContainer.visible = false;
            }
        }
    }

    public static class BogoItemWrapper extends ShopItemWrapper {

        /**
         * Every wrapper shares one pool that starts with capacity 10; disposeOnFinish empties it.
         */
        private static ItemPool bogoItemPool = new BogoItemPool(10);
        public BogoItemWrapper(
                Container container, Asset initialBackedAsset ) {
            super(container, initialBackedAsset);
            isSelected = false;
        }

        @Override
        public void freeShopItem() {
            // A second free does nothing, because item is nulled after the first return to the
            // pool.
            if (item != null) {
                bogoItemPool.free(item);
                item = null;
            }
        }

        public static void disposeOnFinish() {
            bogoItemPool.clear();
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return bogoItemPool;
        }

        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected( boolean selected ) {
            isSelected = selected;
        }
    }

    private static class BogoItemPool extends ShopItem.ShopItemPool {
        public BogoItemPool( int initialCapacity ) {
            super(initialCapacity);
        }

        /**
         * Overriding the factory makes the inherited pool hand out BogoItem tiles, so each pooled
         * tile carries the pick and overlay behaviour.
         */
        @Override
        protected ShopItem newObject() {
            return new BogoItem();
        }
    }

}
