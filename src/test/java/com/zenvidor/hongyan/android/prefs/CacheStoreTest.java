package com.zenvidor.hongyan.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;
import com.zenvidor.hongyan.android.utils.cache.CacheValue;
import com.zenvidor.hongyan.android.utils.cache.PayloadEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The disk text cache the list loaders write their first page to. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Test
    public void textWrittenInTheBackgroundIsReadBackAndReportedOnTheMainThread() throws Exception {
        CacheStore cache = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        String page = "{\"status\":1,\"data\":{\"list\":[{\"nickname\":\"小美\"}]}}";
        List<String> events = new CopyOnWriteArrayList<>();
        cache.put("recommend_page_1", page, new CacheValue() {
            public void onStart(PayloadEncoder e, Object key, Object tag) {
                events.add("start " + key + main());
            }

            public void onLoaded(PayloadEncoder e, byte[] data, Object key, Object tag) {
                events.add("loaded " + new String(data, StandardCharsets.UTF_8).equals(page) + main());
            }

            public void onLoadFailed(PayloadEncoder e, Exception error, Object key, Object tag) {
                events.add("failed " + error);
            }

            public void onCancel(PayloadEncoder e, Object key, Object tag) {
                events.add("cancel");
            }

            public void onFinish(PayloadEncoder e, Object key, Object tag) {
                events.add("finish" + main());
            }
        });
        Screens.await(() -> events.size() == 3);
        assertEquals(Arrays.asList("start recommend_page_1 main", "loaded true main", "finish main"), events);
        assertEquals(page, cache.get("recommend_page_1"));
        assertNull(cache.get("recommend_page_2"));
    }

    private static String main() {
        return Looper.myLooper() == Looper.getMainLooper() ? " main" : " background";
    }
}
