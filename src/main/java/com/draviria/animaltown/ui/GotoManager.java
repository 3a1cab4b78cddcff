/*
 * Routes a link string to the first handler that accepts it, trying a fixed chain of prefix
 * checks: web links, resource shop pages, active quest popups and the social screen. The singleton
 * is built lazily and registers its handlers once, in the order they are tried. open() stops at
 * the first handler whose consume returns true and returns false when none does.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GotoManager {
    private static GotoManager instance;
    List<GotoHandler> handlers = new ArrayList<GotoHandler>();

    private GotoManager(){}

    /**
     * The first call creates the instance and adds the handlers. Their add order is the dispatch
     * order, so a link matching two prefixes goes to the earlier handler.
     */
    public static GotoManager getInstance() {
        if(instance == null) {
            instance = new GotoManager();
            instance.handlers.add(new HttpGotoHandler());
            instance.handlers.add(new ResourceGotoHandler());
            instance.handlers.add(new QuestGotoHandler());
            instance.handlers.add(new SocialGotoHandler());
        }
        return instance;
    }

    public boolean open(String link) {
        for(GotoHandler handler : handlers) {
            boolean consume = handler.consume(link);
            if(consume) {
                return consume;
            }
        }
        return false;
    }

    static class HttpGotoHandler implements GotoHandler {
        public boolean consume(String link) {
            // Only the four-letter prefix is checked, so both http and https links match.
            if(link.startsWith("http")) {
                KiwiGame.intentSender.launchUri(link);
                return true;
            }
            return false;
        }
    }

    static class ResourceGotoHandler implements GotoHandler {
        public boolean consume(String link) {
            if(link.startsWith("resource_")) {
                // Strips the nine-character "resource_" prefix, so "resource_gold" gives "gold",
                // which is uppercased to look up Resource.GOLD. An unmatched name makes valueOf
                // throw IllegalArgumentException.
                String res = link.substring(9, link.length());
                KiwiGame.uiStage.market.initResourceShop(DbResource.getWidgetId(DbResource.Resource.valueOf(StringUtils.toUpperCase(res))));
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                return true;
            }
            return false;
        }
    }

    static class QuestGotoHandler implements  GotoHandler{
        public boolean consume(String link) {
            if(link.startsWith("quest_")) {
                // Removes the six-character "quest_" prefix, so "quest_abc" yields the quest id
                // "abc".
                String questId = link.substring(6, link.length());
                Quest quest = AssetHelper.getQuest(questId);
                // An unknown or inactive quest is not consumed. open() then tries the social
                // handler, which rejects the quest_ prefix, so open() returns false.
                if(quest!=null && Quest.isActiveQuest(questId)) {
                    quest.getQuestUI().showQuestTaskPopup();
                    return true;
                }
            }
            return false;
        }
    }

    static class SocialGotoHandler implements  GotoHandler {
        public boolean consume(String link) {
            if(link.startsWith("social")) {
                // A player at or above the minimum social level in the default location gets the
                // social widget popup. Anyone else triggers SocialConnectWidget.get for FACEBOOK.
                // The link counts as consumed either way.
                if(User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                    PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.activeModeHud.getSocialWidget());
                } else {
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }
                return true;
            }
            return false;
        }
    }
}
