/*
 * Renders one collectable as a flippable tile. The front shows the item image, an owned/maximum
 * count, the upper-cased name and a flip button, and the back shows the description. Tiles come
 * from a shared pool and are bound to data by InventoryCollectableItemWrapper, whose refreshData
 * stores the collectable and quantity and then calls refreshLayout. That call builds the views on
 * first use and afterwards only updates text and image. A click runs a two-stage squeeze animation
 * on the inner group that swaps faces at the midpoint, and the wrapper's flipped flag keeps the
 * shown face across reuse.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class InventoryCollectableItem extends VerticalContainer implements OnActionCompleted, IClickListener, ItemPool.IPoolItem {

	VerticalContainer front;
	VerticalContainer back;
	/**
	 * Pivot group holding whichever face is shown; the flip animation moves and scales this group
	 * rather than the tile itself.
	 */
	private Group g;
	private Collectable collectable;
	private int quantity;
	private Container itemBg;
	private Container quantityContainer;
	private Label quantityLabel;
	private GameAssetManager.TextureAsset specialItem;
	private Label nameLabelCell;
	private Label descLabel;
	Action moveAction;
	/**
	 * False during the first half of a flip and true during the second, so completed can tell
	 * which half just ended.
	 */
	boolean flipComplete = false;
	
	
	/**
	 * Pooled constructor: collectable stays null, so setCollectableAndQuantity must run before
	 * refreshLayout builds the views.
	 */
	public InventoryCollectableItem() {
		super(WidgetId.COLLECTABLE_ITEM);
		front = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
		front.x = this.x;
		back = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM);
		
		g = new Group();
		g.x = this.width/2f;
		g.y = this.height/2f;
				
		
		addActor(g);	
	}
	
	public InventoryCollectableItem(Collectable collectable, GameAssetManager.TextureAsset specialItem, int quantity) {
		super(WidgetId.COLLECTABLE_ITEM.setSuffix(collectable.name));
		this.collectable = collectable;
		this.quantity = quantity;
		this.specialItem = specialItem;
		
		front = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM.setSuffix(collectable.name));
		back = new VerticalContainer(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM.setSuffix(collectable.name));
		
		g = new Group();
		g.x = this.width/2f;
		g.y = this.height/2f;
			
		addActor(g);
		
	}
	
	private void initializeBackView() {	
		descLabel = new Label(collectable.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
		descLabel.setWrap(true);
		// centered
		descLabel.setAlignment(1);
		// Minimum width is the tile width minus 35, leaving room for the 15-pixel paddings on each
		// side.
		back.add(descLabel).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 35).top().padLeft(15).expand().center().padRight(15).padBottom(15);
	}
	
	private void initializeFrontView() {
		// The views are built only once per instance; later data goes through
		// refreshForNewCollectable instead.
		if(itemBg==null) {
			itemBg = new Container(UiAsset.SPECIAL_ITEM_BG, WidgetId.COLLECTABLE_ITEM);
			itemBg.setListener(this);
			itemBg.x = 14;
			itemBg.y = 74;
			front.addActor(itemBg);
			
			// This image is the first actor added to itemBg, which refreshForNewCollectable relies
			// on when it reads index 0.
			TextureAssetImage itemImage = new TextureAssetImage(collectable.getSpecialItemAsset());
			itemImage.x = -5;
			itemImage.y = -90;
			itemBg.addActor(itemImage);
			
			collectable.getSpecialItemAsset().isLoaded();
			front.unsetRequiredAsset(itemImage.getAsset());
			
			
			
			quantityContainer = new Container(UiAsset.AMOUNT_DISPLAY_BOX, WidgetId.COLLECTABLE_ITEM);
			// Shows owned against maximum, for example 3/10 for quantity 3 and maxCount 10.
			quantityLabel = new Label(quantity + "/" + collectable.maxCount, KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT.getName(), Label.LabelStyle.class));
			quantityLabel.setWrap(true);
			quantityLabel.setAlignment(1);
			quantityContainer.add(quantityLabel).minWidth(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()).padLeft(UiAsset.AMOUNT_DISPLAY_BOX.getWidth()/2 - 50);
			// Half the background's y minus 10, so 74 gives 27, placing the count box below the
			// item background and aligned with its x.
			quantityContainer.y = (itemBg.y/2f) - 10;
			quantityContainer.x = itemBg.x;	
			
			quantityContainer.setListener(this);
			front.addActor(quantityContainer);
			
						
			nameLabelCell = new Label(collectable.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class));
			nameLabelCell.setWrap(true);
			nameLabelCell.setAlignment(1);
			front.add(nameLabelCell).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth() - 25).top().padTop(5).expand().right().padRight(20);
			
			// The flip button carries the COLLECTABLE_ITEM id, which is the id click reacts to.
			front.addTextButton(UiAsset.FLIP_BUTTON, WidgetId.COLLECTABLE_ITEM, "",KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),false).expand().bottom().padBottom(25).right().padRight(35);
			

		}
		// Runs on every build; refreshLayout then calls flip to restore the face saved in the
		// wrapper.
		g.addActor(front);
		
	}
	
	private void refreshForNewCollectable() {
		if(itemBg != null) {
			// Reuses the existing image actor instead of rebuilding, then refreshes every text
			// from the new collectable.
			TextureAssetImage specialItem = ((TextureAssetImage)itemBg.getActors().get(0));
			specialItem.setAsset(collectable.getSpecialItemAsset(), collectable.getSpecialItemAsset());
			nameLabelCell.setText(collectable.name.toUpperCase());
			quantityLabel.setText(quantity + "/" + collectable.maxCount);
			descLabel.setText(collectable.getDescription());
		}
	}
	
		
	public static class InventoryCollectableItemWrapper extends PoolItemWrapper {
		private Collectable collectable;
		private int quantity;
		/**
		 * One pool shared by all wrappers, created with 10 for both constructor arguments.
		 */
		private static ItemPool inventoryCollectableItemPool = new InventoryCollectableItemPool(10);
		/**
		 * True while the back face is shown; kept in the wrapper so a reused tile restores the
		 * same face.
		 */
		public boolean flipped = false;

		public InventoryCollectableItemWrapper(Container parent, Collectable collectable, int quantity) {
			super(parent);
			width(UiAsset.SHOP_ITEM_TILE.getWidth());
			height(UiAsset.SHOP_ITEM_TILE.getHeight());
			this.collectable = collectable;
			this.quantity = quantity;
		}
		
		@Override
		public void refreshData() {
			// Data must be stored before refreshLayout, since the first layout build reads the
			// collectable.
			InventoryCollectableItem InventoryCollectableItem = (InventoryCollectableItem)item;
			InventoryCollectableItem.setCollectableAndQuantity(collectable, quantity);
			InventoryCollectableItem.refreshLayout();
		}
		
		public static void disposeOnFinish() {
			// Empties the pool shared by every wrapper.
			inventoryCollectableItemPool.clear();
		}
		
		@Override
		public ItemPool<ItemPool.IPoolItem> getPool() {
			return inventoryCollectableItemPool;
		}
	}
	
	private static class InventoryCollectableItemPool extends ItemPool<InventoryCollectableItem> {
		public InventoryCollectableItemPool(int count) {
			super(count, count);
		}

		@Override
		protected InventoryCollectableItem newObject() {
			return new InventoryCollectableItem();
		}
	}
	
	private void setCollectableAndQuantity(Collectable collectable, int quantity) {
		this.collectable = collectable;
		this.quantity = quantity;
	}
	
	/**
	 * True shows the back face and false the front; removing the other face first leaves only the
	 * shown face in the group.
	 */
	@Override
	public void flip(boolean visible) {
		if(!visible) {
			g.removeActor(back);
			g.addActor(front);
		} else {
			g.removeActor(front);
			g.addActor(back);
		}
	}
	
	@Override
	public void setParentContainer(Container parent) {
	}
	
	@Override
	public void focus() {
		
	}
	@Override
	public void unfocus() {
		
	}
	@Override
	public void lazyInitialize() {
		
	}
	
	/**
	 * Called after each half of the flip. After the first half, with the group squeezed nearly
	 * flat, it swaps faces, toggles the wrapper's flag and starts the reverse motion; after the
	 * second half it restores touch and resets the stage flag.
	 */
	@Override
	public void completed(Action action) {
		
		if(!flipComplete){
			InventoryCollectableItemWrapper icw = (InventoryCollectableItemWrapper)getPoolItemWrapperObject();
			flip(!icw.flipped);
			icw.flipped = !icw.flipped;
			
			// Reverses the first half over 0.15 s, so a 300-pixel tile moves 150 right, then 150
			// back, ending where it started after 0.3 s.
			moveAction = Parallel.$(MoveBy.$(-UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), ScaleTo.$(1, 1, .15f));
			moveAction.setCompletionListener(this);
			g.action(moveAction);
			flipComplete = true;
		} else {
			touchable = true;
			flipComplete = false;
		}
	}

	/**
	 * Touch stays off until the second half completes, so clicks cannot start an overlapping flip.
	 */
	public void animate() {
		touchable = false;
		// Shifts right by half the tile width while squeezing x scale to 0.00001, so the tile
		// appears to turn edge-on.
		moveAction = Parallel.$(MoveBy.$(UiAsset.SHOP_ITEM_TILE.getWidth()/2, 0, 0.15f), ScaleTo.$(0.00001f, 1, .15f));
		moveAction.setCompletionListener(this);
		g.action(moveAction);
	}
	
	@Override
	public void click(WidgetId id) {
		// Only COLLECTABLE_ITEM starts a flip; the background, count box and flip button are all
		// created with that id.
		switch(id){
		case COLLECTABLE_ITEM:
			animate();	
			break;
		default:
			break;
		}
		
	}

	@Override
	public PoolItemWrapper getPoolItemWrapperObject() {
		// The parent must be the wrapper holding this tile; completed and refreshLayout cast it to
		// InventoryCollectableItemWrapper.
		return (PoolItemWrapper)parent;
	}

	public void initializeLayout() {
		initializeFrontView();
		initializeBackView();
		
		front.setListener(this);
		back.setListener(this);
	}

	@Override
	public void refreshLayout() {
		// itemBg stays null until the first build, so it marks whether the views exist yet.
		if(itemBg == null) {
			initializeLayout();
		} else {
			refreshForNewCollectable();
		}
		validate();
		InventoryCollectableItemWrapper wrapper = (InventoryCollectableItemWrapper) getPoolItemWrapperObject();
		// Reapplies the wrapper's saved face, since a pooled tile may still show the face left by
		// its previous data.
		flip(wrapper.flipped);
		
	}

}
