/*
 * Shows a message whose attachment holds groups of cards as an inline list with an optional
 * footer, and can open a bottom popup listing the same groups with pull-to-load-more. a binds the
 * attachment to the views made in inflateContentView. c opens the popup, fills it from the
 * attachment and starts observing custom notifications. d sends a request whose reply arrives
 * later as a notification, and the observer appends that page to the popup list. canLoadMore links
 * d to the observer, and onDismiss stops observing and clears it.
 */
package com.qiyukf.unicorn.ui.b.a;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.Observer;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgServiceObserve;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.d_2;
import com.qiyukf.unicorn.f.a.a.b_2;
import com.qiyukf.unicorn.ui.activity.CardPopupActivity;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.qiyukf.unicorn.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class f extends e
        implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, PullToRefreshLayout.a {

    private TextView titleView;
    private ListView listView;
    private View footerLayout;
    private TextView footerText;

    private com.qiyukf.unicorn.f.a.a.a.e attachment;

    private CardGroupAdapter cardAdapter;
    private CardGroupAdapter botListAdapter;

    private PopupWindow popupWindow;
    private View placeholderView;
    private View closeView;
    private PullToRefreshLayout refreshLayout;
    private PullableListView botListView;

    private String botId;
    private String botAppKey;
    // true while a load-more request waits for its notification
    private boolean canLoadMore;
    /**
     * Acts only while a request from d is pending, and only on notifications of session type Ysf
     * that carry the same attachment type as the message. canLoadMore is cleared first, so one
     * request appends at most one page. A non-empty page replaces botId and botAppKey, which d
     * sends next time, and passes 0 to refreshLayout.a; an empty page or a missing e() passes
     * false to botListView.a and 2 to refreshLayout.a.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer() {

        @Override
        public final void onEvent(Object o) {
            CustomNotification notification = (CustomNotification) o;
            if (canLoadMore && notification.getSessionType() == SessionTypeEnum.Ysf
                    && notification.getAttachment() instanceof b_2) {
                b_2 customAttachment = (b_2) notification.getAttachment();
                if (customAttachment.a() instanceof com.qiyukf.unicorn.f.a.a.a.e) {
                    canLoadMore = false;
                    com.qiyukf.unicorn.f.a.a.a.e botListAttachment = (com.qiyukf.unicorn.f.a.a.a.e) customAttachment.a();
                    if (botListAttachment.e() != null
                            && !botListAttachment.d().isEmpty()) {
                        botId = botListAttachment.e().a();
                        botAppKey = botListAttachment.e().b();
                        botListAdapter.appendCardGroups(botListAttachment.d());
                        botListAdapter.notifyDataSetChanged();
                        refreshLayout.a(0);
                    } else {
                        botListView.a(false);
                        refreshLayout.a(2);
                    }
                }
            }
        }
    };

    private void setObserveNotification(boolean observe) {
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, observe);
    }


    /**
     * Needs inflateContentView to have run, since it uses the views and cardAdapter created there.
     * The inline list is replaced, not appended, so a recycled view shows only this message's
     * groups, and the footer shows only when the attachment has an e() part.
     */
    @Override
    protected final void a() {
        attachment = (com.qiyukf.unicorn.f.a.a.a.e) message.getAttachment();
        titleView.setText(attachment.c());
        cardAdapter.replaceCardGroups(attachment.d());
        listView.setAdapter(cardAdapter);
        listView.setOnItemClickListener(this);
        if (attachment.e() != null) {
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(attachment.e().d());
            footerText.setOnClickListener(this);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless getAdapter().d().a() is true, the same condition c checks.
     */
    @Override
    public final void a(String id, String name) {
        if (getAdapter().d().a()) {
            CardPopupActivity.start(context, message.getSessionId(), id, name);
        }
    }

    /**
     * Builds a new popup on each call, with a height of 0.8 times com.qiyukf.basesdk.c.d.d.b(),
     * and fills it from the bound attachment. It reads attachment.e() without a null check, so it
     * expects a() to have bound an attachment with that part set, and it casts context to
     * Activity.
     */
    @Override
    public final void c() {
        if (getAdapter().d().a()) {
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(-1);
            popupWindow.setHeight((int) (com.qiyukf.basesdk.c.d.d.b() * 0.8));
            View contentView = LayoutInflater.from(context).inflate(R.layout.ysf_popup_window_bot_list, null);
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
            popupWindow.setAnimationStyle(R.style.ysf_dialog_window_animation_style);
            View anchor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            popupWindow.showAtLocation(anchor, 81, 0, 0);
            com.qiyukf.unicorn.j.j.a(((Activity) context).getWindow(), 0.3F);
            placeholderView = popupWindow.getContentView().findViewById(R.id.ysf_bot_list_placeholder);
            TextView titleView = (TextView) popupWindow.getContentView().findViewById(R.id.ysf_bot_list_title);
            closeView = popupWindow.getContentView().findViewById(R.id.ysf_bot_list_close);
            refreshLayout = (PullToRefreshLayout) popupWindow.getContentView().findViewById(R.id.ysf_ptr_layout_bot_list);
            botListView = (PullableListView) popupWindow.getContentView().findViewById(R.id.ysf_lv_bot_list);
            titleView.setText(attachment.e().e());
            placeholderView.setOnClickListener(this);
            closeView.setOnClickListener(this);
            botListView.setOnItemClickListener(this);
            // botId and botAppKey start from the attachment, and the first request from d uses
            // them until a loaded page replaces them.
            botId = attachment.e().a();
            botAppKey = attachment.e().b();
            // The popup adapter outlives each popup, and replaceCardGroups resets it to the
            // message's own groups, so pages loaded during an earlier opening are dropped.
            if (botListAdapter == null) {
                botListAdapter = new CardGroupAdapter(false);
            }
            botListAdapter = botListAdapter;
            botListAdapter.replaceCardGroups(attachment.d());
            botListView.setAdapter(botListAdapter);
            botListView.a(true);
            refreshLayout.a(this);
            // Observing starts here and stops in onDismiss, so notifications are handled only
            // while the popup is open.
            setObserveNotification(true);
            getAdapter().d().b();
        }
    }

    /**
     * When d_2.g().c(sessionId) returns 0, no request is sent: the layout gets 1 and a toast shows
     * the load-more-disabled string. Otherwise the request carries the current botId and
     * botAppKey, and its page arrives through the observer, not through this callback.
     */
    @Override
    public final void d() {
        if (d_2.g().c(message.getSessionId()) == 0L) {
            refreshLayout.a(1);
            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_bot_load_more_disabled);
        } else {
            com.qiyukf.unicorn.f.a.a.c request = new com.qiyukf.unicorn.f.a.a.c();
            request.a(botId);
            request.b(botAppKey);
            com.qiyukf.unicorn.h.c.a(request, message.getSessionId(), false)
                    .setCallback(new RequestCallbackWrapper() {
                        @Override
                        public final void onResult(int code, Object o, Throwable throwable) {
                            // On 200 the page is left to the observer, which canLoadMore now lets
                            // through. Any other code keeps it closed and passes 1 to the layout,
                            // as the disabled branch does.
                            if (code == 200) {
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                                refreshLayout.a(1);
                            }
                        }
                    });
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_bot_list;
    }

    @Override
    protected void inflateContentView() {
        titleView = (TextView) findViewById(R.id.ysf_tv_bot_list_title);
        listView = (ListView) findViewById(R.id.ysf_lv_bot_list);
        footerLayout = findViewById(R.id.ysf_bot_footer_layout);
        footerText = (TextView) findViewById(R.id.ysf_bot_footer_text);
        cardAdapter = new CardGroupAdapter(true);
    }

    /**
     * The footer hands the attachment's e() part onward; the close button and the placeholder area
     * both dismiss the popup, which leads to onDismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == footerText) {
            com.qiyukf.unicorn.ui.b.a.a.a(attachment.e(), this);
        } else if (v == closeView || v == placeholderView) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs on every dismissal. It passes 1.0 to com.qiyukf.unicorn.j.j.a where c passed 0.3, stops
     * observing and closes any pending load, so a late page is not appended to a closed popup.
     */
    @Override
    public void onDismiss() {
        com.qiyukf.unicorn.j.j.a(((Activity) context).getWindow(), 1.0F);
        setObserveNotification(false);
        canLoadMore = false;
    }

    /**
     * Reads the group from whichever list was clicked, so one handler serves both lists. Only
     * clicks in the bot list dismiss the popup, and not when the action's c() equals "popup";
     * clicks in the inline list never dismiss it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.qiyukf.unicorn.f.a.a.a.e.a action = ((CardGroupAdapter) parent.getAdapter()).getCardGroup(position).a();
        com.qiyukf.unicorn.ui.b.a.a.a(action, this);
        if (parent == botListView && !TextUtils.equals(action.c(), "popup")) {
            popupWindow.dismiss();
        }
    }


    /**
     * Backs both lists: the inline one is created with showDivider true and the popup one with
     * false. The flag goes to each holder, and item ids are simply positions.
     */
    private static final class CardGroupAdapter extends BaseAdapter {
        private boolean showDivider;
        private List<com.qiyukf.unicorn.f.a.a.a.e.c> cardGroups = new ArrayList<>();

        public CardGroupAdapter(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public final com.qiyukf.unicorn.f.a.a.a.e.c getCardGroup(int position) {
            return cardGroups.get(position);
        }

        public final void replaceCardGroups(List<com.qiyukf.unicorn.f.a.a.a.e.c> cards) {
            cardGroups.clear();
            appendCardGroups(cards);
        }

        public final void appendCardGroups(List<com.qiyukf.unicorn.f.a.a.a.e.c> cards) {
            cardGroups.addAll(cards);
        }

        @Override
        public final int getCount() {
            return cardGroups.size();
        }

        @Override
        public final Object getItem(int position) {
            return getCardGroup(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CardGroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_view_holder_card, parent, false);
                holder = new CardGroupHolder(convertView, showDivider);
                convertView.setTag(holder);
            } else {
                holder = (CardGroupHolder) convertView.getTag();
            }
            holder.bindCardGroup(cardGroups.get(position));
            // The divider is hidden only on the last row: with three groups, positions 0 and 1
            // show it and position 2 hides it.
            holder.setDividerVisible(position < cardGroups.size() - 1);
            return convertView;
        }
    }

    static final class CardGroupHolder {
        private LinearLayout cardContainer;
        private View dividerView;
        private boolean showDivider;

        CardGroupHolder(View convertView, boolean showDivider) {
            this.showDivider = showDivider;
            cardContainer = (LinearLayout) convertView.findViewById(R.id.ysf_holder_card_container);
            dividerView = convertView.findViewById(R.id.ysf_holder_card_divider);
        }

        /**
         * Clears the container first because holders are reused for other positions. Each inner
         * list of the group becomes one inflated row, and every card in it is passed to
         * com.qiyukf.unicorn.ui.b.a.b.a with that row's size and showDivider before the row is
         * added.
         */
        final void bindCardGroup(com.qiyukf.unicorn.f.a.a.a.e.c cardGroup) {
            cardContainer.removeAllViews();
            Iterator iterator = cardGroup.b().iterator();
            while (iterator.hasNext()) {
                List<com.qiyukf.unicorn.f.a.a.a.e.b> cards = (List<com.qiyukf.unicorn.f.a.a.a.e.b>) iterator.next();
                LinearLayout cardLayout = (LinearLayout) LayoutInflater.from(cardContainer.getContext()).
                        inflate(R.layout.ysf_message_item_card_layout, cardContainer, false);
                Iterator iterator2 = cards.iterator();
                while (iterator2.hasNext()) {
                    com.qiyukf.unicorn.ui.b.a.b.a((com.qiyukf.unicorn.f.a.a.a.e.b) iterator2.next(), cardLayout, cards.size(), showDivider);
                }
                cardContainer.addView(cardLayout);
            }
        }

        final void setDividerVisible(boolean visible) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
