// Stand-in for the IM layer (nimlib) of the Qiyu customer-service SDK, written from its calls in the tree: state of a message's attachment.
package com.qiyukf.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
