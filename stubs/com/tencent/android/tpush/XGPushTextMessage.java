// Stand-in for the XG (Tencent) push SDK, written from the app's calls: a text (pass-through) message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title, content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
