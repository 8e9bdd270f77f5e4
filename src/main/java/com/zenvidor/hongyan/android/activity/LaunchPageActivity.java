/*
 * Splash screen that decides whether the user goes to registration or to the main screen. onCreate
 * shows the cover cached from the last launch, fetches a newer cover in the background and starts
 * a 2-second timer. A logged-in user also gets the account check in RongConnectTask and a Rong IM
 * connection. The timer and the connection results meet through the accountLoggedIn,
 * connectedToRong and timeoutReached flags, and whichever finishes second makes the jump. Jumps
 * and the image load wait for application init by retrying every 100 ms through jumpHandler, and
 * finish, back and destroy clear all pending messages.
 */
package com.zenvidor.hongyan.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.ConnectionStatusHandler;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.QRegisterActivityV2;
import com.zenvidor.hongyan.android.function.plugin.report.PluginInstallReporter;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.ActivityHelper;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class LaunchPageActivity extends IActivity {
    /**
     * Read at start. It is cleared if the account check fails before the timer fires, so the timer
     * then goes to registration.
     */
    private boolean accountLoggedIn = false;
    /**
     * Set when Rong connects before the 2-second timer, so that the timer jumps to main.
     */
    private boolean connectedToRong = false;
    /**
     * Set when the 2-second timer fires. Any later connection success then jumps at once instead
     * of setting connectedToRong.
     */
    private boolean timeoutReached = false;
    /**
     * The intent that started this activity. It is reused for the main screen so that its extras
     * are passed along.
     */
    private Intent launchIntent;

    private ImageView splashImage;
    private PreferenceHelper preferences;
    /**
     * Cover URL and id cached by the previous launch's cover request. The id defaults to "0" when
     * nothing is stored.
     */
    private String launchImageUrl, launchImageId;

    @SuppressLint("HandlerLeak")
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.info("jump", "handler");
            switch (msg.what) {
                case 2:  //融云连接超时，断开并跳转注册页
                    RongIMClient.getInstance().disconnect();
                    jumpToRegister();
                    break;
                case 3://启动页计时结束
                    timeoutReached = true;
                    if (!accountLoggedIn) {
                        jumpToRegister();
                    } else if (connectedToRong) {
                        jumpToMain();
                    }
                    break;
                case 4://auto jump go to the register page
                    jumpToRegister();
                    break;
                case 5://go to main page
                    jumpToMain();
                    break;
                //绑定splash广告宣传图片
                case 6:
                    loadLaunchImage(launchImageUrl, splashImage);
                    break;
                default:
                    break;
            }
        }
    };

    public static void startLaunchPage(Context context) {
        Intent intent = new Intent(context, LaunchPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flag are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Logger.info("jump", "LaunchPageActivity init start");
        notifyEnabled = false; //启动页不显示通知
        ActivityHelper.getInstance(LaunchPageActivity.this).init();
        launchIntent = getIntent();
        setContentView(R.layout.launch_page_activity);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        com.g.a.b_2.a(false);

        splashImage = (ImageView) findViewById(R.id.launch_page_iv);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        // These are read before requestLaunchCover runs, so a newly fetched cover appears only
        // from the next launch.
        launchImageUrl = preferences.getString("launchPageImgNetUrl", "");
        launchImageId = preferences.getString("launchPageImgNetId", "0");

        requestLaunchCover();

        if (!TextUtils.isEmpty(launchImageUrl)) {
            loadLaunchImage(launchImageUrl, splashImage);
        } else {
            splashImage.setImageResource(R.drawable.splash1);
        }

        accountLoggedIn = AccountManager.getInstance().isLogin();   //检查登录状态
        // Example: if Rong connects at 1 s, connectedToRong is set and the timer jumps to main at
        // 2 s. If it connects at 3 s, the timer only sets timeoutReached at 2 s, and the connect
        // callback jumps at 3 s.
        jumpHandler.sendEmptyMessageDelayed(3, 2000);

        if (accountLoggedIn) {
            initRongConnection();
        }

        Logger.info("jump", "LaunchPageActivity init finished");
    }

    private void uploadPluginStatus() {
        if (sfApplication.initialized) {
            // The flag is stored per uid in "preference_settings". The install status is reported
            // only while that flag is false and the application is initialized.
            boolean status = PreferenceHelper.getInstance(sfApplication.getAppContext(), "preference_settings", 0).getBoolean("has_upload_install_plugin_status" + AccountManager.getInstance().getAccountInfo().getUid(), false);
            if (!status)
                PluginInstallReporter.report(sfApplication.getAppContext());
        }

    }

    private void jumpToRegister() {
        // Drops the pending Rong timeout so it cannot trigger a second jump.
        jumpHandler.removeMessages(2);

        // Retries every 100 ms through message 4 until the application reports that init is done.
        if (!sfApplication.getInstance().isInitDone()) {
            jumpHandler.sendEmptyMessageDelayed(4, 100);
        } else {
            Logger.info("jump", "jump to slash");
            QRegisterActivityV2.start(this);
            finish();
        }
    }

    private Class getMainClass() {
        return AccountManager.getInstance().isMale() ? MainActivity.class : BeautyMainActivity.class;
    }

    private void jumpToMain() {
        if (!sfApplication.getInstance().isInitDone()) {
            jumpHandler.sendEmptyMessageDelayed(5, 100);
        } else {
            if (launchIntent != null) {
                // Reusing the launch intent keeps the extras copied in by PermissionActivity; only
                // the target class changes.
                launchIntent.setClass(this, getMainClass());
            } else {
                launchIntent = new Intent(this, getMainClass());
            }
            startActivity(launchIntent);
            Logger.info("jump", "jump to main");
            finish();
        }
    }

    private void requestLaunchCover() {
        new LauncherPageCoverRequest(launchImageId, new BaseRequest.ResponseCallback<LauncherPageCoverRequest.Cover>() {
            @Override
            public void onSuccess(LauncherPageCoverRequest.Cover cover) {
                // The cover is only cached for the next launch, not displayed now. A null cover or
                // image leaves the cache unchanged, and failures are ignored.
                if (cover != null && cover.getImg() != null) {
                    preferences.putString("launchPageImgNetUrl", cover.getImg().getSrc());
                    preferences.putString("launchPageImgNetId", cover.getImg().getId());
                    preferences.apply();
                }
            }

            @Override
            public void onFailure(ApiError error) {

            }
        }).execute();
    }

    private void initRongConnection() {
        RongConnectTask task = RongConnectTask.create(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String obj) {

                if (!isFinishing()) {
                    // The timeout is scheduled first. It is removed at once if Rong is already
                    // connected, or later by the connect callback.
                    jumpHandler.sendEmptyMessageDelayed(2, 5000);

                    if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        //已连接上，不再重连
                        jumpHandler.removeMessages(2);
                        connectedToRong = true;
                        if (timeoutReached) {
                            jumpToMain();
                        }
                    } else {
                        connectRongCloud();
                    }
                    // Runs after every successful account check, whether or not Rong has connected
                    // yet.
                    uploadPluginStatus();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // If the timer has already fired, nothing else would jump, so registration is
                // opened here. Otherwise, clearing accountLoggedIn makes the timer do it.
                if (timeoutReached && !isFinishing()) {
                    jumpToRegister();
                } else {
                    accountLoggedIn = false;
                }
            }
        });

        // Start is skipped if the task is already running.
        if (!task.isStarted()) {
            task.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the callback held in the registry so it no longer reaches this activity, and
        // cancels the task.
        RongListenerRegistry.setConnectCallback((RongIMClient.ConnectCallback) null);
        RongConnectTask.cancel();

        // A null token removes every pending message and callback.
        jumpHandler.removeCallbacksAndMessages(null);
    }

    private void loadLaunchImage(String loadUrl, ImageView imageView) {
        // Retries every 100 ms through message 6 until the SDK is ready. The retry reloads
        // launchImageUrl into splashImage.
        if (!sfApplication.getInstance().isSdkReady()) {
            jumpHandler.sendEmptyMessageDelayed(6, 100);
        } else {
            if (!TextUtils.isEmpty(loadUrl) && imageView != null) {
                // Caches on disk only, not in memory.
                com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).cacheOnDisk(true).build();
                ImageLoader.getInstance().displayImage(loadUrl, imageView, options);
            }
        }
    }

    private void connectRongCloud() {
        //融云连接，在启动页进行全局连接
        final RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(Object t) {
                onConnected((String) t);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

            public void onConnected(String userId) {
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().setMessageAttachedUserInfo(false);  //设置消息体内是否携带用户信息
                    // Installs an application-wide connection status listener once connected.
                    RongIM.setConnectionStatusListener(new ConnectionStatusHandler(getApplicationContext()));
                    jumpHandler.removeMessages(2);

                    // Mirrors the timer: whichever of the timer and the connection arrives second
                    // makes the jump.
                    if (timeoutReached) {
                        if (!isFinishing()) {
                            jumpToMain();
                        }
                    } else {
                        connectedToRong = true;
                    }
                }

            }
        };
        // Connect is given the registry's proxy rather than this callback, so onDestroy can detach
        // the callback by clearing the registry.
        RongListenerRegistry.setConnectCallback(connectCallback);

        String token = AccountManager.getInstance().getAccountInfo().getRong_token();
        // Without a token no connect is attempted, and message 2 later leads to registration.
        if (token != null)
            RongIM.connect(token, RongListenerRegistry.getConnectCallbackProxy());
    }

    @Override
    public void finish() {
        super.finish();

        // Pending messages are removed after finishing so no queued jump or retry fires
        // afterwards.
        jumpHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The held push is reposted to the activities still registered, which then show it. It is
        // cleared so it is posted only once.
        if (getPendingMessage() != null) {
            sfApplication.postEvent(getPendingMessage());
            setPendingMessage(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back cancels every scheduled jump.
        jumpHandler.removeCallbacksAndMessages(null);
    }


}
