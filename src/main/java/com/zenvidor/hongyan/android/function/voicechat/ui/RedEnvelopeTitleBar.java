package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;

/**
 * 红包预告条: 显示在页面标题栏下方, "某人 几点 在某房间发红包", 点击进入该房间, 可关闭, 一段时间后自动收起
 */
public class RedEnvelopeTitleBar {
    private static final long AUTO_HIDE_MS = 15 * 1000;

    public enum Action {
        ENTER_ROOM,
        CLOSE
    }

    public interface OnActionListener {
        void onTitleBarAction(View target, Action action);
    }

    private final Context context;
    private final RelativeLayout parent;
    private final int anchorViewId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout barView;
    private TextView contentText;
    private int roomId;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param parent       条所在的布局
     * @param anchorViewId 条显示在这个 view (标题栏) 的下方
     */
    public RedEnvelopeTitleBar(Context context, RelativeLayout parent, int anchorViewId) {
        this.context = context;
        this.parent = parent;
        this.anchorViewId = anchorViewId;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void createBar() {
        barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setBackgroundColor(Color.parseColor("#E6FF4A4A"));
        barView.setPadding(dp(12), dp(6), dp(6), dp(6));

        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentText.setSingleLine(true);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        barView.addView(contentText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closeView.setGravity(Gravity.CENTER);
        barView.addView(closeView, new LinearLayout.LayoutParams(dp(32), dp(32)));

        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v, Action.ENTER_ROOM);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v, Action.CLOSE);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (parent.findViewById(anchorViewId) != null) {
            params.addRule(RelativeLayout.BELOW, anchorViewId);
        }
        parent.addView(barView, params);
    }

    private void onAction(View target, Action action) {
        hide();
        if (action == Action.ENTER_ROOM) {
            boolean inThisRoom = ChatRoomManager.getInstance().isRoomLoaded()
                    && ChatRoomManager.getInstance().getRoomDetail() != null
                    && ChatRoomManager.getInstance().getRoomDetail().getRoom_id() == roomId;
            if (!inThisRoom) {
                VoiceChatManager2.enterRoom(context, roomId);
            }
        }
    }

    /**
     * 显示红包预告
     *
     * @param giverName     发红包的人
     * @param time          开抢时间 (HH:mm)
     * @param roomName      房间名
     * @param roomId        房间号
     * @param redEnvelopeId 红包 id
     */
    public void show(String giverName, String time, String roomName, int roomId, int redEnvelopeId) {
        if (parent == null) {
            return;
        }
        this.roomId = roomId;
        if (barView == null) {
            createBar();
        }
        contentText.setText(giverName + " 将于 " + time + " 在 " + roomName + " 发红包, 点击前往");
        barView.setVisibility(View.VISIBLE);
        barView.bringToFront();
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, AUTO_HIDE_MS);
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        if (barView != null) {
            barView.setVisibility(View.GONE);
        }
    }
}
