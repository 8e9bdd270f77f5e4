/*
 * Lazily inflates a room announcement overlay from a ViewStub and shows the given text, editable
 * only for the host. The first show() inflates the view and wires its buttons; later calls reuse
 * it. Tapping close or the content area hides the panel and the soft keyboard.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;

public class RoomAnnouncementPanel {

    private Context context;
    private int announcementType;
    private AnnouncementListener listener;

    private View rootView;
    private ViewStub viewStub;

    private TextView okButton;
    private ImageView closeButton;

    private EditText editText;
    private View announcementView;

    public RoomAnnouncementPanel(Context context, View root) {
        this.context = context;
        this.rootView = root;
        viewStub = (ViewStub) root.findViewById(R.id.ly_announcement);
    }

    /**
     * Inflation happens once; every field below except the stub is null until this first call, so
     * hideKeyboard before show would find no edit text.
     */
    public void show(int type, String content, boolean isHost) {
        announcementType = type;
        if (announcementView == null) {
            announcementView = viewStub.inflate();
            closeButton = (ImageView) announcementView.findViewById(R.id.btn_close);
            okButton = (TextView) announcementView.findViewById(R.id.btn_ok);
            closeButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            announcementView.findViewById(R.id.ly_content).setOnClickListener(clickListener);
            editText = (EditText) announcementView.findViewById(R.id.et_announcement);
            editText.setFocusable(true);
        }
        // Hosts get an enabled edit box and a visible OK button; other users see read-only text.
        if (isHost) {
            okButton.setVisibility(View.VISIBLE);
            editText.setEnabled(true);
        } else {
            editText.setEnabled(false);
            okButton.setVisibility(View.GONE);
        }
        // Empty or null content keeps whatever text the panel showed last time.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        }
        announcementView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only close and the content area react; any other id, including the OK button's,
            // falls to the default branch and does nothing.
            switch (v.getId()) {
                case R.id.btn_close:
                case R.id.ly_content:
                    if (announcementView != null) {
                        announcementView.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setListener(AnnouncementListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the application-wide input method service and the edit text's window token, then drops
     * focus so the keyboard does not return.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)
                        sfApplication.getInstance()
                                .getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
        }
    }

    public interface AnnouncementListener {}
}
