/*
 * A FrameLayout that switches between a loading view and a lazily inflated no-network view with a
 * retry button, and can hide itself. Its children are looked up once inflation finishes, so it
 * expects XML children with the loading, text and stub IDs. Retry clicks go to an OnRetryListener
 * that can be set at any time, because the button reads the field only when clicked.
 */
package com.zenvidor.hongyan.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

public class LoadingFrame extends FrameLayout {

    private View loadingLayout;
    private TextView loadingTextView;
    private ViewStub noNetworkStub;
    private View noNetworkLayout;
    private View retryButton;
    private OnRetryListener retryListener;

    public LoadingFrame(Context context) {
        super(context);
    }

    public LoadingFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child fields are assigned only here; a LoadingFrame whose children are not inflated this
     * way leaves them null for the methods below.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingLayout = findViewById(R.id.loading_layout);
        noNetworkStub = (ViewStub) findViewById(R.id.viewstub_no_network);
        loadingTextView = (TextView) loadingLayout.findViewById(R.id.text_tip);
    }

    public void showLoading() {
        ensureVisible();
        loadingLayout.setVisibility(View.VISIBLE);
        // The no-network view may not exist yet, since it is inflated only on the first
        // showNoNetwork call.
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }
    public void setLoadingMessge(int resId) {
        loadingTextView.setText(resId);
    }

    public void setLoadingMessage(String message){
        loadingTextView.setText(message);
    }

    public void setLoadTextColor(int color){
        loadingTextView.setTextColor(color);
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public void showNoNetwork() {
        ensureVisible();
        loadingLayout.setVisibility(View.GONE);
        inflateNoNetworkLayout();
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    public void ensureVisible() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and later calls reuse it.
     */
    private void inflateNoNetworkLayout() {
        if (noNetworkLayout == null) {
            noNetworkLayout = noNetworkStub.inflate();
            retryButton = noNetworkLayout.findViewById(R.id.iv_no_network_refresh);
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener {
        public void onRetry();
    }
}
