/*
 * Runs a scratch-off ticket popup: four tickets in a 2x2 grid are drawn over an offscreen scratch
 * image, and dragging over one picks it, spends one ticket and reveals a reward drawn at random
 * from the scratch_off_ticket featured rewards. Drags enter through touchDragged, with
 * ScratchContainer and TicketContainer forwarding theirs after adding their own offsets.
 * setScratchingTicket locks the chosen ticket, and drawPointInSquare paints the pattern and erases
 * nearby points from a 17-point sample grid copied from static per-ticket lists. A SCRATCH_REWARD
 * click with enough points erased grants the reward, resets the state and lets addLeftContainer
 * re-arm the tickets with a new draw. The right side shows the ticket count and up to three
 * purchase buttons built from the scratch_ticket plans, while checkandActivate decides when the
 * popup is shown and clears tickets left from an earlier sale.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConfirmationPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScratchOffTicketPopup extends PopUp {
    /**
     * Shared by every instance. Each constructor overwrites it with the current epoch time, and it
     * is sent as session_id in extra params, purchases, ticket use and reward payloads.
     */
    public static Long sessionId = (long) 0;

    UiAsset ticket_cover;
    UiAsset FBO_Shade;
    protected List<Plan> plans = null;
    /**
     * Static, so the cost resource taken from the first plan by addPurchaseTicketsWindow stays for
     * later popups. checkAndPurchase only falls back to the given plan's cost resource while this
     * is still null.
     */
    private static DbResource.Resource sinkResource;
    /**
     * Set when ScratchImage creation fails in addLeftContainer; checkandActivate then skips
     * showing the popup and clears the flag.
     */
    public boolean initPopUpError = false;
    private TextureRegion fboRegion = null;
    ScratchImage scratchImage = null;
    /**
     * With Config.scale at 1, the tickets form a 2x2 grid starting at (63, 63). The columns are at
     * x 63 and 219, the top pair sits at y 221 and the bottom pair at y 63, so a larger y is
     * higher on screen.
     */
    int ticketWidth = Config.scale(156);
    int ticketHeight = Config.scale(158);
    int xoffsetFBO = Config.scale(63);
    int xoffsetFBO1 = xoffsetFBO + ticketWidth;
    int xoffsetFBO2 = xoffsetFBO;
    int xoffsetFBO3 = ticketWidth + xoffsetFBO;
    int yoffsetFBO = xoffsetFBO + ticketHeight; //for Top two tickets. (All Tcikets have  same height and weight.)
    int yoffsetFBO1 = yoffsetFBO;
    int yoffsetFBO2 = xoffsetFBO;
    int yoffsetFBO3 = xoffsetFBO;
    int leftContainerOffsetx = Config.scale(45);
    int leftContainerOffsety = Config.scale(30);
    /**
     * Subtracted from each ticket's width and height before the sample grid is built. Since the
     * grid starts at the ticket's left and bottom offsets, sample points stop short only of the
     * right and top edges.
     */
    int patternOffset = 25;
    /**
     * Local mirror of the scratchticketcollectable count. It is read in showTicketCount, raised by
     * purchases, lowered by one when a ticket is picked and shown by refreshTicketCount.
     */
    int ticketCount = 0;
    ScratchContainer leftContainer = null;
    int rightContainerWidth = Config.scale(350);
    int rightContainerHeight = Config.scale(380);
    /**
     * Filled during field initialisation, before the constructor body runs initializePopup;
     * getFeatureReward reloads it if it is null.
     */
    List<FeatureReward> featuredRewards = getRewards();
    PopUpDoober popUpDoober = null;
    /**
     * NONE while no ticket is picked. setScratchingTicket sets it once per ticket, and only the
     * SCRATCH_REWARD click puts it back to NONE.
     */
    TicketPosition scratchingTicket = TicketPosition.NONE;

    TextureAssetImage topLeftTA, topRightTA, bottomLeftTA, bottomRightTA;


    GameAssetManager.TextureAsset topLeftTextureAsset, topRightTextureAsset, bottomLeftTextureAsset, bottomRightTextureAsset;
    /**
     * Makes sure the prize container for the picked ticket is added to leftContainer only once per
     * ticket, on the first drag after the pick.
     */
    boolean ticketAdded = false;
    FeatureReward featureReward = null;
    /**
     * Built once from the reward probabilities in getFeatureReward and reused for each later draw.
     */
    DistributedProbabilityModel dpm;
    static private String SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY = "scratchoff_ticket_pref";
    IUiResource uiResource;
    Label ticketCountLabel;

    /**
     * The public constructor uses the full-screen background and a new UiResource, the same
     * arguments checkandActivate passes to the private one.
     */
    public ScratchOffTicketPopup() {
        this(UiAsset.BACKGROUND_FULLSCREEN, new UiResource());
    }

    private ScratchOffTicketPopup(UiAsset asset, IUiResource uiResource) {
        super(asset, WidgetId.SCRATCH_OFF_TICKET_POPUP);
        this.uiResource = uiResource;
        initializePopup();
        sessionId = Utility.getCurrentEpochTime();
    }

    /**
     * Parallel lists: index i of an X list pairs with index i of its Y list. They are static and
     * filled only while empty, so the coordinates computed by the first popup instance serve every
     * later one.
     */
    static ArrayList fboX = new ArrayList(), fboY = new ArrayList();   //array of x and y coordinate of FBO.
    static ArrayList fbo1X = new ArrayList(), fbo1Y = new ArrayList();
    static ArrayList fbo2X = new ArrayList(), fbo2Y = new ArrayList();
    static ArrayList fbo3X = new ArrayList(), fbo3Y = new ArrayList();

    /**
     * Appends 17 sample points for one ticket area: 4 corners, then the centre and 4 edge
     * midpoints, then 8 points halfway between those and the centre. checkAndRemoveCoordinates
     * later deletes the points a drag comes near.
     */
    public void fillArrayList(ArrayList arrX, ArrayList arrY, int width, int height, int xoffset, int yoffset) {

        int right = xoffset + width;
        int bottom = yoffset + height;

        // Corners
        arrX.add(xoffset);
        arrY.add(yoffset);
        arrX.add(right);
        arrY.add(bottom);
        arrX.add(right);
        arrY.add(yoffset);
        arrX.add(xoffset);
        arrY.add(bottom);

        // Centre and the middle of each edge
        int midX = (xoffset + xoffset + width) / 2;
        // With Config.scale at 1, the top-left area spans x 63..194 and y 221..354 (156-25 wide,
        // 158-25 high), giving a centre of (128, 287). Integer division rounds the halves down.
        int midY = (yoffset + yoffset + height) / 2;

        arrX.add(midX);
        arrY.add(midY);
        arrX.add(midX);
        arrY.add(bottom);
        arrX.add(right);
        arrY.add(midY);
        arrX.add(xoffset);
        arrY.add(midY);
        arrX.add(midX);
        arrY.add(yoffset);

        // Points halfway between the edges and the centre
        int nearX = (xoffset + midX) / 2;
        // For that area, nearX is (63+128)/2 = 95, farX is (194+128)/2 = 161, nearY is 254 and
        // farY is 320.
        int nearY = (yoffset + midY) / 2;
        int farX = (right + midX) / 2;
        int farY = (bottom + midY) / 2;

        arrX.add(nearX);
        arrY.add(nearY);
        arrX.add(farX);
        arrY.add(farY);
        arrX.add(farX);
        arrY.add(nearY);
        arrX.add(nearX);
        arrY.add(farY);

        arrX.add(midX);
        arrY.add(farY);
        arrX.add(farX);
        arrY.add(midY);
        arrX.add(nearX);
        arrY.add(midY);
        arrX.add(midX);
        arrY.add(nearY);

    }

    /**
     * Each list pair is filled only when it is empty, so calling this from every constructor adds
     * each ticket's points just once.
     */
    public void fillCoordinateForAllFBO() {
        if (fboX.size() == 0 && fboY.size() == 0) {
            fillArrayList(fboX, fboY, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO, yoffsetFBO);  //top left FBO Coordinates.
        }

        if (fbo1X.size() == 0 && fbo1Y.size() == 0) {
            fillArrayList(fbo1X, fbo1Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO1, yoffsetFBO1); //top right FBO coordinates
        }
        if (fbo2X.size() == 0 && fbo2Y.size() == 0) {
            fillArrayList(fbo2X, fbo2Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO2, yoffsetFBO2);  //bottom left FBO Coordinates.
        }
        if (fbo3X.size() == 0 && fbo3Y.size() == 0) {
            fillArrayList(fbo3X, fbo3Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO3, yoffsetFBO3);  //bottom right FBO Coordinates.
        }
    }

    /**
     * The order matters. Sample coordinates are built first, plans are loaded before
     * addRightContainer reads them for the buy buttons, and the shade and cover assets are fetched
     * before addLeftContainer, whose failure path unmarks them.
     */
    protected void initializePopup() {
        fillCoordinateForAllFBO();
        initTitleAndCloseButton("SCRATCH OFF TICKET", Config.scale(407), (int) this.width,
                uiResource.getUiAsset(ScratchFeatureConfig.CLOSE_BUTTON),
                uiResource.getUiAsset(ScratchFeatureConfig.CLOSE_BUTTON_H),
                uiResource.getLabelStyleName(ScratchFeatureConfig.TITLE_LABEL_STYLE));
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(5));
        plans = AssetHelper.getPlansWithName("scratch_ticket");
        // An empty plan list is only logged. addPurchaseTicketsWindow then adds no buy buttons,
        // because it needs at least three plans.
        if (plans.size() == 0)
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for scratch are not addded in : " + Config.LOCALE_CODE));

        FBO_Shade = uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE);
        ticket_cover = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER);
        // Both assets stay marked in-disposable while the popup is alive. The mark is lifted on
        // closing, or when the scratch image cannot be created.
        FBO_Shade.getAsset().setAsInDisposableAsset();
        ticket_cover.getAsset().setAsInDisposableAsset();

        TextureAssetImage background = new TextureAssetImage(uiResource.getUiAsset(ScratchFeatureConfig.BACKGROUND_FULL_SCREEN));
        // Centres the background horizontally and places it 20 units above the popup's bottom
        // edge.
        background.x = (width - background.width) / 2;
        background.y = 20;

        addActor(background);
        addLeftContainer();
        addRightContainer();
    }

    public void showTicketCount(VerticalContainer rightContainer) {
        // Reads the stored ticket count and keeps the count label in a field, so
        // refreshTicketCount can rewrite it later.
        ticketCount = User.getCollectableCount("scratchticketcollectable");

        Label remainingLabel = new Label("Tickets Remaining:", uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE));
        Container hcScratchCount = new Container();
        hcScratchCount.add(remainingLabel);
        hcScratchCount.add(new TextureAssetImage(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND)));
        // The negative left padding pulls the icon, and then the count label, back over the count
        // background so they sit on top of it.
        hcScratchCount.add(new TextureAssetImage(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON))).padLeft(Config.scale(-140));
        hcScratchCount.add(ticketCountLabel = new Label("" + ticketCount, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE))).padLeft(Config.scale(-50));

        rightContainer.add(hcScratchCount).height(Config.scale(70));

        Label scratchTicketLabel = new Label("Scratch off any character to win awesome prizes! Win up to 150 Axes!", uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_DESC));
        scratchTicketLabel.setWrap(true);
        // Alignment value 1 centres the wrapped text.
        scratchTicketLabel.setAlignment(1);
        rightContainer.add(scratchTicketLabel).width(Config.scale(250));
    }


    @Override
    protected Map<String, String> getExtraParams(boolean onClose) {
        // Adds the shared session id to the parameters the PopUp base class sends; onClose is not
        // used.
        Map<String, String> map = new HashMap<String, String>();
        map.put("session_id", sessionId + "");
        return map;
    }

    /**
     * The probability list is built in reward order, so the drawn index maps straight back to
     * featuredRewards. The model is built only while featureReward is still null, which is on the
     * first call; every call then draws a fresh index, so each call may return a different reward.
     */
    public FeatureReward getFeatureReward() {
        if (featuredRewards == null) {
            featuredRewards = getRewards();
        }
        if (featureReward == null) {
            List<Float> list = new ArrayList<Float>();
            for (FeatureReward reward : featuredRewards) {
                list.add((float) reward.probability);
            }
            dpm = new DistributedProbabilityModel(list, true);
        }
        featureReward = featuredRewards.get(dpm.getNextIndex());
        return featureReward;
    }

    /**
     * The first call builds the scratch image, the left container and the four ticket images.
     * Every call makes the four ticket images visible again and draws the reward for the next
     * ticket, which is how SCRATCH_REWARD re-arms the board.
     */
    public void addLeftContainer() {
        if (scratchImage == null) {
            GameAssetManager.TextureAsset lScratchPatternAsset = null;
            lScratchPatternAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN);
            // The pattern texture is loaded before ScratchImage is built from it.
            lScratchPatternAsset.load();
            try {
                scratchImage = new ScratchImage(lScratchPatternAsset.getTexture());
            } catch (Exception e) {
                KiwiGame.deviceApp.leaveBreadCrumbs("Failed to intitialise scratch image");
                KiwiGame.deviceApp.logHandledExceptions(e);
                FBO_Shade.getAsset().removeFromInDisposableAsset();
                ticket_cover.getAsset().removeFromInDisposableAsset();
                initPopUpError = true;
                return;
            }
            // Kept for draw, which paints this region every frame on top of the popup's children.
            fboRegion = scratchImage.getFBORegion();
            leftContainer = new ScratchContainer(uiResource.getUiAsset(ScratchFeatureConfig.TICKETS_BG));
            leftContainer.setListener(this);
            leftContainer.x = leftContainerOffsetx;
            leftContainer.y = leftContainerOffsety;
            addActor(leftContainer);
            topLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
            topRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
            bottomLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
            bottomRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);

            topLeftTA = new TextureAssetImage(topLeftTextureAsset);
            topRightTA = new TextureAssetImage(topRightTextureAsset);
            bottomLeftTA = new TextureAssetImage(bottomLeftTextureAsset);
            bottomRightTA = new TextureAssetImage(bottomRightTextureAsset);

            // Each ticket image sits at the same offsets used for hit testing and for adding the
            // texture to the FBO. Hiding one in setScratchingTicket therefore exposes the FBO copy
            // of that same texture.
            topLeftTA.x = xoffsetFBO;
            topLeftTA.y = yoffsetFBO;
            addActor(topLeftTA);

            topRightTA.x = xoffsetFBO1;
            topRightTA.y = yoffsetFBO1;
            addActor(topRightTA);

            bottomLeftTA.x = xoffsetFBO2;
            bottomLeftTA.y = yoffsetFBO2;
            addActor(bottomLeftTA);

            bottomRightTA.x = xoffsetFBO3;
            bottomRightTA.y = yoffsetFBO3;
            addActor(bottomRightTA);
        }
        topLeftTA.visible = true;
        topRightTA.visible = true;
        bottomLeftTA.visible = true;
        bottomRightTA.visible = true;
        featureReward = getFeatureReward();
    }

    /**
     * Maps a ticket to the left edge of its area, used for hit testing, FBO placement and the
     * prize container position. NONE falls to the default and returns 0.
     */
    public int getScratchImageX(TicketPosition ticketPosition) {
        int x = 0;
        switch (ticketPosition) {
            case TOPLEFT:
                x = xoffsetFBO;
                break;
            case TOPRIGHT:
                x = xoffsetFBO1;
                break;
            case BOTTOMLEFT:
                x = xoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                x = xoffsetFBO3;
                break;
            default:
                break;
        }
        return x;
    }

    /**
     * Same mapping for the bottom edge: the top tickets share yoffsetFBO, and the bottom ones use
     * xoffsetFBO as their y.
     */
    public int getScratchImageY(TicketPosition ticketPosition) {
        int y = 0;
        switch (ticketPosition) {
            case TOPLEFT:
                y = yoffsetFBO;
                break;
            case TOPRIGHT:
                y = yoffsetFBO1;
                break;
            case BOTTOMLEFT:
                y = yoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                y = yoffsetFBO3;
                break;
            default:
                break;
        }
        return y;
    }

    /**
     * Widgets are added top to bottom: the count row and description, then the buy buttons, then
     * the expiry note.
     */
    public void addRightContainer() {
        VerticalContainer rightContainer = new VerticalContainer(rightContainerWidth, rightContainerHeight);
        rightContainer.setListener(this);
        rightContainer.x = Config.scale(420);
        rightContainer.y = Config.scale(25);
        this.addActor(rightContainer);

        showTicketCount(rightContainer);
        addPurchaseTicketsWindow(rightContainer);
        Label expiredLabel = new Label("Tickets expire at the end of the event", uiResource.getLabelStyle(ScratchFeatureConfig.EXPIRE_LSN));
        rightContainer.add(expiredLabel);
    }

    public void addPurchaseTicketsWindow(VerticalContainer rightContainer) {
        // Buttons are added only when there are at least three plans, each plan has items, and the
        // first plan has a cost resource; otherwise the section stays empty. Plans past the third
        // get no button.
        if (plans == null || plans.size() < 3) return;
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).getPlanItems() == null)
                return;
        }
        if (plans.get(0).getCostResource() == null) return;
        // The first plan's cost resource prices all three buttons and becomes the static
        // sinkResource that checkAndPurchase spends.
        sinkResource = plans.get(0).getCostResource();
        // The lower-cased name selects the resource-specific inner button textures below.
        String resourceName = sinkResource.getName().toLowerCase();
        UiAsset buyButton1TA = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET));
        buyButton1TA.getAsset().autoCalculateDimensions = true;

        UiAsset buyButtonH1TA = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_H));
        LabelStyleName labelStyle1 = uiResource.getLabelStyleName(ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE);

        TextButtonStyleName textBtnStyle = uiResource.getTextButtonStyleName(ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE);
        UiAsset buyTextButton1TA = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET, resourceName));
        UiAsset buyTextButtonH1TA = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_H, resourceName));
        String plural = "";
        // Only the first button picks singular or plural by quantity: a quantity of 1 gives "Get 1
        // Ticket". The other two buttons always say "Tickets".
        if (((PlanItem) plans.get(0).getPlanItems().get(0)).getQuantity() > 1) plural = " Tickets";
        else plural = " Ticket";
        CompositeButton btn1 = new CompositeButton(buyButton1TA, buyButtonH1TA, labelStyle1,
                buyTextButton1TA, buyTextButtonH1TA, textBtnStyle, WidgetId.PURCHASE_SCRATCH_TICKET1,
                WidgetId.PURCHASE_SCRATCH_TICKET1, "" + plans.get(0).getResourceCost(sinkResource), "Get " + ((PlanItem) plans.get(0).getPlanItems().get(0)).getQuantity() + plural, this);
        // These padding values place the main label and the inner button inside the composite
        // button; all three buttons use the same values.
        btn1.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
        btn1.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
        ((Cell) ((Button) btn1.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
        rightContainer.add(btn1).space(Config.scale(6));

        // The three buttons share textures and styles and differ only in widget id, plan index and
        // text.
        CompositeButton btn2 = new CompositeButton(buyButton1TA, buyButtonH1TA, labelStyle1,
                buyTextButton1TA, buyTextButtonH1TA, textBtnStyle, WidgetId.PURCHASE_SCRATCH_TICKET2,
                WidgetId.PURCHASE_SCRATCH_TICKET2, "" + plans.get(1).getResourceCost(sinkResource), "Get " + ((PlanItem) plans.get(1).getPlanItems().get(0)).getQuantity() + " Tickets", this);
        btn2.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
        btn2.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
        ((Cell) ((Button) btn2.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
        rightContainer.add(btn2).space(Config.scale(6));

        CompositeButton btn3 = new CompositeButton(buyButton1TA, buyButtonH1TA, labelStyle1,
                buyTextButton1TA, buyTextButtonH1TA, textBtnStyle, WidgetId.PURCHASE_SCRATCH_TICKET3,
                WidgetId.PURCHASE_SCRATCH_TICKET3, "" + plans.get(2).getResourceCost(sinkResource), "Get " + ((PlanItem) plans.get(2).getPlanItems().get(0)).getQuantity() + " Tickets", this);
        btn3.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
        btn3.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
        ((Cell) ((Button) btn3.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
        rightContainer.add(btn3).space(Config.scale(6));
    }

    /**
     * Spends the plan's cost in sinkResource and adds the quantity of the plan's first item as
     * tickets. Example: a cost of 10 and a quantity of 3, with 2 tickets held, sends a -10
     * resource difference and a new count of 5, writes 5 to the local collectables and adds 3 to
     * ticketCount.
     */
    public void checkAndPurchase(Plan plan) {
        if (sinkResource == null) sinkResource = plan.getCostResource();
        if (sinkResource == null) return;

        Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
        int resourceCost = plan.getResourceCost(sinkResource);
        int quantity = ((PlanItem) plan.getPlanItems().get(0)).getQuantity();
        // With too little of the resource nothing is changed, and JamPopup is shown for the
        // required cost instead.
        if (User.getResourceCount(sinkResource) >= resourceCost) {
            diffMap.put(sinkResource, 0 - resourceCost);
            int count = User.getCollectableCount("scratchticketcollectable") + quantity;

            Map<String, String> params = new HashMap<String, String>();
            params.put("session_id", sessionId + "");

            // The server receives the quantity and the resulting total; the same total and the
            // same difference map are then applied locally.
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "scratchticketcollectable", quantity, count, diffMap, true, params);
            User.getCollectables().put("scratchticketcollectable", count);
            User.updateResourceCount(diffMap);

            ticketCount += quantity;
            refreshTicketCount();
        } else {
            JamPopup.show(null, sinkResource, resourceCost, JamPopup.JamPopupSource.SCRATCH_TICKETS, "", "");
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Closing while a ticket is in progress asks for confirmation first. With no ticket in
            // progress, it records the plain close reason, requests an ad and falls through into
            // CONFIRM_CLOSE to close at once.
            case CLOSE_BUTTON:
                if (!scratchingTicket.equals(TicketPosition.NONE)) {
                    PopupGroup.addPopUp(new ConfirmationPopUp(this));
                    break;
                } else {
                    this.setEventPayloadOnClose("Closed ScratchOff Popup without using tickets");
                    KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                }
            // Reached from ConfirmationPopUp or by fall-through. The payload is set only if no
            // close reason is set yet; then the scratch image is disposed, the in-disposable marks
            // are lifted and the popup is stashed.
            case CONFIRM_CLOSE:
                if (this.getEventPayloadOnClose() == null) {
                    this.setEventPayloadOnClose("Closed ScratchOff Popup w/o collecting items and losing tickets");
                }
                scratchImage.dispose();
                uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset().removeFromInDisposableAsset();
                this.stash(true);
                break;
            // The buttons map to plans in order; addPurchaseTicketsWindow creates them only when
            // at least three plans exist.
            case PURCHASE_SCRATCH_TICKET1:
                checkAndPurchase(plans.get(0));
                break;
            case PURCHASE_SCRATCH_TICKET2:
                checkAndPurchase(plans.get(1));
                break;
            case PURCHASE_SCRATCH_TICKET3:
                checkAndPurchase(plans.get(2));
                break;
            // With 17 sample points per ticket, this pays out only once 6 or fewer remain, since
            // 17 * 0.4 is 6.8. The list stays null until the first drag inside the ticket, so an
            // unscratched ticket never pays out. The reward is granted before scratchingTicket is
            // reset because the reward payload reads the position.
            case SCRATCH_REWARD:
                //Reward is given once at least 60% of the ticket is scratched off
                if (tempArrayListx != null && !(tempArrayListx.size() > fboX.size() * .4)) {
                    deductCostAndGiveReward();
                    // Removes the ticket art from the FBO at the finished ticket's position, then
                    // clears the per-ticket state so the next drag can pick a new ticket.
                    scratchImage.removeAssetFromFBO(topLeftTextureAsset.getTexture(), getScratchImageX(scratchingTicket), getScratchImageY(scratchingTicket)); //remove existing texture from FBO.
                    scratchingTicket = TicketPosition.NONE;
                    ticketAdded = false;
                    tempArrayListx = null;
                    tempArrayListy = null;
                    // Shows the four ticket images again and draws the next reward.
                    addLeftContainer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The ticket itself was already taken in setScratchingTicket; this grants the drawn
     * featureReward and shows it as a doober. Resource rewards go to the server as a difference
     * map and are then added locally, while collectable rewards go through
     * User.addCollectableCount with the same payload.
     */
    public void deductCostAndGiveReward() {
        Map<String, String> extraPayload = new HashMap<String, String>();
        extraPayload.put("session_id", sessionId + "");
        // The position is sent as the lower-case enum name, for example "topleft".
        extraPayload.put("position", scratchingTicket.name().toLowerCase());
        extraPayload.put("category", "Scratch_Off");
        if (featureReward.rewardType.equals("resource")) {
            DbResource dbResource = AssetHelper.getDbResource(featureReward.reward);
            popUpDoober = PopUpDoober.getDoober(dbResource.getResource().getLargeIcon(featureReward.quantity), dbResource.getResource(), featureReward.quantity, ScratchOffTicketPopup.this);
            Map<DbResource.Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
            diffMap.put(dbResource.getResource(), featureReward.quantity);
            ServerApi.takeAction(ServerAction.SCRATCH_OFF_TICKET, diffMap, extraPayload, true);
            User.updateResourceCount(dbResource.getResource(), featureReward.quantity);
        } else if (featureReward.rewardType.equals("collectable")) {
            Collectable dbCollectable = AssetHelper.getCollectableById(featureReward.reward);
            popUpDoober = PopUpDoober.getDoober(dbCollectable.getDooberTextureAsset(), dbCollectable, featureReward.quantity, ScratchOffTicketPopup.this);
            User.addCollectableCount(dbCollectable, featureReward.quantity, null, extraPayload);
        }
        popUpDoober.PopupDoober();
        // The doober starts at the centre of the popup.
        popUpDoober.SetInitialPosition((int) width / 2, (int) height / 2);
    }

    /**
     * Writes the local ticketCount, not the stored collectable count, into the label.
     */
    public void refreshTicketCount() {
        ticketCountLabel.setText(ticketCount + "");
    }

    private List<FeatureReward> getRewards() {
        List<FeatureReward> rewards = AssetHelper.getFeaturedRewards("scratch_off_ticket");

        return rewards;

    }

    /**
     * Remaining sample points of the ticket being scratched, copied lazily from the static lists;
     * null between tickets.
     */
    ArrayList<Integer> tempArrayListx = null, tempArrayListy = null;

    /**
     * The first call for a ticket copies that ticket's static points, so the shared lists are
     * never changed. Each call then removes every remaining point within r of the touch, compared
     * by squared distance.
     */
    public void checkAndRemoveCoordinates(int xCoord, int yCoord, int r) {
        if (tempArrayListx == null && tempArrayListy == null) {
            tempArrayListx = new ArrayList<Integer>();
            tempArrayListy = new ArrayList<Integer>();

            switch (scratchingTicket) {
                case TOPLEFT:
                    tempArrayListx.addAll(fboX);
                    tempArrayListy.addAll(fboY);
                    break;
                case TOPRIGHT:
                    tempArrayListx.addAll(fbo1X);
                    tempArrayListy.addAll(fbo1Y);
                    break;
                case BOTTOMLEFT:
                    tempArrayListx.addAll(fbo2X);
                    tempArrayListy.addAll(fbo2Y);
                    break;
                case BOTTOMRIGHT:
                    tempArrayListx.addAll(fbo3X);
                    tempArrayListy.addAll(fbo3Y);
                    break;
                default:
                    break;
            }
        }

        // Drop every sample point that lies within radius r of the touch
        int x, y;
        // Both iterators advance together to keep the X and Y lists aligned. Example with r = 25:
        // a touch at (100, 300) and a point at (95, 287) give 25 + 169 = 194, which is within 625,
        // so the point is removed.
        Iterator<Integer> xiter = tempArrayListx.iterator(), yiter = tempArrayListy.iterator();
        while (xiter.hasNext()) {
            x = xiter.next();
            y = yiter.next();
            int x1 = x - xCoord, y1 = y - yCoord;
            int val = x1 * x1 + y1 * y1;
            if (val <= r * r) {
                xiter.remove();
                yiter.remove();
            }
        }
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        // Drags are ignored when no tickets are left and none is in progress, but a ticket already
        // picked can still be scratched at a count of zero.
        if (ticketCount <= 0 && scratchingTicket == TicketPosition.NONE) {
            return;
        }
        //don't scratch the tickets whe you have already been scratching and your popup is active.
        if (popUpDoober != null && !popUpDoober.currentState.equals(Doober.DooberState.DISAPPEARING))
            return;
        // Picks a ticket only if none is picked yet, so the first drag inside a ticket both picks
        // it and starts scratching it.
        setScratchingTicket(x, y);
        if (scratchingTicket != TicketPosition.NONE && !ticketAdded) {
            // Adds the prize container under the picked ticket, once per ticket.
            leftContainer.initSctrachContainer(scratchingTicket);
            ticketAdded = true;
        }
        if (scratchingTicket != TicketPosition.NONE)
            drawPointInSquare(x, y);
        super.touchDragged(x, y, pointer);
    }

    /**
     * Only drags strictly inside the picked ticket's area count. They paint the pattern shifted 15
     * units left and down from the touch and erase sample points within 25 units.
     */
    public void drawPointInSquare(float x, float y) {
        if (x > getScratchImageX(scratchingTicket) && x < (getScratchImageX(scratchingTicket) + ticketWidth) && y > getScratchImageY(scratchingTicket) && y < (getScratchImageY(scratchingTicket) + ticketHeight)) {
            scratchImage.drawPattern(x - 15, y - 15);
            checkAndRemoveCoordinates((int) x, (int) y, 25);
        }
    }

    /**
     * Tests the drag point against each ticket area. Edges are excluded and the areas touch
     * without overlapping, so at most one matches. A match loads that ticket's texture into the
     * FBO at its position and hides the plain image; one ticket is then taken from ticketCount and
     * from the stored collectable count.
     */
    public void setScratchingTicket(float x, float y) {
        if (scratchingTicket != TicketPosition.NONE) return;
        if (x > xoffsetFBO && x < (xoffsetFBO + ticketWidth) && y > yoffsetFBO && y < (yoffsetFBO + ticketHeight)) {
            scratchingTicket = TicketPosition.TOPLEFT;
            GameAssetManager.TextureAsset lScratchTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
            lScratchTextureAsset.load();
            scratchImage.addAssetInFBO(lScratchTextureAsset.getTexture(), xoffsetFBO, yoffsetFBO);
            topLeftTA.visible = false;

        }
        if (x > xoffsetFBO1 && x < (xoffsetFBO1 + ticketWidth) && y > yoffsetFBO1 && y < (yoffsetFBO1 + ticketHeight)) {
            scratchingTicket = TicketPosition.TOPRIGHT;
            GameAssetManager.TextureAsset lScratchTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
            lScratchTextureAsset.load();
            scratchImage.addAssetInFBO(lScratchTextureAsset.getTexture(), xoffsetFBO1, yoffsetFBO1);
            topRightTA.visible = false;
        }
        if (x > xoffsetFBO2 && x < (xoffsetFBO2 + ticketWidth) && y > yoffsetFBO2 && y < (yoffsetFBO2 + ticketHeight)) {
            scratchingTicket = TicketPosition.BOTTOMLEFT;
            GameAssetManager.TextureAsset lScratchTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
            lScratchTextureAsset.load();
            scratchImage.addAssetInFBO(lScratchTextureAsset.getTexture(), xoffsetFBO2, yoffsetFBO2);
            bottomLeftTA.visible = false;
        }
        if (x > xoffsetFBO3 && x < (xoffsetFBO3 + ticketWidth) && y > yoffsetFBO3 && y < (yoffsetFBO3 + ticketHeight)) {
            scratchingTicket = TicketPosition.BOTTOMRIGHT;
            GameAssetManager.TextureAsset lScratchTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
            lScratchTextureAsset.load();
            scratchImage.addAssetInFBO(lScratchTextureAsset.getTexture(), xoffsetFBO3, yoffsetFBO3);
            bottomRightTA.visible = false;
        }
        if (scratchingTicket != TicketPosition.NONE) {
            ticketCount--;
            refreshTicketCount();
            try {
                Map<String, String> extraPayload = new HashMap<String, String>();
                extraPayload.put("session_id", sessionId + "");
                extraPayload.put("position", scratchingTicket.name().toLowerCase());
                // A NegativeCountException is only printed; ticketCount has already been lowered
                // by then.
                User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), 1, null, true, extraPayload);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * NONE means no ticket is in progress; the other values name the grid cells.
     */
    public enum TicketPosition {
        NONE, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The FBO region and the patches are drawn after the popup's own children, so they appear
        // above them. Any exception here is printed and not rethrown.
        super.draw(batch, parentAlpha);
        try {
            // Drawn from the same (-width/2, -height/2) origin that the shade and covers use, so
            // all layers share one set of ticket offsets.
            batch.draw(fboRegion, (-width / 2), (-height / 2));
            HideAndShowTicketPatch(batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no ticket in progress and none left, a shade covers the whole ticket area; with tickets
     * left, nothing extra is drawn. While a ticket is being scratched, a cover is drawn over each
     * of the other three.
     */
    public void HideAndShowTicketPatch(SpriteBatch batch) {

        if (scratchingTicket == TicketPosition.NONE) {
            if (ticketCount <= 0) {
                FBO_Shade.getAsset().load();
                batch.draw(FBO_Shade.getTextureRegion(), (-width / 2) + leftContainerOffsetx, (-height / 2) + leftContainerOffsety);
                return;
            }
        } else {
            if (scratchingTicket != TicketPosition.TOPLEFT)
                batch.draw(ticket_cover.getTextureRegion(), (-width / 2) + xoffsetFBO, ((-height / 2) + yoffsetFBO));
            if (scratchingTicket != TicketPosition.TOPRIGHT)
                batch.draw(ticket_cover.getTextureRegion(), (-width / 2) + xoffsetFBO1, (-height / 2) + yoffsetFBO1);
            if (scratchingTicket != TicketPosition.BOTTOMLEFT)
                batch.draw(ticket_cover.getTextureRegion(), (-width / 2) + xoffsetFBO2, (-height / 2) + yoffsetFBO2);
            if (scratchingTicket != TicketPosition.BOTTOMRIGHT)
                batch.draw(ticket_cover.getTextureRegion(), (-width / 2) + xoffsetFBO3, (-height / 2) + yoffsetFBO3);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the cover, shade, count background, pattern and four ticket textures for
        // setRequiredAsset.
        setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset(),
                uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset(),
                uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3));
    }

    /**
     * Holds the ticket background and the prize containers. No ticket is picked at construction,
     * so the constructor's call adds nothing.
     */
    class ScratchContainer extends Container {

        ScratchContainer(UiAsset background) {
            super(background);
            initSctrachContainer(scratchingTicket);
        }

        /**
         * Places a TicketContainer for the picked ticket at the ticket's popup offset minus this
         * container's own offset. It shows the current featureReward under the scratch layer.
         */
        public void initSctrachContainer(TicketPosition scratchingTicket) {
            int x, y;
            UiAsset ticketBG = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_BACKGROUND);
            if (scratchingTicket != TicketPosition.NONE) {
                x = getScratchImageX(scratchingTicket) - leftContainerOffsetx;  //Ticket position relative to the left container
                y = getScratchImageY(scratchingTicket) - leftContainerOffsety;

                TicketContainer prizeContainer = new TicketContainer(ticketBG, x, y);
                prizeContainer.x = x;
                prizeContainer.y = y;
                addActor(prizeContainer);
            }
        }

        @Override
        public void touchDragged(float x, float y, int pointer) {
            // Turns container-local drag coordinates back into popup coordinates by adding the
            // container offset.
            ScratchOffTicketPopup.this.touchDragged(x + leftContainerOffsetx, y + leftContainerOffsety, pointer);
        }

        /**
         * Shows one reward under the SCRATCH_REWARD widget id, with the popup as its listener, so
         * a tap reaches the popup's SCRATCH_REWARD case; its own click, focus and unfocus do
         * nothing.
         */
        class TicketContainer extends VerticalContainer implements IClickListener {
            int xOffSet, yOffSet;

            TicketContainer(UiAsset background, int xOffSet, int yOffSet) {
                super(background, WidgetId.SCRATCH_REWARD);
                this.xOffSet = xOffSet;
                this.yOffSet = yOffSet;
                initTicketContainer();
            }

            public void initTicketContainer() {
                //RewardContainer
                String text = featureReward.quantity + " " + featureReward.reward.toUpperCase();
                // The text and icon come from featureReward at the moment the container is built,
                // which is the reward drawn by the last addLeftContainer.
                Label description = new Label(text, uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
                description.setWrap(true);
                description.setAlignment(1);
                add(description).expand().width(Config.scale(150)).bottom();

                GameAssetManager.TextureAsset asset = null;

                if (featureReward.rewardType.equals("resource")) {
                    asset = AssetHelper.getDbResource(featureReward.reward).getResource().getLargeIcon(featureReward.quantity);
                } else if (featureReward.rewardType.equals("collectable")) {
                    asset = AssetHelper.getCollectableById(featureReward.reward).getDooberTextureAsset();
                }
                add(new TextureAssetImage(asset)).width(Config.scale(50)).height(Config.scale(50));

                Label message = new Label("Tap to Collect", uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
                add(message).expand().top().padRight(Config.scale(15));
                this.setListener(ScratchOffTicketPopup.this);
            }

            @Override
            public void touchDragged(float x, float y, int pointer) {
                // Adds this container's offset; ScratchContainer then adds its own, which yields
                // popup coordinates.
                ScratchContainer.this.touchDragged(x + xOffSet, y + yOffSet, pointer);
            }

            @Override
            public void click(WidgetId widgetId) {
            }

            @Override
            public void focus() {
            }

            @Override
            public void unfocus() {
            }
        }
    }

    /**
     * Reduces the stored ticket count by its full value, leaving zero; a NegativeCountException is
     * only printed.
     */
    public static void clearAllScratchTickets() {
        try {
            User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), User.getCollectableCount("scratchticketcollectable"), null, true, null);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
    }

    public static void checkandActivate() {
        // Returns early when the scratch-off sale is off, or on either of the two listed device
        // manufacturer and model pairs.
        if(!SaleSystem.isScratchOfOn())
            return;
        UserPreference userPreferences = User.getUserPreferences();

        if (userPreferences != null && userPreferences.getDeviceManufacturer() != null && userPreferences.getDeviceModel() != null) {
            if ((userPreferences.getDeviceManufacturer().toLowerCase().contains("acer") && userPreferences.getDeviceModel().toLowerCase().contains("s300")) ||
                    (userPreferences.getDeviceManufacturer().toLowerCase().contains("sony") && userPreferences.getDeviceModel().toLowerCase().contains("lt15i"))) {
                return;
            }
        }
        final long currentTime = Utility.getCurrentEpochTimeOnServer();

        // Clear All tickets received in old sale.
        long lastAppPlayedTime = User.userDailyBonus.getLastAppPlayedTime();
        // Tickets are cleared when the last play time falls before the sale's start or after its
        // end.
        if(SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() > lastAppPlayedTime || SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() < lastAppPlayedTime)
            clearAllScratchTickets();

        // The last popup time is stored as a string preference and defaults to "0", so the first
        // check always passes.
        String timerInterval = User.getPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, "0");
        long lastPopupTime = Long.parseLong(timerInterval);
        // Initializing scratchOff hud button
        KiwiGame.uiStage.initializeHudInUIThread(ScratchOffTicketHUDIcon.class);
        // The HUD icon is set up before this check, so it appears even when the popup is not due.
        // Example: shown last at 1000 with a timer of 3600, the popup waits until 4600, so a
        // current time of 2000 returns here.
        if (currentTime < lastPopupTime + GameParameter.saleProgressiveTimer) return;
        // The popup is built inside a runnable handed to KiwiGame.setRunnable. The show time is
        // saved even when initialisation failed, so a failed attempt also waits a full interval.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                UiResource uiResource = new UiResource();
                ScratchOffTicketPopup scratchOffTicketPopup = new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN, uiResource);
                if (!scratchOffTicketPopup.initPopUpError) {
                    PopupGroup.addPopUp(scratchOffTicketPopup);
                } else
                    scratchOffTicketPopup.initPopUpError = false;
                User.setPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
            }
        });
    }


}
