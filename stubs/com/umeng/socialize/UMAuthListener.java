// Stand-in for the Umeng SDK, written from the app's calls: outcome of a sign-in with a platform's account.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, String name, String iconUrl);

    void onError(SHARE_MEDIA platform, Throwable throwable);
}
