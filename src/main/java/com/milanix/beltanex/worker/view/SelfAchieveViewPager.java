/*
 * Pages through achievement cards: updateData inflates one card view per bean into mViews, and
 * MyPagerAdapter serves those prebuilt views as pages instead of creating them on demand. Each
 * card carries its index as a tag, so a click is forwarded to an AdapterView.OnItemClickListener
 * with that index. The constructor installs the adapter and passes point colours and a show flag
 * to the FViewPager base.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import finals.view.FViewPager;

import java.util.ArrayList;
import java.util.List;

public class SelfAchieveViewPager extends FViewPager implements View.OnClickListener{

    private Context mContext;
    private List<View> mViews;
    private List<SelfAchieveView.SelfAchieveBean> mList;
    private MyPagerAdapter mAdapter;
    private Paint paint;


    public SelfAchieveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InitAdapter();
    }


    private void InitAdapter() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        mAdapter = new MyPagerAdapter();
        mViews = new ArrayList<>();
        mList = new ArrayList<>();
        setAdapter(mAdapter);
        setPointNormalColor(0xffdedede);
        setPointSelectedColor(0xff000000);
        setShowPoint(Boolean.TRUE);
    }

    public void updateData(List<SelfAchieveView.SelfAchieveBean> mList){
        // A null or empty list is ignored, so the pages from the last call stay shown.
        if (mList != null && mList.size() > 0){
            this.mList.clear();
            this.mList.addAll(mList);
            mViews.clear();

            for (int i = 0; i < mList.size(); i++) {
                SelfAchieveView.SelfAchieveBean bean = mList.get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.self_info_achieve_item, null);

                TextView achieve_title        = (TextView) itemView.findViewById(R.id.achieve_title);
                TextView total_order_num_tv   = (TextView) itemView.findViewById(R.id.total_order_num_tv);
                TextView running_distance_tv  = (TextView) itemView.findViewById(R.id.running_distance_tv);
                TextView get_money_tv         = (TextView) itemView.findViewById(R.id.get_money_tv);

                // A null bean still gets a card, which keeps the layout's own text.
                if (bean != null) {
                    achieve_title.setText(bean.getTitle());
                    // Each value is joined to a fixed unit suffix; a null value would appear as
                    // the text "null" before the suffix.
                    total_order_num_tv.setText(bean.getOrderNum() + "笔");
                    running_distance_tv.setText(bean.getDistance() + "公里");
                    get_money_tv.setText(bean.getMoney() + "元");
                }
                // The tag is the bean's index, read back in onClick.
                itemView.setTag(i);
                itemView.setOnClickListener(this);
                mViews.add(itemView);
            }
            // Pages are fetched again here, and since getItemPosition returns POSITION_NONE the
            // pager drops every old page so the new views replace them.
            mAdapter.notifyDataSetChanged();

        }
    }



    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews == null ? 0 : mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Telling the pager that no page keeps its position forces all pages to be recreated
            // on notifyDataSetChanged, which is needed because mViews holds new objects after each
            // update.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A view can have only one parent, so a card still attached elsewhere is detached
            // first; adding it while attached throws IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }


    AdapterView.OnItemClickListener mClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void onClick(View v) {
        // Falls back to position 0 when the tag is missing or not an Integer; the parent argument
        // passed on is always null.
        int position = 0;
        try {
            position =  (Integer) v.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mClickListener != null) {
            mClickListener.onItemClick(null, v, position, position);
        }
    }
}
