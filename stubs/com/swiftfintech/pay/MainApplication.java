// Stand-in for the SwiftPass pay plugin (com.swiftfintech.pay, outside SDK, not available here).
package com.swiftfintech.pay;

/** Trade types the plugin knows. */
public final class MainApplication {
    /** WeChat pay through the plugin's web page. */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";

    private MainApplication() {
    }
}
