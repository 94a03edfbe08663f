/*
 * Serializes a work state, a type and a transport mode as 3012,state,type,mode. With the default
 * empty mode, state 1 and type 2 give 3012,1,2, ending in an empty field.
 */
package com.milanix.beltanex.worker.req;

public class StartWorkStateReq {
    private String transportMode = "";

    public StartWorkStateReq(int workState, int type) {
        WorkState = workState;
        this.type = type;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    private int WorkState;
    /**
     * Field initializers run before the constructor body whatever their position in the class, so
     * the type passed to the constructor replaces this 1.
     */
    private int type = 1;

    public int getWorkState() {
        return WorkState;
    }

    public void setWorkState(int workState) {
        this.WorkState = workState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toString() {
        return "3012," + WorkState + "," + type + "," + transportMode;
    }
}
