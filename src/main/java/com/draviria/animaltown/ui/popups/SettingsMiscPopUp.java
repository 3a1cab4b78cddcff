/*
 * Builds a secondary settings popup whose body depends on the WidgetId passed in. For
 * MORE_GAMES_POPUP it fills a scrolling list with one row per game that has an icon, and for
 * ABOUT_KIWI_POPUP it shows a logo, a support mail label and terms and policy links. Any other id
 * gets only the title and close button. Clicks on the popup's own labels arrive in click, which
 * stashes the popup before opening an external target. The close button also reopens the main
 * settings through PopUpCallOuts.showSettings, so the caller can deactivate settings before
 * showing this popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

    public SettingsMiscPopUp(String title, WidgetId id) {
        super(id);
        Cell<Container> cell = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);

        if(id==WidgetId.MORE_GAMES_POPUP){
            // Title and close-button offsets differ only in the title's left pad between the two
            // variants (87 here, 77 below).
            cell.getWidget().getCell(POPUP_TITLE).padLeft(87).padBottom(-13);
            cell.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);
            initializeMoreGames();
        }else if(id == WidgetId.ABOUT_KIWI_POPUP){
            cell.getWidget().getCell(POPUP_TITLE).padLeft(77).padBottom(-13);
            cell.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);
            initializeAboutKiwi();
        }
        // Registering itself as listener routes the close button and the click labels added by
        // initializeAboutKiwi into this class's click method.
        setListener(this);
    }

    /**
     * Initialize other games pop up
     */
    private void initializeMoreGames() {
        Container moreGamesMainContainer = new Container();
        FlickScrollPane pane = new FlickScrollPane(moreGamesMainContainer);

        // Games are skipped when isValidGame is false or when no icon texture exists for them, so
        // the list can be shorter than the data, or empty.
        for (MoreGame moreGame : getOtherKiwiGames()) {
            if (moreGame.isValidGame()) {
                // The icon file name is the game name with spaces removed, lower-cased and given a
                // .png suffix; for example "Farm Town" looks up Config.MORE_GAME_ICONS +
                // "farmtown.png".
                String textureAssetName = Utility.toLowerCase(moreGame.name.replaceAll(" ", "")) + ".png";
                GameAssetManager.TextureAsset textureAsset;
                if (GameAssetManager.TextureAsset.exists(Config.MORE_GAME_ICONS + textureAssetName)) {
                    // The icon is read as a 96 by 96 region from the texture's top-left corner.
                    textureAsset = GameAssetManager.TextureAsset.get(Config.MORE_GAME_ICONS + textureAssetName, 0, 0, 96, 96, false);
                } else {
                    continue;
                }
                GameItem item = new GameItem(textureAsset, moreGame.name, moreGame.description, moreGame.getGameUri());
                // The second padBottom overrides the first, so each row ends up with a bottom pad
                // of -2.
                moreGamesMainContainer.add(item).padBottom(0).padBottom(-2);
                moreGamesMainContainer.row();
            }
        }

        // The pane's preferred height is two and a half tile heights, so at most about two and a
        // half rows show before scrolling; a 100-pixel tile gives 250.
        add(pane).top().expand().padLeft(12).padBottom(6).prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5 / 2);
        // align contents to the top
        moreGamesMainContainer.align(2).padTop(3);
    }

    /**
     * One row of the more-games list: the game icon, a column with the upper-cased name over the
     * wrapped description, and an install button. Each row keeps its own URI, so its click opens
     * only that game.
     */
    private class GameItem extends Container implements IClickListener {
        private String gameUri;
        public GameItem(GameAssetManager.TextureAsset textureAsset, String name, String desc, String uri) {
            super(UiAsset.MORE_GAME_TILE);
            gameUri = uri;
            initialize(textureAsset, name, desc);
        }

        private void initialize(GameAssetManager.TextureAsset textureAsset, String name, String desc) {

            addImage(new UiAsset(textureAsset)).left().expand().padLeft(17).padBottom(16).padRight(20);

            VerticalContainer container = new VerticalContainer();
            Cell cell = container.addCustomLabel(name.toUpperCase(), skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class), false).top().left();
            cell = container.addCustomLabel(desc, skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_DESC.getName(), Label.LabelStyle.class), false).padTop(-10);

            ((Label) (cell.getWidget())).setWrap(true);
            // left-aligned description text
            ((Label) (cell.getWidget())).setAlignment(8);
            cell.prefWidth(380);

            add(container).top().padLeft(-30);

            cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(), skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class), true).right().expand().padRight(37).padBottom(20);
            ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(5);

            // The row listens to its own install button rather than the popup, so the click
            // reaches GameItem.click with this row's gameUri.
            setListener(this);
        }

        @Override
        public void click(WidgetId id) {
            switch(id) {
                case MORE_GAMES_INSTALL_BUTTON: {
                    // Hands the stored URI to the platform intent sender. Other ids are ignored.
                    KiwiGame.intentSender.goToGame(gameUri);
                    break;
                }
            }
        }

        @Override
        public void focus() {}

        @Override
        public void unfocus() {}
    }

    private List<MoreGame> getOtherKiwiGames() {
        return AssetHelper.getMoreGames();
    }

    /**
     * initialize pop up for about content
     */
    private void initializeAboutKiwi() {
        addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(15).padRight(25);
        // The label text is also used as the recipient address when SUPPORT_LINK is clicked.
        addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.BOLD_24_WHITE), WidgetId.SUPPORT_LINK, this).padBottom(27).padLeft(13);
        Container aboutKiwiContainer = new Container();
        aboutKiwiContainer.addClickLabel(UiText.TERMS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.TERMS_WIDGET, this).left().expand().padLeft(35);
        aboutKiwiContainer.addClickLabel(UiText.POLICY.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.POLICY_WIDGET, this).right().padRight(32);
        // The link row is as wide as the settings window background, so terms sit at the left and
        // policy at the right edge.
        add(aboutKiwiContainer).padBottom(36).prefWidth(UiAsset.SETTINGS_WINDOW_BG.getWidth());
    }

    /**
     * handle all click action for more_games pop up and about pop up
     * @param id -widget id
     */
    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                // Each branch stashes the popup first, so it is out of the way when settings
                // reopen or an external app takes over.
                stash(false);
                PopUpCallOuts.showSettings();
                break;
            case TERMS_WIDGET:
                stash(false);
                KiwiGame.intentSender.launchUri("https://www.studio.example/termsofservice");
                break;
            case POLICY_WIDGET:
                stash(false);
                KiwiGame.intentSender.launchUri("https://www.studio.example/privacy-policy-2");
                break;
            case COMMUNITY_SUPPORT:
                stash(false);
                KiwiGame.intentSender.launchUri("https://support.studio.example/");
                break;
            case SUPPORT_LINK:
                stash(false);
                stash(false);
                // Opens a mail draft to the address shown in the about label, with the configured
                // subject and an empty body.
                KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(),
                        UiText.KIWI_EMAIL_SUBJECT.getText(),
                        "");
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the tile texture used by every GameItem before the base class pushes its own
        // assets.
        setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
        super.pushRequiredTextureAssets();
    }
}
