package com.zenvidor.hongyan.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voip.VoipManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import io.agora.AgoraAPIOnlySignal;

/**
 * Puts the app in the state a logged-in male account has after start: the account saved as the
 * login answer does it, the libraries initialised as the launcher does, mic and camera granted, the call engine's signalling logged in (what
 * AgoraService does on start), ring tones playable. Singletons left from an earlier test are dropped first.
 */
public final class VoiceTestAccount {

    private VoiceTestAccount() {
    }

    public static void login(String uid, boolean vip) throws Exception {
        reset(AccountManager.class);
        AccountManager.getInstance().saveUserInfo(new JSONObject("{\"uid\":\"" + uid + "\",\"tokens\":\"t" + uid
                + "\",\"rong_token\":\"\",\"nickname\":\"Tom\",\"level\":\"1\",\"svip\":" + (vip ? 1 : 0)
                + ",\"u_ext\":{\"biankuang\":{},\"weideng\":{}}}"));
        AccountManager.getInstance().setLogin(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // what the launcher (PermissionActivity) does once permissions are granted
        sfApplication.initLibraries((sfApplication) RuntimeEnvironment.getApplication(), () -> { });
        // the device plays the ring tones (res/raw holds real Ogg files); Robolectric needs to be told
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AgoraAPIOnlySignal signal = VoipManager.getInstance().getSignal();
        if (signal != null) {
            signal.logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        reset(VoipManager.class);
        VoipManager.getInstance().initialize();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void reset(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
