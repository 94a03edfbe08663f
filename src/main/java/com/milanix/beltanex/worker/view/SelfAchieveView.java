/*
 * Wraps a SelfAchieveViewPager of achievement cards: updateData hides the whole view when there
 * are no beans and otherwise shows it and hands the beans to the pager. Tapping any card starts an
 * intent built by FWebUtils with fixed arguments, which needs setContext and setApplication to
 * have been called first. SelfAchieveBean holds the four display strings of one card.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import java.util.List;

public class SelfAchieveView extends FrameLayout{

    private SelfAchieveViewPager viewpager;

    private BaseApplication application;
    private Context context;

    public void setApplication(BaseApplication application) {
        this.application = application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SelfAchieveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager child can be found only once inflation finishes; in the layout editor it is
        // not looked up and viewpager stays null.
        if (!isInEditMode()) {
            viewpager = (SelfAchieveViewPager) findViewById(R.id.viewpager);
            viewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is not used, so every card leads to the same target.
                    Intent intent = FWebUtils.getActionIntent(context, application, "完成订单", "4003", null);
                    context.startActivity(intent);
                }
            });
        }
    }

    public void updateData(List<SelfAchieveBean> mList){
        if (mList != null && mList.size() > 0){
            // With data but no pager, as in the editor, nothing changes, not even visibility.
            if (viewpager != null){
                this.setVisibility(VISIBLE);
                viewpager.updateData(mList);
            }
        }else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Plain holder of strings; the pager appends a unit suffix to the last three when it shows
     * them.
     */
    public static class SelfAchieveBean{

        public SelfAchieveBean(String title, String orderNum, String distance, String money){
            this.Title    = title;
            this.OrderNum = orderNum;
            this.Distance = distance;
            this.Money    = money;
        }

        private String Title;
        private String OrderNum;
        private String Distance;
        private String Money;


        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(String orderNum) {
            OrderNum = orderNum;
        }

        public String getDistance() {
            return Distance;
        }

        public void setDistance(String distance) {
            Distance = distance;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }
    }
}
