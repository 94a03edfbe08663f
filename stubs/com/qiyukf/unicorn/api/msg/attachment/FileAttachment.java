// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: a file sent in the session: url is the file on the service side, path where it is saved locally.
package com.qiyukf.unicorn.api.msg.attachment;

public class FileAttachment {
    private final String url;
    private final String path;
    private final long size;
    private final long expire;

    public FileAttachment(String url, String path, long size, long expire) {
        this.url = url;
        this.path = path;
        this.size = size;
        this.expire = expire;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /** 过期时间（毫秒），0 表示未给出 */
    public long getExpire() {
        return expire;
    }
}
