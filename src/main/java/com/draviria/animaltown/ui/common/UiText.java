/*
 * Holds the game's fixed English interface text as enum constants, each built with its display
 * string, and returns that string through getText, either alone or with a suffix appended. A
 * static map keyed by each constant's upper-cased name is filled once when the class initialises,
 * so code holding a string key can look up the matching constant. Neither getText overload does
 * any translation or substitution. Both return the string given to the constructor, and the only
 * change either makes is appending a suffix. The IntlFontGenerator import supplies the type of the
 * language field.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.intl.IntlFontGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant passes its string to the private constructor in declaration order. values(), and
 * so the map built below, follows that order, and inserting a constant mid-list shifts the
 * ordinal() of every constant after it.
 */
public enum UiText {
	/**
	 * Its text is an ordinary string, and getText handles it like any other constant.
	 */
	ERROR("Something's not right!!"),
	
	
	POPUP_EXIT_GAME_TITLE("EXIT GAME"),
	/**
	 * Title and description are separate constants, so a popup that needs both makes two getText
	 * calls.
	 */
	POPUP_EXIT_GAME_DESC("Do you want to exit the game?"),
	SELECT("Select!"),
	ACTIVE_OUTFIT("Active!"),
	UNLOCK_ASSET_AT_LEVEL("UNLOCK AT XP LEVEL"),
	POPUP_BUY_ALL("BUY ALL ITEMS"),
	POPUP_NETWORK_ERROR_TITLE("Etherweb Lost!"),
	POPUP_NETWORK_ERROR_DESC("We've lost our magic connection to you. Please confirm you're online and try again."),
	POPUP_SERVER_ERROR_TITLE("Uh oh ..."),
	POPUP_SERVER_ERROR_DESC("Wally must be playing again with the servers. Please give us a few minutes and try again"),
	MULTI_DEVICE_CONNECTION_DESC("Multiple connections Detected. Please restart the game"),
	RETRY("Retry"),
	EXIT("Exit"),
	/**
	 * The text starts with an apostrophe. getText(suffix) can only append, so the owner's name
	 * must go in front of the returned value, as name + getText(), to read as a possessive.
	 */
	KIWIS_HOME("'s Home"),
	/**
	 * The trailing colon and space let getText(suffix) produce finished text, e.g. getText("3")
	 * returns "Available: 3".
	 */
	AVAILABLE("Available: "),
	//GAME UPDATE POPUPS
	GAME_UPDATE_OPTONAL_TITLE("UPDATE AVAILABLE!"),
	/**
	 * The embedded \n breaks fix the line layout in advance. getText returns them untouched, so
	 * rewording this text means placing the breaks again by hand.
	 */
	GAME_UPDATE_OPTIONAL_DESC("New game content\navailable!\nUpdate Brightwood\nAdventures for\nmore fun stuff!"),
	GAME_UPDATE_FORCED_TITLE("UPDATE NEEDED!"),
	GAME_UPDATE_FORCED_DESC("Please update\nBrightwood\nAdventures to\nkeep playing!"),
	
	
	//Settings Popup
	SETTINGS_OFF_LABEL("OFF"),
	SETTINGS_ON_LABEL("ON"),
	SETTINGS_CONNECT_LABEL("Connect"),
	SETTINGS_DISCONNECT_LABEL("Disconnect"),
	SETTINGS_TITLE("SETTINGS"),
	SETTINGS_MUSIC_LABEL("Music"),
	SETTINGS_SOUND_LABEL("Sound FX"),
	SETTINGS_LANGUAGE_LABEL("Language"),
	SETTINGS_SOCIAL_LOGOUT_LABEL("Facebook Account"),
	SETTINGS_NOTIFICATIONS_LABEL("NOTIFICATIONS"),
	SETTINGS_TRANSFERGAME_LABEL("Transfer Game"),
	SETTINGS_TRANSFER_GAME("TRANSFER GAME"),
	SETTINGS_SOCIAL_LABEL("Social"),
	SETTINGS_HARVEST_LABEL("Harvest"),
	SETTINGS_REMINDERS_LABEL("Game Reminders"),
	SETTINGS_MORE_GAMES("MORE GAMES"),
	SETTINGS_MORE_KIWI_GAMES("MORE GAMES!"),
	SETTINGS_ABOUT_KIWI("ABOUT US"),
	SETTINGS_COMMUNITY("COMMUNITY SUPPORT"),
	/**
	 * Same text as SETTINGS_COMMUNITY, but the two are separate constants with separate map keys,
	 * so editing one leaves the other as it is.
	 */
	SETTINGS_COMMUNITY_HEADING("COMMUNITY SUPPORT"),
	BUNNY_GAME_NAME("Talking Sally Bunny"),
	INSTALL("INSTALL"),
	/**
	 * Holds a web address rather than display words. getText returns it exactly as written, like
	 * any label.
	 */
	KIWI_WEB_ADDRESS("https://support.bluefern.example/"),
	/**
	 * An email address, paired with the subject text on the next constant.
	 */
	KIWI_INFO_ADDRESS("brightwoodadventures@support.bluefern.example"),
	KIWI_EMAIL_SUBJECT("Brightwood Adventures"),
	TERMS("Terms of Service"),
	POLICY("Privacy Policy"),
	FORUM("FORUM"),
	RIGHTS_RESERVED("Copyright Bluefern Studios Ltd. All rights reserved."),

