/*
 * Renders a horizontal chain of step items joined by arrow views, from a list of ConsumModel
 * entries; RefreshPanel can build that list from a JSON array. InitView stores the list and the
 * index to focus, then posts InitData, which rebuilds every child. With fewer than three items the
 * chain sits centred in a plain row. Otherwise it goes inside a HorizontalScrollView, and a second
 * post scrolls it to the focused item through UpdateCurrent. The views array and the scrollview
 * field carry state from the rebuild to that scroll step.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumView extends LinearLayout {

    public ConsumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index of the item that UpdateCurrent scrolls to after each rebuild; InitView sets it and
     * RefreshView reuses it.
     */
    private int currentIndex = 0;

    /**
     * Stores the caller's list as given and defers the rebuild with post, so InitData runs later
     * from the UI thread's queue and reads getWidth after layout rather than during the caller's
     * own pass.
     */
    public void InitView(List<ConsumModel> consumModels, int index) {
        this.consumModels = consumModels;
        this.currentIndex = index;
        post(new Runnable() {
            @Override
            public void run() {
                InitData();
            }
        });
    }

    /**
     * One inflated item view per model, at the same index as in consumModels; replaced on every
     * rebuild and read by UpdateCurrent.
     */
    View[] views;
    List<ConsumModel> consumModels;


    /**
     * Rebuilds everything from consumModels; a null or empty list only clears the children and
     * leaves the old views array and scrollview as they were.
     */
    private void InitData() {
        removeAllViews();
        if (consumModels != null && consumModels.size() > 0) {
            int maxCount = 3;
            if (consumModels.size() < 3) {
                maxCount = consumModels.size();
            }
            int scrollValue = 0;
            if (maxCount == 2) {
                scrollValue = getResources().getDimensionPixelSize(R.dimen.consum_size);
            } else if (maxCount > 2) {
                // Spreads the leftover width over the gaps between items: a width of 1080 with an
                // item size of 300 and three items gives (1080 - 900) / 2 = 90.
                scrollValue = (getWidth() - (getResources().getDimensionPixelSize(R.dimen.consum_size) * maxCount))
                        / (maxCount - 1);
            }
            LinearLayout lin_panel = new LinearLayout(getContext());
            lin_panel.setOrientation(LinearLayout.HORIZONTAL);
            views = new View[consumModels.size()];
            for (int i = 0; i < consumModels.size(); i++) {
                ConsumModel item = consumModels.get(i);
                // Inflated with a null parent, so the item's own root layout size is dropped and
                // the params below decide it: wrap in width, fill the row's height.
                views[i] = LayoutInflater.from(getContext()).inflate(R.layout.consum_item, null);
                UpdateItem(views[i], item);
                ViewGroup.LayoutParams pan_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lin_panel.addView(views[i], pan_params);

                // An arrow goes only between neighbours, so n items get n - 1 arrows.
                if (i < consumModels.size() - 1) {
                    View arrow = LayoutInflater.from(getContext())
                            .inflate(R.layout.consum_arrow, null);
                    try {
                        // The arrow's selected state follows the item after it, not the one
                        // before: highlights [1, 1, 0] give a selected arrow, then an unselected
                        // one.
                        if (consumModels.get(i + 1).getHighlight() == 0) {
                            arrow.setSelected(false);
                        } else {
                            arrow.setSelected(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    arrow.setLayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                    lin_panel.addView(arrow);
                }
            }
            // With fewer than three items there is no scrolling; scrollview is cleared so
            // UpdateCurrent does nothing, and the row is centred across the full size.
            if (consumModels.size() < 3) {
                scrollview = null;
                ViewGroup.LayoutParams scroll_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lin_panel.setGravity(Gravity.CENTER);
                addView(lin_panel, scroll_params);
            } else {
                ViewGroup.LayoutParams pan_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Reports that it can always scroll horizontally in either direction, whatever the
                // content width.
                scrollview = new HorizontalScrollView(getContext()) {
                    @Override
                    public boolean canScrollHorizontally(int direction) {
                        return true;
                    }
                };

                scrollview.addView(lin_panel, pan_params);
                scrollview.setHorizontalScrollBarEnabled(false);
                scrollview.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
                ViewGroup.LayoutParams scroll_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(scrollview, scroll_params);
            }
            // Posted again so the scroll runs after the new children have been laid out; before
            // that their getX and getWidth are not yet set.
            post(new Runnable() {
                @Override
                public void run() {
                    UpdateCurrent(currentIndex);
                }
            });
        }
    }

    /**
     * Fills one inflated item from its model. The title panel is hidden when the title is empty.
     * Text is larger when Selected is 1, and darker with the highlight image when Highlight is 1.
     * Icons load only if a loader was set before the rebuild.
     */
    private void UpdateItem(View view, ConsumModel model) {
        View title_panel = view.findViewById(R.id.title_panel);
        TextView title = (TextView) view.findViewById(R.id.title);
        if (TextUtils.isEmpty(model.getTitle())) {
            title_panel.setVisibility(GONE);
        } else {
            title_panel.setVisibility(VISIBLE);
            title.setText(model.getTitle());
        }
        if (model.getSelected() == 1) {
            title.setTextSize(13);
        } else {
            title.setTextSize(11);
        }
        if (model.getHighlight() == 1) {
            title.setTextColor(Color.parseColor("#505050"));
        } else {
            title.setTextColor(Color.parseColor("#C1C1C1"));
        }
        TextView count = (TextView) view.findViewById(R.id.count);
        // Appending an empty string turns the int into text; passing the int itself to setText
        // would make it a string resource id.
        count.setText(model.getCount() + "");
        TextView sub_title = (TextView) view.findViewById(R.id.sub_title);
        sub_title.setText(model.getDescription());

        View icon = view.findViewById(R.id.icon);
        if (fimageLoader != null) {
            if (model.getHighlight() == 1) {
                fimageLoader.display(icon, model.getHighlightImage());
            } else {
                fimageLoader.display(icon, model.getNormalImage());
            }
        }
    }

    /**
     * Must be set before InitView or RefreshView for icons to show; items already built are not
     * reloaded when it changes.
     */
    public void setFimageLoader(FImageLoader fimageLoader) {
        this.fimageLoader = fimageLoader;
    }

    FImageLoader fimageLoader = null;

    /**
     * Scrolls so that the item's left edge minus half its width lands at the scroller's left: an
     * item at x = 600 that is 200 wide scrolls to 500. An index outside views is caught and
     * logged, and the scroll stays where it was.
     */
    public void UpdateCurrent(int index) {
        if (scrollview != null) {
            try {
                View current = views[index];
                int cuurentX = (int) (current.getX() - (current.getWidth() / 2));
                scrollview.scrollTo(cuurentX, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike InitView, calls InitData directly, so the spacing uses whatever width the view has at
     * call time.
     */
    public void RefreshView() {
        InitData();
    }

    HorizontalScrollView scrollview;

    /**
     * Parses a JSON array of objects, and missing keys fall back to an empty string or 0. The
     * focus index is the last entry whose Selected is 1, or 0 if there is none. A JSONException
     * stops parsing, but entries already read are still shown; text that is not an array shows
     * nothing.
     */
    public void RefreshPanel(String jsonStr) {
        List<ConsumModel> models = new ArrayList<>();
        int index = 0;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                ConsumModel model = new ConsumModel();
                model.setTitle(item.optString("Title"));
                model.setCount(item.optInt("Count"));
                model.setDescription(item.optString("Description"));
                model.setHighlight(item.optInt("Highlight"));
                model.setNormalImage(item.optString("Image"));
                // Both the normal and the highlight image are read from the same Image key.
                model.setHighlightImage(item.optString("Image"));
                model.setSelected(item.optInt("Selected", 0));
                if (model.getSelected() == 1) {
                    index = i;
                }
                models.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        InitView(models, index);
    }

    /**
     * Holds the display data for one step; the view compares Highlight and Selected against 0 or 1
     * as flags.
     */
    public static class ConsumModel {
        String Title;
        int Count = 0;
        String Description;
        String NormalImage = "";
        String HighlightImage = "";
        int Highlight = 0;
        int Selected = 0;
        int IsEndNodes = 0;
        int IsInterNode = 0;

        public void setTitle(String title) {
            Title = title;
        }

        public void setCount(int count) {
            Count = count;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public void setNormalImage(String normalImage) {
            NormalImage = normalImage;
        }


        public void setHighlight(int highlight) {
            Highlight = highlight;
        }

        public void setHighlightImage(String highlightImage) {
            HighlightImage = highlightImage;
        }

        public int getHighlight() {
            return Highlight;
        }

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getNormalImage() {
            return NormalImage;
        }

        public String getHighlightImage() {
            return HighlightImage;
        }

        public int getCount() {
            return Count;
        }

        public int getSelected() {
            return Selected;
        }

        public void setSelected(int selected) {
            Selected = selected;
        }

        public int getIsEndNodes() {
            return IsEndNodes;
        }

        public void setIsEndNodes(int isEndNodes) {
            IsEndNodes = isEndNodes;
        }

        public int getIsInterNode() {
            return IsInterNode;
        }

        public void setIsInterNode(int isInterNode) {
            IsInterNode = isInterNode;
        }
    }
}
