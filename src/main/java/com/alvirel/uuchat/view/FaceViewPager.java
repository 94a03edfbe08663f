/*
 * Emoji picker: a ViewPager whose pages are 7-column grids of emoji drawables. InitView splits the
 * emoji string array resource into pages of up to 20 names. FacePageAdapter inflates each page and
 * gives its GridView a FaceGridAdapter and a FaceItemOnClickListener over the same list. Tapping a
 * cell reports the name through onItemFaceClicked to the registered onItemFaceClick, and a
 * trailing delete cell on each page reports "del".
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvirel.chat.R;
import com.alvirel.uuchat.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情 ViewPager
 */
public class FaceViewPager extends IndexViewPager {
    /**
     * Used as the GridView's column count.
     */
    static final int TOTAL_ROW = 7;
    /**
     * Emoji names per page; with the delete cell, each full page shows 21 cells, which fill
     * exactly 3 rows of 7.
     */
    static final int TOTAL_FACES = 20;
    Context context;
    public onItemFaceClick click;

    public FaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        this.context = context;
        if (!isInEditMode()) {
            List<List<String>> dataList = new ArrayList<List<String>>();
            String[] all_emoji = getResources().getStringArray(R.array.finals_chat_emoji_res);
            int len = all_emoji.length;
            // Rounds up: for example, 45 names give 45/20 = 2 plus 1 for the remainder, so 3
            // pages, with 5 names on the last. An empty array gives no pages.
            int total = len / TOTAL_FACES + (len % TOTAL_FACES == 0 ? 0 : 1);// 有多少個頁面Total
            for (int i = 0; i < total; i++) {
                List<String> item = new ArrayList<String>();
                for (int j = 0; j < TOTAL_FACES; j++) {
                    int current = i * TOTAL_FACES + j;
                    if (current >= len) {
                        break;
                    }
                    item.add(all_emoji[current]);
                }
                dataList.add(item);
            }
            this.setAdapter(new FacePageAdapter(context, this, dataList));
        }
    }

    public void setOnItemFaceClicked(onItemFaceClick click) {
        this.click = click;
    }

    public void onItemFaceClicked(String key) {
        if (click != null) {
            click.onItemFaceClicked(key);
        }
    }

    public interface onItemFaceClick {
        public void onItemFaceClicked(String key);
    }

    /**
     * 表情的Gridview點擊監聽
     *
     */
    class FaceItemOnClickListener implements AdapterView.OnItemClickListener {
        List<String> itemData;
        FaceViewPager mFaceViewPager;

        public FaceItemOnClickListener(FaceViewPager mFaceViewPager, List<String> dataList) {
            this.mFaceViewPager = mFaceViewPager;
            this.itemData = dataList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any position past the page's names is the delete cell, which is reported as "del".
            String keyString = "del";
            if (position < itemData.size()) {
                keyString = itemData.get(position);
            }
            if (mFaceViewPager != null) {
                mFaceViewPager.onItemFaceClicked(keyString);
            }
        }
    }

    /**
     * 内GridView內容；
     *
     */
    class FaceGridAdapter extends BaseAdapter {
        Context context;
        FaceViewPager faceViewPager;
        List<String> dataList;

        public FaceGridAdapter(Context context, FaceViewPager faceViewPager, List<String> itemData) {
            this.context = context;
            this.faceViewPager = faceViewPager;
            this.dataList = itemData;
        }

        @Override
        public int getCount() {
            // One cell more than the names, for the trailing delete button.
            return dataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it carries a tag; otherwise a new cell is
            // inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.finalschat_gridview_item_emoji, null);
            }
            ImageView mView = ((ImageView) ChatUtil.getHolderView(convertView, R.id.emoji));
            if (position >= dataList.size()) {
                mView.setImageResource(R.drawable.finalschat_ic_delete);
            } else {
                String tm = dataList.get(position);
                // The name is resolved at runtime as a drawable in the app's package;
                // getIdentifier returns 0 when no drawable has that name.
                int id = getResources().getIdentifier(tm, "drawable", context.getPackageName());
                mView.setImageResource(id);
            }
            return convertView;
        }

    }

    class FacePageAdapter extends PagerAdapter {
        /**
         * Page views by position: instantiateItem reuses and stores them, and destroyItem removes
         * them.
         */
        SparseArray<View> mList = new SparseArray<View>();
        List<List<String>> dataList;
        Context context;
        FaceViewPager faceViewPager;

        public FacePageAdapter(Context context, FaceViewPager faceViewPager, List<List<String>> dataList) {
            this.context = context;
            this.faceViewPager = faceViewPager;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = null;
            if (mList.get(position) != null) {
                root = mList.get(position);
            } else {
                root = LayoutInflater.from(context).inflate(R.layout.finalschat_viewpager_emoji_item, null);
            }

            // A cached page is re-added, and UpdateRoot gives it a new grid adapter and click
            // listener on every instantiation.
            container.addView(root, 0);
            mList.put(position, root);
            UpdateRoot(root, position);
            return root;
        }

        private void UpdateRoot(View root, int position) {
            List<String> itemData = dataList.get(position);
            GridView mGridView = ((GridView) root.findViewById(R.id.gridview));
            mGridView.setNumColumns(TOTAL_ROW);
            mGridView.setAdapter(new FaceGridAdapter(context, faceViewPager, itemData));
            mGridView.setOnItemClickListener(new FaceItemOnClickListener(faceViewPager, itemData));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes only a view still in the cache, so a repeated destroy for the same position
            // does nothing.
            View currentView = mList.get(position);
            if (currentView != null) {
                mList.delete(position);
                container.removeView(currentView);
            }
        }

    }

}
