/*
 * Shows one photo tile: a rounded image filling the tile, a status label along the bottom, and a
 * hidden top-right replay icon that callers can reveal through the public replayIcon field.
 * setData loads a URL through ImageLoader with imageLoadListener, while setBitmapData shows a
 * given bitmap directly. Both store status first. A status of 0 shows the pending text and greys
 * the photo with a multiply filter, while any other value hides the label.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.BitmapUtil;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

public class MyPicItemView extends RelativeLayout {

    public static int TYPE_PENDING = 1;
    public static int TYPE_DONE = 2;

    /**
     * imageLoadListener reads this when it handles a loaded bitmap, so it has to be set before the
     * load starts.
     */
    private int status;
    private int index = 1;
    private String imageUrl;
    private SelectableRoundedImageView photoView;
    private TextView statusText;
    public ImageView replayIcon;
    private Context context;

    public MyPicItemView(Context context) {
        super(context);
        init(context);
    }

    public MyPicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyPicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        DensityUtils.init(getContext());
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        photoView = new SelectableRoundedImageView(this.context);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoView.setCornerRadiiDP(5, 5, 5, 5);
        LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(photoView, layoutParams);

        statusText = new TextView(this.context);
        statusText.setText(ResourceUtils.getString(R.string.str_shenhezhong));
        statusText.setGravity(Gravity.CENTER);
        LayoutParams tvParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label sits at the bottom edge with a 5dp margin and starts out visible with the
        // str_shenhezhong text.
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvParams.bottomMargin = DensityUtils.dp2px(5);
        statusText.setTextColor(Color.parseColor("#FFFFFF"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusText.setSingleLine();
        statusText.setEllipsize(TextUtils.TruncateAt.END);
        addView(statusText, tvParams);

        //回放
        replayIcon = new ImageView(this.context);
        replayIcon.setImageResource(R.drawable.live_replay_new);
        replayIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams ivParams =  new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivParams.topMargin = DensityUtils.dp2px(2);
        ivParams.rightMargin = DensityUtils.dp2px(2);
        addView(replayIcon, ivParams);
        // Stays GONE until a caller makes replayIcon visible; it sits at the top right with 2dp
        // margins.
        replayIcon.setVisibility(GONE);
    }

    public void setData(int status, String url, int index){
        // status is assigned before displayWithListener so that the listener's grey-filter choice
        // sees this call's value.
        this.status = status;
        this.index = index;
        this.imageUrl = url;
        ImageLoader.getInstance().displayWithListener(imageUrl, photoView, imageLoadListener);
        // Status 0 sets the label text again and shows it; a non-zero status hides it.
        if(status == 0){
            statusText.setText(ResourceUtils.getString(R.string.str_shenhezhong));
            statusText.setVisibility(VISIBLE);
        }else{
            statusText.setVisibility(GONE);
        }
    }

    public void setBitmapData(Bitmap bitmap, int status, int index){
        this.status = status;
        this.index = index;
        // The bitmap passes through BitmapUtil.convert before display. For status 0, the converted
        // image also gets the grey multiply filter.
        Bitmap convertedBitmap = BitmapUtil.convert(bitmap);
        if(status == 0){
            statusText.setText(ResourceUtils.getString(R.string.str_shenhezhong));
            photoView.setImageBitmap(convertedBitmap);
            photoView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }else{
            photoView.setImageBitmap(convertedBitmap);
            statusText.setVisibility(GONE);
        }
    }

    /**
     * Passed to displayWithListener in setData. Of its four overrides, only two have bodies.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        // The overload taking a FailReason argument paints the target view with the background_app
        // colour.
        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            ((ImageView) view).setBackgroundColor(getResources().getColor(R.color.background_app));
        }

        // The overload taking a Bitmap converts it through BitmapUtil.convert, shows it in the
        // view, and adds the grey multiply filter when status is 0. A null bitmap gets the
        // background_app colour instead.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Bitmap bitmap = BitmapUtil.convert(loadedImage);
            if (loadedImage != null) {
                if(status == 0){
                    ((SelectableRoundedImageView)view).setImageBitmap(bitmap);
                    ((SelectableRoundedImageView)view).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }else{
                    ((SelectableRoundedImageView)view).setImageBitmap(bitmap);
                    ((SelectableRoundedImageView)view).clearColorFilter();
                }
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.background_app));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
}
