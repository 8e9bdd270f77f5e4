// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, outside SDK, not available here).
package com.sina.weibo.sdk.api;

/** A post made of a text part and a picture part. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
