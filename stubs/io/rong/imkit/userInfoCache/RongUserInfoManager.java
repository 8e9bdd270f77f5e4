// Stand-in for the IM SDK's user info cache (outside SDK, not available here).
// Answers from the kit's cache (RongContext), which RongIM.refreshUserInfoCache fills.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String userId) {
        return RongContext.getInstance() == null ? null : RongContext.getInstance().getUserInfoFromCache(userId);
    }

    /** Nobody gives group nicknames here (no groups), so there is none. */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return null;
    }
}
