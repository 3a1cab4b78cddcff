/*
 * Adds game rules on top of the shared social layer. Each network action gets a handler from
 * BaseSocialNetwork for the chosen network, attaches the caller's listener, marks a request as
 * started and passes it to the device app's social handler, which answers through that listener.
 * Whether a neighbor can be gifted or asked is decided by comparing that neighbor's timestamps
 * with server time and with windows from AssetHelper; giftNeighbors updates those timestamps and
 * sends the matching app-request message. Profile lookups turn a user's network and picture field
 * into UI assets, with defaults. initialize passes the waiting popup to BaseSocialNetwork and
 * installs the native handler for the KIWI source.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.social.SocialNetworkRequestWaitingPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.AppRequestHandler;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.FriendHandler;
import com.draviria.social.LoginHandler;
import com.draviria.social.PublishHandler;
import com.draviria.social.SocialNetworkEmptyRequestHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.PublishData;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SocialNetwork {

    public static void initialize(SocialNetworkRequestWaitingPopup socialNetworkPopup, SocialNetworkSource source) {
        BaseSocialNetwork.initialize(socialNetworkPopup);

        SocialNetworkSource.KIWI.getSocialNetwork().setNativeSocialHandler(new ATKiwiNetworkSocialHandler());
    }

    /**
     * Marks the request as started on BaseSocialNetwork first, then dispatches it to the device
     * app's handler for the network's ISocialNetwork.
     */
    private static void request(SocialNetworkRequestHandler handler, SocialNetworkName network) {
        BaseSocialNetwork.onRequestStart();
        KiwiGame.deviceApp.getSocialHandler(network.getSocialNetwork()).request(handler);
    }

    /**
     * Same dispatch as above, but it also passes a specific user along with the handler.
     */
    private static void request(SocialNetworkRequestHandler handler, SocialNetworkName network, SocialUser user) {
        BaseSocialNetwork.onRequestStart();
        KiwiGame.deviceApp.getSocialHandler(network.getSocialNetwork()).request(handler, user);
    }

    public static void publish(SocialNetworkName network, SocialNetworkResponseListener resListener, PublishData data) {
    	// The caller's link title, link URL and icon are always overwritten with the SocialConfig
    	// news-feed defaults, so only the other PublishData fields come from the caller.
    	data.linkTitle = SocialConfig.NEWS_FEED_DEFAULT_LINK_TITLE;
    	data.linkURL = SocialConfig.NEWS_FEED_DEFAULT_LINK_URL;
    	data.iconURL = SocialConfig.NEWS_FEED_DEFAULT_ICON_URL;
        
        PublishHandler publishHandler = BaseSocialNetwork.getNetwork(network.getSocialNetworkSource())
                .getPublishHandler(data);
        publishHandler.resListener = resListener;
        // Publishing is sent as a POST.
        publishHandler.requestMethod = SocialNetworkRequestHandler.RequestMethod.POST;
        request(publishHandler, network);
    }

    public static void invite(SocialNetworkName network, Set<SocialFriend> friends, SocialNetworkEmptyResponseListener emptyResListener) {
    }

    public static void requestSocialFriends(SocialNetworkName network, SocialNetworkResponseListener<List<SocialFriend>> resListener) {
        FriendHandler socialFriendsHandler = BaseSocialNetwork.getNetwork(network.getSocialNetworkSource()).getSocialFriendsHandler();
        socialFriendsHandler.resListener = resListener;
        request(socialFriendsHandler, network);
    }

    public static void requestSocialFriends(SocialNetworkName network, SocialUser user, 
                                                  SocialNetworkResponseListener<List<SocialFriend>> resListener) {
        // The user is given both to the handler factory and to the dispatch, so the friends
        // fetched are those of that user.
        FriendHandler socialFriendsHandler = BaseSocialNetwork.getNetwork(network.getSocialNetworkSource()).getSocialFriendsHandler(user);
        socialFriendsHandler.resListener = resListener;
        request(socialFriendsHandler, network, user);
    }
    
    public static boolean isLoggedIn(SocialNetworkName network) {
    	// Asks the device handler directly; no request is started.
    	return KiwiGame.deviceApp.getSocialHandler(network.getSocialNetwork()).isLoggedIn();
    }
    
    public static void login(SocialNetworkName network, SocialNetworkResponseListener<SocialUser> resListener) {
        LoginHandler loginHandler = BaseSocialNetwork.getNetwork(network.getSocialNetworkSource()).getLoginHandler();
        loginHandler.resListener = resListener;
        request(loginHandler, network);
    }
    
    public static void logout(SocialNetworkName network, SocialNetworkEmptyResponseListener resListener) {
    	// logout does not go through request(), so it calls onRequestStart itself before
    	// dispatching.
    	BaseSocialNetwork.onRequestStart();
    	// Logout returns no data, so it uses a generic empty-response handler bound to the
    	// network.
    	SocialNetworkEmptyRequestHandler logoutHandler = new SocialNetworkEmptyRequestHandler(BaseSocialNetwork.getNetwork(network.getSocialNetworkSource()));
        logoutHandler.resListener = resListener;
        KiwiGame.deviceApp.getSocialHandler(network.getSocialNetwork()).logout(logoutHandler);
    }

    public static boolean canGift(SocialNeighbor neighbour) {
        // A zero lastGiftTime means no gift has been sent yet; otherwise the elapsed server time
        // must strictly exceed the window. For example, with a window of 86400 and a last gift at
        // 1000, gifting is allowed at 87401 but not at 87400.
        return neighbour.lastGiftTime == 0 || ((Utility.getCurrentEpochTimeOnServer() - neighbour.lastGiftTime) > AssetHelper.SocialHelper.getGiftSendTimeWindow());
    }
    public static boolean canRequest(SocialNeighbor neighbour) {
       // Same rule as canGift, using the request timestamp and the request window.
       return neighbour.lastGiftRequestedTime == 0 || 
           ((Utility.getCurrentEpochTimeOnServer() - neighbour.lastGiftRequestedTime) > AssetHelper.SocialHelper.getGiftRequestTimeWindow());
    }
    
    /**
     * A user can be invited only if no neighbor request has been sent to them yet.
     */
    public static boolean canInvite(SocialUser user) {
        // The class lock is held for the whole scan, so code locking on
        // PendingSocialNeighbor.class cannot change the sent list mid-iteration.
        synchronized (PendingSocialNeighbor.class) {
            for (PendingSocialNeighbor invite : PendingSocialNeighbor.neighborRequestsSent) {
                // Compares the user against each pending neighbor with SocialUser.equals.
                if (user.equals(invite)) {
                    return false;
                }
            }
            return true;
        }
    }
    
    public static String getEligibleNetwork(Collectable collectable) {
        String network = "all";
        // Ids starting with "fb_" are limited to the network named "facebook", so "fb_hat" gives
        // "facebook" and any other id gives "all".
        if (collectable.id.startsWith("fb_")) 
        {
            network = SocialNetworkName.FACEBOOK.getName();
        } 
        return network;
    }
    
    public static List<SocialNeighbor> getEligibleNeighborsForRequest(Collectable collectable) {
        String id = collectable.id;
        List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
        for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
            // Default neighbors are never eligible.
            if (!(neighbor.isDefaultNeighbor)) {
        	// "fb_" collectables go only to neighbors whose networkSource equals "facebook",
        	// ignoring case; other collectables go to every non-default neighbor.
        	if (id.startsWith("fb_") && neighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
        	    neighbors.add(neighbor);
        	} else if (!(id.startsWith("fb_"))) {
        	    neighbors.add(neighbor);
        	}
            }
        }
        return neighbors;
    }
    
    public static List<SocialGift> getSocialGifts() {
        return AssetHelper.SocialHelper.getSocialGifts();
    }

    public static List<SocialNeighbor> getNeighbors(SocialNetworkName name) {
    	List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
        for (SocialNeighbor n : SocialNeighbor.getAllNeighbors()) {
            // networkSource is matched by upper-casing it into an enum constant, so "facebook" and
            // "Facebook" both count as FACEBOOK; a source that matches no constant yields null and
            // does not match.
            if (name == SocialNetworkName.get(n.networkSource)) {
                neighbors.add(n);
            }
        }
        return neighbors;
    }
    
    /**
     * Uses the same filter as getEligibleNeighborsForRequest, but keyed by a raw id string.
     */
    public static List<SocialNeighbor> getEligibleNeighborsForGift(String id) {
    	List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
        for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
            if (!(neighbor.isDefaultNeighbor)) {
        	if (id.startsWith("fb_") && neighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()))
        	{
        	    neighbors.add(neighbor);
        	}
        	else if(!(id.startsWith("fb_"))) 
        	{
        	    neighbors.add(neighbor);
        	}
            }
        }
        return neighbors;
    }
    
    public static void registerUser(SocialNetworkName name, SocialUser socialUser) {
        // Profiles are keyed by SocialNetworkSource, one per network.
        if (User.socialProfiles.containsKey(name.getSocialNetworkSource())) {
            SocialUser existingUser = User.socialProfiles.get(name.getSocialNetworkSource());
            // If the same network id is already stored, nothing changes and the server is not
            // called.
            if (existingUser.networkUserId.equals(socialUser.networkUserId)) {
                return;
            }
            // A different id is written into the stored profile object in place, and that stored
            // object is kept. The passed user, not the stored one, is tagged and sent to the
            // server below.
            existingUser.networkUserId = socialUser.networkUserId;
        } else {
            User.socialProfiles.put(name.getSocialNetworkSource(), socialUser);
        }
        // Sets the source to the lower-case network name, e.g. "kiwi".
        socialUser.networkSource = name.getName();
        ServerApi.SocialServerApi.registerUser(socialUser);
    }
    
    public static void inviteFriends(SocialNetworkName network, Set<SocialFriend> friends, SocialNetworkResponseListener resListener) {
        // An empty set returns without contacting the network or the listener.
        if (friends.isEmpty()) {
            return;
        }
        // Copies the friends into a Set<SocialUser> because sendAppRequests takes that type; the
        // default invite message is then used.
        Set<SocialUser> invites = new HashSet<SocialUser>();
        for (SocialFriend user : friends) {
            invites.add(user);
        }
        sendAppRequests(network, true, invites, resListener);
    }
    
    public static void respondToRequest(PendingSocialRequest request, SocialNetworkResponseListener resListener, boolean response, int value, boolean completeRequest) {
        // For neighbor requests, the chosen value is sent to the server, stored as the request
        // status and passed to complete.
        if (request instanceof PendingSocialNeighbor) {
            PendingSocialNeighbor neighborRequest = (PendingSocialNeighbor) request;
            ServerApi.SocialServerApi.respondToNeighborRequest(neighborRequest, null, value);
            neighborRequest.status = value;
            neighborRequest.complete(completeRequest, neighborRequest.status);
        } else if (request instanceof PendingSocialGift) {
            PendingSocialGift giftRequest = (PendingSocialGift) request;
            SocialGift gift = new SocialGift(giftRequest.getName(), giftRequest.getQuantity(), giftRequest.getType());
            // The resource diff is taken before the status changes or the gift is credited, and
            // that earlier diff is what the server receives.
            Map<DbResource.Resource, Integer> diff = gift.getResourceDiff();
            if (response) {
        	// Accepting a request for a gift moves it to GIFTREQUESTACCEPTED and sets the gift's
        	// expiry. Accepting a sent gift, whether sent directly or from a request, moves it to
        	// GIFTSENDACCEPTED.
        	if (giftRequest.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST) {
        	    giftRequest.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTREQUESTACCEPTED);
        	    gift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
        	} else if (giftRequest.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND || giftRequest.getStatus() == PendingSocialGift.PendingSocialGiftStatus.GIFTSENTFROMREQUEST) {
        	    giftRequest.setStatus(PendingSocialGift.PendingSocialGiftStatus.GIFTSENDACCEPTED);
        	}
        	// Credits using the updated status; any other prior status is credited as it stands.
        	gift.credit(giftRequest.getStatus());
            } else {
        	// Declining sets REJECTED, and nothing is credited.
        	giftRequest.setStatus(PendingSocialGift.PendingSocialGiftStatus.REJECTED);
            }
            // Completes locally before notifying the server. The gift's expiry is set only on the
            // GIFTREQUEST path; otherwise the server gets whatever the new SocialGift holds.
            giftRequest.complete(true);
            
            ServerApi.SocialServerApi.respondToGiftRequest(giftRequest, null, gift, gift.expiryTime, diff);
        }
    }
    
    public static void afterRequestSuccess(PendingSocialRequest request, boolean completeRequest) {
        // complete runs before completeExtra, both with the same flag.
        request.complete(completeRequest);
        request.completeExtra(completeRequest);
    }

    public static void giftNeighbors(Set<SocialNeighbor> neighbors, SocialGift socialGift, SocialNetworkEmptyResponseListener emptyResListener, int value) {
        // With an empty set there is no server call, no timestamp change and no message.
        if (neighbors.isEmpty()) {
            return;
        }
        // The server is told first; the timestamp updates below happen whether or not the user is
        // logged in.
        ServerApi.SocialServerApi.giftNeighbors(neighbors, socialGift, null, value);

        long currentTime = Utility.getCurrentEpochTimeOnServer();
        Set<SocialUser> gift = new HashSet<SocialUser>();
        
        // The network is KIWI unless at least one neighbor's source contains "facebook" in lower
        // case; in that case the whole batch goes out over FACEBOOK.
        SocialNetworkName giftRequestingNetwork = SocialNetworkName.KIWI;
        for (SocialNeighbor neighbor : neighbors) {
            gift.add(neighbor);
            if (neighbor.networkSource.toLowerCase().contains("facebook")) {
                giftRequestingNetwork = SocialNetworkName.FACEBOOK;
            }
        }
        
        // first non-empty part of the sender's network user name
        String userName = "";
        String message = "";
        // Needs a profile registered for the chosen network's source. For example, "_ann_lee"
        // splits into "", "ann" and "lee", and the loop stops at "ann"; if there are no non-empty
        // pieces the name stays empty.
        String userNames[] = User.socialProfiles.get(SocialNetworkSource.get(giftRequestingNetwork.getName())).getNetworkUserName().split("_");
        for (int i = 0; i<userNames.length;i++)
        {
        	userName = userNames[i];
        	if ( userName!=null && !userName.isEmpty())
        		break;
        }
        // GIFTREQUEST and GIFTSEND values each pick their own message text; any other value sends
        // the bare user name.
        if (value == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue()) {
            message = userName+" asked you for a "+socialGift.name+" in Brightwood Adventures! Please help!";
        }
        else if (value == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue()) {
            message = userName+" sent you a "+socialGift.name+" in Brightwood Adventures! Return the favor!";
        }
        else {
            message = userName;
        }
        // Only GIFTREQUEST stamps lastGiftRequestedTime and only GIFTSEND stamps lastGiftTime.
        // Both use the single server time read above, which is what canRequest and canGift later
        // check.
        for (SocialNeighbor neighbor : neighbors) {
            if (value == PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue()) {
                neighbor.lastGiftRequestedTime = currentTime;
            } else if (value == PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue()) {
                neighbor.lastGiftTime = currentTime;
            }
        }
        
        // The app request is sent only when the user is logged in to the chosen network; otherwise
        // the listener is never called.
        if (isLoggedIn(giftRequestingNetwork)) {
            sendAppRequests(giftRequestingNetwork, true, gift, emptyResListener, message);
        }
    }
    
    public static void requestNeighborsForCollectables(Set<SocialNeighbor> neighborsToRequest, Collectable collectableToRequest) {
    }
    
    public static UiAsset getProfileBackgroundAsset(SocialUser user) {
        // Facebook users get no background asset, so callers receive null.
        if (user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            return null;
        }
        
        UiAsset bgAsset = UiAsset.PROFILE_PIC_BACKGROUND_M;
        // Only KIWI users with a picture id that is neither null nor the text "null" get a
        // ProfilePic background. An unknown id, or any other network, falls back to
        // PROFILE_PIC_BACKGROUND_M.
        if (user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName()) 
        	&& user.picture != null && !user.picture.equalsIgnoreCase("null")) {
            ProfilePic pic = AssetHelper.getProfilePic(user.picture );
            if (pic != null) {
                bgAsset = pic.getBackgroundAsset();
            }
        }
        return bgAsset;
    }
    
    public static GameAssetManager.TextureAsset getProfilePicAsset(SocialUser user) {
        GameAssetManager.TextureAsset cpAsset = null;
        
        // KIWI pictures name a game asset whose market texture is used. Facebook pictures name a
        // file under FACEBOOK_SDCARD_IMAGE_PATH, and the profile URL is also passed to
        // TextureAsset.get.
        if (user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            if (user.picture != null && !user.picture.equalsIgnoreCase("null")) {
                Asset asset = AssetHelper.getAsset(user.picture );
                if (asset != null) {
                    cpAsset = asset.getMarketTextureAsset();
                } 
            }
        } else if (user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            if (user.picture != null) {
                cpAsset = GameAssetManager.TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH + user.picture, false, user.getProfilePicUrl());
            }
        }
        // Never returns null, because any miss falls back to the default background texture.
        return cpAsset == null ? UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset() : cpAsset;
    }
    
    public static TextureAssetImage getProfilePicImage(SocialUser user) {
        TextureAssetImage cpAsset = null;
        
        if (user.networkSource.equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            if (user.picture != null && !user.picture.equalsIgnoreCase("null")) {
                Asset asset = AssetHelper.getAsset(user.picture );
                if (asset != null) {
                    // The second texture given to the image differs by network:
                    // PROFILE_PIC_BACKGROUND_DEFAULT for KIWI and FB_PROFILE_PIC_DEFAULT for
                    // Facebook.
                    cpAsset = new TextureAssetImage(asset.getMarketTextureAsset(), UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getAsset(), true);
                }
            }
        } else if (user.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())) {
            if (user.picture != null && !user.picture.equalsIgnoreCase("null")) {
                cpAsset = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.FACEBOOK_SDCARD_IMAGE_PATH + user.picture, 
                                false, user.getProfilePicUrl()), UiAsset.FB_PROFILE_PIC_DEFAULT.getAsset(), true);
                // Facebook pictures are set to 50 by 50.
                cpAsset.width = 50;
                cpAsset.height = 50;
            }
        }
        // Falls back to an image of PROFILE_PIC_BACKGROUND_DEFAULT, so the result is never null.
        return cpAsset == null ? new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT) : cpAsset;
    }
    public static void sendAppRequests(SocialNetworkName networkName, boolean addTitle, Set<SocialUser> users, SocialNetworkResponseListener resListener) {
        // Uses SocialConfig's invite-friends text as the message.
        sendAppRequests(networkName, addTitle, users, resListener, SocialConfig.NEWS_FEED_MESSAGE_INVITE_FRIENDS);
    }
    
    public static void sendAppRequests(SocialNetworkName networkName, boolean addTitle, Set<SocialUser> users, 
	    SocialNetworkResponseListener resListener, String message) {
        AppRequestHandler appRequestHandler = networkName.getSocialNetwork().getAppRequestHandler(addTitle, users);
        // The message is put in requestParams under "message".
        appRequestHandler.requestParams.put("message", message);
        if (networkName == SocialNetworkName.FACEBOOK) {
            // Only FACEBOOK requests carry "frictionless" set to "1".
            appRequestHandler.requestParams.put("frictionless", "1");
        }
        appRequestHandler.resListener = resListener;
        // Dispatched with the device app's context object; unlike request(), this path does not
        // call onRequestStart.
        KiwiGame.deviceApp.getSocialHandler(networkName.getSocialNetwork()).sendAppRequest(KiwiGame.deviceApp.getContextObject(), appRequestHandler);
    }
    
}
