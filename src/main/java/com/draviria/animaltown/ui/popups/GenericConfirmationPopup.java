/*
 * A reusable two-choice dialog with a title, a wrapped prompt on a brown panel, a scaled character
 * image and an OK/Cancel button pair. It reports the choice to a parent through
 * IGenericConfirmationPopup. Every constructor runs init first and addButtons last, so button
 * captions are whatever okText and cancelText hold at that moment. The six-argument constructor
 * overwrites them just before addButtons. When triggerBIEvent is set, a click records a close
 * payload and asks stash to log.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.AssetConfig;
import com.draviria.animaltown.ui.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class GenericConfirmationPopup extends PopUp implements IClickListener {

    /**
     * Receives onConfirm or onCancel. It must be non-null by the time a button is clicked, because
     * click calls it without a check.
     */
    IGenericConfirmationPopup parentPopup;
    Label promptLabel;
    /**
     * When true, clicks tag the close with close_yes or close_no and pass true to stash. Defaults
     * to false, so nothing is logged.
     */
    boolean triggerBIEvent = false;
    /**
     * Default captions for the constructors that take no button texts.
     */
    String okText = "Okay";
    String cancelText = "Cancel";
    
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset characterImageAsset, String title, String prompt, String okText, String cancelText) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, characterImageAsset, title, prompt);
        this.okText = okText;
        this.cancelText = cancelText;
        addButtons();
    }
    
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset characterImageAsset, String title, String prompt) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
        init(parentPopup, characterImageAsset, title, prompt);
        addButtons();
    }
    
    /**
     * Each call creates and adds a new title, panel, label and image, so each constructor calls it
     * exactly once.
     */
    public void init(IGenericConfirmationPopup parentPopup, UiAsset characterImageAsset, String title, String prompt) {
        this.parentPopup = parentPopup;
        // AssetConfig.scale converts design-space offsets to the current resolution. The title
        // sits 62 scaled units below the popup top.
        initTitle(title, (int)(height - AssetConfig.scale(62f)), (int)width, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        Container content = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        content.x = AssetConfig.scale(197f);
        content.y = AssetConfig.scale(80f);
        addActor(content);
        promptLabel = new Label(prompt, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // A wrapping label needs a width to wrap against. The minimum width of the panel width
        // minus 50 makes the prompt wrap inside the panel.
        content.add(promptLabel).minWidth((int)content.width - 50).center().expand().padBottom(10).padLeft(5);
        
        TextureAssetImage announcerImage = new TextureAssetImage(characterImageAsset);
        announcerImage.scaleX = 1.2f;
        announcerImage.scaleY = 1.2f;
        // A negative x combined with the 1.2 scale lets the character overhang the popup's left
        // edge.
        announcerImage.x = AssetConfig.scale(-40f);
        announcerImage.y = AssetConfig.scale(80f);
        addActor(announcerImage);
    }
    
    /**
     * Reads okText and cancelText when called, so changing those fields afterwards does not
     * relabel the buttons.
     */
    public void addButtons() {
        Container buttonsContainer = new Container(WidgetId.OK_CANCEL_BUTTON);

        buttonsContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.OKAY_BUTTON, okText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        buttonsContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.CANCEL_BUTTON, cancelText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        // The buttons are added to buttonsContainer, so its listener is what routes their clicks
        // to click below.
        buttonsContainer.setListener(this);
        buttonsContainer.x = AssetConfig.scale(270f);
        buttonsContainer.y = AssetConfig.scale(50f);
        addActor(buttonsContainer);
    }
    
    public GenericConfirmationPopup(IGenericConfirmationPopup parentPopup, UiAsset characterImageAsset, String title, String prompt, boolean triggerBIEvent) {
        this(parentPopup, characterImageAsset, title, prompt);
        // Assigned after the delegated constructor has already built the buttons. This is enough,
        // since the flag is read only inside click.
        this.triggerBIEvent = triggerBIEvent;
    }

    /**
     * Swaps only the prompt's style. It relies on init having created promptLabel, which every
     * constructor ensures.
     */
    public void updateDescriptionStyle(Label.LabelStyle labelStyle) {
        promptLabel.setStyle(labelStyle);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId clickedId) {
        switch (clickedId) {
            case CANCEL_BUTTON:
                // The parent callback runs before the payload is set and before the popup is
                // stashed.
                parentPopup.onCancel();
                if(triggerBIEvent) {
                    this.setEventPayloadOnClose("close_no");
                }
                // Passing the flag to stash means the close is logged only when triggerBIEvent is
                // set.
                stash(triggerBIEvent);
                break;
            case OKAY_BUTTON:
                parentPopup.onConfirm();
                if(triggerBIEvent) {
                    this.setEventPayloadOnClose("close_yes");
                }
                stash(triggerBIEvent);
                break;
            default:
                break;
        }
    }
}
