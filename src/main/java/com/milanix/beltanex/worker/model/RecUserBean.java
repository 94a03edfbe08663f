/*
 * Holds a background image string and a list of share panel entries, each entry carrying its own
 * icon, type, name, link, title and content fields. Both classes are plain property holders with
 * no checks. ShareList stays null until set, and getShareList returns the same list object that
 * was stored, so changes made through it are visible to every holder of the bean.
 */
package com.milanix.beltanex.worker.model;

import java.util.List;

public class RecUserBean {
    private String BackgroundImg;
    private List<InviteSharePanelItem> ShareList;

    public void setBackgroundImg(String BackgroundImg) {
        this.BackgroundImg = BackgroundImg;
    }

    public String getBackgroundImg() {
        return BackgroundImg;
    }

    public void setShareList(List<InviteSharePanelItem> ShareList) {
        this.ShareList = ShareList;
    }

    public List<InviteSharePanelItem> getShareList() {
        return ShareList;
    }

    /**
     * Static, so entries can be created without an outer RecUserBean. Its fields are
     * package-private and can be reached directly from this package as well as through the
     * accessors.
     */
    public static class InviteSharePanelItem {
        String ShareIcon;
        int ShareType;
        String IconImg;
        String ShareName;
        String ShareUrl;
        String ShareTitle;
        String ShareContent;

        public String getShareIcon() {
            return ShareIcon;
        }

        public void setShareIcon(String shareIcon) {
            ShareIcon = shareIcon;
        }

        public int getShareType() {
            return ShareType;
        }

        public void setShareType(int shareType) {
            ShareType = shareType;
        }

        public String getIconImg() {
            return IconImg;
        }

        public void setIconImg(String iconImg) {
            IconImg = iconImg;
        }

        public String getShareName() {
            return ShareName;
        }

        public void setShareName(String shareName) {
            ShareName = shareName;
        }

        public String getShareUrl() {
            return ShareUrl;
        }

        public void setShareUrl(String shareUrl) {
            ShareUrl = shareUrl;
        }

        public String getShareTitle() {
            return ShareTitle;
        }

        public void setShareTitle(String shareTitle) {
            ShareTitle = shareTitle;
        }

        public String getShareContent() {
            return ShareContent;
        }

        public void setShareContent(String shareContent) {
            ShareContent = shareContent;
        }
    }

}
