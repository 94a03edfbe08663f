/*
 * Customer-service home screen for a driver. onCreate creates the image loader and views, starts
 * the NetConDriverService request with ProblemScore, and then fills the greeting, avatar and
 * online-service label from locally stored config. When the response arrives, it sets the welcome
 * text, the visibility of the online and phone buttons, the self-service top items and the
 * common-problem list. Taps are routed as follows: top items go to the leave screen, the safety
 * centre or a web page; problem items go to the detail screen; "more" goes to
 * DriverMoreProblemActivity; and the phone button opens a dialog. onDestroy stops the request and
 * releases the dialog, the top view and the image loader, in that order.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dramenia.activity.FeedbackBaseActivity;
import com.alvirel.dialog.PhoneServiceDialog;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConDriverService;
import com.milanix.beltanex.worker.view.CircleImageView;
import com.milanix.beltanex.worker.view.DriverServiceContentView;
import com.milanix.beltanex.worker.view.DriverServiceTopView;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服
 *
 */
public class DriverServiceActivity extends FeedbackBaseActivity implements
        View.OnClickListener {
    AppBar mAppBar;
    NetConDriverService mConDriverService;
    /**
     * One loader is shared by the top view, the avatar and the phone dialog background. onDestroy
     * destroys it and sets it to null, which is why UpdateView checks it for null first.
     */
    FImageLoader fimageLoader;

    DriverServiceTopView service_top_view;
    DriverServiceContentView service_content_view;


    TextView tv_welcome_word;
    TextView online_service;
    View phone_service;
    View layout_suggest;

    CircleImageView user_head;
    TextView user_name;

    /**
     * Holds the number from the latest successful response, and showCallDialog reads it. It stays
     * null until a response has arrived.
     */
    String servicePhone;
    /**
     * The dialog is created lazily on the first phone tap and is then reused.
     */
    PhoneServiceDialog mPhoneDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_service);
        // The loader must exist before InitView, because InitView hands it to service_top_view.
        fimageLoader = new FImageLoader(this);
        InitView();
        // getData only starts an asynchronous request, so the synchronous UpdateView below runs
        // first from local config. The response later sets the welcome text and button visibility,
        // which UpdateView() leaves alone.
        getData();
        UpdateView();
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int type, View view) {
                // Only header type 0 is handled, and it closes the screen.
                if (type == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);



        user_head = (CircleImageView) findViewById(R.id.user_head);
        user_name = (TextView) findViewById(R.id.user_name);

        tv_welcome_word = (TextView) findViewById(R.id.tv_welcome_word);

        DriverServiceTopView.OnItemClickListener onItemClickListener = new DriverServiceTopView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, DriverServiceTopView.DriverServiceItem serviceItem) {
                onTopItemClick(serviceItem);
            }
        };
        service_top_view = (DriverServiceTopView) findViewById(R.id.service_top_view);
        service_top_view.setfImageLoader(fimageLoader);
        service_top_view.setOnItemClickListener(onItemClickListener);

        DriverServiceContentView.onServiceItemClickListener onServiceItemClickListener = new DriverServiceContentView.onServiceItemClickListener() {

            @Override
            public void onClick(FeedBackMoreProModel model) {
                goToDetail(model);
            }

            @Override
            public void onMoreClick() {
                goToMore();
            }
        };
        service_content_view = (DriverServiceContentView) findViewById(R.id.service_content_view);
        // The section title is set on this screen, whereas DriverMoreProblemActivity calls
        // hideTitle(false) instead.
        service_content_view.UpdateTitle("常见问题");
        service_content_view.setListener(onServiceItemClickListener);

        layout_suggest = findViewById(R.id.layout_suggest);
        layout_suggest.setOnClickListener(this);

        online_service = (TextView) findViewById(R.id.online_service);
        online_service.setOnClickListener(this);

        phone_service = findViewById(R.id.phone_service);
        phone_service.setOnClickListener(this);
    }

    private void UpdateView() {
        // A stored name "ABC" becomes "跑男 - ABC，您好！". A null or empty name falls back to the
        // generic greeting.
        String user_name_value = mApplication.getBaseUserInfoConfig()
                .getDriverName();
        if (!TextUtils.isEmpty(user_name_value)) {
            user_name_value = "跑男 - " + user_name_value + "，您好！";
            user_name.setText(user_name_value);
        } else {
            user_name.setText("跑男师傅,您好!");
        }

        // A null or empty face URL shows the bundled default head. Otherwise the URL is loaded
        // through the shared loader, provided the loader still exists.
        if (TextUtils.isEmpty(mApplication.getBaseAppConfig().getDriverFace())) {
            user_head.setImageResource(R.drawable.f_new_user_head);
        } else {
            if (fimageLoader != null) {
                fimageLoader.display(user_head, mApplication.getBaseAppConfig()
                        .getDriverFace());
            }
        }

        // Only the label is chosen here; whether the button is shown at all is decided later by
        // the server's online-service switch.
        if (isDirectlyCity()) {
            online_service.setText("在线客服");
        } else {
            online_service.setText("在线反馈");
        }
    }

    /**
     * top item点击
     *
     * @param item
     */
    private void onTopItemClick(DriverServiceTopView.DriverServiceItem item) {
        // A null item is ignored. The two "##" actions open local screens. Any other non-empty
        // action is passed with the item name to FWebUtils to build a web intent, and an empty
        // action does nothing.
        if (item != null) {
            String action = item.getAction();
            if (action.equals("##goToLeave")) {
                Intent intent = new Intent(this, DriverLeaveActivity.class);
                startActivity(intent);
            } else if (action.equals("##goToPhone")) {
                Intent intent = new Intent(this, SafeCenterActivity.class);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(action)) {
                    String name = item.getName();
                    Intent intent = FWebUtils.getWebIntent(this, mApplication, name, action, null);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Carries only the order context; no problem id is sent, because the next screen fetches the
     * whole list itself.
     */
    private void goToMore() {
        Intent intent = new Intent(this, DriverMoreProblemActivity.class);
        intent.putExtra("ProblemScore", ProblemScore);
        intent.putExtra("OrderId", OrderId);
        intent.putExtra("OrderCode", OrderCode);
        intent.putExtra("CityName", CityName);
        startActivity(intent);
    }

    /**
     * Uses the same extras as the other feedback screens, with the id sent as a String so that the
     * detail screen's getString("problemId") finds it.
     */
    private void goToDetail(FeedBackMoreProModel model) {
        Intent intent = new Intent(this, DriverServiceDetailActivity.class);
        intent.putExtra("problemId", "" + model.getId());
        intent.putExtra("problem", model.getProblem());
        intent.putExtra("ProblemScore", ProblemScore);
        intent.putExtra("OrderId", OrderId);
        intent.putExtra("OrderCode", OrderCode);
        intent.putExtra("CityName", CityName);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(layout_suggest)) {

        } else if(v.equals(online_service)){
            // gotoService opens online service for the online button; the phone button opens the
            // call dialog.
            gotoService();
        } else if (v.equals(phone_service)) {

            showCallDialog();
        }
    }

    private void getData() {
        // Any running request is stopped and dropped before a new one replaces it.
        StopGetData();
        mConDriverService = new NetConDriverService(this, new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Responses from a connection that has since been replaced or cleared are ignored.
                if (connection == mConDriverService) {
                    UpdateView(mConDriverService.getWelcomeWords(), mConDriverService.getOnLineServiceSwitch(),
                            mConDriverService.getPhoneServiceSwitch(), mConDriverService.getServicePhone());
                    UpdateTopView(mConDriverService.getTopItemList(), mConDriverService.getSelfServiceSwitch());
                    UpdateContentView(mConDriverService.getMoreList(), mConDriverService.getMoreItemList());
                }

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(DriverServiceActivity.this,
                        mCode.getMessage());
            }

            @Override
            public void onCanceled(Object connection) {
            }
        });
        mConDriverService.PostData(ProblemScore);
    }

    private void StopGetData() {
        if (mConDriverService != null) {
            mConDriverService.StopThread();
            mConDriverService = null;
        }
    }

    /**
     * Each switch shows its button only when it equals exactly 1; any other value hides it. The
     * welcome text is replaced only when it is non-empty, so otherwise the layout's text remains.
     */
    private void UpdateView(String welcomeWords, int onlineServiceSwitch, int phoneServiceSwitch, String servicePhone) {
        if(!TextUtils.isEmpty(welcomeWords)){
            tv_welcome_word.setText(welcomeWords);
        }

        if(onlineServiceSwitch==1){
            online_service.setVisibility(View.VISIBLE);
        }else{
            online_service.setVisibility(View.GONE);
        }

        // The number is stored even when the phone button ends up hidden. A phone switch of 1 with
        // an empty number still hides the button; for example, (1, "") gives GONE.
        this.servicePhone = servicePhone;
        if(phoneServiceSwitch==1){
            if(!TextUtils.isEmpty(servicePhone)){
                phone_service.setVisibility(View.VISIBLE);
            }else{
                phone_service.setVisibility(View.GONE);
            }
        }else{
            phone_service.setVisibility(View.GONE);
        }
    }

    /**
     * The top view is shown only when selfServiceSwitch is 1 and the list has at least one item.
     * For example, (1, empty list) gives GONE, and its content is refreshed only in the visible
     * case.
     */
    private void UpdateTopView(List<DriverServiceTopView.DriverServiceItem> itemList, int selfServiceSwitch) {
        if (selfServiceSwitch == 1) {
            if (itemList.size() > 0) {
                service_top_view.UpdateContent(itemList);
                service_top_view.setVisibility(View.VISIBLE);
            } else {
                service_top_view.setVisibility(View.GONE);
            }

        } else {
            service_top_view.setVisibility(View.GONE);
        }
    }

    private void UpdateContentView(List<FeedBackMoreProModel> moreList,
                                   SparseArray<ArrayList<FeedBackMoreProModel>> moreChildList) {
        // This screen passes true as the third argument, whereas DriverMoreProblemActivity passes
        // false.
        service_content_view.addViews(moreList, moreChildList, true);
    }

    private void showCallDialog() {
        // The background is loaded only once, when the dialog is created. The number is set on
        // every show, so the dialog always uses the latest response.
        if (mPhoneDialog == null) {
            mPhoneDialog = new PhoneServiceDialog(DriverServiceActivity.this);
            mPhoneDialog.UpdateBackGround(fimageLoader);
        }
        mPhoneDialog.setServicePhone(servicePhone);
        mPhoneDialog.show();

    }

    @Override
    protected void onDestroy() {
        // The request is stopped first so that a late callback does not touch views being torn
        // down. The dialog is dismissed so that its window does not outlive the activity. The
        // loader is destroyed after the top view that uses it.
        StopGetData();
        if (mPhoneDialog != null) {
            mPhoneDialog.dismiss();
        }
        mPhoneDialog = null;
        if (service_top_view != null) {
            service_top_view.onDestroy();
        }
        if (fimageLoader != null) {
            fimageLoader.onDestroy();
            fimageLoader = null;
        }
        super.onDestroy();
    }
}
