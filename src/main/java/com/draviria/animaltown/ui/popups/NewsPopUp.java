/*
 * Fullscreen "DAILY SPECIALS" popup that lists daily offers in a horizontally scrolling row. Each
 * DailyNewsItem that passes the filters becomes a NewsFeaturedItem tile. A tile shows the
 * remaining time and a ShopItem. Clicking a tile first offers JamPopup a chance to take over;
 * otherwise it closes this popup and starts the asset's purchase. If no item qualifies, one
 * fallback tile is shown.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener {
	/**
	 * Skin style name used for the timer button on each tile.
	 */
	public static String NEWS_TIMER_STLYE = "news_timer";
	Label.LabelStyle saleBoxLabelStyle;
	Label.LabelStyle timerLabelStyle;
	private Skin skin = KiwiGame.getSkin();
	public NewsPopUp(List<DailyNewsItem> newsItems){
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		timerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		initializeBackground();
		initTitleAndCloseButton("DAILY SPECIALS", 392, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEWS_TITLE_LABEL);
		initializeContents(newsItems);
	}

	private void initializeBackground(){
		Image newsTitleFlare = new TextureAssetImage(UiAsset.NEWS_TITLE_FLARE);
		newsTitleFlare.x = (this.width - newsTitleFlare.width)/2.0f;
		newsTitleFlare.y = this.height - newsTitleFlare.height;
		this.addActor(newsTitleFlare);
		
		Image scrollView = new TextureAssetImage(UiAsset.NEWS_SCROLL_WINDOW);
		scrollView.x = (this.width - scrollView.width)/2.0f;
		scrollView.y = 18;
		this.addActor(scrollView);
	}
	
	private void initializeContents(List<DailyNewsItem> newsItems){
		Table itemMenuTableContainer = new Container();
		FlickScrollPane scrollPane = new FlickScrollPane(itemMenuTableContainer);
		// Horizontal scrolling stays enabled while vertical scrolling is disabled.
		scrollPane.setScrollingDisabled(false, true);
		Cell scrollPaneCell = add(scrollPane).bottom().expand().left().padLeft(33);
		
		// A null list leaves the table empty, and no fallback tile is added because filling is
		// skipped.
		if(newsItems != null) {
			fillInItemMenuTable(scrollPane, newsItems);
		}
		
		// visible scroll window
		scrollPaneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/3 + 36);
		itemMenuTableContainer.align(8);
	}
	private void fillInItemMenuTable(FlickScrollPane scrollPane, List<DailyNewsItem> newsItems) {
		Table itemMenuTableContainer = (Table)scrollPane.getWidget();
		for(int i = 0; i < newsItems.size(); i++) {
			// Skips items with no market texture, and items whose asset needs a higher XP level
			// than the player has.
			if(newsItems.get(i).getAsset().getMarketTextureAsset() == null || newsItems.get(i).getAsset().minLevel > User.currentLevelMap.get(DbResource.Resource.XP).level)continue;
			// Keeps only offers whose expiry is still ahead of the server's current time.
			if(newsItems.get(i).expiryTime - Utility.getCurrentEpochTimeOnServer() > 0){
				itemMenuTableContainer.add(new NewsFeaturedItem(newsItems.get(i), this)).padRight(5);
			}
		}
		// Runs after filtering, so an all-expired or all-locked list still shows one tile.
		if(itemMenuTableContainer.getCells().size() == 0){
			itemMenuTableContainer.add(new NewsFeaturedItem()).padBottom(50);
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		this.setRequiredAsset(UiAsset.NEWS_TIME_COUNTER.getAsset(), UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}

	
	private class NewsFeaturedItem extends VerticalContainer implements IClickListener{
		private DailyNewsItem item;
		private NewsPopUp newsWindow;
		
		/**
		 * Fallback tile, used only when no offer qualifies.
		 */
		public NewsFeaturedItem(){
			super(UiAsset.SHOP_ITEM_TILE);
			this.addCustomLabel("PLACE HOLDER \n TODAY ???", NewsPopUp.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class), false);
		}
		
		public NewsFeaturedItem(DailyNewsItem newsItem, NewsPopUp newsWindow) {
			this.item = newsItem;
			this.newsWindow = newsWindow;
			initialize();
		}
		
		private void initialize() {
			addCustomLabel(UiText.OFFER_END.getText(), NewsPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class), true).padBottom(-5).padRight(10);

			Asset featuredAsset = item.getAsset();
			//days
			long newsDuration = item.expiryTime - Utility.getCurrentEpochTimeOnServer();
			// Integer division truncates toward zero, and the largest unit of at least 1 wins;
			// 90,000 s gives "1 days" and 7,200 s gives "2 hrs".
			long days = newsDuration / 86400;
			String timeString = "";
			if(days >= 1){
				timeString = days + " days";
			}else{
				long hours = newsDuration/3600;
				if(hours >= 1){
					timeString = hours + " hrs"; 
				}else{
					long mins = newsDuration/60;
					if(mins >= 1){
						timeString = mins + " mins"; 
					}else{
						// Anything under 60 seconds, including zero or a negative value if the
						// offer expired after filtering, shows "1 min".
						timeString = 1 + " min";
					}
				}
			}
			// The widget id takes the asset id as a suffix, so each tile's timer gets its own id.
			// The button's first inner cell is then padded to lift its text.
			Cell timerButtonCell = ((Button)addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(featuredAsset.id), 
					timeString, NewsPopUp.this.skin.getStyle(NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class), false).padRight(8).padBottom(1).getWidget()).getCells().get(0);
			timerButtonCell.padBottom(12);
			
			ShopItem featuredItem = new ShopItem(newsWindow, featuredAsset, true);
			// Routes ShopItem clicks to this tile's click, which acts on the news item instead of
			// the normal shop flow.
			featuredItem.setListener(this);
			add(featuredItem).bottom().padBottom(20);
		}

		@Override
		public void click(WidgetId id) {
			// If JamPopup.show returns true, it has handled the click and nothing else happens.
			// Otherwise the news popup is stashed before the purchase starts.
			if(JamPopup.show(item.getAsset(), null, 0, JamPopup.JamPopupSource.DAILY_NEWS, "", ""))return;
			newsWindow.stash(false);
			item.getAsset().startPurchase();
		}

		@Override
		public void focus() {
			
		}

		@Override
		public void unfocus() {
			
		}
	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
}
