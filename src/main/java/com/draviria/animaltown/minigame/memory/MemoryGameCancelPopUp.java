/*
 * Shows a popup that asks whether to quit the memory game. YES pauses the minigame sound, stashes
 * this popup and the main memory popup, and calls removeFromInDisposableAsset on the game's tile,
 * resource, finish, wrong-block, countdown and treasure-chest assets. NO and the close button both
 * stash this popup, set MemoryGameMainPopUp.allowActToExecute back to true, and fetch an ad for
 * the MINIGAME_COMPLETE placement. Assets and styles come from the MemoryGameUIResource passed in,
 * so the constructor stores it before building the content.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;

public class MemoryGameCancelPopUp  extends GenericMiniGamePopup {

    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    protected MemoryGameMainPopUp memoryPopup;
    protected MemoryGameUIResource uiResource;

    /**
     * memoryPopup is stashed on YES; uiResource supplies every asset and style the layout uses.
     */
    public MemoryGameCancelPopUp(WidgetId popupId, MemoryGameMainPopUp memoryPopup, MemoryGameUIResource uiResource, String eventCat, String eventAction) {
        super(UiAsset.BACKGROUND_MEDIUM, popupId, eventCat, eventAction);
        this.memoryPopup = memoryPopup;
        this.uiResource = uiResource;
        // Must run after both fields are set, since building the content dereferences uiResource.
        initializeContent();
    }

    public void initializeContent() {
        // Title and close button use the memory game's own close-button assets and title style.
        initTitleAndCloseButton(UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), (int) height - Config.scale(62), (int)(width), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE));

        // The text panel and the character share the position (120, 80); the character is added
        // second, so it draws over the panel.
        announcement = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = Config.scale(120);
        announcement.y = Config.scale(80);
        addActor(announcement);
        character = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER));
        character.x = Config.scale(120);
        character.y = Config.scale(80);
        addActor(character);

        // The YES button goes bottom-left, lowered by its own height. Its left pad string comes
        // from (int)(width*2/3 - buttonWidth)/2, because division binds before concatenation: for
        // width 600 and button width 100 it gives (400 - 100) / 2 = "150".
        TextButton button = (TextButton) addTextButton(uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON), uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON_H), WidgetId.YES_BUTTON, UiText.YES.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)))
                .bottom().padBottom(-uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getHeight()).left().padLeft("" + (int) (width * 2 / 3 - uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth()) / 2).getWidget();
        ((Cell) button.getCells().get(0)).padBottom(Config.scale(6));

        // The NO button goes bottom-right with the same pad formula, mirrored on the right side.
        button = (TextButton) addTextButton(uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON), uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON_H), WidgetId.NO_BUTTON, UiText.NO.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)))
                .bottom().padBottom(Config.scale(20)).right().padRight("" + (int) (width * 2 / 3 - uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth()) / 2).getWidget();
        ((Cell) button.getCells().get(0)).padBottom(Config.scale(6));

        // Nudges the close button down and in from the popup's top-right corner.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(21));

        Label label = new Label(UiText.MEMORY_GAME_CANCEL_DESC.getText(), KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE)));
        label.setAlignment(1, 1);
        label.setWrap(true);
        // Only width is cast before the integer maths, so a 301-unit panel gives 602 / 3 = 200,
        // minus 20 scaled units, for the label width.
        Cell cell = announcement.add(label).expand().right().width((int) announcement.width * 2 / 3 - Config.scale(20));
        cell.padRight(Config.scale(5));
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case YES_BUTTON:
                // Sound is paused before either popup is stashed.
                SoundManager.pauseMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
                stash(false);
                memoryPopup.stash(true);
                // Every memory-game asset listed below goes through removeFromInDisposableAsset,
                // taken from uiResource by its MemoryGameConfig key.
                uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_GO).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY).getAsset().removeFromInDisposableAsset();
                break;
            // Sets the static allowActToExecute flag so the main memory popup's act can run again.
            case NO_BUTTON:
                stash(false);
                MemoryGameMainPopUp.allowActToExecute= true;
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                break;
            // Closing acts the same as NO.
            case CLOSE_BUTTON:
                stash(false);
                MemoryGameMainPopUp.allowActToExecute = true;
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
