/*
 * Process-wide mutable Kakao settings: a retry limit starting at 3 and client credentials that
 * stay null until assigned.
 */
package com.draviria.social.kakao;

public class KakaoConfig
{
    public static int MAX_RETRIES = 3;

    public static String CLIENT_SECRET;
    public static String CLIENT_ID;
    public static String CLIENT_REDIRECT_URI;

}
