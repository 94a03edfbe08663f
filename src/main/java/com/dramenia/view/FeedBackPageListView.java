/*
 * A ListView of parent problem categories. Each row shows an icon, a name and a container of child
 * problem rows taken from moreItemList under the parent's id. updateProData sets both data sets
 * and creates or refreshes the inner adapter. Tapping a child row sends that child's id and
 * problem text to GoProblemDetailCallback. getFeedBackMoreProModel and getMoreList look up a
 * parent and its children by position, with range checks, and return null when nothing is found.
 */
package com.dramenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramenia.callback.GoProblemDetailCallback;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面的bodyview
 */
public class FeedBackPageListView extends ListView {
    Context mContext;
    List<FeedBackMoreProModel> moreList;
    /**
     * Maps a parent model's id to its list of child models; getView and getMoreList look children
     * up by that id.
     */
    SparseArray<ArrayList<FeedBackMoreProModel>> moreItemList;
    FImageLoader fImageLoader;
    GoProblemDetailCallback problemDetailCallback;
    FeedbackPageAdapter mPageAdapter;

    public FeedBackPageListView(Context context) {
        super(context);
        initView(context);
    }

    public FeedBackPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setDividerHeight(0);
        setDivider(null);
        setHeaderDividersEnabled(false);
        setVerticalScrollBarEnabled(false);
        // In the layout editor both collections stay null and no data can be set.
        if (isInEditMode()) {
            return;
        }
        moreList = new ArrayList<>();
        moreItemList = new SparseArray<>();
    }

    /**
     * mList is copied into moreList, but mItemList is kept by reference, so later changes the
     * caller makes to it show up on the next rebind.
     */
    public void updateProData(List<FeedBackMoreProModel> mList, SparseArray<ArrayList<FeedBackMoreProModel>> mItemList) {
        if (moreList.size() > 0) {
            moreList.clear();
        }

        moreList.addAll(mList);

        // Clearing happens only when a different array is passed in. That empties the previously
        // held array, which is the caller's earlier object. Passing the same array again skips the
        // clear, which would otherwise wipe the new data before it is assigned.
        if (moreItemList != mItemList && moreItemList.size() > 0) {
            moreItemList.clear();
        }
        moreItemList = mItemList;

        if (mPageAdapter == null) {
            mPageAdapter = new FeedbackPageAdapter();
            setAdapter(mPageAdapter);
        } else {
            mPageAdapter.notifyDataSetChanged();
        }
    }

    public void setProblemDetailCallback(GoProblemDetailCallback problemDetailCallback) {
        this.problemDetailCallback = problemDetailCallback;
    }

    /**
     * Creates the loader lazily, only when a context is present; onDestroy releases it and sets it
     * back to null.
     */
    private FImageLoader getImageLoader() {
        if (fImageLoader == null && mContext != null) {
            fImageLoader = new FImageLoader(mContext);
        }
        return fImageLoader;
    }

    public void onDestroy() {
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
    }

    private class FeedbackPageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moreList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View rootView, ViewGroup viewGroup) {
            if (rootView == null) {
                rootView = LayoutInflater.from(mContext).inflate(R.layout.feedback_more_item, null);
            }

            FeedBackMoreProModel parent = moreList.get(i);
            //头部图标
            View feedback_item_icon = DeviceUtils.getHolderView(rootView, R.id.feedback_item_icon);
            // A parent without an icon URL gets the built-in drawable; otherwise the icon is
            // loaded from the URL.
            if (TextUtils.isEmpty(parent.getIcon())) {
                feedback_item_icon.setBackgroundResource(R.drawable.icon_feedback_runman);
            } else {
                getImageLoader().display(feedback_item_icon, parent.getIcon());
            }
            //头部名字
            TextView feedback_item_name = (TextView) DeviceUtils.getHolderView(rootView, R.id.feedback_item_name);
            feedback_item_name.setText(parent.getProblem());
            ViewGroup feedback_items_ll = (ViewGroup) DeviceUtils.getHolderView(rootView, R.id.feedback_items_ll);
            // Every row except the last makes its child container transparent. The last row gets its original background back.
            Object savedBg = feedback_items_ll.getTag(R.id.feedback_items_ll);
            if (i != moreList.size() - 1) {
                if (savedBg == null) {
                    feedback_items_ll.setTag(R.id.feedback_items_ll, new Drawable[]{feedback_items_ll.getBackground()});
                }
                feedback_items_ll.setBackgroundResource(com.alvirel.chat.R.color.transparent);
            } else if (savedBg != null) {
                feedback_items_ll.setBackgroundDrawable(((Drawable[]) savedBg)[0]);
            }

            // A parent id with no entry returns null, and addChildViews then leaves the container
            // empty.
            List<FeedBackMoreProModel> childMoel = moreItemList.get(parent.getId());
            addChildViews(feedback_items_ll, childMoel);

            // Set on every bind, because a reused row may move between last and non-last
            // positions.
            if (i == moreList.size() - 1) {
                rootView.setBackgroundResource(R.drawable.bg_feedback_order_bottom);
            } else {
                rootView.setBackgroundColor(Color.WHITE);
            }
            return rootView;
        }

        /**
         * Removes all child rows first, because a reused row still holds the previous parent's
         * children. A new view is then inflated for each child on every bind.
         */
        private void addChildViews(ViewGroup parent, List<FeedBackMoreProModel> childMoel) {
            parent.removeAllViews();
            if (childMoel != null) {
                for (int j = 0; j < childMoel.size(); j++) {
                    FeedBackMoreProModel model = childMoel.get(j);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.feedback_child_item_new, null);
                    TextView child_textview = (TextView) view.findViewById(R.id.child_textview);
                    child_textview.setText(model.getProblem());
                    parent.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedBackMoreProModel cModel = null;
                            // The model is read from the clicked view's tag rather than captured
                            // in the listener. The tag is set just below; the click always comes
                            // later, so the tag is already there.
                            try {
                                cModel = (FeedBackMoreProModel) v.getTag();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (cModel != null && problemDetailCallback != null) {
                                problemDetailCallback.goProblemDetail(cModel.getId(), cModel.getProblem());
                            }
                        }
                    });
                    view.setTag(model);
                }
            }
        }
    }

    /**
     * Returns the child list of the parent at this position. The result is null when the position
     * is out of range or the parent's id has no entry.
     */
    public ArrayList<FeedBackMoreProModel> getMoreList(int position) {
        FeedBackMoreProModel parent = getFeedBackMoreProModel(position);
        ArrayList<FeedBackMoreProModel> result= null;
        if (parent != null && moreItemList != null) {
            result = moreItemList.get(parent.getId());
        }
        return result;
    }

    public FeedBackMoreProModel getFeedBackMoreProModel(int position){
        FeedBackMoreProModel parent = null;
        if (moreList != null && position >= 0 && position < moreList.size()) {
            parent = moreList.get(position);
        }
        return parent;
    }
}
