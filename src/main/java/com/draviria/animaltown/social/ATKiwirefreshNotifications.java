/*
 * Fetches the social diff from the game server and applies it to the local neighbor,
 * pending-request, gift and invite data, then reopens the social widget on its inbox tab.
 * getNewSocialNotifications sends the request with this object as notifier. The response is turned
 * into an ATKiwiNewNotifications object, dropped unless both the social widget and the waiting
 * popup are open, and applied by updateSocialData. The widget reset and the request finish then
 * run later on the game's runnable queue. A server failure or any exception while parsing or
 * applying ends the pending social request and hides the social widget.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import java.util.ArrayList;
import java.util.List;

public class ATKiwirefreshNotifications implements GameServerNotifier {

    /**
     * The widget that resetSocialWidget reopens; it is only touched while a social widget popup
     * can be found.
     */
    private SocialWidget socialWidget ;

    public ATKiwirefreshNotifications(SocialWidget socialWidget) {
        this.socialWidget = socialWidget ;
    }

    public void getNewSocialNotifications() {
        ServerApi.SocialServerApi.getSocialDiff(this);
    }

    @Override
    public void onGameServerRequestFailure() {
        // The request-finished state is cleared before the widget is hidden; this path also runs
        // for any exception caught in onGameServerResponse.
        BaseSocialNetwork.onRequestFinish();
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET)!=null){
            PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            // itemId carries the object body without braces and with single quotes. An "@type"
            // entry is prepended and every quote becomes a double quote, so 'inviteSent':3 becomes
            // {"@type":"...ATKiwiNewNotifications","inviteSent":3}.
            String str = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\",";
            str += response.itemId.replaceAll("'","\"") + "}";
            final ATKiwiNewNotifications socialNotifications = JsonWrapper.getInstance().fromJson(str, ATKiwiNewNotifications.class);
            // When either popup is missing, the response is dropped without touching local data.
            if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET)==null||PopupGroup.findPopUp(WidgetId.SOCIAL_NETWORK_WAITING_POPUP)==null){return;}
            updateSocialData(socialNotifications);
            // The data is applied first; the widget reset and onRequestFinish are then queued to
            // run together.
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    resetSocialWidget() ;
                    BaseSocialNetwork.onRequestFinish();
                }
            });
        } catch (Exception e){
            onGameServerRequestFailure();
        }
    }

    /**
     * Does nothing unless the social widget popup is open. The last selected tab is cleared before
     * the inbox tab is opened, and then the static refreshed flag is set.
     */
    public void resetSocialWidget(){
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET)!=null){
            socialWidget.setLastSelectedTab(null);
            socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INBOX);
            SocialWidget.isRefreshed = true ;
        }
    }

    /**
     * Filters the neighbor details. The first entry is always kept. A later entry is also kept
     * when its status is accepted or newly accepted, or when its user id is -1 and it comes from
     * the user side. Any other entry is dropped if a kept entry has the same user id and side. For
     * example, (id 5, side 0, pending), (id 5, side 0, pending), (id 5, side 1) keeps the first
     * and third entries.
     */
    public void updateSocialData(ATKiwiNewNotifications socialNotifications){
        AllNeighborsDetail[] newUserAllNeighborDetails ;
        List<AllNeighborsDetail> tempList = new ArrayList<AllNeighborsDetail>() ;
        int userSocialSize = socialNotifications.userAllNeighborDetails.length ;
        if(userSocialSize>0){
            tempList.add(socialNotifications.userAllNeighborDetails[0]) ;
            for(int i=1;i<userSocialSize;i++){
                // Accepted entries are always kept; others only if not already listed
                boolean flag = true ;
                for(int j=0;j<tempList.size();j++){
                    if(socialNotifications.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value ||
                       socialNotifications.userAllNeighborDetails[i].getStatus() == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value ||
                       (socialNotifications.userAllNeighborDetails[i].getUserId() == -1 && socialNotifications.userAllNeighborDetails[i].getIsFromUserSide() == 1 )){
                        break ;
                    } else if(socialNotifications.userAllNeighborDetails[i].getUserId() == tempList.get(j).getUserId() && socialNotifications.userAllNeighborDetails[i].getIsFromUserSide() == tempList.get(j).getIsFromUserSide() ){
                        flag = false ;
                        break ;
                    }
                }
                if(flag){
                    tempList.add(socialNotifications.userAllNeighborDetails[i]) ;
                }
            }
        }
        // The single filtered array feeds the neighbor list and both pending-request lists.
        newUserAllNeighborDetails = tempList.toArray(new AllNeighborsDetail[tempList.size()]);
        SocialNeighbor.initFromAll(newUserAllNeighborDetails, User.isRegisteredToFB());
        // QA and DEV use fixed ids. Otherwise the default-neighbor game parameter is used, and the
        // old Config value stays if that parameter is absent. A non-numeric value throws, which
        // ends in the failure path.
        if (ServerConfig.isQA()) {
            Config.KIWI_AUNTY_EL_USER_ID = 1222l;
        } else if(ServerConfig.isDEV()) {
            Config.KIWI_AUNTY_EL_USER_ID = 2412l;
        }else {
            GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey());
            if(param!=null) {
                Config.KIWI_AUNTY_EL_USER_ID=Long.parseLong(param.value);
            }
        }
        // The default neighbor is added after initFromAll, on top of the filtered neighbors.
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", "AUNTY EL", "elephant"));
        PendingSocialNeighbor.initFromAll(newUserAllNeighborDetails);
        PendingSocialNeighbor.initRequestsSentFromAll(newUserAllNeighborDetails);
        // The notification count is recomputed only after neighbors, pending requests and gifts
        // are all set.
        PendingSocialGift.init(User.checkedSocialGifts(socialNotifications.pendingSocialGifts));
        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();
        if(User.getUserPreferences() != null){
            User.getUserPreferences().put("refresh_user_social_data", "false");
            User.getUserPreferences().put("socialrefreshtime", "" + System.currentTimeMillis() / 1000L);
            // The invite slot count is written only when it is zero or more, and only when
            // preferences exist; a negative count leaves the stored slots unchanged.
            if(socialNotifications.inviteSlotCount >= 0){
                User.getCollectables().put("inviteslotcollectable", socialNotifications.inviteSlotCount);
            }
        }
        // The invite counters are copied whether or not preferences exist.
        User.userSocialData.invitesSent=socialNotifications.inviteSent ;
        User.userSocialData.fbInvitesSent=socialNotifications.fbInvitesSent;
    }

    /**
     * Returns the URL unchanged.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
