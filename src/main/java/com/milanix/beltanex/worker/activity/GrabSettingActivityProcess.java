/*
 * Logic behind the order-taking settings screen. It reads switch states and options from the
 * application's city price rule and its user and app configs, remembers the highlighted grid
 * index, and sends work state changes to the server. Each change goes through ChangeWorkState,
 * which stops any earlier request so only the newest one is tracked. On success it reports back
 * through NetChangeWorkStateCallBack so the screen can redraw or close; with no callback set,
 * success only shows toasts. The screen calls onDestroy when it goes away.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionChangeWorkState;
import com.milanix.beltanex.worker.bean.PriceRuleItem;
import com.milanix.beltanex.worker.model.TransportModel;
import com.milanix.beltanex.worker.req.StartWorkStateReq;

import java.util.List;

public class GrabSettingActivityProcess{
    Context mContext;
    BaseApplication mApplication;
    PriceRuleItem mPriceRuleItem;
    /**
     * Index of the highlighted cell in the screen's transport list. It is 0 by default and
     * whenever no configured match is found.
     */
    private int currentSelect;

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    public GrabSettingActivityProcess(Context context){
        this.mContext = context;
        this.mApplication = Utility.getBaseApplication(mContext);
        // The price rule item reference is fetched once here and reused by every rule getter
        // below.
        this.mPriceRuleItem = mApplication.getBaseCityConfig().getUserPriceRuleItem();
    }

    public boolean isOpenCarryHotBox(){
        // Each flag counts as on only when it equals 1; any other value reads as off.
        return mPriceRuleItem.getIsOpenCarryHotBox() == 1;
    }
    public boolean isOpenUserTransport(){
        return mPriceRuleItem.getOpenUserTransport() == 1;
    }
    public boolean isOpenJumpTakeOrderSet(){
        // Offered only when the user's start work photo value is 0 and the rule allows drivers to
        // set it.
        return mApplication.getBaseUserInfoConfig().getStartWorkPhoto()==0&&mPriceRuleItem.getIsAllowDriverSetJumpTakeOrderSet() == 1;
    }

    public boolean isJumpTakeOrderSet(){
        return mApplication.getBaseUserInfoConfig().getIsJumpTakeUpOrderSet() == 1;
    }
    public String getAccidentTip(){
        return mPriceRuleItem.getDriverTakeUpOrderSetInfo();
    }
    public boolean isGetCarryHotBox(){
        return mApplication.getBaseAppConfig().getCarryHotBox() == 1;
    }

    public List<TransportModel> getTransportList(){
        return mApplication.getBaseAppConfig().getTransportList();
    }
    /**
     * Picks the first row whose ID matches the configured transport and whose name is non-empty.
     * For IDs [3, 7] and a configured "7" the index is 1. A configured "9", or text that fails to
     * parse and leaves the ID at 0, keeps index 0.
     */
    public void UpdateSelectTransport(List<TransportModel> dataList){
        currentSelect = 0;
        int transportID = 0;
        try{
            transportID = Integer.valueOf(mApplication.getBaseAppConfig().getTransportID());
        }catch(Exception e){
            e.printStackTrace();
        }
        if(transportID !=0){
            for(int i=0; i<dataList.size();i++){
                if(dataList.get(i).getTransportID() == transportID && !TextUtils.isEmpty(dataList.get(i).getTransportName())){
                    currentSelect = i;
                    return ;
                }
            }
        }
    }
    // work state types: 2 = carry hot box, 5 = jump order set, 6 = transport mode
    public void changeUUBoxSwitch(boolean isCarry){
        StartWorkStateReq startWorkStateReq = new StartWorkStateReq(isCarry ?1:0, 2);
        ChangeWorkState(startWorkStateReq);
    }
    public void changeJumpSetSwitch(boolean isJump){
        StartWorkStateReq startWorkStateReq = new StartWorkStateReq(isJump ?0:1, 5);
        ChangeWorkState(startWorkStateReq);
    }

    public void changeTransport(int TransportID){
        // The transport ID goes out as a decimal string in the transport mode field, with state 0.
        StartWorkStateReq startWorkStateReq = new StartWorkStateReq(0, 6);
        startWorkStateReq.setTransportMode(""+TransportID);
        ChangeWorkState(startWorkStateReq);
    }

    NetConnectionChangeWorkState netConnectionChangeWorkState;
    private void ChangeWorkState(StartWorkStateReq startWorkStateReq){
        // Stopping the earlier request first keeps the field pointing at the request whose result
        // is awaited, and the success handler reads the work state type from that field.
        StopChangeWorkState();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The field is null once StopChangeWorkState has run, for example after onDestroy,
                // and a result arriving then is ignored.
                if(netConnectionChangeWorkState !=null){
                    if (netConnectionChangeWorkState.getWorkStateType() == 2) {
                        Utility.toastGolbalMsg(mContext ,"修改成功");
                        if(mCallBack !=null) mCallBack.updateBoxState();
                    } else if(netConnectionChangeWorkState.getWorkStateType() == 5) {
                        // For the jump switch, state 1 gets the global toast; any other state gets
                        // a long centred toast instead.
                        if (netConnectionChangeWorkState.getWorkState() == 1) {
                            Utility.toastGolbalMsg(mContext ,"修改成功");
                        } else{
                            Toast toast = Toast.makeText(mContext, "开始接单时将显示接单设置。", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        if(mCallBack !=null) mCallBack.updateJumpOrderSet();

                    } else if(netConnectionChangeWorkState.getWorkStateType() == 6) {
                        Utility.toastGolbalMsg(mContext, "修改成功");
                        // A successful transport change closes the screen rather than redrawing
                        // it.
                        if(mCallBack!=null)mCallBack.finishActivity();
                    }
                }
            }
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // A failure only shows the response message and runs no callback, so the screen
                // keeps its old state.
                Utility.toastGolbalMsg(mContext, mCode.getMessage());
            }
            @Override
            public void onCanceled(Object connection) {
            }
        };

        netConnectionChangeWorkState = new NetConnectionChangeWorkState(mContext, mCallback);
        netConnectionChangeWorkState.PostData(startWorkStateReq);
    }

    private void StopChangeWorkState(){
        if(netConnectionChangeWorkState !=null){
            netConnectionChangeWorkState.StopThread();
            netConnectionChangeWorkState =null;
        }
    }

    NetChangeWorkStateCallBack mCallBack;
    public void setNetChangeWorkStateCallBack(NetChangeWorkStateCallBack callBack){
        mCallBack = callBack;
    }
    public void onDestroy(){
        StopChangeWorkState();
    }
    public static interface NetChangeWorkStateCallBack {
        void updateBoxState();
        void updateJumpOrderSet();
        void finishActivity();
    }
}
