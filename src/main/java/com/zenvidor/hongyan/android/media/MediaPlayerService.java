/*
 * A service that is started, not bound, and that exposes one MediaPlayerManager through a static
 * getter shared by all callers.
 */
package com.zenvidor.hongyan.android.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MediaPlayerService extends Service {

    private static MediaPlayerManager playerManager;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get no interface.
        return null;
    }

    public static MediaPlayerManager getPlayerManager() {
        return playerManager;
    }
}
