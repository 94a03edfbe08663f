/*
 * Drives a two-step screenshot sharing flow for an activity. Showing a screenshot first opens a
 * top prompt; tapping it dismisses the prompt and posts a recommend-info request for that image,
 * whose success opens a bottom panel built from the returned panel items. Choosing an item either
 * launches the group share activity or maps the choice to a share type and URL, optionally renders
 * the image through a save thread, and hands the final file to the share helper. The dialogs, the
 * request, the save thread and the share helper are held in fields, so each step replaces the
 * previous one, and onDestroy tears them all down.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvirel.activity.GroupShareDialogActivirty;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.share.ShareUtils;
import com.beltanex.screenshot.dialog.ScreenshotShareBottomDialog;
import com.beltanex.screenshot.dialog.ScreenshotShareTopDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetRecommendInfo;
import com.milanix.beltanex.worker.model.RecUserBean;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScreenShotTools {
    BaseApplication mApp;
    /**
     * Set on each ShowScreenShotTips call; it decides later whether the image goes through the
     * save thread or is shared as it is.
     */
    private boolean hasQrCode=true;
    private NetConnectionGetRecommendInfo netConnectionGetRecommendInfo;
    Activity mActivity;
    ScreenshotShareTopDialog mTopDialog;
    ScreenshotShareBottomDialog mBottomDialog;
    ShareUtils mShareUtils;
    SaveScreenShotThread mSaveScreenShotThread;
    /**
     * The share type passed to ShareImage and the URL given to the save thread. Both persist
     * between calls, starting as 0 and null, and are only reassigned for panel types 1, 2 and 3.
     */
    int Type;
    String RecommendUserUrl;
    public ScreenShotTools(Activity activity) {
        mActivity = activity;
        mApp = Utility.getBaseApplication(activity);
    }

    /**
     * 显示截屏提示
     */
    public void ShowScreenShotTips(String pathString, boolean hasQRCode) {
        hasQrCode = hasQRCode;
        // A new prompt is suppressed while either the top prompt or the bottom panel is still
        // showing, so a fresh screenshot never covers a panel in use.
        boolean isShow=true;
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            isShow=false;
        }
        if (mTopDialog != null && mTopDialog.isShowing()) {
            isShow=false;
        }
        if(isShow)
        {
            HideScreenShotTips();
            mTopDialog = new ScreenshotShareTopDialog(mActivity);
            mTopDialog.setShareImagePath(pathString);
            ScreenshotShareTopDialog.TopShareClickListener topShareClickListener=new ScreenshotShareTopDialog.TopShareClickListener() {
                @Override
                public void onTopShareClick() {
                    // The path is read before HideScreenShotTips, because hiding sets mTopDialog
                    // to null and a later read would throw.
                    String imagePath=mTopDialog.getShareImagePath();
                    GetRecmmendInfo(imagePath);
                    HideScreenShotTips();
                }
            };
            mTopDialog.setOnTopShareClickListener(topShareClickListener);
            mTopDialog.show();
        }
    }

    /**
     * 隐藏指定截屏提示
     */
    private void HideScreenShotTips() {
        if (mTopDialog != null) {
            mTopDialog.dismiss();
            mTopDialog = null;
        } else {
            Log.i("Finals", "mTopDialog== NULL");
        }
    }
    private void GetRecmmendInfo(String imagePath) {
        // Any earlier request is stopped and dropped first, so only one recommend-info request is
        // in flight.
        stopNetConnectionGetRecommendInfo();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connectionThread, BaseNetConnection.ResponseCode mCode) {
                // Callbacks are compared with the current request object; a stopped or replaced
                // request no longer matches the field, so its late result is ignored.
                if (connectionThread == netConnectionGetRecommendInfo) {
                    Utility.toastGolbalMsg(mActivity, mCode);
                }
            }

            @Override
            public void onSuccess(Object connectionThread, BaseNetConnection.ResponseCode mCode) {
                if (connectionThread == netConnectionGetRecommendInfo) {
                    // The image path is taken back from the request object rather than the
                    // captured argument, tying the panel to the image that request was made for.
                    ShowScreenShareTips(netConnectionGetRecommendInfo.getPanelItems(),netConnectionGetRecommendInfo.getShareImagePath());
                }
            }

            @Override
            public void onCanceled(Object connectionThread) {
            }
        };
        netConnectionGetRecommendInfo = new NetConnectionGetRecommendInfo(mActivity, mCallback);
        netConnectionGetRecommendInfo.setShareImagePath(imagePath);
        netConnectionGetRecommendInfo.PostData();
    }
    private void stopNetConnectionGetRecommendInfo() {
        if (netConnectionGetRecommendInfo != null) {
            netConnectionGetRecommendInfo.StopThread();
            netConnectionGetRecommendInfo = null;
        }
    }

    /**
     * 显示指定分享提示
     */
    protected void ShowScreenShareTips(List<RecUserBean.InviteSharePanelItem> panelItems,String Path) {
        // The set drives which buttons the panel shows and the map supplies each type's URL. A
        // repeated share type is kept once in the set while the map keeps the URL of its last
        // item; an empty list yields a panel with no types.
        HideScreenShareTips();
        Set<Integer> shareTypeList = new HashSet<>();
        final HashMap<Integer, String> shareHashMap = new HashMap<Integer, String>();
        for (RecUserBean.InviteSharePanelItem inviteSharePanelItem : panelItems) {
            shareTypeList.add(inviteSharePanelItem.getShareType());
            shareHashMap.put(inviteSharePanelItem.getShareType(), inviteSharePanelItem.getShareUrl());
        }
        mBottomDialog = new ScreenshotShareBottomDialog(mActivity, shareTypeList);
        mBottomDialog.setShareImagePath(Path);
        ScreenshotShareBottomDialog.OnBottomShareClickListener onBottomShareClickListener = new ScreenshotShareBottomDialog.OnBottomShareClickListener() {
            @Override
            public void onBotomShareClick(int share_type) {
                // Type 7 bypasses the URL mapping and the save thread and goes straight to the
                // group share activity.
                if (share_type == 7) {
                    ShareToJChatGroup(mBottomDialog.getShareImagePath());
                } else {
                    StartScreenSave(share_type,shareHashMap,mBottomDialog.getShareImagePath());
                }
            }
        };
        mBottomDialog.setOnBottomShareClickListener(onBottomShareClickListener);
        mBottomDialog.show();
    }

    /**
     * 分享图片到群
     */
    private void ShareToJChatGroup(String imagePath) {
        BaseAppConfig baseAppConfig=mApp.getBaseAppConfig();
        Intent intent = new Intent(mActivity, GroupShareDialogActivirty.class);
        // The group ID and user credentials come from the application config and are passed as
        // extras for the group share activity.
        intent.putExtra("GroupID", baseAppConfig.getJIMGid());
        intent.putExtra("JIMUName", baseAppConfig.getJIMUName());
        intent.putExtra("JIMUPwd", baseAppConfig.getJIMUPwd());
        intent.putExtra("ShareImage",imagePath);
        mActivity.startActivity(intent);
        HideScreenShareTips();
    }
    protected void StartScreenSave(int share_type,HashMap<Integer, String> shareHashMap1,String Path) {
        HideScreenShareTips();
        // 面板分享类型映射为 ShareUtils 的分享类型
        if (share_type == 1) {
            Type = 0;
            RecommendUserUrl = shareHashMap1.get(3);
        } else if (share_type == 3) {
            Type = 2;
            RecommendUserUrl = shareHashMap1.get(1);
        } else if (share_type == 2) {
            Type = 3;
            RecommendUserUrl = shareHashMap1.get(2);
        }
        // A save still running from an earlier choice is stopped so its success cannot share a
        // stale image after this one.
        StopScreenSave();
        if (TextUtils.isEmpty(Path)) {
            Utility.toastGolbalMsg(mActivity, "\u83b7\u53d6\u622a\u5c4f\u5931\u8d25");
            Log.i("Finals", "Path== NULL");
        } else {
            // With hasQrCode the thread receives the screenshot path and the recommend URL and
            // reports a new path on success, which is what gets shared; otherwise the original
            // screenshot is shared directly.
            if(hasQrCode)
            {
                mSaveScreenShotThread = new SaveScreenShotThread(mActivity, Path, RecommendUserUrl);
                SaveScreenShotThread.onSaveScreenShotThreadCallback saveScreenShotThreadCallback= new SaveScreenShotThread.onSaveScreenShotThreadCallback() {
                    @Override
                    public void onScreenShotSuccess(String nSharePath) {
                        shareImage(nSharePath);
                    }

                    @Override
                    public void onScreenShotFail() {
                        Utility.toastGolbalMsg(mActivity, "\u83b7\u53d6\u622a\u56fe\u5931\u8d25");
                    }
                };
                mSaveScreenShotThread.setOnSaveScreenShotThreadCallback(saveScreenShotThreadCallback);
                mSaveScreenShotThread.start();
            }else
            {
                shareImage(Path);
            }
        }

    }
    private void shareImage(String imagePath)
    {
        // Uses the Type field set by the latest StartScreenSave; all four share listener callbacks
        // are left empty, so results and errors are not reported to the user.
        getShareUtils().ShareImage(Type, new File(imagePath), new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    /**
     * 停止保存当前截屏
     */
    private void StopScreenSave() {
        if (mSaveScreenShotThread != null) {
            mSaveScreenShotThread.StopThread();
            mSaveScreenShotThread = null;
        } else {
            Log.i("Finals", "mSaveScreenShotThread== NULL");
        }
    }

    /**
     * 关闭指定分享
     */
    public void HideScreenShareTips() {
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
            mBottomDialog = null;
        } else {
            Log.i("Finals", "mBottomDialog== NULL");
        }
    }

    /**
     * 截屏事件接受
     */
    public interface onScreenSotCallback {
        void onScreenShot(String imagePath);
    }



    /**
     * 打开第三方分享回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper is only created on the first share, so results arriving before any
        // share are just logged.
        if (mShareUtils != null) {
            mShareUtils.onActivityResult(requestCode,resultCode,data);
        } else {
            Log.i("Finals", "mShareUtils== NULL");
        }
    }
    public void onDestroy()
    {
        // Stopping the request and the save thread first prevents their callbacks from reopening a
        // dialog or starting a share after the dialogs are hidden.
        stopNetConnectionGetRecommendInfo();
        StopScreenSave();
        HideScreenShotTips();
        HideScreenShareTips();
        if (mShareUtils != null) {
            mShareUtils.onDestroy();
        } else {
            Log.i("Finals", "mShareUtils== NULL");
        }
    }

    /**
     * 获取分享工具，首次使用时创建
     */
    private ShareUtils getShareUtils() {
        // Created lazily on first share and reused afterwards, so onActivityResult and onDestroy
        // reach the same instance.
        if (mShareUtils == null) {
            mShareUtils = new ShareUtils(mActivity);
        }
        return mShareUtils;
    }
}
