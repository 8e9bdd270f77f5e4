package com.zenvidor.hongyan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on its host, Robolectric, and does the host's part only: Robolectric creates the
 * Application from the manifest (as testing/TestApplication, which first starts the API server
 * stand-in and points the app at it); this launches the manifest's launcher activity, grants the
 * permissions it asks for as a user would, runs the main looper (past the splash's 2 seconds) and
 * follows each activity the app starts. It prints which activity shows, the texts it shows and the
 * requests the server stand-in received.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the app and returns the activity that shows once it settles. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = build(intent);
        ShadowActivity.PermissionsRequest answered = null;
        for (int step = 0; step < 20; step++) {
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = null;
            // the app's own threads (init, IM connect) post back to the main looper: give them real time
            for (int wait = 0; wait < 50 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                next = shadowOf(app).getNextStartedActivity();
                if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    next = null; // the system's permission dialog: answered above
                    continue;
                }
                if (next == null) {
                    Thread.sleep(20);
                }
            }
            if (next == null) {
                break;
            }
            activity = build(next);
        }
        return activity;
    }

    private static Activity build(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the visible TextViews (buttons included) of an activity, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Showing: " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Server: " + ApiServer.start().baseUrl());
        for (ApiServer.Call call : ApiServer.start().calls) {
            System.out.println("  " + call.path + " " + call.params.keySet());
        }
    }
}
