/*
 * Hosts a chat screen that serves both group and one-to-one conversations, chosen by the
 * "TalkType" intent extra. onCreate first reads the intent extras into conversation fields, builds
 * the SendGroupMessageUtil sender and enters the JMessageClient conversation. It then inflates a
 * layout chosen by theme and wires up the message list, input panel, voice recorder, the emoji,
 * quick-reply and plugin panels, and the banner views. Text, voice, camera photos, picked images
 * and locations are all sent through mGroupMessageUtil; results from the camera, picker and map
 * come back through onActivityResult with request codes 1, 2 and 3. Empty protected hooks let
 * subclasses add behaviour, and onDestroy releases the recorder, list, dialog and conversation.
 */
package com.alvirel.uuchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alvirel.chat.R;
import com.alvirel.common.FUtils;
import com.alvirel.record.v2.FMediaRecorder;
import com.alvirel.record.v2.FRecordUtils;
import com.alvirel.uuchat.model.CommonProblemModel;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.alvirel.uuchat.util.ChatUtil;
import com.alvirel.uuchat.util.EmotionInputDetector;
import com.alvirel.uuchat.util.SendGroupMessageUtil;
import com.alvirel.uuchat.view.ChatListView;
import com.alvirel.uuchat.view.FaceViewPager;
import com.alvirel.uuchat.view.FinalsChatProgressDialog;
import com.alvirel.uuchat.view.InputEditPanel;
import com.alvirel.uuchat.view.PlugInExtraPanel;
import com.alvirel.uuchat.view.QuickAnswerPanel;
import com.alvirel.uuchat.view.ServerProView;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every view registered in InitView, and onClick tells them
 * apart by object identity. It is also the face-click listener of the emoji pager.
 */
