/*
 * Extends the Kiwi network handler so that "/me" and "/me/friends" requests are answered from game
 * data. With a stored Kiwi profile, "/me" gets a single-quoted, JSON-like string; without one, a
 * registration popup is queued with the same request handler. Friends lookups go to the game
 * server with the user's network id. A user counts as logged in exactly when a Kiwi profile is
 * stored, and app requests report success at once.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.social.SocialRegisterPopup;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetworkSocialHandler;

public class ATKiwiNetworkSocialHandler extends KiwiNetworkSocialHandler {

    @Override
    public void request(final SocialNetworkRequestHandler reqHandler) {
        // The superclass handles every path first; only "/me" gets the extra handling below.
        super.request(reqHandler);
        if (reqHandler.requestPath.equals("/me")) {
            final SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
            if (socialUser != null) {
                // Every value is wrapped in single quotes, but only the name is escaped; the id
                // and picture are inserted as they are.
                final String response = "{'id':'" + socialUser.networkUserId + "','name':'" + escapeQuotedValue(socialUser.getNetworkUserName()) +"','picture':'"+ socialUser.picture + "'}";
                reqHandler.onComplete(response, null);
            } else {
                // With no profile the handler is not completed here. It is passed to the
                // registration popup, which is opened through the game's runnable queue.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.addPopUp(new SocialRegisterPopup(reqHandler));
                    }
                });
            }
        }
    }

    @Override
    public void request(SocialNetworkRequestHandler handler, SocialUser user) {
        super.request(handler, user);
        if (handler.requestPath.equals("/me/friends")) {
             ServerApi.SocialServerApi.getKiwiRecommendedFriends(user.networkUserId,handler);
        }

    }

    @Override
    public boolean isLoggedIn() {
        return User.socialProfiles.get(SocialNetworkSource.KIWI) != null;
    }

    @Override
    public void sendAppRequest(Object data, SocialNetworkRequestHandler reqHandler) {
        reqHandler.setResponse("Success");
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again; a'b becomes a\'b and a\b becomes a\\b. A null name stays null.
     */
    private static String escapeQuotedValue(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

}
