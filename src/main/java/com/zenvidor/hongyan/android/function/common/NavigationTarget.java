/*
 * Holds a target to navigate to: a name, a target class, and either a Bundle of extras or a
 * request code. Values are set only through the constructors.
 */
package com.zenvidor.hongyan.android.function.common;

import android.os.Bundle;

public class NavigationTarget {
    private String name;
    private int requestCode;
    private Class targetClass;
    private Bundle extras;

    public NavigationTarget(String name, Class targetClass) {
        this.name = name;
        this.targetClass = targetClass;
        this.extras = null;
    }

    public NavigationTarget(String name, Class targetClass, Bundle extras) {
        this.name = name;
        this.targetClass = targetClass;
        this.extras = extras;
    }

    /**
     * This form leaves extras null, and the other two forms leave requestCode at 0.
     */
    public NavigationTarget(String name, int requestCode, Class targetClass) {
        this.name = name;
        this.requestCode = requestCode;
        this.targetClass = targetClass;
    }

    public String getName() {
        return name;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public Bundle getExtras() {
        return extras;
    }
}
