/*
 * Shows a dialog holding one progress bar on a 0–100 scale. The content is set in the constructor,
 * so setProgress works as soon as the object exists.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.mine.view.BaseDialog;

/**
 * 描述：下载弹框
 */

public class DownloadDialog extends BaseDialog {
    private ProgressBar progressBar;

    public DownloadDialog(Context context) {
        super(context);
        setContentView(R.layout.download_dialog);
        initView();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
    }

    public void setProgress(int progress) {
        // Expects a value on the 0–100 scale set in initView. The call is ignored if the bar was
        // not found.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
