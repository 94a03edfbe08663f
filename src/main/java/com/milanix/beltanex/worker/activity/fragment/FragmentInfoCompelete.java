/*
 * Collects a worker's registration details (name, ID number, address, job, second contact phone,
 * sex and four photos) into one SubmitBtnReq that is shared by display, editing, upload and
 * submission. onCreate creates a blank request, onViewCreated swaps in one from saved state, and
 * refreshInfo copies it, together with stored account config, into the views. Photo taps go
 * through the hosting CompleteInfoActivity, which holds the current photo type so that upSuccess
 * can route each returned URL to the right slot. The submit button checks the network, runs
 * isCompleteInfo, copies the text inputs back into the request and posts it on a connection thread
 * that is stopped on resubmit or destroy.
 */
package com.milanix.beltanex.worker.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.SelectorFileDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.CompleteInfoActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionCompleteInfo;
import com.milanix.beltanex.worker.bean.PriceRuleItem;
import com.milanix.beltanex.worker.req.SubmitBtnReq;
import com.milanix.beltanex.worker.view.UpImgAlertDialog;

public class FragmentInfoCompelete extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener {

    EditText usernameEditText;
    EditText idCodeEditText;
    EditText myJob;
    EditText nowAddress;

    TextView passwordTextView;
    TextView userPhoneTextView;
    TextView tv_submit;
    TextView special_tips;
    TextView recommend_name;
    TextView txt_city_name;


    EditText secondPhone;

    View recommend_view;

    View maleView;
    View femaleView;
    View myJobView;

    ImageView userHeadImageView;
    ImageView submit_sfz_front;
    ImageView submit_sfz_reverse;
    ImageView submit_sfz_hands;

    /**
     * Holds the form's data. Sex and photo URLs are written as soon as they are clicked or
     * uploaded, while the text inputs are copied in only on submit and in onSaveInstanceState.
     */
    SubmitBtnReq submitBtnReq;
    FImageLoader fImageLoader;

