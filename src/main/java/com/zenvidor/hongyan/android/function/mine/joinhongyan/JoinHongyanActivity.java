package com.zenvidor.hongyan.android.function.mine.joinhongyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.function.mine.bean.QiNieKeyAndTokenBean;
import com.zenvidor.hongyan.android.function.mine.request.QiniuTokenRequest;
import com.zenvidor.hongyan.android.function.mine.view.SubmitSuccessDialog;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 美女入驻: 填写资料 (FillInformationFragment) 后提交入驻申请, 成功后提示并结束入驻流程
 */
public class JoinHongyanActivity extends IActivity implements JoinFlowHost {
    private QiniuTokenRequest submitRequest;

    public static void start(Context context) {
        Intent intent = new Intent(context, JoinHongyanActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new FillInformationFragment())
                    .commit();
        }
    }

    @Override
    public void onInfoFilled(String name, String phone, String code, String password, String invite) {
        if (submitRequest != null && submitRequest.isRunning()) {
            return;
        }
        submitRequest = new QiniuTokenRequest(name, phone, code, password, invite,
                new BaseRequest.ResponseCallback<QiNieKeyAndTokenBean>() {
                    @Override
                    public void onSuccess(QiNieKeyAndTokenBean response) {
                        if (!isFinishing()) {
                            new SubmitSuccessDialog(JoinHongyanActivity.this).show();
                        }
                    }

                    @Override
                    public void onLoadError(ApiError error) {
                        ToastUtil.showApiMessage(error);
                    }
                });
        submitRequest.execute();
    }
}
