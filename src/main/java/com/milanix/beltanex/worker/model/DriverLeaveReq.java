/*
 * Request payload for a leave action; it holds an action type, start and end times and a note, and
 * toString turns it into one comma-separated string.
 */
package com.milanix.beltanex.worker.model;

import com.milanix.beltanex.lib.util.Utility;

public class DriverLeaveReq {

    int actionType=1;
    int leaveType=1;
    String startTime;
    String endTime;
    String note;

    public DriverLeaveReq(int actionType,String startTime,String endTime,String note){
        this.actionType=actionType;
        this.startTime=startTime;
        this.endTime=endTime;
        this.note=note;
    }

    public void setLeaveType(int leaveType){
        this.leaveType = leaveType;
    }

    public int getActionType(){
        return actionType;
    }

    /**
     * Builds "3060,actionType,startTime,endTime,note", with the note passed through
     * Utility.URLEncoder. For actionType 2, start "s" and end "e", the text begins "3060,2,s,e,".
     * A null start or end time is appended as the text "null".
     */
    @Override
    public String toString(){
        StringBuilder bulider = new StringBuilder();
        bulider.append("3060");
        bulider.append(',').append(actionType);
        bulider.append(',').append(startTime);
        bulider.append(',').append(endTime);
        bulider.append(',').append(Utility.URLEncoder(note));
        return bulider.toString();
    }


}
