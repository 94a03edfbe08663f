/*
 * Shows a fixed sequence of device checks as list rows, each with an icon, a label and a result
 * marker. The marker comes from comparing the row position with two adapter fields: the running
 * step and the failed step. A caller moves the run forward with setStep or setFail and then
 * refreshes the list. getView also writes the running row's start text into the shared title view.
 * InitAdapter resets both fields and the title for a new run, and getDefaultOrderTestBean supplies
 * the five standard checks in their run order.
 */
package com.milanix.beltanex.worker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class OrderTestLVAdapter extends BaseAdapter {
    List<OrderTestBean> beanList;
    Context context;
    /**
     * Index of the row being tested: lower positions count as passed and higher ones as pending.
     */
    int Step = 0;
    /**
     * Position of the failed row; -1 means no failure, since no row position is negative.
     */
    int failStep = -1;
    /**
     * The title view may be null, so every write to it is guarded.
     */
    TextView titleTextView;


    public OrderTestLVAdapter(List<OrderTestBean> beanList, Context context, TextView titleTextView) {
        this.beanList = beanList;
        this.context = context;
        this.titleTextView = titleTextView;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself (boxed), not the bean; callers needing row data use
        // getOrderTestBeans.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it carries a tag; otherwise a fresh row is inflated
        // with no parent.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_test_lv, null);
        }
        OrderTestBean mBean = beanList.get(position);
        View tv_content = DeviceUtils.getHolderView(convertView, R.id.iv_item_test);
        tv_content.setBackgroundResource(mBean.getIcon());
        TextView tv_function = (TextView) DeviceUtils.getHolderView(convertView, R.id.tv_item_test);
        // The title changes as a side effect of binding the running row, so it updates only when
        // that row is bound again.
        if (position == Step) {
            if (titleTextView != null) {
                titleTextView.setText(mBean.getStartTestStr());
            }
        }
        tv_function.setText(mBean.getContentStr());
        View iv_result = DeviceUtils.getHolderView(convertView, R.id.iv_test_result);

        // A failure marker overrides the position checks: with Step 2 and failStep 2, rows 0 and 1
        // show passed, row 2 failed, rows 3 and 4 pending.
        if (failStep == position) {
            UpdateState(3, iv_result);
        } else {
            if (Step < position) {
                UpdateState(0, iv_result);
            } else {
                if (Step == position) {
                    UpdateState(2, iv_result);
                } else {
                    UpdateState(1, iv_result);
                }
            }
        }
        return convertView;
    }

    /**
     * State 0 is pending (transparent), 1 passed, 3 failed, and any other value, here 2, is
     * running with a spinning icon. Clearing first stops a spin left on a recycled row.
     */
    private void UpdateState(int state, View iv_result) {
        iv_result.clearAnimation();
        switch (state) {
            case 0:
                iv_result.setBackgroundResource(R.color.transparent);
                break;
            case 1:
                iv_result.setBackgroundResource(R.drawable.permission_open);
                break;
            case 3:
                iv_result.setBackgroundResource(R.drawable.permission_close);
                break;
            default:
                iv_result.setBackgroundResource(R.drawable.permission_testing);
                rotateAnim(iv_result);
                break;
        }
    }

    public List<OrderTestBean> getOrderTestBeans() {
        return beanList;
    }

    /**
     * The function values 0 to 4 match the constants in OrderTestBean, and the list order is the
     * step index used by getView.
     */
    public static List<OrderTestBean> getDefaultOrderTestBean() {
        List<OrderTestBean> beanList = new ArrayList<>();
        beanList.add(new OrderTestBean(R.drawable.icon_wifi, "移动无线网络开启", 0, 0, "移动网络检测..."));
        beanList.add(new OrderTestBean(R.drawable.icon_gps_permission, "定位权限开启", 0, 1, "定位权限开启检测..."));
        beanList.add(new OrderTestBean(R.drawable.icon_gps, "定位是否成功", 0, 2, "定位检测..."));
        beanList.add(new OrderTestBean(R.drawable.icon_server, "服务器连接质量", 0, 3, "服务器链接质量检测..."));
        beanList.add(new OrderTestBean(R.drawable.icon_jpush, "订单推送服务", 0, 4, "订单推送服务检测..."));
        return beanList;
    }

    /**
     * Holds one check's display data; the adapter reads only icon, contentStr and startTestStr.
     */
    public static class OrderTestBean {
        int icon;
        String contentStr;
        int State = 0;
        int function;
        String startTestStr;


        public final static int WIFI = 0, LOCATION_PERMISSION = 1, LOCATION = 2, CONNECTION = 3, JPUSH = 4;

        public OrderTestBean(int icon, String contentStr, int State, int function, String startTestStr) {
            this.icon = icon;
            this.contentStr = contentStr;
            this.State = State;
            this.function = function;
            this.startTestStr = startTestStr;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getContentStr() {
            return contentStr;
        }

        public void setContentStr(String contentStr) {
            this.contentStr = contentStr;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public int getFunction() {
            return function;
        }

        public void setFunction(int function) {
            this.function = function;
        }

        public String getStartTestStr() {
            return startTestStr;
        }

        public void setStartTestStr(String startTestStr) {
            this.startTestStr = startTestStr;
        }
    }


    /**
     * Does not refresh the list, so the caller must call notifyDataSetChanged for the new step to
     * appear.
     */
    public void setStep(int Step) {
        this.Step = Step;
    }

    public void setFail(int failStep) {
        this.failStep = failStep;
    }

    /**
     * Sets Step back to 0, so after the refresh the first row shows as running again.
     */
    public void InitAdapter() {
        Step = 0;
        failStep = -1;
        if (titleTextView != null) {
            titleTextView.setText("");
        }
        notifyDataSetChanged();
    }

    /**
     * The animation is loaded fresh on each call, and the linear interpolator keeps the rotation
     * at a steady speed.
     */
    public void rotateAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.order_test_anim1);
        //Setup anim with desired properties
        anim.setInterpolator(new LinearInterpolator()); // Linear
        view.startAnimation(anim);
    }
}
