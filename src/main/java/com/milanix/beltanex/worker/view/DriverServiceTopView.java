/*
 * Shows a grid header of service entries. UpdateContent stores a list, and RefreshList rebuilds
 * rows of four equal-width cells inside the inflated content container, showing at most eight
 * entries. Each cell carries its list index as a tag, so onClick looks the entry up in the stored
 * list and passes the position and entry to the OnItemClickListener. Icons are drawn through an
 * optional FImageLoader, which has to be set before UpdateContent for the cells built then to get
 * icons. In the layout editor six sample entries are shown instead of real data.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑士服务业务类型的头
 */
public class DriverServiceTopView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    /**
     * This is the list last passed to UpdateContent. Click positions index into it, so it has to
     * match the cells RefreshList built from it.
     */
    List<DriverServiceItem> serviceItemList;
    LinearLayout content;
    OnItemClickListener mClickListener;
    /**
     * This is null until setfImageLoader is called and null again after onDestroy. While it is
     * null, InitItem leaves each icon as the layout defines it.
     */
    FImageLoader fImageLoader;

    public DriverServiceTopView(Context context) {
        this(context, null);
    }

    public DriverServiceTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // InitView runs first because InitData can reach RefreshList in edit mode, and RefreshList
        // adds rows to the content container that InitView finds.
        InitView(context);
        InitData();
    }

    private void InitView(Context context) {
        // The context is kept because RefreshList uses it to inflate cells and create row layouts
        // long after construction.
        this.mContext = context;
        removeAllViews();
        //get the InflateView
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_driver_service_top, null);
        //set the layout params
        LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //add mRootView to the Contain
        if (mRootView != null) {
            addView(mRootView, mParams);
            content = (LinearLayout) mRootView.findViewById(R.id.content);
        }
    }

    /**
     * 初始化数据,主要是操作isInEditMode
     */
    private void InitData() {
        // The sample entries exist only for the layout preview; at runtime the grid stays empty
        // until UpdateContent is called.
        if (isInEditMode()) {
            List<DriverServiceItem> itemList = new ArrayList<>();
            itemList.add(new DriverServiceItem("", "修改手机号", ""));
            itemList.add(new DriverServiceItem("", "请假", ""));
            itemList.add(new DriverServiceItem("", "新手指南", ""));
            itemList.add(new DriverServiceItem("", "抢单秘籍", ""));
            itemList.add(new DriverServiceItem("", "测试", ""));
            itemList.add(new DriverServiceItem("", "测试", ""));
            UpdateContent(itemList);
        }
    }

    /**
     * 更新数据
     */
    public void UpdateContent(List<DriverServiceItem> serviceItemList) {
        // A null list is ignored, so the previous cells and stored list stay in place.
        if (serviceItemList != null) {
            this.serviceItemList = serviceItemList;
            RefreshList(serviceItemList);
        }
    }

    /**
     * 刷新列表
     */
    private void RefreshList(List<DriverServiceItem> serviceItemList) {
        //先删除之前的所有view
        content.removeAllViews();
        //总数
        int tab_total = 4 * 2;
        int size;
        // Entries beyond the eighth are never shown; a list of 11 gives a size of 8.
        if (serviceItemList.size() > tab_total) {
            size = tab_total;
        } else size = serviceItemList.size();
        //默认列数为4的情况下
        int column = 4;
        // The row count rounds up. A size of 6 gives 6/4 = 1, plus 1 for the remainder of 2, so 2
        // rows; a size of 8 gives exactly 2 rows.
        int row = (size / column) + ((size % 4) == 0 ? 0 : 1);
        //创建布局的params
        LayoutParams outParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.waitline_height));
        outParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.finals_order_leftp), 0, 0);
        // A width of 0 with weight 1, against a weight sum equal to the column count, makes each
        // cell a quarter of the row. A short last row therefore leaves empty space instead of
        // stretching its cells.
        LinearLayout.LayoutParams Childparams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        Childparams.weight = 1;
        //外层布局
        for (int i = 0; i < row; i++) {
            LinearLayout mLayout = new LinearLayout(mContext);
            mLayout.setGravity(Gravity.BOTTOM);
            mLayout.setWeightSum(column);
            mLayout.setOrientation(LinearLayout.HORIZONTAL);
            //内层布局
            for (int j = 0; j < column; j++) {
                int tab = i * column + j;
                // The last row stops filling once the entries run out. With a size of 6, row 1
                // builds tabs 4 and 5 and breaks at tab 6.
                if (tab >= size)
                    break;
                //加载骑士子项的布局
                View mRoot = LayoutInflater.from(mContext).inflate(R.layout.item_driver_service, null);
                //添加父布局进行重布局
                mLayout.addView(mRoot, Childparams);
                //获取该项目下列表的位置，设置其位置,并且设置其监听
                mRoot.setTag(tab);
                // onClick reads back the index stored as the tag just above and uses it to look
                // the entry up in serviceItemList.
                mRoot.setOnClickListener(this);
                //获取该项数据
                DriverServiceItem mItem = serviceItemList.get(tab);
                //初始化该项目下的布局
                InitItem(mRoot, mItem);
            }
            //添加该行布局
            if (content != null)
                content.addView(mLayout, outParams);
        }
    }

    /**
     * 初始化子项目(split byItem)
     *
     * @param root view的布局
     * @param item 数据模型
     */
    private void InitItem(View root, DriverServiceItem item) {
        View icon = root.findViewById(R.id.icon);
        // If no loader is set or the item is null, the icon view is left untouched.
        if (fImageLoader != null && item != null) {
            //将item的图片加载出来
            fImageLoader.display(icon, item.getIcon());
        }
        TextView title = (TextView) root.findViewById(R.id.title);
        if (item != null) {
            //项目名称
            title.setText(item.getName());
        }
    }

    @Override
    public void onClick(View view) {
        DriverServiceItem item = null;
        int position = -1;
        // A missing or non-integer tag, or an index outside the stored list, is caught and leaves
        // item null, so no callback fires.
        try {
            //获取相应的key
            position = (int) view.getTag();
            item = serviceItemList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item != null && mClickListener != null)
            /**
             * 将键值传出
             */
            mClickListener.onItemClick(position, item);
    }

    /**
     * 设置监听方式
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DriverServiceItem item);
    }

    /**
     * item的点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * 设置imageLoader
     */
    public void setfImageLoader(FImageLoader fImageLoader) {
        this.fImageLoader = fImageLoader;
    }

    /**
     * 释放持有的数据
     */
    public void onDestroy() {
        //destory the imageLoader
        if (fImageLoader != null) {
            // Clearing the reference makes later InitItem calls skip icon loading.
            fImageLoader = null;
        }
    }

    /**
     * 骑士的业务内容模型
     */
    public static class DriverServiceItem {
        String Name;
        String Action;
        String Icon;

        /**
         * The arguments come in the order icon, name, action, which differs from the field order;
         * the edit-mode samples pass the name second.
         */
        public DriverServiceItem(String icon, String name, String action) {
            this.Icon = icon;
            this.Name = name;
            this.Action = action;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }
    }
}
