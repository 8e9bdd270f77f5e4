/*
 * Global, publicly writable settings: the payment server base address, two merchant request
 * addresses, a callback page address and a shared integer result value.
 */
package com.cyvitro.config;

public final class PayConfig {
    public static String baseUrl = "http://payserver.example:8002/pay_server";
    public static String wxPubPayUrl = "http://merchant.example/api/paysdk.php";
    public static String wxPubH5PayUrl = "http://merchant.example/api/paysdk.php";
    public static String callbackUrl = "http://merchant.example/success.html";
    public static int payResult = 0;
}
