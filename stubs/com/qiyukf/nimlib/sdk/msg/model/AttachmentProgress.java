// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: bytes of an attachment fetched so far.
package com.qiyukf.nimlib.sdk.msg.model;

public class AttachmentProgress {
    private final String uuid;

    public AttachmentProgress(String uuid, long transferred, long total) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
