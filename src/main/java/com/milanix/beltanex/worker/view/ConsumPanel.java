/*
 * A LinearLayout that inflates consum_layout once and hosts a ConsumView, a group-task header and
 * a back button. The constructor fetches the application first, because the header update reads
 * the group task name from its user config. It then inflates and wires the children. Public
 * methods pass data, refresh and lifecycle calls on to the child views when they exist. Both
 * clickable children report to one onBack callback. Size changes and UpdateHeight resize through
 * layout params and post requestLayout.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import java.util.List;

public class ConsumPanel extends LinearLayout {
    View rootView;
    BaseApplication mApplication;
    ConsumView consumView;
    GroupTaskView group_task_name;
    View back;
    /**
     * This is still null when InitData runs, so ConsumView first receives null and gets a real
     * loader only through setFimageLoader.
     */
    FImageLoader fimageLoader = null;
    public ConsumPanel(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        InitApplication();
        InitData();
    }

    private void InitApplication() {
        // In the layout editor no application is fetched, so mApplication stays null there.
        if (!isInEditMode()) {
            mApplication = Utility.getBaseApplication(getContext());
        }
    }

    /*************************圈子任务*************************/
    private void InitData(){
        // The null check keeps the layout from being inflated twice; removeAllViews then leaves
        // the inflated root as the panel's only child.
        if (rootView==null){
            rootView  = LayoutInflater.from(getContext()).inflate(R.layout.consum_layout,null);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.equals(back)){
                        // INVISIBLE keeps the panel's space in its parent, unlike GONE.
                        setVisibility(View.INVISIBLE);
                        if (onback != null){
                            onback.onBack();
                        }
                    }else if (v.equals(group_task_name)){
                        if (onback != null){
                            onback.onBack();
                        }
                    }
                }
            };
            group_task_name = (GroupTaskView) rootView.findViewById(R.id.group_task_name);
            group_task_name.setOnClickListener(onClickListener);
            // This runs before back and consumView are looked up, since it only needs
            // group_task_name and mApplication.
            UpdateGroup();
            back = rootView.findViewById(R.id.back_consum);
            back.setOnClickListener(onClickListener);
            consumView = (ConsumView) rootView.findViewById(R.id.custom_view);
            consumView.setFimageLoader(fimageLoader);
            removeAllViews();
            addView(rootView);
        }
    }

    private void UpdateGroup() {
        if (group_task_name != null){
            // An empty or null group task name hides the header entirely.
            if(TextUtils.isEmpty(mApplication.getBaseUserInfoConfig().getGroupTaskName())){
                group_task_name.setVisibility(GONE);
            }else{
                group_task_name.setVisibility(VISIBLE);
                group_task_name.setText(mApplication.getBaseUserInfoConfig().getGroupTaskName());
            }
        }
    }

    public void InitView(List<ConsumView.ConsumModel> consumModels,int currentIndex){
        // This and the other pass-through methods do nothing when the child view was not found.
        if (consumView != null){
            consumView.InitView(consumModels,currentIndex);
        }
    }

    public void RefreshView(){
        if (consumView != null){
            consumView.RefreshView();
        }
    }

    public void setFimageLoader(FImageLoader fimageLoader) {
        this.fimageLoader = fimageLoader;
        if (consumView != null){
            consumView.setFimageLoader(fimageLoader);
        }
    }

    public interface onBack{
        public void onBack();
        public void onGroupTask();
    }

    onBack onback;

    public void setOnback(onBack onback) {
        this.onback = onback;
    }

    public void onResume() {
        if (group_task_name != null){
            group_task_name.onResume();
        }
    }

    public void onDestroy() {
        if (group_task_name != null){
            group_task_name.onDestroy();
        }
    }

    public void UpdateGroupTask() {
        if (group_task_name != null){
            group_task_name.UpdateGroupTask();
        }
    }

    public void InitGroupTaskName() {
        if(group_task_name != null){
            group_task_name.InitGroupTaskName();
        }
    }

    public void RefreshPanel(String str){
        if(consumView != null){
            consumView.RefreshPanel(str);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // The child gets the new panel height minus 39 dp as converted by DensityUtil. If that
            // conversion gives 78, an 800-pixel panel leaves 722 for the child. Any exception here
            // is printed instead of thrown.
            consumView.getLayoutParams().height = h - DensityUtil.dip2px(getContext(),39);
            // requestLayout is queued on the view's message queue, so it runs after this size
            // callback returns.
            consumView.post(new Runnable() {
                @Override
                public void run() {
                    consumView.requestLayout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************修改高度***********************/
    public void UpdateHeight(int h){
        // The panel must already have layout params, that is, be attached to a parent. The height
        // is in pixels, and the relayout is posted as in onSizeChanged.
        getLayoutParams().height = h;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