	//Jam Popup
	JAM_POPUP_QUESTION("Would like to buy some more?"),
	/**
	 * The trailing space keeps words apart when a suffix is added: getText("JAM") gives "NOT
	 * ENOUGH JAM", while without the space it would give "NOT ENOUGHJAM".
	 */
	JAM_POPUP_TITLE("NOT ENOUGH "),
	
	//Complete Popup
	COMPLETE_ASSET_POPUP_BUY_ALL("BUY ALL ITEMS"),
	COMPLETE_ASSET_POPUP_COMPLETE("COMPLETE BUILDING!"),
	COMPLETE_ASSET_EPIC_POPUP_TITLE("EPIC ARTIFACT"),
	/**
	 * The trailing space serves the same purpose as in JAM_POPUP_TITLE, so a name appended through
	 * getText(suffix) reads as a separate word.
	 */
	COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON("BUILD "),
	MOVE_POPUP_TITLE("Move to Inventory"),
	MOVE_ITEM("MOVE ITEM"),
	
	
	//Inventory Popup
	INVENTORY_BUY_POPUP_TITLE("NOT ENOUGH [INVENTORY]"),
	GO_TO_INVENTORY("Go to Inventory"),
	
	
	NEW_FEATURE_TITLE("New Feature"),
	NEW_FEATURE_DESC("You can now \nmove unfinished\n buildings to \n inventory"),
	
	//Facebook exclusive content
	FB_LOCKED_QUEST_TITLE("Exclusive Content!"),
	CONNECT_TO_FB_QUEST_DESC("Connect to Facebook to unlock \n exclusive quests and earn \n FREE Gold!"),
	INVITE_FB_QUEST_DESC("Invite 5 Facebook friends in \n Brightwood to unlock exclusive \n content and earn \n FREE Gold!"),
	FB_CONNECT("Connect!"),
	FB_INVITE_FRIENDS("Invite Friends!"),
	FB_REWARDS("Completing Facebook \n Exclusive quests give you \n extra rewards and \n benefits... you could even \n receive FREE axes"),
	//Memory game
	MEMORY_INTRO_POPUP_TITLE("TREASURE HUNT"),
	MEMORY_REWARD_POPUP_TITLE("CONGRATULATIONS!"),
	/**
	 * # and $ are markers that getText does not fill. Replacing # with 2 and $ with 3 after the
	 * call yields "You Won 2 out of 3 rounds!".
	 */
	MEMORY_REWARD_POPUP_DESC("You Won # out of $ rounds!"),
	MEMORY_GAME_POPUP_TITLE("FIND THE TREASURE!"),
	MEMORY_GAME_CANCEL_POPUP_TITLE("CANCEL GAME"),
	MEMORY_GAME_CANCEL_DESC("Are you sure you want to cancel this game?"),
	START("START"),
	YES("YES"),
	NO("NO"),
	CLAIM("CLAIM"),
	
	MEMORY_INTRO_DESC_1_LABEL("Tiles will turn over to reveal treasures."),
	MEMORY_INTRO_DESC_2_LABEL("Remember where the treasures are."),
	MEMORY_INTRO_DESC_3_LABEL("Tap all the right tiles to win the next level chest!"),
	/**
	 * Holds two markers, @ and #, split across a line break. Both come back from getText exactly
	 * as written.
	 */
	NEXT_ROUND_TEXT("ROUND @\n # TREASURES"),
	
