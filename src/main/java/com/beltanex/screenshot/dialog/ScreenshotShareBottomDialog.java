/*
 * Bottom share sheet that shows only the share targets present in the given set and turns item
 * clicks into share-type codes for a listener. The constructor builds the items in a fixed order
 * (WEIXIN, MOMENTS, QQ, then JCHAT) and skips any type absent from the set. ProcessClick maps a
 * clicked index back to a code. The image path is only stored for callers to read back.
 */
package com.beltanex.screenshot.dialog;

import android.content.Context;

import com.alvirel.comdialog.v2.CommonShareDialog;
import com.alvirel.comdialog.v2.ShareThreeDialogItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScreenshotShareBottomDialog extends CommonShareDialog {

    private OnBottomShareClickListener onBottomShareClickListener;
    private Set<Integer> shareTypeList;
    private String shareImagePath;

    /**
     * These codes are the values passed to onBotomShareClick. The constructor checks the same
     * values against shareTypeList.
     */
    public interface OnBottomShareClickListener {
        //QQ分享
        int QQ_TYPE = 1;

        //微信朋友圈
        int MOMENTS_TYPE = 2;

        //微信
        int WEIXIN_TYPE = 3;

        int JCHAT_TYPE = 7;

        void onBotomShareClick(int type);
    }

    /**
     * shareTypeList must be non-null. With an empty set, no items are added.
     */
    public ScreenshotShareBottomDialog(Context context, Set<Integer> shareTypeList) {
        super(context);
        this.shareTypeList = shareTypeList;
        List<ShareThreeDialogItemView.ShareThreeItem> data = new ArrayList<>();
        if (shareTypeList.contains(OnBottomShareClickListener.WEIXIN_TYPE))
            data.add(getShareThreeItem(0));
        if (shareTypeList.contains(OnBottomShareClickListener.MOMENTS_TYPE))
            data.add(getShareThreeItem(2));
        if (shareTypeList.contains(OnBottomShareClickListener.QQ_TYPE))
            data.add(getShareThreeItem(1));
        if (shareTypeList.contains(OnBottomShareClickListener.JCHAT_TYPE))
            data.add(getShareThreeItem(7));
        UpdateData(data);
    }

    @Override
    protected void ProcessClick(int index) {
        super.ProcessClick(index);
        if (index == 0) {
            if (onBottomShareClickListener != null)
                onBottomShareClickListener.onBotomShareClick(OnBottomShareClickListener.QQ_TYPE);
        } else if (index == 2) {
            if (onBottomShareClickListener != null)
                onBottomShareClickListener.onBotomShareClick(OnBottomShareClickListener.MOMENTS_TYPE);
        } else if (index == 1) {
            if (onBottomShareClickListener != null)
                onBottomShareClickListener.onBotomShareClick(OnBottomShareClickListener.WEIXIN_TYPE);
        } else if (index == 7) {
            if (onBottomShareClickListener != null) {
                onBottomShareClickListener.onBotomShareClick(OnBottomShareClickListener.JCHAT_TYPE);
            }
        }
    }

    public String getShareImagePath() {
        return shareImagePath;
    }

    public void setShareImagePath(String shareImagePath) {
        this.shareImagePath = shareImagePath;
    }

    public void setOnBottomShareClickListener(OnBottomShareClickListener onBottomShareClickListener) {
        this.onBottomShareClickListener = onBottomShareClickListener;
    }
}
