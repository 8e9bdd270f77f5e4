// Stand-in for the Weibo share SDK (com.sina.weibo.sdk, outside SDK, not available here).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
}
