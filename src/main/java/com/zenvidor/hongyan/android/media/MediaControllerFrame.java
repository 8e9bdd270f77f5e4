/*
 * A media controller bar that can either live inside a layout (embedded) or float in a PopupWindow
 * at the bottom of its anchor. Key presses, touches, clicks and seek-bar drags drive a
 * MediaPlayerControl and reset a delayed message 1 that hides the bar. While the bar is up, a
 * Timer posts message 2 every second so the progress, times and play/pause icon refresh on the
 * handler's thread. setAnchorView must run before anything can appear, since it binds the child
 * views and both visibility paths check the anchor first.
 */
package com.zenvidor.hongyan.android.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MediaControllerFrame extends FrameLayout implements VideoControlView {
    private Context context;
    private MediaController.MediaPlayerControl mediaPlayer;
    private PopupWindow popupWindow;
    private int animationStyle;
    private View controllerView;
    private View anchorView;
    /**
     * Auto-hide delay in milliseconds shared by every instance; a timeout of 0 elsewhere means the
     * bar stays up with no auto-hide scheduled.
     */
    private static int defaultTimeout = 3000;
    private boolean shown;
    /**
     * True while the user drags the seek bar; updateProgress then skips so the timer tick does not
     * move the thumb under the finger.
     */
    private boolean dragging;
    private ResourceIds resourceIds;
    private Timer timer;
    private List<View> visibleViews = new ArrayList<>();

    private AudioManager audioManager;
    /**
     * When true, audio is muted for the whole drag and seeking happens on every change; when
     * false, a single seek happens on release.
     */
    private boolean muteOnSeek = true;

    /** The flag to indicate whether this object is embedded to other view. */
    private boolean embedded = false;

    private ActionBar actionBar;

    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private TextView endTimeView;
    private TextView currentTimeView;
    private TextView fileNameView;
    private ImageView extraView;
    /**
     * Last duration in milliseconds read by updateProgress, used by the seek listener to map the
     * 0..1000 bar scale back to a position.
     */
    private long duration;
    private String fileName;

    private ShownListener shownListener;

    /**
     * Bound to the looper of the thread that builds the view, so the Timer's background thread
     * reaches the UI only through messages posted here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the delayed auto-hide scheduled by showWithTimeout; show() is the
                // method that dismisses the bar.
                case 1:
                    show();
                    break;
                // Message 2 is the once-a-second tick from startTimer.
                case 2:
                    updateProgress();
                    if (!dragging && shown) {
                        updatePlayPauseButton();
                    }
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
            // Timeout 0 removes any pending auto-hide, so the bar cannot disappear mid-drag.
            showWithTimeout(0);
            if (muteOnSeek) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // The bar runs 0..1000, so with duration 200000 ms and progress 250 this gives 50000
            // ms, shown as 00:00:50.
            long newposition = (duration * progress) / 1000L;
            String time = formatTime(newposition);

            mediaPlayer.seekTo((int) newposition);
            if (currentTimeView != null)
                currentTimeView.setText(time);
        }

        public void onStopTrackingTouch(SeekBar SeekBar) {
            dragging = false;
            updateProgress();
            updatePlayPauseButton();

            if (!muteOnSeek) {
                mediaPlayer.seekTo((int) (duration * SeekBar.getProgress() / 1000L));
            }

            showWithTimeout(mediaPlayer.isPlaying() ? defaultTimeout : 0);
            // Unmuted unconditionally, so this also undoes a mute left from onStartTrackingTouch.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    };

    /**
     * After toggling, showWithTimeout refreshes the icon and keeps the bar up with no auto-hide
     * while paused.
     */
    private OnClickListener playPauseListener = new OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();

            showWithTimeout(mediaPlayer.isPlaying() ? defaultTimeout : 0);
        }
    };

    /**
     * Code-built instances are not embedded, so a popup is prepared here and setAnchorView later
     * fills it.
     */
    public MediaControllerFrame(Context context) {
        super(context);
        if (!embedded && init(context)) {
            createPopup();
        }
    }

    public MediaControllerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML-built instances are embedded: the frame itself is the controller and no popup is
     * created, so the popup paths must never run for them.
     */
    public MediaControllerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        controllerView = this;
        embedded = true;
        init(context);
    }

    private boolean init(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        resourceIds = new MediaControllerIds();

        return true;
    }

    public void setIControllerFrame(ResourceIds resourceIds) {
        if (resourceIds != null) {
            this.resourceIds = resourceIds;
            updatePlayPauseButton();
        }
    }

    private void createPopup() {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);

        animationStyle = android.R.style.Animation;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayer = player;
        updatePlayPauseButton();
    }

    @Override
    public void setAnchorView(View view) {
        anchorView = view;

        // removeAllViews keeps a repeated setAnchorView from stacking a second inflated layout
        // inside this frame.
        if (!embedded) {
            removeAllViews();

            controllerView = inflateView();

            popupWindow.setContentView(controllerView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Child views are looked up with the ResourceIds current at this moment; replacing the ids
        // later does not rebind them.
        bindViews(controllerView);
    }

    protected View inflateView() {
        // Passing this as the root attaches the layout to the frame and returns the frame, so the
        // popup's content is this view.
        return LayoutInflater.from(context).inflate(resourceIds.getLayoutId(), this);
    }

    public void setShownListener(ShownListener listener) {
        shownListener = listener;
    }

    public void setSupportActionBar(ActionBar bar) {
        actionBar = bar;
        // Brings the action bar into line with the current state at once.
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public void setFileName(String name) {
        fileName = name;
        if (fileNameView != null)
            fileNameView.setText(fileName);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (controllerView != null) {
            // For an inflated, embedded frame controllerView is this, so the frame anchors to
            // itself and binds its own children.
            setAnchorView(controllerView);
        }
    }

    private void bindViews(View view) {
        playPauseButton = (ImageView) view.findViewById(resourceIds.getPlayPauseButtonId());
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }

        progressBar = (ProgressBar) view.findViewById(resourceIds.getProgressBarId());
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
                seeker.setThumbOffset(1);
            }
            // Both progress and secondary progress use this 0..1000 scale.
            progressBar.setMax(1000);
        }

        endTimeView = (TextView) view.findViewById(resourceIds.getEndTimeViewId());
        currentTimeView = (TextView) view.findViewById(resourceIds.getCurrentTimeViewId());
        fileNameView = (TextView) view.findViewById(resourceIds.getFileNameViewId());
        if (fileNameView != null)
            fileNameView.setText(fileName);
        extraView = (ImageView) view.findViewById(resourceIds.getExtraViewId());
    }

    private void togglePlayPause() {
        updatePlayPauseButton();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    private void updatePlayPauseButton() {
        if (controllerView == null || playPauseButton == null)
            return;

        if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(resourceIds.getPauseIconId());
        } else {
            playPauseButton.setImageResource(resourceIds.getPlayIconId());
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    /**
     * Shows the controller with the default timeout.
     */
    @Override
    public void hide() {
        // Keeps the bar up and schedules auto-hide after the default delay.
        showWithTimeout(defaultTimeout);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void showWithTimeout(int timeout) {
        // Nothing is attached until the anchor has a window token; later parts still run so the
        // timer and auto-hide are rescheduled on every call.
        if (!shown && anchorView != null && anchorView.getWindowToken() != null) {
            if (playPauseButton != null)
                playPauseButton.requestFocus();

            disablePauseIfUnsupported();
            
            if (embedded) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];

                anchorView.getLocationOnScreen(location);
                Rect anchorRect =
                        new Rect(
                                location[0],
                                location[1],
                                location[0] + anchorView.getWidth(),
                                location[1] + anchorView.getHeight()
                        );

                popupWindow.setAnimationStyle(animationStyle);
                popupWindow.showAtLocation(
                        anchorView,
                        Gravity.BOTTOM,
                        anchorRect.left,
                        0
                );
            }

            shown = true;

            if (shownListener != null)
                shownListener.onShow();
        }
        updatePlayPauseButton();
        startTimer();
        // Any earlier pending hide is dropped, so each call restarts the countdown instead of
        // adding a second one.
        handler.removeMessages(1);
        if (timeout != 0) {
            Message msg = handler.obtainMessage(1);
            handler.sendMessageDelayed(msg, timeout);
        }

        if (actionBar != null)
            actionBar.show();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void show() {
        // Without an anchor nothing was ever shown, so the timer is left as is.
        if (anchorView == null)
            return;

        if (shown) {
            // A dismiss error is swallowed so the state below still resets to hidden.
            try {
                if (embedded)
                    setVisibility(View.GONE);
                else
                    popupWindow.dismiss();
            } catch (IllegalArgumentException ex) {
            }
            shown = false;

            if (shownListener != null)
                shownListener.onHide();
        }

        if (actionBar != null)
            actionBar.hide();

        // Hide any extra views registered as visible with the controller.
        for (View v : visibleViews)
            v.setVisibility(View.GONE);
        visibleViews.clear();

        // Stops the once-a-second refresh until the bar is shown again.
        cancelTimer();
    }

    private void disablePauseIfUnsupported() {
        try {
            // An IncompatibleClassChangeError from canPause is swallowed, leaving the button as it
            // was.
            if (playPauseButton != null && !mediaPlayer.canPause()) {
                playPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    private long updateProgress() {
        // Returns 0 without touching the views when there is no player or a drag is in progress.
        if (mediaPlayer == null || dragging)
            return 0;

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (progressBar != null) {
            if (duration > 0) {
                // For position 30000 and duration 120000 this gives 250 of 1000; a duration of 0
                // or less leaves the bar where it is.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // A buffer of 40 percent becomes 400 on the 0..1000 scale.
            progressBar.setSecondaryProgress(percent * 10);
        }

        // Stored even when it is 0 or negative, in which case seeks map to position 0 or below.
        this.duration = duration;

        if (endTimeView != null)
            endTimeView.setText(formatTime(this.duration));

        if (currentTimeView != null)
            currentTimeView.setText(formatTime(position));

        return position;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {
        // Cancelling first keeps repeated calls from leaving several timers posting ticks.
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message, starting at once and
                // then every 1000 ms.
                handler.sendEmptyMessage(2);
            }
        }, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar still up when its view comes back resumes its ticks.
        if (shown)
            startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the window nothing shows the ticks, and the timer would hold the view and player.
        cancelTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showWithTimeout(defaultTimeout);

        // Returning true consumes every touch on the frame after restarting the auto-hide.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        showWithTimeout(defaultTimeout);

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();

        // Only the first event of a press toggles; a held key's repeats fail this test and fall
        // through to the last branch, which passes them to the children.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE )) {
            togglePlayPause();
            showWithTimeout(defaultTimeout);
            if (playPauseButton != null)
                playPauseButton.requestFocus();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseButton();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu hide the bar and are reported as handled, so they go no further.
            show();
        } else {
            showWithTimeout(defaultTimeout);

            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null)
            playPauseButton.setEnabled(enabled);
        if (progressBar != null)
            progressBar.setEnabled(enabled);
        disablePauseIfUnsupported();

        super.setEnabled(enabled);
    }

    private static String formatTime(long mills) {
        // Rounds to the nearest second: 1500 ms gives 2 and 00:00:02, and 3661499 ms gives 3661
        // and 01:01:01.
        int totalSeconds = (int)((mills / 1000.0) + 0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Hours are not wrapped, so 100 hours prints as 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Told when the bar actually becomes visible or hidden, not on calls that leave the state
     * unchanged.
     */
    public interface ShownListener {
        public void onShow();
        public void onHide();
    }
}
