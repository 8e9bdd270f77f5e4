/*
 * Shows a web page in an in-app WebView. Static starters put the URL in the launching intent,
 * optionally after adding user, channel, version and signature query parameters. onCreate builds
 * the views. With no network it shows only a notice and never configures the WebView, so onDestroy
 * checks webSettings for null. Otherwise the chrome client drives the title and progress bar and
 * swaps the WebView for full-screen custom views. The view client sends each navigation to script
 * interception, an external intent or in-place loading, and back presses walk the page history
 * before finishing.
 */
package com.zenvidor.hongyan.android.function.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.share.ShareBean;
import com.zenvidor.hongyan.android.utils.ChannelUtils;
import com.zenvidor.hongyan.android.utils.JSUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.Base64Util;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebviewActivity extends SystemBarTintActivity implements View.OnClickListener {

    /**
     * Set only when the network check in initViews passes; it stays null otherwise, which
     * onDestroy checks.
     */
    private WebSettings webSettings;
    private SimpleActionBar titleBar;
    private WebView webView;
    private ProgressBar webProgressBar;
    private ProgressBar loadingBar;
    private TextView noNetworkView;
    /**
     * Bridge attached to the WebView in initViews; shouldOverrideUrlLoading asks it first for
     * every navigation it handles.
     */
    private JSUtils jsUtils;

    public static void start(Context context, String url) {
        startWithShare(context, url, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context start it, not only an Activity. The URL gets user
     * parameters appended first. The share bean is attached only when it exists and has a
     * non-empty title.
     */
    public static void startWithShare(Context context, String url, ShareBean shareBean) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebviewActivity.class);
        url = WebviewActivity.appendUserParams(url);
        intent.putExtra("activity_url", url);
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getTitle())) {
            intent.putExtra("activity_sharedata", shareBean);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch as startWithShare, but the URL is passed exactly as given, with no user
     * parameters and no share data.
     */
    public static void startWithoutShare(Context context, String url) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra("activity_url", url);
        context.startActivity(intent);
    }
    
    
    public static String appendUserParams(String url) {
		// Role 1 uses the beauty_uid parameter name; every other role uses uid.
		String uidKey = AccountManager.getInstance().getAccountInfo().getRole() == 1 ? "beauty_uid" : "uid";
		String uidValue = AccountManager.getInstance().getAccountInfo().getUid();
		
		Map<String, String> params = new HashMap<String, String>();
		if (!url.contains(uidKey+"=") && !params.containsKey(uidKey)) {
			params.put(uidKey, AccountManager.getInstance().getAccountInfo().getUid());
		}
		if (!url.contains("platform_id=") && !params.containsKey("platform_id")) {
			params.put("platform_id", ChannelUtils.getChannel());
		}
		if (!url.contains("cver=")) {
			params.put("cver", String.valueOf(ToastUtils.getVersionCode()));
		}
		if (!url.contains("cchan=")) {
			params.put("cchan", ChannelUtils.getChannel());
		}
		// csig is the Base64 of the account uid joined with a fixed suffix. It is computed even
		// when the uid parameter itself is skipped.
		String signStr = Base64Util.encode(
				(uidValue+"_SIGN_SALT_PLACEHOLDER").getBytes());
		params.put("csig", signStr);
		return NetworkUtils.appendParams(url, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
    }

    private void initViews() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitle("");

        webView = (WebView) findViewById(R.id.webview);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        noNetworkView = (TextView) findViewById(R.id.no_network);

        // Offline, only the notice is shown. The method returns before the settings, JS bridge,
        // progress bar and clients are set up, so those fields stay null.
        if (!ToastUtils.hasNetwork(this)) {
            loadingBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            noNetworkView.setVisibility(View.VISIBLE);
            return;
        } else {
        	fixAccessibilityState();
        	
            webSettings = webView.getSettings();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setAllowFileAccess(true);
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            // The bridge is attached after JavaScript is enabled.
            jsUtils = JSUtils.addToWebView(this, webView);
            webProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
            webSettings.setSupportZoom(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(AppConstants.StoragePaths.webviewDbDir);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // Keeps the stock user agent and appends HYApp/ plus the app version name.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " HYApp/" + ToastUtils.getVersionName(this));
            String url = getIntent().getStringExtra("activity_url");
            webView.loadUrl(url);
            webView.setDownloadListener(new ExternalDownloadListener());
            webView.setWebChromeClient(new WebChromeClient() {
                // Full-screen state: the view shown in place of the WebView and the callback to
                // notify when that view is hidden.
                private View customView = null;
                private CustomViewCallback customViewCallback = null;

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    titleBar.setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Any lower value shows the bar again if it was
                    // hidden and sets its progress, so a new load after a finished one brings the
                    // bar back.
                    if (newProgress == 100) {
                        webProgressBar.setVisibility(View.GONE);
                    } else {
                        if (webProgressBar.getVisibility() == View.GONE) {
                            webProgressBar.setVisibility(View.VISIBLE);
                        }
                        webProgressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    // If a callback is still stored, a new show request only hides the current
                    // view and clears the callback; the new view is not shown.
                    if (this.customViewCallback != null) {
                        this.customViewCallback.onCustomViewHidden();
                        this.customViewCallback = null;
                    } else {
                        getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                        );
                        int requestedOrientation = getRequestedOrientation();
                        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        titleBar.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent_no_color));
                        }
                        // The WebView is detached and the custom view takes its place in the same
                        // parent; onHideCustomView reverses this swap.
                        ViewGroup viewParent = (ViewGroup) webView.getParent();
                        viewParent.removeView(webView);
                        viewParent.addView(view);
                        customView = view;
                        customViewCallback = callback;
                    }
                }

                @Override
                public void onHideCustomView() {
                    // Acts only while a custom view is showing. It notifies the stored callback
                    // and returns to portrait if landscape was in force. It then restores the
                    // status bar colour and the non-fullscreen flags and puts the WebView back in
                    // the custom view's parent.
                    if (customView != null) {
                        if (customViewCallback != null) {
                            customViewCallback.onCustomViewHidden();
                            customViewCallback = null;
                        }
                        int requestedOrientation = getRequestedOrientation();
                        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
                        }
                        clearFullscreenFlags();
                        titleBar.setVisibility(View.VISIBLE);
                        ViewGroup viewParent = (ViewGroup) customView.getParent();
                        viewParent.removeView(customView);
                        viewParent.addView(webView);
                        customView = null;
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returns true when the navigation is handled here, checked in this order.
                    // Script-intercepted URLs stop loading. Matching app-launch URLs go to an
                    // external intent; a failed launch returns false so the WebView handles the
                    // URL. Any URL starting with http loads in this WebView. Everything else gets
                    // the default behaviour.
                    boolean result = true;
                    if (jsUtils != null && jsUtils.shouldInterceptUrl(url)) {
                    	webView.stopLoading();
                    } else if (isAlipayUrl(url)) {
                        result = openExternalIntent(url);
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        webView.loadUrl(url);
                    } else {
                        result = super.shouldOverrideUrlLoading(webView, url);
                    }

                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Refreshes the bar title from the finished page, keeping the previous title
                    // when the page has none.
                    if (!TextUtils.isEmpty(view.getTitle()))
                        titleBar.setTitle(view.getTitle());
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The load waits on the user's choice: confirm proceeds past the certificate
                    // error and cancel aborts it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                    builder.setMessage(R.string.ssl_error_tips);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.show();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, mixed content uses the platform's compatibility mode instead
                // of the default.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

    }

    // On API 17 the accessibility manager is switched off through reflection
    private void fixAccessibilityState() {
        // Runs only on exactly API 17. Any reflection failure is caught and ignored, leaving the
        // manager as it was.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = getBaseContext();
            if (context != null) {
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (accessibilityManager.isEnabled()) {
                        Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", Integer.TYPE);
                        setStateMethod.setAccessible(true);
                        setStateMethod.invoke(accessibilityManager, 0);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void clearFullscreenFlags() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN through the window attributes, then clears FLAG_LAYOUT_NO_LIMITS,
        // so the window leaves full screen.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                goBackOrFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Steps back through page history while any exists; otherwise, or when webView is null, it
     * closes the activity.
     */
    protected void goBackOrFinish() {
        if (webView == null || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as goBackOrFinish: history first, then
        // normal handling once none remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
    	// JavaScript is switched off before destroy; webSettings is null when the offline path
    	// skipped setup.
    	if (webSettings != null) {
    		webSettings.setJavaScriptEnabled(false);
    	}
    	if (webView != null) {
    		webView.destroy();
    	}
    	super.onDestroy();
    }
    
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(
                String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            // Downloads are not saved in-app; the URL goes to whatever activity handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private boolean isAlipayUrl(String rawUrl) {
        String url = rawUrl.toLowerCase(Locale.getDefault());
        if(url.contains("platformapi/startapp")){
            return true;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp");
    }

    private boolean openExternalIntent(String url) {
        boolean result = true;
        try {
            // Parses the URL as an intent: URI and limits it to browsable activities. Component
            // and selector are cleared, so any explicit target in the URL is dropped. Any parse or
            // start failure returns false.
            Intent tmpIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            tmpIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            tmpIntent.setComponent(null);
            tmpIntent.setSelector(null);
            startActivity(tmpIntent);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

}
