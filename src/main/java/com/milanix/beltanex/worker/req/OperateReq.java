/*
 * Describes one operation on an order. The order, target state, code, current state and request
 * count come from the constructor. The note, confirmation flag, distance, end address, end
 * location and direct-finish details come from setters called before toString. The record starts
 * with 3007 and identifies values strictly by position.
 */
package com.milanix.beltanex.worker.req;

import com.milanix.beltanex.lib.util.Utility;

public class OperateReq {
    public int OrderNowState = 0;
    private int Distance;
    private int requestTime = 1;//请求次数
    private String EndAddress;
    private String Note = "";
    private int IsOK = 0;
    String EndLocation = "";
    private int DirectFinishOperation = 0;
    private String DirectFinishOrderReason = "";

    /**
     * 3007,订单ID,状态,URLEncode(操作码)
     */
    public String order;
    public int state;
    private String code;

    public OperateReq(String order, int state, String code,
                      int orderNowState, int requestTime) {
        super();
        this.order = order;
        this.state = state;
        this.code = code;
        OrderNowState = orderNowState;
        this.requestTime = requestTime;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setIsOK(int isOK) {
        IsOK = isOK;
    }

    public void setDistance(int distance) {
        this.Distance = distance;
    }

    public void setEndAddress(String endAddress) {
        EndAddress = endAddress;
    }

    public void setEndLocation(String endLocation) {
        EndLocation = endLocation;
    }

    public String getEndLocation() {
        return EndLocation;
    }

    public void setDirectFinishOperation(int directFinishOperation) {
        DirectFinishOperation = directFinishOperation;
    }

    public void setDirectFinishOrderReason(String directFinishOrderReason) {
        DirectFinishOrderReason = directFinishOrderReason;
    }

    @Override
    public String toString() {
        // Strings go through Utility.URLEncoder, except DirectFinishOrderReason. In that value
        // each ASCII comma is replaced with a full-width comma, so "late,rain" becomes "late，rain"
        // and cannot split the record. A null reason prints as the text null. EndAddress has no
        // initializer, so it stays null unless setEndAddress runs.
        return "3007,"
                + order
                + ","
                + state
                + ","
                + Utility.URLEncoder(code)
                + ","
                + Utility.URLEncoder(Note)
                + ","
                + IsOK
                + ","
                + requestTime
                + ","
                + Distance
                + ","
                + Utility.URLEncoder(EndAddress)
                + ","
                + DirectFinishOperation
                + ","
                + (DirectFinishOrderReason == null ? null : DirectFinishOrderReason.replace(',', '，'))
                + ","
                + Utility.URLEncoder(EndLocation);
    }
}
