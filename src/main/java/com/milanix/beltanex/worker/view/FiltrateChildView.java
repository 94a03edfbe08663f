/*
 * Shows a vertical list of checkable rows built from GroupAddressListBean items. AddViews inflates
 * one row per bean, showing its address name and a check icon drawn from its select flag. Tapping
 * a row flips that bean's flag in the stored list, redraws the icon, and tells the
 * OnMyClickListener the new state. The listener also receives the position given to AddViews, not
 * the row index. Because the list reference is kept rather than copied, the flip is visible to
 * whoever holds that list.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.bean.FiltrateBean;

import java.util.List;

public class FiltrateChildView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    OnMyClickListener onMyClickListener;
    /**
     * This is the position passed to AddViews and identifies the whole list to the listener; every
     * row reports the same value.
     */
    int mListPosition;
    List<FiltrateBean.GroupAddressListBean> beanList;

    public FiltrateChildView(Context context) {
        this(context, null);
    }

    public FiltrateChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Earlier rows are discarded first, so calling this again fully replaces the list and the
     * stored references.
     */
    public void AddViews(List<FiltrateBean.GroupAddressListBean> beanList, int mListPosition) {
        removeAllViews();
        this.beanList = beanList;
        this.mListPosition = mListPosition;
        //如果没有数据，隐藏该view
        if (beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_order_filtrate2, null);
                if (childView != null) {
                    FiltrateBean.GroupAddressListBean model = beanList.get(i);
                    InitChildView(childView, model, i);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    addView(childView, params);
                }
            }
        } else setVisibility(GONE);
    }

    private void InitChildView(View view, FiltrateBean.GroupAddressListBean model, int position) {
        TextView tv_item_select_text = (TextView) view.findViewById(R.id.tv_item_select_text);
        tv_item_select_text.setText(model.getAddressName());

        View view_item_select = view.findViewById(R.id.view_item_select);
        UpdateIcon(view_item_select, model.isSelect());
        // The icon view stores the row index, and the clickable area stores the icon view. This
        // lets onClick reach both the index and the icon to redraw starting from the tapped view
        // alone.
        view_item_select.setTag(position);

        View click_layout = view.findViewById(R.id.click_layout);
        click_layout.setTag(view_item_select);

        click_layout.setOnClickListener(this);
    }

    private void UpdateIcon(View view, boolean isSelect) {
        if (view != null) {
            if (isSelect) {
                view.setBackgroundResource(R.drawable.icon_filtrate_check_true);
            } else
                view.setBackgroundResource(R.drawable.icon_filtrate_check_false);
        }
    }

    @Override
    public void onClick(View v) {
        View childView = null;
        int position = -1;
        try {
            // A failure in either tag lookup leaves position at -1, and the tap is ignored.
            childView = (View) v.getTag();
            position = (int) childView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FiltrateBean.GroupAddressListBean bean = null;
        if (position != -1) {
            try {
                bean = beanList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null) {
                /**
                 * 开始切换进行状态的切换
                 */
                boolean isSelect = !bean.isSelect();
                // For example, an unselected bean becomes selected, its icon switches to the
                // checked drawable, and the listener gets (mListPosition, true).
                bean.setSelect(isSelect);
                //更新该图标
                UpdateIcon(childView, isSelect);
                //通知选择状态的变化
                if (onMyClickListener != null)
                    onMyClickListener.onClick(mListPosition, isSelect);
            }
        }
    }

    /**
     * 设置监听方式
     */
    public void setOnMyClickListener(OnMyClickListener onclickListener) {
        this.onMyClickListener = onclickListener;
    }

    public interface OnMyClickListener {
        void onClick(int listPosition, boolean isSelect);
    }
}
