/*
 * Runs worker sign-up: it collects a phone number, an SMS code, a password, an optional referee
 * phone and a city, checks them, posts a registration request, then logs in with the same
 * credentials and opens the main screen. On create it fetches the open-city list and preselects
 * the city matching the app's current location. Tapping the chronometer requests an SMS code; on
 * success it starts a countdown and registers an SMS content observer whose messages reach the
 * code field through the main-thread handler. Each request kind is held in one field, each Start
 * method stops the previous request first, and onDestroy stops them all. The server-returned
 * content and the chosen city survive activity recreation through the saved-instance bundle.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.PermissionUtils;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.acom.LocationBean;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCityList;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCode;
import com.milanix.beltanex.worker.asyn.net.NetConnectionLogin;
import com.milanix.beltanex.worker.asyn.net.NetConnectionRegister;
import com.milanix.beltanex.worker.bordcase.SMSContent;
import com.milanix.beltanex.worker.req.GetCodeReq;
import com.milanix.beltanex.worker.req.RegisterReq;

import finals.AppBar;
import finals.view.VerifyChronometer;

import java.util.Map;

/**
 * 用户注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    /**
     * Request code for the city picker; onActivityResult reads the CityName and CityID extras only
     * for this code.
     */
    static int SELECT_CITY = 2014;
    View infoView, selectCityView, tv_submit,server_agreenment,privacy_agreenment;
    /**
     * The selected state of allow_server stands for acceptance of the service agreement, and
     * check() refuses to pass until it is selected.
     */
    View connect_text,allow_server;
    TextView city_location;
    EditText register_number, register_verfy, register_password,referee_number;

    /**
     * The chronometer doubles as the get-code button: its click sends the code request, and
     * startTime starts or stops its countdown.
     */
    VerifyChronometer chronometer;

    /**
     * Observer on the SMS provider, built by RegisterSMS with the handler and the current content,
     * and unregistered in onDestroy.
     */
    SMSContent smsContent;
    // 当前服务器返回的验证码
    private String content;
    /**
     * Created lazily on the first successful code request on API 23 and above, then reused;
     * permission results are forwarded to it.
     */
    PermissionUtils permissionUtils;

    /**
     * At most one live request of each kind is kept, because each Start method calls the matching
     * Stop method first.
     */
    NetConnectionGetCode connectionGetCode;
    NetConnectionRegister netConnectionRegister;
    private NetConnectionLogin connectionLogin;
    private AppBar mAppBar;

    // 选中城市名称
    private String cityString;
    // 选中城市ID
    private String cityId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putString("content", content);
        outState.putString("CITY_NAME", cityString);
        outState.putString("CITY_ID", cityId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this before onResume, so UpdateCity in onResume shows the restored city
        // name.
        content = savedInstanceState.getString("content");
        cityString = savedInstanceState.getString("CITY_NAME");
        cityId = savedInstanceState.getString("CITY_ID");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // InitView must run first, because InitData uses the views it looks up.
        InitView();
        InitData();
    }

    private void InitView() {
        mAppBar = findViewById(R.id.app_bar);
        mAppBar.setTitle("注册");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {// 点击事件
            @Override
            public void onHeadViewClicked(int type, View views) {
                // Only head-view type 0 closes the screen; other types are ignored.
                if (type == 0) {
                    finish();
                }

            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        infoView = findViewById(R.id.info_view);
        infoView.setOnClickListener(this);

        selectCityView = findViewById(R.id.select_city);
        selectCityView.setOnClickListener(this);
        city_location = findViewById(R.id.city_location);

        register_number = findViewById(R.id.register_number);
        register_verfy = findViewById(R.id.register_verfy);

        register_password = findViewById(R.id.register_password);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        server_agreenment = findViewById(R.id.server_agreenment);
        server_agreenment.setOnClickListener(this);

        connect_text = findViewById(R.id.connect_text);
        privacy_agreenment = findViewById(R.id.privacy_agreenment);
        privacy_agreenment.setOnClickListener(this);
        allow_server = findViewById(R.id.allow_server);
        // The agreement starts unselected, so the user must tap it once before registration can
        // pass check().
        allow_server.setSelected(false);
        allow_server.setOnClickListener(this);
        chronometer = findViewById(R.id.chronometer);
        referee_number = findViewById(R.id.referee_number);

    }

    private void InitData() {
        register_number.setFocusable(true);
        register_number.setFocusableInTouchMode(true);
        register_number.requestFocus();
        // Any edit to the phone number clears the code field through onTextChanged, so a code
        // fetched for one number is not submitted with another.
        register_number.addTextChangedListener(this);
        chronometer.setText("获取");
        chronometer.setOnClickListener(this);

        // The city list is requested right away so a default city can be picked from the current
        // location before the user opens the picker.
        getCityListInfo();

        // The privacy link and its joining text are shown only when the system config gives a
        // non-empty link.
        if(!TextUtils.isEmpty(mApplication.getBaseSystemConfig().getDriverPrivacyAgreementLink())){
            privacy_agreenment.setVisibility(View.VISIBLE);
            connect_text.setVisibility(View.VISIBLE);
        }else {
            privacy_agreenment.setVisibility(View.GONE);
            connect_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:// 注册
                // check() runs here and again inside submitCode, so submission goes ahead only
                // when both calls pass.
                if (check())
                    submitCode();
                break;
            case R.id.chronometer:// 获取验证码
                // The network is checked before the phone number, so an offline user sees the
                // network message rather than a phone-format message.
                if(!DeviceUtils.isHasNetWork(this)) {
                    Utility.toastGolbalMsg(this, R.string.app_nonetwork);
                    return;
                }
                if(checkPhone()){
                    // The button is disabled to block repeated taps while the code request is
                    // pending.
                    chronometer.setEnabled(false);
                    // The phone text is sent as typed, while checkPhone validated it with spaces
                    // removed.
                    GetCodeReq req = new GetCodeReq(4,register_number.getText().toString());
                    StartGetMessageCode(req);
                }
                break;
            case R.id.info_view:
                HideKeyboard();
                break;
            case R.id.select_city:
                // The city picker is a web page opened for a result; the choice comes back in
                // onActivityResult under SELECT_CITY.
                Intent webIntent = FWebUtils.getActionIntent(this, mApplication,
                        "选择城市", "4032", null);
                startActivityForResult(webIntent, SELECT_CITY);
                break;
            case R.id.allow_server:
                if(allow_server.isSelected()){
                    allow_server.setSelected(false);
                }else {
                    allow_server.setSelected(true);
                }
                break;
            case R.id.server_agreenment:
                FWebUtils.statisticsWeb(this,
                        RegisterActivity.class.getSimpleName(),
                        "ToServerAgreement");

                Intent actionIntent = FWebUtils.getActionIntent(this, mApplication,
                        "服务条款", "4006", null);
                startActivity(actionIntent);
                break;
            case R.id.privacy_agreenment:// 打开隐私协议页面
                String privacyUrl = mApplication.getBaseSystemConfig().getDriverPrivacyAgreementLink();
                Intent intent2 = FWebUtils.getWebIntent(this,mApplication,"隐私协议",privacyUrl,null);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void StartGetMessageCode(GetCodeReq req){
        // Stops any earlier code request before a new one replaces the field.
        StopGetMessageCode();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack(){
            @Override
            public void onFailure(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(RegisterActivity.this, mCode.getMessage());

                // 设置失败状态
                NetConnectionGetCode connectionGetCode = null;
                // The cast is guarded so the callback reads phone and content only from a code
                // connection.
                if(connection instanceof NetConnectionGetCode)
                    connectionGetCode = (NetConnectionGetCode) connection;
                if(null != connectionGetCode){
                    // For response code -10021 the screen returns RESULT_OK to its caller with the
                    // phone number and closes, instead of resetting the countdown.
                    if(mCode.getCode() == -10021){
                        Intent intent = new Intent();
                        intent.putExtra("phone",
                                connectionGetCode.getPhone());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else{
                        // Every other failure stops the countdown through startTime(false).
                        startTime(false,connectionGetCode.getContent());
                    }
                }
            }

            @Override
            public void onSuccess(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                // 成功
                NetConnectionGetCode connectionGetCode = null;
                if(connection instanceof NetConnectionGetCode)
                    connectionGetCode = (NetConnectionGetCode) connection;
                if(null != connectionGetCode){
                    startTime(true,connectionGetCode.getContent());
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }

        };
        connectionGetCode = new NetConnectionGetCode(this, mCallback);
        connectionGetCode.PostData(req);
    }

    private void StopGetMessageCode(){
        if(null != connectionGetCode){
            connectionGetCode.StopThread();
            connectionGetCode = null;
        }
    }

    public void submitCode() {
        // Validation runs again, so calling submitCode directly also requires all fields to pass.
        if (check()) {
            String mobile = register_number.getText().toString();
            String loginPassword = register_password.getText().toString();
            String verifyCode = register_verfy.getText().toString();
            String refereePhone = referee_number.getText().toString();
            // cityId comes from the picker or the location match; refereePhone may be an empty
            // string.
            RegisterReq req = new RegisterReq(mobile, loginPassword, verifyCode,cityId,refereePhone);
            StartRegister(req);
        }
    }

    private void StartRegister(RegisterReq req){
        StopRegister();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack(){
            @Override
            public void onFailure(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(RegisterActivity.this, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                // 成功
                if(connection == netConnectionRegister){
                    BaseUserInfoConfig baseUserInfoConfig = mApplication.getBaseUserInfoConfig();
                    // The credentials are stored in the user config because StartLogin reads them
                    // back from there, so they must be set before toCompleteInfo runs.
                    baseUserInfoConfig.setUserPhone(netConnectionRegister.getMobile());
                    baseUserInfoConfig.setPassword(netConnectionRegister.getLoginPassword());
                    toCompleteInfo();
                }
            }

            @Override
            public void onCanceled(Object connection) {

            }

        };
        netConnectionRegister = new NetConnectionRegister(this, mCallback);
        netConnectionRegister.PostData(req);
    }

    private void StopRegister(){
        if(null != netConnectionRegister){
            netConnectionRegister.StopThread();
            netConnectionRegister = null;
        }
    }

    public void toCompleteInfo() {
        // 开启登录
        StartLogin();
    }

    private void StartLogin(){
        StopLogin();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack(){
            @Override
            public void onFailure(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                // If the automatic login fails, the user is sent to the login screen, with the new
                // credentials already stored.
                Utility.toastGolbalMsg(RegisterActivity.this, mCode.getMessage());

                // 进入登录页面，等待用户手动登录
                Intent intent = new Intent(RegisterActivity.this,
                        NewLoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(Object connection,
                                  BaseNetConnection.ResponseCode mCode) {
                // The location service is started before the main screen opens.
                mApplication.getBaseApplicationFunction().StartLocationService();
                // 成功
                gotoMain();
            }

            @Override
            public void onCanceled(Object connection) {

            }

        };
        connectionLogin = new NetConnectionLogin(this, true, false,
                mCallback, 1);
        // The login name and password are the values StartRegister's success callback stored.
        String loginName = mApplication.getBaseUserInfoConfig().getUserPhone();
        String password = mApplication.getBaseUserInfoConfig().getPassword();
        connectionLogin.PostData(loginName, password);
    }

    private void StopLogin(){
        if(null != connectionLogin){
            connectionLogin.StopThread();
            connectionLogin = null;
        }
    }

    private boolean checkPhone(){
        // An empty number and a badly formed number each get their own message, and both return
        // false.
        if (register_number.getText() == null
                || TextUtils.isEmpty(register_number.getText().toString())) {
            Utility.toastGolbalMsg(this, "验证手机号不能为空");
            return false;
        } else if (!FormatUtile.checkMobile(register_number.getText().toString().replaceAll(" ", ""))) {
            Utility.toastGolbalMsg(this, "暂不支持此号段手机号注册");
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order: network, city, phone, code, password, password rule, referee
     * phone, agreement. The first failure shows a message and returns false. The code-to-agreement
     * chain is nested under checkPhone, so when checkPhone fails it has already shown its own
     * message and execution falls through to return false.
     */
    private boolean check() {
        if (!DeviceUtils.isHasNetWork(this))
            Utility.toastGolbalMsg(this, getResources().getString(R.string.app_nonetwork));
        else if (TextUtils.isEmpty(cityId))
            Utility.toastGolbalMsg(this, "请选择城市");
        else if (checkPhone())
            if (register_verfy.getText() == null
                    || "".equals(register_verfy.getText().toString().replaceAll(" ", ""))) {
                Utility.toastGolbalMsg(this, "验证码不能为空");
            } else if (TextUtils.isEmpty(register_password.getText().toString())) {
                Utility.toastGolbalMsg(this, "请输入密码");
            }else if(!FormatUtile.checkPsw2(register_password.getText().toString())){
                Utility.toastGolbalMsg(this, getResources().getString(R.string.password_regulation_tip));
            }
            else if (!TextUtils.isEmpty(referee_number.getText().toString())  &&   !FormatUtile.checkMobile(referee_number.getText().toString().replaceAll(" ", ""))) {
                Utility.toastGolbalMsg(this, "请输入正确的推荐人手机号");
            }  else if (!allow_server.isSelected()) {
                Toast.makeText(this, "您必须同意ExampleApp《跑男服务协议》才能登录", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        return false;
    }

    public void startTime(boolean success, String content) {
        if (success) {
            // The content is stored before checkPermissison, because RegisterSMS passes this field
            // to the new SMS observer.
            this.content = content;
            chronometer.startCount(120);
            checkPermissison();
        } else {
            // On failure only the countdown is stopped; the stored content keeps its previous
            // value.
            chronometer.StopCount();
        }
    }

    public void gotoMain() {
        Intent mIntent = Utility.getMainIntent(this);
        // CLEAR_TOP removes activities above an existing main screen, and the Type extra 1 is
        // passed to it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("Type", 1);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the fields are updated here; the label is refreshed in onResume, which runs after
        // returning from the picker.
        if (requestCode == SELECT_CITY && resultCode == Activity.RESULT_OK
                && data != null) {
            cityString = data.getStringExtra("CityName");
            cityId =   data.getStringExtra("CityID");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        UpdateCity();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered and all four request kinds are stopped, so none is left
        // running after the activity is destroyed.
        UnRegisterSMS();
        StopGetCityListInfo();
        StopRegister();
        StopLogin();
        StopGetMessageCode();
        super.onDestroy();
    }

    private void UpdateCity(){
        // The label is left unchanged while no city name is known.
        if (!TextUtils.isEmpty(cityString)
                && city_location != null)
            city_location.setText(cityString);
    }

    /**
     * 验证码短信回调处理
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String codeStr = (String) msg.obj;
                    register_verfy.setText(codeStr);
                    break;
            }
        }
    };

    private void checkPermissison() {
        // The RECEIVE_SMS runtime request is needed only on API 23 and above; older versions
        // register the observer directly.
        if(Build.VERSION.SDK_INT >= 23) {
            if(permissionUtils == null) {
                permissionUtils = new PermissionUtils(this);
                com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {
                    @Override
                    public void onCallback(boolean isPermit) {
                        RegisterSMS();
                    }
                };
                permissionUtils.setOnPermissionCallback(onPermissionCallback);
            }
            permissionUtils.CheckPermission(1, new String[]{Manifest.permission.RECEIVE_SMS});
        }else {
            RegisterSMS();
        }
    }

    private void RegisterSMS(){
        // The previous observer is removed first, so repeated code requests do not leave several
        // observers registered.
        UnRegisterSMS();
        smsContent = new SMSContent(handler, this, content);
        ContentResolver mContentResolver = null;
        try{
            mContentResolver = getContentResolver();
        }catch (Exception e){
        }
        if(null != mContentResolver){
            try {
                mContentResolver.registerContentObserver(
                        Uri.parse("content://sms/"), true, smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void UnRegisterSMS() {
        ContentResolver mContentResolver = null;
        try{
            mContentResolver = getContentResolver();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Nothing is unregistered when no observer was ever created.
        if (smsContent != null && mContentResolver != null) {
            try {
                mContentResolver.unregisterContentObserver(smsContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the code on every change to the phone field, including deletions.
        register_verfy.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    NetConnectionGetCityList getCityList;
    private void getCityListInfo(){
        StopGetCityListInfo();

        getCityList = new NetConnectionGetCityList(this,
                new NetConnectionThread.FRequestCallBack() {
                    @Override
                    public void onFailure(Object connection,
                                          BaseNetConnection.ResponseCode mCode) {
                        setCurrentPositionCity(null);
                    }

                    @Override
                    public void onSuccess(Object connection,
                                          BaseNetConnection.ResponseCode mCode) {
                        // The null check covers the case where StopGetCityListInfo has already
                        // cleared the field.
                        if(null != getCityList)
                            setCurrentPositionCity(getCityList.getOpenCityBeanList());
                    }

                    @Override
                    public void onCanceled(Object connection) {

                    }
                });
        getCityList.PostData();
    }

    private void StopGetCityListInfo(){
        if(null != getCityList){
            getCityList.StopThread();
            getCityList = null;
        }
    }

    /**
     * Keys are place names. The county name is tried first and the city name second; for example,
     * if the location's county is a key, that entry wins even when the city is also listed. With
     * no match the previous selection is kept.
     */
    private void setCurrentPositionCity(Map<String, NetConnectionGetCityList.OpenCityBean> cityList){
        // A null or empty map, including the null passed on failure, leaves the selection and
        // label untouched.
        if(null != cityList && cityList.size() > 0){
            LocationBean locationBean = mApplication.getLocationBean();
            String City = locationBean.getCity();
            String County = locationBean.getCounty();

            NetConnectionGetCityList.OpenCityBean bean = null;
            if(cityList.containsKey(County)){
                bean = cityList.get(County);
            }else if(cityList.containsKey(City)){
                bean = cityList.get(City);
            }
            if(null != bean){
                cityString = bean.getCityName();
                cityId = String.valueOf(bean.getCityID());
            }
            UpdateCity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded so PermissionUtils can call onCallback, which registers the SMS
        // observer.
        if (permissionUtils != null)
            permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
