/*
 * Renders a horizontal row of milestone nodes from a JSON array and keeps one node's label
 * visible. RefreshPanel parses the JSON into ConsumModel objects and works out which visible node
 * is current. InitView stores the list and index and posts InitData. InitData drops inter nodes,
 * inflates one item per model with a connecting line between neighbours, and puts them in either a
 * centred row or a horizontal scroller. A posted step then scrolls to the current node and shows
 * one label, reading the views and titleView arrays that the build loop filled.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.view.ConsumView.ConsumModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMilepostNewView extends LinearLayout {
    List<ConsumModel> consumModels;
    /**
     * Item views by position after inter nodes are removed; UpdateCurrent reads the entry at
     * currentIndex to find where to scroll.
     */
    View[] views;
    /**
     * Each node's ll_time view, whose tag holds the model's Selected value; showTitle reads these
     * tags to pick the one label left visible.
     */
    View[] titleView;
    BaseApplication mApp;
    Context mContext;
    HorizontalScrollView scrollview;
    private int currentIndex = 0;
    FImageLoader fimageLoader = null;
    /**
     * Set to the model being built in InitData's loop just before UpdateLine runs, so UpdateLine
     * treats it as the node to the left of the line.
     */
    ConsumModel currentModel = null;

    public MainMilepostNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mApp = Utility.getBaseApplication(mContext);
        fimageLoader = new FImageLoader(mContext);
    }

    /**
     * Keeps the caller's list itself, which InitData later shortens by removing inter nodes. The
     * build is posted, and InitData reads the fields only when it runs, so two calls before that
     * both build from the last list and index.
     */
    public void InitView(List<ConsumModel> consumModels, int currentIndex) {
        this.consumModels = consumModels;
        this.currentIndex = currentIndex;
        post(new Runnable() {
            @Override
            public void run() {
                InitData();
            }
        });
    }


    /**
     * Clears all children first, so each call rebuilds the row from scratch; with a null or empty
     * list the view is left empty and nothing more is posted.
     */
    private void InitData() {
        this.removeAllViews();
        if (consumModels != null && consumModels.size() > 0) {
            LinearLayout linearlayout = new LinearLayout(getContext());
            linearlayout.setGravity(Gravity.CENTER_VERTICAL);
            linearlayout.setOrientation(LinearLayout.HORIZONTAL);
            // Walking backwards keeps the indices of entries not yet visited stable while
            // removing.
            for (int j = consumModels.size() - 1; j >= 0; j--) {
                if (consumModels.get(j).getIsInterNode() == 1) {
                    consumModels.remove(j);
                }
            }
            // Sized after the removal so slot i matches item i in the row.
            views = new View[consumModels.size()];
            titleView = new View[consumModels.size()];
            for (int i = 0; i < consumModels.size(); i++) {

                // Inter nodes are removed from the caller's own list in place. Stepping i back
                // re-checks the element that shifted into slot i. Both arrays are sized after the
                // removal above, so no trailing slot stays null; showTitle skips null slots.
                if (consumModels.get(i).getIsInterNode() == 1) {
                    consumModels.remove(i);
                    i--;
                } else {
                    currentModel = consumModels.get(i);
                    if (i == 0) {
                        //需要添加头部的线条
                        addFirstSuppleLine(linearlayout, currentModel);
                    }
                    views[i] = LayoutInflater.from(mContext).inflate(R.layout.item_new_milepost_view, null);
                    UpdateItem(views[i], consumModels.get(i), i);
                    // Items are 105dp wide; the last one gets 110dp below.
                    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.content_105dp), ViewGroup.LayoutParams.MATCH_PARENT);
                    //设置最后一个位置
                    if (i == consumModels.size() - 1) {
                        param.width = getResources().getDimensionPixelOffset(R.dimen.content_110dp);
                    }
                    linearlayout.addView(views[i], param);
                    // A connector goes only between neighbours, so n items get n-1 lines; 4 nodes
                    // give head line, item, line, item, line, item, line, item.
                    if (i < consumModels.size() - 1) {
                        View lineView = LayoutInflater.from(mContext).inflate(R.layout.item_new_milepost_line, null);
                        UpdateLine(lineView, i);
                        ViewGroup.LayoutParams partam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        partam.width -= DensityUtil.dip2px(mContext, 210);
                        linearlayout.addView(lineView, partam);
                    }
                }
            }
            // With one or two nodes the row is centred and scrollview is set to null, which turns
            // UpdateCurrent into a no-op. Three or more nodes go into a horizontal scroller whose
            // content is sized to the row.
            if (consumModels.size() < 3) {
                scrollview = null;
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearlayout.setGravity(Gravity.CENTER);
                this.addView(linearlayout, param);
            } else {
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Reports that it can scroll in both directions at all times, even at an edge.
                scrollview = new HorizontalScrollView(getContext()) {
                    @Override
                    public boolean canScrollHorizontally(int direction) {
                        return true;
                    }
                };
                scrollview.addView(linearlayout, param);
                scrollview.setHorizontalScrollBarEnabled(false);
                scrollview.setOverScrollMode(OVER_SCROLL_NEVER);
                ViewGroup.LayoutParams scroll_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.addView(scrollview, scroll_params);
            }
            // Posted so scrolling and label choice run on a later turn of the main thread, after
            // the new children were added; it reads the currentIndex field as it stands then.
            post(new Runnable() {
                @Override
                public void run() {
                    UpdateCurrent(currentIndex);
                    showTitle();
                }
            });
        }
    }

    /**
     * When the first node is not highlighted, the head circle shows unselected. When it is
     * highlighted, the circle is hidden but keeps its space, and the head line is selected.
     */
    private void addFirstSuppleLine(LinearLayout linearlayout, ConsumModel consumModel) {
        if (linearlayout != null && consumModel != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_first_add_milepost_line, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearlayout.addView(view, params);
            View first_left_circle = view.findViewById(R.id.first_left_circle);
            View first_left_add_line = view.findViewById(R.id.first_left_add_line);
            if (consumModel.getHighlight() == 0) {
                first_left_circle.setVisibility(VISIBLE);
                first_left_circle.setSelected(false);
                first_left_add_line.setSelected(false);
            } else {
                first_left_circle.setVisibility(INVISIBLE);
                first_left_add_line.setSelected(true);
            }
        }
    }

    /**
     * Fills one item from its model and stores its ll_time in titleView[current], so titleView
     * must already be sized. Highlight 1 selects the title and time label, colours the count
     * orange and loads the highlight image. Otherwise the count is grey and the normal image is
     * used.
     */
    public void UpdateItem(View view, ConsumModel model, final int current) {
        if (model != null) {
            int todayFinishNum = mApp.getBaseAppConfig().getTodayFinishNum();
            final View ll_time = view.findViewById(R.id.ll_time);
            ll_time.setTag(model.getSelected());
            titleView[current] = ll_time;
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time.setText(model.getDescription() + "");
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            if (model.getHighlight() == 1) {
                tv_title.setSelected(true);
            } else {
                tv_title.setSelected(false);
            }
            tv_title.setText(model.getTitle());
            tv_title.setVisibility(VISIBLE);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_count.setText(model.getCount() + "");
            if (model.getHighlight() == 1) {
                ll_time.setSelected(true);
                tv_count.setTextColor(Color.parseColor("#ff8b03"));
            } else {
                ll_time.setSelected(false);
                tv_count.setTextColor(Color.parseColor("#e2e2e2"));
            }
            //图标添加点击事件
            View icon = view.findViewById(R.id.icon);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap shows only this node's label, and only for the first node or for a
                    // highlighted node whose label is hidden; any other tap does nothing.
                    if (current == 0 || (model.getHighlight() == 1 && ll_time.getVisibility() != VISIBLE)) {
                        showTitle(current);
                    }
                }
            });
            // After onDestroy the loader is null and icons are not loaded.
            if (fimageLoader != null) {
                if (model.getHighlight() == 1) {
                    fimageLoader.display(icon, model.getHighlightImage());
                } else {
                    fimageLoader.display(icon, model.getNormalImage());
                }
            }
            View left_line = view.findViewById(R.id.left_line);
            View right_line = view.findViewById(R.id.right_line);
            if (model.getHighlight() == 0) {
                left_line.setSelected(false);
            } else {
                left_line.setSelected(true);
            }
            // The right segment is selected only when today's finished count is above this node's
            // count. A count of 10 with 12 finished selects it; with 10 or 8 finished it is not
            // selected.
            if (model.getCount() == todayFinishNum) {
                right_line.setSelected(false);
            } else if (todayFinishNum > model.getCount()) {
                right_line.setSelected(true);
            } else {
                right_line.setSelected(false);
            }
            // End nodes hide the right segment but keep its space.
            if (model.getIsEndNodes() == 1) {
                right_line.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Shows the label of the first node whose tag is 1 and stops there. If none matches, reaching
     * the last slot shows node 0 instead; a null last slot skips that fallback.
     */
    public void showTitle() {
        if (titleView != null) {
            for (int i = 0; i < titleView.length; i++) {
                View view = titleView[i];
                if (view != null) {
                    int select = -1;
                    try {
                        // A tag that fails the cast or unboxing leaves select at -1, so that node
                        // counts as not selected.
                        select = (Integer) view.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (select == 1) {
                        showTitle(i);
                        break;
                    } else if (i == titleView.length - 1) {
                        showTitle(0);
                    }
                }
            }
        }
    }

    /**
     * Only slot i becomes visible. Every other non-null label goes INVISIBLE, which keeps its
     * layout space so items do not shift; an i outside the array hides them all.
     */
    private void showTitle(int i) {
        for (int j = 0; j < titleView.length; j++) {
            if (j == i) {
                if (titleView[j] != null) {
                    titleView[j].setVisibility(VISIBLE);
                }
            } else {
                if (titleView[j] != null) {
                    titleView[j].setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Styles the line between node current and node current+1; currentModel must be node current
     * when this is called. The left segment and circle are selected only when that node is
     * highlighted and its count is below today's finished count.
     */
    public void UpdateLine(View lineView, int current) {
        if (currentModel != null) {
            int todayFinishNum = mApp.getBaseAppConfig().getTodayFinishNum();
            TextView tv_difference_num = (TextView) lineView.findViewById(R.id.tv_difference_num);
            View left_line = lineView.findViewById(R.id.left_line);
            View v_circle = lineView.findViewById(R.id.v_circle);
            View right_line = lineView.findViewById(R.id.right_line);
            if (currentModel.getHighlight() == 1 && consumModels.get(current).getCount() < todayFinishNum) {
                left_line.setSelected(true);
                v_circle.setVisibility(View.VISIBLE);
                v_circle.setSelected(true);
            } else {
                left_line.setSelected(false);
                v_circle.setVisibility(View.GONE);
                v_circle.setSelected(false);
            }
            try {
                ConsumModel nextModel = consumModels.get(current + 1);
                // The gap is the next node's count minus today's finished count. A next count of
                // 20 with 12 finished gives the title followed by 还差8单; once the count is passed
                // the number is zero or negative.
                int differenceNum = nextModel.getCount() - todayFinishNum;
                StringBuffer buffer = new StringBuffer();
                buffer.append(nextModel.getTitle());
                buffer.append("还差" + differenceNum);
                buffer.append("单");
                // The text appears only when this node is highlighted and the next one is not.
                if (nextModel.getHighlight() == 1) {
                    tv_difference_num.setVisibility(LinearLayout.INVISIBLE);
                } else if (currentModel.getHighlight() == 0) {
                    tv_difference_num.setVisibility(LinearLayout.INVISIBLE);
                } else if (currentModel.getHighlight() == 1) {
                    tv_difference_num.setText(buffer.toString());
                    tv_difference_num.setVisibility(LinearLayout.VISIBLE);
                }
                // A highlighted next node selects the right segment and hides the circle, even if
                // the check above showed it.
                if (nextModel.getHighlight() == 0) {
                    right_line.setSelected(false);
                } else {
                    right_line.setSelected(true);
                    v_circle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when a scroller exists. It scrolls so the viewport starts half an item width
     * before the item's left edge. An item at x 630 that is 315 wide gives 630 - 157 = 473, since
     * the halving is integer division. A bad index is caught and printed.
     */
    private void UpdateCurrent(final int currentIndex) {
        if (scrollview != null) {
            try {
                View mview = views[currentIndex];
                int mviewX = (int) (mview.getX() - mview.getWidth() / 2);
                scrollview.scrollTo(mviewX, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-applies the scroll for the index stored by the last InitView.
     */
    public void scrollToCurrent() {
        UpdateCurrent(currentIndex);
    }

    /**
     * Parses the JSON text and hands the result to InitView. If parsing fails midway, the entries
     * read so far are still shown; text that is not a JSON array gives an empty list, which clears
     * the view. Missing keys read as empty strings or 0, and both images come from the same Image
     * key.
     */
    public void RefreshPanel(String filedata_param) {
        List<ConsumModel> consumModels = new ArrayList<>();
        int currentIndex = 0;
        // For A, inter node B, then C with Selected 1, realIndex is 1 when C is read, so
        // currentIndex is 1, which is C's position once B is removed. A selected inter node takes
        // the position the next kept node will have.
        int realIndex = 0;
        try {
            JSONArray jsonArray = new JSONArray(filedata_param);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ConsumModel model = new ConsumModel();
                //设置标题
                model.setTitle(jsonObject.optString("Title"));
                //设置下方时间描述
                model.setDescription(jsonObject.optString("Description"));
                //设置是否高亮
                model.setHighlight(jsonObject.optInt("Highlight"));
                //普通图标
                model.setNormalImage(jsonObject.optString("Image"));
                //高亮图标
                model.setHighlightImage(jsonObject.optString("Image"));
                //是否选中的按钮
                model.setSelected(jsonObject.optInt("Selected", 0));
                //设置完成的订单数量
                model.setCount(jsonObject.optInt("Count", 0));
                //是否是最后一个节点
                model.setIsEndNodes(jsonObject.optInt("IsEndNodes"));
                //是否是中间节点
                model.setIsInterNode(jsonObject.optInt("IsInterNode"));
                // The last entry with Selected 1 sets the index; with none it stays 0. The index
                // counts only entries that are not inter nodes.
                if (model.getSelected() == 1) {
                    currentIndex = realIndex;
                }
                consumModels.add(model);
                if (model.getIsInterNode() != 1) {
                    realIndex++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InitView(consumModels, currentIndex);
    }

    /**
     * Drops the image loader so later UpdateItem calls load no icons; the view itself stays as it
     * is.
     */
    public void onDestroy() {
        if (fimageLoader != null) {
            fimageLoader = null;
        }
    }
}
