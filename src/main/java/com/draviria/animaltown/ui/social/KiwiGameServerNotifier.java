/*
 * Game-server callback used in social login and registration. The response's itemId is parsed as
 * JSON. A "new" type starts a login on the target network. An "old" type builds a SocialUser from
 * the returned id and name, reports success to the listener, and queues a profile-picture pop-up
 * that keeps a reference to this notifier.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.SocialUser;

import org.json.JSONObject;

public class KiwiGameServerNotifier implements GameServerNotifier {

    public SocialNetworkName target;
    public SocialNetworkResponseListener<SocialUser> socialresponseListener;

    public KiwiGameServerNotifier(SocialNetworkName target, SocialNetworkResponseListener<SocialUser> socialresponseListener) {
        this.target = target;
        this.socialresponseListener = socialresponseListener;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        // URLs are passed through unchanged.
        return url;
    }

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        // The payload arrives as a JSON string in itemId rather than as a field of its own.
        final String res = gameResponse.itemId;
        try {
            JSONObject obj = new JSONObject(res);
            String type = obj.getString("type");
            // The pending social request is finished before branching, so it also ends for any
            // type other than "new" or "old". A response with no type throws first and skips it.
            BaseSocialNetwork.onRequestFinish();
            if( type.equals("new") ) {
                SocialNetwork.login(target, socialresponseListener);
            } else if( type.equals("old") ) {
                final SocialUser socialUser = new SocialUser();
                socialUser.networkUserId =  obj.getString("id");
                socialUser.setNetworkUserName(obj.getString("name"));
                // The listener gets the user before the profile-picture pop-up is queued.
                socialresponseListener.onSuccess(socialUser);
                final KiwiGameServerNotifier notifier = this;

                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.addPopUp(new SocialProfilePicPopup(socialUser, notifier));
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onGameServerRequestFailure() {

    }
}
