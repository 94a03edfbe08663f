// Stand-in for the Qiyu (Unicorn) customer-service SDK, written from the app's calls: one message of the service session (from the user or from staff), optionally with a file.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

import java.util.UUID;

/**
 * Each message gets a random UUID and its creation time. One without a file starts as transferred,
 * one with a file as def until a download updates its volatile status.
 */
public class UnicornMessage implements IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final long time = System.currentTimeMillis();
    private final String content;
    private final boolean fromStaff;
    private final FileAttachment attachment;
    private volatile AttachStatusEnum attachStatus;

    public UnicornMessage(String content, boolean fromStaff, FileAttachment attachment) {
        this.content = content;
        this.fromStaff = fromStaff;
        this.attachment = attachment;
        this.attachStatus = attachment == null ? AttachStatusEnum.transferred : AttachStatusEnum.def;
    }

    public String getContent() {
        return content;
    }

    public boolean isFromStaff() {
        return fromStaff;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public FileAttachment getAttachment() {
        return attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        attachStatus = status;
    }
}
