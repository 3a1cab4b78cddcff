/*
 * Intro popup for a limited-time quest. Its title and description come from the PopupDefinition
 * looked up by the quest's id. It shows a countdown to the user's end time, an OKAY button and a
 * fixed pig announcer. OKAY and close both hide this popup and then open the quest's regular intro
 * popup through its QuestUI. Unlike the paid special-quest popups, it costs nothing and does not
 * close itself when the timer runs out.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class LimitedTimeQuestIntro extends PopUp implements IClickListener ,TimerListenter{

    VerticalContainer descriptionContainer;
    HorizontalButtonViewNew mainButton;
    Skin skin;
    Image announcerImage=null;
    private GameAssetManager.TextureAsset questTaskAnnouncer;
	private PopupDefinition myDef;
    Quest quest;
    
    public LimitedTimeQuestIntro(Quest quest){
        super(UiAsset.BACKGROUND_LARGE,WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
        this.quest = quest;
        skin= KiwiGame.getSkin();
        initializeLayout();
    }

    protected void initializeLayout() {
    	// myDef must be loaded first, because both the title here and the description label in
    	// initializeDescription read it.
    	myDef = AssetHelper.getInstance(PopupDefinition.class, quest.id);
        initTitleAndCloseButton(myDef.title, (int)height-68, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(11).padRight(20);
        // initializeDescription creates descriptionContainer, so it has to run before the
        // container is positioned and added.
        initializeDescription();
        descriptionContainer.x = 18f *10;
        descriptionContainer.y = 30f;
        addActor(descriptionContainer);
        addAnnouncerImage();
    }

    private void initializeDescription() {
        descriptionContainer=new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
        Label descriptionLabel = new Label(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descriptionLabel.setAlignment(1, 1);
        descriptionContainer.add(descriptionLabel).padTop(30);
        // The timer row is added between the "ends in" label and the description, so the countdown
        // appears directly under that label.
        addTimer();
        Label descriptionLabel2 = new Label(myDef.description,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descriptionLabel2.setAlignment(1, 1);
        descriptionLabel2.setWrap(true);
        descriptionContainer.add(descriptionLabel2).maxWidth(450).minWidth(450);
        TextButton.TextButtonStyle style=skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        Cell cell=descriptionContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, "OKAY", style,true).expand().bottom().padBottom(15);
        ((Cell) ((TextButton) cell.getWidget()).getCells().get(0)).padBottom(8);
        // Registers this popup as the container's click listener.
        descriptionContainer.setListener(this);
        
    }

    private void addTimer() {
        Container cont = new Container(200, 200);
        TextureAssetImage  limitedTimeImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        cont.add(limitedTimeImage);
        // Counts down to the quest's userEndTime with this popup as listener. endTimer is empty,
        // so reaching zero leaves the popup open.
        TimeCounter diffEndTime = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), quest.getSpecialTime("userEndTime"), this);
        cont.add(diffEndTime).padLeft(5);
        descriptionContainer.add(cont).padBottom(10);
    }

    private void addAnnouncerImage() {
    	announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
    	announcerImage.x = -3f *10;
    	announcerImage.y = -103f;
    	addActor(announcerImage);
	}

    @Override
    public void click(WidgetId id) {
        switch (id) {
        // Close and OKAY share one branch: stash this popup, then open the quest's intro popup.
        case CLOSE_BUTTON:
        case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
        	stash(false);
            quest.getQuestUI().showQuestIntroPopup();
		default:
			break;
        }
    }
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Declares the task background used by descriptionContainer as a required asset.
		setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset());
	}

	@Override
	public void endTimer() {
	}

	@Override
	public void notifyTimerUpdate() {
	}

    /**
     * Built once on the first call and cached. The announcer is always pig.png, whatever the
     * quest.
     */
    public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
        if (questTaskAnnouncer == null) {
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + "pig.png", 0, 0, 256, 512, false);
        }
        return questTaskAnnouncer;
    }
}
