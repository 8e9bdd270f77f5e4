/*
 * Mutable holder for one boolean; it starts false and only setFlag changes it.
 */
package com.zenvidor.hongyan.android.function.message.bean;

public class FlagHolder {
    private boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
