package com.cyvitro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cyvitro.activity.PayWxWapActivity;
import com.cyvitro.model.PayParams;
import com.cyvitro.net.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiupayToolsTest {

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
        return String.format("%032x", new BigInteger(1, d));
    }

    private static Activity activityWithWechat(boolean installed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (installed) {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            shadowOf(activity.getPackageManager()).installPackage(wechat);
        }
        return activity;
    }

    @Test
    public void signIsTheMd5OfOrderAndKey() throws Exception {
        SignUtil util = new SignUtil();
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longText.append("out_trade_no=").append(i).append('&');
        }
        for (String text : new String[]{"", "abc", "mer_id=1&nonce_str=2&out_trade_no=3&total_fee=4&key=5",
                longText.toString(), "商品名称"}) {
            assertEquals(text, md5(text), util.sign(text));
        }
    }

    @Test
    public void wechatWapOrderOpensThePayPageWithSignedParams() throws Exception {
        Activity activity = activityWithWechat(true);
        LiupayTools tools = LiupayTools.getInstance();
        tools.initPay("M100", "K200");
        tools.startPay(activity, LiupayTools.PAY_TYPE_WX, "O300", 3000, "VIP", "http://notify.example/n", "1",
                isSuccess -> { });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWxWapActivity.class.getName(), next.getComponent().getClassName());
        Map params = ((PayParams) next.getSerializableExtra("bean")).toMap();
        assertEquals("M100", params.get("mer_id"));
        assertEquals("3000", params.get("total_fee"));
        assertEquals("O300", params.get("out_trade_no"));
        assertEquals("1", params.get("attach"));
        String signed = "mer_id=M100&nonce_str=" + params.get("nonce_str") + "&out_trade_no=O300&total_fee=3000&key=K200";
        assertEquals(md5(signed), params.get("sign"));
    }

    @Test
    public void badAttachOrMissingWechatStartsNothing() {
        Activity activity = activityWithWechat(false);
        LiupayTools.getInstance().startPay(activity, LiupayTools.PAY_TYPE_WX, "O1", 1, "g", "n", "a b", r -> { });
        assertEquals("透传参数不合法或长度过长！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        LiupayTools.getInstance().startPay(activity, LiupayTools.PAY_TYPE_WX, "O1", 1, "g", "n", "1", r -> { });
        assertEquals("微信未安装，请安装微信！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
