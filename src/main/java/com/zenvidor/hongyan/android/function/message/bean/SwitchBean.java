/*
 * Holds one boolean switch flag, false until set, read and written through a getter and setter.
 */
package com.zenvidor.hongyan.android.function.message.bean;

public class SwitchBean {

    /**
     * 打招呼开关
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
