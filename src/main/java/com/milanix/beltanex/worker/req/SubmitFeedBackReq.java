/*
 * Holds a feedback submission and renders it as a "7001" comma-separated request line. The order
 * code is kept only for the getter and is not written into the line.
 */
package com.milanix.beltanex.worker.req;

import java.net.URLEncoder;

/**
 * 提交发送的反馈
 */
public class SubmitFeedBackReq {

    private String Content;
    private String order;
    private String orderCode;
    private String Pid;
    private String ProblemId;

    public SubmitFeedBackReq(String content, String order, String orderCode,
            String pid, String problemId) {

        this.Content = content;
        this.order = order;
        this.orderCode = orderCode;
        this.Pid = pid;
        this.ProblemId = problemId;
    }

    @Override
    public String toString() {
        // Only Content is URL-encoded, so commas typed by the user cannot split fields. URLEncoder
        // throws on a null argument, so Content must be non-null here.
        return "7001," + URLEncoder.encode(this.Content) + "," + this.order
                + "," + this.Pid + "," + this.ProblemId;
    }

    public String getOrderID() {
        return this.order;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
