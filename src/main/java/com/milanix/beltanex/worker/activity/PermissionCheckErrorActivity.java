/*
 * Shows an error page for one failed check, chosen by the integer "type" extra. It fills the
 * title, icon, button text and message for one of four cases: 2, 7, 8 or 9. Each message uses the
 * config's text if it is non-empty. For types 7 and 8 it next tries the errorInfo extra, and then
 * falls back to a fixed default. The confirm button either closes the page or opens
 * MainVoiceActivity, depending on the same type. InitView must run before InitData, because
 * setData writes into the views that InitView looks up.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

public class PermissionCheckErrorActivity extends BaseActivity implements View.OnClickListener{
    Context mContext;

    AppBar mAppBar;

    ImageView iv_icon;

    TextView tv_error_title;

    TextView tv_error_phone;

    TextView tv_error_code;

    TextView tv_error_message;

    TextView tv_confirm;

    /**
     * Defaults to 0 when the extra is absent. Any value other than 2, 7, 8 or 9 leaves the
     * layout's own texts in place, and the confirm button then does nothing.
     */
    int type;

    /**
     * May be null. Type 2 uses it as the error code, and types 7 and 8 use it as the second
     * message fallback.
     */
    String errorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_error);
        mContext = this;
        // Swapping these calls would make setData write into views that have not been looked up
        // yet.
        InitView();
        InitData();
    }

    private void InitView(){
        AppBar.onHeadViewClickListener onHeadViewClickListener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int type,View v) {
                // Only head-view click type 0 closes the page; any other type is ignored.
                if (type == 0)
                   finish();
            }
        };
        mAppBar = (AppBar)this.findViewById(R.id.app_bar);
        mAppBar.setOnHeadViewClickListener(onHeadViewClickListener);
        iv_icon = (ImageView)this.findViewById(R.id.iv_icon);
        tv_error_title = (TextView)this.findViewById(R.id.tv_error_title);
        tv_error_message = (TextView)this.findViewById(R.id.tv_error_message);
        tv_error_phone = (TextView)this.findViewById(R.id.tv_error_phone);
        tv_error_code = (TextView)this.findViewById(R.id.tv_error_code);
        tv_confirm = (TextView)this.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    private void InitData(){
        Intent intent = getIntent();
        // With no intent, no data is filled in and the layout defaults stay on screen.
        if(intent != null){
            type = intent.getIntExtra("type",0);
            errorInfo = intent.getStringExtra("errorInfo");
            // The code line is shown only for type 2 with a non-empty errorInfo. For example, type
            // 2 with "E12" shows E12 in parentheses, while type 7 with the same info hides the
            // line.
            if(type == 2 && !TextUtils.isEmpty(errorInfo)){
                tv_error_code.setText("错误码("+errorInfo+")");
                tv_error_code.setVisibility(View.VISIBLE);
            }else {
                tv_error_code.setVisibility(View.GONE);
            }
            setData();
            // The model and version line is set for every type, including unknown ones.
            String error_phone = "手机型号:"+ DeviceUtils.getMobileModel()+"  当前版本:"+DeviceUtils.getVersion(mContext);
            tv_error_phone.setText(error_phone);
        }
    }

    // 2: location, 7: network, 8: server, 9: push
    private void setData(){
        // There is no default branch, so an unmatched type changes none of the views.
        switch (type){
            case 8:
                UpdateServerError();
                break;
            case 2:
                UpdateLocationError();
                break;
            case 7:
                UpdateNetWorkError();
                break;
            case 9:
                UpdatePushError();
                break;
        }
    }

    private void UpdateLocationError(){
        mAppBar.setTitle("定位服务");
        iv_icon.setImageResource(R.drawable.icon_gps_error);
        tv_confirm.setText("前往大厅");
        tv_error_title.setText("位置获取失败");
        // The config text takes priority; errorInfo is not consulted for location errors.
        String msg = mApplication.getBaseUserInfoConfig().getLocationExceptionText();
        if(!TextUtils.isEmpty(msg)){
            tv_error_message.setText(msg);
        }else {
            tv_error_message.setText("可返回重新检测或在大厅刷新位置");
        }
    }

    private void UpdateNetWorkError(){
        mAppBar.setTitle("网络连接质量");
        iv_icon.setImageResource(R.drawable.icon_net_error);
        tv_confirm.setText("返回重新检测");
        tv_error_title.setText("网络连接异常");
        String msg = mApplication.getBaseUserInfoConfig().getNetworkExceptionText();
        if(!TextUtils.isEmpty(msg)){
            tv_error_message.setText(msg);
        }else if(!TextUtils.isEmpty(errorInfo)){
            tv_error_message.setText(errorInfo);
        }else {
            tv_error_message.setText("请检查网络设置后返回重新检测");
        }
    }

    private void UpdateServerError(){
        mAppBar.setTitle("服务器连接");
        iv_icon.setImageResource(R.drawable.icon_server_error);
        tv_confirm.setText("返回重新检测");
        tv_error_title.setText("服务器连接异常");
        String msg = mApplication.getBaseUserInfoConfig().getServerExceptionText();
        if(!TextUtils.isEmpty(msg)){
            tv_error_message.setText(msg);
        }else if(!TextUtils.isEmpty(errorInfo)){
            tv_error_message.setText(errorInfo);
        }else {
            tv_error_message.setText("请查看网络设置后返回重新检测");
        }
    }

    private void UpdatePushError(){
        mAppBar.setTitle("推送服务");
        iv_icon.setImageResource(R.drawable.icon_push_error);
        tv_confirm.setText("前往大厅订单列表");
        tv_error_title.setText("订单推送异常");
        String msg = mApplication.getBaseUserInfoConfig().getOrderPushExceptionText();
        if(!TextUtils.isEmpty(msg)){
            tv_error_message.setText(msg);
        }else {
            tv_error_message.setText("请查看网络设置后 重新检测可在大厅列表抢单");
        }
    }


    @Override
    public void onClick(View v) {
        // The confirm view is the only one registered with this listener, but the check keeps
        // other views from triggering the switch.
        if(v.equals(tv_confirm)){
            switch (type){
                case 8:
                case 7:
                    // Network and server errors just close this page without starting anything.
                    finish();
                    break;
                case 2:
                    // The main screen is started without finishing this page, so this page stays
                    // on the back stack.
                    Intent intentLocation = new Intent(mContext, MainVoiceActivity.class);
                    startActivity(intentLocation);
                    break;
                case 9:
                    int mode = mApplication.getBaseUserInfoConfig().getGoingOrderServiceType();
                    Intent intent = new Intent(mContext,MainVoiceActivity.class);
                    // A mode of 1 passes page 2; any other mode, including 0, passes page 1.
                    if(mode == 1)
                        intent.putExtra("PermissionErrorPage",2);
                    else
                        intent.putExtra("PermissionErrorPage",1);
                    startActivity(intent);
                    break;
            }
        }
    }
}
