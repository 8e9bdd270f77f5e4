/*
 * Shows a purchase-success dialog whose background is one of two images, picked by buy type. The
 * dialog is sized from that image's pixel bounds. After construction the setters fill in the
 * description, the answer phone and the OK-button listener. Each setter looks up its view in the
 * inflated layout and does nothing when the view is absent.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

public class BuySuccessDialog extends Dialog {

    public BuySuccessDialog(Activity activity, int buyType) {
        super(activity, R.style.common_dialog_style);
        View v = View.inflate(activity, R.layout.dialog_buyvip_success, null);
        int resId;
        // Buy type 1 picks the VIP background, and any other value picks the youpiao background.
        switch (buyType) {
            case 1:
                resId = R.drawable.vip_buy_success_bg;
                break;
            default:
                resId = R.drawable.youpiao_buy_success_bg;
                break;
        }
        v.setBackgroundResource(resId);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no pixels, so reading the size is cheap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resId, opts);
        // The size is density times the decoded size divided by 2, truncated to int. For example,
        // density 2.0 and outWidth 720 give 2.0 × 720 / 2 = 720 px.
        int imgWidth = (int) (DensityUtils.density * opts.outWidth / 2.0f);
        int imgHeight = (int) (DensityUtils.density * opts.outHeight / 2.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        setContentView(v, params);

    }

    public void setDesc(Spanned desc) {
        // The lookup runs against the view set in the constructor, so these setters work only
        // after construction, and a layout without the id is skipped silently.
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setAnswerPhone(String phone) {
        TextView answerPhoneView = (TextView) findViewById(R.id.tv_answer_phone);

        if (answerPhoneView != null) {
            answerPhoneView.setText(phone);
        }
    }

    public void setOkListener(View.OnClickListener listener) {
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        if (okBtn != null) {
            okBtn.setOnClickListener(listener);
        }
    }
}