	MEMORY_PIVOT_POPUP1_LABEL("Bear has found a hidden vault of treasure! can YOU unlock the riches?"),
	MEMORY_PIVOT_POPUP2_LABEL("Solve his memory puzzle to win"),
	MEMORY_PIVOT_POPUP2_SUB_LABEL("AXE, GOLD, and MORE!"),
	/**
	 * The run of @ characters is returned verbatim by getText, like the other marker characters in
	 * this enum.
	 */
	MEMORY_PIVOT_POPUP3_LABEL("Win up to @@@@@@@@ axes per game!"),
	
	// Social
	//Invite Popup buttons text
	SOCIAL_INVITE_BUTTON_TEXT("INVITE "),
	//Buy Slot Popup Title
	SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE("Open More Neighbor Slots!"),
	//Alert Messages
	SOCIAL_GIFT_ALREADY_SENT_TEXT("Oh no! Looks like you've already sent a gift to this neighbor. You can send another gift tomorrow."),
	SOCIAL_GIFT_EXHAUSTED_TEXT("Oh no! Looks like you have completely exhausted your today's gift supply. You can not choose one more friend."),
	/**
	 * This header and the footer below have no boundary spaces. Joined directly around an item
	 * name X, they would give "...all of yourX", so the joining code must add the spacing.
	 */
	SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER("Oh no! Looks like you've sent all of your"),
	SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER("today. You can send more tomorrow."),
	SOCIAL_GIFT_ALREADY_REQUESTED_TEXT("Oh no! Looks like you've already asked this neighbor. You can request some other neighbor."),
	SOCIAL_INVITE_ALREADY_SENT_TEXT("Oh no! Looks like you've already invited this neighbor. Come back tomorrow to send another invite."),
	SOCIAL_VISITING_SAME_NEIGHBOR_TEXT("You are already visiting this Neighbor"),
	SOCIAL_ALL_NEIGHBORS_VISITED_TEXT("Oh no! Looks like you've visited all your neighbors. Would you like to invite more?"),
	NEIGHBOR_TOWN_HARVEST_TEXT("Return to Harvest in"),

	SOCIAL_USER_NOT_FOUND("Sorry Dear, I couldn't find anyone matching that name. Please try again"),
	/**
	 * # marks where a name goes, and getText leaves it in place.
	 */
	SOCIAL_USER_EXISTING("Hi, # is already your neighbor. Please try someone else"),
	SOCIAL_NO_RECOMMENDATIONS("Sorry Dear, I couldn't recommend anyone at this time, please try again"),
	SOCIAL_SEARCH_COMING_SOON("This feature is coming soon."),
	SOCIAL_NO_NEIGHBOR_TO_MANAGE("You currently have no neighbors. Please add some neighbors and come back."), 
	//Social Tabs
	SOCIAL_INVITE("INVITE "),
	SOCIAL_ALL_NEIGHBORS_VISITED_TITLE("SOCIAL BUTTERFLY"),
	SOCIAL_RECOMMENDED_NEIGHBORS("Recommended Neighbors"),
	SOCIAL_SEARCH_TEXT("Search by ID or email"),
	//Social Tabs
	SOCIAL_MANAGE_NEIGHBORS("Manage Neighbors"),
	SOCIAL_SEARCH_NEIGHBORS("Find Neighbors"),
	SOCIAL_SEARCH_FRIENDS("Find Friends"),
	
	DEFAULT_MANAGE_NEIGHBOR_CONFIRM("Are you sure you want to remove selected neibors?"),
	
	//User ID popup
	SOCIAL_REGISTER_INSTRUCTION("Enter a Bluefern ID above.\n(6 to 14 characters,\n only alphanumeric\n characters)"),
	SOCIAL_KIWI_ID_EXISTS("Bluefern Id you entered already exists."),
	SOCIAL_REGISTER_RETRY_INSTRUCTION("Someone already has this\n Bluefern ID. Try another?\n"),
	
	//collectable popups
	SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER(" \n You may send \n "),
	SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER(" \n to each of \n your neighbors!."),
	/**
	 * The leading and trailing spaces and \n breaks frame an item inserted between this header and
	 * its footer. Any item text sits directly after the final space.
	 */
	SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER("Limited Availability : \n \n You may only send \n "),
	SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER("  \n each day."),
	SOCIAL_REQUEST_SENT("Request Sent"),
	SOCIAL_SHARE("Rewards Shared on your Facebook Page"),
	SOCIAL_REQUEST_SEND_ERROR("Cancelled request"),
	
