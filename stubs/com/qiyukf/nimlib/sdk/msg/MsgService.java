// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: message operations.
package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.AbortableFuture;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {
    /** 下载消息的附件；thumb 为只取缩略图（本地服务没有缩略图，总下原文件） */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);
}
