/*
 * Registers a social user on the game server and, from the reply, rebuilds the local neighbor and
 * pending-request lists. It then tells the registration widget that login and registration are
 * complete. registerUserOnserver sends the request with this object as notifier. The reply is
 * parsed like the social refresh, applied by updateSocialInvite, and followed by onLoginSuccess
 * and then onRegisterationComplete on the calling thread. Any exception, including one from those
 * callbacks, goes to the failure path, which hides the social widget and ends the pending request.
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
import com.draviria.animaltown.ui.social.ISocialRegistration;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.json.JsonWrapper;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

public class RefreshInvitesOnFacebookLogin implements GameServerNotifier {

    /**
     * Set once by the constructor; receives both completion callbacks.
     */
    private ISocialRegistration networkWidget ;
	/**
	 * Sent to the server on registration and passed back to both widget callbacks.
	 */
	private SocialUser socialUser ;

    public RefreshInvitesOnFacebookLogin(ISocialRegistration networkWidget, SocialUser socialUser) {
		this.networkWidget = networkWidget ;
		this.socialUser = socialUser ;
	}

    public void registerUserOnserver() {
        ServerApi.SocialServerApi.registerUserReturnInvite(socialUser, this);
    }


    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            // Same wrapping as the social refresh: an "@type" entry is prepended and single quotes
            // become double quotes.
            String str = "{\"@type\":\"com.draviria.animaltown.social.ATKiwiNewNotifications\",";
            str += response.itemId.replaceAll("'","\"") + "}";
            final ATKiwiNewNotifications socialNotifications = JsonWrapper.getInstance().fromJson(str, ATKiwiNewNotifications.class);
            // Local neighbor data is updated before either widget callback runs.
            updateSocialInvite(socialNotifications);
            networkWidget.onLoginSuccess(socialUser);
            networkWidget.onRegisterationComplete(socialUser);
        } catch (Exception e){
            onGameServerRequestFailure();
        }
    }

    /**
     * Applies only neighbors, pending requests, the default neighbor and the notification count;
     * gifts, preferences and invite counters are left alone. Unlike the refresh path, only the
     * accepted status skips the duplicate check, so a newly accepted entry with the same user id
     * and side as a kept entry is dropped.
     */
    public void updateSocialInvite(ATKiwiNewNotifications socialNotifications){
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
        newUserAllNeighborDetails = tempList.toArray(new AllNeighborsDetail[tempList.size()]);
        SocialNeighbor.initFromAll(newUserAllNeighborDetails, User.isRegisteredToFB());
        PendingSocialNeighbor.initFromAll(newUserAllNeighborDetails);
        PendingSocialNeighbor.initRequestsSentFromAll(newUserAllNeighborDetails);
        // Same default-neighbor id choice as the refresh path, but here it runs after the pending
        // lists are built.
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
        SocialNeighbor.addDefaultNeighbor(new SocialNeighbor(Config.KIWI_AUNTY_EL_USER_ID, "kiwi", "DEFAULT", "AUNTY EL", "elephant"));
        User.initSocialNotificationCount();
        KiwiGame.uiStage.updateSocialNotificationCount();
    }



    @Override
    public void onGameServerRequestFailure() {
        // The widget is hidden before the request is marked finished, the reverse of the refresh
        // path's order.
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET)!=null){
            PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).stash(false);
        }
        BaseSocialNetwork.onRequestFinish();
    }

    /**
     * Returns the URL unchanged.
     */
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

}
