/*
 * Carries an order value and a note for a 3013 record; the no-argument constructor leaves both
 * null for the setters to fill.
 */
package com.milanix.beltanex.worker.req;

import java.net.URLEncoder;

//订单取消
public class IndentCancelReq {
    String Order;
    String Note;

    public IndentCancelReq(String order, String note) {
        super();
        Order = order;
        Note = note;
    }

    public IndentCancelReq() {
    }

    @Override
    public String toString() {
        // URLEncoder.encode throws NullPointerException on a null Note, so Note must be set first.
        // A note "a b,c" becomes a+b%2Cc, so its comma cannot split the record.
        return "3013," + Order + "," + URLEncoder.encode(Note);
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String order) {
        Order = order;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

}
