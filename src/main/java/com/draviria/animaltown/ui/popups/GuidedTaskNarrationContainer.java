/*
 * Shows a guided-task narration panel at the top right of the UI viewport: a narrator portrait
 * beside a wrapped text box. setNarrator swaps the portrait, and setNarrationText changes the text
 * and activates the panel, or deactivates it for blank text. Narrator textures are cached in a
 * static map shared by all instances, keyed by narrator name. The panel is its own click listener,
 * so its close button deactivates it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class GuidedTaskNarrationContainer extends Container implements IClickListener {
    private Label narrationLabel = null;
    private TextureAssetImage narratorImage = null;
    private CustomSkin skin;
    /**
     * Shared across instances; an entry is added on first request for a name and never replaced.
     */
    private static Map<String, GameAssetManager.TextureAsset> narratorAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    Cell narrationLabelCell ;
    
    public GuidedTaskNarrationContainer(CustomSkin skin) {
        super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG);
        this.skin = skin;
        initializeLayout();
        this.setListener(this);
    }
    
    protected void initializeLayout() {
        GameAssetManager.TextureAsset narratorTextureAsset = getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narratorTextureAsset);
        narratorImage.x = -32;
        narratorImage.y = 17;
        addActor(narratorImage);
        
        Container textBG = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
        
        narrationLabel = new Label("", skin.getLabelStyle(18, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMBROWN));
        narrationLabel.setWrap(true);
        narrationLabel.setAlignment(1, 1);
        // The label width leaves 50 units of margin inside the text background so wrapping stays
        // within it.
        narrationLabelCell = textBG.add(narrationLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - 50).center().expand().padBottom(10).padLeft(5);
        
        textBG.x = 111;
        textBG.y = 27;
        addActor(textBG);
        
        setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());
        
        // Right-aligned to the viewport; the y offset uses the larger of the panel height and the
        // narrator asset height, so with a viewport height of 480, panel height 100 and narrator
        // height 150 the panel sits at 480 - 150 - 10 = 320.
        this.x = Config.UI_VIEWPORT_WIDTH - this.width;
        this.y = Config.UI_VIEWPORT_HEIGHT - (this.height > Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT ? this.height : Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT) - 10;
    }
    
    public void setNarrator(String narratorName) {
        GameAssetManager.TextureAsset narratorTextureAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narratorTextureAsset);
    }
    
    public void setNarrationText(String narrationText) {
        narrationLabel.setText(narrationText);
        
        // Null or whitespace-only text deactivates the panel; any other text activates it.
        if(narrationText == null || narrationText.trim().equals("")) {
            deactivate();
        } else {
            activate();
        }
    }
    
    private GameAssetManager.TextureAsset getNarratorAsset(String narratorName) {
        if(!narratorAssetMap.containsKey(narratorName)) {
            // The default narrator's path is passed as the second path, and the result is cached
            // under the requested name.
            GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + narratorName + ".png", Config.ASSET_FOLDER_GUIDED_TASKS + "/narrator_" + Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME + ".png", 0, 0, Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH, Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT, true);
            narratorAssetMap.put(narratorName, textureAsset);
        }
        
        return narratorAssetMap.get(narratorName);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case CLOSE_BUTTON:
                deactivate();
                break;
            default :
                break;
        }
    }

    @Override
    public void focus() {
        
    }

    @Override
    public void unfocus() {
        
    }

    /**
     * The check compares with the empty string only, so whitespace-only text passes it.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Render this Narration container only if it has some text
        if(!narrationLabel.getText().equals(""))
            super.draw(batch, parentAlpha);
    }
}
