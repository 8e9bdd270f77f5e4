/*
 * Shares one piece of content (title, text, image URL and target URL) to WeChat, Weibo or QQ.
 * setShareData must be called first, because every share method reads the fields it fills in. For
 * WeChat and Weibo, the image is loaded asynchronously and the message is sent only from
 * onLoadingComplete, so a load that fails or is cancelled sends nothing. QQ is given the image URL
 * directly. The Weibo and Tencent API objects created during sharing are kept in fields and are
 * exposed through getters.
 */
package com.zenvidor.hongyan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.function.share.CommonShareData;
import com.zenvidor.hongyan.android.function.share.ShareTokenStore;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareHelper {
    /**
     * Used for resources, toasts' strings and creating the Tencent instance.
     */
    private Context context;
    private CommonShareData shareData ;
    private String title ;
    private String text ;
    private String imageUrl ;
    private String targetUrl ;
    private Activity activity ;
    /**
     * Created by shareToWeibo; null until that method has run.
     */
    private IWeiboShareAPI weiboShareApi ;
    /**
     * Created by shareToQQ; null until that method has run.
     */
    private Tencent tencentApi ;

    public ShareHelper(Context context) {
        this.context = context ;
    }

    public void setShareData (CommonShareData shareData) {
        this.shareData = shareData ;
        this.title = shareData.getTitle() ;
        this.text = shareData.getText();
        this.imageUrl = shareData.getImageUrl() ;
        this.targetUrl = shareData.getUrl()+"?code="+ sfApplication.getInstance().preferences.getString("invitecode","0");
    }

    /**
     * isFriend true posts to the WeChat timeline; false sends the link to a chat session.
     */
    public void shareToWeChat (final boolean isFriend, final Activity activity) {
        if (!sfApplication.wxApi.isWXAppInstalled()) {
            ToastUtil.showToastRes(R.string.first_install_wx);
        } else {
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = text;
            // The request is built only after the image arrives; the empty failure and cancel
            // callbacks mean no share happens in those cases.
            ImageLoader.getInstance().loadImage(imageUrl,new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The thumbnail is scaled to 125x125; if scaling yields null, the app icon is
                    // used, so thumbData is always set before sending.
                    Bitmap thumb = BitmapUtil.scaleBitmap(loadedImage, 125, 125);
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.hongyan_icon);
                    }
                    msg.thumbData = BitmapUtil.bitmapToBytes(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = isFriend? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    // sendReq returning false only means the request could not be handed to
                    // WeChat; in that case a failure toast is shown.
                    if (!sfApplication.wxApi.sendReq(req)) {
                        ToastUtils.showMessage(context.getResources().getString(R.string.share_failed));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private TextObject buildTextObject(){
        TextObject textObject = new TextObject();
        textObject.title = title;
        // The target URL is appended directly after the text, with no separator.
        textObject.text = text+targetUrl;
        return textObject;
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject() ;
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * The Weibo API is created and registered on every call. The text part is set at once, and the
     * image part is added only once loading completes.
     */
    public void shareToWeibo (final Activity activity) {
        weiboShareApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboShareApi.registerApp();
        final WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.textObject = buildTextObject();
        ImageLoader.getInstance().loadImage(imageUrl,new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Scaled to fit 320x480, falling back to the app icon when scaling returns null.
                Bitmap bitmap = BitmapUtil.scaleBitmap(loadedImage, 320, 480);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.hongyan_icon);
                }
                multiMessage.imageObject = buildImageObject(bitmap);

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = buildTransaction(null);
                request.multiMessage = multiMessage;
                // With the Weibo app installed, the request goes to it directly; otherwise the
                // SDK's web flow is used with the stored access token.
                if (weiboShareApi.isWeiboAppInstalled()) {
                    weiboShareApi.sendRequest(activity, request);
                } else {
                    AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    Oauth2AccessToken token = ShareTokenStore.readAccessToken(activity);
                    // Falls back to an empty token string when none is stored, leaving the SDK to
                    // run authorization.
                    String tokenStr = "";
                    if (token != null) {
                        tokenStr = token.getToken();
                    }
                    weiboShareApi.sendRequest(activity, request, authInfo, tokenStr, new WeiboAuthListener() {
                        @Override
                        public void onWeiboException(WeiboException e) {
                        }

                        @Override
                        public void onComplete(Bundle values) {
                            // A token from a successful authorization is saved with the
                            // application context so the next web share can reuse it.
                            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                            ShareTokenStore.writeAccessToken(sfApplication.getAppContext(), newToken);
                        }
    
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Creates a new Tencent instance on each call and stores it together with the activity, so the
     * getter returns the one from the latest share.
     */
    public void shareToQQ (Activity activity, IUiListener listener) {
        this.activity = activity;
        tencentApi = Tencent.createInstance(AppConstants.qqAppId, context);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", text);
        bundle.putString("targetUrl", targetUrl);
        // A null or empty image URL is replaced by a fixed logo URL.
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
        } else {
            bundle.putString("imageUrl", "http://images.example/app_logo.jpg?V2");
        }
        bundle.putString("appName", context.getString(R.string.app_name));
        tencentApi.shareToQQ(activity, bundle, listener);
    }

    /**
     * Returns the current millisecond clock, prefixed by type when type is not null; for example,
     * "webpage" followed by the digits of the clock.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWeiboShareAPI getWeiboShareApi () {
        return this.weiboShareApi ;
    }

    public Tencent getTencentApi () {
        return this.tencentApi ;
    }
}
