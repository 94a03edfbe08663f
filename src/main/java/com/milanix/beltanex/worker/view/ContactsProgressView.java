/*
 * Shows a three-step progress strip whose selected states and tick marks follow account data held
 * by the application object. Construction inflates a fixed-height layout and looks up the step
 * views. UpdateStep then reads the account state, guide flag, signing flag and balance, and marks
 * zero to three steps as done. The city price rules decide once, at construction, whether the
 * recharge step and its arrow are shown.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class ContactsProgressView extends LinearLayout {
    Context mContext;
    BaseApplication mApplication;
    View novice_guide;
    View entry_contacts;
    View recharge_money;
    View success_1;
    View success_2;
    View success_3;

    public ContactsProgressView(Context context) {
        this(context, null);
    }

    public ContactsProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    /**
     * Runs from both constructors; clears any children and adds the layout with a height taken
     * from a dimension resource.
     */
    private void InitView(Context context) {
        removeAllViews();
        View contrectview = LayoutInflater.from(context).inflate(R.layout.view_contacts_progress, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources()
                        .getDimensionPixelSize(R.dimen.content_51dp));
        addView(contrectview, params);
        // Skipped in edit mode, so the layout preview needs no application object; all step fields
        // then stay null, and UpdateStep would fail there.
        if (!isInEditMode()) {
            mContext = context;
            mApplication = Utility.getBaseApplication(context);
            novice_guide = contrectview.findViewById(R.id.novice_guide);
            entry_contacts = contrectview.findViewById(R.id.entry_contacts);
            recharge_money = contrectview.findViewById(R.id.recharge_money);
            success_1 = contrectview.findViewById(R.id.success_1);
            success_2 = contrectview.findViewById(R.id.success_2);
            success_3 = contrectview.findViewById(R.id.success_3);
            icon_arrow_2 = contrectview.findViewById(R.id.icon_arrow_2);
            if (mApplication.getBaseCityConfig().getUserPriceRuleItem().getIsAllowRechargeMoney() == 1) {
                recharge_money.setVisibility(VISIBLE);
                icon_arrow_2.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the step's space, so the other steps do not
                // shift.
                recharge_money.setVisibility(INVISIBLE);
                icon_arrow_2.setVisibility(INVISIBLE);
            }
        }
    }

    View icon_arrow_2;

    /**
     * 更新进程
     */
    public void UpdateStep() {
        // Only account states -3, -4, 2 and 3 are handled; any other value leaves the views
        // exactly as they were.
        int entryStep = mApplication.getBaseUserInfoConfig().getAccountState();
        switch (entryStep) {
            case -3:
            case -4:
                // In these states at most the first step can be done, and only once the guide has
                // been read.
                if (mApplication.getBaseUserInfoConfig().getIsReadNoviceGuide() == 0) {
                    novice_guide.setSelected(false);
                    entry_contacts.setSelected(false);
                    recharge_money.setSelected(false);
                    success_1.setVisibility(GONE);
                    success_2.setVisibility(GONE);
                    success_3.setVisibility(GONE);
                } else {
                    novice_guide.setSelected(true);
                    entry_contacts.setSelected(false);
                    recharge_money.setSelected(false);
                    success_1.setVisibility(VISIBLE);
                    success_2.setVisibility(GONE);
                    success_3.setVisibility(GONE);
                }

                break;
            case 2:
            case 3:
                // Nothing is marked only when the guide is unread and the appoint state is 0; if
                // either one is set, the signing check decides next.
                if (mApplication.getBaseUserInfoConfig().getIsReadNoviceGuide() == 0 && mApplication.getBaseUserInfoConfig().getAppointState() == 0) {
                    novice_guide.setSelected(false);
                    entry_contacts.setSelected(false);
                    recharge_money.setSelected(false);
                    success_1.setVisibility(GONE);
                    success_2.setVisibility(GONE);
                    success_3.setVisibility(GONE);
                } else if (mApplication.getBaseUserInfoConfig().getIsTrainSign() == 0) { // 是否签约过
                    novice_guide.setSelected(true);
                    entry_contacts.setSelected(false);
                    recharge_money.setSelected(false);
                    success_1.setVisibility(VISIBLE);
                    success_2.setVisibility(GONE);
                    success_3.setVisibility(GONE);
                } else {
                    // The third step compares the balance with a recharge amount that is parsed
                    // from text in the city rules. If parsing fails the amount stays 0, so any
                    // non-negative balance completes all three steps. A balance of 50 against 100
                    // marks two steps; against 50 it marks three.
                    double accountMoney = mApplication.getBaseUserInfoConfig().getAccountBalance();
                    double DriverRechargeMoney = 0;
                    try {
                        DriverRechargeMoney = Double.valueOf(mApplication.getBaseCityConfig().getUserPriceRuleItem().getDriverRechargeMoney());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (accountMoney < DriverRechargeMoney) {
                        novice_guide.setSelected(true);
                        entry_contacts.setSelected(true);
                        recharge_money.setSelected(false);
                        success_1.setVisibility(VISIBLE);
                        success_2.setVisibility(VISIBLE);
                        success_3.setVisibility(GONE);
                    } else {
                        novice_guide.setSelected(true);
                        entry_contacts.setSelected(true);
                        recharge_money.setSelected(true);
                        success_1.setVisibility(VISIBLE);
                        success_2.setVisibility(VISIBLE);
                        success_3.setVisibility(VISIBLE);
                    }

                }
                break;
        }
    }
}
