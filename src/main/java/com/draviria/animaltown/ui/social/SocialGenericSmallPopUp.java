/*
 * Shows a small social popup built from a title, an announcer image and a wrapped, centred
 * message. The message comes from either a UiText or a plain String, and the constructor for each
 * form calls initializeContent to add the label. The static getPopup methods reuse any popup
 * already open under the same WidgetId and only create one if none is found. The YES button is
 * routed in one of three ways: to an optional parent listener, to the invite-slot purchase flow
 * for INVITE_SLOT_EXCEED_POPUP, or to the superclass.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;

public class SocialGenericSmallPopUp extends GenericSmallPopUp {
    /**
     * Exactly one of announcementText and text is set by the constructors, and initializeContent
     * prefers announcementText when it is non-null.
     */
    private UiText announcementText;
    private String text;
    protected Label promptLabel;
    /**
     * Set only by the five-argument constructor; when non-null it receives YES clicks in place of
     * the default handling.
     */
    private IClickListener parent;


    public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText announcementText) {
        // Defaults the confirm button label to "OKAY"; a null okButtonText in getPopup reaches
        // this default.
        this(widgetId, title, announcementText, "OKAY");
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText announcementText, String okayButtonText) {
        super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, okayButtonText);
        this.announcementText = announcementText;
        initializeContent();
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String text) {
        this(widgetId, title, text, "OKAY");
    }

    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String text, String okayButtonText) {
        super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, okayButtonText);
        this.text = text;
        initializeContent();
    }


    public SocialGenericSmallPopUp(WidgetId widgetId, String title, String text, String okayButtonText, IClickListener listener) {
        this(widgetId, title, text, okayButtonText);
        // Assigned after the delegated constructor has already built the content, which is fine
        // because parent is only read in click.
        this.parent = listener;
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Repositions the superclass's character image to fixed coordinates within the popup.
        character.x = 50;
        character.y = 80;
        // centered horizontally and vertically
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The 260 minimum width gives wrapping a width to break lines against.
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    public static void getPopup(WidgetId widgetId, String title, UiText announcementText, String okButtonText) {
        // Popups are looked up by widgetId, so if one is already open the title and text passed
        // here are ignored and the existing popup is added again.
        PopUp social_general = PopupGroup.findPopUp(widgetId);
        if (social_general == null) {
            if (okButtonText != null) {
                social_general = new SocialGenericSmallPopUp(widgetId, title, announcementText, okButtonText);
            } else {
                social_general = new SocialGenericSmallPopUp(widgetId, title, announcementText);
            }
            PopupGroup.addPopUp(social_general);
        } else
            PopupGroup.addPopUp(social_general);

    }

    public static void getPopup(WidgetId widgetId, String title, String text, String okButtonText) {
        PopUp social_general = PopupGroup.findPopUp(widgetId);
        if (social_general == null) {
            if (okButtonText != null) {
                social_general = new SocialGenericSmallPopUp(widgetId, title, text, okButtonText);
            } else {
                social_general = new SocialGenericSmallPopUp(widgetId, title, text);
            }
            PopupGroup.addPopUp(social_general);
        } else
            PopupGroup.addPopUp(social_general);

    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                super.click(id);
                break;
            case YES_BUTTON:
                if (parent == null) {
                    // With no parent, an invite-slot-exceeded popup hides itself and opens a gold
                    // purchase popup for invite slots instead of closing normally.
                    if (widgetId.equals(WidgetId.INVITE_SLOT_EXCEED_POPUP)) {
                        stash(false);
                        SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD,
                                JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,
                                UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,
                                "inviteslot_refill",
                                null,
                                null);
                    } else {
                        super.click(id);
                    }
                } else {
                    parent.click(id);
                    // Forwards the click to the parent first and then stashes this popup.
                    stash();
                }
            // YES_BUTTON falls through to here, which only breaks.
            default:
                break;
        }
    }

}
