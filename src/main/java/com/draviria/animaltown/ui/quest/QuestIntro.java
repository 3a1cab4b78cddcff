/*
 * Shows a quest's story as a popup: an announcer image slides in from the left, then a dialogue
 * box pages through the quest's translated description (or finished description, for an outro).
 * The text is split into pages on Config.QUEST_DESCRIPTION_SPLITTER, and the NEXT button steps a
 * page index until the pages run out. Back or the last OK starts an exit slide. Both slides report
 * to completed(), and animationType tells them apart. When the exit finishes, the quest's task
 * popup (intro) or completion popup (outro) opens and this popup is stashed.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener,OnActionCompleted{
	
	private Quest quest;
	private CustomSkin skin;
	private OverlayContainer mainContainer;
	private Container dialogueContainer;
	private Image announcerImage;
	private Label descLabel;
	private TextButton nextButton;
	/**
	 * Pages of the translated text; currentDescriptionIndex below is the index of the next page to
	 * show, not of the page on screen.
	 */
	private List<String> descriptionList;
	private boolean isIntro;
	private GameAssetManager.TextureAsset introAnnouncer;
	private GameAssetManager.TextureAsset outroAnnouncer;

	private int currentDescriptionIndex = 0;
	
	/**
	 * The announcer is placed at (-350, -49) in initializeAnnouncer, so the entry slides it right
	 * to x = 0 in 0.25 s and the exit slides it back off the left edge.
	 */
	private Action entryAnimation = MoveTo.$(0, -49, .25f);
	private Action exitAnimation = MoveTo.$(-350, -50, .25f);
	/**
	 * Both slides use this object as their completion listener, so this field records which one is
	 * running for completed() to act on.
	 */
	private AnimationType animationType;
	
	private static enum AnimationType{ENTRY_ANIMATION,EXIT_ANIMATION}
	
	public QuestIntro(final Quest quest, boolean isIntro, final CustomSkin skin){
		super(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT - 1,WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
		this.quest = quest;
		this.skin = skin;
		this.isIntro = isIntro;
		if(isIntro){
			descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
		} else {
			descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));
		}
		// The dialogue box must exist before the announcer starts its entry slide, because
		// completing that slide makes dialogueContainer visible.
		initializeMainContainer();
		initializeDialogueBox();
		initializeAnnouncer();
	}
	
	private void initializeMainContainer(){
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		add(mainContainer).expand().bottom().left();
	}
	
	private void initializeAnnouncer(){
		if(isIntro){
			announcerImage = new TextureAssetImage(getIntroAnnouncer()); 
		} else {
			announcerImage = new TextureAssetImage(getOutroAnnouncer()); 
		}
		mainContainer.add(announcerImage, -350, -49).left().bottom();
		announcerImage.action(entryAnimation.setCompletionListener(this));
		animationType = AnimationType.ENTRY_ANIMATION;
	}
	
	private void initializeDialogueBox(){
		dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
		// Kept hidden until the announcer's entry slide completes.
		dialogueContainer.visible = false;
		Label.LabelStyle questNameStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN);
		Label nameLabel = new Label(quest.name, questNameStyle);
		dialogueContainer.add(nameLabel).top().padTop(16).center().expandX().padLeft(10);
		if(null != quest.subtitle) {
			Label.LabelStyle subTitleStyle = skin.getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN);
			Label subTitleLabel = new Label(quest.subtitle, subTitleStyle);
			subTitleLabel.setWrap(true);
			subTitleLabel.setAlignment(1, 1);
			dialogueContainer.add(subTitleLabel).top().padTop(-8).width(410).center().expandX().padLeft(10);
		}
		// Resets the index so the following getNextDescription() call returns page 0 and leaves
		// the index at 1.
		currentDescriptionIndex = 0;
		Label.LabelStyle questIntroStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
		descLabel = new Label("", questIntroStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(4, 2);
		setDescription(getNextDescription());
		dialogueContainer.add(descLabel).expandX().top().center().padTop(-7).width((int)dialogueContainer.width-120);
		TextButton.TextButtonStyle stpButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// The "NEXT" label here is provisional; setNextButtonText() below replaces it with "OK"
		// when the text has only one page.
		nextButton = (TextButton) dialogueContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.QUEST_INTRO_NEXT_BUTTON, "NEXT", stpButtonStyle, true).expand().bottom().padBottom(40).getWidget();
		((Cell) nextButton.getCells().get(0)).padBottom(8);
		setNextButtonText();
		dialogueContainer.setListener(this);
		dialogueContainer.padLeft(25);
		mainContainer.add(dialogueContainer, 280, 92);
	}
	
	private void setDescription(String description){
		descLabel.setText(description);
	}
	
	private void setNextButtonText(){
		// Example with three pages: after the constructor the index is 1 (NEXT), after one click 2
		// (NEXT), after two clicks 3, which equals the size, so the label becomes OK.
		nextButton.setText(hasNextDescription() ? "NEXT" : "OK");
	}
	
	private boolean hasNextDescription(){
		return currentDescriptionIndex < descriptionList.size();
	}
	
	/**
	 * Returns null once every page has been handed out; each non-null result advances the index by
	 * one.
	 */
	private String getNextDescription(){
		String description = null;
		if(hasNextDescription()){
			description = descriptionList.get(currentDescriptionIndex);
			currentDescriptionIndex++;
		}
		return description;
	}
	
	@Override
	public void onBackPressed(){
		performExitAnimation();
	}
	
	@Override
	public void click(WidgetId id) {
		switch (id) {
			case QUEST_INTRO_NEXT_BUTTON:
				// On the OK click the index already equals the page count, so this returns null
				// and the exit slide starts instead of a new page.
				String nextDescription = getNextDescription();
				if(nextDescription != null){
					setDescription(nextDescription);
					setNextButtonText();
				} else {
					performExitAnimation();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets(){}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
	
	public GameAssetManager.TextureAsset getIntroAnnouncer(){
		// Built on first use and cached; takes a 512×512 region from (0, 0) of the quest's
		// announcer image, with the folder's bear.png passed as the second path.
		if(introAnnouncer == null){		
			introAnnouncer = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer()+ ".png", Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png", 0, 0, 512, 512, false);
		}
		return introAnnouncer;
	}
	
	public GameAssetManager.TextureAsset getOutroAnnouncer(){
		if(outroAnnouncer == null){
			String questOutroAnnouncer = quest.getQuestOutroAnnouncer();
			// Without an outro announcer the intro announcer is returned, and outroAnnouncer stays
			// null, so each call takes this branch again.
			if(questOutroAnnouncer != null){
				outroAnnouncer = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + questOutroAnnouncer + ".png", Config.ASSET_FOLDER_QUEST_INTRO + "/bear.png", 0, 0, 512, 512, false);
			} else {
				return getIntroAnnouncer();
			}
		}
		return outroAnnouncer;
	}

	@Override
	public void completed(Action action) {
		if(AnimationType.ENTRY_ANIMATION == animationType){
			dialogueContainer.visible = true;
		}
		// Runs once the announcer has left the screen: it opens the follow-up popup for intro or
		// outro and then stashes this popup.
		if(AnimationType.EXIT_ANIMATION == animationType){
			if(isIntro){
				quest.getQuestUI().showQuestTaskPopup();
			} else {
				quest.getQuestUI().showQuestCompletePopup();
			}
			stash(false);
		}
	}
	
	private void performExitAnimation(){
		// The dialogue box is deactivated first, and the field is set to EXIT_ANIMATION so that
		// completed() treats this slide as the exit.
		dialogueContainer.deactivate();
		announcerImage.action(exitAnimation.setCompletionListener(this));
		animationType = AnimationType.EXIT_ANIMATION;
	}
	
}
