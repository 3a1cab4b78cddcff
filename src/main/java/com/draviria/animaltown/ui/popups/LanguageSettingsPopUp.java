/*
 * Builds a scrollable popup with one clickable row for each active language. The row for the
 * current locale gets a check mark. Clicking any other row opens a confirmation popup that carries
 * that row's locale code. The constructor adds the background, the title and close button, and
 * then the content, in that order, because the scroll pane's preferred size is read from windowBg.
 * Every row shares the static currentLocaleCode: a row writes it when it matches the current
 * locale, and every row reads it on click.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class LanguageSettingsPopUp  extends PopUp implements IClickListener {

    protected Image windowBg;

    /**
     * Static and shared by all rows. It is written when a row for the current locale is built and
     * read by row clicks. If no row matches, it keeps whatever value an earlier popup left.
     */
    private static String currentLocaleCode ;
    /**
     * Each row constructor increments this counter, and fillInItemMenuTable sets it back to zero
     * once every row is built.
     */
    private static int languageCount ;

    public LanguageSettingsPopUp(WidgetId id) {
        super(UiAsset.BACKGROUND_MEDIUM, id);
        addWindowBackGround();
        // The title sits Config.scale(63) below the popup's top edge and spans the full popup
        // width.
        initTitleAndCloseButton(UiText.LANGUAGE_POPUP_TITLE.getText(), (int) height - Config.scale(63), (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(20));
        // This must run after addWindowBackGround, since the scroll pane cell takes its preferred
        // width and height from windowBg.
        initializeContent();
    }

    private void addWindowBackGround() {
        windowBg = new TextureAssetImage(UiAsset.NEW_CITIZEN_ANNOUNCEMENT_BG);
        // Centred horizontally with a scaled 2-unit shift to the right; y is a fixed, unscaled 18.
        windowBg.x = (width - windowBg.width)/2 + Config.scale(2);
        windowBg.y = 18;
        addActor(windowBg);
    }

    private void initializeContent() {

        // Assigns a static UiAsset field, so every row built below uses the small tile background.
        UiAsset.LANGUAGE_ROW_IMAGE = UiAsset.BACKGROUND_TILE_ITEM_SMALL;
        VerticalContainer verticalContainer = new VerticalContainer();
        FlickScrollPane scrollPane = new FlickScrollPane(verticalContainer);

        fillInItemMenuTable(scrollPane);
        // Horizontal scrolling is off and vertical scrolling stays on, so a long language list
        // scrolls up and down only.
        scrollPane.setScrollingDisabled(true,false);
        Cell cell = add(scrollPane);
        cell.prefHeight((int) windowBg.height);
        cell.prefWidth((int) windowBg.width);
        cell.padBottom(40).padLeft(Config.scale(20)).padTop(Config.scale(33));
        verticalContainer.setListener(this);
    }

    private void fillInItemMenuTable(FlickScrollPane scrollPane) {
        // Relies on the scroll pane holding the VerticalContainer created in initializeContent;
        // any other widget would fail the cast.
        VerticalContainer table = (VerticalContainer) scrollPane.getWidget();
        // Rows follow the iteration order of the language map's values, and inactive languages get
        // no row.
        for (IntlFontGenerator.IntlLanguages local : IntlFontGenerator.IntlLanguages.getIntlMap().values()) {
            if(local.isActive()){
                LanguageContainer languageBox = new LanguageContainer(UiAsset.LANGUAGE_ROW_IMAGE,WidgetId.LANGUAGE_SETTINGS_ROW,local);
                table.add(languageBox).padBottom(16) ;
            }
        }
        languageCount = 0;
    }

    @Override
    public void click(WidgetId id) {
        // Only CLOSE_BUTTON does anything; it stashes the popup and then reaches the default
        // break.
        switch (id) {
            case CLOSE_BUTTON:
                stash(true);
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private class LanguageContainer extends Container implements IClickListener {

        private String localeCode;

        LanguageContainer(UiAsset uiAsset, WidgetId id, IntlFontGenerator.IntlLanguages language) {
            super(uiAsset, id);
            // Sets the flag on the shared skin before the label is created, and nothing here
            // resets it.
            KiwiGame.getSkin().useOrigFont = true;
            Label labelTitle = new Label(language.toString().toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_BROWN));
            labelTitle.setWrap(true);
            this.add(labelTitle).padLeft(Config.scale(10)).padTop(Config.scale(-6));
            languageCount++;
            // A case-insensitive match against IntlUtils.LOCALE marks this row as current: it gets
            // the check mark, and its code becomes the shared currentLocaleCode.
            if(IntlUtils.LOCALE.equalsIgnoreCase(language.getLocaleCode())){
                addCheckMark(this);
                currentLocaleCode = language.getLocaleCode();
            }
            this.localeCode = language.getLocaleCode();
            setListener(this);
        }

        private void addCheckMark(LanguageContainer container) {
            // Assigns the static check-image field first, so the image below is built from the
            // stamp asset.
            UiAsset.LANGUAGE_ROW_CHECK_IMAGE = UiAsset.COMPLETE_STAMP ;
            Image languageRowCheck = new TextureAssetImage(UiAsset.LANGUAGE_ROW_CHECK_IMAGE);
            // The check mark sits at fixed scaled offsets (330, 10) inside the row.
            languageRowCheck.x = Config.scale(330);
            languageRowCheck.y = Config.scale(10);
            container.addActor(languageRowCheck);
        }

        @Override
        public void click(WidgetId id) {
            switch (id) {
                case LANGUAGE_SETTINGS_ROW:
                    // Clicking the row of the language already in use does nothing. Any other row
                    // queues a confirmation popup.
                    if(!localeCode.equals(currentLocaleCode)){
                        LanguageConfirmationPopUp popUp = new LanguageConfirmationPopUp(UiAsset.BACKGROUND_MEDIUM, WidgetId.LANGUAGE_CONFIRMATION_POPUP) ;
                        // The language map is looked up with the row's locale code as key, and
                        // that entry's locale code is what the popup receives.
                        popUp.setLocaleCode(IntlFontGenerator.IntlLanguages.getIntlMap().get(localeCode).getLocaleCode());
                        PopupGroup.addPopUp(popUp);
                    }
                    break;
            }
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }
    }
}
