/*
 * Narration popup for an inspected asset, driven by AssetInspectTask records kept in a static map
 * keyed by target asset. Tasks enter the map through add, or through initializeAssetMessageMap,
 * which reloads them by id from a user preference; convertMessageMaptoString writes their ids back
 * to that preference. show opens a popup only for a registered asset in its last state. The
 * constructor then picks an image layout or a plain one from the task's hasImage flag, and fills
 * in narrator, text and title from the task. Closing notifies AssetInspectTask before the base
 * popup handles the click.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class InspectableAssetPopup extends PopUp implements IClickListener {
    public static int IMAGE_NARRATION_LENGTH = 145;
    public static int NARRATION_LENGTH = 200;
    /**
     * Narrator textures cached across popups by name. Image-layout variants carry an "image_"
     * prefix, so the two sizes of one narrator stay apart.
     */
    private static Map<String, TextureAsset> narratorAssetMap = new HashMap<String, TextureAsset>();
    private static Map<Asset, AssetInspectTask> assetMessageMap = new HashMap<Asset, AssetInspectTask>();

    Label narrationTitleLabel = null;
    private Cell<Label> narrationTextLabelCell = null;
    private TextureAssetImage narratorImage = null;
    private Asset asset = null;
    private AssetInspectTask assetInspectTask = null;
    private CustomSkin skin = KiwiGame.getSkin();

    public InspectableAssetPopup(Asset asset) {
        super(WidgetId.INSPECTABLE_ASSET_POPUP);
        this.asset = asset;
        // initializeLayout reads this task's fields, so the asset must be registered; show checks
        // this before constructing.
        this.assetInspectTask = assetMessageMap.get(asset);
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Returns false for an asset with no registered task. It reads the static map each time, so it
     * reflects later add calls.
     */
    private boolean hasImage() {
        AssetInspectTask assetInspectTask = assetMessageMap.get(this.asset);
        if (assetInspectTask != null) {
            return assetInspectTask.hasImage;
        }

        return false;
    }

    /**
     * A later task for the same target replaces the earlier one.
     */
    public static void add(AssetInspectTask assetInspectTask) {
        assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
    }

    public static void show(AssetState assetState) {
        if (assetState == null) return;

        // Opens only when a task is registered for the asset and the state is its last one; other
        // states are ignored.
        if (assetMessageMap.containsKey(assetState.getAsset()) &&
                assetState.isLastState()) {
            PopupGroup.addPopUp(new InspectableAssetPopup(assetState.getAsset()));
        }
    }

    private void initHeader(LabelStyleName labelStyleName, UiAsset imageButtonUp,UiAsset imageButtonDown ) {
        GameStack gameStack = new GameStack(WidgetId.TITLE_STACK, (int) width, 0);
        narrationTitleLabel = new Label("", skin.getStyle(labelStyleName));
        narrationTitleLabel.setAlignment(4, 1);
        gameStack.addActor(narrationTitleLabel);

        // The image layout places the title 86 below the top and uses the larger close button
        // padding; the plain layout uses 62 and different padding.
        if(hasImage()){
            gameStack.y = (height - 86f);
            Cell closeButtonCell = addImageButton(imageButtonUp,imageButtonDown , WidgetId.CLOSE_BUTTON);
            closeButtonCell.right().top().padTop(11).padRight(10).expand();
        } else {
            gameStack.y = (height - 62f);
            Cell closeButtonCell = addImageButton(imageButtonUp,imageButtonDown , WidgetId.CLOSE_BUTTON);
            closeButtonCell.right().top().padTop(10).padRight(18).expand();
        }

        this.addActor(gameStack);
    }

    private void initHeader() {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_TITLE,UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_H);
    }
    private void initImageHeader() {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_TITLE,UiAsset.CLOSE_BUTTON,UiAsset.CLOSE_BUTTON_H);
    }

    /**
     * The top row holds the text, wrapped to the window width less 40. The next row holds an
     * overlay with the asset picture and the narrator.
     */
    protected void initializeImageLayout() {
        this.setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        initImageHeader();
        Container narratorPadding = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);

        Label narrationLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_DESC));
        narrationLabel.setWrap(true);
        narrationLabel.setAlignment(1, 1);
        narrationTextLabelCell = narratorPadding.add(narrationLabel);
        narrationTextLabelCell.prefWidth(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth() - 40).padTop(8);
        narratorPadding.row();

        OverlayContainer narratorImageContainer = new OverlayContainer();
        TextureAsset imageAsset = getImageAsset();
        TextureAssetImage textureAssetImage = new TextureAssetImage(imageAsset);
        // The asset picture is placed relative to the narrator image width, less 53, while the
        // narrator is drawn at -25.
        narratorImageContainer.add(textureAssetImage, Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH - 53, 25);

        // Starts with the default narrator; setNarrator swaps in the task's narrator after the
        // layout is built.
        TextureAsset narrationTextureAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narrationTextureAsset);
        narratorImageContainer.add(narratorImage, -25, 10);

        narratorPadding.add(narratorImageContainer).expand().right().fill().padRight(20);

        // Centres the window horizontally; its y is fixed at 12.
        narratorPadding.x = (width - narratorPadding.width) / 2;
        narratorPadding.y = 12;
        addActor(narratorPadding);
    }

    /**
     * Both branches must create narratorImage, narrationTextLabelCell and narrationTitleLabel,
     * since the three setters at the end use all of them.
     */
    protected void initializeLayout() {
        if (hasImage()) {
            initializeImageLayout();
        } else {

            this.setBackground(UiAsset.BACKGROUND_MEDIUM);
            initHeader();

            Container narratorPadding = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_2);

            String narratorName = Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME;

            TextureAsset narrationTextureAsset = getNarratorAsset(narratorName);
            narratorImage = new TextureAssetImage(narrationTextureAsset);
            narratorImage.x = -29;
            narratorImage.y = 8;
            narratorPadding.addActor(narratorImage);

            Label narrationLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_DESC));
            narrationLabel.setWrap(true);
            narrationLabel.setAlignment(1);
            narrationLabel.setAlignment(1, 8);

            narrationTextLabelCell = narratorPadding.add(narrationLabel);
            narrationTextLabelCell.width(205).expand().right().padRight(35).top().padTop(20);

            narratorPadding.x = (width - narratorPadding.width) / 2;
            narratorPadding.y = 32;
            addActor(narratorPadding);

            // Shifts the whole popup by half its size on each axis; the image layout does not do
            // this.
            this.x = -width / 2;
            this.y = -height / 2;
        }

        setNarrator(this.assetInspectTask.narrator);
        setNarrationText(this.assetInspectTask.narrationText);
        // The title is shown upper-cased.
        setNarrationTitle(this.assetInspectTask.narrationTitle.toUpperCase());
    }

    private void setNarrator(String narratorName) {
        TextureAsset narrationTextureAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narrationTextureAsset);
    }

    private void setNarrationText(String text) {
        narrationTextLabelCell.getWidget().setText(text);
    }

    private void setNarrationTitle(String title) {
        narrationTitleLabel.setText(title);
    }

    /**
     * Loads the picture named after the asset id from the inspectable-asset folder, at the
     * configured image size.
     */
    private TextureAsset getImageAsset() {
        return TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + this.asset.id + ".png",
                        0, 0,
                        Config.INSPECTABLE_ASSET_IMAGE_WIDTH,
                        Config.INSPECTABLE_ASSET_IMAGE_HEIGHT,
                        false);
    }

    /**
     * In the image layout the name gets an "image_" prefix and the larger image size. A narrator
     * "owl" then maps to the key "image_owl" and the file "narrator_image_owl.png".
     */
    private TextureAsset getNarratorAsset(String narratorName) {
        int narratorAssetWidth = Config.INSPECTABLE_ASSET_NARRATOR_WIDTH;
        int narratorAssetHeight = Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT;
        if (hasImage()) {
            narratorName = "image_" + narratorName;
            narratorAssetWidth = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH;
            narratorAssetHeight = Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT;
        }
        // The first texture built for a key is reused for every later request with that key.
        if (!narratorAssetMap.containsKey(narratorName)) {
            // The default narrator's file is passed as the second path.
            TextureAsset asset = TextureAsset.get(Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + narratorName + ".png",
                    Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME + ".png",
                    0, 0,
                    narratorAssetWidth,
                    narratorAssetHeight,
                    false);
            narratorAssetMap.put(narratorName, asset);
        }

        return narratorAssetMap.get(narratorName);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Notifies AssetInspectTask before the base popup handles the close.
        if (widgetId == WidgetId.CLOSE_BUTTON)
            AssetInspectTask.notifyAction(asset);

        super.click(widgetId);
    }

    /**
     * Refills the map from the comma-separated task ids in the "kiwi_inspect_task_ids" preference;
     * a null or empty preference loads nothing.
     */
    public static void initializeAssetMessageMap() {
        String value = User.getPreference("kiwi_inspect_task_ids");
        if (value == null || value.equals("")) {
            return;
        }
        int taskId = -1;
        String taskIdsAsString[] = value.split(",");
        // The try wraps the whole loop, so an SQLException stops all remaining ids from loading.
        try {
            for (String taskIdAsString : taskIdsAsString) {
                try {
                    // Entries that are not numbers are skipped: "12,x,15" tries only 12 and 15.
                    taskId = Integer.parseInt(taskIdAsString);
                } catch (Exception ex) {
                    continue;
                }

                AssetInspectTask assetInspectTask = (AssetInspectTask) AssetHelper.getAssetInspectTaskDao().queryForId(taskId);
                // An id with no matching task is logged and skipped.
                if (assetInspectTask == null) {
                    Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = " + taskId);
                    continue;
                }
                assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
                Gdx.app.debug("LOADING_TAG", "Loaded Asset Inspect Task for id = " + taskId);
            }
        } catch (SQLException e) {
            Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao.", e);
        }
    }

    /**
     * Writes the map's task ids as a comma-separated list, in HashMap order: tasks 12 and 15 give
     * "12,15" or "15,12".
     */
    public static void convertMessageMaptoString() {
        String value = "";
        for (Asset asset : assetMessageMap.keySet()) {
            AssetInspectTask assetInspectTask = assetMessageMap.get(asset);
            value += assetInspectTask.getTaskId() + ",";
        }
        if(!value.equals("")) {
            // Removes the trailing comma. An empty map writes "", which initializeAssetMessageMap
            // treats as nothing to load.
            value = value.substring(0, value.length() - 1);
        }
        User.setPreference("kiwi_inspect_task_ids", value);
    }
}
