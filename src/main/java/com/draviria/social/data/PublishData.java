package com.draviria.social.data;

/**
 * What a feed post carries. A null field is left out of the request.
 */
public class PublishData {

	public String messsage;

	public String linkTitle;

	public String linkURL;

	public String iconURL;
}
