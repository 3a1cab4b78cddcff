/*
 * Builds and runs the level-up popup. The constructor lays out the announcer character, the
 * reached level number, a rewards strip and a scrollable strip of newly unlocked market assets.
 * Close and okay clicks show the rate-app prompt (and the Google Plus prompt when enabled), stash
 * the popup and refresh the market's level-up items, and only close also requests a level-up ad.
 * The share button publishes a level-up message to Facebook with this popup as the listener, and
 * its callbacks then finish or cancel the shared social request.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    /**
     * Created in initializeBackgroundDecorations and filled by showUnlockedAssetsContainer, so the
     * background setup must run first or the later add calls would hit null.
     */
    VerticalContainer unlockedItemsDisplayTile;
    /**
     * Kept so the click handlers can pass the reached level number to the rate-app and Google Plus
     * prompts.
     */
    Level curLevel;

    public static int MAX_NAME_LEN = 7;

    /**
     * The call order matters: initializePopup creates the unlocked-items container that
     * showUnlockedAssetsContainer later fills.
     */
    public XpPopUp(Map<DbResource.Resource, Integer> resources, Map<String, Integer> assets, List<Asset> unlockedAssets, Level level) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);

        curLevel = level;
        initializePopup(level);
        showRewards(resources, assets);
        showUnlockedAssetsContainer(unlockedAssets);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializePopup(Level level) {
        initializeBackgroundDecorations(level.levelAnnouncer);
        initTitleAndCloseButton("LEVEL UP!", 365, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(21).padTop(12);
        Label levelLabel = new Label("" + level.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Centers the number by estimating each digit as 40 px wide; level 12 in a popup of width
        // W gives x = (W - 80) / 2.
        levelLabel.x = (width - String.valueOf(level.level).length() * 40) / 2.f;
        levelLabel.y = height / 2 + 65;
        addActor(levelLabel);

    }

    private void initializeBackgroundDecorations(String announcer) {
        PopUp.addRotatingImage(this, 1.f, width / 2, height - Config.XP_POPUP_LEVEL_TOP_PADDING);
        // An empty announcer name falls back to the elephant image, and equals is called on the
        // announcer, so it must not be null.
        String announcerTile = (announcer.equals("")) ? "elephant" : announcer;
        // The image path comes from the announcer name, so "fox" gives
        // "ui/leveluppopup/fox_levelup.png", read as a 240 by 200 region.
        UiAsset levelUpAsset = new UiAsset("ui/leveluppopup/" + announcerTile + "_levelup.png", 0, 0, 240, 200, false);
        TextureAssetImage character = new TextureAssetImage(levelUpAsset);
        character.x = 4;
        // Top-aligns the character, since y is the popup height minus the image height.
        character.y = height - levelUpAsset.getHeight();
        this.addActor(character);

        unlockedItemsDisplayTile = new VerticalContainer(UiAsset.XP_LEVEL_UP_SCROLL);        //full frame for unlocked items
        // Centers the scroll frame horizontally, then shifts it 7 px left, and places it under the
        // character with a 6 px overlap.
        unlockedItemsDisplayTile.x = ((width - UiAsset.XP_LEVEL_UP_SCROLL.getWidth()) / 2.f) - 7;
        unlockedItemsDisplayTile.y = character.y - UiAsset.XP_LEVEL_UP_SCROLL.getHeight() + 6;
        addActor(unlockedItemsDisplayTile);

        this.addActor(new particleEmitter(0.f, 100.f, 50, 0, 3));
    }

    private void showUnlockedAssetsContainer(List<Asset> assets) {
        Label youHaveUnleashed = new Label("You have unlocked:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        unlockedItemsDisplayTile.add(youHaveUnleashed).top().expand().padTop(7);
        Table table = new Container();
        for (Asset asset : assets) {
            // Skips assets whose category is hidden in the market, whose displayOrder is zero or
            // negative, or that belong to a bundle that is not live.
            if (asset.getAssetCategory().isHiddenInMarket() || asset.displayOrder <= 0 || (asset.isBundled() && !ContentBundle.isLiveBundle(asset.bundleid))) {
                continue;
            }
            GameAssetManager.TextureAsset textureAsset = asset.getMarketTextureAsset();
            // Assets with no market texture are left out without a tile.
            if (textureAsset != null) {
                table.add(new UnlockedAssets(asset, textureAsset)).padRight(7);
            }
        }
        FlickScrollPane flickAssetList = new FlickScrollPane(table);
        // The preferred width fits five unlocked-item tiles plus 35 px, and any further tiles are
        // reached by flick scrolling.
        unlockedItemsDisplayTile.add(flickAssetList).prefWidth(UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5 + 35).padBottom(27);
    }

    /**
     * One tile per unlocked asset, showing its market image at half scale on the unlocked-item
     * background.
     */
    private class UnlockedAssets extends VerticalContainer {
        TextureAssetImage texImage;

        public UnlockedAssets(Asset asset, GameAssetManager.TextureAsset textureAsset) {
            super(UiAsset.LEVEL_UP_UNLOCKED_BG);
            // The default market asset is passed as the fallback image for this texture.
            texImage = new TextureAssetImage(textureAsset, Asset.getDefaultMarketAsset(), true);
            texImage.scaleX = .5f;
            texImage.originX = 15;
            texImage.scaleY = .5f;
            texImage.originY = 15;
            this.addActor(texImage);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // The fallback check runs on every draw, so the image takes the 11,8 offset only while
            // the fallback is shown and returns to 0,0 otherwise.
            if (texImage.isFallBackAssetActive()) {
                texImage.x = 11;
                texImage.y = 8;
            } else {
                texImage.x = 0;
                texImage.y = 0;
            }
            super.draw(batch, parentAlpha);
        }

    }


    /**
     * Resource amounts of zero are not shown, and asset rewards are appended after the resources
     * in one horizontal table.
     */
    private void showRewards(Map<DbResource.Resource, Integer> resouces, Map<String, Integer> assets) {
        Label rew = new Label("Rewards:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        rew.x = 549;
        rew.y = height - 97;
        addActor(rew);
        Table projectNodeTable = new Container();

        for (DbResource.Resource resource : resouces.keySet()) {
            if (resouces.get(resource) != 0) {

                projectNodeTable.add(new HappinessPopUp.Rewards(resource, null,
                        resouces.get(resource), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(5);
            }
        }
        // A null asset map shows resource rewards only.
        if (assets != null) {
            for (String assetId : assets.keySet()) {
                // Each key must contain '#'. It is split at the first '#' and the rest is passed
                // on, so "a#b#c" yields "b#c".
                String[] strings = assetId.split("#", 2);
                projectNodeTable.add(new HappinessPopUp.Rewards(null, strings[1],
                        assets.get(assetId), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(5);
            }
        }
        FlickScrollPane emptyScrollPane = new FlickScrollPane(projectNodeTable);
        emptyScrollPane.x = 473;
        emptyScrollPane.y = height - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - 152;
        // The visible width fits three reward tiles plus 15 px, and further rewards scroll.
        emptyScrollPane.width = (3 * UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() + 15);
        this.addActor(emptyScrollPane);
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                // Both buttons show the same prompts before stashing, and only the close button
                // also fetches an ad afterwards.
                RateAppPopupInternal.showRateAppPopUp(curLevel.level);
                if (Config.GOOGLE_PLUS_ENABLED) GooglePlusAppPopup.showGooglePlusAppPopUp(curLevel.level);
                stash(false);
                KiwiGame.uiStage.market.addLevelUpCategoryItems();
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.PLAYER_LEVELUP);
                break;
            case HAPPY_OKAY_BUTTON:
                RateAppPopupInternal.showRateAppPopUp(curLevel.level);
                if (Config.GOOGLE_PLUS_ENABLED) GooglePlusAppPopup.showGooglePlusAppPopUp(curLevel.level);
                stash(false);
                KiwiGame.uiStage.market.addLevelUpCategoryItems();
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData publishData = new PublishData();
                // The message is the news-feed template filled with the user's current XP level
                // from User, not with curLevel.
                publishData.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_XP_LEVELUP, User.getLevel(DbResource.Resource.XP)).toString();
                // Passing this as the listener routes the publish result to onSuccess, onError and
                // onComplete below.
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, publishData);
                break;
        }
    }


    @Override
    public void onSuccess(Object data) {
        // A successful share marks the popup for stashing and ends the pending social request.
        markToStash();
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onError(SocialErrors error) {
        // Any social error cancels the pending request so another can start.
        BaseSocialNetwork.onRequestCancel();
    }

    @Override
    public void onError(Exception e) {
        // If the login belongs to a different Facebook user, that network is logged out and the
        // wrong-account popup is shown before the request is cancelled.
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            FacebookLoginHandler.DifferentUserException exception = (FacebookLoginHandler.DifferentUserException) e;
            SocialNetwork.logout(SocialNetworkName.get(exception.networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }

        BaseSocialNetwork.onRequestCancel();
    }

    @Override
    public void onComplete() {
        // Completion without data also finishes the pending request.
        BaseSocialNetwork.onRequestFinish();
    }
}
