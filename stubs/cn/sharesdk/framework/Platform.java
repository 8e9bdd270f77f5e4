// Stand-in for ShareSDK (cn.sharesdk, outside SDK, not available here).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

/**
 * A share target (QQ, QZone, WeChat, Moments). Nobody can confirm a share in the target's client
 * here, so share() answers on the main thread: onError when the client is not installed (the
 * device's package manager says so) or MobSDK was not initialised, else onCancel, as when the user
 * backs out of the client.
 */
public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** The package of the client app that does the sharing. */
    protected abstract String getClientPackage();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final String problem = findProblem();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    target.onError(Platform.this, ACTION_SHARE, new IllegalStateException(problem));
                } else {
                    target.onCancel(Platform.this, ACTION_SHARE);
                }
            }
        });
    }

    private String findProblem() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return "MobSDK.init was not called";
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return "the " + getName() + " client is not installed";
        }
    }

    public static class ShareParams {
        private int shareType;
        private String imageUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
