/*
 * Edits a signature, which it receives as the "signature" Intent extra, and saves it to the
 * server. initViews builds an action bar with a disabled save item and a cancel item that share
 * one listener. Save posts the trimmed text as the form field "signature", to a URL chosen by
 * whether the account is male. On success it returns the text as RESULT_OK with extra "signature".
 * A TextWatcher keeps an "n/50" counter current, enables save only for non-blank text, and removes
 * characters while the text runs past four lines.
 */
package com.zenvidor.hongyan.android.function.mine.editinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import org.json.JSONObject;

/**
 * 编辑签名界面管理
 */
public class EditSignatureActivity extends SystemBarTintActivity {
    private final String className = this.getClass().getName();
    private SimpleActionBar actionBar;
    private EditText signatureEdit;
    private TextView textCountText;
    private ProgressBar loadingBar;
    private TextView saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initViews();
    }

    /**
     * 初始化签名界面布局
     */
    public void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        actionBar = (SimpleActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.title_signature);

        actionBar.initMenu();
        actionBar.addMenuItem(getString(R.string.finish), R.id.menu_save, R.color.menu_item_unable_color);
        saveMenuItem = (TextView) findViewById(R.id.menu_save);
        // Save stays disabled until the first text change, because the watcher is attached only
        // after the initial text is set.
        saveMenuItem.setEnabled(false);

        actionBar.addLeftMenuItem(getString(R.string.cancel), R.id.menu_cancel);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without setting a result; any other menu id is treated as save.
                if (view.getId() == R.id.menu_cancel) {
                    finish();
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    // Male accounts post to the api "updateuser" endpoint; all others post to the
                    // user "updateinfo" endpoint.
                    String url = AccountManager.getInstance().isMale() ?
                            ServerUrls.apiUrl("updateuser") : ServerUrls.userUrl("updateinfo");
                    new FormRequest(url, "signature", signatureEdit.getText().toString().trim(),
                            new BaseRequest.ResponseCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    loadingBar.setVisibility(View.GONE);
                                    ToastUtil.showToastRes(R.string.str_edit_success);
                                    Intent intent = new Intent();
                                    // The returned value is read from the field when the reply
                                    // arrives, trimmed again, not taken from the copy sent.
                                    intent.putExtra("signature", signatureEdit
                                            .getText().toString().trim());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onError(ApiError error) {
                                    loadingBar.setVisibility(View.GONE);
                                    // On error the screen stays open with the text intact, so the
                                    // user can press save again.
                                    ToastUtil.showToast(error.getFirstMessage());
                                }
                            }).execute();
                }
            }
        });

        signatureEdit = (EditText) findViewById(R.id.et_signature);
        textCountText = (TextView) findViewById(R.id.tv_textnum);
        // The extra must be present, since equals is called on it. An empty signature puts the
        // default signature string into the field.
        if (getIntent().getStringExtra("signature").equals("")) {
            signatureEdit.setText(getString(R.string.str_signature_default));
        } else {
            signatureEdit.setText(getIntent().getStringExtra(
                    "signature"));
        }
        // The counter starts from the initial text length, e.g. 12 characters shows "12/50".
        textCountText.setText(signatureEdit.length() + "/50");

        signatureEdit.addTextChangedListener(textWatcher);
        // Put the cursor after the initial text.
        signatureEdit.setSelection(signatureEdit.getText().length());
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            textCountText.setText(length + "/50");
            // Save is first enabled, then disabled again if the text is blank once trimmed, e.g. "
            // " leaves save disabled.
            TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white, true);
            if (s.toString().trim().length() == 0) {
                TextViewUtil.setTextColorEnabled(getBaseContext(), saveMenuItem, R.color.white_transparent_30_percent, false);
            }
            // Past four lines, one character is removed. With a plain cursor strictly inside the
            // text, the character before the cursor goes, e.g. "abcde" with the cursor at 3
            // becomes "abde". With the cursor at 0 or at the end, or with a range selected, the
            // last character goes.
            if (signatureEdit.getLineCount() > 4) {
                String temp = s.toString();
                int selectEnd = signatureEdit.getSelectionStart();
                String text;
                if (selectEnd == signatureEdit.getSelectionEnd()) {
                    if (selectEnd < temp.length() && selectEnd >= 1) {
                        text = temp.substring(0, selectEnd - 1) + temp.substring(selectEnd);
                    } else {
                        text = temp.substring(0, s.length() - 1);
                    }
                } else {
                    text = temp.substring(0, s.length() - 1);
                }
                // setText runs this watcher again on the shorter text, so the counter and the save
                // state are refreshed for it.
                signatureEdit.setText(text);
                Editable editable = signatureEdit.getText();
                int len = editable.length();
                // After a trim the cursor is moved to the end, whatever its earlier position.
                signatureEdit.setSelection(len);
            }
        }
    };
}
