/*
 * Renders a complaint note and an order code as a "3015" request line.
 */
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
        // Replaces ASCII commas with full-width ones so the note cannot add fields to the
        // comma-separated line. A null note becomes "null" when concatenated.
        String note = this.Note == null ? null : this.Note.replace(',', '，');
        return "3015," + note + "," + this.OrderCode;
    }

}
