// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: a message that may carry a file attachment.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

public interface IMMessage {
    String getUuid();

    long getTime();

    FileAttachment getAttachment();

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum status);
}
