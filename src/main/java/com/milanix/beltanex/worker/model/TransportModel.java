/*
 * Pairs a numeric transport ID with an icon string and a display name, all set through the
 * constructor and changeable afterwards through setters.
 */
package com.milanix.beltanex.worker.model;

public class TransportModel {
    int TransportID;
    String Icon;
    String TransportName;

    /**
     * The only constructor, so every instance must be given all three values up front; nulls are
     * accepted as is.
     */
    public TransportModel(int transportID, String icon, String transportName) {
        TransportID = transportID;
        Icon = icon;
        TransportName = transportName;
    }

    public int getTransportID() {
        return TransportID;
    }

    public void setTransportID(int transportID) {
        TransportID = transportID;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getTransportName() {
        return TransportName;
    }

    public void setTransportName(String transportName) {
        TransportName = transportName;
    }
}
