/*
 * Loads a WeChat H5 payment page in a WebView, hands the weixin pay URL to WeChat, and polls the
 * server for the order's status once the user returns. start passes the page URL, order id and buy
 * type as intent extras. onResume begins polling after a two second delay only once WeChat has
 * been launched, and handleOrderStatus retries every two seconds until the order settles or four
 * queries have run. Each outcome updates PayManager and AccountManager, shows a toast and finishes
 * the activity.
 */
package com.zenvidor.hongyan.android.function.pay.wxwappay;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.utils.JSUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.lang.reflect.Method;

public class WXWapPay extends Activity implements View.OnClickListener {
  private TextView noNetworkView;
  private WebSettings webSettings;
  private WebView webView;
  private JSUtils jsUtils;
  private LoadingDialog loadingDialog;
  private String orderId;
  /**
   * Set only when the weixin pay URL is intercepted and never cleared, so every later onResume
   * schedules another status query.
   */
  private boolean waitingWechat = false;
  private Handler handler = new Handler();
  private OrderStatusQuery queryTask;
  /**
   * Incremented on each queryOrder call that has an order id; handleOrderStatus gives up when it
   * equals 4.
   */
  private int queryCount = 0;
  /**
   * Read from the intent, defaulting to 1; 1 leads to onFirstLogin on success, and 0 to the
   * onBuyHongyanbi notifications.
   */
  private int buyType;
  
  public static void pay(Context context, OrderBean resultBean, int buyType) { start(context, resultBean, buyType); }

