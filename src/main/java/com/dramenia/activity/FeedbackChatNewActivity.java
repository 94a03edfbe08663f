/*
 * Runs a feedback chat screen: it loads a chat's messages page by page, sends typed text, uploads
 * a picked or captured photo, and reloads the chat after each send. The chat is looked up by
 * ChatID, or by OrderId while ChatID is still "0". getFeedbackChatData and ReloadChatData set
 * CurrentPage and isEnd and then call getListData, whose success callback hands the page to
 * updateChatData. Photo picking goes through SelectPhotoUtils across permission results, activity
 * results and saved state, and a finished pick leads to UploadImage. Each network request kind is
 * stopped before a new one of that kind starts, and all of them are stopped in onDestroy.
 */
package com.dramenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dramenia.view.FeedbackChatListView;
import com.alvirel.dialog.SelectorFileDialog;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.feedback.net.NetConnectionGetFeedbackChat;
import com.alvirel.feedback.net.NetConnectionSubmitFeedBack;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;
import com.milanix.beltanex.worker.model.FeedbackListItem;
import com.milanix.beltanex.worker.req.SubmitFeedBackReq;
import com.milanix.beltanex.worker.view.UpImgAlertDialog;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈聊天界面
 *
 */
public class FeedbackChatNewActivity extends FeedbackBaseActivity implements View.OnClickListener {
    AppBar appBar;
    View feedback_orderid_ll;
    TextView feedback_orderid;
    FeedbackChatListView chat_list;
    View commend_panel;
    View comment_right;
    View feedback_add_picture;
    EditText comment_edit;
    View recommend;
    CallbackReceiver callbackReceiver;
    /**
     * Becomes true once a page returns fewer than 20 items, meaning the oldest message and the
     * parent item are shown; only a reload to page 1 clears it.
     */
    boolean isEnd = false;
    /**
     * One-based page number sent to the server; page 1 holds the newest messages and higher pages
     * go further back.
     */
    int CurrentPage = 1;
    NetConnectionGetFeedbackChat connectionGetFeedbackChat;
    NetConnectionUploadImage netConnectionUploadImage = null;
    NetConnectionSubmitFeedBack netConnectionSubmitFeedBack = null;
    /**
     * Conversation id; "0" stands for a conversation not yet created, which OnRefreshFeedbackData
     * replaces with the id the server returns after the first send.
     */
    String ChatID;
    SelectPhotoUtils selectPhotoUtils;
    UpImgAlertDialog upImgDialog;
    /**
     * Created on first use in showSelectImgDialog and then reused; dismissed and cleared in
     * onDestroy.
     */
    UpImgAlertDialog mUpImgAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback_chat_new);
        initView();
        InitReceiver();
        updateTitleAndCode();
        // Must run after initView, because getFeedbackChatData reads the item count of chat_list.
        getFeedbackChatData();
        // If the saved bundle holds SelectPhotoUtils state, the helper is rebuilt from it, so a
        // photo request started before the activity was recreated can still be finished in
        // onActivityResult.
        if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
            selectPhotoUtils = new SelectPhotoUtils(this);
            selectPhotoUtils.onCreate(savedInstanceState);
        }

    }

    private void initView() {
        appBar = (AppBar) findViewById(R.id.app_bar);
        appBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                // Head-view type 0 acts as back and closes this screen together with the classify
                // screen through the close broadcast.
                if (type == 0) {
                    sendCloseBroadcast();
                }
            }
        });
        feedback_orderid_ll = findViewById(R.id.feedback_orderid_ll);
        feedback_orderid = (TextView) findViewById(R.id.feedback_orderid);
        chat_list = (FeedbackChatListView) findViewById(R.id.chat_list);
        // Pull-to-refresh on the list loads the next older page.
        chat_list.setChatDataCallback(new FeedbackChatListView.RefreshChatDataCallBack() {

            @Override
            public void getChatData() {
                getFeedbackChatData();

            }
        });
        chat_list.setImageScaleCallback(new FeedbackChatListView.ImageScaleCallback() {
            @Override
            public void onScaleImage(String FeedbackImg) {
                if (!TextUtils.isEmpty(FeedbackImg)) {
                    Intent intent_scale = new Intent(FeedbackChatNewActivity.this, SubscaleImageActivity.class);
                    intent_scale.putExtra("ImageUrl", FeedbackImg);
                    startActivity(intent_scale);
                }
            }

        });
        commend_panel = findViewById(R.id.commend_panel);
        comment_right = findViewById(R.id.comment_right);
        recommend = findViewById(R.id.recommend);
        recommend.setOnClickListener(this);

        feedback_add_picture = findViewById(R.id.feedback_add_picture);
        feedback_add_picture.setOnClickListener(this);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        comment_edit.setHintTextColor(Color.rgb(180, 180, 193));
        comment_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the two action buttons: any typed text shows the send button, and an empty
                // field shows the add-picture button instead.
                if (s.length() > 0) {
                    recommend.setVisibility(View.VISIBLE);
                    feedback_add_picture.setVisibility(View.GONE);
                } else {
                    recommend.setVisibility(View.GONE);
                    feedback_add_picture.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.equals(feedback_add_picture)) {
            showSelectImgDialog();

        } else if (view.equals(recommend)) {
            SubmitFeedback();

        }
    }

    private void showSelectImgDialog() {
        if (mUpImgAlertDialog == null) {
            mUpImgAlertDialog = new UpImgAlertDialog(this, R.style.bottom_dialog_style, true, false);
            SelectorFileDialog.onItemSelectFileClicked selectFileClicked = new SelectorFileDialog.onItemSelectFileClicked() {
                @Override
                public void onItemFileSelected(int type) {
                    // Created here only if onCreate did not already restore it from saved state.
                    if (selectPhotoUtils == null) selectPhotoUtils = new SelectPhotoUtils(FeedbackChatNewActivity.this);
                    // 1: take photo, 2: choose from gallery
                    if (type == 1) {
                        // Request codes 1 (camera) and 2 (gallery) select the matching case in
                        // onActivityResult.
                        selectPhotoUtils.TakePhoto(1, 12);
                    } else if (type == 2) {
                        selectPhotoUtils.OpenGallery(2);
                    }
                }
            };
            mUpImgAlertDialog.setSelecterClicked(selectFileClicked);
        }
        if (!mUpImgAlertDialog.isShowing()) mUpImgAlertDialog.show();
    }


    /**
     * ChatID falls back to "0" only when extras exist; with no extras it stays null. OrderCode and
     * OrderId become "" when empty, and this chat's unread count is reset to 0.
     */
    @Override
    protected void InitData() {
        super.InitData();
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            ChatID = mBundle.getString("ChatId");
            if (TextUtils.isEmpty(ChatID)) {
                ChatID = "0";
            }
        }
        if (TextUtils.isEmpty(OrderCode)) {
            OrderCode = "";
        }
        if (TextUtils.isEmpty(OrderId)) {
            OrderId = "";
        }
        mApplication.getBaseSystemConfig().putPidUnReadCount(ChatID, 0);
    }

    private void updateTitleAndCode() {
        appBar.setTitle("在线反馈");
        // No order, or order code "0": OrderId is cleared as well, so getListData queries by
        // ChatID instead of by order.
        if (TextUtils.isEmpty(OrderCode) || "0".equals(OrderCode)) {
            OrderId = "";
            if (feedback_orderid != null) {
                feedback_orderid_ll.setVisibility(View.GONE);
            }
        } else {
            if (feedback_orderid != null) {
                feedback_orderid_ll.setVisibility(View.VISIBLE);
                feedback_orderid.setText("订单编号：" + OrderCode);
            }
        }
    }

    private void SubmitFeedback() {
        // Empty input only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(comment_edit.getText().toString())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        SubmitFeedBackReq mReq = new SubmitFeedBackReq(comment_edit.getText()
                .toString(), OrderId, OrderCode, ChatID, "0");
        StartSubmitFeedback(mReq);
    }

    private void getFeedbackChatData() {
        // Fewer than 20 items loaded means the first page is not full, so loading restarts at page
        // 1. Otherwise the next older page is requested; for example, 20 items shown after page 1
        // moves CurrentPage to 2.
        if (chat_list.getChatCount() < 20) {
            isEnd = false;
            CurrentPage = 1;
        } else {
            CurrentPage++;
        }
        getListData();
    }

    /**
     * Reloads from page 1. isClean clears the input box after a send; a push-triggered reload
     * passes false so a draft in progress is kept.
     */
    public void ReloadChatData(boolean isClean) {
        if (isClean && comment_edit != null) {
            comment_edit.setText("");
        }
        isEnd = false;
        CurrentPage = 1;
        getListData();

    }

    private void stopRefreshChat() {
        if (chat_list != null) chat_list.onRefreshComplete();
    }

    /**
     * Merges a loaded page into the list. Page 1 replaces everything, and later pages put the new,
     * older items in front of those already shown. A short page marks the end and puts parentItem
     * at the top. For example, 20 items shown plus a page-2 result of 7 gives 7 + 20 items, then
     * parentItem at index 0, for 28 in all.
     */
    private void updateChatData(List<FeedbackListItem> results, FeedbackListItem parentItem) {
        //更新标题
        if (chat_list != null) {
            // Only a real order code from the server replaces the current one, so an empty or "0"
            // value never erases a known order.
            if (!TextUtils.isEmpty(parentItem.OrderCode)
                    && !"0".equals(parentItem.OrderCode)) {
                this.OrderCode = parentItem.OrderCode;
            }
            updateTitleAndCode();
            List<FeedbackListItem> chatData = new ArrayList<>();
            if (CurrentPage == 1) {
                chat_list.clearChatData();
            } else {
                if (chat_list.getChatData() != null)
                    chatData.addAll(chat_list.getChatData());
            }
            if (results != null && results.size() > 0)
                chatData.addAll(0, results);
            //数据处理
            if (!isEnd) {
                if (results.size() < 20 || results.size() == 0) {
                    isEnd = true;
                    chatData.add(0, parentItem);
                    // The "no more content" toast appears only when paging back, not on the first
                    // load.
                    if (CurrentPage > 1)
                        Toast.makeText(this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Once the end has been reached, every further page load just shows the toast.
                Toast.makeText(this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
            }
            chat_list.updateChatData(chatData);
            // After a first-page load the list scrolls to its last row, so the newest message is
            // in view.
            if (CurrentPage == 1) {
                chat_list.getRefreshableView().invalidateViews();
                if (chat_list.getChatCount() > 0)
                    chat_list.getRefreshableView().setSelectionFromTop(chat_list.getChatCount(), 0);
            }
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The photo helper needs camera and storage grants to carry on, so results go to it before
        // the superclass.
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The helper processes the result first, so
        // getPhotoPath returns the new photo. Camera results (1) always upload, and gallery
        // results (2) upload only when isSave() is true.
        if (resultCode == RESULT_OK) {
            if (selectPhotoUtils != null) {
                selectPhotoUtils.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                case 1:
                    if (selectPhotoUtils != null) {
                        String path = selectPhotoUtils.getPhotoPath();
                        UploadImage(path);
                    }

                    break;
                case 2:
                    if (selectPhotoUtils != null) {
                        if (selectPhotoUtils.isSave()) {
                            String path = selectPhotoUtils.getPhotoPath();
                            UploadImage(path);
                        }
                    }

                    break;

                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first message of a new conversation takes on the server's id, so later loads and push
     * broadcasts match this chat, and then the chat reloads with the input cleared.
     */
    private void OnRefreshFeedbackData(String ChatId) {
        if (TextUtils.equals("0", ChatID)) {
            this.ChatID = ChatId;
        }
        ReloadChatData(true);
    }

    @Override
    protected void onDestroy() {
        // Stops all three request kinds and removes the push receiver before the views are
        // released.
        StopGetListData();
        StopUploadImage();
        UnRegiserReceiver();
        StopSubmitFeedback();
        if (chat_list != null)
            chat_list.onDestroy();
        if (comment_edit != null) {
            comment_edit.clearFocus();
            comment_edit = null;
        }
        if (mUpImgAlertDialog != null) {
            mUpImgAlertDialog.dismiss();
            mUpImgAlertDialog = null;
        }
        super.onDestroy();
    }

    private void getListData() {
        // Stops any load still running so only one is in flight. The callbacks compare the
        // connection with connectionGetFeedbackChat, so a replaced request never updates the list.
        StopGetListData();
        NetConnectionThread.FRequestCallBack callBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                stopRefreshChat();
                // The server message is shown as a toast unless the response state is 1; the
                // refresh spinner is stopped either way.
                if (mCode.getState() != 1) {
                    Utility.toastGolbalMsg(FeedbackChatNewActivity.this, mCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                stopRefreshChat();
                if (connection == connectionGetFeedbackChat) {
                    updateChatData(connectionGetFeedbackChat.getDatas(), connectionGetFeedbackChat.getParentItem());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        connectionGetFeedbackChat = new NetConnectionGetFeedbackChat(this,
                callBack);
        // When no conversation exists yet but an order does, the chat is fetched by OrderId with
        // type "2"; otherwise it is fetched by ChatID with type "1".
        if (TextUtils.equals("0", ChatID) && !TextUtils.isEmpty(OrderId)) {
            connectionGetFeedbackChat.PostData(OrderId, CurrentPage + "", "2");
        } else {
            connectionGetFeedbackChat.PostData(ChatID, CurrentPage + "", "1");
        }

    }

    private void StopGetListData() {
        if (connectionGetFeedbackChat != null) {
            connectionGetFeedbackChat.StopThread();
            connectionGetFeedbackChat = null;
        }
    }

    private void UploadImage(String photoPath) {
        StopUploadImage();
        NetConnectionThread.FRequestCallBack callBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Even when a failure is reported, a file URL already received counts as an
                // upload, and the chat reloads to show it.
                if (connection == netConnectionUploadImage) {
                    //乐观原则
                    if (!TextUtils
                            .isEmpty(netConnectionUploadImage.getFileUrl())) {
                        ReloadChatData(true);
                    } else {
                        Utility.toastGolbalMsg(FeedbackChatNewActivity.this, mCode
                                .getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection == netConnectionUploadImage) {
                    ReloadChatData(true);
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionUploadImage = new NetConnectionUploadImage(this, callBack);
        netConnectionUploadImage.PostData(6, ChatID, photoPath);
    }

    private void StopUploadImage() {
        if (netConnectionUploadImage != null) {
            netConnectionUploadImage.StopThread();
            netConnectionUploadImage = null;
        }
    }

    private void StartSubmitFeedback(SubmitFeedBackReq mReq) {
        // Stops any earlier submission still running before sending the new one.
        StopSubmitFeedback();
        NetConnectionThread.FRequestCallBack callBack = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(FeedbackChatNewActivity.this, mCode
                        .getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (connection == netConnectionSubmitFeedBack) {
                    // The server's PId becomes ChatID when this is the first message of a new
                    // conversation.
                    OnRefreshFeedbackData(netConnectionSubmitFeedBack.getPId());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }
        };
        netConnectionSubmitFeedBack = new NetConnectionSubmitFeedBack(this,
                callBack);
        netConnectionSubmitFeedBack.PostData(mReq);
    }

    private void StopSubmitFeedback() {
        if (netConnectionSubmitFeedBack != null) {
            netConnectionSubmitFeedBack.StopThread();
            netConnectionSubmitFeedBack = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes both feedback screens, not only this one.
        sendCloseBroadcast();
        super.onBackPressed();
    }

    private void sendCloseBroadcast() {
        // FeedbackClassifyNewActivity listens for "finish_feedback" and finishes itself on it;
        // this activity then finishes too.
        Intent intent = new Intent("finish_feedback");
        Utility.sendLocalBroadcast(FeedbackChatNewActivity.this, intent);
        finish();
    }

    private void InitReceiver() {
        // Registered at most once; UnRegiserReceiver clears the field so the two calls stay
        // paired.
        if (callbackReceiver == null) {
            callbackReceiver = new CallbackReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("push_server_msg");
            Utility.RegisterLocalReceiver(this, callbackReceiver, mIntentFilter);
        }

    }

    private void UnRegiserReceiver() {
        if (callbackReceiver != null) {
            Utility.UnRegisterLocalReceiver(this, callbackReceiver);
            callbackReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the restore step in onCreate; it keeps the photo helper's pending state
        // across recreation.
        if (selectPhotoUtils != null) {
            selectPhotoUtils.onSaveInstanceState(outState);
        }

    }

    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a push for the open conversation reloads it, and false keeps any text being
            // typed.
            if (intent.getAction().equals("push_server_msg")) {
                String id = intent.getStringExtra("ChatId");
                if (TextUtils.equals(ChatID, id)) {
                    ReloadChatData(false);
                }

            }
        }

    }


}
