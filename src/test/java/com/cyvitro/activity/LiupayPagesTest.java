package com.cyvitro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.cyvitro.config.PayConfig;
import com.cyvitro.pay.LiupayTools;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay module's pages other than the WeChat WAP one, each opened by LiupayTools.startPay: each
 * asks its server for the pay code with the signed order, and a refusal ends the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class LiupayPagesTest {

    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void merchantWithWechatAndPayServerHere() {
        Screens.install("com.tencent.mm");
        LiupayTools.getInstance().initPay("M1", "K1");
        String base = ServerUrls.apiUrl("");
        PayConfig.baseUrl = base.substring(0, base.length() - 1);
        PayConfig.wxPubPayUrl = ServerUrls.apiUrl("paysdk.php");
        PayConfig.wxPubH5PayUrl = ServerUrls.apiUrl("paysdk.php");
    }

    /** A checkout page starts the pay type; the page it opens is built from the started intent. */
    private <T extends Activity> T open(Class<T> page, int payType) {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        LiupayTools.getInstance().startPay(checkout, payType, "O5", 3000, "VIP", "http://127.0.0.1/n", "1", results::add);
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private void awaitUnpaid(Activity page) throws InterruptedException {
        Screens.await(() -> page.isFinishing() && !results.isEmpty());
        assertTrue(page.isFinishing());
        assertEquals(List.of(false), results);
    }

    @Test
    public void wechatScanPageShowsThePriceAndEndsUnpaidWhenNoCodeIsGiven() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("tran_pay", "{}");
            PayWxScanActivity page = open(PayWxScanActivity.class, LiupayTools.PAY_TYPE_WXSCAN);
            assertEquals("扫码支付：￥30.0", ((TextView) page.findViewById(R.id.price_scan))
                    .getText().toString());
            // WeChat is there, but offers no scanner to open here
            page.findViewById(R.id.start_scan).performClick();
            assertEquals("注意：未安装微信，请安装后重试！", page.noticeText.getText().toString());
            awaitUnpaid(page);
            ApiServer.Call order = api.lastCall("tran_pay");
            assertEquals("002", order.params.get("pay_type"));
            assertEquals("O5", order.params.get("out_trade_no"));
            assertEquals("3000", order.params.get("total_fee"));
            assertNotNull(order.params.get("sign"));
        }
    }

    @Test
    public void officialAccountQrPageAsksWithItsCallbackAndEndsUnpaidWhenRefused() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("tran_pay", "{}");
            awaitUnpaid(open(PayWxPubQrCodeActivity.class, LiupayTools.PAY_TYPE_WXPUBNO_QRCODE));
            ApiServer.Call order = api.lastCall("tran_pay");
            assertEquals("003", order.params.get("pay_type"));
            assertEquals("M1", order.params.get("mer_id"));
            assertEquals("http://www.merchant.example/success.html", order.params.get("callback_url"));
        }
    }

    @Test
    public void officialAccountPagesAskTheMerchantServerAndEndUnpaidWhenRefused() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("paysdk.php", "{}");
            awaitUnpaid(open(PayWxPubActivity.class, LiupayTools.PAY_TYPE_WXPUBNO));
            assertEquals(PayConfig.callbackUrl, api.lastCall("paysdk.php").params.get("callback_url"));
            assertEquals("O5", api.lastCall("paysdk.php").params.get("out_trade_no"));

            results.clear();
            api.calls.clear();
            awaitUnpaid(open(PayWxPubH5Activity.class, LiupayTools.PAY_TYPE_WXPUBNO_H5));
            assertEquals(PayConfig.callbackUrl, api.lastCall("paysdk.php").params.get("callback_url"));
        }
    }

    @Test
    public void alipayPageAsksForTheAlipayCodeAndWithoutAlipayNothingStarts() throws Exception {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        LiupayTools.getInstance().startPay(checkout, LiupayTools.PAY_TYPE_ALI, "O5", 3000, "VIP", "n", "1", results::add);
        assertEquals("支付宝未安装，请安装支付宝！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.Entry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        try (ApiServer api = ApiServer.start()) {
            api.ok("tran_pay", "{}");
            awaitUnpaid(open(PayAliLoadActivity.class, LiupayTools.PAY_TYPE_ALI));
            assertEquals("006", api.lastCall("tran_pay").params.get("pay_type"));
        }
    }
}
