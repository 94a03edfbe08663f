/*
 * Shows the located city and, below it, a list of chosen address levels, one ZXTextView per
 * AddressBean in `mBeanList`. `UpdateData(bean)` removes every entry whose type is at or above the
 * new bean's type and then appends the bean, so picking a level replaces that level and all deeper
 * ones. Tapping any entry except the last marks it current by code, rebuilds the views and passes
 * the bean to the onChooseAddrClick listener. `addTipView` and `removeTipView` add or take away a
 * placeholder entry at the end of the list.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.AddressDBUtils;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import finals.view.ZXTextView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressView extends LinearLayout implements View.OnClickListener {
    ZXTextView TipTextView;
    Context mContext;
    TextView tv_location_addr;
    LinearLayout content;
    /**
     * getAddrList returns this list itself, and UpdateData(List) stores the caller's list, so
     * changes on either side are shared.
     */
    List<AddressDBUtils.AddressBean> mBeanList;
    BaseApplication mApplication;
    onChooseAddrClick mAddrClick;

    public ChooseAddressView(Context context) {
        this(context, null);
    }

    public ChooseAddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        InitData();
    }

    private void InitView(Context context) {
        removeAllViews();
        View v = LayoutInflater.from(context).inflate(R.layout.view_choose_address, null);
        ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(v, ps);
        // In layout preview the application and child lookups are skipped, and InitData guards the
        // city text the same way.
        if (!this.isInEditMode()) {
            mContext = context;
            mApplication = Utility.getBaseApplication(mContext);
            tv_location_addr = (TextView) findViewById(R.id.tv_location_addr);
            content = (LinearLayout) findViewById(R.id.content);
        }
    }

    private void InitData() {
        if (!this.isInEditMode()) {
            tv_location_addr.setText(mApplication.getLocationBean().getCity());
        }
        mBeanList = new ArrayList<>();
    }

    public void UpdateData(List<AddressDBUtils.AddressBean> List) {
        // A null or empty list is ignored, keeping the previous entries and views.
        if (List != null && List.size() > 0) {
            mBeanList = List;
            addViews();
        }
    }

    public void UpdateData(AddressDBUtils.AddressBean bean) {
        for (int i = 0; i < mBeanList.size(); i++) {
            // Example: types [0, 1, 2] with a new bean of type 1 drop 1 and 2, leaving [0, new].
            // The i-- re-checks the index that the next entry shifted into.
            if (mBeanList.get(i).getType() >= bean.getType()) {
                mBeanList.remove(i);
                i--;
            }
        }
        mBeanList.add(bean);
        addViews();
    }

    private void addViews() {
        content.removeAllViews();
        if (mBeanList.size() == 0) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBeanList.size(); i++) {
                AddressDBUtils.AddressBean address = mBeanList.get(i);
                ZXTextView textView = new ZXTextView(mContext);
                textView.setOnClickListener(this);
                // The last entry gets no tag, so tapping it leaves pos at -1 in onClick and
                // nothing happens.
                if (i != mBeanList.size() - 1) {
                    textView.setTag(i);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                textView.setText(address.getName());
                // Selection is only ever set here, never cleared, which works because every call
                // builds fresh views.
                if (address.getCurrentAddr() == 1) {
                    textView.setSelected(true);
                }
                textView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.content_2dp));
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.content_32sp), 0, 0, 0);
                content.addView(textView, lp);
            }
        }
    }

    public void addTipView() {
        // The tip view is created once and reused. It must be removed, by removeTipView or by
        // addViews clearing content, before being added again, since a view that already has a
        // parent cannot be added.
        if (TipTextView == null) {
            TipTextView = new ZXTextView(mContext);
            TipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            TipTextView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.content_2dp));
        }
        TipTextView.setSelected(true);
        TipTextView.setText("请选择");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.content_32sp), 0, 0, 0);
        content.addView(TipTextView, lp);
    }

    public void removeTipView() {
        content.removeView(TipTextView);
    }

    public List<AddressDBUtils.AddressBean> getAddrList() {
        return mBeanList;
    }

    @Override
    public void onClick(View v) {
        int pos = -1;
        try {
            // A missing tag unboxes null and throws. The exception is caught and pos stays -1.
            pos = (Integer) v.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pos != -1 && mBeanList != null) {
            AddressDBUtils.AddressBean bean = null;
            try {
                bean = mBeanList.get(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a listener set, a tap does not even mark the entry current.
            if (bean != null && mAddrClick != null) {
                setCurrentAddr(bean);
                mAddrClick.onClick(bean);
            }
        }
    }

    public void setCurrentAddr(AddressDBUtils.AddressBean bean) {
        for (int i = 0; i < mBeanList.size(); i++) {
            // Matching codes are marked current and the flag is cleared on other entries.
            if (bean.getCode() == mBeanList.get(i).getCode()) {
                mBeanList.get(i).setCurrentAddr(1);
            } else {
                mBeanList.get(i).setCurrentAddr(0);
            }
        }
        // Rebuilding the views is what makes the new current entry appear selected.
        addViews();
    }

    public void setAddrClick(onChooseAddrClick addrClick) {
        this.mAddrClick = addrClick;
    }

    public interface onChooseAddrClick {
        public void onClick(AddressDBUtils.AddressBean bean);
    }
}
