/*
 * Immutable pair of the badge before and after a wear change. WearBadgeRequest fills the old slot
 * with its target badge and the new slot with the server's reply.
 */
package com.zenvidor.hongyan.android.function.family.b;

import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;

public class BadgeChange {

    private FamilyMineInfo.WearingBadge oldBadge;
    private FamilyMineInfo.WearingBadge newBadge;

    public BadgeChange(FamilyMineInfo.WearingBadge oldBadge, FamilyMineInfo.WearingBadge newBadge) {
        this.oldBadge = oldBadge;
        this.newBadge = newBadge;
    }

    public FamilyMineInfo.WearingBadge getOldBadge() {
        return oldBadge;
    }

    public FamilyMineInfo.WearingBadge getNewBadge() {
        return newBadge;
    }
}
