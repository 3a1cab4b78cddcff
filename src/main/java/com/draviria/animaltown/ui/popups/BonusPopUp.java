/*
 * Shows the daily bonus: a character with a speech bubble, today's reward and chest, and a grid of
 * ten daily prizes with check marks on the days reached so far. Building the window sets
 * todayIndex, the day counted from 1, which the contents and the grant then read, so the
 * constructor must run initializeBackground before initializeContents and updateUserDailyBonus.
 * The grant happens on construction, not on a button: opening the popup records the show time,
 * adds today's reward and reports it to the server. Closing requests an ad and stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class BonusPopUp extends PopUp implements IClickListener {

    Image windowBg;
    /**
     * Day counted from 1 into the rewards list; it is 0 until addWindowBackGround sets it, and
     * reading rewards at todayIndex-1 before then would ask for index -1.
     */
    int todayIndex=0;

    public BonusPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
        initializeBackground();
        initializeContents();
        updateUserDailyBonus();
    }

    /**
     * Stamps both bonus times with server time and builds a resource difference holding only
     * today's reward, e.g. todayIndex 3 reads rewards.get(2), whose lowercased resource name is
     * looked up as a resource; the server action is sent before the local counts change.
     */
    private void updateUserDailyBonus() {
        User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
        User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
        Map<DbResource.Resource, Integer> diff = User.getNewResourceDifferenceMap();
        diff.put(DbResource.findByResourceId(Utility.toLowerCase(User.userDailyBonus.rewards.get(todayIndex-1).resource)), User.userDailyBonus.rewards.get(todayIndex-1).quantity);
        ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, diff, true);
        User.updateResourceCount(diff);
    }

    private void initializeBackground() {
        addWindowBackGround();

        Cell<Container> headText = initTitleAndCloseButton(UiText.DAILY_BONUS.getText());
        headText.getWidget().getCell(POPUP_TITLE).padTop(-3).padLeft(45);
        headText.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName());

    }

    private void addWindowBackGround() {
        // getMiniGameOdd is taken as the day when it is positive; zero or below falls back to day
        // 1.
        if ( User.userDailyBonus.getMiniGameOdd() >0 )
        todayIndex = User.userDailyBonus.getMiniGameOdd() ;
        else
            todayIndex=1;
        Image char_image = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
        char_image.x = 2;
        char_image.y = height-char_image.height-8;
        this.addActor(char_image);
        // The rotating images are placed relative to the character image, so that image must be
        // positioned first.
        addRotatingImage(this, 1.0f, width / 2, char_image.y + char_image.height-30);

        Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
        speechBubble.width = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth();   speechBubble.height = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight();

        Label bonusDescription = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));
        bonusDescription.setAlignment(1, 1);
        speechBubble.add(bonusDescription).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(3);

        speechBubble.x = char_image.x + char_image.width * 5 / 6 + 8;
        speechBubble.y = char_image.y + char_image.height / 10 - 5;
        addRotatingImage(this, 0.5f, speechBubble.x + speechBubble.width + 75 , char_image.y + char_image.height - 50);

        windowBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        windowBg.x = (width - windowBg.width) / 2 + 4;
        windowBg.y = 18;
        this.addActor(windowBg);

        particleEmitter particleEmitter = new particleEmitter(0, 200, 50, 0, 3);
        this.addActor(particleEmitter);

        // Added last so the bubble draws over the scroll window and the particles.
        this.addActor(speechBubble);
    }

    private void initializeContents() {

        // Today's reward text, quantity then resource, on its value background at the right.
        this.addTextImage(UiAsset.BONUS_VALUE_BG, User.userDailyBonus.rewards.get(todayIndex-1).quantity+" "+ User.userDailyBonus.rewards.get(todayIndex-1).resource,skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class)).right().expand().padRight(70).padBottom(-15);

        // Today's chest comes from the bonus folder by day number, cut as a 128 by 128 region from
        // the origin.
        String str = Config.ASSET_FOLDER_BONUS + "/dailybonus_day"+todayIndex+".png";
        TextureAssetImage chest = new TextureAssetImage(GameAssetManager.TextureAsset.get(str, 0, 0, 128, 128, false));

        chest.scaleY =1.2f;
        chest.scaleX=1.2f;
        chest.x = 610;
        chest.y = 316;
        this.addActor(chest);

        Container prizeHolder = new Container();
        int i = 0;
        // Ten prizes need at least ten entries in rewards; day i reads rewards.get(i-1) and is
        // checked when i is no later than todayIndex, so todayIndex 3 checks days 1 to 3.
        for(i = 1; i <= 10; i++)
        {
            str = Config.ASSET_FOLDER_BONUS + "/dailybonus_day" + i + ".png";
            BonusElement item=null;
            if(i!=10)
            item = new BonusElement(i, UiAsset.BONUS_PRIZE_BG, new TextureAssetImage(GameAssetManager.TextureAsset.get(str, 0, 0, 128, 128, false)) , (User.userDailyBonus.rewards.get(i-1).quantity)+" "+(User.userDailyBonus.rewards.get(i-1).resource) , (i <=todayIndex) );
            else
            item = new BonusElement(i, UiAsset.BONUS_DAY10_PRIZE_BG, new TextureAssetImage(GameAssetManager.TextureAsset.get(str, 0, 0, 128, 128, false)) , (User.userDailyBonus.rewards.get(i-1).quantity)+" "+(User.userDailyBonus.rewards.get(i-1).resource) , (i <=todayIndex)  );
            Cell cell = prizeHolder.add(item);
            // Days 6 to 10 form the second row, pulled up by 10; most cells pad 23 on the right,
            // except day 4 with 8 and day 9 with none.
            if(i>5)
            {
                if(i!=9)cell.padRight(23).padTop(-10);
                else cell.padTop(-10);
            }
            else if(i!=4)
            cell.padRight(23);
            else
                cell.padRight(8);
            // Row break after day 5, giving two rows of five.
            if(i==5)
                prizeHolder.row();
        }
        Cell cell = this.add(prizeHolder).right().padBottom(10).padRight(-4);
        cell.prefHeight(335);
        cell.prefWidth(760);
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(), UiAsset.BONUS_CHECK_MARK.getAsset(),
                UiAsset.BONUS_PRIZE_BG.getAsset(), UiAsset.BONUS_DAY10_PRIZE_BG.getAsset(),  UiAsset.BONUS_POPUP_CHARACTER.getAsset());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // The ad request is made before the popup is stashed.
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                stash(false);
                break;
        }
    }

    /**
     * Any argument is replaced by false, so the parent class is never told to remove this popup
     * from the stage.
     */
    @Override
    public void stash(boolean removeFromStage) {
        super.stash(false);
    }

    /**
     * One day tile: a day label above a prize background holding the chest image, the reward text
     * and, when b is true, a centred check mark; day 10 uses its own background and offsets.
     */
    private class BonusElement extends VerticalContainer{

        public BonusElement(int i, UiAsset assetPrizeBg, TextureAssetImage image, String str, boolean b){
            Cell dayNumber;
            // Compares against getMiniGameOdd itself, not todayIndex, so when that value is zero
            // or less no tile reads Today although day 1 is checked as today.
            if(i != User.userDailyBonus.getMiniGameOdd())
                dayNumber = addCustomLabel("Day " + i, BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
            else
                dayNumber = addCustomLabel("Today", BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class), true);
            if(i!=10)
            dayNumber.padBottom(0);
            else
                dayNumber.padBottom(-15);

            Container prize = new Container(assetPrizeBg);

           if(i==10){

               image.x = 30;image.y = -2;
           }
            else{

               image.x = 15;image.y = -5;
           }
            prize.addActor(image);
            Label prizeValue = new Label(str, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE));

            if( i==10)
            prize.add(prizeValue).bottom().expand().padBottom(18);
            else
            prize.add(prizeValue).bottom().expand().padBottom(15);

            // The check mark is centred on the prize background; tiles other than day 10 shift it
            // 2 left and 5 up.
            if(b){
                TextureAssetImage check = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
                if(i==10) {
                    check.x = (assetPrizeBg.getWidth() - check.width) / 2;
                    check.y = (assetPrizeBg.getHeight() - check.height) / 2;
                }
                else{
                    check.x = (assetPrizeBg.getWidth() - check.width) / 2 - 2;
                    check.y = (assetPrizeBg.getHeight() - check.height) / 2 + 5;
                }

                prize.addActor(check);
            }

            add(prize);

        }
    }
}
