// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: an IM group, the target of group messages.
package cn.jpush.im.android.api.model;

public class GroupInfo {
    private final long groupID;

    public GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
