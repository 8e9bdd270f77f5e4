/*
 * Shows one medal's name, description and image in a dimmed, full-height dialog, and accepts
 * either of two medal data types. The constructor fixes the window size and dim and sets the
 * layout. bindData must be called afterwards: it looks up the views at that point and fills them
 * from a Medal, including its gold reward, or from a MedalBean, for which the reward rows are
 * hidden. A tap anywhere on the root layout closes the dialog.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.detail.bean.MedalBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;

public class MedalDialog extends Dialog {

    private Context context;
    private ImageView medalImage;
    private TextView medalNameText, descriptionText, goldText;
    private LinearLayout externalLayout, rewardLayout;

    public MedalDialog(Context context) {
        super(context, R.style.medal_dialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the shorter screen side, so the dialog keeps the same width in landscape; for
        // example, a 1080x1920 screen gives 1080 in both orientations.
        layoutParams.width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning the flags replaces any existing ones, leaving only dim-behind; a dimAmount of
        // 0.6 darkens the content behind the dialog by 60%.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        window.setAttributes(layoutParams);
        setContentView(R.layout.layout_medal_dialog_mine2);
    }

    public void bindData(Object obj) {
        medalImage = findViewById(R.id.iv_medal_image);
        medalNameText = findViewById(R.id.tv_medal_name);
        descriptionText = findViewById(R.id.tv_dialog_medal_description);
        goldText = findViewById(R.id.tv_dialog_medal_external_gold);
        externalLayout = findViewById(R.id.ll_dialog_medal_external);
        rewardLayout = findViewById(R.id.ll_reward);

        findViewById(R.id.layout_medal_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An object of any other type leaves the views as laid out, with only the close-on-tap
        // listener set.
        if (obj instanceof Medal) {
            Medal medal = (Medal) obj;
            medalNameText.setText(medal.getName());
            descriptionText.setText(medal.getDes());
            goldText.setText(Integer.toString(medal.getAward().getGold()));
            // A getHave() value of 1 loads the lit image; any other value loads the dark one.
            if (medal.getHave() == 1) {
                ImageLoader.loadImage(medal.getLight(), medalImage);
            } else {
                ImageLoader.loadImage(medal.getDark(), medalImage);
            }
        } else if (obj instanceof MedalBean) {
            MedalBean medalBean = (MedalBean) obj;
            externalLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);

            medalNameText.setText(medalBean.getmName());
            descriptionText.setText(medalBean.getmDescription());
            // Sets 17dp, converted to pixels, as bottom padding under the description and sets its
            // other padding to zero.
            descriptionText.setPadding(0, 0, 0, DensityUtils.dp2px(17.0f));
            if (medalBean.getmHave() == 1) {
                ImageLoader.loadImage(medalBean.getmLight(), medalImage);
            } else {
                ImageLoader.loadImage(medalBean.getmDark(), medalImage);
            }
        }

    }
}
