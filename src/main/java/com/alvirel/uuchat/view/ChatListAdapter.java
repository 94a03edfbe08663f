/*
 * Turns a list of IM messages into chat rows for a list view. getItemViewType gives each message a
 * row code from its content type and direction. getView inflates the matching left or right layout
 * when it has no reusable view, then fills in the content, the sender's name and avatar, the send
 * status and the timestamp. Every clickable child gets a ClickTag holding its kind and row
 * position, and onClick routes it back to a ChatListView callback. msgList is the shared state
 * that addAll and clearMsg change. One AudioPlayer serves all voice rows, and onDestroy releases
 * it. Names and photos come from an optional member lookup set through setOnCallReceiverMember.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.alvirel.chat.R;
import com.alvirel.record.AudioPlayer;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.model.LocationInfoModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is also the click listener for every tagged child view, so one instance handles
 * bubbles, avatars and red-packet links, and tells them apart only by their ClickTag.
 */
public class ChatListAdapter extends BaseAdapter implements View.OnClickListener {

    Context mContext;
    AudioPlayer mAudioPlayer;
    /**
     * Row position of the voice message that was last started, or -1 before any playback;
     * itemMessageClick compares it with the tapped row to decide between stopping and switching.
     */
    int audioPlayerNum = -1;
    /**
     * Display theme; 0 shows names and the first set of avatars and bubbles, and any other value
     * hides names and uses the alternate avatars and bubbles.
     */
    int Theme;
    /**
     * Static map image template; InitMapView replaces every occurrence of the words longitude and
     * latitude, so both the centre and the marker get the message's coordinates.
     */
    String baidu_location_pic = "http://api.map.baidu.com/staticimage?center=longitude,latitude&width=300&height=200&zoom=16&markers=longitude,latitude&markerStyles=m,";
    /**
     * Backing list whose index is the adapter position; InitSendTime also reads position - 1 from
     * it to measure the gap between messages.
     */
    List<Message> msgList;
    /**
     * Member lookup; while it is null every lookup falls back to a fresh, empty
     * FinalsChatMemberModel.
     */
    ChatUtil.onCallReceiverMember mCallReceiverMember = null;
    BitmapUtils mBitmapUtils;
    /**
     * At most one progress dialog is kept; showChatProgressDialog dismisses the old one before
     * making a new one.
     */
    FinalsChatProgressDialog mChatProgressDialog;
    /**
     * Minimum gap, in seconds, before a new timestamp header is shown; InitSendTime multiplies it
     * by 1000 to compare milliseconds.
     */
    private final int TimeInterval = 60;
    ChatListView mChatListView;

