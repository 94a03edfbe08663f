// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: a custom message made of string key/values.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {
    private final Map<String, String> values;

    public CustomContent(Map<? extends String, ? extends String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public String getStringValue(String key) {
        return values.get(key);
    }

    public Map<String, String> getAllStringValues() {
        return new HashMap<String, String>(values);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