	KIWI_INVITE_POPUP_TITLE("BLUEFERN COMMUNITY INVITE"),
	FACEBOOK_INVITE_POPUP_TITLE("FACEBOOK INVITE"),
	
	//Quests
	COMPLETE_QUEST("Complete Quest"),
	SKIP_TASK("Skip Task"),
	COMPLETE_QUEST_GOLD_DESC("Use Gold to complete this quest?"),
	SKIP_TASK_GOLD_DESC("Use Gold to skip this task?"),
	QUEST_COMPLETE("QUEST COMPLETE!"),
	QUEST_COMPLETE_REWARD_TEXT("Great job!\n You have \nearned:"),
	DAILY_BONUS("DAILY BONUS"),
	BONUS_SPEECH("Welcome back!\nCome back tomorrow for a new gift!"),
	SPECIAL_ITEMS("SPECIAL ITEMS"),
	OFFER_END("Offer ends in:"),
	SELL_ITEM("SELL ITEM"),
	CONGRATULATIONS("CONGRATULATIONS!"),
	LEVEL_UP("LEVEL UP!"),
	
	NEW_ANIMAL_CITIZEN_ANNOUNCEMENT("NEW VILLAGERS!"),
	NEW_ANIMAL_CITIZEN_INFORMATION("have moved to town!"),
	
	NEW_ANIMAL_HELPER_ANNOUNCEMENT("NEW HELPER\n IN TOWN!"),
	NEW_ANIMAL_HELPER_INFORMATION("has now been unlocked!"),
	
	EVERYONE_BUSY_TITLE("EVERYONE'S BUSY"),
	EVERYONE_BUSY_TEXT("Would you like to\nbuy an additional\nAnimal Helper?"),
	EVERYONE_BUSY_NO_HELPER_TEXT("All the helpers\nare busy.\nSpeed up tasks\nto free them"),
	EVERYONE_BUSY_GO_TO_MARKET("GO TO MARKET"),
	
	/**
	 * The title carries its own line break, so a popup shows it on two lines with no wrapping
	 * logic of its own.
	 */
	NOT_ENOUGH_HAPPINESS_TITLE("NOT ENOUGH\nHAPPINESS"),
	NOT_ENOUGH_HAPPINESS_TEXT("HOUSES PLACED\nYou need more Happiness to build more houses"),
	NOT_ENOUGH_HAPPINESS_BUTTON_TEXT("BUY SOME\nDECORATIONS"),
	
	ABANDON_TASK_TITLE("ABANDON TASK?"),
	ABANDON_TASK_TEXT("Would you like to\nabandon this task?\nAll time invested in\nthis task will be lost."),
	ABANDON_TASK_CONFIRM_BUTTON_TEXT("ABANDON TASK"),
	SPEEDUP_POPUP_TITLE("USE CHEER?"),
	GOLD_SPEEDUP_POPUP_TITLE("USE GOLD?"),
	/**
	 * Its text matches ABANDON_TASK_CONFIRM_BUTTON_TEXT, but editing either one does not affect
	 * the other.
	 */
	SPEEDUP_POPUP_BUTTON1("ABANDON TASK"),
	SPEEDUP_POPUP_BUTTON2("FINISH"),
	
	RATE_APP_POPUP_TITLE("HAVING FUN?"),
	RATE_APP_POPUP_DESC("Show us your support\nby leaving us a\nreview!"),
	RATE_APP_POPUP_DESC_AGGRESSIVE("Show us your support\nby giving us\n5 star review!"),
	
	RATE_APP_INTERNAL_POPUP_TITLE("Give Us a Rating!"),
	RATE_APP_INTERNAL_TEXT("Click on a star to rate us!"),
	
	GOOGLE_PLUS1_POPUP_DESC("Please give us +1\nand unlock the\nmysteries of the\nLost Village!"),
	EXIT_GAME_POPUP_DESC("Would you like to\nexit Brightwood\nAdventures?"),
	
	RECORD_NOW_POPUP_DESC1("Click"),
	RECORD_NOW_POPUP_DESC2("to record"),
	RECORD_NOW_POPUP_DESC3("Share with your friends!"),
	
	FUE_WELCOME("Welcome to"),
	
	SPEED_UP("SPEED UP"),
	
	HAPPINESS_INCREASED("Happiness increased!"),
	MORE_HOUSES("More Houses!"),
	
