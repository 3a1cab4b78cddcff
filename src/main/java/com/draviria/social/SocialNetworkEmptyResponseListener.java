package com.draviria.social;

/**
 * A listener for requests whose result carries nothing typed, such as logout.
 */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Object> {
}