    /**
     * A failure while building the AudioPlayer is only printed, which leaves mAudioPlayer null, so
     * voice taps then do nothing.
     */
    public ChatListAdapter(Context context, ChatListView mChatListView, int Theme) {
        this.mContext = context;
        this.mChatListView = mChatListView;
        this.Theme = Theme;
        mBitmapUtils = new BitmapUtils(mContext);
        try {
            mAudioPlayer = new AudioPlayer(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        msgList = new ArrayList<Message>();
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    /**
     * Each content type has an odd base code: text 1, image 3, voice 5, location 7, red packet 9,
     * and red packet info 11. Direction adds 0 for received and 1 for sent, so sent rows are
     * always even. For example, a sent image is 3 + 1 = 4. Code 0 means a mute notice or an
     * unknown type, shown in the plain text layout, and -1 is an event notification shown as an
     * empty view.
     */
    @Override
    public int getItemViewType(int position) {
        int numType = 0;
        Message mMessage = msgList.get(position);
        ContentType mContentType = mMessage.getContentType();
        switch (mContentType) {
            case text:
                numType = 1;
                break;
            case image:
                numType = 3;
                break;
            case voice:
                numType = 5;
                break;
            case location:
                numType = 7;
                break;
            case eventNotification:
                numType = -1;
                break;
            case custom:
                // The cast is safe only because the content type is custom; the MessageType key
                // picks between a mute notice and the two red packet forms.
                CustomContent mCustomContent = (CustomContent) mMessage.getContent();
                String MessageType = mCustomContent.getStringValue("MessageType");
                if ("SPEAK_NOTALLOW".equals(MessageType)) {// 禁言
                    numType = 0;
                } else if ("RED_BAG".equals(MessageType)
                        || "UU_RED_BAG".equals(MessageType)) {
                    numType = 9;
                    // A missing or non-numeric Type stays 0 and leaves the plain red packet code
                    // 9; Type "1" switches to 11, the info line about who took a packet.
                    int Type = 0;
                    try {
                        Type = Integer.parseInt(mCustomContent.getStringValue("Type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Type == 1)
                        numType = 11;
                }
                break;
            default:
                numType = 0;
                break;

        }
        // Codes 0 and -1 skip the direction step, so an unknown message cannot be shifted into the
        // text codes 1 or 2.
        if (numType != 0 && numType != -1) {
            MessageDirect mMessageDirect = mMessage.getDirect();
            switch (mMessageDirect) {
                case receive:
                    numType = 0 + numType;
                    break;
                case send:
                    numType = 1 + numType;
                    break;
                // Any direction other than receive or send collapses the row to code 0.
                default:
                    numType = 0;
                    break;
            }
        }
        return numType;
    }

    @Override
    public int getViewTypeCount() {
        // The codes produced above run from -1 to 12, and the list keeps this many recycle slots.
        return 14;
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Content binding runs on every call, but theme styling runs only when a fresh view is
     * inflated, because a recycled view of the same type already carries it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message item = msgList.get(position);
        // Set to false only for the red packet info row, which skips the shared name, status and
        // time steps because its layout has no avatar or bubble.
        boolean isShow = true;
        int numType = getItemViewType(position);


        if (numType == 0) {
            // A recycled view without a tag is treated as unusable and replaced by a new
            // inflation.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_text, null);
            }
            InitUnidentifiedType(convertView, item);
        } else if (numType == -1) {
            if (convertView == null || convertView.getTag() == null) {
                // Event notifications get a bare placeholder View, and nothing is bound to it.
                convertView = new View(mContext);
            }
        } else {
            switch (numType) {
                case 1:
                case 2:
                    // An even code is a sent message and uses the right-hand layout. numType % 2
                    // is passed on as the side flag, so 0 means sent and 1 means received
                    // throughout the theme helpers.
                    if (numType % 2 == 0) {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_text_right,
                                    null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);

                        }
                    } else {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_text_left, null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    }

                    InitTextView(convertView, position, item);
                    break;
                case 3:
                case 4:
                    if (numType % 2 == 0) {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_img_right,
                                    null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    } else {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_img_left, null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    }
                    InitImageView(convertView, position, item);
                    break;
                case 5:
                case 6:
                    if (numType % 2 == 0) {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_voice_right,
                                    null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }

                    } else {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_voice_left,
                                    null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    }
                    InitVoiceView(convertView, position, item);
                    break;
                case 7:
                case 8:
                    if (numType % 2 == 0) {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_loc_right, null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }

                    } else {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_loc_left, null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    }
                    InitMapView(convertView, position, item);
                    break;
                case 9:
                case 10:
                    if (numType % 2 == 0) {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_red_right,
                                    null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    } else {
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_red_left, null);
                            InitDefaultTheme(convertView, Theme, numType % 2, numType);
                        }
                    }
                    InitRedPacketsView(convertView, position, item);
                    break;
                case 11:
                case 12:
                    // The Type is parsed again here; anything other than 1, including a failed
                    // parse, gives a blank placeholder row.
                    CustomContent uu_redpackets = (CustomContent) item.getContent();
                    int Type = 0;
                    try {
                        Type = Integer.parseInt(uu_redpackets.getStringValue("Type"));
                    } catch (Exception e) {
                    }
                    if (Type == 1) {
                        isShow = false;
                        // The info row reuses the plain text layout, the same one used for mute
                        // notices and unknown messages.
                        if (convertView == null || convertView.getTag() == null) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.finalschat_item_text, null);
                        }
                        String userName = ChatUtil.getMyInfoUserName();
                        // The line is shown when this client sent the message, or when the current
                        // user is the packet's SendUserID; otherwise the row is left as an empty
                        // View, so other members never see who took someone else's packet.
                        if (item.getDirect() == MessageDirect.send) {
                            convertView.setVisibility(View.VISIBLE);
                            InitRedPacketsInfo(convertView, position, item);
                        } else {
                            if (userName.equals(uu_redpackets.getStringValue("SendUserID"))) {
                                convertView.setVisibility(View.VISIBLE);
                                InitRedPacketsInfo(convertView, position, item);
                            } else {
                                convertView = new View(mContext);
                            }
                        }

                    } else {
                        convertView = new View(mContext);
                    }
                    break;
                default:
                    convertView = new View(mContext);
                    break;
            }

            // These three steps run for every row type except the red packet info row, including
            // blank placeholders, where the holder lookups presumably find nothing.
            if (isShow) {
                InitUserNameAndHead(convertView, item, position);
                InitSendState(convertView, item);
                InitSendTime(convertView, item, position);
            }

        }


        return convertView;

    }

    /**
     * Builds the text for a mute notice. Type 0 is a whole-group mute and Type 1 a single member.
     * Action "1" means the mute was turned on, and any other value means it was lifted.
     * red_bag_small is hidden because the same layout also serves the red packet info row, which
     * shows it.
     */
    private void InitUnidentifiedType(View convertView, Message item) {
        StringBuffer mBuffer = new StringBuffer();
        TextView send_info = (TextView) ChatUtil.getHolderView(convertView, R.id.send_info);
        final View red_bag_small = ChatUtil.getHolderView(convertView, R.id.red_bag_small);
        if (red_bag_small != null)
            red_bag_small.setVisibility(View.GONE);
        MessageContent mMessageContent = item.getContent();
        if (mMessageContent instanceof CustomContent) {
            CustomContent mCustomContent = (CustomContent) mMessageContent;
            String MessageType = mCustomContent.getStringValue("MessageType");
            if ("SPEAK_NOTALLOW".equals(MessageType)) {// 禁言
                int Type = 0;
                try {
                    Type = Integer.parseInt(mCustomContent.getStringValue("Type"));
                } catch (Exception e) {
                }
                if (Type == 0) {// 全员禁言
                    if (mCustomContent.getStringValue("Action").equals("1"))
                        mBuffer.append("全员禁言已开启");
                    else
                        mBuffer.append("全员禁言已关闭");
                } else if (Type == 1) {// 禁言某人
                    // Both IDs go through ChatUtil.getChatIDString before the comparison, so the
                    // current user reads "you" even when the raw forms of the two IDs differ.
                    String userID = ChatUtil.getMyInfoUserName();// 自己账号
                    String receiveID = mCustomContent.getStringValue("ReceiveUserID");// 通知后的账号
                    if (ChatUtil.getChatIDString(userID).equals(ChatUtil.getChatIDString(receiveID)))// ID相同的话
                        mBuffer.append("你");
                    else
                        mBuffer.append(mCustomContent.getStringValue("ReceiveUserName"));// 通知后的名字
                    mBuffer.append("被");
                    if (mCustomContent.getStringValue("Action").equals("1"))
                        mBuffer.append("禁言了");
                    else
                        mBuffer.append("解除禁言");
                }
            }
        }

        if (send_info != null) {
            String tmpString = mBuffer.toString();
            // When nothing was built, for example for an unknown custom type or a non-custom
            // message, a fallback line asks the user to upgrade.
            if (!TextUtils.isEmpty(tmpString))
                send_info.setText(tmpString);
            else
                send_info.setText("未知消息类型，请尽快升级版本！");
        }

        // Clears text that a recycled red packet info row may have left in this field.
        TextView redText = (TextView) ChatUtil.getHolderView(convertView, R.id.red_bag);
        if (redText != null) {
            redText.setText("");
        }
    }

    /**
     * The duration is shown with a seconds mark, so 5 becomes 5''. The bubble width is reset to
     * the minimum dimension on every bind. ClickTag type 0 sends taps to the voice branch of
     * itemMessageClick.
     */
    private void InitVoiceView(View convertView, int position, Message item) {
        VoiceContent mVoiceContent = (VoiceContent) item.getContent();
        TextView voice_second = (TextView) ChatUtil.getHolderView(convertView, R.id.voice_second);
        voice_second.setText(mVoiceContent.getDuration() + "''");
        int minLength = (int) mContext.getResources().getDimension(R.dimen.finals_chat_voice_length_min);
        View voice_view = ChatUtil.getHolderView(convertView, R.id.voice_view);
        ViewGroup.LayoutParams mLayoutParams = voice_view.getLayoutParams();
        mLayoutParams.width = minLength;
        voice_view.setTag(new ClickTag(0, position));
        voice_view.setOnClickListener(this);
    }

    /**
     * Only theme 1 applies styling here. MessageType is the row code, so text rows 1/2 get the
     * text bubble and voice rows 5/6 get the voice bubble; other rows change only their avatar.
     */
    private void InitDefaultTheme(View convertView, int Theme, int numType, int MessageType) {
        if (Theme == 1) {
            InitTheme(convertView, Theme, numType);
            if (MessageType == 1 || MessageType == 2) {
                InitTips(convertView, Theme, numType);
            } else if (MessageType == 5 || MessageType == 6) {
                InitVoiceTips(convertView, Theme, numType);
            }
        }
    }

    /**
     * In theme 1 the avatar gets a corner size equal to the text row height, and the side flag
     * picks the avatar: 0 (sent) uses the custor image and 1 (received) uses the driver image.
     */
    private void InitTheme(View convertView, int Theme, int numType) {
        UserHeadView user_icon = (UserHeadView) ChatUtil.getHolderView(convertView, R.id.user_icon);

        if (user_icon != null) {// 默认头像
            if (Theme == 0) {
                user_icon.setBackgroundResource(R.drawable.finalschat_default_chat_icon);
            } else {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.finals_chattext_item_height);
                user_icon.setConer(width);
                if (numType == 0) {
                    user_icon.setBackgroundResource(R.drawable.finals_chat_default_custor);
                } else {
                    user_icon.setBackgroundResource(R.drawable.finals_chat_default_driver);
                }

            }
        }
    }

    /**
     * Only the sent side (flag 0) changes its text colour, white in theme 1; received text keeps
     * the colour from its layout.
     */
    private void InitTips(View convertView, int Theme, int numType) {
        TextView text = null;
        try {
            text = (TextView) ChatUtil.getHolderView(convertView, R.id.text_content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text != null) {// 默认样式
            if (numType == 0 && Theme == 1)
                text.setTextColor(mContext.getResources().getColor(R.color.white));
            else if (numType == 0)
                text.setTextColor(mContext.getResources().getColor(R.color.color_444444));
        }

        UpdateItemTip(Theme, numType, text);

    }

    private void InitVoiceTips(View convertView, int Theme, int numType) {
        View voice_view = null;
        try {
            voice_view = ChatUtil.getHolderView(convertView, R.id.voice_view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdateItemTip(Theme, numType, voice_view);
    }

    /**
     * Padding is read before setBackgroundResource and set again after it, because setting a
     * drawable background can replace the view's padding with the drawable's own. In theme 0 flag
     * 0 takes the left pop image, and in the other theme flag 0 takes the right pop2 image.
     */
    private void UpdateItemTip(int Theme, int numType, View view) {
        if (view != null) {
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            if (Theme == 0) {
                if (numType == 0)
                    view.setBackgroundResource(R.drawable.finalschat_left_pop);
                else
                    view.setBackgroundResource(R.drawable.finalschat_right_pop);
            } else {
                if (numType == 0) {
                    view.setBackgroundResource(R.drawable.finalschat_right_pop2);
                } else {
                    view.setBackgroundResource(R.drawable.finalschat_left_pop2);
                }
            }
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * The cast assumes the row code came from text content, which getItemViewType guarantees for
     * codes 1 and 2.
     */
    private void InitTextView(View convertView, int position, Message item) {
        TextView text_content = (TextView) ChatUtil.getHolderView(convertView, R.id.text_content);
        if (text_content != null) {
            TextContent mContent = (TextContent) item.getContent();
            String textString = mContent.getText();
            text_content.setText(textString);
        }
    }

    /**
     * Only the local thumbnail path is shown here; the full image is opened or downloaded when the
     * view is tapped through ClickTag type 0.
     */
    private void InitImageView(View convertView, int position, Message item) {
        View text_content = ChatUtil.getHolderView(convertView, R.id.text_content);
        if (text_content != null) {
            text_content.setTag(new ClickTag(0, position));
            text_content.setOnClickListener(this);
            ImageContent mImageContent = (ImageContent) item.getContent();
            if (text_content != null) {
                mBitmapUtils.display(text_content, mImageContent.getLocalThumbnailPath());
            }
        }
    }

    /**
     * The map image is the template filled with this message's coordinates. The address is split
     * on "|": "Name | Street" gives the trimmed name and street with the second line visible,
     * while any other piece count shows only the first piece, untrimmed, and hides the second
     * line.
     */
    private void InitMapView(View convertView, int position, Message item) {
        LocationContent mapContent = (LocationContent) item.getContent();
        View text_content = ChatUtil.getHolderView(convertView, R.id.text_content);
        if (text_content != null) {
            text_content.setTag(new ClickTag(0, position));
            text_content.setOnClickListener(this);
            String pathString = baidu_location_pic.replace("longitude", "" + mapContent.getLongitude());
            pathString = pathString.replace("latitude", "" + mapContent.getLatitude());
            if (text_content != null) {
                mBitmapUtils.display(text_content, pathString);
            }
        }
        TextView address_name = (TextView) ChatUtil.getHolderView(convertView, R.id.address_name);
        TextView address_info = (TextView) ChatUtil.getHolderView(convertView, R.id.address_info);
        if (address_name != null && address_info != null) {
            String[] addList = mapContent.getAddress().split("\\|");
            if (addList.length == 2) {
                address_name.setText(addList[0].trim());
                address_info.setText(addList[1].trim());
                address_info.setVisibility(View.VISIBLE);
            } else {
                address_name.setText(addList[0]);
                address_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Password value is shown as the packet text, or blank if empty. The opened state comes
     * from ChatUtil.getGrabState for the packet ID with "0" as the default: "1" shows the opened
     * label and marks the label as selected. The detail link appears only when the current user
     * sent the packet, with ClickTag type 2, and the packet body uses type 0.
     */
    private void InitRedPacketsView(View convertView, int position, Message item) {
        CustomContent custom = (CustomContent) item.getContent();

        TextView redbag_money = (TextView) ChatUtil.getHolderView(convertView, R.id.redbag_info);

        if (redbag_money != null) {
            String Password = custom.getStringValue("Password");
            if (!TextUtils.isEmpty(Password))
                redbag_money.setText(Password);
            else
                redbag_money.setText("");
        }

        TextView txt_red_bag_desc = (TextView) ChatUtil.getHolderView(convertView, R.id.txt_red_bag_desc);

        if (txt_red_bag_desc != null) {
            String MessageType = ChatUtil.getGrabState(custom.getStringValue("ID"), "0");
            if ("1".equals(MessageType)) {
                txt_red_bag_desc.setText("口令红包已拆开");
                txt_red_bag_desc.setSelected(true);
            } else {
                txt_red_bag_desc.setText("口令红包");
                txt_red_bag_desc.setSelected(false);
            }

        }

        View look_bag_detail = ChatUtil.getHolderView(convertView, R.id.look_bag_detail);
        if (look_bag_detail != null) {
            // 查看详情
            String myUserName = ChatUtil.getMyInfoUserName();
            String fromUserName = getUserName(item);
            if (myUserName.equals(fromUserName)) {
                look_bag_detail.setVisibility(View.VISIBLE);
                look_bag_detail.setTag(new ClickTag(2, position));
                look_bag_detail.setOnClickListener(this);
            } else
                look_bag_detail.setVisibility(View.GONE);
        }

        View red_bag = ChatUtil.getHolderView(convertView, R.id.red_bag);
        if (red_bag != null) {
            red_bag.setTag(new ClickTag(0, position));
            red_bag.setOnClickListener(this);
        }
    }

    /**
     * Gives an empty string when the message has no sender, so the callers' equals checks with the
     * user's own name never start from null.
     */
    private String getUserName(Message item) {
        String fromUserName = "";
        UserInfo mInfo = item.getFromUser();
        if (mInfo != null) {
            fromUserName = mInfo.getUserName();
        }
        return fromUserName;
    }

    /**
     * Writes "X took Y's" for a packet: X is "you" when the message sender is the current user,
     * otherwise that member's driver name from the lookup; Y is "you" when SendUserID is the
     * current user, otherwise the SendUserName value.
     */
    private void InitRedPacketsInfo(View convertView, int position, Message item) {
        CustomContent custom = (CustomContent) item.getContent();

        TextView send_info = (TextView) ChatUtil.getHolderView(convertView, R.id.send_info);
        final View red_bag_small = ChatUtil.getHolderView(convertView, R.id.red_bag_small);
        if (red_bag_small != null)
            red_bag_small.setVisibility(View.VISIBLE);
        if (send_info != null) {
            String SendUserID = custom.getStringValue("SendUserID");
            String myUserName = ChatUtil.getMyInfoUserName();
            String fromUserName = getUserName(item);
            StringBuffer buffer = new StringBuffer();
            if (fromUserName.equals(myUserName)) {
                buffer.append("你");
            } else {
                FinalsChatMemberModel mFinalsChatMemberModel = new FinalsChatMemberModel();
                if (mCallReceiverMember != null) {
                    mFinalsChatMemberModel = mCallReceiverMember.getFinalsChatMemberModel(fromUserName);
                }

                buffer.append(mFinalsChatMemberModel.getDriverName());

            }
            buffer.append("领取了");
            if (SendUserID.equals(myUserName)) {
                buffer.append("你");
            } else {
                buffer.append(custom.getStringValue("SendUserName"));
            }
            buffer.append("发的");
            send_info.setText(buffer.toString());
        }

        View red_bag = ChatUtil.getHolderView(convertView, R.id.red_bag);
        if (red_bag != null) {
            red_bag.setTag(new ClickTag(0, position));
            red_bag.setOnClickListener(this);
        }
    }

    /**
     * The member model comes from the lookup by sender name. For sent messages, a non-empty
     * mySelfHeadPic from the list view replaces the photo. The name is shown only in theme 0. An
     * empty photo path falls back to a default avatar chosen by theme and direction. The star
     * badge appears only when the driver level is above 0.
     */
    private void InitUserNameAndHead(View convertView, Message item, int position) {
        FinalsChatMemberModel mFinalsChatMemberModel = new FinalsChatMemberModel();
        UserInfo mInfo = item.getFromUser();
        if (mInfo != null) {
            String userNameString = mInfo.getUserName();
            if (mCallReceiverMember != null) {
                mFinalsChatMemberModel = mCallReceiverMember.getFinalsChatMemberModel(userNameString);
            }
        }
        if (item != null && item.getDirect() == MessageDirect.send && mChatListView != null) {
            if (!TextUtils.isEmpty(mChatListView.mySelfHeadPic))
                mFinalsChatMemberModel.setDriverPhoto(mChatListView.mySelfHeadPic);
        }

        TextView name = (TextView) ChatUtil.getHolderView(convertView, R.id.name);
        if (name != null) {
            if (Theme == 0) {//用户名
                name.setVisibility(View.VISIBLE);
                name.setText(mFinalsChatMemberModel.getDriverName());
            } else {
                name.setVisibility(View.GONE);
            }
        }

        View user_icon = ChatUtil.getHolderView(convertView, R.id.user_icon);// 头像
        if (user_icon != null) {
            // Type 1 in the tag routes taps to itemHeadClick through onClick.
            user_icon.setTag(new ClickTag(1, position));
            user_icon.setOnClickListener(this);
            String cache_path = mFinalsChatMemberModel.getDriverPhoto();
            if (TextUtils.isEmpty(cache_path)) {// 默认头像
                if (Theme == 0) {
                    user_icon.setBackgroundResource(R.drawable.finalschat_head_image);
                } else {
                    if (item != null && item.getDirect() == MessageDirect.send) {
                        user_icon.setBackgroundResource(R.drawable.finals_chat_default_custor);
                    } else {
                        user_icon.setBackgroundResource(R.drawable.finals_chat_default_driver);
                    }
                }

            } else {// 显示头像
                mBitmapUtils.display(user_icon, cache_path);
            }
        }

        UUIMDriverIconView driver_star = (UUIMDriverIconView) ChatUtil.getHolderView(convertView, R.id.uu_driver_star);

        if (driver_star != null) {
            if (mFinalsChatMemberModel.getDriverLevel() > 0) {
                driver_star.setVisibility(View.VISIBLE);
                driver_star.UpdataChangeView(mFinalsChatMemberModel.getDriverLevel());
            } else {
                driver_star.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The send_error view doubles as the status icon. While the message is created or sending, it
     * is selected and animated. After a failure it is unselected and still. In any other state it
     * is invisible but keeps its space.
     */
    private void InitSendState(View convertView, Message message) {
        if (convertView != null && message != null) {
            View send_errorImage = ChatUtil.getHolderView(convertView, R.id.send_error);
            if (send_errorImage != null) {
                send_errorImage.setVisibility(View.VISIBLE);
                // The animation is cleared first so that a recycled row whose message was sending
                // does not keep animating.
                send_errorImage.clearAnimation();

                switch (message.getStatus()) {
                    case send_going:
                    case created: {
                        send_errorImage.setSelected(true);
                        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.finalschat_send_going);
                        send_errorImage.setAnimation(mAnimation);
                    }
                    break;
                    case send_fail:
                        send_errorImage.setSelected(false);
                        break;
                    default:
                        send_errorImage.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * The first row always shows its time. Later rows show it only when they are more than
     * TimeInterval seconds after the previous message. For example, 90 s after gives 90000 > 60000
     * and the time shows, while 45 s or exactly 60 s after hides it. If the previous entry is
     * null, the visibility is left as it was.
     */
    private void InitSendTime(View convertView, Message message, int position) {
        if (convertView != null && message != null) {
            TextView send_time = (TextView) ChatUtil.getHolderView(convertView, R.id.send_time);
            if (send_time != null) {
                Date mDate = new Date(message.getCreateTime());
                int index = position - 1;
                if (index < 0) {
                    send_time.setText(formatTime(mDate));
                    send_time.setVisibility(View.VISIBLE);
                } else {
                    Message lastMsg = msgList.get(index);
                    if (lastMsg != null) {
                        long msgNowTime = message.getCreateTime();
                        long msgLastTime = lastMsg.getCreateTime();
                        if (msgNowTime - msgLastTime > TimeInterval * 1000) {
                            send_time.setText(formatTime(mDate));
                            send_time.setVisibility(View.VISIBLE);
                        } else
                            send_time.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The two dates are compared as yyyy-MM-dd strings in the default time zone. The same day
     * gives HH:mm, and any other day gives MM-dd HH:mm, with no year even for past years.
     */
    private String formatTime(Date date) {
        Date currentDate = new Date(System.currentTimeMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfWithMonth = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        String timeString;

        if (!sdfDay.format(currentDate).equals(sdfDay.format(date))) {
            timeString = sdfWithMonth.format(date);
        } else {
            timeString = sdf.format(date);
        }
        return timeString;
    }

    /**
     * Click payload: type 0 is the message body, 1 the avatar and 2 the packet detail link;
     * position is the adapter position at bind time.
     */
    static class ClickTag {
        int type = 0;
        int position = 0;

        public ClickTag(int type, int position) {
            super();
            this.type = type;
            this.position = position;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * The position is looked up again in the current msgList; if the list has shrunk, the failed
     * get is caught and the click is ignored. Any tag type other than 0 and 2 is treated as an
     * avatar tap, with headType 1 for received messages and 0 for sent ones.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            ClickTag mClickTag = null;
            if (v.getTag() instanceof ClickTag) {
                mClickTag = (ClickTag) v.getTag();
            }
            if (mClickTag != null) {
                Message msg = null;
                try {
                    msg = msgList.get(mClickTag.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg != null) {
                    if (mClickTag.getType() == 0) {
                        itemMessageClick(msg, mClickTag.getPosition(), v);
                    } else if (mClickTag.getType() == 2) {
                        itemPacketDetailClick(msg, mClickTag.getPosition(), v);
                    } else {
                        int headType = 0;
                        if (msg.getDirect() == MessageDirect.receive) {
                            headType = 1;
                        }
                        itemHeadClick(msg, mClickTag.getPosition(), v, headType);
                    }
                }

            }
        }
    }

    /**
     * Hands the packet's custom content and its sender's member model to the list view; non-custom
     * content is ignored.
     */
    private void itemPacketDetailClick(Message msg, int position, View v) {
        MessageContent content = msg.getContent();
        if (mChatListView != null && content instanceof CustomContent) {
            FinalsChatMemberModel mFinalsChatMemberModel = new FinalsChatMemberModel();
            UserInfo mInfo = msg.getFromUser();
            if (mInfo != null) {
                String userNameString = mInfo.getUserName();
                if (mCallReceiverMember != null) {
                    mFinalsChatMemberModel = mCallReceiverMember.getFinalsChatMemberModel(userNameString);
                }
            }
            CustomContent mCustomContent = (CustomContent) content;
            if (mChatListView != null)
                mChatListView.onItemDetailClicked(mCustomContent, mFinalsChatMemberModel);
        }
    }

    /**
     * Nothing is reported when the message has no sender, because the callback sits inside the
     * sender check.
     */
    private void itemHeadClick(Message msg, int position, View v, int headType) {
        FinalsChatMemberModel mFinalsChatMemberModel = new FinalsChatMemberModel();
        UserInfo mInfo = msg.getFromUser();
        if (mInfo != null) {
            String userNameString = mInfo.getUserName();
            if (mCallReceiverMember != null) {
                mFinalsChatMemberModel = mCallReceiverMember.getFinalsChatMemberModel(userNameString);
            }

            if (mChatListView != null)
                mChatListView.onItemFaceClicked(mFinalsChatMemberModel, position, headType);
        }
    }

    /**
     * Image: opens the local original, or downloads it first when there is no local path. Voice:
     * tapping the row that is playing stops it, and tapping another row stops the current sound
     * and starts the new one. Location: builds a LocationInfoModel from latitude, longitude, scale
     * and address. Custom: passes the content, the sender model and the message id. Text rows do
     * nothing.
     */
    private void itemMessageClick(final Message msg, int position, View v) {
        MessageContent content = msg.getContent();
        switch (msg.getContentType()) {
            case image:
                if (content instanceof ImageContent) {
                    ImageContent mImageContent = (ImageContent) content;
                    String imagePathString = mImageContent.getLocalPath();
                    if (TextUtils.isEmpty(imagePathString)) {
                        DownloadImage(mImageContent, msg);
                    } else {
                        if (mChatListView != null)
                            mChatListView.onPictureClicked(imagePathString);
                    }
                }
                break;
            case voice:
                if (mAudioPlayer != null) {
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.StopSpeaking();
                        if (audioPlayerNum != position)
                            voicePlay(msg, position, v);
                    } else {
                        voicePlay(msg, position, v);
                    }
                }
                break;
            case location:
                if (content instanceof LocationContent) {
                    LocationContent location = (LocationContent) content;
                    LocationInfoModel mLocationInfoModel = new LocationInfoModel(location.getLatitude().doubleValue(),
                            location.getLongitude().doubleValue(), location.getScale().intValue(),
                            location.getAddress());
                    if (mChatListView != null) {
                        mChatListView.onMapClicked(mLocationInfoModel);
                    }
                }
                break;
            case custom:
                if (content instanceof CustomContent) {
                    FinalsChatMemberModel mFinalsChatMemberModel = new FinalsChatMemberModel();
                    UserInfo mInfo = msg.getFromUser();
                    if (mInfo != null) {
                        String userNameString = mInfo.getUserName();
                        if (mCallReceiverMember != null) {
                            mFinalsChatMemberModel = mCallReceiverMember.getFinalsChatMemberModel(userNameString);
                        }
                    }
                    CustomContent mCustomContent = (CustomContent) content;
                    if (mChatListView != null)
                        mChatListView.onCustomItemClicked(mCustomContent, mFinalsChatMemberModel, msg.getId());
                }
                break;
        }
    }

    /**
     * The position and voice view are recorded before the download so a second tap can be compared
     * at once. When the file arrives, any current playback is stopped before the new file plays. A
     * null file, or a player already released by onDestroy, makes the callback return without
     * doing anything.
     */
    private void voicePlay(Message msg, int position, View v) {
        VoiceContent mVoiceContent = (VoiceContent) msg.getContent();
        audioPlayerNum = position;
        mAudioPlayer.setVoiceView(v);
        mVoiceContent.downloadVoiceFile(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int responseCode, String responseMessage, File voiceFile) {
                if (voiceFile == null || mAudioPlayer == null)
                    return;
                String path = voiceFile.getPath();
                mAudioPlayer.StopSpeaking();
                mAudioPlayer.PlayAudio(path);
            }
        });
    }

    /**
     * Once the player is set to null, voice taps are ignored and pending download callbacks return
     * early.
     */
    public void onDestroy() {
        if (mAudioPlayer != null)
            mAudioPlayer.onDestory();

        mAudioPlayer = null;
    }

    /**
     * Inserts at index num, so 0 puts older history in front; an index past the list size makes
     * ArrayList.addAll throw.
     */
    public void addAll(int num, List<Message> alList) {
        if (msgList != null)
            msgList.addAll(num, alList);
    }

    public void clearMsg() {
        if (msgList != null) {
            msgList.clear();
        }
    }

    public void setOnCallReceiverMember(ChatUtil.onCallReceiverMember mCallReceiverMember) {
        this.mCallReceiverMember = mCallReceiverMember;
    }

    /**
     * The dialog is shown before the download and dismissed in the callback whatever the result;
     * only state 0 with a file opens the picture.
     */
    private void DownloadImage(ImageContent mImageContent, Message msg) {
        showChatProgressDialog();
        mImageContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int state, String responseMessage, File tmpFile) {
                DismissChatProgress();
                if (state == 0) {
                    if (mChatListView != null && tmpFile != null)
                        mChatListView.onPictureClicked(tmpFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Any dialog that is still showing is dismissed and dropped first, so only one is on screen at
     * a time.
     */
    public void showChatProgressDialog() {
        if (mChatProgressDialog != null) {
            mChatProgressDialog.dismiss();
            mChatProgressDialog = null;
        }
        mChatProgressDialog = new FinalsChatProgressDialog(mContext);
        mChatProgressDialog.show();
    }

    /**
     * Safe to call when no dialog exists; the field is cleared either way, so the next show starts
     * fresh.
     */
    public void DismissChatProgress() {
        if (mChatProgressDialog != null)
            mChatProgressDialog.dismiss();
        mChatProgressDialog = null;
    }

}
