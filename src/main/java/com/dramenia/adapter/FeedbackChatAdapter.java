/*
 * Adapts a list of feedback chat messages into list rows. Items whose CType is 3 or 4 get a
 * left-side layout and every other item gets a right-side layout. For each row, getView decides
 * whether the timestamp shows by comparing the row's AddTime date with the previous item's. It
 * then passes the reused or newly inflated view to InitLeftItem or InitRightItem, which show
 * either the text or an image. Both use one FImageLoader that is created on first use and released
 * by onDestroy. The list given to the constructor is the one that updateChatData clears and
 * refills in place.
 */
package com.dramenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.FeedbackListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedbackChatAdapter extends BaseAdapter {
    public List<FeedbackListItem> lists;
    public Context context;
    FImageLoader fImageLoader;
    int appType = 1;
    String userPhoto;

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public FeedbackChatAdapter(List<FeedbackListItem> lists, Context context) {
        super();
        this.lists = lists;
        this.context = context;
    }

    /**
     * Empties the held list and copies chatData into it, so a null argument leaves the chat empty;
     * the notify call then makes the ListView rebind every row.
     */
    public void updateChatData(List chatData) {
        if (lists.size() > 0) {
            lists.clear();
        }

        if (chatData != null) {
            lists.addAll(chatData);
        }

        notifyDataSetChanged();
    }

    public List<FeedbackListItem> getLists() {
        return lists;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    @Override
    public int getCount() {
        return lists.size();
    }


    /**
     * Returns the position itself as a boxed Integer, not the FeedbackListItem at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is returned only when the list is empty. Otherwise CType 3 or 4 gives 1 (left layout)
     * and any other CType gives 2 (right layout); for example, CType 4 gives 1 and CType 1 gives
     * 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (lists.size() == 0) {
            return type;
        }
        FeedbackListItem info = lists.get(position);
        if (info.CType == 3 || info.CType == 4) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Three types (0, 1 and 2) let the ListView keep a separate pool of reused views for each
        // layout, so a left row is never handed a right-side view.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FeedbackListItem info = lists.get(position);
        int view_Type = getItemViewType(position);
        boolean isShowTime;
        // The first row always shows its time. A later row shows it only when isInSameDay says its
        // AddTime falls on a different date from the row above, so consecutive messages on one day
        // share a single timestamp.
        if (position == 0) {
            isShowTime = true;
        } else if (!isInSameDay(info.AddTime, lists.get(position - 1).AddTime)) {
            isShowTime = true;
        } else {
            isShowTime = false;
        }

        switch (view_Type) {
            case 0:
                view = new View(context);
                break;
            case 1:
                // A passed-in view is reused only when it carries a tag; otherwise the left layout
                // is inflated fresh.
                if (view == null || view.getTag() == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_feedback_left_new, null);
                }
                InitLeftItem(view, info, isShowTime);
                break;
            case 2:
                if (view == null || view.getTag() == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.list_item_feedback_right_new, null);
                }
                InitRightItem(view, info, isShowTime);
                break;
        }
        return view;
    }

    private View.OnClickListener imageClickListener;

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Fills a left-side row. The icon background depends on CType (3 or 4). MessageType 2 hides
     * the text and shows the image frame, loads FeedbackImg into it, and tags the image view with
     * that URL so the shared click listener receives it as the clicked view.
     */
    private void InitLeftItem(View view, FeedbackListItem info, boolean isShowTime) {
        TextView content = (TextView) view.findViewById(com.alvirel.chat.R.id.content);
        content.setText(info.Opinion);
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(getAddTimeFormat(info.AddTime));
        View feedback_icon = view.findViewById(R.id.feedback_chat_icon);
        if (info.CType == 3) {
            feedback_icon.setBackgroundResource(R.drawable.icon_redbag_head_default);
        } else if (info.CType == 4) {
            feedback_icon.setBackgroundResource(R.drawable.icon_feedback_chat_auto);
        }
        if (isShowTime) {
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        View content_pic_fl = view.findViewById(R.id.content_pic_fl);
        ImageView content_image = (ImageView) view.findViewById(R.id.content_pic);
        if (info.MessageType == 2) {
            content_pic_fl.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);

            if (imageClickListener != null) {
                content_image.setOnClickListener(imageClickListener);
            }

            if (!TextUtils.isEmpty(info.FeedbackImg)) {
                getImageLoader().display(content_image, info.FeedbackImg);
                content_image.setTag(info.FeedbackImg);
            }
        } else {
            content_pic_fl.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills a right-side row. The avatar gets a default background only when appType is 3, and if
     * userPhoto is set the loader then displays that photo on the same view.
     */
    private void InitRightItem(View view, FeedbackListItem info, boolean isShowTime) {
        TextView content = (TextView) view.findViewById(com.alvirel.chat.R.id.content);
        content.setText(info.Opinion);
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(getAddTimeFormat(info.AddTime));
        if (isShowTime) {
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        View user_icon = view.findViewById(R.id.feedback_chat_icon);
        if (appType == 3) {
            user_icon.setBackgroundResource(R.drawable.f_new_user_head);
        }

        if (!TextUtils.isEmpty(userPhoto)) {
            getImageLoader().display(user_icon, userPhoto);
        }

        View content_pic_fl = view.findViewById(R.id.content_pic_fl);
        ImageView content_image = (ImageView) view.findViewById(R.id.content_pic);
        if (info.MessageType == 2) {
            content_pic_fl.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);

            if (imageClickListener != null) {
                content_image.setOnClickListener(imageClickListener);
            }

            if (!TextUtils.isEmpty(info.FeedbackImg)) {
                getImageLoader().display(content_image, info.FeedbackImg);
                content_image.setTag(info.FeedbackImg);
            }
        } else {
            content_pic_fl.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it with Chinese date units, an AM/PM
     * marker and a 0–11 hour (pattern letter K). For example, 12:38:54 becomes the PM marker
     * followed by 0:38. If parsing fails, the input string is returned unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    private String getAddTimeFormat(String time) {
        //2015-10-26 12:38:54 示例
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = time;
        try {
            Date date = fmt.parse(time);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  aK:mm ");
            s = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static boolean isInSameDay(String firstTime, String secondTime) {
        //2015-10-26 12:38:54 示例
        boolean isInSame = false;
        // This pattern reads only the leading date. parse(String) ignores the trailing time text,
        // so both calendars are set to local midnight of their dates.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar firstCal = Calendar.getInstance();
            firstCal.setTime(fmt.parse(firstTime));

            Calendar secondCal = Calendar.getInstance();
            secondCal.setTime(fmt.parse(secondTime));

            // The day count is the absolute difference of the two values. For two times on the same date it
            // is 0, and the day-of-month check then decides.
            if (Math.abs(firstCal.getTimeInMillis() - secondCal.getTimeInMillis()) / (1000 * 60 * 60 * 24) < 1) {
                if (firstCal.get(Calendar.DATE) == secondCal.get(Calendar.DATE)) {
                    isInSame = true;
                } else {
                    isInSame = false;
                }
            } else {
                isInSame = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInSame;
    }

    /**
     * Creates the loader on first use. Because onDestroy sets the field back to null, a later call
     * builds a new loader.
     */
    private FImageLoader getImageLoader() {
        if (fImageLoader == null) {
            fImageLoader = new FImageLoader(context);
        }
        return fImageLoader;
    }

    public void onDestroy() {
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
    }
}