	SOCIAL_NEIGHBOR_VISIT_COMING_SOON("You will be able to\n visit your\n neighbors in an\n update coming\n very soon!"),
	OK("OK"),
	
	BOGO_HELPER("Helper"),
	BOGO_SUBTITLE("Buy One Get One Free! Select Two!"),
	BOGO_SUBTITLE_RATIO("Combo Offers! Select Two!"),
	BOGO_FADE_CONTAINER_LABEL("SELECTED"),
	BOGO_ASSET_PURCHASE_TITLE("Thanks for purchase! "),
	BOGO_ASSET_PURCHASE_DESC("Check your\n inventory for your\n new Assets!"),
	
	RECHARGE_AXE_GENERATOR_POPUP_TITLE("RECHARGE THE AXE GENERATOR!"),
	NO_SPACE("Your magic phone memory or SD Card is full. Please make space and try again."),
	EXPIRED_QUEST_TEXT("Oh no! You ran out of time! Keep looking out for more limited time Quests!"),
	HIBERNATE_QUEST_TEXT("Sorry, you've run out of time! You'll have another chance in a few days..."),
	LTQ_INTRO_TITLE("LIMITED EDITION QUEST!"),
	LTQ_INTRO_QUEST_ENDS_IN("This quest ends in:"),
	LTQ_INTRO_DESC_TOTEM("Complete this Quest series to build my mighty Totem and unlock me as a special Citizen for your Village!"),
	
	MAX_ACCEPTS_DESC("You have accepted the maximum allowed gifts today. Please try again tomorrow."),
	MAX_GIFTS_DESC("You have gifted the maximum allowed gifts today. Please try again tomorrow."),
	MAX_GIFT_REQUESTS_DESC("You have made the maximum allowed gift requests. Please try again tomorrow."),
	MAX_INVITE_DESC("Oh dear, you have sent the maximum neighbor requests for today. Please come back tomorrow to seek new neighbors!"),
	
	FBWRONGLOGIN_DESC_ONE("You are already logged in as "),
	FBWRONGLOGIN_DESC_TWO(" .\nPlease login to this account in Facebook App"),
	BUY_NOW("Buy Now"),
	NOW_ONLY("Now Only"),
	LIMITED_EDITION("Limited Edition"),
	
	MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY("You can now Sell or move any unfinished buildings to Inventory! Tidy up your Village for Spring!"),
	
	CRAFTING("CRAFTING"),
	CRAFT("CRAFT"),
	UPGRADE_TO_LEVEL("UPGRADE TO LEVEL"),
	CRAFT_LIMIT_REACHED("LIMIT REACHED"),
	OKAY("OKAY"),
	THANKS("THANKS"),
	COLLECTABLE_LIMIT_REACHED("COLLECTABLE\nLIMIT REACHED"),
	
	UPGRADE("UPGRADE"),
	STATE_TRANSISITION_COST("STATE TRANSITION COST"),
	
	MINIGAME_SLOTS_POPUP_TITLE("SCAVENGE FOR SUPPLIES"),
	MINIGAME_SLOTS_STOP_SPIN("STOP SPIN"),
	MINIGAME_SLOTS_SPIN_NOW("SPIN NOW!"),
	
	GOLDEN_SEED_INTRO_POPUP_TITLE("Golden Seeds!"),
	LOST_CARGO_INTRO_POPUP_TITLE("FAIRY QUEEN'S CHALLENGE"),
	/**
	 * The leading spaces on each line are part of the value and are returned along with it.
	 */
	GOLDEN_SEED_INTRO_TEXT(" Each Golden Seed is magical and grows \n into a different resource.\n Some seeds can grow into 100 axes!"),
	LOST_CARGO_INTRO_TEXT_HEADER("The Fairy Queen sent us some crystal bearing gifts!\n True to their nature, this is a Fairy test.\n You can keep your treasures only if you're strong with your Axe.\n Think of all the books I can buy if we find the crystal with"),
	LOST_CARGO_INTRO_TEXT_FOOTER("200 GOLD BARS!"),
	GOLDEN_SEED_REWARD_POPUP_TITLE("Congratulations!"),
	GOLDEN_SEED_AVAILABILITY_TEXT("Available for a limited time only!"),
	
	/**
	 * XX is a marker left in the text, like LOST_CARGO_REWARD_TEXT below.
	 */
	GOLDEN_SEED_REWARD_TEXT("You harvested XX!"),
	LOST_CARGO_REWARD_TEXT("You found XX!"),
	
