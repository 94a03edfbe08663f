/*
 * A ListView that lists the problem names from a list of FeedBackMoreProModel and reports a tapped
 * row's id and problem text through GoProblemDetailCallback. updateView copies the models into
 * childList, which the inner adapter reads directly. The first call creates and attaches the
 * adapter, and later calls only notify it.
 */
package com.dramenia.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.callback.GoProblemDetailCallback;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页面的具体问题列表
 */
public class FeedBackClassifyView extends ListView implements AdapterView.OnItemClickListener {
    Context mContext;
    List<FeedBackMoreProModel> childList;
    ClassifyAdapter mClassifyAdapter;

    GoProblemDetailCallback problemDetailCallback;

    public FeedBackClassifyView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FeedBackClassifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        mContext = context;
        setHeaderDividersEnabled(false);
        setDividerHeight(0);
        setOnItemClickListener(this);
        setOnItemClickListener(this);
        // In the layout editor this returns before childList is created, so the list stays null
        // there.
        if (isInEditMode()) {
            return;
        }

        childList = new ArrayList<>();
    }

    public void setProblemDetailCallback(GoProblemDetailCallback problemDetailCallback) {
        this.problemDetailCallback = problemDetailCallback;
    }

    /**
     * classifyList must be non-null, because addAll is called on it directly. Its elements are
     * copied, so later changes to the caller's list are not seen until the next call.
     */
    public void updateView(List<FeedBackMoreProModel> classifyList) {
        if (childList.size() > 0) {
            childList.clear();
        }
        childList.addAll(classifyList);
        setClassifyAdapter();
    }

    private void setClassifyAdapter() {
        if (mClassifyAdapter == null) {
            mClassifyAdapter = new ClassifyAdapter();
            setAdapter(mClassifyAdapter);
        } else {
            mClassifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so the index lines up with childList. For example, with one
        // header, position 1 maps to index 0, and a tap on the header (index -1) is ignored.
        int index = position - getHeaderViewsCount();
        if (problemDetailCallback != null && index >= 0) {
            FeedBackMoreProModel model = childList.get(index);
            problemDetailCallback.goProblemDetail(model.getId(), model.getProblem());
        }
    }

    private class ClassifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childList.size();
        }

        @Override
        public Object getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is passed in; reused rows are rebound below every
            // time.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.feedback_parent_item, null);
            }
            View rootView = convertView.findViewById(R.id.feedback_parent_ll);
            TextView nameView = (TextView) convertView.findViewById(R.id.feedback_item_name);
            FeedBackMoreProModel backMoreProModel = childList.get(position);
            nameView.setText(backMoreProModel.getProblem());

            // Every row except the last gets a transparent background, and the last row's
            // background is removed. Both cases are set explicitly because a reused row may have
            // come from the other position.
            if (position != childList.size() - 1) {
                rootView.setBackgroundResource(com.alvirel.chat.R.color.transparent);
            } else {
                rootView.setBackgroundDrawable(null);
            }

            return convertView;
        }
    }
}
