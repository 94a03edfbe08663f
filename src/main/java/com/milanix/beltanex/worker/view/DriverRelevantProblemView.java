/*
 * Shows a list of related problems whose height is set so every row is visible at once, and hides
 * itself when given an empty list. UpdateList refills the shared mModelList, and the inner adapter
 * reads that list directly, so notifying it is enough to redraw. Row clicks go to whatever
 * external listener is set at click time, so setOnItemClickListener may be called before or after
 * data arrives.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class DriverRelevantProblemView extends LinearLayout {
    ListView list_view;
    Context mContext;

    List<FeedBackMoreProModel> mModelList;
    RelevantProblemAdapter mAdapter;
    /**
     * External listener; it is read at click time by the internal ListView listener.
     */
    AdapterView.OnItemClickListener mOnItemClickListener;

    public DriverRelevantProblemView(Context context) {
        this(context, null);
    }

    public DriverRelevantProblemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        InitData();
    }

    /**
     * 加载
     */
    private void InitView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_relevant_problem, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        // In edit mode mContext and list_view stay null, so the adapter is never attached.
        if (!isInEditMode()) {
            mContext = context;
            list_view = (ListView) rootView.findViewById(R.id.list_view);
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        mModelList = new ArrayList<>();
        // The adapter is built after mContext is set by InitView, so InitView has to run first.
        mAdapter = new RelevantProblemAdapter(mContext);
        if (!isInEditMode()) {
            list_view.setAdapter(mAdapter);
        }
    }

    /**
     * 更新列表
     *
     * @param modelList 列表
     */
    public void UpdateList(List<FeedBackMoreProModel> modelList) {
        mModelList.clear();
        // A null list only clears the rows and leaves visibility unchanged; an empty list hides
        // the whole view.
        if (modelList != null) {
            mModelList.addAll(modelList);
            if (mModelList.size() == 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                LayoutParams params = (LayoutParams) list_view.getLayoutParams();
                // The height is fixed at 38dp per row so the list does not scroll on its own, e.g.
                // four problems give 152dp converted to pixels.
                params.height = modelList.size() * DensityUtil.dip2px(mContext, 38);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 监听点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * Inner class so that it can read the enclosing view's mModelList without a copy.
     */
    class RelevantProblemAdapter extends BaseAdapter {

        Context mContext;

        public RelevantProblemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return mModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item ids because the rows carry no other stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it carries a tag; otherwise a fresh row is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_relevant_pro_list, null);
            }
            FeedBackMoreProModel item = mModelList.get(position);
            TextView tv_content = (TextView) DeviceUtils.getHolderView(convertView, R.id.tv_content);
            tv_content.setText(item.getProblem());
            return convertView;
        }
    }
}
