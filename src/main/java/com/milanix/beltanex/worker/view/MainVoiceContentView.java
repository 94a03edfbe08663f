/*
 * Shows a row of equal-width entry tiles, MainContentItem views, built from ContentItem
 * descriptors. UpdateData rebuilds the descriptor list from the city, app and user config, then
 * recreates the tiles. Each tile carries its descriptor's tag as its view tag. onClick uses that
 * tag to choose an action, and getContentView uses it to find a tile for badge updates. The lists
 * stay empty until UpdateData runs, so the badge methods do nothing before then. onDestroy
 * releases the image loader, which is created lazily.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.activity.FragmentFirst;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.JMessageOpenHelper;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;
import com.milanix.beltanex.worker.activity.OrdersTestingActivity;

import java.util.ArrayList;
import java.util.List;

public class MainVoiceContentView extends LinearLayout implements View.OnClickListener {

    /**
     * The context is cast to an Activity outside edit mode because tiles start activities from it.
     */
    Activity mContext;
    LinearLayout mLinearLayout;
    BaseApplication mApp;

    List<ContentItem> mItemList;
    List<MainContentItem> ContentItemViews;
    /**
     * These values become each tile's view tag and are matched in onClick and getContentView, so
     * they must stay distinct.
     */
    public int BLOCK_CHAIN = 1;
    public int UU_GROUP = 2;
    public int UU_CHAT = 3;
    public int MESSAGE_TIP = 4;
    public int ORDERS_TEST = 5;

    FImageLoader fimageLoader;

    JMessageOpenHelper jMessageOpenHelper;

    public MainVoiceContentView(Context context) {
        super(context);
    }

    public MainVoiceContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        // InitData runs after InitView and replaces both lists. Outside edit mode they therefore
        // exist but stay empty until UpdateData.
        InitData();
    }

    private void InitView(Context context) {
        removeAllViews();
        mLinearLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLinearLayout, params);

        // The layout editor has no application config, so a fixed set of sample tiles is shown
        // instead.
        if (isInEditMode()) {

            mItemList = new ArrayList<>();
            ContentItemViews = new ArrayList<>();

            mItemList.add(new ContentItem("我的战队", R.drawable.icon_uu_group_new, "", UU_GROUP));
            mItemList.add(new ContentItem("战队聊天", R.drawable.icon_group_chat, "", UU_CHAT));
            mItemList.add(new ContentItem("消息通知 ", R.drawable.select_msg_tip, "", MESSAGE_TIP));
            mItemList.add(new ContentItem("常规检测", R.drawable.icon_test_new, "", ORDERS_TEST));

            addViews(context);
        } else {
            mContext = (Activity) context;
            mApp = Utility.getBaseApplication(context);
        }

    }

    private void InitData() {

        mItemList = new ArrayList<>();
        ContentItemViews = new ArrayList<>();
    }

    public void UpdateData() {
        mItemList.clear();

        try {
            // The value holds at least five parts separated by '|': title, icon URL, page URL,
            // new-icon value and an integer. For example, "A|b|c|d|1" gives title A, icon b, URL
            // c, new icon d and isNewAlways 1.
            String isShowDriverHallActivity = mApp.getBaseCityConfig().getUserPriceRuleItem().getIsShowHallActivity();

            if (!TextUtils.isEmpty(isShowDriverHallActivity)) {
                String[] results = isShowDriverHallActivity.split("\\|");
                String title = results[0];
                String icon = results[1];
                String url = results[2];
                String newIcon = results[3];
                ContentItem item = new ContentItem(title, R.drawable.user_hall_icon, icon, BLOCK_CHAIN);
                item.setNewIcon(newIcon);
                item.setUrl(url);
                try {
                    // A fifth part that is not a number is only logged and leaves isNewAlways at
                    // 0. A missing part throws an index exception instead, which reaches the outer
                    // catch, so no hall tile is added.
                    item.setIsNewAlways(Integer.parseInt(results[4]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mItemList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The group tile is always present; its label and icon switch between joining and opening
        // depending on whether a group id is set.
        if (mApp.getBaseAppConfig().getGroupid() != 0) {
            mItemList.add(new ContentItem("我的战队", R.drawable.icon_uu_group_new, "", UU_GROUP));
        } else {
            mItemList.add(new ContentItem("加入战队", R.drawable.icon_uu_group_add, "", UU_GROUP));
        }

        // The chat tile exists only when a chat group id is set. Otherwise refreshUnReadCount
        // finds no tile and does nothing.
        if (mApp.getBaseAppConfig().getJIMGid() != 0) {
            mItemList.add(new ContentItem("战队聊天", R.drawable.icon_group_chat, "", UU_CHAT));
        }

        mItemList.add(new ContentItem("消息通知 ", R.drawable.select_msg_tip, "", MESSAGE_TIP));

        // For example, with an empty hall value, group id 0 and chat id 0, the row holds three
        // tiles: join group, messages and checks.
        mItemList.add(new ContentItem("常规检测", R.drawable.icon_test_new, "", ORDERS_TEST));

        // Views are rebuilt before the badge is set, because setPushTip looks up the newly created
        // tile.
        addViews(mContext);

        setPushTip();

    }


    private void addViews(Context context) {
        mLinearLayout.removeAllViews();
        ContentItemViews.clear();

        // A weight sum equal to the tile count, with zero width and weight 1 each, gives equal
        // widths; four tiles get a quarter each.
        mLinearLayout.setWeightSum(mItemList.size());
        for (int i = 0; i < mItemList.size(); i++) {
            ContentItem item = mItemList.get(i);
            MainContentItem itemView = new MainContentItem(context);
            itemView.setFimageLoader(getFimageLoader());
            itemView.UpdateData(item);
            itemView.setOnClickListener(this);
            // The tag is stored as an Integer, which onClick unboxes.
            itemView.setTag(item.getViewTag());

            ContentItemViews.add(itemView);

            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            mLinearLayout.addView(itemView, params);
        }

    }

    public void setPushTip() {
        boolean isShow = false;
        // The badge shows only for a positive count; zero or a negative count hides it.
        int num = mApp.getBaseUserInfoConfig().getUnReadMessageNumber(0);
        if (num > 0) {
            isShow = true;
        }
        MainContentItem itemView = getContentView(MESSAGE_TIP);
        if (itemView != null)
            itemView.UpdatePushTip(isShow, num);
    }

    public void refreshUnReadCount(int count) {
        MainContentItem itemView = getContentView(UU_CHAT);
        if (itemView != null)
            itemView.refreshUnReadCount(count);
    }

    /**
     * Returns the first tile with the given tag, or null when that kind of tile is not in the
     * current row.
     */
    private MainContentItem getContentView(int viewTag) {
        for (int i = 0; i < ContentItemViews.size(); i++) {
            MainContentItem item = ContentItemViews.get(i);
            if (item != null && item.getViewTag() == viewTag) {
                return item;
            }
        }
        return null;
    }

    public FImageLoader getFimageLoader() {
        if (fimageLoader == null) {
            fimageLoader = new FImageLoader(mContext);
        }

        return fimageLoader;
    }

    public void onDestroy() {
        if (fimageLoader != null) {
            fimageLoader.onDestroy();
            fimageLoader = null;
        }
    }

    @Override
    public void onClick(View view) {
        // A missing or non-Integer tag throws on the cast and is caught, leaving -1, which matches
        // no branch, so the click is ignored.
        int viewTag = -1;
        try {
            viewTag = (Integer) view.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewTag == BLOCK_CHAIN) {
            OpenUserHall();
        } else if (viewTag == UU_GROUP) {
            String urlString = mApp.getBaseUserInfoConfig().getGroupUrl();
            // Nothing opens when the user config has no group URL.
            if (!TextUtils.isEmpty(urlString)) {
                Intent intent = FWebUtils.getWebIntent(mContext, mApp, "", urlString, null);
                mContext.startActivity(intent);
            }
        } else if (viewTag == UU_CHAT) {
            Utility.statistics(mContext, FragmentFirst.class.getSimpleName(), FinalsChatActivity.class.getSimpleName(), "ToFinalsChatActivity");
            // Created on the first chat click and reused after that.
            if (jMessageOpenHelper == null) {
                jMessageOpenHelper = new JMessageOpenHelper(mContext, mApp);
            }
            jMessageOpenHelper.StartGroupChat();
        } else if (viewTag == MESSAGE_TIP) {
            FWebUtils.statisticsWeb(mContext, FragmentFirst.class.getSimpleName(), "ToMessageNotification");
            Intent intent = FWebUtils.getActionIntent(mContext, mApp, "消息通知", "4001", null);
            mContext.startActivity(intent);
            // Opening the notification page resets the unread count to 0, and setPushTip then
            // hides the badge.
            mApp.getBaseUserInfoConfig().setUnReadMessageNumber(0, 0);
            setPushTip();
        } else if (viewTag == ORDERS_TEST) {
            // Devices from API 21 (Lollipop) up get NewOrderTestActivity; older ones get
            // OrdersTestingActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContext.startActivity(new Intent(mContext,
                        NewOrderTestActivity.class));
            } else {
                mContext.startActivity(new Intent(mContext,
                        OrdersTestingActivity.class));
            }
        }
    }

    private void OpenUserHall() {
        // The title and URL come from the hall descriptor built in UpdateData, so nothing opens if
        // that tile was not added or its URL is empty.
        ContentItem item = null;
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getViewTag() == BLOCK_CHAIN) {
                item = mItemList.get(i);
                break;
            }
        }
        if (item != null) {
            String title = item.getTitle();
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = FWebUtils.getWebIntent(mContext, mApp, title, url, null);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Describes one tile: a local icon resource, an optional remote icon URL and a tag that
     * selects the click action. Only the hall tile sets url, newIcon and isNewAlways; on other
     * tiles these keep their defaults of null or 0.
     */
    public static class ContentItem {
        int iconResource;
        String title;
        String iconUrl;
        String url;
        String newIcon;
        int ViewTag;
        int isNewAlways;

        public ContentItem(String title, int iconResource, String iconUrl, int ViewTag) {
            this.title = title;
            this.iconResource = iconResource;
            this.iconUrl = iconUrl;
            this.ViewTag = ViewTag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconResource() {
            return iconResource;
        }

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getIsNewAlways() {
            return isNewAlways;
        }

        public void setIsNewAlways(int isNewAlways) {
            this.isNewAlways = isNewAlways;
        }

        public String getNewIcon() {
            return newIcon;
        }

        public void setNewIcon(String newIcon) {
            this.newIcon = newIcon;
        }

        public int getViewTag() {
            return ViewTag;
        }

        public void setViewTag(int ViewTag) {
            this.ViewTag = ViewTag;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
