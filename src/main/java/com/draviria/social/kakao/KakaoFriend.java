/*
 * Keeps a static, process-wide cache of Kakao friends keyed by network user id (the parameters
 * named fbid) and answers lookups about them. putFriend builds a friend, files it in the players
 * or non-players list by its installed flag, and stores it in the map. clear empties all three
 * collections together. Every static lookup returns a fixed default for an id that was never put:
 * false, true, "Unknown" or "" depending on the method.
 */
package com.draviria.social.kakao;

import com.draviria.social.data.SocialFriend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KakaoFriend extends SocialFriend
{
    String kakaoID;
    Boolean supportedDevice;

    /**
     * Here id is the Kakao id and uId the network user id; putFriend passes its fbid argument as
     * uId.
     */
    public KakaoFriend(String id, String uId, String pic, String fullName, String nickName, Boolean installed, Boolean supportedDevice, Boolean messageBlocked)
    {
        networkUserId = uId;
        kakaoID = id;

        // The nickname wins unless it is null, empty or a single space, so nickName " " with
        // fullName "Kim Min" gives the name "Kim Min".
        if ( nickName != null && !nickName.equalsIgnoreCase("") && !nickName.equalsIgnoreCase(" ") )
        {
            setNetworkUserName(nickName);
        }
        else
        {
            setNetworkUserName(fullName);
        }

        networkSource = "kakao";
        picture = pic;
        this.installed = installed;
        this.supportedDevice = supportedDevice;
        this.messageBlocked = messageBlocked;
    }

    /**
     * Putting a second friend under the same id replaces the map entry.
     */
    static Map<String, KakaoFriend> kakaoFriends = new HashMap<String, KakaoFriend>();

    /** These Lists are to store the KakaoTalk friends who are PLAYING and NOT-PLAYING
     * respectively. In short, "PLAYERS" and "NON-PLAYERS" */
    static List<SocialFriend> kakaoPlayers = new ArrayList<SocialFriend>();
    static List<SocialFriend> kakaoNonPlayers = new ArrayList<SocialFriend>();

    public static KakaoFriend getFriend(String fbid)
    {
        return kakaoFriends.get(fbid);
    }

    /**
     * An unknown id gives an empty string, which getSendMessageHandler in KakaoNetwork then sends
     * as the recipient id.
     */
    public static String getKakaoID(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.kakaoID;
        } else
        {
            return "";
        }
    }

    public static Boolean isPlayer(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.installed;
        }
        else
        {
            return false;
        }
    }

    /**
     * Unknown ids count as message-blocked, while isPlayer and isSupportedDevice default to false.
     */
    public static Boolean isMessageBlocked(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.messageBlocked;
        }
        else
        {
            return true;
        }
    }

    public static Boolean isSupportedDevice(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.supportedDevice;
        }
        else
        {
            return false;
        }
    }

    public static String getName(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.getNetworkUserName();
        }
        else
            return "Unknown";
    }

    public static String getPicture(String fbid)
    {
        KakaoFriend s = kakaoFriends.get(fbid);

        if (s != null)
        {
            return s.picture;
        }
        else
            return "";
    }

    /**
     * fbid is the fifth argument here but the second in the constructor. The result is the friend
     * previously stored under fbid, or null if there was none. It is also null if building or
     * filing the friend throws.
     */
    public static KakaoFriend putFriend(String id, String pic, String fullName,  String nickName, String fbid, Boolean installed, Boolean supportedDevice, Boolean messageBlocked)
    {
        try
        {
            KakaoFriend ks = new KakaoFriend(id, fbid, pic, fullName, nickName, installed, supportedDevice, messageBlocked);

            // The installed flag alone decides which of the two lists receives the friend.
            if (installed)
                kakaoPlayers.add(ks);
            else
                kakaoNonPlayers.add(ks);

            return kakaoFriends.put(fbid, ks);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @SuppressWarnings("unchecked")
    public static List<SocialFriend> getAll()
    {
        try
        {
            Collection<KakaoFriend> list = kakaoFriends.values();
            // A new list is returned, so changes to it do not touch the map, and its order follows
            // HashMap iteration.
            return new ArrayList(list);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clearing all three together keeps the player lists consistent with the map.
     */
    public static void clear()
    {
        kakaoFriends.clear();
        kakaoPlayers.clear();
        kakaoNonPlayers.clear();
    }

    /**
     * This returns the live shared list, unlike getAll, which returns a copy.
     */
    public static List<SocialFriend> getNonPlayers()
    {
        return kakaoNonPlayers;
    }

    public static List<SocialFriend> getPlayers()
    {
        return kakaoPlayers;
    }
}
