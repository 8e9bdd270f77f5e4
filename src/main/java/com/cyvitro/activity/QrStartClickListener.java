package com.cyvitro.activity;

import android.content.Intent;
import android.view.View;

/**
 * “开始支付”按钮：打开微信扫一扫，用户从相册选取已保存的支付二维码；未安装微信时在页面上提示
 */
final class QrStartClickListener implements View.OnClickListener {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private PayWxPubQrCodeActivity activity;

    QrStartClickListener(PayWxPubQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            activity.noticeText.setText("注意：未安装微信，请安装后重试！");
            return;
        }
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