  public static void start(Context context, OrderBean resultBean, int buyType) {
    Intent intent = new Intent();
    // Needed because the caller may pass a non-Activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(context, WXWapPay.class);
    intent.putExtra("activity_url", resultBean.getPay_info());
    // No order_id extra is added when the trade number is empty; queryOrder then does nothing.
    if (resultBean != null && !TextUtils.isEmpty(resultBean.getOut_trade_no())) {
      intent.putExtra("order_id", resultBean.getOut_trade_no());
    }
    intent.putExtra("buyType", buyType);
    context.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, since window features cannot be requested once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview_transparent_bg);
    initWebView();
  }
  
  private void initWebView() {
    //初始化loading框
    loadingDialog = new LoadingDialog(this, R.layout.view_tips_loading);
    // Shown before setMessage because the dialog's message view only exists after its onCreate,
    // which the first show runs.
    loadingDialog.show();
    loadingDialog.setMessage(getString(R.string.msg_product_order));
    webView = (WebView) findViewById(R.id.webview);
    noNetworkView = (TextView) findViewById(R.id.no_network);
    // Offline, no URL is loaded and webSettings stays null, so onDestroy skips disabling
    // JavaScript.
    if (!ToastUtils.isNetworkAvailable(this)) {
      loadingDialog.dismiss();
      webView.setVisibility(View.INVISIBLE);
      noNetworkView.setVisibility(View.VISIBLE);
    } else {
      fixAccessibilityLeak();
      webSettings = webView.getSettings();
      webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
      webSettings.setAllowFileAccess(true);
      webSettings.setSavePassword(false);
      webSettings.setSaveFormData(false);
      webSettings.setJavaScriptEnabled(true);
      jsUtils = JSUtils.addToWebView(this, webView);
      webSettings.setSupportZoom(true);
      webSettings.setDefaultTextEncodingName("utf-8");
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);
      webSettings.setUseWideViewPort(true);
      String dir = AppConstants.StoragePaths.databasePath;
      webSettings.setDatabasePath(dir);
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      String mUserAgent = webSettings.getUserAgentString();
      // Appends the app's version to the user agent so the page can recognize requests coming from
      // this app.
      mUserAgent += " HYApp/" + ToastUtils.getVersionName(this);
      webSettings.setUserAgentString(mUserAgent);
      Intent intent = getIntent();
      String url = intent.getStringExtra("activity_url");
      orderId = intent.getStringExtra("order_id");
      buyType = intent.getIntExtra("buyType", 1);
      webView.loadUrl(url);
      webView.setWebViewClient(new WebViewClient() {
        // Returning true stops the WebView from loading the URL itself. URLs claimed by jsUtils
        // stop the current load; weixin pay URLs are opened in WeChat, or, if no app can handle
        // them, the order is released and the activity finishes. http URLs are probed first and
        // loaded only when the status is below 400; other schemes load directly.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          boolean handled = true;
          if (jsUtils != null && jsUtils.shouldInterceptUrl(url)) {
            view.stopLoading();
          } else if (url.startsWith("weixin://wap/pay?")) {
            waitingWechat = true;
            loadingDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (ToastUtils.isIntentResolvable(WXWapPay.this, intent)) {
              startActivity(intent);
            } else {
              ToastUtil.showToast(R.string.first_install_wx);
              PayManager.setOrderInProgress(false);
              finish();
              handled = false;
            }
          } else {
            
            if (url.startsWith("http://")) {
              // getHttpStatus returns -1 when the probe throws, and -1 is below 400, so the URL
              // still loads; a 404 stops it.
              if (getHttpStatus(url) < 400) {
                view.loadUrl(url);
              } else {
                view.stopLoading();
              }
            } else {
              view.loadUrl(url);
            }
          }
          return handled;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
        }
      });
      
      // setMixedContentMode only exists from API 21.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }
    }
  }
  
  /**
   * Only on API 17, and only while accessibility is enabled, this reflectively calls
   * AccessibilityManager.setState(0). Any exception is swallowed, so a failed reflective call
   * leaves the page setup to continue unchanged.
   */
  private void fixAccessibilityLeak() {
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Context context = getBaseContext();
      if(context != null) {
        try {
          AccessibilityManager aManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
          if(aManager.isEnabled()) {
            Method setState = aManager.getClass().getDeclaredMethod("setState", int.class);
            setState.setAccessible(true);
            setState.invoke(aManager, 0);
          }
        } catch (Exception e) {
        }
      }
    }
  }
  
  /**
   * Opens a connection and reads its response code, returning -1 if anything throws.
   */
  private int getHttpStatus(String urlString) {
    int httpStatus = -1;
    try {
      java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL(urlString).openConnection();
      httpStatus = request.getResponseCode();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return httpStatus;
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
    // Runs after the user returns from WeChat; the two second delay comes before the first status
    // query.
    if (waitingWechat) {
      loadingDialog.show();
      loadingDialog.setMessageRes(R.string.msg_query_order);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          queryOrder();
        }
      }, 2000);
    }
  }
  
  /**
   * The query object is created once and reused, and execute is skipped while a request is still
   * running, so overlapping triggers never start a second request. A null result or a load error
   * ends the payment as failed.
   */
  private void queryOrder() {
    if (!TextUtils.isEmpty(orderId)) {
      queryCount++;
      if (queryTask == null) {
        queryTask = new OrderStatusQuery(orderId, new BaseRequest.ResponseCallback<OrderStatusBean>() {
          @Override
          public void onSuccess(OrderStatusBean resut) {
            if (resut != null) {
              handleOrderStatus(resut);
            } else {
              ToastUtil.showToast(R.string.title_pay_failed);
              finish();
            }
          }
          
          @Override
          public void onLoadError(ApiError error) {
            ToastUtil.showToast(R.string.title_pay_failed);
            finish();
          }
        });
      }
      if (!queryTask.isRunning()) {
        queryTask.execute();
      }
    }
  }
  
  private void handleOrderStatus(OrderStatusBean statusBean) {
    int payStatus = statusBean.getPay_status();
    int chargeStatus = statusBean.getCharge_status();
    // Releases the in-progress order for a final outcome; pending states keep it until the fourth
    // query gives up.
    if ((payStatus == 1 && chargeStatus == 1) || payStatus == 0 || payStatus == 2) {
      PayManager.setOrderInProgress(false);
    }
    // Checks run in this order: unpaid, failed, credited, then the query limit. For example,
    // pay_status 1 with charge_status 0 retries after queries 1 to 3 and fails on query 4, while
    // charge_status 1 counts as success whatever pay_status is, unless pay_status is 0 or 2.
    if (payStatus == 0) { //未支付
      ToastUtil.showToast(R.string.cancel);
      // Reopens the purchase screen once if the dialog flag was set, then clears the flag.
      if (PayManager.isDialogShown()) {
        if (buyType == 1) {
          PurchaseActivity.start(this, 0, 32);
        } else {
          PurchaseActivity.start(this, 1, 0);
        }
        PayManager.setDialogShown(false);
      }
      if (buyType == 0) {
        AccountManager.getInstance().onBuyHongyanbi(false);
      }
      finish();
    } else if (payStatus == 2) { //支付失败
      if (buyType == 0) {
        AccountManager.getInstance().onBuyHongyanbi(false);
      }
      ToastUtil.showToast(R.string.title_pay_failed);
      finish();
    } else if (chargeStatus == 1) {  //支付成功
      
      ToastUtil.showToast(R.string.title_pay_success);
      AccountManager.getInstance().setPaying(true);
      if (buyType == 1) {
        AccountManager.getInstance().onFirstLogin();
      } else if (buyType == 0) {
        AccountManager.getInstance().onBuyHongyanbi(true);
      }
      finish();
    } else if (4 == queryCount) {
      ToastUtil.showToast(R.string.title_pay_failed);
      PayManager.setOrderInProgress(false);
      if (buyType == 0) {
        AccountManager.getInstance().onBuyHongyanbi(false);
      }
      finish();
    } else {
      // Schedules the next query; queryCount rises with each one.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          queryOrder();
        }
      }, 2000);
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
  }
  
  protected void goBackOrFinish() {
    // Steps back through web history before closing the activity.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // The back key also navigates web history first; otherwise default handling applies.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
      webView.goBack();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }
  
  @Override
  protected void onDestroy() {
    // JavaScript is disabled and the dialog dismissed before the WebView is destroyed, so the
    // dialog's window is not left attached to a finishing activity.
    if (webSettings != null) {
      webSettings.setJavaScriptEnabled(false);
    }
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }
}
