package com.milanix.beltanex.worker.req;

/**
 * 投诉
 */
public class TSReq {

    private String Note;
    private String OrderCode;

    public TSReq(String note, String orderCode) {

        this.Note = note;
        this.OrderCode = orderCode;
    }

    @Override
    public String toString() {
        return "3015," + this.Note + "," + this.OrderCode;
    }

}
