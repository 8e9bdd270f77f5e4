package com.zenvidor.hongyan.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Small helpers for tests that walk the app's screens: the state PermissionActivity leaves behind
 * (libraries initialised), a fresh account store with a male or female account logged in, and the
 * screens the app starts.
 */
public final class Screens {

    private Screens() {
    }

    /** What PermissionActivity does before the splash: sfApplication.initLibraries. */
    public static void initApp() {
        sfApplication.initLibraries(sfApplication.getInstance(), () -> { });
    }

    /** A new AccountManager read from the (fresh) prefs: no account logged in. */
    public static AccountManager freshAccounts() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return AccountManager.getInstance();
    }

    /** A male account as the login answer carries it; the IM token is the uid (see the IM stand-in). */
    public static String maleLogin(String uid) {
        return "{\"uid\":\"" + uid + "\",\"tokens\":\"t" + uid + "\",\"rong_token\":\"" + uid + "\","
                + "\"nickname\":\"老王\",\"header\":\"http://127.0.0.1/h.jpg\",\"svip\":0,\"sbm\":0,"
                + "\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}";
    }

    public static AccountManager loginMale(String uid) throws Exception {
        AccountManager am = freshAccounts();
        am.saveUserInfo(new JSONObject(maleLogin(uid)));
        am.setLogin(true);
        return am;
    }

    public static AccountManager loginFemale(String uid) throws Exception {
        AccountManager am = freshAccounts();
        am.saveLoginInfo(new JSONObject("{\"beauty_uid\":\"" + uid + "\",\"tokens\":\"t" + uid
                + "\",\"rong_token\":\"" + uid + "\",\"nickname\":\"小美\"}"));
        am.setLogin(true);
        return am;
    }

    /** Makes the device report an installed app (WeChat "com.tencent.mm", QQ "com.tencent.mobileqq"). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Every activity intent started so far (and not yet taken), oldest first; takes them. */
    public static List<Intent> takeStarted() {
        List<Intent> out = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.add(next);
        }
        return out;
    }

    /** Runs the main looper until an activity of cls is started; returns its intent (null if none in 10 s). */
    public static Intent awaitStarted(Class<? extends Activity> cls) throws InterruptedException {
        List<Intent> seen = new ArrayList<>();
        await(() -> {
            seen.addAll(takeStarted());
            return find(seen, cls) != null;
        });
        return find(seen, cls);
    }

    public static Intent find(List<Intent> intents, Class<? extends Activity> cls) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper (where Volley delivers) until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The first view under view (depth first) that is a TextView showing text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
