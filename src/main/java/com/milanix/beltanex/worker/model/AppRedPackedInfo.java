/*
 * Mutable holder for five text values: head, center and foot content, a money amount and a user
 * photo. All are kept as Strings and all are null until set. The fields have package access, so
 * code in this package can read them without the getters.
 */
package com.milanix.beltanex.worker.model;

public class AppRedPackedInfo {

    String HeadContent;
    String CenterContent;
    String FootContent;
    String Money;
    String UserPhoto;

    public String getHeadContent() {
        return HeadContent;
    }

    public void setHeadContent(String headContent) {
        HeadContent = headContent;
    }

    public String getCenterContent() {
        return CenterContent;
    }

    public void setCenterContent(String centerContent) {
        CenterContent = centerContent;
    }

    public String getFootContent() {
        return FootContent;
    }

    public void setFootContent(String footContent) {
        FootContent = footContent;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }
}
