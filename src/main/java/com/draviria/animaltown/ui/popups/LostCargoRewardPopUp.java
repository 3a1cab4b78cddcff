/*
 * Reward popup for lost cargo with an extra button that stashes the popup and moves the camera to
 * the lost cargo nearest the position given to the constructor. The button is grayed out and made
 * untouchable when the stored lost-cargo count preference is exactly 1. Closing instead stashes
 * the popup and requests an ad for the minigame-complete placement.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

public class LostCargoRewardPopUp extends
        RewardPopup  {

    private Container content;
    /**
     * Reference position, compared with the tile coordinates of lost-cargo assets when the button
     * is clicked.
     */
    private int xpos;
    private int ypos;
    private int rewardQuantity;
    private IGameItem rewardItem;
    public LostCargoRewardPopUp(IGameItem rewardItem,int rewardQuantity ,WidgetId id, int x, int y) {
        super(rewardItem, rewardQuantity, id);
        xpos = x;
        ypos = y;
        initializeLayout();
        initializeContent();
    }


    @Override
    protected void initializeLayout() {
        // The base layout is built first, and the extra button is added after it.
        super.initializeLayout();

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON,
                UiText.CLEAN_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .right().padRight(Config.scale(114)).bottom().padBottom(Config.scale(20));
        // The count is stored as a string preference. If it is missing, the button stays active. A
        // value that is not a number makes parseInt throw NumberFormatException.
        String countStr = User.getUserPreferences().getString(LostCargoActor.LOST_CARGO_COUNT_PREFERENCE_KEY);
        if(countStr != null && Integer.parseInt((countStr)) == 1 ){
            Button saleButton = (Button) findActor(WidgetId.PLANT_BUTTON.getName());
            Image grayout = new TextureAssetImage(UiAsset.BUTTON_XLARGE_GRAYOUT);
            // The gray overlay is scaled to 0.75 by 0.9 to fit the medium-large button.
            grayout.scaleX = 0.75f;
            grayout.scaleY = 0.9f;
            saleButton.addActor(grayout);
            saleButton.touchable = false;
        }
    }

    protected void initializeContent() {
        super.initializeContent(UiText.LOST_CARGO_REWARD_TEXT.getText());
    }

    @Override
    public void click(WidgetId id) {
        switch (id){
            case CLOSE_BUTTON:
                stash(false);
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                break;
            case PLANT_BUTTON:
                stash(false);
                // With no lost cargo left, the popup simply closes without moving the camera.
                if(UserAssetRenderer.lostCargoAssetList.size()<=0){
                    return;
                }
                // move the camera to the lost cargo nearest to the given position
                UserAsset puser=UserAssetRenderer.lostCargoAssetList.get(0);
                // Uses squared distance, which ranks the assets the same way as true distance. For
                // example, reference (10, 10) and cargo at (13, 14) give 9 + 16 = 25. The first
                // entry seeds the minimum, and only a strictly smaller value replaces it, so ties
                // keep the earlier entry.
                int min=((puser.x-xpos)*(puser.x-xpos))+((puser.y-ypos)*(puser.y-ypos));
                for(UserAsset user : UserAssetRenderer.lostCargoAssetList)
                {
                    if(((user.x-xpos)*(user.x-xpos))+((user.y-ypos)*(user.y-ypos))<min)
                    {
                        min=((user.x-xpos)*(user.x-xpos))+((user.y-ypos)*(user.y-ypos));
                        puser=user;
                    }
                }
                if(puser != null){
                    TileActor actor = TileActor.getTileActorAt(puser.x, puser.y);
                    KiwiGame.gameStage.moveCameraToTileActor(actor);
                }
                break;
        }
    }
}
