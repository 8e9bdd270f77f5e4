package com.cyvitro.config;

public final class PayConfig {
    public static String payServerUrl = "http://payserver.example:8002/pay_server";
    public static String paySdkUrl = "http://merchant.example/api/paysdk.php";
    public static String paySdkFallbackUrl = "http://merchant.example/api/paysdk.php";
    public static String paySuccessUrl = "http://merchant.example/success.html";
    public static int payMode = 0;
}
