package com.zenvidor.hongyan.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.zenvidor.hongyan.android.server.ApiServer;
import com.zenvidor.hongyan.android.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The message-count provider declared in the manifest, over user_message_count. */
@RunWith(RobolectricTestRunner.class)
public class HYProviderTest {

    @Test
    public void countsAreWrittenReadAndObservedThroughTheProvider() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        AtomicInteger changes = new AtomicInteger();
        resolver.registerContentObserver(HYProvider.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.incrementAndGet();
            }
        });

        ContentValues v = new ContentValues();
        v.put("uid", "1001");
        v.put("beauty_uid", "2002");
        v.put("user_text_count", "3");
        Uri row = resolver.insert(HYProvider.CONTENT_URI, v);
        assertTrue(Long.parseLong(row.getLastPathSegment()) > 0);

        ContentValues more = new ContentValues();
        more.put("user_text_count", "4");
        assertEquals(1, resolver.update(HYProvider.CONTENT_URI, more, "uid = ? AND beauty_uid = ?", new String[]{"1001", "2002"}));
        Cursor c = resolver.query(HYProvider.CONTENT_URI, new String[]{"user_text_count"}, "uid = ?", new String[]{"1001"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("4", c.getString(0));
        c.close();

        assertEquals(0, resolver.delete(HYProvider.CONTENT_URI, "uid = ?", new String[]{"9999"}));
        assertEquals(1, resolver.delete(HYProvider.CONTENT_URI, "uid = ?", new String[]{"1001"}));
        Screens.await(() -> changes.get() == 3);
        assertEquals(3, changes.get());

        // any other path of the authority is not served
        Uri other = Uri.parse("content://com.mivalia.lieliao/OTHER");
        assertNull(resolver.query(other, null, null, null, null));
        assertNull(resolver.insert(other, v));
    }
}
