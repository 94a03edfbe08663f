/*
 * Shows an invite screen whose background, share buttons and rule link come from a server request.
 * InitView reads the InviteType argument, selects tab 2 and requests type 1 when it is 1, or
 * selects tab 1 and requests type 0 otherwise. The success callback copies the response into
 * panelItems and InvitationRulePageUrl and redraws the background, rule button and share panel.
 * Tapping a panel item either shares through mAuthUtil with an index derived from the item's share
 * type, or opens the QR dialog. mGetInviteInfo holds the single current request, and onDestroy
 * stops it and releases the helpers created in onCreate.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alvirel.common.DensityUtil;
import com.alvirel.dialog.InviteSharePanel;
import com.alvirel.dialog.InviteShareQRDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FBaseFragment;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConGetInviteInfo;
import com.milanix.beltanex.worker.view.CenterCropImage;
import com.milanix.beltanex.worker.view.InviteRewardView;

import java.util.ArrayList;
import java.util.List;

public class InviteDriverFragment extends FBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    View root_view;
    ScrollView scroll_view;
    //背景
    CenterCropImage back_ground;
    //规则说明
    View btn_invite_rule;
    //分享面板
    InviteSharePanel invite_share_panel;
    //邀请信息
    InviteRewardView invite_reward_view;

    /**
     * Guards the bounce animation so it is scheduled only the first time the reward view calls
     * startAnim.
     */
    private boolean isFirst=true;
    /**
     * Set only by a successful response; startInviteRule opens a page only while this is
     * non-empty.
     */
    private String InvitationRulePageUrl;
    /**
     * Replaced by the response's list on success, and onItemClicked indexes into it by adapter
     * position, so it must match what the share panel is showing.
     */
    List<InviteSharePanel.InviteSharePanelItem> panelItems=new ArrayList<>();
    FImageLoader fImageLoader;
    FAuthUtil mAuthUtil;
    InviteShareQRDialog mShareQRDialog;
    NetConGetInviteInfo mGetInviteInfo;
    /**
     * Stays 0 unless the fragment arguments carry InviteType; 1 selects the second tab, the type-1
     * request and type-1 reward info in the QR dialog, and any other value is treated like 0.
     */
    private int InviteType=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fImageLoader = new FImageLoader(mActivity);
        fImageLoader.setBitmapConfig();

        // Constructed and initialised once here; onActivityResult forwards results to it and
        // onDestroy releases it and sets it to null.
        mAuthUtil=new FAuthUtil(mActivity,null);
        mAuthUtil.InitData();
    }

    @Override
    public int getRootViewID() {
        return R.layout.fragment_new_invite;
    }

    @Override
    protected void InitView(Bundle savedInstanceState) {
        root_view = mRootView.findViewById(R.id.root_view);
        scroll_view = (ScrollView) mRootView.findViewById(R.id.scroll_view);
        back_ground = (CenterCropImage) mRootView.findViewById(R.id.back_ground);
        btn_invite_rule = mRootView.findViewById(R.id.btn_invite_rule);
        btn_invite_rule.setOnClickListener(this);
        invite_share_panel = (InviteSharePanel) mRootView.findViewById(R.id.invite_share_panel);
        invite_share_panel.setOnItemClickListener(this);
        invite_reward_view = (InviteRewardView) mRootView.findViewById(R.id.invite_reward_view);
        invite_reward_view.setParentScroll(scroll_view);
        InviteRewardView.GetInfoCallBack mCallBack=new InviteRewardView.GetInfoCallBack() {
            @Override
            public void startAnim() {
                if(isFirst){
                    // Waits 800 ms before bouncing; the runnable is posted on the reward view so
                    // onDestroyView can remove it from that same view.
                    invite_reward_view.postDelayed(mAnimRunnable, 800);
                    isFirst=false;
                }
            }
        };
        invite_reward_view.setCallBack(mCallBack);
        Bundle bundle = getArguments();
        if (null != bundle) {
            InviteType = bundle.getInt("InviteType", 0);
        }
        if(InviteType==1){
            invite_reward_view.setSelect(2);
            GetInviteInfo(1);
        }else{
            invite_reward_view.setSelect(1);
            GetInviteInfo(0);
        }
    }

    /**
     * Stops any earlier request before posting a new one for the given type; both callbacks check
     * connection == mGetInviteInfo, so results from a request that has since been stopped or
     * replaced are dropped.
     */
    private void GetInviteInfo(int Select){
        StopGetInviteInfo();
        NetConnectionThread.FRequestCallBack mCallBack=new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                if(connection==mGetInviteInfo){
                    Utility.toastGolbalMsg(mActivity, mCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if(connection==mGetInviteInfo){
                    InvitationRulePageUrl=mGetInviteInfo.getInvitationRulePageUrl();
                    UpdateInviteData(mGetInviteInfo.getPanelItems(),mGetInviteInfo.getBackgroundString(),mGetInviteInfo.getBackgroundColor(),mGetInviteInfo.getInvitationRulePageUrl());
                }
            }
        };
        mGetInviteInfo = new NetConGetInviteInfo(mActivity,mCallBack);
        mGetInviteInfo.PostData(Select);
    }
    /**
     * Clearing the reference also makes any late callback from the stopped request fail the
     * identity check in GetInviteInfo.
     */
    private void StopGetInviteInfo(){
        if (mGetInviteInfo != null) {
            mGetInviteInfo.StopThread();
            mGetInviteInfo = null;
        }
    }

    /**
     * Stores the new list before updating the panel, so click positions refer to the same list the
     * panel displays.
     */
    private void UpdateInviteData(List<InviteSharePanel.InviteSharePanelItem> panelItems,
                                  String backgroundString,
                                  String backfroundColor,
                                  String InvitationRulePageUrl){
        this.panelItems=panelItems;
        UpdateBackground(backgroundString, backfroundColor, fImageLoader);
        UpdateRuleEnter(InvitationRulePageUrl);
        UpdatePanel(panelItems, fImageLoader);
    }

    /**
     * Starts an asynchronous image load for the background and sets the root colour straight away;
     * an empty colour string gives white.
     */
    public void UpdateBackground(
            String string,String backgroundColor,
            FImageLoader fImageLoader) {
        if (fImageLoader != null && !TextUtils.isEmpty(string)) {
            fImageLoader.display(back_ground, string,
                    new FImageLoader.BitmapLoadCallBack() {

                        @Override
                        public void onLoadStarted(View container,
                                                  String uri) {
                        }

                        @Override
                        public void onLoadCompleted(View container,
                                                    String uri, Bitmap bitmap) {
                            float mRatio = 0;
                            if (null != bitmap) {
                                try {
                                    // Height divided by width is passed to setRatio before the
                                    // bitmap is set; for example, a bitmap 1080 wide and 2160 high
                                    // gives 2.0.
                                    mRatio = (float) bitmap.getHeight()
                                            / (float) bitmap.getWidth();
                                    back_ground.setRatio(mRatio);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                                back_ground.setImageBitmap(bitmap);
                            }
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onLoadFailed(View container,
                                                 String uri, Drawable drawable) {
                        }
                    });
        }

        if (!TextUtils.isEmpty(backgroundColor)) {

            try {
                // Color.parseColor throws for a string it cannot parse; the catch then leaves the
                // previous background colour in place.
                root_view.setBackgroundColor(Color
                        .parseColor(backgroundColor));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                root_view.setBackgroundColor(Color
                        .parseColor("#ffffff"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 说明入口
     *
     * @param InvitationRulePageUrl
     */
    public void UpdateRuleEnter(String InvitationRulePageUrl) {
        // Hides the rule button until a response supplies a non-empty rule URL.
        if (TextUtils.isEmpty(InvitationRulePageUrl)) {
            btn_invite_rule.setVisibility(View.GONE);
        } else {
            btn_invite_rule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * update panel
     *
     * @param panelItems
     * @param fImageLoader
     */
    public void UpdatePanel(List<InviteSharePanel.InviteSharePanelItem> panelItems,
                            FImageLoader fImageLoader) {
        if (invite_share_panel != null) {
            invite_share_panel.UpdatePanel(panelItems, fImageLoader);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(position);
    }

    /**
     * Takes the last digit of the item's share type (getShareType() % 10) and picks the index
     * passed to ShareContent: digits 1 to 4 give 0 to 3, 6 gives 5, 5 opens the QR dialog, and any
     * other digit keeps the default 2. For example, a share type of 24 gives digit 4 and index 3,
     * while 13 gives digit 3 and index 2.
     */
    public void onItemClicked(int position) {
        InviteSharePanel.InviteSharePanelItem mPanelItem = panelItems.get(position);
        int shareType = 2;
        int tmpType=mPanelItem.getShareType()%10;
        switch (tmpType) {
            case 1:
                shareType = 0;
                break;
            case 2:
                shareType = 1;
                break;
            case 3:
                shareType = 2;
                break;
            case 4:
                shareType = 3;
                break;
            case 5:
                // -100 shows the QR code dialog instead of sharing
                shareType = -100;
                break;
            case 6:
                shareType = 5;
                break;
            default:
                break;
        }
        if (shareType != -100) {
            mAuthUtil.ShareContent(mActivity, mPanelItem.getShareUrl(),
                    mPanelItem.getShareTitle(),
                    mPanelItem.getShareContent(),
                    shareType, mPanelItem.getShareIcon());
        } else {
            showQRDialog(mPanelItem.getShareUrl());
        }
    }

    /**
     * Builds the dialog once, with the first URL and the reward info for the current InviteType;
     * later calls only show the existing dialog and do not apply the url argument again.
     */
    private void showQRDialog(String url){
        if (mShareQRDialog == null) {
            mShareQRDialog = new InviteShareQRDialog(mActivity, url, fImageLoader,
                    "");
            if(InviteType==1){
                mShareQRDialog.RefreshRewardInfo(1);
            }else{
                mShareQRDialog.RefreshRewardInfo(0);
            }
        }
        mShareQRDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_invite_rule)) {
            startInviteRule();
        }
    }

    public void startInviteRule(){
        // Does nothing until a successful response has supplied a rule URL.
        if(!TextUtils.isEmpty(InvitationRulePageUrl)){
            Intent intent = FWebUtils.getWebIntent(mActivity, mApplication,
                    "邀请规则", InvitationRulePageUrl, null);
            startActivity(intent);
        }
    }

    /**
     * Moves the reward view up by 10 dp over 300 ms, then plays once in reverse back to its start;
     * setFillAfter keeps the view at the position where the animation ends.
     */
    Runnable mAnimRunnable=new Runnable() {
        @Override
        public void run() {
            TranslateAnimation mTranslateAnimation=new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(mActivity, -10));
            mTranslateAnimation.setDuration(300);
            mTranslateAnimation.setFillAfter(true);
            mTranslateAnimation.setRepeatCount(1);
            mTranslateAnimation.setRepeatMode(Animation.REVERSE);
            invite_reward_view.startAnimation(mTranslateAnimation);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to mAuthUtil first; it is null after onDestroy, hence the check.
        if (mAuthUtil != null) {
            mAuthUtil.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Removed while the view is still attached; once detached, removeCallbacks misses it.
        if(invite_reward_view!=null){
            invite_reward_view.removeCallbacks(mAnimRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the helpers from onCreate, dismisses the QR dialog and stops any pending
        // request, so its callbacks no longer match mGetInviteInfo.
        if(mAuthUtil != null){
            mAuthUtil.onDestroy();
        }
        mAuthUtil=null;

        if(fImageLoader!=null){
            fImageLoader.onDestroy();
        }

        if(mShareQRDialog != null){
            mShareQRDialog.dismiss();
        }
        mShareQRDialog=null;

        if(invite_reward_view!=null){
            invite_reward_view.onDestroy();
            invite_reward_view.clearAnimation();
        }
        StopGetInviteInfo();
        super.onDestroy();
    }
}
