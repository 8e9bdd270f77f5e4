/*
 * A dialog that announces a family badge in one of two modes. showWearable shows the quit and wear
 * controls and remembers the badge to wear and the one it replaces. showAcknowledge hides those
 * controls and shows a single acknowledge button. Every button dismisses the dialog first. Wear
 * hands the stored pair to FamilyManager.wearBadge. Quit calls the callback only while the shared
 * preference flag is unset.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.FamilyManager;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

public class BadgeUpgradeDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView hintView;
    private BadgeLevelView badgeView;
    private LinearLayout controlLayout;
    private Button quitButton;
    private Button wearButton;
    private Button acknowledgeButton;

    /**
     * Set only by showWearable. After showAcknowledge they keep the values of an earlier call, but
     * the wear button is hidden in that mode.
     */
    private FamilyMineInfo.WearingBadge newBadge;
    private FamilyMineInfo.WearingBadge oldBadge;
    /**
     * Reached only from the quit branch. A null callback there would throw when onConfirm is
     * called.
     */
    private UpgradeCallback listener;

    public BadgeUpgradeDialog(Context context, UpgradeCallback callback) {
        super(context, R.style.transparent_dialog_shadow);
        setContentView(R.layout.dialog_badge_upgrade);

        iconView = (ImageView) findViewById(R.id.iv_family_icon);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        hintView = (TextView) findViewById(R.id.tv_join_hint);
        badgeView = (BadgeLevelView) findViewById(R.id.ll_badge);
        controlLayout = (LinearLayout) findViewById(R.id.ll_badge_control);
        quitButton = (Button) findViewById(R.id.btn_quit);
        wearButton = (Button) findViewById(R.id.btn_wear);
        acknowledgeButton = (Button) findViewById(R.id.btn_acknowledge);
        quitButton.setOnClickListener(this);
        wearButton.setOnClickListener(this);
        acknowledgeButton.setOnClickListener(this);

        listener = callback;
    }

    public void showWearable(String familyIcon, String familyName, String familyNo,
                             String badgeName, int level, FamilyMineInfo.WearingBadge wearBadge,
                             FamilyMineInfo.WearingBadge currentBadge) {
        // The control row and the acknowledge button are always toggled in opposite directions, so
        // a reused dialog shows exactly one mode.
        controlLayout.setVisibility(View.VISIBLE);
        acknowledgeButton.setVisibility(View.GONE);
        ImageLoader.getInstance().load(familyIcon, iconView);
        nameView.setText(familyName);
        hintView.setText(familyNo);
        // A level of zero or less gives the plain bg_family background, as decided in
        // BadgeLevelView.setBadge.
        badgeView.setBadge(badgeName, level);
        newBadge = wearBadge;
        oldBadge = currentBadge;
        show();
    }

    public void showAcknowledge(String familyIcon, String familyName, String familyNo,
                                String badgeName, int level) {
        controlLayout.setVisibility(View.GONE);
        acknowledgeButton.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(familyIcon, iconView);
        nameView.setText(familyName);
        hintView.setText(familyNo);
        badgeView.setBadge(badgeName, level);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quit:
                dismiss();
                PreferenceHelper prefs = PreferenceHelper.getInstance(getContext());
                // The "family_first_join" flag lets onConfirm run only on the first quit tap per
                // preference store; later taps just dismiss. The flag is written with commit,
                // after the callback has run.
                if (!prefs.getBoolean("family_first_join", false)) {
                    listener.onConfirm();
                    prefs.edit().putBoolean("family_first_join", true).commit();
                }
                break;
            case R.id.btn_wear:
                dismiss();
                // Uses the badges stored by the most recent showWearable call.
                FamilyManager.getInstance().wearBadge(newBadge, oldBadge);
                break;
            case R.id.btn_acknowledge:
                dismiss();
                break;
        }
    }

    public interface UpgradeCallback {
        void onConfirm();
    }
}
