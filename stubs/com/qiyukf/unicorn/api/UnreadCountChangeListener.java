// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: told the number of staff messages not yet read.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
