package com.draviria.social.kakao;

import com.draviria.social.ISocialNetwork;
import com.draviria.social.LoginHandler;
import com.draviria.social.data.SocialUser;

public class KakaoLoginHandler extends LoginHandler
{
    public KakaoLoginHandler(ISocialNetwork network)
    {
        super(network);
    }

    /** The state object carries the logged-in user, which is set
     * as the response. */
    @Override
    public void onComplete(String response, Object state)
    {
        super.onComplete(response, state);
        // A non-SocialUser state throws ClassCastException; a null state is passed on as null.
        setResponse((SocialUser)state);
    }
}