	SHIP_AT_SEA("Your ship is at sea"),
	PLANT_MORE("Plant More"),
	CLEAN_MORE("Keep Searching"),
	SEARCH("SEARCH!"),
	
	PURCHASED_OUTFITS("Costumes Collected:"),
	BUY_OUTFIT_CONFIRM("Ok!"),
	/**
	 * Unlike its neighbours, this value is lower-case with underscores, shaped like an identifier
	 * rather than a sentence. getText still returns it the same way.
	 */
	ISLAND_DOLLAR_ID("island_dollar_collectable"),
	INSUFFICIENT_ISLAND_DOLLAR("Brightwood Bucks"),
	INSUFFICIENT_ISLAND_DOLLAR_TEXT("Sorry,\nyou do not have \nenough BW Bucks.\nEarn more by \ncompleting quests!"),
	COLLECTABLE_EXPIRED_TEXT("Only available through purchase"),
	
	INAPPROPRIATE_NAME_TITLE("My Word"),
	INAPPROPRIATE_NAME_DESCRIPTION("  My, oh my!, The User ID\nyou have entered is not\nappropriate for young\nVillager eyes. Please try\n a different User ID"),
	REGISTER_KIWIID_MIN_LENGTH("The User ID you\nhave entered must be\nat least six chars.\n Please try other User Id\n"),
	//Register Popup
	REGISTER_USER_POPUP_TITLE("Join the Bluefern Network!"),
	REGISTER_USER_POPUP_DESC("Enter a Bluefern ID Above:\n(5 to 14 characters)"),
	
	//Three door pop text
	THREE_DOOR_TITLE("MAGICAL GATE"),
	THREE_DOOR_SUBTITLE("Congratulations! You have found the Magical Gate."),
	THREE_DOOR_WHICH_DOOR_LABEL("One of its doors is hiding 10 axes... but which one?\n              Use one of your keys to unlock a door!"),
	THREE_DOOR_TIME_LABEL("Hurry!! The gate will disappear in: "),
	THREE_DOOR_BUTTON_TEXT("BUY 1 KEY"),
	THREE_DOOR_CONFIRMATION_TITLE("QUIT?"),
	THREE_DOOR_CONFIRMATION_TEXT("Are you sure you want to quit? You can use your keys later!"),
	
	DB_SECURITY_POPUP_TITLE("DB Security Error"),
	DB_SECURITY_POPUP_TEXT("You've violated\nrules of the Game.\n Please restart\nthe game to continue"),
	//Build ready time popup
	GO_TO_MARKET("GO TO MARKET"),
	READY_IN("READY IN:"),
	HELPER_WARDROBE("Costume Shop"),
	HELPER_COSTUMES("HELPER COSTUMES"),
	//Settings option popup
	LANGUAGE_POPUP_TITLE("CHOOSE LANGUAGE"),
	RESTART("RESTART"),
	CANCEL("CANCEL"),
	RESTART_GAME("RESTART GAME ?"),
	/**
	 * Differs from RESTART_GAME_DESC2 in a single word, and both keep identical line breaks.
	 */
	RESTART_GAME_DESC("You'll need to\nrestart Brightwood\nin order for\nthe language change\nto take effect"),
	RESTART_GAME_DESC2("You'll need to\nrestart Brightwood\nin order for\nthe settings change\nto take effect"),
	
	
	REGISTER_TITLE("Register!"),
	REGISTER_TEXT("Uh oh! Please register on Facebook or Bluefern Community and request this item from your Neighbors!"),
	REGISTER_BUTTON("Register!"),
	
	ADD_FRIENDS_TITLE("Add Neighbors"),
	ADD_FRIENDS_TEXT("You need some help from your Neighbors. Invite Neighbors and ask for help!"),
	ADD_FRIENDS_BUTTON("Invite!"),
	INVITE_FRIENDS_FOR_GIFTS("Invite Neighbors to \nsend and receive gifts!"),
	
	SELECT_ALL("SELECT ALL"),
	DESELECT_ALL("DESELECT ALL"),
	
	MANY_INVITES("Too Many Invites"),
	MANY_INVITES_DESC("Sorry, you can't invite any more friends today. Come back tomorrow to invite more of your friends"),
				
	ZERO_SLOTS("No More Open Slots"),
	ZERO_SLOTS_DESC("Oh No!  You have no more available Neighbor Slots.  Open more slots to invite more Neighbors!"),
	
