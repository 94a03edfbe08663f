/*
 * Runs an order-taking readiness check: it builds a list of check items, shows them through
 * NewOrderTestAdapter, and hands the list to NetConCheckPermission, which runs the checks. The
 * first tap on start_test plays the slide animation, and the test starts when that animation ends.
 * Later taps restart the animation and the test at once. While a test runs, the button reads as a
 * cancel button, and tapping it closes the screen. Local "push_receive_push" broadcasts are passed
 * to the running checker, and all three checker callbacks set the list to its finished state and
 * reset the button.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FBDLocationThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.adapter.NewOrderTestAdapter;
import com.milanix.beltanex.worker.asyn.net.NetConCheckPermission;
import com.milanix.beltanex.worker.view.OrderTestSlideView;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class NewOrderTestActivity extends BaseActivity implements View.OnClickListener {
    private AppBar mAppBar;
    OrderTestSlideView slide_layout;
    TextView start_test;
    SeekBar seekbar;
    ListView list_view;
    NewOrderTestAdapter mAdapter;
    NetConCheckPermission mCheckPermission;
    /**
     * Rebuilt by AddList before each run, so results from an earlier run never carry over.
     */
    List<NewOrderTestBean> testBeanList;
    private FBDLocationThread mFbdLocation;
    /**
     * Passed to slide_layout.StartAnim as its first and second arguments, and only on the first
     * run.
     */
    private int maxHeight = 256;
    private int minHeight = 108;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_test);
        // InitView must run before InitData, because InitData binds the adapter to list_view. The
        // receiver is registered before any checker exists, so a push that arrives before a run is
        // dropped.
        InitView();
        RegisterMessage();
        InitData();
    }
    private void InitView(){
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("接单检测");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type, View view) {
                if(type==0){
                    NewOrderTestActivity.this.finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);
        OrderTestSlideView.AnimListener animListener=new OrderTestSlideView.AnimListener() {
            @Override
            public void animEnd() {
                // Starts the test only after the first-run animation ends. Later runs call
                // startTest directly from onClick.
                startTest();
            }
        };
        slide_layout=(OrderTestSlideView)findViewById(R.id.slide_layout);
        slide_layout.setAnimListener(animListener);
        start_test=(TextView)findViewById(R.id.start_test);
        start_test.setOnClickListener(this);
        seekbar=(SeekBar)findViewById(R.id.seekbar);
        list_view=(ListView)findViewById(R.id.list_view);
    }
    private void InitData(){
        mFbdLocation=new FBDLocationThread(this, mApplication);
        AddList();
        mAdapter=new NewOrderTestAdapter(this,list_view,testBeanList);
        list_view.setAdapter(mAdapter);
        // If the push connection is down, it is re-initialised before any run, because the
        // ORDER_PUSH item depends on pushes arriving.
        if(!JPushInterface.getConnectionState(this)){
            Utility.toastGolbalMsg(this,"推送连接已断开，正在为您重新连接");
            mApplication.getPushUtil().Init();
        }
    }
    private  void  AddList(){
        // Creates the list lazily and clears it in place, so the list object that the adapter and
        // checker hold stays the same one.
        if(testBeanList == null){
            testBeanList = new ArrayList<>();
        }
        testBeanList.clear();
        // Header rows use function -1, viewType 1 and Type -1. These rows are section titles, not
        // checks.
        testBeanList.add(new NewOrderTestBean(-1,0,"手机权限设置",1,-1));
        // The location group is a parent row with two child checks in its own list. It must stay
        // at index 1 for openAdapter to expand it.
        NewOrderTestBean locationModel=new NewOrderTestBean(NEW_LOCATION_PERMISSION,0
                ,"定位服务是否开启",0,0);
        locationModel.getBeanList().add(new NewOrderTestBean(READ_LOCATION,0
                ,"读取位置信息",0,0));
        locationModel.getBeanList().add(new NewOrderTestBean(GET_LOCATION,0
                ,"位置获取是否正常",0,1));
        testBeanList.add(locationModel);
        testBeanList.add(new NewOrderTestBean(BATTERY_WHITE,0
                ,"禁止电池优化权限",0,0));
        testBeanList.add(new NewOrderTestBean(SUSPENSION_WINDOWS,0
                ,"订单播报悬浮窗权限",0,0));
        testBeanList.add(new NewOrderTestBean(NOTIFICATION_PERMISSION,0
                ,"系统通知权限",0,0));
        // The network group must stay at index 5 for openAdapter to expand it.
        NewOrderTestBean netWorkModel=new NewOrderTestBean(NETWORK_PERMISSION,0
                ,"网络权限设置",0,0);
        netWorkModel.getBeanList().add(new NewOrderTestBean(NETWORK_LINK,0
                ,"网络连接质量",0,1));
        netWorkModel.getBeanList().add(new NewOrderTestBean(SERVICE_LINK,0
                ,"服务器连接质量",0,1));
        testBeanList.add(netWorkModel);
        testBeanList.add(new NewOrderTestBean(ORDER_PUSH,0
                ,"订单推送",0,1));
        testBeanList.add(new NewOrderTestBean(-1,0,"接单设置",1,-1));
        testBeanList.add(new NewOrderTestBean(ORDER_PLAY,0
                ,"订单播报",0,0));
        // These three config flags decide whether the RECOMMEND_ORDER row is added as the last
        // item.
        int OpenForceAssignOrder=mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenForceAssignOrder();
        int OpenPriorityForceAssignOrder=mApplication.getBaseCityConfig().getUserPriceRuleItem().getOpenPriorityForceAssignOrder();
        int PriorityForceAssignPrivilege=mApplication.getBaseUserInfoConfig().getPriorityForceAssignPrivilege();
        //开启了自动抢单||开启了准点派单且商户拥有准点派单特权  才显示自动抢单
        if((OpenForceAssignOrder==1 && OpenPriorityForceAssignOrder==0) || (OpenPriorityForceAssignOrder==1 && PriorityForceAssignPrivilege==1)){
            // Example: force=1 and priority=0 adds the row. Force=1, priority=1 and privilege=0
            // fails both tests, so the row is left out.
            testBeanList.add(new NewOrderTestBean(RECOMMEND_ORDER,0
                    ,"自动抢单",0,0));
        }
    }
    @Override
    public void onClick(View v) {
        if(v.equals(start_test)){
            // When not selected, a test can be started. When selected, a test is running and the
            // tap closes the screen.
            if(!start_test.isSelected()){
                // First run: the button is disabled until the animation callback re-enables it
                // through startTest.
                if (slide_layout.isInitial){
                    start_test.setEnabled(false);
                    startAnim();
                }else {
                    // Later runs reset the slide view, scroll back near the top and start at once,
                    // with no wait for an animation.
                    slide_layout.restartAnim();
                    slide_layout.restartCheck();
                    list_view.smoothScrollToPosition(1);
                    startTest();
                }
            }else {
                finish();
            }
        }
    }
    private void startAnim(){
        slide_layout.StartAnim(maxHeight,minHeight);
    }
    private void startTest(){
        // Rebuilds the items and gives the new list to the adapter, then starts checking and
        // switches the button into its running state.
        AddList();
        mAdapter.setTestBeanList(testBeanList);
        StartCheck();
        start_test.setText("取消检测");
        start_test.setSelected(true);
        start_test.setEnabled(true);
    }
    private void StartCheck (){
        // openAdapter sets state 1 and expands the groups first. StopCheck then ends any earlier
        // checker, so only one checker ever writes to the adapter.
        openAdapter();
        StopCheck();
        // Success, failure and cancel all finish the same way: state 2, a list refresh, the slide
        // view's end state, and a deselected button so the next tap can start again.
        mCheckPermission=new NetConCheckPermission(this, mFbdLocation, new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object mConnection, BaseNetConnection.ResponseCode mResponseCode) {
                mAdapter.setTestState(2);
                mAdapter.notifyDataSetChanged();
                slide_layout.testEnd();
                start_test.setSelected(false);
            }

            @Override
            public void onFailure(Object mConnection, BaseNetConnection.ResponseCode mResponseCode) {
                mAdapter.setTestState(2);
                mAdapter.notifyDataSetChanged();
                start_test.setSelected(false);
                slide_layout.testEnd();
            }

            @Override
            public void onCanceled(Object mConnection) {
                mAdapter.setTestState(2);
                mAdapter.notifyDataSetChanged();
                start_test.setSelected(false);
                slide_layout.testEnd();
            }
        });
        // The checker gets direct access to the adapter, seekbar and slide view, so it can update
        // progress while it runs.
        mCheckPermission.setAdapter(mAdapter);
        mCheckPermission.setSeekbar(seekbar);
        mCheckPermission.setSlideView(slide_layout);
        // The item list is the input that tells the checker which functions to test.
        mCheckPermission.PostData(testBeanList);
    }
    private void openAdapter(){
        // 展开定位和网络两组检测项
        if(testBeanList.size()>1){
            // The size checks keep a short list from throwing. The indices only line up with
            // AddList's order: location at 1, network at 5.
            testBeanList.get(1).setOpen(true);
        }
        if(testBeanList.size()>5){
            testBeanList.get(5).setOpen(true);
        }
        mAdapter.setFuncation(-1);
        // State 1 marks a run in progress. The callbacks set 2 when it ends.
        mAdapter.setTestState(1);
        mAdapter.notifyDataSetChanged();
    }
    private void StopCheck (){
        // Stops the worker thread and drops the reference, so ReceivePushSuccess ignores any later
        // pushes.
        if(mCheckPermission!=null){
            mCheckPermission.StopThread();
            mCheckPermission=null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(mAdapter!=null){
            mAdapter.onResume();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the receiver and stops the checker before the adapter, location thread and
        // slide view are destroyed, so no callback can reach released views.
        unRegister();
        StopCheck();
        if(mAdapter!=null){
            mAdapter.onDestroy();
        }
        if(mFbdLocation!=null){
            mFbdLocation.StopLocation();
        }
        if(slide_layout!=null){
            slide_layout.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Function codes that the beans carry and the checker tests. Headers use -1 instead.
     */
    public static final int NEW_LOCATION_PERMISSION=0;//定位服务是否开启
    public static final int READ_LOCATION=1;//读取位置信息
    public static final int GET_LOCATION=2;//位置获取是否正常
    public static final int BATTERY_WHITE=3;//电池白名单
    public static final int SUSPENSION_WINDOWS=4;//判断悬浮窗是否开启
    public static final int NOTIFICATION_PERMISSION=5;//判断通知栏权限是否开启
    public static final int NETWORK_PERMISSION=6;//网络权限设置
    public static final int NETWORK_LINK=7;//网络连接质量
    public static final int SERVICE_LINK=8;//服务器返回数据延迟
    public static final int ORDER_PUSH=9;//订单推送
    public static final int ORDER_PLAY=10;//订单播报
    public static final int RECOMMEND_ORDER=11;//自动抢单
    //通知推送广播
    CallbackReceiver callbackReceiver;
    /**
     * The receiver is registered through Utility's local receiver helper, and unRegister releases
     * it in onDestroy.
     */
    public void RegisterMessage(){
        callbackReceiver=new CallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("push_receive_push");
        Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
    }
    private void unRegister(){
        if(callbackReceiver!=null){
            Utility.UnRegisterLocalReceiver(this,callbackReceiver);
        }
    }

    /**
     * Forwards a received push to the running checker. With no checker, the push is ignored.
     */
    public void ReceivePushSuccess() {
        if(mCheckPermission!=null){
            mCheckPermission.ReceivePushSuccess();
        }
    }
    class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("push_receive_push")){
                ReceivePushSuccess();
            }
        }

    }
    /**
     * Models one row, which can be a header, a check, or a group whose children live in mBeanList.
     * isOpen controls whether a group is shown expanded.
     */
    public static class NewOrderTestBean{
        ArrayList<NewOrderTestBean> mBeanList;
        private int function;
        private String title;
        private  int viewType=0;//0:显示悬浮 1:显示文字
        private boolean isOpen;
        private int Type=0;//0:正常状态 1:有提示状态
        private int state;
        private String errorInfo;
        /**
         * The argument order is function, state, title, viewType, Type. Every call in AddList
         * passes state 0.
         */
        public NewOrderTestBean(int function, int state, String title, int viewType, int Type) {
            this.function = function;
            this.state = state;
            this.title = title;
            this.viewType=viewType;
            this.Type=Type;
        }
        public int getViewType() {
            return viewType;
        }
        public int getFunction() {
            return function;
        }
        public void setState(int state) {
            this.state = state;
        }
        public int getState() {
            return state;
        }
        public String getTitle() {
            return title;
        }
        public int getType() {
            return Type;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public ArrayList<NewOrderTestBean> getBeanList() {
            // Creates the child list on first access, so callers can add to it without a null
            // check.
            if(mBeanList == null){
                mBeanList = new ArrayList<>();
            }
            return mBeanList;
        }
    }
}
