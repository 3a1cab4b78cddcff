/*
 * Shows every profile picture as a ProfilePicWidget inside a scroll pane on a shop scroll-window
 * background. initializeLayout loads the picture list, builds one widget per picture, fills an
 * items container and wraps it in a GameScrollPane. The chosen widget lives in a static field
 * shared by all instances. Setting it also enables the confirm button found on the UI stage by its
 * widget id.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicList extends SocialWidget.SocialContent<ProfilePicWidget> implements ScrollTable, IClickListener {
	private GameScrollPane<ProfilePicWidget> profilePicsPane = null;
	public List<ProfilePic> profilePics = null;
	public List<ProfilePicWidget> profilePicWidgets = null;
 	public UiAsset background = null;
 	/**
 	 * Static, so the selection is shared by every list instance and outlives a rebuilt list.
 	 */
 	private static ProfilePicWidget selectedPicWidget;
 	
	@Override
	protected void initializeLayout() {
		background = UiAsset.SHOP_SCROLL_WINDOW;
		// Widgets must exist before initializeItemsTable runs; otherwise that method finds a null
		// list and leaves the table empty.
		initProfilePicList();
		Container container = new Container(background);
		// The background container is 40 narrower than its texture, leaving room for the 10-unit
		// side padding around the pane.
		container.width = background.getWidth() - 40;
		Container itemsContainer = new Container();
		initializeItemsTable(itemsContainer);
		// Scrolling is sized by the width of one shop item tile.
		profilePicsPane = new GameScrollPane<ProfilePicWidget>(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
		container.add(profilePicsPane).padLeft(10).padRight(10).padTop(13).left();
		add(container).padLeft(20).padRight(20);
	}

	/**
	 * Called by ProfilePicWidget.click after it removes the previous tick. The confirm button must
	 * already be on the UI stage inside a Container, or the lookup and cast fail.
	 */
	public static void setSelectedPicWidget(ProfilePicWidget activePicWidget) {
		selectedPicWidget = activePicWidget;
		Button confirm = (Button) KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
		Container cont = (Container) confirm.parent;
		cont.enableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
	}
	
	@Override
	public void focus() {
		//NO OP
	}

	@Override
	public void unfocus() {
		//NO OP
	}

	@Override
	public void click(WidgetId source) {
		//NO OP
	}
	
	public void initProfilePicList() {
		profilePics = AssetHelper.getProfilePics();
		initProfilePicWidgets();
	}
	
	private void initProfilePicWidgets() {
		profilePicWidgets = new ArrayList<ProfilePicWidget>();
		for(ProfilePic pic : profilePics) {
			profilePicWidgets.add(new ProfilePicWidget(pic));
		}
	}

	@Override
	public void initializeItemsTable(Object itemsTable) {
		Table table = (Table) itemsTable;
		// A null widget list leaves the table empty instead of throwing.
		if(profilePicWidgets != null) {
			for(ProfilePicWidget picWidget : profilePicWidgets) {
				addToContainer(picWidget, table);
			}
		}
	}
	
	public static ProfilePicWidget getSelectedPicWidget() {
		return selectedPicWidget;
	}
}
