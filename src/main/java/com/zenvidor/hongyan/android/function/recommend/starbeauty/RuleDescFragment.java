/*
 * Shows the star activity rules as a web page in a CustomWebView. The view gets JavaScript, DOM
 * and database storage under the app's database path, a user agent extended with the app version,
 * and mixed-content compatibility. Each StarBeautyManager info change loads the info's H5 url. A
 * WebChromeClient swaps the WebView for a full-screen custom view and back. A WebViewClient takes
 * over every navigation, probing plain http links for their status code off the UI thread before
 * loading.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;


import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.function.common.Validator;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.bean.StarBeautyInfoBean;
import com.zenvidor.hongyan.android.prefs.TaskExecutor;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.view.CustomWebView;

public class RuleDescFragment extends BaseFragment implements Validator {

    /**
     * Found in onViewCreated; the chrome client removes it from its parent and re-adds it around
     * full-screen views.
     */
    private CustomWebView webView;


    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected String getPageName() {
        return super.getPageName();
    }

    @Override
    public boolean validate() {
        // Always false, whatever the page's scroll state.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_girlstar_ruledesc, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebView(view);
    }

    private void initWebView(View view) {
        webView = (CustomWebView) view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();

        settings.setAllowFileAccess(true);
        settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The WebView's database storage is kept under the app's own database path.
        settings.setDatabasePath(AppConstants.StoragePaths.databasePath);

        //自动读取缓存策略
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 页面布局模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 在UserAgent中增加客户端标识
        settings.setUserAgentString(settings.getUserAgentString() + " HYApp/" + ToastUtils.getVersionName(view.getContext()));

        // webview是否可以显示全屏控件
        webView.setWebChromeClient(new WebChromeClient() {
            // Non-null while a full-screen custom view is shown.
            private CustomViewCallback customViewCallback = null;
            private View customView = null;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // If a custom view is already shown, a second request hides it through the stored
                // callback and returns without showing the new one. customView is kept, so
                // onHideCustomView can still restore the WebView.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                    return;
                }

                // The window goes full screen and the custom view takes the WebView's place in the
                // same parent.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                this.customView = view;
                this.customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                // Nothing to restore if no custom view was shown.
                if (this.customView == null) {
                    return;
                }
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                // Reverses the swap: the full-screen flag is cleared and the WebView goes back
                // into the custom view's parent.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ViewGroup parent = (ViewGroup) this.customView.getParent();
                parent.removeView(this.customView);
                parent.addView(webView);
                this.customView = null;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Only plain http links are probed; https and other schemes load directly.
                if (url.startsWith("http://")) {
                    // The status is fetched off the UI thread; the page is then loaded or stopped on it.
                    TaskExecutor.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // getStatusCode returns -1 on any error, which is below 400, so the
                            // page still loads.
                            final int code = getStatusCode(url);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: a 404 or 500 stops loading, while 200 or 302 loads
                                    // the url.
                                    if (code >= 400) {
                                        view.stopLoading();
                                    } else {
                                        view.loadUrl(url);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the url itself, so every
                // navigation goes through the explicit loadUrl calls above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Defers to WebViewClient's default handling, which cancels loads that hit an SSL
                // error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // setMixedContentMode exists only from API 21. Compatibility mode lets https pages load
        // some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Loads only when both the info and its H5 url are non-null, and reloads on every info
        // change.
        StarBeautyManager.getInstance().addListener(new StarBeautyManager.StarBeautyListener() {
            @Override
            public void onInfoChanged() {
                StarBeautyInfoBean info = StarBeautyManager.getInstance().getInfo();
                if (info != null && info.getH5_url() != null) {
                    webView.loadUrl(info.getH5_url());
                }
            }
        });
    }

    /**
     * Opening the connection and reading the response code performs a blocking network request, so
     * this must stay off the UI thread. Any Throwable is printed and yields -1.
     */
    private int getStatusCode(String url) {
        int code = -1;
        try {
            java.net.HttpURLConnection req = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            code = req.getResponseCode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
