/*
 * Shows a congratulation popup announcing the player's happiness point total, decorated with a
 * cub, a panda, speech bubbles, a rotating image and particles, and lists the rewards granted with
 * it. The constructor builds the decorations first, since they create the rewards tile that the
 * rewards step then fills. The nested Rewards class draws one reward icon over a background with a
 * "+value" label beneath. The popup also acts as the listener for a Facebook share, closing itself
 * on success.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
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

import java.util.HashMap;
import java.util.Map;

public class HappinessPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    /**
     * Reward amounts per resource; entries with a zero amount are not shown.
     */
    HashMap<DbResource.Resource, Integer> levelUpRewards;
    VerticalContainer rewardsDisplayTile;
    
    public HappinessPopUp(Map<DbResource.Resource, Integer> rewards) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
        // The cast requires the caller to pass a HashMap; any other Map type throws
        // ClassCastException.
        levelUpRewards = (HashMap<DbResource.Resource, Integer>)rewards;
        initializePopup();
    }
    
    private void initializePopup() {
        // Must run first because it creates rewardsDisplayTile, which showRewardsContainer adds
        // to.
        initializeBackgroundDecorations();
        
        // The description reads the current happiness resource count when the popup is built.
        String descText = "You have reached " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " Happy Points!";
        
        initTitleDescAndCloseButton(UiText.CONGRATULATIONS.getText(), descText,  LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_CUSTOM_BROWN, 322, -6, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(20).padTop(12);
        
        showRewardsContainer();
    }
    
    private void initializeBackgroundDecorations() {
        PopUp.addRotatingImage(this, 1, width/2 - 20, 260);
        
        TextureAssetImage bearImage = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
        bearImage.x = 40;
        // The cub is centered vertically, then lowered 45 units; the panda, banner and bubbles are
        // all placed relative to its y.
        bearImage.y = (height - bearImage.height)/2 - 45;
        addActor(bearImage);
        
        TextureAssetImage banner = new TextureAssetImage(UiAsset.HAPPY_ICONS);
        banner.x = (width - UiAsset.HAPPY_ICONS.getWidth()) / 2;
        // The banner sits at three quarters of the cub's height above the cub's base; it is added
        // after the particle emitter so it draws on top of the particles.
        banner.y = bearImage.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight()*3/4;
        
        TextureAssetImage pandaImage = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
        // Right-aligned with a 45-unit margin and raised 39 units above the cub.
        pandaImage.x = width - pandaImage.width - 45;
        pandaImage.y = bearImage.y + 39;
        addActor(pandaImage);
        
        Container dialogue1 = new Container(UiAsset.CUB_DIALOG_BOX);
        dialogue1.x = bearImage.x;
        // Each speech bubble starts at its animal's image top, lowered a few units so the two
        // overlap.
        dialogue1.y = bearImage.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - 7;
        addActor(dialogue1);
        dialogue1.addCustomLabel(UiText.HAPPINESS_INCREASED.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), true);
        ((Cell) dialogue1.getCells().get(0)).pad(10, 13, 0, 0);
        
        Container dialogue2 = new Container(UiAsset.PANDA_DIALOG_BOX);
        dialogue2.x = pandaImage.x + 25;
        dialogue2.y = pandaImage.y + UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - 5;
        addActor(dialogue2);
        dialogue2.addCustomLabel(UiText.MORE_HOUSES.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), true);
        ((Cell) dialogue2.getCells().get(0)).pad(10, 12, 0, 0);
        
        particleEmitter pe = new particleEmitter(0, 50, 60, 0, 3);
        addActor(pe);
        
        addActor(banner);
        
        rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
        
        // Centered horizontally, shifted 3 units left, and placed 10 units above the panda's base.
        rewardsDisplayTile.x = (width - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - 3;
        rewardsDisplayTile.y = pandaImage.y + 10;
        addActor(rewardsDisplayTile);
        
    }

    private void showRewardsContainer() {
        
        Label rewardsTitle = new Label("Rewards", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
        rewardsDisplayTile.add(rewardsTitle).top().center().expand();
        
        Container rewardsIconList = new Container();
        
        // HashMap key order is unspecified, so the order of reward icons is not fixed.
        for(DbResource.Resource rewardResource : levelUpRewards.keySet()) {
            if(levelUpRewards.get(rewardResource) == 0) continue;
            rewardsIconList.add(new Rewards(rewardResource, null, levelUpRewards.get(rewardResource), LabelStyleName.BOLD_14_WHITE)).padRight(4);
        }
        // The preferred width fits two reward backgrounds plus 8 units of spacing.
        rewardsDisplayTile.add(rewardsIconList).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2 + 8).center().expand().padLeft(6).padBottom(3);
        
        int maxHouseCount = User.getCurrentMaxHouseCount();
        
        Label houseLimitLabel = new Label("Your town can now support " + maxHouseCount + " houses!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Placed from the tile's position: a tile at x 200 and width 300 puts the label at x 200 -
        // 150 - 25 = 25, and 30 units below the tile.
        houseLimitLabel.x = rewardsDisplayTile.x - rewardsDisplayTile.width/2 - 25;
        houseLimitLabel.y = rewardsDisplayTile.y - 30;
        addActor(houseLimitLabel);
        
    }
    
    public static class Rewards extends VerticalContainer {

        public Rewards(DbResource.Resource resource, String title, int value, LabelStyleName style) {
            
            Container iconBG = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
            
            UiAsset asset;
            // A non-null title picks the icon by the lowercased title at a fixed 50 by 55 size;
            // otherwise the resource's name and icon dimensions are used.
            if(title != null) {
                String assetName = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(title) + "_button_large.png";
                asset = new UiAsset(assetName, 0, 0, 50, 55, false);
            } else {
                String assetName = Config.ASSET_FOLDER_RESOURCES + "/" + resource.getAbsoluteName() + "_button_large.png";
                asset = new UiAsset(assetName, 0, 0, resource.getIconDimensions().width, resource.getIconDimensions().height, false);
            }
            
            TextureAssetImage image = new TextureAssetImage(asset);
            // Centers the icon on its background; for a background 80 wide and an icon 50 wide, x
            // is 15.
            image.x = (iconBG.width - asset.getWidth()) / 2;
            image.y = (iconBG.height - asset.getHeight()) / 2;
            iconBG.addActor(image);
            
            this.add(iconBG);
            this.add(new Label("+" + value, KiwiGame.getSkin().getStyle(style.getName(), Label.LabelStyle.class))).padTop(-4);
        }
    }
    
    
    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case CLOSE_BUTTON :
                stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                
                // The share message fills the happiness-levelup placeholder with the player's
                // happiness level, and this popup receives the publish callbacks.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP, User.getLevel(DbResource.Resource.HAPPINESS)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                break;
            default:
                break;
                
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
    
    
    @Override
    public void onSuccess(Object response) {
        // A successful publish stashes the popup and ends the social request.
        this.markToStash();
        BaseSocialNetwork.onRequestFinish();
    }
    
    @Override
    public void onError(SocialErrors error) {
        BaseSocialNetwork.onRequestCancel();
    }
    
    @Override
    public void onError(Exception exception) {
        // On a DifferentUserException the network named by its source is logged out and the
        // wrong-account popup shown before the request is cancelled.
        if(exception instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetworkName networkName = SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException)exception).networkSource.getName());
                
            SocialNetwork.logout(networkName, null);
            FBWrongAccountLoginPopUp.getPopup();
        }
        BaseSocialNetwork.onRequestCancel();
    }
    
    @Override
    public void onComplete() {
        BaseSocialNetwork.onRequestFinish();
    }
}
