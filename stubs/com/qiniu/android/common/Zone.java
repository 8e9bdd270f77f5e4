// Stand-in for the cloud-storage upload SDK's zone (com.qiniu.android.common, outside SDK, not available here).
package com.qiniu.android.common;

/** The storage region uploads go to; here only its name is kept. */
public class Zone {
    private final String name;

    protected Zone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
