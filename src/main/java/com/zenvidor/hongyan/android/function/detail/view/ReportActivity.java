package com.zenvidor.hongyan.android.function.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报页: 选择举报原因, 可补充说明, 提交给服务器. 被举报的对象是用户 id (或聊天室的房间号)
 */
public class ReportActivity extends IActivity {
    private static final String EXTRA_TARGET_ID = "target_id";
    private static final String[] REASONS = {"色情低俗", "骚扰谩骂", "广告欺诈", "政治敏感", "其它"};

    private String targetId;
    private RadioGroup reasonGroup;
    private EditText descEdit;
    private Button submitButton;
    private boolean submitting = false;

    public static void start(Context context, String targetId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        setContentView(buildContentView());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private View buildContentView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(16), dp(16), dp(16), dp(16));

        TextView titleView = new TextView(this);
        titleView.setText("举报");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        reasonGroup = new RadioGroup(this);
        reasonGroup.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(REASONS[i]);
            reasonGroup.addView(button, new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        content.addView(reasonGroup);

        descEdit = new EditText(this);
        descEdit.setHint("补充说明 (选填)");
        descEdit.setMinLines(3);
        descEdit.setGravity(Gravity.TOP);
        content.addView(descEdit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        buttonParams.topMargin = dp(16);
        content.addView(submitButton, buttonParams);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        return scrollView;
    }

    private void submit() {
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        if (checkedId < 1 || checkedId > REASONS.length) {
            ToastUtil.showToast("请选择举报原因");
            return;
        }
        if (submitting || TextUtils.isEmpty(targetId)) {
            return;
        }
        submitting = true;
        submitButton.setEnabled(false);
        final String reason = REASONS[checkedId - 1];
        final String desc = descEdit.getText().toString().trim();
        new BaseRequest<String>(ServerUrls.apiUrl("report"), new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.showToast(R.string.str_report_success);
                finish();
            }

            @Override
            public void onLoadError(ApiError error) {
                submitting = false;
                submitButton.setEnabled(true);
                ToastUtil.showApiMessage(error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", AccountManager.getInstance().getAccountInfo().getUid());
                params.put("target_id", targetId);
                params.put("reason", reason);
                params.put("content", desc);
                return params;
            }

            @Override
            public String parseResponse(JSONObject data) throws JSONException, IllegalStateException {
                return data == null ? null : data.toString();
            }
        }.execute();
    }
}
