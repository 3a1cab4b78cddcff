/*
 * Recipe tab in the crafting popup's left column. It shows either a collectable or a resource and
 * keeps the recipe it stands for and the popup that owns it, so a click can load that recipe into
 * the popup.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class CraftTabFriendContainer extends TabFriendContainer {
    private Craftitem craftitem;
    private CraftPopup craftpopup;

    public CraftTabFriendContainer(FriendContainer.ContainerStyle containerStyle, Collectable collectable, Craftitem craftitem, WidgetId resourceTabButton, CraftPopup craftpopup) {
        super(containerStyle, collectable, resourceTabButton, false);
        this.craftitem = craftitem;
        this.craftpopup = craftpopup;
    }

    public CraftTabFriendContainer(FriendContainer.ContainerStyle containerStyle, DbResource.Resource resource, Craftitem craftitem, WidgetId resourceTabButton, CraftPopup craftpopup) {
        super(containerStyle, resource, resourceTabButton, false);
        this.craftitem = craftitem;
        this.craftpopup = craftpopup;
    }

    /**
     * The base click runs first; then the popup's detail pane and buttons are rebuilt for this
     * tab's recipe.
     */
    @Override
    public void click(Actor actor, float x, float y) {
        super.click(actor, x, y);
        craftpopup.initCraftItemRequiredItems(craftitem);
    }

    public Craftitem getCraftitem() {
        return craftitem;
    }
}
