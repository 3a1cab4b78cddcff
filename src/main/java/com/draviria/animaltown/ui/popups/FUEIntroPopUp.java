/*
 * Builds the first-time welcome screen: a full-screen popup with a character picture, a logo, a
 * welcome title and a brown panel holding three icon-and-text lines and an OKAY button. The
 * no-argument constructor adds background pictures first, then the title, then the panel, so in
 * scene2d draw order later actors sit on top of earlier ones. Each line is an inner
 * FUEContentEntry, and the OKAY button's id is handled by click, which calls stash(false).
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEIntroPopUp extends PopUp {
    /**
     * Public and not final; it is joined with a file name for each of the three task icons below,
     * so changing it moves all three lookups.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    public FUEIntroPopUp(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
    }

    /**
     * The order of the three init calls sets layering: the pictures are added first, so the title
     * and the panel draw over them.
     */
    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer quadMeidum = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
        // Right-aligns the panel 28 units from the popup's right edge; for example, a popup width
        // of 800 and a panel width of 400 give x = 800 - 400 - 28 = 372.
        quadMeidum.x = width - quadMeidum.width - 28;
        quadMeidum.y = 18;
        addActor(quadMeidum);
        // Sets this popup as the panel's listener; the OKAY button added to the panel carries
        // WidgetId.FUE_OKAY_BUTTON, which click below handles.
        quadMeidum.setListener(this);

        // Each icon reads a 64 by 64 region starting at 0,0 of its texture, which matches the
        // 70-unit left padding the entry gives its title.
        GameAssetManager.TextureAsset exploreIcon = GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, 64, 64, false);
        Label explore = new Label("Explore", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        Label exploreText = new Label(" the Dark Forest", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        FUEContentEntry FUEContent = new FUEContentEntry(exploreIcon, explore, exploreText);
        // The icon is added with addActor rather than add, so cell 0 is the bold title and cell 1
        // the description; both get the same bottom padding, which drops from 18 to 15 to 12
        // across the three entries.
        FUEContent.getCells().get(0).padBottom(18);
        FUEContent.getCells().get(1).padBottom(18);

        GameAssetManager.TextureAsset exploreIcon2 = GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, 64, 64, false);
        Label explore2 = new Label("Discover", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        Label exploreText2 = new Label(" Epic Wonders", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        FUEContentEntry FUEContent2 = new FUEContentEntry(exploreIcon2, explore2, exploreText2);
        FUEContent2.getCells().get(0).padBottom(15);
        FUEContent2.getCells().get(1).padBottom(15);

        GameAssetManager.TextureAsset exploreIcon3 = GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", 0, 0, 64, 64, false);
        Label explore3 = new Label("Build", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        Label exploreText3 = new Label(" a legendary Village", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        FUEContentEntry FUEContent3 = new FUEContentEntry(exploreIcon3, explore3, exploreText3);
        FUEContent3.getCells().get(0).padBottom(12);
        FUEContent3.getCells().get(1).padBottom(12);

        // Each entry is left-aligned with a 20-unit left inset; only the first also gets top
        // padding, and the bottom gaps of 7, 11 and 8 differ per entry.
        quadMeidum.add(FUEContent).left().padBottom(7).padLeft(20).padTop(20);
        quadMeidum.add(FUEContent2).left().padBottom(11).padLeft(20);
        quadMeidum.add(FUEContent3).left().padBottom(8).padLeft(20);

        // addTextButton returns the button's cell; the chained center, expand and padBottom lay
        // out that cell, and getWidget hands back the button itself, cast to Button.
        Button okButton = (Button) quadMeidum.addTextButton(UiAsset.BUTTON_SMALL,
                UiAsset.BUTTON_SMALL_H,
                WidgetId.FUE_OKAY_BUTTON,
                "OKAY",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON), true).center().expand().padBottom(20).getWidget();
        // Pads the first cell inside the button, moving its content up and left by 8 units within
        // the button.
        okButton.getCells().get(0).padBottom(8).padRight(8);

    }
    private void initTitle() {
        Label title = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE));
        // Fixed coordinates from the popup's bottom-left corner, since scene2d's y axis points up,
        // so the title sits near the top.
        title.x = 33;
        title.y = 377;
        addActor(title);
    }

    private void initializeBackGround() {
        TextureAssetImage fueIntroCharactersImage = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        fueIntroCharactersImage.x = 18;
        fueIntroCharactersImage.y = 10;
        addActor(fueIntroCharactersImage);

        TextureAssetImage woodLandImage = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        // Places the logo in the top-right corner, 31 units from the right edge and 20 units below
        // the top, using the logo's own size.
        woodLandImage.x = width - woodLandImage.width- 31;
        woodLandImage.y = height - woodLandImage.height-20;
        addActor(woodLandImage);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the OKAY id is handled; any other id falls through with no effect.
        switch (widgetId) {
            case FUE_OKAY_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(
                UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(),
                UiAsset.BUTTON_SMALL.getAsset(),
                UiAsset.BUTTON_SMALL_H.getAsset()
        );
    }

    /**
     * A non-static inner class, so each entry holds a reference to the enclosing popup. The icon
     * is a free actor at the entry's origin, while title and description are table cells; the
     * title's 70-unit left padding clears the 64-wide icon with a 6-unit gap.
     */
    private class FUEContentEntry extends Container {

        public FUEContentEntry(GameAssetManager.TextureAsset icon, Label title, Label description) {
            super();
            TextureAssetImage exploriconImage = new TextureAssetImage(icon);
            addActor(exploriconImage);

            // wrap centered, lines left-aligned
            title.setAlignment(1, 8);
            description.setAlignment(1, 8);

            this.add(title).padLeft(70);
            this.add(description);
        }
    }
}
