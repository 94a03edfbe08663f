/*
 * Shows one check item as a title, a summary and a sample image, with a check mark that appears
 * only when the image comes from a URL. updateData takes a DressItemBean and loads its image
 * through the FImageLoader given to setImageLoader, or falls back to its resource id. Taps on the
 * sample image go to the OnDressClickListener, and getBean returns the last bean shown. In the
 * layout editor a placeholder bean fills the view.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

/**
 * 仪容仪表检测项还用View
 */

public class DressCheckItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Must be set before updateData is given a bean with a URL; without it the image and check
     * mark are left as they were.
     */
    FImageLoader mFImageLoader;
    private DressItemBean mBean = null;

    private TextView mTvTitle;
    private TextView mTvSummary;
    private View mImgCheckOk;
    private View mImgSample;
    private OnDressClickListener onDressClickListener;

    public DressCheckItemView(Context context) {
        this(context, null);
    }

    public DressCheckItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initView();
        if (this.isInEditMode()) {
            // The placeholder bean has no URL and resource id 0, so the editor preview clears the
            // sample background and hides the check mark.
            updateData(new DressItemBean("标题", "内容"));
        }

    }

    private void initView() {

        // Inflating with this view as root attaches the item_dress_check views directly under this
        // layout, which the findViewById calls below rely on.
        LayoutInflater.from(mContext).inflate(R.layout.item_dress_check, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mImgSample = findViewById(R.id.img_sample);
        mImgCheckOk = findViewById(R.id.img_check_ok);
        mTvSummary = (TextView) findViewById(R.id.tv_summary);

        // Only the sample image is clickable, so the listener always receives that view.
        mImgSample.setOnClickListener(this);
    }


    public void updateData(DressItemBean bean) {
        // A null bean is ignored, and the previous one stays available through getBean.
        if (bean != null) {
            mBean = bean;

            mTvTitle.setText(bean.getTitle());
            mTvSummary.setText(bean.getContent());

            if (!TextUtils.isEmpty(bean.getImageUrl())) {
                updataNet(bean.getImageUrl());
            } else {
                updataDefault(bean.getImgResId());
            }

        }
    }

    private void updataDefault(int resId) {
        // A resource id of 0 removes the background, which is what happens with a bean made by the
        // two-argument constructor.
        mImgSample.setBackgroundResource(resId);
        mImgCheckOk.setVisibility(View.GONE);
    }

    private void updataNet(String imgUrl) {
        if (mFImageLoader != null) {
            mFImageLoader.display(mImgSample, imgUrl);
            mImgCheckOk.setVisibility(View.VISIBLE);
        }
    }

    public void setImageLoader(FImageLoader imageLoader) {
        mFImageLoader = imageLoader;
    }

    @Override
    public void onClick(View v) {
        if (onDressClickListener != null)
            onDressClickListener.onDressClickListener(v);
    }

    public void setOnDressClickListener(OnDressClickListener onDressClickListener) {
        this.onDressClickListener = onDressClickListener;
    }

    public DressItemBean getBean() {
        return mBean;
    }

    public interface OnDressClickListener {
        void onDressClickListener(View v);

    }

    /**
     * Holds the text and image source for one item. imageUrl is set only through setImageUrl,
     * since neither constructor takes it, and when it is non-empty it is used instead of imgResId.
     */
    public static class DressItemBean {
        private String title;
        private String imageUrl;
        private String content;
        private int imgResId;

        public DressItemBean(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public DressItemBean(String title, int imgResId, String content) {
            this.title = title;
            this.imgResId = imgResId;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getImgResId() {
            return imgResId;
        }

        public void setImgResId(int imgResId) {
            this.imgResId = imgResId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
