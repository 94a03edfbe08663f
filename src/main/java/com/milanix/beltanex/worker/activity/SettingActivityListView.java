/*
 * Renders a vertical list of SettingBean rows, inflating one child view per bean. A views array is
 * kept parallel to the bean list, so a position means the same row in both. A click on any row is
 * resolved to the bean at its position and passed to one onItemClickListener. Rows of type 1 carry
 * a subtitle and a BottomProgressBar that UpdateView redraws in place without rebuilding the list.
 * In the layout editor the view fills itself with sample rows chosen by a style attribute.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import finals.view.BottomProgressBar;

import java.util.ArrayList;
import java.util.List;

public class SettingActivityListView extends LinearLayout implements View.OnClickListener {


    Context mContext;
    List<SettingBean> list;
    /**
     * Indexed like list; rebuilt by every UpdateList call, so positions from getIndex are only
     * valid until the next rebuild.
     */
    View[] views;
    /**
     * Chooses the sample row set (0, 1 or 2) and is only read in edit mode.
     */
    int Style = 0;

    /**
     * Row ids; SettingActivity builds its rows with the same numeric literals and dispatches
     * clicks on them, so changing a value here means changing both places.
     */
    public static final int CHANGE_LOGIN_PASS = 0;//修改登录密码
    public static final int CHANGE_PHONE = 1;//更换手机号
    public static final int CHANGE_PAY_PASS = 2;//修改支付密码
    public static final int TOOLS_SETTING = 3;//工具设置
    public static final int GRAB_SETTING = 4;//接单设置
    public static final int NAV_SETTING = 5;//导航设置
    public static final int PUSH_CHECK = 6;//推送检测
    public static final int OFFLINE_VIDEO = 7;//离线视频
    public static final int ACCOUNT = 8;//提现账户
    public static final int CANCEL_AGREE = 9;//取消协议
    public static final int OFFLINE_DOWNLOAD = 10;//离线地图
    public static final int PERFORM_SETTING = 11;//性能设置
    public static final int CLEAN_CACHE = 12;//清除缓存
    public static final int ABOUT_US = 13;//关于我们
    public static final int PRIVATE_PROTOCOL = 14;//隐私协议

    public interface onItemClickListener {
        void onItemClick(SettingBean bean);
    }

    onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SettingActivityListView(Context context) {
        super(context);
    }

    public SettingActivityListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // InitView is only reached from this constructor; it sets the mContext that UpdateList
        // inflates with and the vertical orientation.
        InitView(context, attrs);
    }

    private void InitView(Context context, AttributeSet attributeSet) {
        this.mContext = context;
        setOrientation(VERTICAL);
        // Sample rows are built only for the layout-editor preview; at runtime the owning activity
        // supplies rows through UpdateList.
        if (isInEditMode()) {
            if (attributeSet != null) {
                TypedArray a = mContext.obtainStyledAttributes(attributeSet, R.styleable.xhead);
                // Reads the first attribute of the xhead styleable, defaulting to style 0 when it
                // is absent.
                Style = a.getInt(0, 0);
            }
            List<SettingBean> list = new ArrayList<>();
            if (Style == 0) {
                list.add(new SettingBean("修改登录密码", 0, true, 0));
                list.add(new SettingBean("修改支付密码", 0, true, 2));
            } else if (Style == 1) {
                list.add(new SettingBean("工具设置", 0, true, TOOLS_SETTING));
                list.add(new SettingBean("接单设置", 0, true, GRAB_SETTING));
                list.add(new SettingBean("导航方式选择", 0, true, NAV_SETTING));
                list.add(new SettingBean("接单常规检测", 0, true,PUSH_CHECK));
                list.add(new SettingBean("离线视频", 0, true,OFFLINE_VIDEO));
                list.add(new SettingBean("提现账户", 0, true,ACCOUNT));
                list.add(new SettingBean("申请解约", 0,true, CANCEL_AGREE));
                list.add(new SettingBean("离线地图", 1, true,OFFLINE_DOWNLOAD));
                list.add(new SettingBean("性能设置", 0, true,PERFORM_SETTING));
            } else if (Style == 2) {
                list.add(new SettingBean("清除缓存", 0, true, CLEAN_CACHE));
                list.add(new SettingBean("关于我们", 0, true, ABOUT_US));
                list.add(new SettingBean("法律条款与隐私政策", 0, true, PRIVATE_PROTOCOL));
            }
            UpdateList(list);
        }
    }

    /**
     * Replaces all children: the old views are removed and a new view is inflated and bound for
     * each bean, in list order.
     */
    public void UpdateList(List<SettingBean> list) {
        this.list = list;
        removeAllViews();
        views = new View[list.size()];
        // Every row gets full width and the same fixed height taken from the edit_height
        // dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.edit_height));
        for (int i = 0; i < list.size(); i++) {
            SettingBean bean = list.get(i);
            if (bean.getType() == 0) {
                views[i] = LayoutInflater.from(mContext).inflate(R.layout.activity_setting_listitem, null);
            } else {
                views[i] = LayoutInflater.from(mContext).inflate(R.layout.activity_setting_listitem2, null);
            }
            views[i].setOnClickListener(this);
            // Binds with percent 0 and state 0, so a fresh type-1 row shows the start-download
            // text with an empty bar.
            UpdateItem(views[i], bean,0,0);
            this.addView(views[i], layoutParams);
        }
    }

    /**
     * Sets the title and visibility (GONE when the bean is not shown) for every row; only type-1
     * rows go on to refresh their download subtitle and bar.
     */
    private void UpdateItem(View itemView, SettingBean bean, int index, int state) {
        TextView view = (TextView) itemView.findViewById(R.id.title);
        view.setText(bean.getTitle());
        if (bean.isShow()) {
            itemView.setVisibility(VISIBLE);
        } else {
            itemView.setVisibility(GONE);
        }
        if (bean.getType() == 1) {
            TextView offlineNavTextView = (TextView) itemView.findViewById(R.id.sub_title);
            BottomProgressBar mProgressBar = (BottomProgressBar) itemView.findViewById(R.id.state);
            UpdateView(index, offlineNavTextView, mProgressBar, state);
        }
    }

    /**
     * States: 0 start (text plus bar at index), 1 progress ("index%" plus bar), 2 paused, 3
     * finished (bar reset to 0), 4 failed. States 2 and 4 change only the text and keep the bar
     * where it was.
     */
    private void UpdateView(int index, TextView offlineNavTextView, BottomProgressBar mProgressBar, int state) {
        switch (state) {
            case 0:
                offlineNavTextView.setText("开始下载");
                mProgressBar.setPercent(index);
                break;
            case 1:
                offlineNavTextView.setText(String.format("%d%%", index));
                mProgressBar.setPercent(index);
                break;
            case 2:
                offlineNavTextView.setText("继续下载");
                break;
            case 3:
                offlineNavTextView.setText("下载完成");
                mProgressBar.setPercent(0);
                break;
            case 4:
                offlineNavTextView.setText("下载失败");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked row by scanning views for the matching child, stopping at the first
        // hit.
        int index = -1;
        for (int i = 0; i < views.length; i++) {
            if (v.equals(views[i])) {
                index = i;
                break;
            }
        }

        SettingBean bean = null;
        // The bean is left null when the position is not below list.size(), so listeners must
        // accept a null bean.
        if (index < list.size()) {
            bean = list.get(index);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(bean);
        }
    }


    public static class SettingBean {
        public SettingBean(String title, int Type, boolean show, int id) {
            this.title = title;
            this.Type = Type;
            this.show = show;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        String title;
        int Type;
        boolean show;
        int id;
        int State;
    }

    /**
     * Linear scan that keeps the last match, so with duplicate ids the later position wins; it
     * returns -1 when no bean has the id.
     */
    public int getIndex(int id) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            SettingBean bean = list.get(i);
            if (bean.getId() == id) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Rebinds one row in place: the percent and state pass through UpdateItem, and a row not of
     * type 1 only gets its title and visibility refreshed.
     */
    public void UpdateView(int index, int percent, int State) {
        if (index < views.length) {
            View itemView = views[index];
            SettingBean bean = list.get(index);
            UpdateItem(itemView, bean, percent, State);
        }
    }
}