	BUY_SLOTS("BUY SLOTS"),
	/**
	 * Holds two # markers. String.replace("#", n) would put the same n in both places, so two
	 * different counts need the occurrences filled one at a time, e.g. with replaceFirst.
	 */
	MORE_SLOTS_DESC("You have # open slots remaining and can invite # more neighbors .  Open more slots to invite more Neighbors!"),
	
	
	SUBSCRIPTION_POPUP_TITLE("GET IT FOR FREE!!"),
	SUBSCRIPTION_POPUP_DESC("Sign up for the King's Club and receive this bundle for FREE!"),
	SUBSCRIPTION_POPUP_TITLE2("Join KING'S CLUB and Save!"),
	SUBSCRIPTION_POPUP_DESC2("Save money on each Purchase and get Monthly Bundle for Free!"),
	SUBSCRIPTION_POPUP_BENEFIT_DESC("King's Club Member Benefits:"),
	SUBSCRIPTION_POPUP_RESOURCE_BENEFIT("More on Resource Purchases"),
	/**
	 * Here $ is literal text meant to sit before a price, while in MEMORY_REWARD_POPUP_DESC it is
	 * a marker. getText treats both the same way.
	 */
	SUBSCRIPTION_POPUP_MONTH_TEXT("Just $"),
	SUBSCRIPTION_POPUP_MONTH_TEXT_1("per month!"),
	SUBSCRIPTION_POPUP_BUTTON_TEXT("GO FOR IT!"),
	SUBSCRIPTION_POPUP_MONTHLY_TEXT("Monthly Bundle:"),
	SUBSCRIPTION_POPUP_DESC1("If you were a King's Club member, then you would receive"),
	SUBSCRIPTION_POPUP_DESC3("Become a King's Club member now and receive"),
	SUBSCRIPTION_POPUP_DESC4("#% More on all your purchases!"),
	/**
	 * @@@ and ### are separate marker runs, so each can be replaced independently of the other.
	 */
	SUBSCRIPTION_POPUP_DESC5("@@@ Gold instead of ### Gold!"),
	/**
	 * The #% marker also appears in SUBSCRIPTION_POPUP_DESC4 and SUBS_CHIC_HEADING1, so filling
	 * one of them does not fill the others.
	 */
	SUBSCRIPTION_POPUP_DESC6("Yes! It's right, you'll get #% More"),
	SUBSCRIPTION_POPUP_DESC7("on all the purchases!"),
	SUBSCRIPTION_POPUP_DESC8("You will also get a monthly resource bundle automatically!"),
	SUBS_TELL_ME("Tell me!"),
	SUBS_CHIC_HEADING("JOIN KING'S CLUB"),
	SUBS_CHIC_HEADING1("#% More"),
	SUBS_CHIC_HEADING2("A Monthly Bundle!"),
	AND("And"),
	SUBSCRIPTION_REWARD_TITLE("You've Got "),
	SUBSCRIPTION_REWARD_DESC("We've added your monthly bundle of resources to your Village!"),
	SUBSCRIPTION_REWARD_EXTRA_BONUS_DESC("We also included a bonus of:"),
	
	SUBSCRIPTION_DETAIL_TITLE("Subscription Details!"),
	SUBSCRIPTION_DETAIL_TOP_DESC("By signing up for this subscription you agree to being charged on a monthly basis beginning on the day of your subscription. With your subscription you will receive:"),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_1("- A bonus of "),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_2("% more on ALL non-sale resource purchases in the market.\n- A monthly bundle sale of resources that will be automatically added to your game. It includes "),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_3("- Occasional bonus resources."),
	SUBSCRIPTION_DETAIL_BOTTOM_DESC("All subscription are completely managed by the Google Play Store. Please see our setting section for information regarding managing sunscriptions."),
	
	SUBSCRIPTION_INFO_TITLE("Subscription Information"),
	SUBSCRIPTION_INFO_TOP_DESC("Please use the following steps to manage your subscriptions from your device:"),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_1("Launch the Google Play Store."),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_2("1. Tap Menu >"),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_3(" My Apps "),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_4("> Subscriptions."),
	/**
	 * The numbered steps and their breaks all live in one string, so reordering a step means
	 * editing this value directly.
	 */
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_5(" Note that expired subscriptions will not appear on this menu.\n2. Select Brightwood Adventure to view additional information about the subscription, including the expiration or renewal date.\n3. From this screen, you can change the payment method for your subscription or cancel your subscription."),
	SUBSCRIPTION_INFO_BOTTOM_DESC("Keep in mind that uninstalling the app will not automatically stop your subscription. In order to avoid future charges. You must cancel the subscription using the process."),
	
