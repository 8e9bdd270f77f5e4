/*
 * Shows a fixed-size, transparent, title-less dialog for a red envelope and runs a one-second
 * countdown inside it. showEnvelope resets the views to their unopened state, shows the dialog and
 * then starts a timer. The timer is kept in a static field, so every instance shares it, and
 * dismiss cancels and clears it. The timer holds the dialog only weakly and updates the counter
 * each second. When it runs out, it turns the counter into an underlined detail link and, unless
 * the opened flag is set, shows the expired view. Clicks on the close, open and counter views all
 * go to the one listener given to the constructor.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

public class RedEnvelopeDialog extends Dialog {

    /**
     * Static, so a call to showEnvelope on any instance replaces the timer seen by all of them; it
     * is null after dismiss.
     */
    public static EnvelopeCountDownTimer countDownTimer;
    public ImageView openButton;
    public LinearLayout getLayout;
    public TextView counterView;
    public TextView getButton;
    public TextView contentView;
    public ImageView closeButton;
    public TextView outDatedView;
    public CircleImageView iconView;
    private View.OnClickListener clickListener;
    /**
     * Read by the timer's finish step to choose between showing the expired view and leaving the
     * layout as it is; within this class only showEnvelope writes it, resetting it to false.
     */
    public boolean opened = false;
    /**
     * Set true once the countdown finishes, and reset to false by showEnvelope.
     */
    public boolean finished = false;

    public RedEnvelopeDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.transparent_dialog);
        this.clickListener = clickListener;
        initView();
    }

    private void initView() {
        // requestWindowFeature must run before setContentView below, or the window throws, so the
        // title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_red_envelope, null);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        openButton = (ImageView) view.findViewById(R.id.iv_open);
        getLayout = (LinearLayout) view.findViewById(R.id.ll_get);
        counterView = (TextView) view.findViewById(R.id.tv_counter);
        getButton = (TextView) view.findViewById(R.id.tv_get);
        outDatedView = (TextView) view.findViewById(R.id.tv_out_dated);
        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        // getButton gets no listener here; only these three views report clicks to the caller's
        // listener.
        counterView.setOnClickListener(clickListener);
        setContentView(view);
        // Cancelling a dialog calls dismiss, so a touch outside also stops and clears the timer.
        setCanceledOnTouchOutside(true);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.red_envelope_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.red_envelope_height);
        // Sizes come from dimension resources in pixels and are applied after the content view is
        // set.
        getWindow().setLayout(width, height);
    }

    /**
     * time is the countdown length in milliseconds. uid is inserted into the message string, and
     * the result is parsed as HTML.
     */
    public void showEnvelope(String uid, long time, int roomId, int count, String icon) {
        contentView.setText(Html.fromHtml(String.format(getContext().getString(R.string.red_envelop_message), uid)),
                TextView.BufferType.SPANNABLE);
        // Replaces all paint flags, which drops the underline that a previous finish may have left
        // on the counter.
        counterView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        ImageLoader.getInstance().display(icon, iconView);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new EnvelopeCountDownTimer(time, this);
        openButton.setVisibility(View.VISIBLE);
        getLayout.setVisibility(View.GONE);
        outDatedView.setVisibility(View.GONE);
        finished = false;
        opened = false;
        // Shown before the timer starts because each tick cancels the timer, and the finish step
        // does nothing, unless the dialog is showing.
        show();
        countDownTimer.start();
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void dismiss() {
        // Cancelled and cleared before the window goes away, so no later tick reaches a dismissed
        // dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * Stops the countdown but, unlike dismiss, keeps the reference; the dialog stays shown and
     * finished stays false, since cancel does not run onFinish.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private static class EnvelopeCountDownTimer extends CountDownTimer {

        /**
         * Weak, so a pending timer does not keep the dialog alive; once the dialog is collected,
         * get returns null and the next tick cancels the timer.
         */
        private WeakReference<RedEnvelopeDialog> dialogRef;

        public EnvelopeCountDownTimer(long millisInFuture, RedEnvelopeDialog dialog) {
            // Ticks every 1000 ms until millisInFuture has passed.
            super(millisInFuture, 1000);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (dialogRef.get() != null && dialogRef.get().isShowing()) {
                // Whole seconds left, truncated: with 4500 ms left the counter shows 4.
                dialogRef.get().counterView.setText((int) (millisUntilFinished / 1000) + "");
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            if (dialogRef.get() != null && dialogRef.get().isShowing()) {
                RedEnvelopeDialog dialog = dialogRef.get();
                // Replaces the anti-alias flag set in showEnvelope, underlining the counter so it
                // reads as a link.
                dialog.counterView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                dialog.counterView.setText(dialog.getContext().getString(R.string.red_envelop_detail));
                final boolean opened = dialog.isOpened();
                // Only an unopened envelope switches to the expired view; an opened one keeps its
                // current layout.
                if (!opened) {
                    dialog.outDatedView.setVisibility(View.VISIBLE);
                    dialog.getLayout.setVisibility(View.GONE);
                    dialog.openButton.setVisibility(View.GONE);
                }
                dialog.finished = true;
            }
        }
    }
}
