/*
 * Public type and playing pair with no logic; they default to 0 and false.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

public class VideoStatusBean {

    public int type;

    public boolean playing;

}
