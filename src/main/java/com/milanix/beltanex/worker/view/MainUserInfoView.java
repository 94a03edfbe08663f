/*
 * Chooses which child view fills this container from the user's account state, and forwards
 * refresh calls to the child that is showing. UpdateViews creates each of the three child views on
 * first need and reuses it afterwards. The callbacks and fragment passed through the setters
 * therefore reach a child only if they were set before that child was first created. Each
 * forwarding method first checks that the matching child is the current one, so calls meant for a
 * hidden child do nothing.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.activity.FragmentFirst;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public class MainUserInfoView extends LinearLayout {

    /**
     * Null in edit mode, so UpdateViews() with no argument works only at run time.
     */
    BaseApplication mApplication;
    Context mContext;
    View mCurrentView;
    MainVioceTopView mWorkView;
    MainUserLeaveView mLeaveView;
    MainCompleteInfoView mCompleteInfoView;
    FragmentFirst mFragmentFirst;
    MainVioceTopView.OnTopViewCallback mCallback;
    MainCompleteInfoView.CompleteViewCallback mCompleteViewCallback;

    public MainUserInfoView(Context context) {
        this(context, null);
    }

    public MainUserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitData(context);
    }

    private void InitData(Context context) {
        mContext = context;
        if (isInEditMode()) {
            // In the layout editor state 2 is used; the isInEditMode check inside UpdateViews
            // keeps it from touching the null application, so the preview shows the complete-info
            // view.
            UpdateViews(2);
        } else {
            this.mApplication = Utility.getBaseApplication(mContext);
        }
    }

    public void UpdateViews() {
        int state = mApplication.getBaseUserInfoConfig().getAccountState();
        UpdateViews(state);
    }

    /**
     * State -7 shows the leave view. States -3, -4, 0, 2 and 3 show the complete-info view, except
     * that 2 or 3 with IsTrainSign 1 and recharge not allowed (0) show the work view. Any other
     * state shows the work view. Removing all children first keeps exactly one child attached.
     */
    public void UpdateViews(int state) {
        this.removeAllViews();
        if (state == -7) {
            if (mLeaveView == null) {
                mLeaveView = new MainUserLeaveView(mContext);
            }
            mCurrentView = mLeaveView;
        } else if (state == -3 || state == -4 || state == 2 || state == 3 || state == 0) {
            if ((state == 2 || state == 3) && !isInEditMode()
                    && mApplication.getBaseUserInfoConfig().getIsTrainSign() == 1
                    && mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsAllowRechargeMoney() == 0) {
                if (mWorkView == null) {
                    mWorkView = new MainVioceTopView(mContext);
                    mWorkView.setCallback(mCallback);
                    mWorkView.setFragmentFirst(mFragmentFirst);
                }
                mCurrentView = mWorkView;
            } else {
                //审核通过后需要填写信息
                if (mCompleteInfoView == null) {
                    mCompleteInfoView = new MainCompleteInfoView(mContext);
                    mCompleteInfoView.setCallback(mCompleteViewCallback);
                }
                mCurrentView = mCompleteInfoView;
            }
        } else {
            if (mWorkView == null) {
                mWorkView = new MainVioceTopView(mContext);
                mWorkView.setCallback(mCallback);
                mWorkView.setFragmentFirst(mFragmentFirst);
            }
            mCurrentView = mWorkView;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(mCurrentView, params);
    }

    /**
     * Runs the refresh method that belongs to the current child; before the first UpdateViews call
     * nothing happens.
     */
    public void UpdateData() {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.UpdateData();
            } else if (mCurrentView == mLeaveView) {
                mLeaveView.InitData();
            } else if (mCurrentView == mCompleteInfoView) {
                mCompleteInfoView.UpdateStep();
            }
        }
    }

    public void setWorkState(int workingState, boolean isShowMilepost) {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.setWorkState(workingState, isShowMilepost);
            }
        }
    }

    /**
     * Location updates reach either the work view or the complete-info view; the other forwarders
     * reach the work view only.
     */
    public void setLocation() {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.setLocation();
            }
            if (mCurrentView == mCompleteInfoView) {
                mCompleteInfoView.setLocation();
            }
        }
    }

    public void UpdateIsEffects() {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.UpdateIsEffects();
            }
        }
    }

    public void changeHead() {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.changeHead();
            }
        }
    }

    public void refreshCustomView(String content) {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.refreshCustomView(content);
            }
        }
    }

    public void UpdateTodayMoney() {
        if (mCurrentView != null) {
            if (mCurrentView == mWorkView) {
                mWorkView.UpdateTodayMoney();
            }
        }
    }

    //销毁
    public void onDestroy() {
        if (mWorkView != null) {
            mWorkView.onDestroy();
        }
        if (mLeaveView != null) {
            mLeaveView.onDestroy();
        }
        if (mCompleteInfoView != null) {
            mCompleteInfoView.onDestroy();
        }
    }

    /**
     * Read only when the work view is first created.
     */
    public void setFragmentFirst(FragmentFirst fragmentFirst) {
        this.mFragmentFirst = fragmentFirst;
    }

    public void setCallback(MainVioceTopView.OnTopViewCallback callback) {
        this.mCallback = callback;
    }

    public void setCompleteViewCallback(MainCompleteInfoView.CompleteViewCallback completeViewCallback) {
        this.mCompleteViewCallback = completeViewCallback;
    }
}
