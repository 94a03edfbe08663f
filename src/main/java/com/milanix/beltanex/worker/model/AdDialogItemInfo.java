/*
 * Plain data holder for one dialog item. It pairs an activity ID, a title picture and an activity
 * URL with a list of AdDialogBtnInfo entries. Every field starts null, and each accessor reads or
 * stores its field directly, with no checks.
 */
package com.milanix.beltanex.worker.model;

import java.util.List;

public class AdDialogItemInfo {

    private String ActivityID;
    private String TitlePic;
    private String ActivityUrl;
    private List<AdDialogBtnInfo> BtnLists;

    public List<AdDialogBtnInfo> getBtnLists() {
        return BtnLists;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * through getBtnLists.
     */
    public void setBtnLists(List<AdDialogBtnInfo> btnLists) {
        this.BtnLists = btnLists;
    }

    public String getActivityID() {
        return ActivityID;
    }

    public void setActivityID(String activityID) {
        this.ActivityID = activityID;
    }

    public String getTitlePic() {
        return TitlePic;
    }

    public void setTitlePic(String titlePic) {
        this.TitlePic = titlePic;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.ActivityUrl = activityUrl;
    }
}
