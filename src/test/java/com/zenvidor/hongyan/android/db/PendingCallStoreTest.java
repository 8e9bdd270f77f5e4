package com.zenvidor.hongyan.android.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.manager.CallManager;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call billing the server did not take is kept in call_info and sent again later (LocalDbManager). */
@RunWith(RobolectricTestRunner.class)
public class PendingCallStoreTest {

    @Test
    public void pendingCallStaysUntilTheServerTakesIt() throws Exception {
        Screens.loginFemale("1001");
        try (ApiServer api = ApiServer.start()) {
            CallManager.getInstance().saveCallInfo(new CallInfoBean(300, 1500000000, 2, 6, 1500000000000L, 95));
            Screens.await(() -> pendingCalls("1001") == 1);
            assertEquals(1, pendingCalls("1001"));

            // the server refuses: three tries, then the call stays stored
            api.fail("user/finishcall", 0, "busy");
            CallManager.getInstance().uploadPendingCalls();
            Screens.await(() -> count(api, "user/finishcall") == 3);
            assertEquals(3, count(api, "user/finishcall"));
            assertEquals(1, pendingCalls("1001"));

            // the server takes it: it leaves the store
            api.ok("user/finishcall", "{}");
            CallManager.getInstance().uploadPendingCalls();
            Screens.await(() -> pendingCalls("1001") == 0);
            assertEquals(0, pendingCalls("1001"));
        }
    }

    private static long count(ApiServer api, String path) {
        return api.calls.stream().filter(c -> c.path.equals(path)).count();
    }

    private static int pendingCalls(String uid) {
        Cursor c = LocalDbManager.getInstance(RuntimeEnvironment.getApplication()).getDbHelper().getReadableDatabase()
                .rawQuery("SELECT count(*) FROM " + BeautyDbHelper.callInfoTable + " WHERE uid = ? AND channel_id = ?",
                        new String[]{uid, "300"});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