    /**
     * Set only when the host activity is a CompleteInfoActivity. Photo-type tracking, photo
     * picking and the post-success step all go through it, so those steps are skipped when it is
     * null.
     */
    CompleteInfoActivity mCompleteInfoActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof CompleteInfoActivity) {
            mCompleteInfoActivity = (CompleteInfoActivity) getActivity();
        }
        fImageLoader = new FImageLoader(getActivity());
        // Starts from a request built with nine empty strings. onViewCreated replaces it when
        // saved state holds one.
        submitBtnReq = new SubmitBtnReq("", "", "", "", "", "", "", "", "");
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_conpelete_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The restore runs before super.onViewCreated, so the saved request is already in place
        // for whatever the base class does during view creation. The key must match the one
        // written in onSaveInstanceState, and a missing entry keeps the blank request.
        if (savedInstanceState != null) {
            SubmitBtnReq mSubmitBtnReq = savedInstanceState.getParcelable("SubmitBtnReq");
            if (mSubmitBtnReq != null) {
                this.submitBtnReq = mSubmitBtnReq;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void InitView() {
        special_tips = (TextView) rootView.findViewById(R.id.special_tips);

        PriceRuleItem userPriceRuleItem = mApp.getBaseCityConfig().getUserPriceRuleItem();

        // The tip is hidden when either age bound is empty. Otherwise the bounds are joined as
        // min-max, so a min of 18 and a max of 60 give a range of 18-60 in the text.
        if (TextUtils.isEmpty(userPriceRuleItem.getMinDriverAge()) || TextUtils.isEmpty(userPriceRuleItem.getMaxDriverAge())) {
            special_tips.setVisibility(View.GONE);
        } else {
            special_tips.setText("特别提示：跑男注册的年龄段为" + userPriceRuleItem.getMinDriverAge() + "-" + userPriceRuleItem.getMaxDriverAge() + "岁之间");
        }

        userPhoneTextView = (TextView) rootView.findViewById(R.id.login_name);
        passwordTextView = (TextView) rootView.findViewById(R.id.password);

        usernameEditText = (EditText) rootView.findViewById(R.id.username);
        idCodeEditText = (EditText) rootView.findViewById(R.id.sfz);
        nowAddress = (EditText) rootView.findViewById(R.id.now_address);
        // The address and job inputs get touch listeners so that onTouch can keep the scrolling
        // parent from taking their vertical scroll gestures.
        nowAddress.setOnTouchListener(this);
        maleView = rootView.findViewById(R.id.select_a);
        maleView.setOnClickListener(this);

        femaleView = rootView.findViewById(R.id.select_b);
        femaleView.setOnClickListener(this);

        myJobView = rootView.findViewById(R.id.my_jbo_ll);
        // The job row is made visible here whatever the layout's own setting is.
        myJobView.setVisibility(View.VISIBLE);
        myJob = (EditText) rootView.findViewById(R.id.my_jbo);
        myJob.setOnTouchListener(this);

        secondPhone = (EditText) rootView.findViewById(R.id.second_contact);

        userHeadImageView = (ImageView) rootView.findViewById(R.id.img_logo);
        userHeadImageView.setOnClickListener(this);

        submit_sfz_front = (ImageView) rootView.findViewById(R.id.submit_sfz_front);
        submit_sfz_front.setOnClickListener(this);

        submit_sfz_reverse = (ImageView) rootView.findViewById(R.id.submit_sfz_reverse);
        submit_sfz_reverse.setOnClickListener(this);

        submit_sfz_hands = (ImageView) rootView.findViewById(R.id.submit_sfz_hands);
        submit_sfz_hands.setOnClickListener(this);

        tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        recommend_view = rootView.findViewById(R.id.recommend_view);
        recommend_name = (TextView) rootView.findViewById(R.id.recommend_name);

        txt_city_name = (TextView) rootView.findViewById(R.id.txt_city_name);
    }

    @Override
    public void refreshInfo() {
        // Phone and password come from stored account config, not from the request, and are shown
        // in plain TextViews.
        String userphone = mApp.getBaseUserInfoConfig().getUserPhone();
        String userpassword = mApp.getBaseUserInfoConfig().getPassword();
        userPhoneTextView.setText(userphone);
        passwordTextView.setText(userpassword);

        // Copying the request back into the inputs brings back what was typed after recreation,
        // because onSaveInstanceState stored those values in it.
        usernameEditText.setText(submitBtnReq.getRealname());
        idCodeEditText.setText(submitBtnReq.getIdCode());
        nowAddress.setText(submitBtnReq.getNowAddress());
        myJob.setText(submitBtnReq.getMyJob());
        secondPhone.setText(submitBtnReq.getSecondPhoneNum());

        // An image is loaded only for a non-empty URL; otherwise the ImageView is left as it is.
        if (!TextUtils.isEmpty(submitBtnReq.getUserFace()) && fImageLoader != null) {
            fImageLoader.display(userHeadImageView, submitBtnReq.getUserFace());
        }

        if (!TextUtils.isEmpty(submitBtnReq.getIdFrontPhoto()) && fImageLoader != null) {
            fImageLoader.display(submit_sfz_front, submitBtnReq.getIdFrontPhoto());
        }

        if (!TextUtils.isEmpty(submitBtnReq.getIdBakPhoto()) && fImageLoader != null) {
            fImageLoader.display(submit_sfz_reverse, submitBtnReq.getIdBakPhoto());
        }

        if (!TextUtils.isEmpty(submitBtnReq.getHandheIDPhoto()) && fImageLoader != null) {
            fImageLoader.display(submit_sfz_hands, submitBtnReq.getHandheIDPhoto());
        }

        String RecommendPhone = mApp.getBaseUserInfoConfig().getRecommendPhone();
        String CityName = mApp.getBaseUserInfoConfig().getCityName();
        String DriverName = mApp.getBaseUserInfoConfig().getDriverName();
        String DriverCardID = mApp.getBaseUserInfoConfig().getDriverIDCard();

        // The referrer row is shown only when a referrer phone is stored and is hidden otherwise,
        // so it cannot stay visible from an earlier refresh.
        if (!TextUtils.isEmpty(RecommendPhone)) {
            recommend_view.setVisibility(View.VISIBLE);
            recommend_name.setText(RecommendPhone);
        } else {
            recommend_view.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(CityName)) {
            txt_city_name.setText(CityName);
        }

        // A stored driver name that passes checkName overrides the request's name and locks the
        // field. An empty or invalid stored name leaves the field editable with the request's
        // value.
        if (!TextUtils.isEmpty(DriverName) && FormatUtile.checkName(DriverName)) {
            usernameEditText.setText(DriverName);
            usernameEditText.setEnabled(false);
        } else {
            usernameEditText.setEnabled(true);
        }

        // The stored ID number locks the field whenever it is non-empty. Unlike the name, it gets
        // no format check.
        if (!TextUtils.isEmpty(DriverCardID)) {
            idCodeEditText.setText(DriverCardID);
            idCodeEditText.setEnabled(false);
        } else {
            idCodeEditText.setEnabled(true);
        }
        UpdateSex();
    }

    /**
     * A sex code of 1 selects the female view. Any other value, including 2 from the male button,
     * selects the male view.
     */
    private void UpdateSex() {
        if (submitBtnReq.getSex() == 1) {
            maleView.setSelected(false);
            femaleView.setSelected(true);
        } else {
            maleView.setSelected(true);
            femaleView.setSelected(false);
        }
    }

    /**
     * Routes an uploaded photo URL using the photo type that showSelectImgDialog stored on the
     * activity: 1 head, 2 handheld ID, 3 ID front, 4 ID back. With no activity the type stays 0
     * and the URL is dropped. Example: tapping submit_sfz_front stores 3, so a later
     * upSuccess(url) sets the front photo and displays it.
     */
    public void upSuccess(String fileUrl) {
        int type = 0;
        if (mCompleteInfoActivity != null) {
            type = mCompleteInfoActivity.getPhotoType();
        }
        switch (type) {
            case 1:
                submitBtnReq.setUserFace(fileUrl);
                if (fImageLoader != null) {
                    fImageLoader.display(userHeadImageView, fileUrl);
                }
                break;
            case 2:
                submitBtnReq.setHandheIDPhoto(fileUrl);
                if (fImageLoader != null) {
                    fImageLoader.display(submit_sfz_hands, fileUrl);
                }
                break;
            case 3:
                submitBtnReq.setIdFrontPhoto(fileUrl);
                if (fImageLoader != null) {
                    fImageLoader.display(submit_sfz_front, fileUrl);
                }
                break;
            case 4:
                submitBtnReq.setIdBakPhoto(fileUrl);
                if (fImageLoader != null) {
                    fImageLoader.display(submit_sfz_reverse, fileUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // With no network the handler shows a toast and returns before validating or
                // changing the request.
                if (!DeviceUtils.isHasNetWork(mActivity)) {
                    Utility.toastGolbalMsg(
                            mActivity,
                            mActivity
                                    .getResources()
                                    .getString(R.string.app_nonetwork));
                    return;
                }
                if (isCompleteInfo()) {
                    // Line breaks are removed only from the name, so a name typed over two lines
                    // is saved as one string. The other fields are copied exactly as typed.
                    String userString = usernameEditText.getText().toString().replace("\n", "");
                    submitBtnReq.setRealname(userString);
                    submitBtnReq.setIdCode(idCodeEditText.getText().toString());
                    submitBtnReq.setSecondPhoneNum(secondPhone.getText().toString());
                    submitBtnReq.setNowAddress(nowAddress.getText().toString());
                    submitBtnReq.setMyJob(myJob.getText().toString());
                    SubmitInfo(submitBtnReq);
                }
                break;
            case R.id.img_logo:
                showSelectImgDialog(1);
                break;
            case R.id.select_a:
                // The male view stores 2 and the female view stores 1, which are the codes
                // UpdateSex reads.
                submitBtnReq.setSex(2);
                UpdateSex();
                break;
            case R.id.select_b:
                submitBtnReq.setSex(1);
                UpdateSex();
                break;
            case R.id.submit_sfz_hands:
                showSelectImgDialog(2);
                break;
            case R.id.submit_sfz_front:
                showSelectImgDialog(3);
                break;
            case R.id.submit_sfz_reverse:
                showSelectImgDialog(4);
                break;
            default:
                break;
        }
    }

    /**
     * Built on the first photo tap and reused after that. Its listener passes the chosen source to
     * the activity, which already holds the photo type set just before.
     */
    private UpImgAlertDialog mUpImgAlertDialog;

    private void showSelectImgDialog(int photoType) {
        if (mCompleteInfoActivity != null) {
            mCompleteInfoActivity.setPhotoType(photoType);
        }

        if (mUpImgAlertDialog == null) {
            mUpImgAlertDialog = new UpImgAlertDialog(mActivity, R.style.bottom_dialog_style, true, false);
            SelectorFileDialog.onItemSelectFileClicked selectFileClicked = new SelectorFileDialog.onItemSelectFileClicked() {
                @Override
                public void onItemFileSelected(int type) {
                    if (mCompleteInfoActivity != null) {
                        mCompleteInfoActivity.SelectPhoto(type);
                    }
                }
            };
            mUpImgAlertDialog.setSelecterClicked(selectFileClicked);
        }

        // The isShowing check keeps a second tap from calling show again while the dialog is up.
        if (!mUpImgAlertDialog.isShowing()) {
            mUpImgAlertDialog.show();
        }

    }

    /**
     * Holds the current submission so that StopSubmitInfo can stop it before a resubmit or on
     * destroy.
     */
    NetConnectionCompleteInfo netConnectionCompleteInfo = null;

    private void SubmitInfo(SubmitBtnReq submitBtnReq) {
        // Any earlier submission thread is stopped and cleared before the new one is created.
        StopSubmitInfo();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {

            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(
                        mCompleteInfoActivity,
                        mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // On success the account state is set to -3 before the activity is told. The toast
                // and CommitInfoSuccess run only when the host is a CompleteInfoActivity.
                mApp.getBaseUserInfoConfig().setAccountState(-3);
                if (mCompleteInfoActivity != null) {
                    Utility.toastGolbalMsg(
                            mCompleteInfoActivity,
                            "提交成功");
                    mCompleteInfoActivity.CommitInfoSuccess();
                }
            }
        };

        this.netConnectionCompleteInfo = new NetConnectionCompleteInfo(mCompleteInfoActivity, mCallback);
        this.netConnectionCompleteInfo.PostData(submitBtnReq);
    }

    private void StopSubmitInfo() {
        if (this.netConnectionCompleteInfo != null) {
            this.netConnectionCompleteInfo.StopThread();
            this.netConnectionCompleteInfo = null;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with one toast: name
     * (non-blank, then checkName), ID number, address, second phone present, then the head,
     * handheld, front and back photos, and last the phone format. Example: a name made only of
     * spaces fails the first check, because removing the spaces leaves an empty string.
     */
    private boolean isCompleteInfo() {
        String userNameString = usernameEditText.getText().toString();
        if (TextUtils.isEmpty(userNameString)
                || TextUtils.isEmpty(userNameString.replaceAll(" ", ""))) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请输入姓名");
            return false;
        }

        if (!FormatUtile.checkName(userNameString)) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "姓名不能含有特殊字符");
            return false;
        }

        String userIDCodeString = idCodeEditText.getText().toString();
        if (TextUtils.isEmpty(userIDCodeString)) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请输入身份证号");
            return false;
        }

        String nowAddressString = nowAddress.getText().toString();
        // As with the name, an address made only of spaces counts as empty.
        if (TextUtils.isEmpty(nowAddressString) || TextUtils.isEmpty(nowAddressString.replaceAll(" ", ""))) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请输入现居住地的详细地址");
            return false;
        }

        String myJobString = myJob.getText().toString();
        String secondPhoneNum = secondPhone.getText().toString();

        if (TextUtils.isEmpty(secondPhoneNum)) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请输入联系人的手机号");
            return false;
        }

        if (TextUtils.isEmpty(submitBtnReq.getUserFace())) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请上传您的头像");
            return false;
        }

        if (TextUtils.isEmpty(submitBtnReq.getHandheIDPhoto())) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请上传您的手持身份证照片");
            return false;
        }

        if (TextUtils.isEmpty(submitBtnReq.getIdFrontPhoto())) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请上传您的身份证正面照片");
            return false;
        }

        if (TextUtils.isEmpty(submitBtnReq.getIdBakPhoto())) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请上传您的身份证背面照片");
            return false;
        }

        // Spaces are removed only for this format check. onClick copies the unstripped text into
        // the request.
        if (!FormatUtile.checkMobile(secondPhone.getText().toString().replaceAll(" ", ""))) {
            Utility.toastGolbalMsg(
                    mActivity,
                    "请输入正确的手机号");
            return false;
        }


        return true;
    }

    /**
     * Releases the image loader and stops any running submission before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        StopSubmitInfo();
        super.onDestroy();
    }

    /**
     * Copies the current text inputs into the request before putting it in the bundle, because
     * those fields are otherwise copied only on submit. Sex and photo URLs are already in it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.submitBtnReq != null) {
            this.submitBtnReq.setRealname(usernameEditText.getText().toString());
            this.submitBtnReq.setIdCode(idCodeEditText.getText().toString());
            this.submitBtnReq.setSecondPhoneNum(secondPhone.getText().toString());
            this.submitBtnReq.setNowAddress(nowAddress.getText().toString());
            this.submitBtnReq.setMyJob(myJob.getText().toString());
            outState.putParcelable("SubmitBtnReq", submitBtnReq);
        }
        super.onSaveInstanceState(outState);
    }

    // Keeps the parent from intercepting touches while a scrollable input is being scrolled
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Parent interception is turned off only while the input can still scroll vertically, and
        // ACTION_UP turns it back on. Returning false lets the EditText handle the touch as usual.
        if (v.getId() == R.id.now_address && Utility.canVerticalScroll(nowAddress)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (v.getId() == R.id.my_jbo && Utility.canVerticalScroll(myJob)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
