/*
 * Shows a yes/no popup that asks the player to confirm ending the three-door game. It lays out a
 * text panel, an announcer image, the player's count of the three-door collectable beside a key
 * icon, and a countdown to the three_door sale feature's end time. A YES click forwards
 * CONFIRM_CLOSE to the parent popup given at construction and then stashes this popup, while NO
 * only stashes it. The countdown label is created in the constructor and rewritten every frame in
 * act, so the constructor must assign timerText before act can run.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * Implements IClickListener so the button container can report the YES and NO clicks back to
 * click.
 */
public class ThreeDoorGameEndConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Countdown label, set in the constructor and refreshed on every act call.
     */
    Label timerText;
    /**
     * Popup told about a YES choice through click(CONFIRM_CLOSE); it must be non-null for YES to
     * work.
     */
    PopUp parentPopup;

    public ThreeDoorGameEndConfirmationPopup(PopUp parentPopup) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        this.parentPopup = parentPopup;

        // Title sits 62 scaled units below the popup's top edge and spans the popup's full width.
        initTitle(UiText.THREE_DOOR_CONFIRMATION_TITLE.getText(), (int) height - Config.scale(62), (int) width, LabelStyleName.BOLD_32_CUSTOM_BROWN);

        Container container = new Container(Config.scale(256), Config.scale(236));

        // add background and announcer
        TextureAssetImage background = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        // The brown background is added before the container so the text drawn later appears on
        // top of it; both share y 81, with the container 30 scaled units further right.
        addActor(background);
        background.x = Config.scale(210);
        background.y = Config.scale(81);
        container.x = Config.scale(240);
        container.y = Config.scale(81);
        addActor(container);
        String text = UiText.THREE_DOOR_CONFIRMATION_TEXT.getText();


        Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        // Centres the text inside the label, which matters once wrapping splits it over several
        // lines.
        label.setAlignment(1, 1);

        label.setWrap(true);
        // Wrapping needs a fixed cell width, here 250 scaled units.
        container.add(label).right().width(Config.scale(250));

        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        // A negative x lets the announcer stick out past the popup's left edge.
        announcer.x = -Config.scale(15);
        announcer.y = Config.scale(80);
        addActor(announcer);


        // Starts a new table row so the key count sits under the description.
        container.row();
        Container keyContainer = new Container();
        keyContainer.add(new Label("" + User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)));
        keyContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_KEY)).padLeft(Config.scale(5));
        container.add(keyContainer);
        container.row();


        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER.getAsset());
        timerIcon.scaleX = 1.7f;
        timerIcon.scaleY = 1.5f;
        container.add(timerIcon).padRight(Config.scale(55)).padTop(Config.scale(25));
        // Remaining time is the feature end time minus the server's current time, in the unit act
        // multiplies by 1000; a negative left pad pulls the label back over the icon's row.
        container.add(timerText = new Label(Utility.getTimer(SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).padLeft(Config.scale(-225)).padTop(Config.scale(9));


        Container buttonContainer = new Container();
        // Both buttons share one container; the 150-unit right pad on YES and left pad on NO push
        // them apart.
        buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.OKAY_BUTTON, "YES", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(Config.scale(22)).padRight(Config.scale(150));
        buttonContainer.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.CANCEL_BUTTON, "NO", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).expand().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(150));
        buttonContainer.setListener(this);
        buttonContainer.x = Config.scale(270);
        buttonContainer.y = Config.scale(0);
        addActor(buttonContainer);
    }

    public void click(WidgetId id) {
        switch (id) {
            case CANCEL_BUTTON : {
                stash(true);
                break;
            }
            case OKAY_BUTTON : {
                // The parent is told first, then this popup is stashed.
                parentPopup.click(WidgetId.CONFIRM_CLOSE);
                stash(false);
                break;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Recomputes the remaining time every frame; for example 90 left becomes 90000
        // milliseconds before formatting.
        timerText.setText(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer()) * 1000L));

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
