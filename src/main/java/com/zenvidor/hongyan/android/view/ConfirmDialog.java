/*
 * Builds a modal two-button confirmation dialog whose views are inflated in the constructor, so
 * they can be filled before the dialog is shown. ConfirmDialogBuilder collects a title, a message
 * with an optional movement method, and the button texts and listeners. build() then creates the
 * dialog, hides the title or message view when its value is empty, and wires each button to run
 * its listener and then dismiss. onCreate only attaches the already-filled layout, blocks
 * cancelling and clears the window background. Callers must call show() on the dialog that build()
 * returns.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    private Context context;
    private View contentView;
    /**
     * Public so that the nested builder and callers can set these views directly; they are usable
     * right after construction, before onCreate runs.
     */
    public TextView titleText, messageText, negativeButton, positiveButton;

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Inflated with a null parent and kept until onCreate attaches it with setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_style_1, null);
        titleText = (TextView) contentView.findViewById(R.id.tvTitle);
        messageText = (TextView) contentView.findViewById(R.id.tvContent);
        negativeButton = (TextView) contentView.findViewById(R.id.tvNegative);
        positiveButton = (TextView) contentView.findViewById(R.id.tvPositive);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog, so the two buttons are the only
        // way out, and each one dismisses.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(contentView);
    }


    public static class ConfirmDialogBuilder {
        private Context context;
        private String title;
        private CharSequence message;
        private String negativeText, positiveText;
        private MovementMethod movementMethod;
        private ButtonClickListener negativeListener, positiveListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The movement method is applied only when the message is non-empty and the method is
         * non-null; for example, a link movement method makes spans in the message clickable.
         */
        public ConfirmDialogBuilder setMessage(CharSequence message, MovementMethod movementMethod) {
            this.message = message;
            this.movementMethod = movementMethod;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, ButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, ButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // TextUtils.isEmpty treats null and "" alike, so an unset title collapses its view
            // with GONE instead of leaving blank space; the message below follows the same rule.
            if (TextUtils.isEmpty(title)) {
                dialog.titleText.setVisibility(View.GONE);
            } else {
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.titleText.setText(title);
            }
            if (TextUtils.isEmpty(message)) {
                dialog.messageText.setVisibility(View.GONE);
            } else {
                dialog.messageText.setVisibility(View.VISIBLE);
                dialog.messageText.setText(message);
                if (movementMethod != null) {
                    dialog.messageText.setMovementMethod(movementMethod);
                }
            }

            // Button texts get no emptiness check, so an unset text leaves the button visible with
            // no label.
            dialog.negativeButton.setText(negativeText);
            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed, and the click then only dismisses. The listener
                    // runs before dismiss, so the dialog is still showing while it runs.
                    if (negativeListener != null) {
                        negativeListener.onButtonClick();
                    }
                    dialog.dismiss();
                }

            });
            dialog.positiveButton.setText(positiveText);
            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onButtonClick();
                    }
                    dialog.dismiss();
                }
            });

            return dialog;
        }
    }

    /**
     * Called on a button press just before the dialog dismisses itself.
     */
    public interface ButtonClickListener {
        void onButtonClick();
    }
}
