/*
 * Opens the voice or video call dialogs for a chosen user, shows the post-call comment dialog, and
 * fetches the app version before starting a plugin download. A single shared instance holds the
 * current call target in fields: prepareBeautyInfo stores the uid, info, call type and style, and
 * requestAndShow reads them to show the dialog. If no info was passed in, it first loads it with
 * BeautyVoiceOrVideoInfoRequest. The version found by requestVersion is cached in
 * AppVersionHolder, so downloadPlugin only asks the server when nothing is cached.
 */
package com.zenvidor.hongyan.android.function.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;
import com.zenvidor.hongyan.android.function.mine.request.AppVersionRequest;
import com.zenvidor.hongyan.android.function.plugin.bean.AppVersionHolder;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.plugin.bean.PluginInfoHolder;
import com.zenvidor.hongyan.android.function.plugin.download.PluginDialogLauncher;
import com.zenvidor.hongyan.android.function.plugin.request.BeautyVoiceOrVideoInfoRequest;
import com.zenvidor.hongyan.android.function.plugin.view.CallCommentDialog;
import com.zenvidor.hongyan.android.function.plugin.view.VoiceOrVideoDialog;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class PluginManager {
    /**
     * Volatile so the double-checked creation in getInstance never lets another thread see a
     * half-built instance.
     */
    public static volatile PluginManager instance;
    /**
     * Taken from whichever caller creates the instance first; it is used for toasts, the network
     * check and the download launcher.
     */
    private Context context;
    /**
     * This field and the three below describe the current call target; each prepareBeautyInfo call
     * overwrites all four.
     */
    private BeautyVoiceOrVideoInfoBean info;
    private String beautyUid;
    private int callType;
    private int style;

    private PluginManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static PluginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(context);
                }
            }
        }
        return instance;
    }

    private void requestAndShow(final Activity activity) {
        // An empty or null uid means nothing is shown and no request is sent.
        if (!TextUtils.isEmpty(beautyUid)) {
            // Info passed in by the caller is used as is; only a null info triggers the network
            // fetch.
            if (info != null) {
                showInfoDialog(activity, beautyUid, callType, info);
            } else {
                BeautyVoiceOrVideoInfoRequest request = new BeautyVoiceOrVideoInfoRequest(
                    beautyUid, new BaseRequest.ResponseCallback<BeautyVoiceOrVideoInfoBean>() {
                    @Override
                    public void onSuccess(BeautyVoiceOrVideoInfoBean info) {
                        // beautyUid and callType are read from the fields when the response
                        // arrives, not when the request was made.
                        showInfoDialog(activity, beautyUid, callType, info);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Clearing the uid means a later requestAndShow does nothing until
                        // prepareBeautyInfo stores a new one.
                        beautyUid = "";
                    }
                });
                request.execute();
            }
        }
    }

    public void showPriceDialog(Activity activity,int channelId, int channelTime,int callType) {
        // Skips the dialog when there is no activity or it is closing, since showing a dialog on a
        // finishing activity can fail.
        if (activity != null && !activity.isFinishing()) {
            CallCommentDialog dialog = new CallCommentDialog(activity,channelId,channelTime,callType);
            dialog.show();
        }
    }

    public void showInfoDialog(Activity activity,String beautyUid,int callType,BeautyVoiceOrVideoInfoBean info) {
        if (activity != null && !activity.isFinishing()) {
            // Stores the info in the static holder before the dialog is shown.
            PluginInfoHolder.setInfo(info);
            VoiceOrVideoDialog dialog = new VoiceOrVideoDialog(activity,beautyUid,callType,info);
            // style is the field stored by the last prepareBeautyInfo, not a parameter of this
            // method.
            dialog.setSourceType(style);
            dialog.show();
        }
    }

    // Consumes the first press of the back key
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        // Returning true marks the key event as handled, so a dialog using this listener is not
        // dismissed by it.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };



    public int getCurrentVersion() {
        // This value is sent as version_code by PluginInstallReporter.
        return ToastUtils.getVersionCode();
    }

    /**
     * Passes everything straight to prepareBeautyInfo.
     */
    public void startChat(Activity activity, String beautyUid, int callType, BeautyVoiceOrVideoInfoBean info, int style, BeautyItemBean beautyItem) { prepareBeautyInfo(activity, beautyUid, callType, info, style, beautyItem); }

    public void prepareBeautyInfo(Activity activity, String beautyUid,int callType, BeautyVoiceOrVideoInfoBean info, int style, BeautyItemBean beautyItem ) {
        // The fields must be set before requestAndShow, because that method and its async callback
        // read them rather than taking arguments.
        this.beautyUid = beautyUid;
        this.info = info;
        this.callType = callType;
        this.style = style;
        requestAndShow(activity);
    }

    public interface VersionCallback {
        void onVersion(AppVersionBean bean);
    }

    /**
     * The callback is called only on a non-null result while the activity is still alive; errors
     * show a toast and never reach the callback.
     */
    public void requestVersion(final VersionCallback callback, final Activity activity) {
        AppVersionRequest request = new AppVersionRequest(new BaseRequest.ResponseCallback<AppVersionBean>() {
            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                if (!activity.isFinishing()) {
                    if (appVersionBean != null) {
                        // Cached here so the next downloadPlugin call can skip the request.
                        AppVersionHolder.setVersion(appVersionBean);
                        if (callback != null) {
                            callback.onVersion(appVersionBean);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                if (!activity.isFinishing()) {
                    Toast.makeText(context, R.string.network_unknow_error, Toast.LENGTH_SHORT).show();
                }
            }
        },1);
        request.submit();
    }

    public void downloadPlugin(final Activity activity) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Uses the cached version if there is one, otherwise fetches it first and starts the
            // download from the callback.
            if (AppVersionHolder.getVersion() != null) {
                PluginDialogLauncher.getInstance(context.getApplicationContext()).download(activity,
                    AppVersionHolder.getVersion().getDownload(),
                    AppVersionHolder.getVersion().getFile_md5());
            } else {
                requestVersion(new VersionCallback() {
                    @Override
                    public void onVersion(AppVersionBean appVersionBean) {
                        PluginDialogLauncher.getInstance(context.getApplicationContext()).download(activity,
                            appVersionBean.getDownload(), appVersionBean.getFile_md5());
                    }
                }, activity);
            }
        } else {
            Toast.makeText(context, R.string.network_unknow_error, Toast.LENGTH_SHORT).show();
        }
    }
}
