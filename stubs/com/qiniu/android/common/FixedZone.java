// Stand-in for the cloud-storage upload SDK's fixed zones (com.qiniu.android.common, outside SDK, not available here).
package com.qiniu.android.common;

/** A named storage region. */
public class FixedZone extends Zone {
    public static final FixedZone zone0 = new FixedZone("z0");

    public FixedZone(String name) {
        super(name);
    }
}
