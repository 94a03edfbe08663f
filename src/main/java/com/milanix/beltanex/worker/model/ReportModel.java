/*
 * Holds one report's note, time and integer result with no parsing or validation; the time stays a
 * String exactly as supplied, and ReportResult is 0 until set.
 */
package com.milanix.beltanex.worker.model;

public class ReportModel {
    private String ReportNote;
    private String ReportTime;
    private int ReportResult;

    public String getReportNote() {
        return ReportNote;
    }

    public void setReportNote(String reportNote) {
        ReportNote = reportNote;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String reportTime) {
        ReportTime = reportTime;
    }

    public int getReportResult() {
        return ReportResult;
    }

    public void setReportResult(int reportResult) {
        ReportResult = reportResult;
    }
}
