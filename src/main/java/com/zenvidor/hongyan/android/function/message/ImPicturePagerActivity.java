package com.zenvidor.hongyan.android.function.message;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 私聊中点击图片消息后查看大图 (Intent 中的 "message"), 点击关闭
 */
public class ImPicturePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Message message = getIntent().getParcelableExtra("message");
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            finish();
            return;
        }
        Uri uri = ((ImageMessage) message.getContent()).getImageUri();
        ImageLoader.getInstance().display(uri == null ? null : uri.toString(), imageView);
    }
}
