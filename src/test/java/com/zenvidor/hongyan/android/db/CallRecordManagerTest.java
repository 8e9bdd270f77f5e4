package com.zenvidor.hongyan.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.zenvidor.hongyan.android.common.bean.MessageRecordBean;
import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call-invitation records the conversation list shows (message_record). */
@RunWith(RobolectricTestRunner.class)
public class CallRecordManagerTest {

    @Test
    public void aNewInvitationReplacesTheOldOneAndClearingRemovesIt() throws Exception {
        Screens.loginFemale("1001");
        CallRecordManager records = CallRecordManager.getInstance();
        records.saveCallRecord("1001", "2002", 1, 1);
        Screens.await(() -> records.getRecordMap().get("2002") != null);
        records.saveCallRecord("1001", "2002", 1, 2);
        Screens.await(() -> records.getRecordMap().get("2002").getMessageType() == 2);
        MessageRecordBean record = records.getRecordMap().get("2002");
        assertEquals(2, record.getMessageType());
        assertEquals(1, rows("1001", "2002"));

        records.clearRecord("2002");
        records.syncForUser("1001");
        Screens.await(() -> records.getRecordMap().get("2002") == null);
        assertNull(records.getRecordMap().get("2002"));
        assertEquals(0, rows("1001", "2002"));
    }

    private static int rows(String uid, String beautyId) {
        Cursor c = BeautyDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT count(*) FROM "
                + BeautyDbHelper.messageRecordTable + " WHERE user_id = ? AND beauty_id = ?", new String[]{uid, beautyId});
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
