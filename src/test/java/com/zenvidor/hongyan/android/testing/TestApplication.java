package com.zenvidor.hongyan.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.server.ApiServer;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * The app's Application as tests start it (robolectric.properties): the API server stand-in runs and
 * the setting points the app at it before anything of the app loads; each test begins with a server
 * that has been given no answers yet, and ends once the answers on their way have been delivered.
 */
public class TestApplication extends sfApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        ApiServer.start().close();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Robolectric clears the main looper when a test ends, where Volley delivers answers and only
     * then finishes their requests. A request left unfinished would outlive the test: the app's
     * static queue holds back later requests to its URL, and RoomHeartBeatManager sends no heartbeat
     * while its last one runs, so the next test of the class could wait for good.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> running = (Set<?>) field.get(getRequestQueue());
            long end = System.currentTimeMillis() + 5000;
            while (size(running) > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int size(Set<?> running) {
        synchronized (running) {
            return running.size();
        }
    }
}
