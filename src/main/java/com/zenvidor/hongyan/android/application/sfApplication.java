package com.zenvidor.hongyan.android.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.SimpleActivityLifecycleCallbacks;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.common.AppConfigManager;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;
import com.zenvidor.hongyan.android.core.AppServices;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.live.message.EntryMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveGiftMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveHoneyLevelUpgradeMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveInBlackMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveShutupMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveUserLevelUpgradeMessage;
import com.zenvidor.hongyan.android.function.live.message.QuitMessage;
import com.zenvidor.hongyan.android.function.live.message.ShareMessage;
import com.zenvidor.hongyan.android.function.live.message.ZhenAiMessage;
import com.zenvidor.hongyan.android.function.message.ImConversationActivity;
import com.zenvidor.hongyan.android.function.message.MessageManager;
import com.zenvidor.hongyan.android.function.message.provide.AudioAndVideoTipsMessage;
import com.zenvidor.hongyan.android.function.message.provide.AudioAndVideoTipsProvider;
import com.zenvidor.hongyan.android.function.message.provide.BanAccountMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.BanaccountMessage;
import com.zenvidor.hongyan.android.function.message.provide.BeautyCallInvitationMessage;
import com.zenvidor.hongyan.android.function.message.provide.BeautyCallInvitationMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.BeautyLiveStartMessage;
import com.zenvidor.hongyan.android.function.message.provide.BeautyUpgradeMessage;
import com.zenvidor.hongyan.android.function.message.provide.BeautyUpgradeMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.CallInvitationMessage;
import com.zenvidor.hongyan.android.function.message.provide.CallInvitationMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.ChatRoomInviteMessage;
import com.zenvidor.hongyan.android.function.message.provide.ChatRoomInviteMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.ConversationBehaviorHandler;
import com.zenvidor.hongyan.android.function.message.provide.ConversationExtensionModule;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.InterlocutionMessaage;
import com.zenvidor.hongyan.android.function.message.provide.InterlocutionMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.LiftBanMessage;
import com.zenvidor.hongyan.android.function.message.provide.LiftBanMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.LivingMessage;
import com.zenvidor.hongyan.android.function.message.provide.LivingMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.PrivateConversationItemProvider;
import com.zenvidor.hongyan.android.function.message.provide.ReportMessage;
import com.zenvidor.hongyan.android.function.message.provide.ReportMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.ShutupMessage;
import com.zenvidor.hongyan.android.function.message.provide.ShutupMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.SystemConversationProvider;
import com.zenvidor.hongyan.android.function.message.provide.TrueLoveMessage;
import com.zenvidor.hongyan.android.function.message.provide.TrueLoveMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.UpgradeMessage;
import com.zenvidor.hongyan.android.function.message.provide.UpgradeMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.VIPExpiredMessage;
import com.zenvidor.hongyan.android.function.message.provide.VipExpiredMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoCallResultMessage;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoCallResultMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoChatMessage;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoChatMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.VoipGiftMessageProvider;
import com.zenvidor.hongyan.android.function.message.provide.ZhengYouLingMessage;
import com.zenvidor.hongyan.android.function.message.provide.ZhengYouLingMessageProvider;
import com.zenvidor.hongyan.android.function.mine.message.NewFansNumMessage;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineBeautyActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.SayHelloCache;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.message.BlockMicroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ChatRoomGiftMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.CleanChannelMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.DownMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.EntranceMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.FamilyBadgeUpgradeMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideMircroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideSendMsgMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.LeaveMicroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ManagerChange;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PadLockMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicChannelSwitchMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopEndMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopePrepareMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.UpperMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.VoipSendGiftActivity;
import com.zenvidor.hongyan.android.function.voip.message.VoipGiftMessage;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.thirdparty.ThirdPartyManager;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccess;
import com.zenvidor.hongyan.android.thirdparty.wechat.WeChatAccess;
import com.zenvidor.hongyan.android.utils.ActivityHelper;
import com.zenvidor.hongyan.android.utils.AppSetup;
import com.zenvidor.hongyan.android.utils.ChannelUtils;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.boot.StartupHelper;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.stats.agent.Analytics;
import com.mob.MobSDK;
import com.qiniu.android.storage.UploadManager;
import com.cyvitro.pay.LiupayTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.eventbus.EventBus;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Constructed once per process by the framework; most state lives in static fields, so any class
 * can reach it through getInstance or getAppContext without holding a reference.
 */
