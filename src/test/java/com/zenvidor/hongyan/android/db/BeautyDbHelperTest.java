package com.zenvidor.hongyan.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BeautyDbHelperTest {

    @Test
    public void freshInstallCreatesEveryTable() {
        SQLiteDatabase db = new BeautyDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String table : new String[]{BeautyDbHelper.userMessageCountTable, BeautyDbHelper.callInfoTable,
                BeautyDbHelper.sayHelloGirlTable, BeautyDbHelper.warnTipsTable, BeautyDbHelper.enterBeautyTable}) {
            Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = ?", new String[]{table});
            c.moveToFirst();
            assertEquals(table, 1, c.getInt(0));
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("uid", "1");
        v.put("beauty_id", "2");
        db.insert(BeautyDbHelper.enterBeautyTable, null, v);
        Cursor c = db.rawQuery("SELECT isUpload, timestamp FROM " + BeautyDbHelper.enterBeautyTable, null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void upgradeFromVersion11ResetsWarnTips() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("hongyan.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE " + BeautyDbHelper.warnTipsTable + "(user_id TEXT)");
        old.execSQL("INSERT INTO " + BeautyDbHelper.warnTipsTable + " VALUES ('1')");
        old.setVersion(11);
        old.close();

        SQLiteDatabase db = new BeautyDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(12, db.getVersion());
        Cursor c = db.rawQuery("SELECT user_id, beauty_id, show FROM " + BeautyDbHelper.warnTipsTable, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void upgradeFromVersion8GivesCallInfoOneUidColumn() {
        SQLiteDatabase old = oldDatabase(8);
        old.execSQL("CREATE TABLE " + BeautyDbHelper.callInfoTable + "(id INTEGER PRIMARY KEY, channel_id TEXT)");
        old.close();

        SQLiteDatabase db = new BeautyDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(12, db.getVersion());
        ContentValues v = new ContentValues();
        v.put("uid", "7");
        v.put("channel_id", "300");
        assertTrue(db.insert(BeautyDbHelper.callInfoTable, null, v) > 0);
    }

    @Test
    public void upgradeFromVersion9AddsUidAndKeepsPendingCalls() {
        SQLiteDatabase old = oldDatabase(9);
        old.execSQL("CREATE TABLE " + BeautyDbHelper.callInfoTable + "(id INTEGER PRIMARY KEY, start_time TEXT, "
                + "channel_id TEXT, duration TEXT, channel_time TEXT, result TEXT, total_minutes TEXT)");
        old.execSQL("INSERT INTO " + BeautyDbHelper.callInfoTable + "(channel_id) VALUES ('300')");
        old.close();

        SQLiteDatabase db = new BeautyDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(12, db.getVersion());
        Cursor c = db.rawQuery("SELECT channel_id, uid FROM " + BeautyDbHelper.callInfoTable, null);
        assertTrue(c.moveToFirst());
        assertEquals("300", c.getString(0));
        assertTrue(c.isNull(1));
        c.close();
    }

    private static SQLiteDatabase oldDatabase(int version) {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("hongyan.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(version);
        return old;
    }
}
