// Stand-in for the Facebook SDK ShareContent: base of the content types.
package com.facebook.share.model;

public abstract class ShareContent {
}