public class sfApplication extends MultiDexApplication {
    public static final String TAG = sfApplication.class.getSimpleName();

    /**
     * Set in the constructor rather than in onCreate, so getInstance and getAppContext already
     * return this object while onCreate is still running.
     */
    private static sfApplication instance;
    private static EventBus eventBus = EventBus.getDefault();
    /**
     * Built in initServices; getRequestQueue also creates it on demand if that has not yet
     * happened.
     */
    private static RequestQueue requestQueue;
    public static IWXAPI wxApi;
    /**
     * Bound to the main looper when the class loads, so every runnable posted here, including both
     * polling runnables, runs on the UI thread no matter which thread posted it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until initServices runs, so getUploadManager returns null before initLibraries
     * has been called.
     */
    private static UploadManager uploadManager;

    /**
     * Assigned in initServices, so it stays null until initLibraries has run.
     */
    public LocalDbManager database;
    /**
     * Assigned in onCreate only in the main process; onActivityStopped writes to it, which is safe
     * only because those callbacks are also registered only in the main process.
     */
    public PreferenceHelper preferences;


    /**
     * Number of activities that have been started and not yet stopped. A move from 0 to 1 means
     * the app came to the foreground, and a move from 1 to 0 means it went to the background. For
     * example, A starts (0 to 1), B starts (1 to 2), A stops (2 to 1): the app stays in the
     * foreground throughout.
     */
    private int startResumeCount = 0;
    private boolean wasBackgrounded = false;
    /**
     * True only while no activity is started; isInBackground reports it.
     */
    private boolean inBackground = false;


    private int counter = 0;
    private boolean appVisible = false;
    private boolean initDone = false;
    /**
     * Set just before initServices runs, so during initServices isSdkReady already returns true
     * while isInitDone still returns false.
     */
    private boolean sdkReady = false;

    public static PrivateConversationItemProvider conversationTemplate;
    /**
     * When this is non-null, foreground and background changes also drive the chat room status and
     * notification through ChatRoomService; clearLaunchBundle turns that off.
     */
    private Bundle launchBundle = null;
    /**
     * Set at the start of onCreate in every process, before the process check.
     */
    public static boolean initialized = false;

    public static int launchCount = 0;

    /**
     * Callback for initLibraries. onInit runs on the background init thread, not on the main
     * thread, so an implementation that touches views has to post back, for example through
     * postToMain.
     */
    public interface InitListener {
        void onInit();
    }