public class FinalsChatGroupChatActivity extends FinalsChatBaseChatActivity implements View.OnClickListener,
        FaceViewPager.onItemFaceClick {
    View backView;
    TextView titleTextView;
    View noSpeakView;
    /**
     * Created in InitData before any view exists; every send path uses it, so InitData must run
     * before InitView and before any click handler.
     */
    protected SendGroupMessageUtil mGroupMessageUtil = null;
    /***
     * 聊天内容的显示列表 以及设置回调方法
     **/
    protected ChatListView mChatListView;
    /***
     * 输入区域
     **/
    public InputEditPanel mEditPanel;
    /***
     * 录制语音
     **/
    public FRecordUtils mRecordUtils;
    /**
     * Created in InitData with the LIMITTIME limit and handed to mRecordUtils in InitView;
     * onDestroy releases it.
     */
    private FMediaRecorder mediaRecorder;
    /***
     * 聊天框的弹出和关闭控制 以及软键盘
     **/
    EmotionInputDetector mInputDetector;
    /***
     * 快捷回复
     **/
    protected QuickAnswerPanel quickAnswerPanel;
    /***
     * 表情和插件按钮
     **/
    PlugInExtraPanel mPlugInExtraPanel;
    protected FaceViewPager mFaceViewPager;

    //************ 右侧更多的弹出面板**********************
    View moreView;
    /**
     * Container holding the plugin panel, the emoji pager and the quick-reply panel; it is also
     * the emotion view the input detector opens and closes.
     */
    View moreFunctionView;
    /***
     * 群消息面板
     **/
    View group_msg_panel;
    TextView group_msg_text;
    View close_msg;
    /**
     * Holds the last password given to copyRedBagPassword, so hidePassword can compare a later
     * password against it.
     */
    String PacketPassword = "";
    View red_bag_password_bg;
    TextView txt_red_bag_password;
    /**
     * Maps a member id to a display model for the list; InitOnCallReceiverMember sets it before
     * InitView passes it on, and onDestroy clears it.
     */
    ChatUtil.onCallReceiverMember mCallReceiverMember = null;
    /**
     * Only applied inside InitView, so it has an effect only if setChatListDataCallback is called
     * before onCreate reaches InitView.
     */
    ChatListView.ChatListDataCallBack mChatListDataCallback;
    protected View chat_list_frame;
    private final int LIMITTIME = 60;
    /**
     * Set by UpdateGroupMessage; while it is true, taps on the banner do not reach
     * onGroupMessagePanelClick.
     */
    boolean isPersonMsg = false;//是否是关于个人的群消息
    FinalsChatProgressDialog mProgressDialog;
    /**
     * Records which content setFacePanel last showed inside moreFunctionView; onClick reads it to
     * decide whether a button press only switches content or also toggles the panel.
     */
    int faceStep = 0;// 0键盘表情 1 扩展面板
    View inputsView;//聊天界面输入框
    View callView;
    /**
     * Kept so applyRotation can cancel a running rotation before starting a new one, and so
     * onDestroy can cancel it.
     */
    MyRoateAnimation rotateAnim = null;//群消息动画

    /**
     * Runs from onCreate before setContentView, and again after a successful RepeatLogin. Missing
     * string extras become "", so later equals and isEmpty calls never see null. finish() only
     * schedules the close, so the rest of the method still runs in that case.
     */
    private void InitData() {
        TalkType = getIntent().getIntExtra("TalkType", 0);
        try {
            // A missing extra gives 0, which the code below treats as "no group".
            GroupID = getIntent().getLongExtra("GroupID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        quickType = getIntent().getIntExtra("QuickType", 0);
        userName = getIntent().getStringExtra("UserName");
        if (TextUtils.isEmpty(userName))
            userName = "";
        nickName = getIntent().getStringExtra("nickName");
        if (TextUtils.isEmpty(nickName))
            nickName = "";
        userHead = getIntent().getStringExtra("userHead");
        if (TextUtils.isEmpty(userHead))
            userHead = "";
        appKey = getIntent().getStringExtra("AppKey");
        if (TextUtils.isEmpty(appKey))
            appKey = "";
        if (TalkType == 1) {
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(appKey)) {
                finish();
            }
        }
        // The sender captures the conversation fields as they stand at this point; a later
        // InitData call builds a new sender.
        mGroupMessageUtil = new SendGroupMessageUtil(this, this, TalkType, GroupID, userName, appKey);
        try {
            // A nonzero GroupID wins and enters the group conversation even when TalkType is 1.
            // Otherwise a nonempty userName enters a single conversation, and with neither set
            // nothing is entered. Exceptions from the client are printed and ignored.
            if (GroupID != 0) {
                JMessageClient.enterGroupConversation(GroupID);
            } else if (!TextUtils.isEmpty(userName)) {
                JMessageClient.enterSingleConversation(userName, appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be read before onCreate calls getRootView, which picks the layout from it.
        Theme = getIntent().getIntExtra("Theme", 0);
        mediaRecorder = new FMediaRecorder(this);
        mediaRecorder.setLimitTime(LIMITTIME);
    }

    protected int TalkType = 0;//0是群聊 1是单聊
    protected long GroupID = 0;//群ID
    protected int quickType = 0;//0 表情界面 1快捷回复界面
    protected String userName = "";//个人会话ID
    /**
     * nickName and userHead fill the model that the single-chat resolver returns for the peer.
     */
    protected String nickName = "";//
    protected String userHead = "";//对方头像路径
    protected String appKey = "";//APPKEY

    /**
     * The order matters. InitData precedes setContentView because getRootView reads Theme.
     * InitOnCallReceiverMember precedes InitView because InitView hands mCallReceiverMember to the
     * list. InitExtra runs last so subclasses see fully built views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitData();
        setContentView(getRootView());
        InitOnCallReceiverMember();
        InitView();
        InitPlugin();
        if (JMessageClient.getMyInfo() == null) {
            RepeatLogin();
        }
        InitExtra();

    }

    /**
     * Theme 0 selects the first layout; any other value selects the second.
     */
    protected int getRootView() {
        return Theme == 0 ? R.layout.finalschat_group_chat : R.layout.finalschat_group_chat2;
    }

    protected int Theme = 0;//界面主题

    protected void InitExtra() {
    }

    /**
     * Group chat uses the shared resolver from ChatUtil. Single chat gets a resolver that fills in
     * nickName and userHead only when ReceiverID equals userName; for example, userName "a" and
     * ReceiverID "b" yield an empty model.
     */
    public void InitOnCallReceiverMember() {
        if (TalkType == 0) {
            mCallReceiverMember = ChatUtil.getOnCallReceiverMember();
        } else {
            mCallReceiverMember = new ChatUtil.onCallReceiverMember() {
                @Override
                public FinalsChatMemberModel getFinalsChatMemberModel(String ReceiverID) {
                    FinalsChatMemberModel model = new FinalsChatMemberModel();
                    if (userName.equals(ReceiverID)) {
                        model.setDriverID(ReceiverID);
                        model.setDriverName(nickName);
                        model.setDriverPhoto(userHead);
                    }
                    return model;
                }
            };
        }

    }

    /**
     * 初始化view
     */
    private void InitView() {
        // updateTitle depends on TalkType and Theme, which InitData has already set.
        titleTextView = (TextView) findViewById(R.id.title);
        String titleString = getIntent().getStringExtra("TITLE");
        updateTitle(titleString);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
        // The more button is shown only in group chat (TalkType 0).
        if (TalkType == 0) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        inputsView = findViewById(R.id.inputs);
        noSpeakView = findViewById(R.id.no_speak);
        noSpeakView.setOnClickListener(this);
        chat_list_frame = findViewById(R.id.chat_list_frame);
        mChatListView = (ChatListView) findViewById(R.id.chat_list);
        mChatListView.IniData(this, Theme);
        if (mChatListDataCallback != null) {
            mChatListView.setChatListDataCallback(mChatListDataCallback);
        }
        // The own photo comes from getMyselfHead, which returns an empty model here unless a
        // subclass overrides it.
        mChatListView.setConversation(TalkType, GroupID, userName, appKey, getMyselfHead().getDriverPhoto());
        mChatListView.setOnCallReceiverMember(mCallReceiverMember);
        // Touch-down anywhere on the list collapses the emotion panel and the soft keyboard and
        // deselects the face button. Returning false lets the list still scroll and handle the
        // touch itself.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent mv) {
                if (mv.getAction() == MotionEvent.ACTION_DOWN) {
                    mInputDetector.hideEmotionLayout(false);
                    mInputDetector.hideSoftInput();
                    mEditPanel.SelectFaceView(false);
                }
                return false;
            }
        });
        mEditPanel = (InputEditPanel) findViewById(R.id.input_edit_panel);
        mEditPanel.setClickListener(this);
        mRecordUtils = new FRecordUtils(this, mediaRecorder);
        // Only OnStopRecord acts: it sends the recorded file with its length truncated to int, so
        // 3.8 becomes 3. The other callbacks do nothing.
        FMediaRecorder.OnCompleteRecord onCompleteRecord = new FMediaRecorder.OnCompleteRecord() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void OnStopRecord(float TimeLong, boolean isLimitTime, String Path) {
                mGroupMessageUtil.SubmitVoice((int) TimeLong, Path);
            }

            @Override
            public void onUpdateVolume(float volume, long startTime, long remainTime) {
            }
        };
        mRecordUtils.setOnCompleteRecord(onCompleteRecord);
        mRecordUtils.AttachToView(mEditPanel.voice_speak_panel);
        // Every recording is written to the same tmp.amr path in the download directory, so each
        // recording replaces the previous file.
        File recordFile = new File(FUtils.getDownloadFile(this), "tmp.amr");
        mRecordUtils.setRecordFile(recordFile.getAbsolutePath());
        moreFunctionView = findViewById(R.id.more_function);
        mPlugInExtraPanel = (PlugInExtraPanel) moreFunctionView.findViewById(R.id.plguin_extra);
        mFaceViewPager = (FaceViewPager) moreFunctionView.findViewById(R.id.face_view_pager);
        mFaceViewPager.setOnItemFaceClicked(this);
        quickAnswerPanel = (QuickAnswerPanel) moreFunctionView.findViewById(R.id.quick_answer_panel);
        // Items of type 0 are sent straight away as a text message using their title. Other types
        // go to the onItemCLick hook, and the add button goes to onAddClick.
        QuickAnswerPanel.onQuickAnswerItemClick quickAnswerItemClick = new QuickAnswerPanel.onQuickAnswerItemClick() {
            @Override
            public void onItemCLick(int Type, int Postion, QuickAnswerPanel.QuickAnswerBean bean) {
                if (Type == 0) {
                    if (bean != null && mGroupMessageUtil != null) {
                        mGroupMessageUtil.SubmitMessage(bean.getTitle());
                    }
                } else {
                    FinalsChatGroupChatActivity.this.onItemCLick(Type, Postion, bean);
                }
            }

            @Override
            public void onAddClick() {
                FinalsChatGroupChatActivity.this.onAddClick();
            }
        };
        quickAnswerPanel.setOnQuickAnswerItemClick(quickAnswerItemClick);
        // The same quickType value picks the face button's icon here and decides in
        // setFacePanel(0) whether the emoji pager or the quick-reply panel is shown.
        if (quickType == 0) {
            mEditPanel.UpdateFaceView(R.drawable.finalschat_keyboard_emoji_icon_selector);
        } else {
            mEditPanel.UpdateFaceView(R.drawable.finalschat_keyboard_quick_icon_selector);
        }
        UpdatePanelText();
        RefreshChatList();
        // The panel height comes from a dimension resource. The detector is bound to the list
        // frame, the edit text, moreFunctionView and the list, and both the touch listener and
        // onClick depend on it.
        mInputDetector = new EmotionInputDetector(this, getResources().getDimensionPixelSize(R.dimen.finals_chat_softheight));
        mInputDetector.bindToContent(chat_list_frame).bindToEditText(mEditPanel.edit_text).setEmotionView(moreFunctionView).setChatList(mChatListView);
        group_msg_panel = findViewById(R.id.group_msg_panel);
        group_msg_panel.setOnClickListener(this);
        group_msg_text = (TextView) findViewById(R.id.group_msg_text);
        close_msg = findViewById(R.id.close_msg);
        // Hidden until UpdateGroupMessage has banner text to show.
        close_msg.setVisibility(View.GONE);
        close_msg.setOnClickListener(this);
        red_bag_password_bg = findViewById(R.id.red_bag_password_bg);
        txt_red_bag_password = (TextView) findViewById(R.id.txt_red_bag_password);
        red_bag_password_bg.setOnClickListener(this);
        chat_server_pro = (ServerProView) findViewById(R.id.chat_server_pro);
        callView = findViewById(R.id.callView);
        callView.setOnClickListener(this);
    }

    /**
     * 子类更新自己的面板文案
     */
    protected void UpdatePanelText() {
    }

    protected void onItemCLick(int Type, int Postion, QuickAnswerPanel.QuickAnswerBean bean) {
    }

    public void onAddClick() {
    }

    /**
     * Reloads the quick-reply panel's data, for subclasses that change the stored replies.
     */
    protected void RefreshQuickPanel() {
        quickAnswerPanel.RefreshData();
    }

    /**
     * 侧滑按钮收起
     */
    protected void CloseAllSwipe() {
        if (quickAnswerPanel != null) {
            quickAnswerPanel.CloseAllSwipe();
        }
    }

    /**
     * The password is stored even when the views are missing. A nonempty password shows the
     * banner, and an empty one hides it. Tapping the banner moves its text into the input, as
     * handled in onClick.
     */
    public void copyRedBagPassword(String password) {
        PacketPassword = password;
        if (red_bag_password_bg != null && txt_red_bag_password != null) {
            if (!TextUtils.isEmpty(password)) {
                red_bag_password_bg.setVisibility(View.VISIBLE);
                txt_red_bag_password.setText(password);
            } else
                red_bag_password_bg.setVisibility(View.GONE);
        }
    }

    protected FinalsChatMemberModel getMyselfHead() {
        return new FinalsChatMemberModel();
    }

    /**
     * Applies a size given in sp and a colour to the characters from start up to end, and leaves
     * the rest unstyled; updateTitle traces an example.
     */
    public void setText(TextView tv, String text, int start, int end, int fontSizeSp, int fontColor) {
        SpannableString ss = new SpannableString(text);
        // AbsoluteSizeSpan takes pixels, so the size is turned from sp into pixels first.
        // EXCLUSIVE_INCLUSIVE extends the style to text typed at the end of the range but not at
        // its start.
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp,
                getResources().getDisplayMetrics()));
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(fontColor);
        ss.setSpan(ass1, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(fcs1, start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(ss);
    }

    /**
     * Builds the picture, location and camera items in that order; AddExtraPanel may append a red
     * packet item, and then the panel is drawn. Request codes 2 (picker), 3 (map) and 1 (camera)
     * are matched again in onActivityResult.
     */
    private void InitPlugin() {
        if (mPlugInExtraPanel != null) {
            List<PlugInExtraPanel.PluginItem> items = new ArrayList<PlugInExtraPanel.PluginItem>();
            PlugInExtraPanel.PluginItem picItem = new PlugInExtraPanel.PluginItem("图片", R.drawable.finalschat_ic_picture_normal, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FinalsChatGroupChatActivity.this, PhotoSelectorActivity.class);
                    startActivityForResult(intent, 2);
                }
            });
            items.add(picItem);
            PlugInExtraPanel.PluginItem locationItem = new PlugInExtraPanel.PluginItem("位置", R.drawable.finalschat_ic_location_normal, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = getMapIntent();
                    startActivityForResult(intent, 3);
                }
            });
            items.add(locationItem);
            PlugInExtraPanel.PluginItem cameraItem = new PlugInExtraPanel.PluginItem("相机", R.drawable.finalschat_ic_camera_normal, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any file already at this path is deleted first. The path is stored in
                    // takePhotoFile before launch so onActivityResult can send it; EXTRA_OUTPUT
                    // asks the camera to write the full image to that file.
                    File saveFile = getTakeLocalPhotoFile();
                    if (saveFile != null) {
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        takePhotoFile = saveFile.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri mImageCaptureUri = getFinalsChatUri(saveFile);
                        // When no Uri can be built, a toast is shown and the camera is not
                        // launched.
                        if (mImageCaptureUri == null) {
                            ChatUtil.Toast(FinalsChatGroupChatActivity.this, "无法保存图片路径，请确认开启相关权限");
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                            intent.putExtra("return-data", true);
                            try {
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                ChatUtil.Toast(FinalsChatGroupChatActivity.this, "打开相机失败");
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            items.add(cameraItem);
            AddExtraPanel(items);
            mPlugInExtraPanel.UpdateView(items);
        }
    }

    /**
     * Returns a file: Uri; subclasses can override it to return another kind. An exception yields
     * null, which the camera item reports to the user.
     */
    protected Uri getFinalsChatUri(File saveFile) {
        Uri mImageCaptureUri = null;
        try {
            mImageCaptureUri = Uri.fromFile(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageCaptureUri;
    }

    /**
     * The red packet item is appended only in group chat, and taps on it go to the
     * onRedPackageClicked hook.
     */
    private void AddExtraPanel(List<PlugInExtraPanel.PluginItem> items) {
        PlugInExtraPanel.PluginItem readPackageItem = new PlugInExtraPanel.PluginItem("红包", R.drawable.finalschat_ic_redbag_normal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRedPackageClicked();
            }
        });
        if (TalkType == 0) {
            items.add(readPackageItem);
        }
    }

    /**
     * 子类拓展使用
     */
    protected void onRedPackageClicked() {

    }

    /**
     * Shows a dialog that cannot be cancelled and logs in with the JIMUName and JIMUPwd extras. On
     * errorCode 0, InitData runs again, which builds a new sender and recorder and enters the
     * conversation again; any other code shows the returned description as a toast.
     */
    private void RepeatLogin() {
        mProgressDialog = new FinalsChatProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        String JIMUName = getIntent().getStringExtra("JIMUName");
        String JIMUPwd = getIntent().getStringExtra("JIMUPwd");
        JMessageClient.login(JIMUName, JIMUPwd, new BasicCallback() {
            @Override
            public void gotResult(int errorCode, String desc) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (errorCode == 0) {
                    InitData();
                } else {
                    Toast.makeText(FinalsChatGroupChatActivity.this, desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dispatches on which registered view was clicked. A submit first calls the onTextSubmit hook
     * and then sends the text.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(backView)) {
            finish();
        } else if (view.equals(moreView)) {
            onMoreClicked();
        } else if (view.equals(mEditPanel.submit)) {
            String textString = mEditPanel.getEnterText();
            onTextSubmit(textString);
            mGroupMessageUtil.SubmitMessage(textString);
        } else if (view.equals(mEditPanel.voice_or_keyboard)) {
            // When mode is 0, the edit text is focused, the keyboard opened and the list scrolled;
            // otherwise the emotion panel and keyboard are hidden.
            if (mEditPanel.mode == 0) {
                mEditPanel.RequireForce();
                openKeyboard();
                setSelectionFromTop();
            } else {
                mInputDetector.hideEmotionLayout(false);
                mInputDetector.hideSoftInput();
            }
        } else if (view.equals(mEditPanel.more_panel)) {
            // If the panel already shows the emoji or quick-reply content (faceStep 0), only the
            // content is switched. Otherwise the detector toggles the panel: it opens when hidden
            // and closes when it already shows the plugins. Edit mode 1 is reset to 0.
            if (moreFunctionView.isShown() && faceStep == 0) {
                Log.i("Finals", "单纯的界面切换");
            } else {
                mInputDetector.onEmojiButtonClicked();
            }
            setFacePanel(1);
            if (mEditPanel.mode == 1) {
                mEditPanel.setEditMode(0);
            }
            mEditPanel.SelectFaceView(false);
        } else if (view.equals(mEditPanel.face_view)) {
            // This mirrors the more button: when the panel shows the plugins (faceStep 1), tapping
            // face only switches content. When the panel is hidden, or already shows faces, the
            // detector toggles it open or closed.
            if (!moreFunctionView.isShown() || faceStep != 1) {
                mInputDetector.onEmojiButtonClicked();
            }
            setFacePanel(0);
            mEditPanel.SelectFaceView();
        } else if (view.equals(mEditPanel.edit_text)) {
            setSelectionFromTop();
            mEditPanel.SelectFaceView(false);
        } else if (view.equals(close_msg)) {
            // The selected state of close_msg tracks whether the banner is showing. Hiding it
            // clears any running rotation first.
            if (close_msg.isSelected()) {
                try {
                    group_msg_panel.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                group_msg_panel.setVisibility(View.GONE);
                close_msg.setSelected(false);
            } else {
                group_msg_panel.setVisibility(View.VISIBLE);
                close_msg.setSelected(true);
            }
        } else if (view.equals(group_msg_panel)) {
            if (!isPersonMsg) {
                onGroupMessagePanelClick();
            }
        } else if (view.equals(red_bag_password_bg)) {
            // The banner text is copied into the input through setPassword; if the text view is
            // missing, an empty string is passed and the banner stays as it is.
            String password = "";
            if (txt_red_bag_password != null) {
                password = txt_red_bag_password.getText().toString();
                red_bag_password_bg.setVisibility(View.GONE);
            }
            mEditPanel.setPassword(password);
        } else if (view.equals(callView)) {
            onCallClicked();
        }
    }

    /**
     * 口令与当前红包口令相同时隐藏红包口令
     */
    public void hidePassword(String password) {
        if (!TextUtils.isEmpty(password) && password.equals(PacketPassword)) {
            if (red_bag_password_bg != null) {
                red_bag_password_bg.setVisibility(View.GONE);
            }
        }
    }

    protected void onTextSubmit(String text) {
    }

    protected void onGroupMessagePanelClick() {
    }

    /**
     * Nonempty text shows the banner and marks the close button selected. The text gets the prefix
     * "icon ", and an ImageSpan over indices 0 to 4 draws the notice drawable in place of that
     * word, with the space kept as a gap. Empty text hides both views. Nonempty text with no panel
     * does nothing.
     */
    public void UpdateGroupMessage(String Text, boolean isPersonMsg) {
        if (!TextUtils.isEmpty(Text) && group_msg_panel != null) {
            this.isPersonMsg = isPersonMsg;

            group_msg_panel.setVisibility(View.VISIBLE);
            close_msg.setVisibility(View.VISIBLE);
            close_msg.setSelected(true);
            Drawable mDrawable = getResources().getDrawable(R.drawable.finalschat_group_msg_notic);
            if (mDrawable != null) {
                // Both bounds are content_13dp, so the icon is drawn square at that size whatever
                // the drawable's own size is.
                int iconSize = getResources().getDimensionPixelSize(R.dimen.content_13dp);
                mDrawable.setBounds(0, 0, iconSize, iconSize);
            }
            ImageSpan imgSpan = new ImageSpan(mDrawable);
            SpannableString mSpannableString = new SpannableString("icon " + Text);
            mSpannableString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            group_msg_text.setText(mSpannableString);
        } else if (TextUtils.isEmpty(Text)) {
            if (group_msg_panel != null) {
                try {
                    group_msg_panel.clearAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                group_msg_panel.setVisibility(View.GONE);
            }
            if (close_msg != null) {
                close_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Permission results go to mRecordUtils first and then to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mRecordUtils != null) {
            mRecordUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onMoreClicked() {
    }

    protected void onCallClicked() {

    }

    /**
     * Posts to mHandler with a 100 ms delay, so the list scrolls after the layout has reacted to
     * the keyboard or panel change rather than before.
     */
    private void setSelectionFromTop() {
        if (mChatListView != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatListView.setSelectionFromTop();
                }
            }, 100L);
        }
    }

    /**
     * Step 0 hides the plugins and shows the emoji pager or the quick-reply panel, depending on
     * quickType. Step 1 shows the plugins and hides both of the others. Any other step only
     * updates faceStep. INVISIBLE keeps the hidden panels laid out in the shared frame.
     */
    private void setFacePanel(int Step) {
        faceStep = Step;
        switch (Step) {
            case 0:
                mPlugInExtraPanel.setVisibility(View.INVISIBLE);
                if (quickType == 0) {
                    mFaceViewPager.setVisibility(View.VISIBLE);
                    quickAnswerPanel.setVisibility(View.INVISIBLE);
                } else {
                    mFaceViewPager.setVisibility(View.INVISIBLE);
                    quickAnswerPanel.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                mPlugInExtraPanel.setVisibility(View.VISIBLE);
                if (quickType == 0) {
                    mFaceViewPager.setVisibility(View.INVISIBLE);
                    quickAnswerPanel.setVisibility(View.INVISIBLE);
                } else {
                    mFaceViewPager.setVisibility(View.INVISIBLE);
                    quickAnswerPanel.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Resets the unread count and leaves the conversation, then releases the recorder, dialog,
     * list and animation, and drops the resolver before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (mGroupMessageUtil != null) {
            mGroupMessageUtil.setUnReadMessageCnt(0);
        }
        JMessageClient.exitConversation();
        if (mediaRecorder != null) {
            mediaRecorder.onDestroy();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mChatListView != null) {
            mChatListView.onDestroy();
        }
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
        mCallReceiverMember = null;
        super.onDestroy();
    }

    /**
     * Called from InitView and from onNewMessage; it does nothing before the list exists.
     */
    public void RefreshChatList() {
        if (mChatListView != null) {
            mChatListView.RestListView();
        }
    }

    /**
     * 群消息面板的旋转动画
     */
    public void applyRotation() {
        // Runs only while the banner is not GONE. The pivot is the banner's centre, so a 300 by 40
        // pixel banner rotates around (150, 20); before layout both sizes are 0 and the pivot
        // falls on the top-left corner.
        if (group_msg_panel != null && group_msg_panel.getVisibility() != View.GONE) {
            float centerX = group_msg_panel.getWidth() / 2.0f;
            float centerY = group_msg_panel.getHeight() / 2.0f;
            // Cancelling the earlier rotation first ensures only one animation is ever referenced
            // by rotateAnim, which onDestroy cancels.
            if (rotateAnim != null) {
                try {
                    rotateAnim.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rotateAnim = null;
            }
            rotateAnim = new MyRoateAnimation(centerX, centerY, false);
            if (rotateAnim != null) {
                rotateAnim.setDuration(300);
                group_msg_panel.startAnimation(rotateAnim);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results act. A cancelled capture leaves takePhotoFile set and sends
        // nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mGroupMessageUtil.SubmitImageFile(takePhotoFile);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            SubmitSelectImage(intent);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            mGroupMessageUtil.SubmitLocation(intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 提交选取的照片
     */
    private void SubmitSelectImage(Intent intent) {
        // Each photo in the "photos" list is sent as its own image message, in list order, using
        // its original path; without that extra nothing is sent.
        if (intent.hasExtra("photos")) {
            ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>) intent
                    .getSerializableExtra("photos");
            for (int i = 0; i < photoModels.size(); i++) {
                PhotoModel curModel = photoModels.get(i);
                mGroupMessageUtil.SubmitImageFile(curModel.getOriginalPath());
            }
        }
    }

    /**
     * The name is a timestamp to the second plus a fixed suffix, inside ChatUtil's photo cache
     * directory. Two captures in the same second share a name, and the camera item deletes the
     * earlier file.
     */
    File getTakeLocalPhotoFile() {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        String filePrefex = formatter.format(new Date());
        File mFile = new File(ChatUtil.getPhotoCacheFile(this), filePrefex + "chat_tmp.jpg");
        return mFile;
    }

    String takePhotoFile = null;

    /**
     * takePhotoFile is saved because the activity can be recreated while the camera is in front.
     * Restoring it lets a later request 1 result still find the file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takePhotoFile", takePhotoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("takePhotoFile")) {
            takePhotoFile = savedInstanceState.getString("takePhotoFile");
        }
    }

    @Override
    public void onItemFaceClicked(String faceString) {
        if ("del".equals(faceString)) {
            mEditPanel.DelKey();
        } else {
            mEditPanel.AppendText(ChatUtil.getEmojiStringByUnicode(faceString));
        }
    }

    @Override
    protected void onNewMessage() {
        RefreshChatList();
    }

    /**
     * Falls back to an empty model when no resolver is set, as after onDestroy has cleared it.
     */
    public FinalsChatMemberModel getChatMemberModel(String driverId) {
        FinalsChatMemberModel memberModel = new FinalsChatMemberModel();
        if (mCallReceiverMember != null) {
            memberModel = mCallReceiverMember.getFinalsChatMemberModel(driverId);
        }
        return memberModel;
    }

    /**
     * Muting shows the overlay, clears the typed text, sets edit mode 2 and hides the keyboard.
     * Unmuting only hides the overlay and leaves the edit mode as it was.
     */
    public void SetCanSpeak(boolean canSpeak) {
        if (!canSpeak) {
            if (noSpeakView != null) {
                noSpeakView.setVisibility(View.VISIBLE);
            }
            if (mEditPanel != null) {
                if (mEditPanel.edit_text != null)
                    mEditPanel.edit_text.setText("");
                mEditPanel.setEditMode(2);
                hideKeyboard();
            }
        } else {
            if (noSpeakView != null) {
                noSpeakView.setVisibility(View.GONE);
            }
        }
    }

    protected ServerProView chat_server_pro;

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    public void isShowServerProblem(boolean showProPanel) {
        if (chat_server_pro != null) {
            if (showProPanel) {
                if (chat_server_pro.getVisibility() != View.VISIBLE) {
                    chat_server_pro.setVisibility(View.VISIBLE);
                }
            } else {
                if (chat_server_pro.getVisibility() != View.GONE) {
                    chat_server_pro.setVisibility(View.GONE);
                }
            }
        }
    }

    public void updateServerProblem(List<CommonProblemModel> proData) {
        if (chat_server_pro != null) {
            chat_server_pro.updateProData(proData);
        }
    }

    public void setServerProblemCallBack(ServerProView.ServerItemClickCallback mSeverItemClickCallback) {
        if (chat_server_pro != null) {
            chat_server_pro.setServerItemClickCallback(mSeverItemClickCallback);
        }
    }

    /**
     * Shows or hides the call button in the same way as the problem panel; taps on it go to
     * onCallClicked.
     */
    public void isShowCallView(boolean showProPanel) {
        if (callView != null) {
            if (showProPanel) {
                if (callView.getVisibility() != View.VISIBLE) {
                    callView.setVisibility(View.VISIBLE);
                }
            } else {
                if (callView.getVisibility() != View.GONE) {
                    callView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static final String RED_BAG = "RED_BAG";
    public static final String UU_RED_BAG = "UU_RED_BAG";
    public static final String SPEAK_NOTALLOW = "SPEAK_NOTALLOW";

    /**
     * Empty titles show a fixed default label. In single chat with Theme 0, a prefix and a newline
     * come before the title. Example: for title "123", indexOf("号") is 3, so characters 4 to 8,
     * the newline plus "123", get 22sp white; other cases set the plain title.
     */
    public void updateTitle(String titleString) {
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(titleString)) {
                if (TalkType == 1) {
                    if (Theme == 0) {
                        String str = "订单编号\n" + titleString;
                        setText(titleTextView, str,
                                str.indexOf("号") + 1, str.length(), 22, getResources().getColor(R.color.color_FFFFFF));
                    } else {
                        titleTextView.setText(titleString);
                    }
                } else {
                    titleTextView.setText(titleString);
                }
            } else {
                titleTextView.setText("UU战队");
            }
        }
    }

    public void setChatListDataCallback(ChatListView.ChatListDataCallBack mChatListDataCallback) {
        this.mChatListDataCallback = mChatListDataCallback;
    }

    /**
     * 获取用户的快捷回复
     */
    protected List<QuickAnswerPanel.QuickAnswerBean> getUserQuickBean() {
        SharedPreferences sharedPreferences = getSharedPreferences("finalschat_quick",
                Context.MODE_PRIVATE);
        String datas = sharedPreferences.getString("quicklist", "");
        List<QuickAnswerPanel.QuickAnswerBean> result = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(datas)) {
                JSONArray array = new JSONArray(datas);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    QuickAnswerPanel.QuickAnswerBean bean = new QuickAnswerPanel.QuickAnswerBean();
                    bean.setTitle(object.optString("Title"));
                    bean.setType(object.optInt("Type", 0));
                    result.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户快捷回复
     */
    protected boolean saveUserQuickBean(List<QuickAnswerPanel.QuickAnswerBean> datas, int MaxCount) {
        SharedPreferences sharedPreferences = getSharedPreferences("finalschat_quick",
                Context.MODE_PRIVATE);
        boolean isMaxCount = false;
        if (datas != null && datas.size() > 0) {
            int count = 0;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                QuickAnswerPanel.QuickAnswerBean quickAnswerBean = datas.get(i);
                if (quickAnswerBean.getType() == 0) {
                    count++;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Title", quickAnswerBean.getTitle());
                        object.put("Type", quickAnswerBean.getType());
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (count >= MaxCount) {
                        isMaxCount = true;
                        break;
                    }
                }
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("quicklist", jsonArray.toString());
            editor.commit();
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("quicklist", "");
            editor.commit();
        }
        return isMaxCount;
    }

    /**
     * The activity returned here runs under request code 3, and its result intent goes to
     * SubmitLocation; subclasses can override it to use another picker.
     */
    protected Intent getMapIntent() {
        Intent mapIntent = new Intent(this, MapLocationActivity.class);
        return mapIntent;
    }
}
