/*
 * Changes which family badge the user wears. setBadges supplies the current and target badges, the
 * request sends one family_id, and the reply becomes a BadgeChange for the callback.
 */
package com.zenvidor.hongyan.android.function.family.c;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WearBadgeRequest extends BaseRequest {

    private FamilyMineInfo.WearingBadge currentBadge;
    private FamilyMineInfo.WearingBadge targetBadge;

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseBadgeChange(json);
    }

    public WearBadgeRequest(ResponseCallback<BadgeChange> callback) {
        super(ServerUrls.apiUrl("family/wear"), callback);
    }

    public WearBadgeRequest setBadges(FamilyMineInfo.WearingBadge currentBadge, FamilyMineInfo.WearingBadge targetBadge) {
        this.currentBadge = currentBadge;
        this.targetBadge = targetBadge;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Sends the current badge's family id, or 0 when currentBadge is null. For example, a
        // current badge of family 7 sends "7".
        params.put("family_id", "" + (currentBadge != null ? currentBadge.getFamily_id() : 0));
        return params;
    }

    /**
     * Builds the new badge from the response with opt getters, so missing keys give 0 or an empty
     * string. The old slot of the BadgeChange gets targetBadge exactly as it was passed to
     * setBadges.
     */
    public BadgeChange parseBadgeChange(JSONObject json) throws JSONException, IllegalStateException {
        FamilyMineInfo.WearingBadge realTarget = new FamilyMineInfo.WearingBadge();
        realTarget.setFamily_id(json.optInt("family_id"));
        realTarget.setFamily_name(json.optString("family_name"));
        realTarget.setLevel(json.optInt("level"));
        return new BadgeChange(targetBadge, realTarget);
    }
}
