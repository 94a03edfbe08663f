/*
 * Plain record for one feedback entry in a list, with public fields that callers read and write
 * directly and a non-null default for each field.
 */
package com.milanix.beltanex.worker.model;

/**
 * 帮助与反馈-反馈问题-反馈请求数据列表-实体类
 */
public class FeedbackListItem {

    /**
     * 数据库ID
     */
    public long ID = 0;

    /**
     * 订单ID
     */
    public String OrderID = "";

    /**
     * 反馈类型ID
     */
    public int CType = 3;

    /**
     * 用户ID
     */
    public String UserID = "";

    /**
     * 反馈内容
     */
    public String Opinion = "";

    /**
     * 记录添加时间
     */
    public String AddTime = "";

    /**
     * 消息条数
     */
    public int MSG_Count = 0;


    /**
     * 订单code
     */
    public String OrderCode = "";

    /**
     * 反馈状态
     */
    public int State = 0;

    /**
     * 问题编号
     */
    public String ProblemId = "";


    /**
     * 解决状态
     */
    public int StateSolve = 0;

    /**
     * 反馈图片
     */
    public String FeedbackImg = "";

    /**
     * 消息类型
     */
    public int MessageType=0;
    
    public FeedbackListItem() {
    }

    /**
     * The parameter order puts orderCode between orderID and cType, unlike the field order; fields
     * it does not take, such as State, ProblemId and FeedbackImg, keep their declared defaults,
     * and MSG_Count is set back to 0.
     */
    public FeedbackListItem(long iD, String orderID, String orderCode, int cType, String userId, String opinion, String addTime) {
        super();
        this.ID = iD;
        this.OrderID = orderID;
        this.OrderCode = orderCode;
        this.CType = cType;
        this.UserID = userId;
        this.Opinion = opinion;
        this.AddTime = addTime;
        this.MSG_Count = 0;
    }
}
