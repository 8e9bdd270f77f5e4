package com.zenvidor.hongyan.android.utils.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;
import com.zenvidor.hongyan.android.function.mine.request.AppVersionRequest;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Signed and encrypted API requests (BaseRequest, SignUtil, NetworkUtils, Base64Util). */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Test
    public void encryptedAnswerIsReadWithTheRequestsOwnToken() throws Exception {
        try (ApiServer api = ApiServer.start()) {
            api.ok("app/version", "{\"version_code\":12,\"version_name\":\"2.1\",\"download\":\"http://d/a.apk\"}");
            AtomicReference<AppVersionBean> got = new AtomicReference<>();
            AppVersionRequest request = new AppVersionRequest(got::set);
            request.execute();
            Screens.await(() -> got.get() != null);
            assertEquals("2.1", got.get().getVersion_name());
            assertEquals(request.getToken(), api.lastCall("app/version").params.get("tk"));
            assertFalse(request.isRequesting());
        }
    }

    @Test
    public void failureStatusReachesTheCallerAndNologinLogsOut() throws Exception {
        Screens.loginFemale("1001");
        try (ApiServer api = ApiServer.start()) {
            api.fail("app/version", 0, "nologin");
            AtomicReference<ApiError> error = new AtomicReference<>();
            new AppVersionRequest(new BaseRequest.ResponseCallback<AppVersionBean>() {
                @Override
                public void onSuccess(AppVersionBean response) {
                }

                @Override
                public void onFailure(ApiError e) {
                    error.set(e);
                }
            }).execute();
            Screens.await(() -> error.get() != null);
            assertEquals(0, error.get().getFirstCode());
            assertEquals("nologin", error.get().getFirstMessage());
            assertFalse(AccountManager.getInstance().isLogin());
        }
    }

    @Test
    public void commonParamsAreSignedOverTheSortedNonEmptyKeyFields() throws Exception {
        Screens.freshAccounts();
        Map<String, String> guest = new HashMap<>();
        NetworkUtils.addCommonParams(guest, "tok9");
        assertEquals(md5("imei=" + guest.get("imei") + "&platform=" + guest.get("platform") + "&prid=" + guest.get("prid")
                + "&tokens=tok9&versioncode=" + guest.get("versioncode")), guest.get("sign"));

        Screens.loginFemale("1001");
        Map<String, String> user = new HashMap<>();
        NetworkUtils.addCommonParams(user, "tok9");
        assertEquals(md5("imei=" + user.get("imei") + "&platform=" + user.get("platform") + "&prid=" + user.get("prid")
                + "&tokens=tok9&uid=1001&versioncode=" + user.get("versioncode")), user.get("sign"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
