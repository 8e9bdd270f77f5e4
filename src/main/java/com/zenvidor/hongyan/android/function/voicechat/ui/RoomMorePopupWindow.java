/*
 * Bottom popup with room actions. Report opens ReportActivity for the stored room id, and quit
 * forwards to RoomMoreListener. applyPermissions reveals extra rows from the numeric codes in the
 * admin list. While the popup is shown, the activity window is dimmed to 0.4 alpha; the dismiss
 * override restores it, so every close path that goes through dismiss() undims.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;

import java.util.List;

/**
 * 房间更多信息
 */
public class RoomMorePopupWindow extends PopupWindow {
    private Activity activity;
    /**
     * Public so callers can reach the buttons directly.
     */
    public TextView reportButton, editNameButton, closePublicScreenButton, settingAdminButton, quitRoomButton, clearButton;
    public TextView cancelButton;
    private View contentView;
    private LinearLayout clearLayout, publicScreenLayout;
    private RoomMoreListener moreListener;

    /**
     * Stored by applyPermissions and used by report.
     */
    private String roomId;
    private int roomMode;

    public RoomMorePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.room_more_popupwindow_layout, null);

        reportButton = (TextView) contentView.findViewById(R.id.btn_report);
        editNameButton = (TextView) contentView.findViewById(R.id.btn_edit_roomname);
        closePublicScreenButton = (TextView) contentView.findViewById(R.id.btn_close_public_screen);
        settingAdminButton = (TextView) contentView.findViewById(R.id.btn_setting_admin);
        quitRoomButton = (TextView) contentView.findViewById(R.id.btn_quit_room);
        clearButton = (TextView) contentView.findViewById(R.id.tv_clear);
        clearLayout = (LinearLayout) contentView.findViewById(R.id.ll_clear);
        publicScreenLayout = (LinearLayout) contentView.findViewById(R.id.ll_switch_public_screen);

        cancelButton = (TextView) contentView.findViewById(R.id.tv_mine_info_cancel_logo);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // menuClickListener is a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        reportButton.setOnClickListener(menuClickListener);
        quitRoomButton.setOnClickListener(menuClickListener);
        settingAdminButton.setOnClickListener(menuClickListener);
        closePublicScreenButton.setOnClickListener(menuClickListener);
        editNameButton.setOnClickListener(menuClickListener);
        clearLayout.setOnClickListener(menuClickListener);

        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take key events such as back.
        setFocusable(true);

        setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent_no_color));
        setBackgroundDrawable(dw);

        // Treats touches above pop_layout's top as outside: lifting a finger there dismisses the
        // popup. Returning true consumes every touch on the content root.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Anchors at the bottom, centered, then dims; call dismiss() to undo the dim.
     */
    public void showAt(View view) {
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.4f);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only report and quit have actions; the admin, public screen, edit name and clear
            // rows just close the popup here.
            switch (v.getId()) {
                case R.id.btn_report:
                    reportRoom();
                    break;
                case R.id.btn_quit_room:
                    if (moreListener != null) {
                        moreListener.onMoreAction();
                    }
                    break;
                default:
                    break;
            }
            // Every menu click closes the popup, restoring the window alpha.
            dismiss();
        }
    };

    /**
     * 设置权限
     */
    public void applyPermissions(List<Integer> adminList, int switchPublicValue, String roomId, int mode) {
        this.roomId = roomId;
        this.roomMode = mode;

        if (adminList.contains(11)) {
            publicScreenLayout.setVisibility(View.VISIBLE);
            closePublicScreenButton.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_report).setVisibility(View.GONE);
            if (switchPublicValue == 0) {
                closePublicScreenButton.setText(R.string.title_close_public_screen);
            } else {
                closePublicScreenButton.setText(R.string.title_open_public_screen);
            }
        }
        if (adminList.contains(1)) {
            contentView.findViewById(R.id.ll_setting_admin).setVisibility(View.VISIBLE);
        }
        if (adminList.contains(2)) {
            contentView.findViewById(R.id.ll_edit_roomname).setVisibility(View.VISIBLE);
        }
        if (adminList.contains(18)) {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置窗口蒙板透明度
     */
    public void setWindowAlpha(float fla) {
        // Changes the whole activity window's alpha; 1f is the undimmed value dismiss() restores.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = fla;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Undims before closing so the activity is not left dimmed.
        setWindowAlpha(1f);
        super.dismiss();
    }

    public void setMoreListener(RoomMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    private void reportRoom() {
        ReportActivity.start(activity, String.valueOf(roomId));
    }

    /**
     * Called when the quit room row is clicked.
     */
    public interface RoomMoreListener {
        void onMoreAction();
    }
}