    public sfApplication() {
        super();
        instance = this;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
        // The process name decides how much setup runs. This callback is invoked separately in
        // each process the app starts, so the checks below keep heavy setup out of secondary
        // processes. getProcessName can return null, and the comparisons are written so that a
        // null name simply matches neither branch.
        String processName = getProcessName(this);
        // RongIM is initialised in the main process and in the "io.rong.push" process; every other
        // step below runs only in the main process.
        if (getPackageName().equals(processName) || "io.rong.push".equals(processName)) {
            RongIM.init(this);
        }

        if (getPackageName().equals(processName)) {
            GiftManager.getInstance().refresh();
            StarBeautyManager.getInstance().load();
            AppConfigManager.getInstance();
            AccountManager.getInstance();
            SayHelloCache.getInstance(this);
            // Payment setup is called with the two literal arguments shown here.
            LiupayTools.getInstance().initPay("YOUR_LIUPAY_APP_ID", "YOUR_LIUPAY_APP_KEY");
            ThirdPartyManager.init(this);
            // Creates the WeChat API handle and registers the app id before the WeChat access
            // object is registered with ThirdPartyManager two lines below.
            initWxApi();
            preferences = PreferenceHelper.getInstance(this);
            DensityUtils.init(getApplicationContext());
            ToastUtil.setContext(getApplicationContext());
            ThirdPartyManager.getInstance().register(new WeChatAccess());
            ThirdPartyManager.getInstance().register(new QQAccess());
            // The chat room service is started at launch so that the later startRoomStatus and
            // startRoomNotification calls have a running service to reach.
            startService(new Intent(this, ChatRoomService.class));



            registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(final Activity activity) {
                    Logger.debug("dza", "-----registerActivityLifecycleCallbacks onActivityStarted startResumeCount----" + startResumeCount);
                    // Zero here means no other activity is started, so this is the transition from
                    // background to foreground.
                    if (startResumeCount == 0) {
                        inBackground = false;
                        // The chat room status and notification are updated only when a launch
                        // bundle is set, a room is loaded, and the incoming activity is none of
                        // the four listed screens.
                        if (launchBundle != null && ChatRoomManager.getInstance().isRoomLoaded()
                                && !(activity instanceof OnlineBeautyActivity)
                                && !(activity instanceof ReportActivity)
                                && !(activity instanceof VoipSendGiftActivity)
                                && !(activity instanceof ChatRoomActivity)) {
                            Logger.info("jump", "chatRoom view show");
                            ChatRoomService.startRoomStatus(activity, true, false);
                            ChatRoomService.startRoomNotification(activity, true);
                        }
                        // Removing any pending copy before posting keeps a single wait loop
                        // running. Otherwise each return to the foreground would add another
                        // self-reposting loop.
                        mainHandler.removeCallbacks(loginWaitRunnable);
                        mainHandler.post(loginWaitRunnable);
                        appVisible = true;
                    }
                    // The count is raised after the zero check, so the first activity to start is
                    // the one that sees 0.
                    startResumeCount++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Logger.debug("dza", "-----registerActivityLifecycleCallbacks onActivityStopped startResumeCount----" + startResumeCount);
                    // Decremented before the check, so the last activity to stop is the one that
                    // sees 0.
                    startResumeCount--;
                    if (startResumeCount == 0) {
                        inBackground = wasBackgrounded = true;
                        // Stores the time the app left the foreground in whole seconds, not
                        // milliseconds; commit runs immediately after the put so the value is
                        // written out.
                        preferences.putLong("last_forground_time", System.currentTimeMillis() / 1000);
                        preferences.commit();
                        // Both polling runnables are cancelled on entering the background, so
                        // neither the heartbeat nor the login wait runs while no activity is
                        // started. The next onActivityStarted that sees a count of 0 starts the
                        // loop again.
                        mainHandler.removeCallbacks(heartbeatRunnable);
                        mainHandler.removeCallbacks(loginWaitRunnable);
                        appVisible = false;
                        // With a launch bundle set, the room status is always switched off in the
                        // background, while the notification is refreshed only if a room is
                        // loaded.
                        if (launchBundle != null) {
                            ChatRoomService.startRoomStatus(activity, false, false);
                            if (ChatRoomManager.getInstance().isRoomLoaded()) {
                                ChatRoomService.startRoomNotification(activity, true);
                            }
                        }
                    }
                }
            });
        }
        // Runs in every process, unlike the setup inside the main-process branch above.
        setupStrictMode();
    }

    // The empty VM policy is installed before detection is enabled on the builder,
    // so file URI exposure is not enforced.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setupStrictMode() {
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        vmPolicyBuilder.detectFileUriExposure();
    }

    /**
     * This is not called from onCreate, so the caller decides when the heavier SDK and service
     * setup happens. It has to run before code that relies on database, requestQueue,
     * uploadManager or the RongIM message types.
     */
    public static void initLibraries(final sfApplication application, final InitListener listener) {
        StartupHelper.prepare(application);
        MobSDK.init(application);
        // getMemoryClass gives the per-app heap limit in megabytes, and one eighth of it, in
        // bytes, becomes the image memory cache. For example, a 128 MB class gives 1024 * 1024 *
        // 128 / 8 = 16,777,216 bytes (16 MB).
        int maxMemory = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        final int cacheSize = 1024 * 1024 * maxMemory / 8;
        ImageLoader.getInstance().init(application, R.drawable.default_header, cacheSize, AppConstants.StoragePaths.imageCacheDir);
        // sdkReady is set before initServices, while initDone is set at the end of initServices,
        // so each flag marks a different stage.
        application.sdkReady = true;
        application.initServices();

        File httpCacheDir = new File(application.getApplicationContext().getCacheDir(), "http");

        try {
            // Installs a 128 MB (134,217,728-byte) HTTP response cache in the app cache's "http"
            // folder. If the install fails, the error is only logged and startup continues without
            // the cache.
            HttpResponseCache.install(httpCacheDir, 128 * 1024 * 1024);
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage());
        }
        // Directory creation and cache cleanup run off the main thread; the listener is called
        // only after all three directories have been created and old JPEG files removed.
        Thread miscInitThread = new Thread() {
            @Override
            public void run() {
                FileUtils.createDir(AppConstants.StoragePaths.accountDir);
                FileUtils.createDir(AppConstants.StoragePaths.imageCacheDir);
                FileUtils.createDir(AppConstants.StoragePaths.dataCacheDir);
                application.clearJpegCache();
                // Runs on this background thread, so onInit is not on the UI thread.
                listener.onInit();
            }
        };
        // Minimum priority keeps this file work from competing with UI startup.
        miscInitThread.setPriority(Thread.MIN_PRIORITY);
        miscInitThread.start();
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Overwrites the visibility flag that the lifecycle callbacks also set on foreground and
     * background changes, so the two writers can override each other.
     */
    public void setAppVisible(boolean b) {
        this.appVisible = b;
    }

    /**
     * Called only from initLibraries. The order matters: the database and helper singletons come
     * first, then the HTTP and upload clients, then the RongIM registrations, and initDone is set
     * only after all of these return.
     */
    private void initServices() {
        database = LocalDbManager.getInstance(this);
        ActivityHelper.getInstance(getApplicationContext()).init();
        AppServices.getInstance().init(getApplicationContext());
        ConnectChangeReceiver.refreshNetworkType(getApplicationContext());
        // Replaces any queue that getRequestQueue may have created lazily before this point.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Uploads use 256 KB (262,144-byte) chunks with a 512 KB (524,288-byte) chunked-upload
        // threshold, a 10-second connect timeout, a 60-second response timeout and a fixed zone.
        com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder().chunkSize(256 * 1024).putThreshhold(512 * 1024).
                connectTimeout(10).responseTimeout(60).zone(com.qiniu.android.common.FixedZone.zone0).build();
        uploadManager = new UploadManager(config);

        // Needs the RongIM.init call made in onCreate; registerRongMessages itself then calls
        // RongContext.init before registering any templates.
        registerRongMessages();

        AppSetup.init(this);
        // The analytics key is read from the manifest meta-data entry "UMENG_APPKEY", and the
        // channel comes from ChannelUtils.
        Analytics.start(new Analytics.Config(this, ToastUtils.getMetaData("UMENG_APPKEY"), ChannelUtils.getChannel(), Analytics.Mode.E_UM_NORMAL, true));
        CallLauncher.startAgoraService(getApplicationContext());

        // initDone becomes true only if every step above returned without throwing.
        initDone = true;
    }

    public boolean isInitDone() {
        return initDone;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * Heartbeat half of the polling pair. While flag L or flag K is set and the skip check is
     * false, it fetches call info and reposts itself every 60,000 ms. When either condition fails,
     * it posts loginWaitRunnable and stops, since it no longer reposts itself.
     */
    private static Runnable heartbeatRunnable = new Runnable() {
        public void run() {
            if (AccountManager.getInstance().isFlagL() || AccountManager.getInstance().isFlagK()) {
                // Even when the account flags are set, a positive skip check sends control back to
                // the wait loop instead of fetching call info.
                if (ToastUtils.shouldSkipHeartbeat(getAppContext())) {
                    mainHandler.removeCallbacks(loginWaitRunnable);
                    mainHandler.post(loginWaitRunnable);
                } else {
                    CallHelper.fetchCallInfo();
                    mainHandler.postDelayed(this, 60 * 1000);
                }

            } else {
                // Removing before posting keeps a single login-wait loop running.
                mainHandler.removeCallbacks(loginWaitRunnable);
                mainHandler.post(loginWaitRunnable);
            }


        }
    };

    /**
     * Wait half of the polling pair. It checks once a second (1,000 ms) until flag L or flag K is
     * set and the skip check is false. It then cancels its own pending posts and any pending
     * heartbeat and starts exactly one heartbeat immediately. For example, if a flag becomes true
     * on the third check, the first heartbeat runs about 2 seconds after the loop started.
     */
    private static Runnable loginWaitRunnable = new Runnable() {
        public void run() {
            if (AccountManager.getInstance().isFlagL() || AccountManager.getInstance().isFlagK()) {
                if (ToastUtils.shouldSkipHeartbeat(getAppContext())) {
                    mainHandler.postDelayed(this, 1000);
                } else {
                    // Cancels any other queued copy of this runnable, so no second wait loop keeps
                    // running alongside the heartbeat.
                    mainHandler.removeCallbacks(this);
                    mainHandler.removeCallbacks(heartbeatRunnable);
                    mainHandler.post(heartbeatRunnable);
                }
            } else {
                // With neither account flag set, the loop keeps running once a second until the
                // lifecycle callbacks remove it in the background.
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public Bundle getLaunchBundle() {
        return this.launchBundle;
    }

    /**
     * Clearing the bundle turns off the chat room status and notification updates in both
     * lifecycle callbacks.
     */
    public void clearLaunchBundle() {
        setLaunchBundle(null);
    }

    public void setLaunchBundle(final Bundle b) {
        this.launchBundle = b;
    }

    /**
     * Deletes cached image files whose names end in "jpeg" from the image library's cache
     * directory. It runs on the init background thread.
     */
    private void clearJpegCache() {
        final File cacheDir = StorageUtils.getCacheDirectory(this);
        // Returns at once when the cache directory is missing, so a fresh install has nothing to
        // scan.
        if (cacheDir == null || !cacheDir.exists()) {
            return;
        }

        final File[] jpegs = cacheDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                // The match is a plain suffix test with no dot and is case-sensitive: "a.jpeg" is
                // deleted, while "a.jpg" and "a.JPEG" are kept.
                return pathname.getName() == null ? false : pathname.getName().endsWith("jpeg");
            }
        });

        // listFiles returns null if the directory cannot be read; that case, like an empty result,
        // skips the loop. The result of each delete call is ignored.
        if (jpegs != null && jpegs.length > 0) {
            for (final File file : jpegs) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Lets any thread run work on the UI thread through the shared main-looper handler.
     */
    public static void postToMain(final Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Registers every custom RongIM message class, and for those shown on screen, the provider
     * that renders it. It also installs the conversation list templates, the extension module, and
     * the behaviour and receive listeners. Message classes that are registered as types only, such
     * as the live-room and chat-room events, can be received and decoded but have no display
     * template here.
     */
    public void registerRongMessages() {
        // RongContext must be initialised before getInstance is called on the next lines to
        // register conversation templates.
        RongContext.init(this);
        MessageManager.init(this);
        // The private conversation provider is kept in a public static field so other code can
        // reach the same instance that is registered below.
        conversationTemplate = new PrivateConversationItemProvider();
        RongContext.getInstance().registerConversationTemplate(new SystemConversationProvider());
        RongContext.getInstance().registerConversationTemplate(conversationTemplate);

        // Each message class is registered with RongIM, usually paired with the provider that
        // displays it.
        RongIM.registerMessageType(VIPExpiredMessage.class);
        RongIM.registerMessageTemplate(new VipExpiredMessageProvider());
        RongIM.registerMessageTemplate(new TrueLoveMessageProvider());

        RongIM.registerMessageType(TrueLoveMessage.class);

        RongIM.registerMessageType(ReportMessage.class);
        RongIM.registerMessageTemplate(new ReportMessageProvider());

        RongIM.registerMessageType(InterlocutionMessaage.class);
        RongIM.registerMessageTemplate(new InterlocutionMessageProvider());

        RongIM.registerMessageType(UpgradeMessage.class);
        RongIM.registerMessageTemplate(new UpgradeMessageProvider());

        RongIM.registerMessageType(OneSystemMessage.class);
        RongIM.registerMessageTemplate(new OneSystemMessageProvider());

        RongIM.registerMessageType(TwoSystemMessage.class);
        RongIM.registerMessageTemplate(new TwoSystemMessageProvider());

        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageTemplate(new GiftMessageProvider());

        RongIM.registerMessageType(VoiceOrVideoChatMessage.class);
        RongIM.registerMessageTemplate(new VoiceOrVideoChatMessageProvider());

        RongIM.registerMessageType(ShutupMessage.class);
        RongIM.registerMessageTemplate(new ShutupMessageProvider());

        RongIM.registerMessageType(LiftBanMessage.class);
        RongIM.registerMessageTemplate(new LiftBanMessageProvider());

        RongIM.registerMessageType(BanaccountMessage.class);
        RongIM.registerMessageTemplate(new BanAccountMessageProvider());

        RongIM.registerMessageType(LivingMessage.class);
        RongIM.registerMessageTemplate(new LivingMessageProvider());

        RongIM.registerMessageType(AudioAndVideoTipsMessage.class);
        RongIM.registerMessageTemplate(new AudioAndVideoTipsProvider());

        RongIM.registerMessageType(BeautyUpgradeMessage.class);
        RongIM.registerMessageTemplate(new BeautyUpgradeMessageProvider());

        RongIM.registerMessageType(ZhengYouLingMessage.class);
        RongIM.registerMessageTemplate(new ZhengYouLingMessageProvider());

        RongIM.registerMessageType(CallInvitationMessage.class);
        RongIM.registerMessageTemplate(new CallInvitationMessageProvider());

        RongIM.registerMessageType(BeautyCallInvitationMessage.class);
        RongIM.registerMessageTemplate(new BeautyCallInvitationMessageProvider());

        RongIM.registerMessageType(VoiceOrVideoCallResultMessage.class);
        RongIM.registerMessageTemplate(new VoiceOrVideoCallResultMessageProvider());

        // Registered as a type only; no display template is registered for it here.
        RongIM.registerMessageType(BeautyLiveStartMessage.class);

        // Runs after the message templates are registered and before the behaviour listener is
        // set.
        replaceExtensionModule();

        RongIM.setConversationBehaviorListener(new ConversationBehaviorHandler());
        RongIM.registerMessageType(EntryMessage.class);
        RongIM.registerMessageType(LiveGiftMessage.class);
        RongIM.registerMessageType(QuitMessage.class);
        RongIM.registerMessageType(ZhenAiMessage.class);
        RongIM.registerMessageType(ShareMessage.class);
        RongIM.registerMessageType(LiveShutupMessage.class);
        RongIM.registerMessageType(LiveInBlackMessage.class);
        RongIM.registerMessageType(LiveUserLevelUpgradeMessage.class);
        RongIM.registerMessageType(LiveHoneyLevelUpgradeMessage.class);
        RongIM.registerMessageType(NewFansNumMessage.class);
        RongIM.registerMessageType(ExtentionMessage.class);
        // The receive listener is installed partway through the list; the chat-room and VOIP gift
        // types registered below it are still registered within this same call.
        RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());

        RongIM.registerMessageType(ChatRoomInviteMessage.class);
        RongIM.registerMessageTemplate(new ChatRoomInviteMessageProvider());

        // The chat-room events from here to VoipGiftMessage are registered as types only, except
        // VoipGiftMessage, which also gets a display template.
        RongIM.registerMessageType(UpperMicroNotifyMessage.class);
        RongIM.registerMessageType(DownMicroNotifyMessage.class);
        RongIM.registerMessageType(EntranceMessage.class);
        RongIM.registerMessageType(PKActivityStartMessage.class);
        RongIM.registerMessageType(PKActivityEndMessage.class);
        RongIM.registerMessageType(PublicChannelSwitchMessage.class);
        RongIM.registerMessageType(BlockMicroMessage.class);
        RongIM.registerMessageType(CleanChannelMessage.class);
        RongIM.registerMessageType(ForbideMircroMessage.class);
        RongIM.registerMessageType(ForbideSendMsgMessage.class);
        RongIM.registerMessageType(KickOffUserMessage.class);
        RongIM.registerMessageType(PadLockMessage.class);
        RongIM.registerMessageType(LeaveMicroMessage.class);
        RongIM.registerMessageType(ManagerChange.class);
        RongIM.registerMessageType(RedEnvelopEndMessage.class);
        RongIM.registerMessageType(RedEnvelopePrepareMessage.class);
        RongIM.registerMessageType(ChatRoomGiftMessage.class);
        RongIM.registerMessageType(PublicMessage.class);
        RongIM.registerMessageType(FamilyBadgeUpgradeMessage.class);
        RongIM.registerMessageType(VoipGiftMessage.class);
        RongIM.registerMessageTemplate(new VoipGiftMessageProvider());
    }

    /**
     * Swaps the library's default extension module for ConversationExtensionModule. Only the first
     * DefaultExtensionModule found is replaced, and if the list is null or contains none, nothing
     * is registered.
     */
    public void replaceExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            IExtensionModule defaultModule = null;
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }

            // The replacement is registered only when a default module was found and removed, so
            // this method never adds ConversationExtensionModule alongside the default one.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ConversationExtensionModule());
            }
        }
    }

    /**
     * Only logs before handing off to the superclass.
     */
    @Override
    public void onTerminate() {
        Logger.info(TAG, "onTerminate");
        super.onTerminate();
    }


    /**
     * Logs the low-memory callback and does no extra cleanup.
     */
    @Override
    public void onLowMemory() {
        Logger.debug(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(TAG, "onTrimMemory");
        // The image memory cache is cleared only in the main process, at every trim level passed
        // in.
        if (getPackageName().equals(getProcessName(this))) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        super.onTrimMemory(level);
    }

    /**
     * Stores the handle in the public static wxApi field and registers the app id from
     * AppConstants. onCreate calls this before registering WeChatAccess.
     */
    public void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, null, true);
        wxApi.registerApp(AppConstants.wxAppId);
    }

    /**
     * Returns the object stored by the constructor; this is non-null once the framework has
     * created the Application.
     */
    public static sfApplication getInstance() {
        return instance;
    }

    /**
     * Returns the Application itself as a Context, so callers get the application context rather
     * than an activity.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Falls back to lazy creation from the application instance if initServices has not run yet.
     * The null check is not synchronised, so the first calls from two threads at once could each
     * build a queue.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(instance);
        return requestQueue;
    }

    /**
     * Posts to the shared default EventBus. Delivery depends on the subscribers registered through
     * the register methods below.
     */
    public static void postEvent(final Object event) {
        eventBus.post(event);
    }

    /**
     * Compares the current thread with the main looper's thread, so the answer does not depend on
     * any handler.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Any subscriber registered here stays registered until unregisterEventBus is called for the
     * same object.
     */
    public static void registerEventBus(Object subscriber) {
        eventBus.register(subscriber);
    }

    public static void unregisterEventBus(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    // The names callers use for the event bus, context and conversation helpers.
    public static void register(Object subscriber) { registerEventBus(subscriber); }
    /**
     * The aliases below give the same results as the methods they call, so only one form is needed
     * per call site.
     */
    public static void unregister(Object subscriber) { unregisterEventBus(subscriber); }
    public static void registerEvent(Object subscriber) { registerEventBus(subscriber); }
    public static void unregisterEvent(Object subscriber) { unregisterEventBus(subscriber); }
    public static Context getContext() { return getAppContext(); }
    /**
     * Removes the activity from ActivityStack's record without finishing it.
     */
    public static void removeActivity(Activity activity) { ActivityStack.getInstance().removeActivity(activity); }

    /**
     * Same checks and behaviour as openConversation, including its exceptions.
     */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        openConversation(context, conversationType, targetId, title);
    }

    /**
     * Returns null until initServices has run.
     */
    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    /**
     * Finds the current process's name by matching its pid in the running-process list. If that
     * list is null, it reads the process command line instead. It returns null when no entry
     * matches or the fallback read fails.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            // Falls back to the process command line when the process list is unavailable
            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                reader = new FileReader("/proc/" + pid + "/cmdline");
                bufferedReader = new BufferedReader(reader);
                // Any read failure, including a file with no lines, is caught below and leads to
                // the null return at the end. The finally block closes both readers either way.
                return bufferedReader.readLine().trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            // Stops at the first entry whose pid matches this process.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }

        }

        return null;

    }


    public void openConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        // Rejects a null context, a null type or an empty target id with an
        // IllegalArgumentException; the title is not checked.
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        // Fails with an ExceptionInInitializerError if registerRongMessages has not yet
        // initialised RongContext.
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        // Closes any ImConversationActivity that is already open, so opening a new conversation
        // does not stack a second conversation screen on top of the first.
        finishConversationActivity();

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title)
                .build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK is required because the activity is started from the Application rather than
        // from an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses this Application's own startActivity, not the passed context, which is used only
        // for the package name.
        startActivity(intent);
    }

    /**
     * Asks ActivityStack to finish the activity recorded under ImConversationActivity's class
     * name.
     */
    private void finishConversationActivity() {
        ActivityStack.getInstance().finishActivity(ImConversationActivity.class.getName());
    }


}
