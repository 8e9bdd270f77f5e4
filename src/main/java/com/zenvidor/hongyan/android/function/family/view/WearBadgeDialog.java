/*
 * A dialog that asks whether to wear a family's badge. bind fills in the family icon, name and
 * number, and stores the badge to wear along with the one currently worn. Wear passes both to
 * FamilyManager.wearBadge. Quit dismisses the dialog and, the first time the shared preference
 * flag is unset, shows a JoinFamilyDialog. The flag key is the same one BadgeUpgradeDialog uses,
 * so the first quit in either dialog suppresses the first-time action in both.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.FamilyManager;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

public class WearBadgeDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView hintView;
    private Button quitButton;
    private Button wearButton;

    private FamilyMineInfo.WearingBadge wearBadge;
    private FamilyMineInfo.WearingBadge currentBadge;

    public WearBadgeDialog(Context context) {
        super(context, R.style.transparent_dialog_shadow);
        setContentView(R.layout.dialog_wear_badge);

        iconView = (ImageView) findViewById(R.id.iv_family_icon);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        hintView = (TextView) findViewById(R.id.tv_join_hint);
        quitButton = (Button) findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);
        wearButton = (Button) findViewById(R.id.btn_wear);
        wearButton.setOnClickListener(this);
    }

    /**
     * Call this before show. Otherwise wear passes whatever badges were stored earlier, or null on
     * a fresh dialog.
     */
    public void bind(String familyIcon, String familyName, String familyNo,
                     FamilyMineInfo.WearingBadge wearBadge,
                     FamilyMineInfo.WearingBadge currentBadge) {
        ImageLoader.getInstance().load(familyIcon, iconView);
        nameView.setText(familyName);
        hintView.setText(familyNo);
        this.wearBadge = wearBadge;
        this.currentBadge = currentBadge;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quit:
                dismiss();
                PreferenceHelper prefs = PreferenceHelper.getInstance(getContext());
                // Checks and then sets the "family_first_join" key that BadgeUpgradeDialog also
                // reads, so JoinFamilyDialog appears only if neither dialog's quit has set the
                // key.
                if (!prefs.getBoolean("family_first_join", false)) {
                    new JoinFamilyDialog(getContext()).show();
                    prefs.edit().putBoolean("family_first_join", true).commit();
                }
                break;
            case R.id.btn_wear:
                // Unlike the quit branch and BadgeUpgradeDialog, this does not dismiss the dialog.
                // It stays open after the wear request is sent.
                FamilyManager.getInstance().wearBadge(wearBadge, currentBadge);
                break;
        }
    }
}
