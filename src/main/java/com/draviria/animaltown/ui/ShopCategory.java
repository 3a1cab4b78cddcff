/*
 * Builds one shop category tab as a text button and deactivates it when its category is not
 * supported by the current location and has nothing to offer. The constructor creates the button
 * from the category's normal and highlighted market assets and forwards clicks to the parent
 * listener. The first drawable draw after construction or after resetStyleChecked decides whether
 * to deactivate the button. resetStyleChecked undoes any deactivation so the next draw decides
 * again.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

public class ShopCategory extends Container {

    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    private AssetCategory assetCategory;
    private Cell<Button> buttonCell;
    /**
     * Guards draw so the location and activity check runs once per reset rather than every frame.
     */
    private boolean styleChecked = false;
    /**
     * Up patch and touchable flag saved before deactivation; originalUp stays null while the
     * button is untouched, which resetStyleChecked uses to know whether anything must be restored.
     */
    private NinePatch originalUp;
    private boolean originalTouchable;

    public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener parentListener) {
        // The widget id carries the category id as suffix, so each tab gets its own id.
        super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id));
        this.assetCategory = assetCategory;
        intializeContent(skin, parentListener);
    }

    private void intializeContent(Skin skin, IClickListener parentListener) {
        TextButton.TextButtonStyle tbs = (TextButton.TextButtonStyle)skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class);
        tbs = UiUtility.cloneTextButtonStyle(tbs);
        UiAsset normalAsset = new UiAsset(assetCategory.getMarketCategoryAsset());
        UiAsset highlightedAsset = new UiAsset(assetCategory.getMarketCategoryAsset_H());
        this.buttonCell = this.addTextButton(normalAsset, highlightedAsset, WidgetId.MARKET_CATEGORY_BUTTON_INNER, assetCategory.name, tbs, true);
        setListener(parentListener);
    }

    @Override
    public void click(Actor actor, float x, float y) {
        // Passes this container rather than the inner button as the clicked actor, so the parent
        // listener sees the category tab.
        super.click(this, x, y);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);
        if (this.isDrawable()) {
            if(!styleChecked) {
                // Checking whether category is supported by location or not
                if(!AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION)) {
                    boolean returnValue;
                    boolean bogoSaleActive = false;
                    // The featured category counts as active when at least one asset is an active
                    // featured asset supported by the current location; any other category counts
                    // as active when its asset list is not empty.
                    if(assetCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
                        returnValue = checkFeaturedCategoryOnSale(assetCategory);
                        // A running bogo sale keeps the featured tab active
                        bogoSaleActive = !GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn() && BogoPopup.isBogoSaleValid();
                    } else
                        returnValue = checkCategoryActive(assetCategory); 
                    // Deactivates only when both tests fail: the up patch is replaced by a copy
                    // tinted with Config.DEACTIVATED_COLOR and touch is turned off, after the
                    // originals are saved for resetStyleChecked.
                    if(!returnValue && !bogoSaleActive) {
                        Button btn = buttonCell.getWidget();
                        Button.ButtonStyle btnStyle = btn.getStyle();
                        originalUp = btnStyle.up;
                        originalTouchable = btn.touchable;
                        btnStyle.up = new NinePatch(btnStyle.up, Config.DEACTIVATED_COLOR);
                        btn.touchable = false;
                    }
                }  
                // Set even when nothing changed, so a supported or active category is not checked
                // again until the next reset.
                styleChecked = true;                
            }
        }
    }
    
    public boolean checkFeaturedCategoryOnSale(AssetCategory assetCategory) {
        boolean returnValue = false;
        // Stops at the first match; an empty list leaves the result false.
        for (Asset asset : Shop.categoryAssetsMap.get(this.assetCategory.id)) {
            if (asset.isActiveFeaturedAsset() &&  Config.CURRENT_LOCATION.isSupported(asset)) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }
    
    public static boolean checkCategoryActive(AssetCategory assetCategory) {
        // Example: a category mapped to three assets is active, one mapped to an empty list is
        // not.
        return Shop.categoryAssetsMap.get(assetCategory.id).size() > 0;
    }
    
    public Cell<Button> getButtonCell() {
        return this.buttonCell;
    }
    
    public void resetStyleChecked() {
        this.styleChecked = false;
        // Restores only when draw actually deactivated the button, then clears originalUp so a
        // second reset does nothing more.
        if (originalUp != null) {
            Button btn = buttonCell.getWidget();
            btn.getStyle().up = originalUp;
            btn.touchable = originalTouchable;
            originalUp = null;
        }
    }
}
