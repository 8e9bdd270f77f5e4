/*
 * Event posted through the application after a successful share from source 0.
 */
package com.zenvidor.hongyan.android.function.share;

public class ShareSuccessEvent {

    public boolean enabled = true;

}
