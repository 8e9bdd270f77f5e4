// Stand-in for the IM SDK's per-group nickname (outside SDK, not available here).
package io.rong.imkit.model;

public class GroupUserInfo {
    private final String nickname;

    public GroupUserInfo(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
