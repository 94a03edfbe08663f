/*
 * Builds one row per NewOrderTestBean and shows each row's title, a state icon, a result label and
 * a spinning indicator. States 2 and 3 are drawn as success and failure; any other state hides the
 * icon and label. `testState` and `funcation` are set from outside and take effect only when
 * AddViews rebuilds the rows. The row being tested is the one whose function equals `funcation`
 * plus one while `testState` is 1. After testing (`testState` 2), tapping a failed row's result
 * button hands that bean to PermissionSetUtil.OpenSetting.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.PermissionSetUtil;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;

import java.util.ArrayList;

public class CheckPermissionChildView extends LinearLayout implements View.OnClickListener {
    private int testState = 0;//1:检测中, 2:已检测
    /**
     * The row whose function equals this value plus one is treated as the one under test. The
     * default of -1 therefore points at function 0.
     */
    private int funcation = -1;
    ArrayList<NewOrderTestActivity.NewOrderTestBean> beanList;
    Context mContext;
    /**
     * While this is null, taps on result buttons are ignored.
     */
    PermissionSetUtil mPermissionSetUtil;

    public CheckPermissionChildView(Context context) {
        this(context, null);
    }

    public CheckPermissionChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Replaces every row, so call it again after setTestState or setFuncation to redraw. A null
     * list throws NullPointerException at size().
     */
    public void AddViews(ArrayList<NewOrderTestActivity.NewOrderTestBean> beanList) {
        removeAllViews();
        this.beanList = beanList;
        // An empty list hides the whole view; a later non-empty list makes it visible again.
        if (beanList.size() > 0) {
            this.setVisibility(VISIBLE);
            for (int i = 0; i < beanList.size(); i++) {
                // The row is inflated without a parent, so explicit MATCH_PARENT by WRAP_CONTENT
                // params are supplied when it is added.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_test_child, null);
                if (view != null) {
                    NewOrderTestActivity.NewOrderTestBean model = beanList.get(i);
                    InitChildView(view, model, i);
                    LinearLayout.LayoutParams par = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    addView(view, par);
                }
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    private void InitChildView(View view, NewOrderTestActivity.NewOrderTestBean model, int i) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(model.getTitle());
        View icon_state = view.findViewById(R.id.icon_state);
        UpdateIcon(icon_state, model.getState());
        View btn_result = view.findViewById(R.id.btn_result);
        btn_result.setOnClickListener(this);
        // The row index is stored in the tag, so onClick can find the bean in beanList.
        btn_result.setTag(i);
        TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
        UpdateText(tv_result, model.getState(), model.getType());
        View layout_testing = DeviceUtils.getHolderView(view, R.id.layout_testing);
        View icon_testing = DeviceUtils.getHolderView(view, R.id.icon_testing);
        icon_testing.clearAnimation();
        // Example: with funcation 2 and testState 1, only the row with function 3 spins and shows
        // its testing layout; all others hide it.
        if (model.getFunction() == funcation + 1 && testState == 1) {
            rotateAnim(icon_testing);
            layout_testing.setVisibility(View.VISIBLE);
        } else {
            layout_testing.setVisibility(View.GONE);
        }
    }

    private void UpdateIcon(View icon_state, int State) {
        if (State == 2) {
            icon_state.setBackgroundResource(R.drawable.icon_test_success);
            icon_state.setVisibility(View.VISIBLE);
        } else if (State == 3) {
            icon_state.setBackgroundResource(R.drawable.icon_test_fail);
            icon_state.setVisibility(View.VISIBLE);
        } else {
            icon_state.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For state 3, testState 1 gives plain label text. testState 2 gives a button background whose
     * text depends on whether type is 0. Any other testState keeps the layout's text, but still
     * colours the label and shows it.
     */
    private void UpdateText(TextView tv_result, int State, int type) {
        if (State == 2) {
            if (type == 0) {
                tv_result.setText("已开启");
            } else {
                tv_result.setText("正常");
            }
            tv_result.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            tv_result.setBackgroundResource(R.color.color_00ffffff);
            tv_result.setVisibility(View.VISIBLE);
        } else if (State == 3) {
            if (testState == 1) {
                tv_result.setText("异常");
                tv_result.setBackgroundResource(R.color.color_00ffffff);
            } else if (testState == 2) {
                tv_result.setBackgroundResource(R.drawable.shape_go_setting_bg);
                if (type == 0 && testState == 2) {
                    tv_result.setText("去开启");
                } else {
                    tv_result.setText("去查看");
                }
            }
            tv_result.setTextColor(mContext.getResources().getColor(R.color.color_ff8b03));
            tv_result.setVisibility(View.VISIBLE);
        } else {
            tv_result.setVisibility(View.GONE);
        }
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public void setFuncation(int funcation) {
        this.funcation = funcation;
    }

    private void rotateAnim(View view) {
        Animation a1 = AnimationUtils.loadAnimation(mContext, R.anim.order_test_anim1);
        a1.setInterpolator(new LinearInterpolator());
        view.startAnimation(a1);
    }

    @Override
    public void onClick(View v) {
        int pos = -1;
        try {
            // A null or non-Integer tag throws inside the try, leaving pos at -1 so the click is
            // ignored.
            pos = (int) (v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pos == -1) {
            return;
        }
        NewOrderTestActivity.NewOrderTestBean bean = null;
        try {
            // An index beyond a list replaced since the rows were built is caught, leaving bean
            // null.
            bean = beanList.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Settings open only for a failed check (state 3) after testing is over (testState 2).
        if (bean != null && bean.getState() == 3 && testState == 2 && mPermissionSetUtil!=null) {
            mPermissionSetUtil.OpenSetting(bean);
        }
    }

    public void setPermissionSetUtil(PermissionSetUtil mPermissionSetUtil) {
        this.mPermissionSetUtil = mPermissionSetUtil;
    }
}