	SUBSCRIPTION_SETTING("Manage My Subscription"),
	JOIN_SUBSCRIPTION("Join King's Club"),
	
	BETTER_LUCK("Better luck next time."),
	
	RELOGIN_TITLE("Session Expired"),
	RELOGIN_TEXT("Please login to Facebook Again"),
	NEED_HELP_WITH_SERIAL_ID("Find IMEI"),
	ENTER_NEW_DEVICE_ID("Please enter the device id of the NEW device"),
	TRANSFER_GAME_POPUP_TITLE("TRANSFER GAME"),
	FIND_SERIAL_ID_TITLE("FIND IMEI NUMBER"),
	/**
	 * # marks where the device id goes, and the same marker appears in
	 * GAME_CAN_BE_TRANSFERRED_BUT_OVERWRITTEN.
	 */
	GAME_CAN_BE_TRANSFERRED("Game will be transferred to new device # . \n Please confirm transfer."),
	GAME_CANNOT_BE_TRANSFERRED("Game cannot be transferred. \n Please contact customer support."),
	GAME_CANNOT_BE_TRANSFERRED_TO_SAME_DEVICE("Game cannot be transferred to the same device."),
	FIND_IMEI_DESC("To find the IMEI number of your NEW device:"),
	FIND_IMEI_TEXT("1. Go to the Settings section of your device.\n2. Tap 'About Phone' in the Settings section.\n3. Tap 'Status' OR 'Phone Identity'\n4. Scroll down to find the IMEI or MEID. Enter this number on the previous screen."),
	GAME_CAN_BE_TRANSFERRED_BUT_OVERWRITTEN("Game will be transferred to new device # \n but will overwrite current game on that device. \n You have to clear data and start game on new device.\n \n Please confirm transfer."),
	CONFIRM("CONFIRM"),
	CONTACT_CUSTOMER_SUPPORT("CONTACT SUPPORT"),
	HELPER_AXE_SALE_CONFIRMATION_TITLE("PLEASE CONFIRM ..."),
	/**
	 * The words helper_name and sword_quantity are tokens inside the text. getText returns them
	 * unchanged.
	 */
	HELPER_AXE_SALE_CONFIRMATION_TEXT("Please confirm your purchase of helper_name for sword_quantity axes."),
	WHAT_NEW("What's New!"),
	/**
	 * BUY is the last constant and has no trailing comma. Adding a constant after it means adding
	 * a comma here, before the semicolon that ends the constant list.
	 */
	BUY("Buy")
	
	
	;

	private String text = null;
	private IntlFontGenerator.IntlLanguages language = null;
	/**
	 * Only the constructor assigns it, once per constant. Both getText overloads read it.
	 */
	private String defaultText;
	/**
	 * Keys are constant names in upper case, e.g. "OK" maps to OK. A lookup with "ok" finds
	 * nothing and get returns null, so callers must upper-case the key first.
	 */
	public static Map<String, UiText> uiTextMap = new HashMap<String, UiText>();
	
	static {
		// Runs when the class initialises, after every constant exists and after uiTextMap is
		// assigned, because static initialisers run in text order. Moving this block above the
		// field declaration would make put hit a null map. An enum constructor cannot read this
		// non-constant static field, which is why the map is filled here and not in the
		// constructor.
		for (UiText text : UiText.values()) {
			// toString is not overridden, so it returns the constant's name, which is already
			// upper case. Enum names are unique, so each put adds a new key and never overwrites
			// an earlier one.
			uiTextMap.put(text.toString().toUpperCase(), text);
		}
	}
	
	/**
	 * Enum constructors are private by language rule and run once per constant, while the constant
	 * list above is evaluated.
	 */
	private UiText(String defaultText) {
		this.defaultText = defaultText;
	}

	
	/**
	 * Plain concatenation with no separator: UPGRADE_TO_LEVEL.getText(" 3") gives "UPGRADE TO
	 * LEVEL 3", with the caller supplying the space. A null suffix appends the four characters
	 * "null".
	 */
	public String getText(String suffix) {
		return defaultText + suffix;
	}
	
	/**
	 * Returns the stored string as written, with any markers and \n breaks included.
	 */
	public String getText() {
		return defaultText;
	}
	
}
