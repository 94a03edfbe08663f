/*
 * Lays out label views in rows from left to right, wrapping to a new row when the next label would
 * pass the available width. updateView, reached directly or through the OrderModel, DoneModel and
 * MultOrder entry points, replaces the children with one inflated label per non-null
 * DynamicTipsBean. onMeasure then sizes the group from the rows needed, and onLayout places each
 * label with the same row arithmetic. Spacing is set in dp by InitData from every constructor, and
 * the image loader must be set before updateView for icons to be filled.
 */
package com.alvirel.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.DoneModel;
import com.milanix.beltanex.worker.model.DynamicTipsBean;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.DifferenceColorBoder;

import java.util.List;

public class NotesViewGroup extends ViewGroup {
    /** 左右间隙 */
    private int SIDE_MARGIN = 20;
    /** 标签间隙 */
    private int TEXT_MARGIN = 20;
    /** 行间距 */
    private int CHILD_VIEW_MARGIN_TOP = 20;
    /**
     * Null until setFImageloader is called; while null, label icons are still made visible but no
     * image is loaded into them.
     */
    FImageLoader mFImageloader = null;
    Context mContext;

    public NotesViewGroup(Context context) {
        super(context);
        InitData(context);
    }

    public NotesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData(context);
    }

    public NotesViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitData(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //l：子视图的左边相对于父视图的位置
        //t：子视图的顶边相对于父视图的位置
        //r：子视图的右边相对于父视图的位置
        //b：子视图的底边相对于父视图的位置
        int childCount = this.getChildCount();
        int x = 0;// view的右边坐标
        int y = 0;// view的底边坐标
        int width = 0;// view的宽度
        int height = 0;// view的高度
        int autualWidth = r - l;// 实际的宽度
        int row = 1; //当前行
        //    已知X坐标点，每次,横排不够的情况下需要换行
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            width = view.getMeasuredWidth(); //view之所以有宽度，是在onMeasure里面给的
            height = view.getMeasuredHeight();
            // Example at density 3 (SIDE_MARGIN 30, CHILD_VIEW_MARGIN_TOP 15, TEXT_MARGIN 30),
            // width 300, labels 100 px wide and 60 px tall: x runs 130, 260, then 390 exceeds 300,
            // so the third label wraps to x = 130 on row 2.
            x = x + width + SIDE_MARGIN;
            //换行
            if (x > autualWidth) {
                //换行操作，需要归0
                x = width + SIDE_MARGIN;
                row++;
            }
            //计算底边坐标
            y = (CHILD_VIEW_MARGIN_TOP + height) * (row - 1) + (height + TEXT_MARGIN);
            // In that example row 1 ends at y = 60 + 30 = 90 and row 2 at (15 + 60) * 1 + 90 =
            // 165; TEXT_MARGIN acts as the gap above row 1. The current child's height stands in
            // for every earlier row, so rows line up only when all labels share one height.
            view.layout(x - width, y - height, x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The reported width is the spec width minus two SIDE_MARGINs, and the height is the
        // bottom of the last row, computed as in onLayout; with no children y stays 0, giving zero
        // height.
        int x = 0;
        int y = 0;
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        //最终View的宽度
        int actualWidth = specWidth - SIDE_MARGIN * 2;
        //拿到孩子的数量
        int childCount = this.getChildCount();
        int row = 1;
        for (int j = 0; j < childCount; j++) {
            View child = this.getChildAt(j);
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            x = x + width + TEXT_MARGIN;
            if (x > actualWidth) {
                //换行操作，需要归0
                x = width + SIDE_MARGIN;
                row++;
            }
            //高度按最后一行的底边计算
            y = (CHILD_VIEW_MARGIN_TOP + height) * (row - 1) + (height + TEXT_MARGIN);
        }
        //设置Viewgroup的宽与高
        setMeasuredDimension(actualWidth, y);
    }

    private void InitData(Context context) {
        mContext = context;
        SIDE_MARGIN = DensityUtil.dip2px(mContext, 10);
        TEXT_MARGIN = DensityUtil.dip2px(mContext, 10);
        CHILD_VIEW_MARGIN_TOP = DensityUtil.dip2px(mContext, 5);
    }



    public void updateView(OrderModel model) {
        MainModel mOrderModel = new MainModel();
        mOrderModel.getDynamicTipsBeans().addAll(model.getDynamicTipsBeans());
        updateView(mOrderModel);
    }

    public void parseDoneModel(DoneModel model){
        MainModel orderModel = new MainModel();
        orderModel.getDynamicTipsBeans().addAll(model.getDynamicTipsBeans());
        updateView(orderModel);
    }

    /**
     * Only the type fields are carried over and both money values are zeroed; no tips are copied
     * from the MultOrder, so the labels shown are whatever a new MainModel's tip list holds.
     */
    public void parseMultOrder(MultOrder model){
        MainModel orderModel = new MainModel();
        orderModel.setSpecialType(model.getSpecialType());
        orderModel.setGoodsType(model.getGoodsType());
        orderModel.setSendType(model.getSendType());
        orderModel.setGoodsMoney(0.0);
        orderModel.setCollectMoney(0);
        updateView(orderModel);
    }

    /**
     * @param mOrderModel MainOrderModel
     * @desc 抽离给外部用的
     */
    public void updateView(MainModel mOrderModel) {
        // Clearing first makes each call replace the labels rather than append; null entries are
        // skipped and the rest keep the list's order.
        removeAllViews();
        List<DynamicTipsBean> tipsBeans = mOrderModel.getDynamicTipsBeans();
        for (int i = 0; i < tipsBeans.size(); i++) {
            DynamicTipsBean model = tipsBeans.get(i);
            if (model == null) {
                continue;
            }
            addView(getNewItemView(model));
        }
    }
    /**
     * 给出数据，返回一个新视图
     */
    private View getNewItemView(DynamicTipsBean model) {
        // attachToRoot is false, so the item gets this group's layout params but is attached only
        // by the addView call in updateView.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_label_clolor, this, false);
        DifferenceColorBoder item_notes_ll = (DifferenceColorBoder) item.findViewById(R.id.item_notes_ll);
        View note_goodmoney_icon = item.findViewById(R.id.note_goodmoney_icon);
        TextView item_notes_txt = (TextView) item.findViewById(R.id.item_notes_txt);
        if (!TextUtils.isEmpty(model.getUrl())) {
            note_goodmoney_icon.setVisibility(VISIBLE);
            if (mFImageloader != null) {
                mFImageloader.display(note_goodmoney_icon, model.getUrl());
            }
        } else {
            note_goodmoney_icon.setVisibility(GONE);
        }
        item_notes_txt.setText(model.getText());

        // If parseColor throws on a malformed string, the exception is caught and any color not
        // yet parsed stays 0, which is fully transparent; empty strings use the fixed defaults
        // instead.
        int bgColor = 0;
        int tvColor = 0;
        try {
            if (!TextUtils.isEmpty(model.getBgColor())) {
                bgColor = Color.parseColor(model.getBgColor());
            } else {
                bgColor = Color.parseColor("#fff1dd");
            }

            if (!TextUtils.isEmpty(model.getColor())) {
                tvColor = Color.parseColor(model.getColor());
            } else {
                tvColor = Color.parseColor("#ff972f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        item_notes_txt.setTextColor(tvColor);
        item_notes_ll.setBorderColor(bgColor);
        return item;
    }

    public void setFImageloader(FImageLoader fImageloader) {
        mFImageloader = fImageloader;
    }
}
