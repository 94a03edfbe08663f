// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: ids of the groups the logged-in user belongs to.
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
