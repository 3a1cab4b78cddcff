/*
 * Runs a QA console popup that reads a typed command line and reports the outcome in a scrolling
 * output label. Tapping the command box opens the platform text dialog, whose
 * CommandTextInputListener writes the typed text into cmdLabel. Execute passes that text to
 * handleCommand, which leaves its result in msg for click to display. Commands that change stored
 * preferences, Config fields or database rows set the static restartFlag. Closing the popup then
 * starts the exit thread, and disposeOnFinish clears user data when either static flag is set.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAConsole extends PopUp {

    /**
     * Every command must start with a token that contains this word once passed through
     * Utility.toLowerCase.
     */
    private static String CMD_PREFIX = "simonsays";
    private static String CMD_DEFAULT_TEXT = "Enter the Command";
    private static String FUE_HELPER1_ID = "panda";
    private static String FUE_HELPER2_ID= "bear";
    private static String RESTART_MESSAGE = "App need to be restarted for this\n" +
            "change to take effect.\n" +
            "App will be exited on closing this popup";
    /**
     * Static, so the flags outlive this popup instance and can be read by the static
     * disposeOnFinish; restartFlag also makes the close button start the exit thread.
     */
    private static boolean restartFlag = false;
    private static boolean resetFlag = false;
    private String msg = "";
    private String cmd;
    Label cmdLabel;
    private Label outputLabel;
    private float restartTimer;
    /**
     * Number of inventory slots to add for the asset being inserted; addingInventoryAssets sets it
     * to 0 and then to at most 1.
     */
    private int addInventoryCount = 0;

    public static String QUESTS_PREFERENCE_KEY = "quests_enabled";

    /**
     * The second token, passed through Utility.toUpperCase, is looked up with valueOf, so each
     * constant name is also its command word; helpMsg is the text HELP prints, and a new constant
     * also needs its own case in handleCommand.
     */
    private enum COMMAND {
        SETENV("Usage: setenv <new env>\n" +
                "Change Environment to be used with the build"),
        PAYERTYPE("Usage: payertype <new payer flag 0/1>\n" +
                "Change Payer type for the user"),
        SQL("Usage: sql <command to be executed>\n" +
                "Execute sql command on client db"),
        SETUSER("Usage: setuser <new user id>\n" +
                "Set user-id to be used"),
        QUESTS("Usage: quests <on/off>\nDisables/Enables quest system"),
        SETCNF("Usage: SETCNF <variable name> <variable value>" +
                "\nSets Config variable to desired value"),
        HELP("Usage: help <command name (optional)>\n" +
                "Displays the usage of one selected/all commands"),
        ASSET("Usage: asset <asset id> <activity id>\n" +
                        "Add assets to inventory\n Activity not correct then first state"),
        QUESTTIME("Usage: questtime <quest_id> <actual_start_time(ast)\n" +
                "/user_start_time(ust)/user_end_time(uet)\n/delta_end_time(det)>" +
                " <time-7/17/2013 20:00:00 / 2 for det>\n" +
                "Change user quest time");

        String helpMsg;
        COMMAND(String msg)
        {
            this.helpMsg = msg;
        }
    }

    public QAConsole() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.QA_CONSOLE_POPUP);
        initTitleAndCloseButton("QA CONSOLE");
        initialize();
    }

    private void initialize() {
        Container commandPanel = new Container();
        Container commandBox = new Container(UiAsset.CMD_BG, WidgetId.COMMAND_INPUT_BUTTON);

        cmdLabel = new Label(CMD_DEFAULT_TEXT, KiwiGame.getSkin().getLabelStyle(32,
                KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.CUSTOMGREEN));
        // Horizontal scrolling only, so a long command stays on one line and can be scrolled
        // sideways.
        FlickScrollPane cmdScroll = new FlickScrollPane(cmdLabel);
        cmdScroll.setScrollingDisabled(false, true);
        cmdScroll.width = commandBox.width;
        // With the pane not touchable, taps fall through to commandBox, whose listener opens the
        // text dialog.
        cmdScroll.touchable = false;
        commandBox.add(cmdScroll).padLeft(10);

        commandPanel.add(commandBox).padLeft(40);
        commandBox.setListener(this);

        commandPanel.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
                WidgetId.EXECUTE_COMMAND_BUTTON, "Execute",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).padLeft(30).center();

        commandPanel.x = 380;
        commandPanel.y = 360;
        addActor(commandPanel);
        commandPanel.setListener(this);

        Container outputPanel = new Container(UiAsset.OUTPUT_BG);
        outputLabel = new Label(msg, KiwiGame.getSkin().getLabelStyle(24,
                KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.BLACK));
        // bottom, left
        outputLabel.setAlignment(4, 8);
        FlickScrollPane outputScroll = new FlickScrollPane(outputLabel);
        outputScroll.setScrollingDisabled(false, false);
        // The output pane is inset 5 pixels on each side of the background: 10 is taken from the
        // width and height, and x is shifted by 5.
        outputScroll.width = UiAsset.OUTPUT_BG.getWidth() - 10;
        outputScroll.height = UiAsset.OUTPUT_BG.getHeight() - 10;
        outputScroll.x = 5;
        outputPanel.addActor(outputScroll);

        add(outputPanel).bottom().padBottom(29).center();
    }

    /**
     * The command box opens the text dialog, Execute runs the current label text and shows msg,
     * and Close exits the app instead of just stashing when a restart is pending.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case COMMAND_INPUT_BUTTON:
                // Show the Keyboard
                CommandTextInputListener listener = new CommandTextInputListener(cmdLabel);
                outputLabel.setText(" ");
                // The dialog is prefilled with the current command, but not with the placeholder,
                // so the user starts typing on an empty field.
                String labelString = (cmdLabel.getText().length() > 0 &&
                        !cmdLabel.getText().toString().equalsIgnoreCase(CMD_DEFAULT_TEXT))?
                        cmdLabel.getText().toString(): "";
                Gdx.input.getTextInput(listener, "Enter Command", labelString);
                break;
            case EXECUTE_COMMAND_BUTTON:
                // Execute the Command
                handleCommand(cmdLabel.getText().toString());
                outputLabel.setText(msg);
                break;
            case CLOSE_BUTTON:
                if(restartFlag) {
                    KiwiGame.startExitThread();
                }
                stash();
                break;
            default:
        }
    }

    /**
     * Splits on single spaces and works on a mutable copy of the tokens, removing the prefix, then
     * the command word, then each argument in order. Every branch writes its result to msg. A
     * missing argument makes remove or get throw IndexOutOfBoundsException, and bad numeric text
     * throws NumberFormatException; the outer catches turn both into usage messages.
     */
    private void handleCommand(String command) {
        String[] tokens = command.split(" ");
        String timeString = "";
        // Running the untouched placeholder, or a dialog that was cancelled, clears the output
        // instead of reporting a missing secret word.
        if(tokens == null || tokens.length == 0 || command.equalsIgnoreCase(CMD_DEFAULT_TEXT)) {
            this.msg = "";
            return;
        }
        try {
            // Arrays.asList is fixed-size, so the ArrayList copy is needed for the remove(0) calls
            // below to work.
            List<String> itemList = new ArrayList<String>(Arrays.asList(tokens));
            // contains rather than equals, so a first token such as "xsimonsaysx" is also
            // accepted.
            if(!Utility.toLowerCase(itemList.remove(0)).contains(CMD_PREFIX)) {
                this.msg = "Secret word Missing/Wrong";
                return;
            }
            else {
                COMMAND cmd;
                try {
                    String cmdString = Utility.toUpperCase(itemList.remove(0));
                    cmd = COMMAND.valueOf(cmdString);
                }
                catch(IllegalArgumentException ex) {
                    this.msg = "Invalid Command\nPlease use \"<secret word> help\" to see the usage";
                    return;
                }
                switch (cmd) {
                    case SETENV:
                        ServerConfig.IntegratedServer env;
                        try {
                            env = ServerConfig.IntegratedServer.valueOf(Utility.toUpperCase(itemList.remove(0)));
                        }
                        catch(IllegalArgumentException ex) {
                            this.msg = "Invalid argument for environment";
                            // This break leaves the switch, so no preference is written when the
                            // environment name is unknown.
                            break;
                        }
                        KiwiGame.deviceApp.setPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, env.name());
                        this.msg = "Env changed to " + env.name() + "\n" + RESTART_MESSAGE;
                        //For not restoring the user_id from backend itself
                        User.setPreference("kiwi_user_id_007", "");
                        User.resetUserId();
                        restartFlag = true;
                        resetFlag = true;
                        break;
                    case SETUSER:
                        String user = itemList.remove(0);
                        // Only positive integers without a leading zero pass: "42" is accepted,
                        // while "042", "0" and "-5" are rejected.
                        if(user.matches("[1-9][0-9]*")) {
                            User.setPreference("kiwi_user_id_007", user);
                            User.resetUserId();
                            this.msg = "User Id changed to " + user + "\n" + RESTART_MESSAGE;
                            restartFlag = true;
                        }
                        else
                            this.msg = "Invalid argument for user id";
                        break;
                    case HELP:
                        if(itemList.size() == 0) {
                            this.msg = "";
                            // With no argument, every constant's help text is joined, with a blank
                            // line between entries.
                            for(COMMAND c : COMMAND.values()) {
                                msg += c.helpMsg + "\n\n";
                            }
                        } else {
                            try {
                                String helpComm = Utility.toUpperCase(itemList.remove(0));
                                this.msg = COMMAND.valueOf(helpComm).helpMsg;
                            }
                            catch(IllegalArgumentException ex) {
                                this.msg = "Invalid Argument for help\nPlease use \"<secret word> " +
                                        "help\"\nto see the command list";
                            }
                        }
                        break;
                    case SQL:
                        String sqlCommand = "";
                        // Joins the remaining tokens into the statement with a trailing space; the
                        // first token alone decides which branch runs.
                        for(String arg : itemList)
                            sqlCommand += arg + " ";
                        try {
                            this.msg = "";
                            // An empty statement throws IndexOutOfBoundsException here, which the
                            // outer catch reports as missing arguments.
                            if(itemList.get(0).equalsIgnoreCase("select")) {
                                // Output starts with a header line of column names, followed by
                                // one line per row, each cell ending in " | ".
                                GenericRawResults<String[]> result = AssetHelper.getActivityDao().queryRaw(sqlCommand);
                                for(String column : result.getColumnNames())
                                    this.msg += column + " | ";
                                this.msg += "\n";
                                CloseableIterator<String[]> iterator = result.closeableIterator();
                                while(iterator.hasNext())
                                {
                                    String[] resultRow = iterator.next();
                                    for(String item : resultRow)
                                        this.msg += item + " | ";
                                    this.msg += "\n";
                                }
                            }
                            else if(itemList.get(0).equalsIgnoreCase("update")) {
                                int rc = AssetHelper.getActivityDao().updateRaw(sqlCommand);
                                this.msg = rc + " row(s) updated\n" + RESTART_MESSAGE;
                                restartFlag = true;
                            }
                            else if(itemList.get(0).equalsIgnoreCase("desc")) {
                                // desc T is rewritten as "select * from T limit 1", and only the
                                // column names are printed, one per line.
                                sqlCommand = "select * from " + itemList.get(1) + " limit 1";
                                GenericRawResults<String[]> result = AssetHelper.getActivityDao().queryRaw(sqlCommand);
                                for(String column : result.getColumnNames()) {
                                    this.msg += column + " | ";
                                    this.msg += "\n";
                                }
                                try {
                                    result.close();
                                } catch (Exception closeEx) {
                                    closeEx.printStackTrace();
                                }
                            }
                            else {
                                this.msg = "Unsupported sql command";
                            }

                        } catch (SQLException e) {
                            this.msg = "SQL error: " + e.getMessage();
                            e.printStackTrace();
                        }
                        break;
                    case PAYERTYPE:
                        String user_flag = itemList.remove(0);
                        // Only the single characters "0" or "1" are accepted.
                        if(user_flag.matches("[01]")) {
                            User.setPreference("kiwi_payer_flag_007", user_flag);
                            this.msg = "Payer flag changed";
                        }
                        else {
                            this.msg = "Invalid argument for payer flag";
                        }
                        break;
                    case QUESTS:
                        // The argument is stored as typed, so "ON" is saved as "ON" rather than
                        // "on".
                        if(itemList.get(0).equalsIgnoreCase("on")) {
                            setQuests(itemList.get(0));
                            this.msg = "quests enabled.\n" + RESTART_MESSAGE;
                            restartFlag = true;
                        } else if(itemList.get(0).equalsIgnoreCase("off")) {
                            setQuests(itemList.get(0));
                            this.msg = "quests disabled.\n" + RESTART_MESSAGE;
                            restartFlag = true;
                        } else {
                            this.msg = "Invalid Argument.\nArgument should either be \"on\" or \"off\"";
                        }
                        break;
                    case SETCNF: {
                        // Sets a Config field by reflection, on a new Config instance. The field
                        // name is the upper-cased first argument and the second argument is parsed
                        // by the field's type. Because setAccessible is never called, a field that
                        // is not accessible here ends in "Illegal Access", and an unknown name
                        // ends in "No such Field".
                        Config c = new Config();
                        Class<? extends Config> cl = c.getClass();
                        try {
                            Field f = cl.getDeclaredField(Utility.toUpperCase(itemList.remove(0)));
                            try {
                                // Types are matched by a substring of the type name and tested in
                                // this order. For example, "setcnf foo 5" looks up FOO and, if its
                                // type name contains "int", stores 5 with setInt.
                                if (f.getType().getName().contains("int")) {
                                    f.setInt(c, Integer.parseInt(itemList.remove(0)));
                                    msg = "Config value changed";
                                } else if (f.getType().getName().contains("long")) {
                                    f.setLong(c, Long.parseLong(itemList.remove(0)));
                                    msg = "Config value changed";
                                } else if (f.getType().getName().contains("String")) {
                                    f.set(c, itemList.remove(0));
                                    msg = "Config value changed";
                                } else if (f.getType().getName().contains("boolean")) {
                                    f.setBoolean(c, Boolean.parseBoolean(itemList.remove(0)));
                                    msg = "Config value changed";
                                } else if (f.getType().getName().contains("float")) {
                                    f.setFloat(c, Float.parseFloat(itemList.remove(0)));
                                    msg = "Config value changed";
                                } else if (f.getType().getName().contains("double")) {
                                    f.setDouble(c, Double.parseDouble(itemList.remove(0)));
                                    msg = "Config value changed";
                                } else
                                    msg = "invalid types";
                            } catch (IllegalArgumentException e) {
                                msg = "Illegal Argument";
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                msg = "Illegal Access";
                                e.printStackTrace();
                            }
                        } catch (SecurityException e) {
                            msg = "Security Issues";
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            msg = "No such Field";
                            e.printStackTrace();
                        }
                    }
                    break;
                    case ASSET:
                        String assetId = itemList.remove(0);
                        String activityId = itemList.remove(0);
                        AssetState firstState = null;
                        Asset asset = null;
                        // The state linked to the given activity is tried first; if there is none,
                        // the asset's first state is used, and if neither exists the asset is
                        // reported as missing.
                        firstState = AssetHelper.getAssetState(assetId,activityId);
                        if(firstState == null) {
                            asset = AssetHelper.getAsset(assetId);
                            if(asset != null)
                                firstState = asset.getFirstState();
                        }
                        if(firstState != null) {
                            addingInventoryAssets(asset,firstState);
                            this.msg = "Added " + assetId+" to your inventory";
                        }
                        else {
                            this.msg = "No such asset";
                        }
                        break;
                    case QUESTTIME:
                        String questId = itemList.remove(0);
                        String codeString = itemList.remove(0);
                        String columnName = "";
                        // Maps the two- or three-letter code to a column name, ignoring case. Any
                        // other code leaves columnName empty.
                        if(codeString.equalsIgnoreCase("ast"))
                            columnName = "actual_start_time";
                        else if(codeString.equalsIgnoreCase("ust"))
                            columnName = "user_start_time";
                        else if(codeString.equalsIgnoreCase("uet"))
                            columnName = "user_end_time";
                        else if(codeString.equalsIgnoreCase("det"))
                            columnName = "delta_end_time";


                        // Every column except delta_end_time takes a date in month/day/year form,
                        // which is rewritten as "day Mon year".
                        if(!columnName.equalsIgnoreCase("delta_end_time")) {
                            String date = itemList.remove(0);
                            String[] dateTokens = date.split("/");
                            String day = dateTokens[1];
                            String monthNumber = dateTokens[0];
                            int monthNo = Integer.parseInt(monthNumber) - 1;
                            // Month numbers start at 1, so the index is one less. In an English
                            // default locale, "7/17/2013" gives index 6, "July", and then "17 Jul
                            // 2013 ".
                            String month = new DateFormatSymbols().getMonths()[monthNo];
                            String year = dateTokens[2];
                            timeString = day + " " + month.substring(0, 3) + " " + year + " ";
                        }

                        // The remaining tokens are appended, so "7/17/2013 20:00:00" becomes "17
                        // Jul 2013 20:00:00 ", while for det a plain value such as "2" is used
                        // alone.
                        while (!itemList.isEmpty()) {
                            timeString += itemList.remove(0) + " ";
                        }
                        // Drops the single trailing space left by the appends above.
                        timeString = timeString.substring(0, (timeString.length() - 1));
                        String sql = "update quests set " + columnName + "=? where quest_id like ?;";

                        try {
                            // LIKE with % on both sides matches every quest whose id contains
                            // questId, so more than one row can change; rc reports how many did.
                            int rc = AssetHelper.getActivityDao().updateRaw(sql, timeString, "%" + questId + "%");
                            this.msg = rc + " changed quest time \n" + RESTART_MESSAGE;
                            restartFlag = true;
                        } catch (SQLException e) {
                            this.msg = "Incorrect parameters";
                            e.printStackTrace();
                        }

                        break;
                    default: //do nothing
                        break;
                }
            }
        }
        catch(IndexOutOfBoundsException e) {
            // Reached when an argument is missing, because remove(0) or get(0) was called on an
            // exhausted list.
            this.msg = "Wrong Usage : Arguments missing.\nPlease use \"<secret word> help\" to see the usage";
        }
        catch(NumberFormatException e) {
            this.msg = "Wrong Usage : Invalid number.\nPlease use \"<secret word> help\" to see the usage";
        }
    }

    /**
     * Clears the user id, social profiles and preferences, and resets the town name, after a
     * console change that needs a fresh start. Both flags are then cleared in every case, so the
     * reset happens once.
     */
    public static void disposeOnFinish() {
        if (restartFlag || resetFlag) {
            //reset user_id by clearing the social profiles
            User.resetUserId();
            /*reset user_id details*/
            User.socialProfiles.clear();
            User.setUserPreferences(null);
            User.setUserTownName("Kiwi");
        }
        resetFlag = false;
        restartFlag = false;
    }

    public static void setQuests(String value) {
        User.setPreference(QUESTS_PREFERENCE_KEY, value);
    }

    public void addingInventoryAssets(Asset asset, AssetState assetState) {
        addInventoryCount = 0;
        // Free slots are the inventory capacity collectable minus
        // InventoryCombinedPopup.occupiedSlotCount.
        int inventoryEmptySpaceCount = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
        // A new slot is granted only if the inventory is full and the asset has no existing
        // inventory entry to stack onto. For example, capacity 20 and 20 occupied with a new asset
        // type gives one extra slot.
        if (inventoryEmptySpaceCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
            // Inventory is full and the asset takes a new slot
            addInventoryCount++;
        }

        // A new UserAsset at position 0,0 is put into the inventory and sent to the server with
        // ADD_SALE_ASSET.
        UserAsset userAsset = new UserAsset(assetState, 0, 0);
        userAsset.addUserAssetToInventory();
        userAsset.setInventoryItem(true);
        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, true);
        // Raises the capacity collectable by the granted slots locally, e.g. from 20 to 21, and
        // reports the change and new total with COLLECTABLE_UPDATE; this is skipped when the user
        // has no such collectable.
        if (addInventoryCount > 0 && User.getCollectables().containsKey("inventorycollectable")) {
            int updatedCount = User.getCollectableCount("inventorycollectable") + addInventoryCount;
            User.getCollectables().put("inventorycollectable", updatedCount);
            Map<String, String> collectableExtraParam = new HashMap<String, String>();
            collectableExtraParam.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, updatedCount, null, false, collectableExtraParam);
        }
    }

    /**
     * Bridges the platform text dialog to the command label: confirmed text replaces the label,
     * and cancelling restores the placeholder, which handleCommand treats as empty.
     */
    public static class CommandTextInputListener implements Input.TextInputListener {
        private Label label;
        public CommandTextInputListener(Label label) {
            this.label = label;
        }

        @Override
        public void input(String s) {
            label.setText(s);
        }

        @Override
        public void canceled() {
            label.setText(CMD_DEFAULT_TEXT);
        }
    }

    /**
     * No extra textures are queued for this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
