/*
 * Shows a full-screen failure notice that can appear over the lock screen and turn the display on,
 * then closes itself. show() schedules the dialog itself as a Runnable on a main-looper Handler
 * two seconds out, and run() simply dismisses. dismiss() clears every pending callback on that
 * Handler, so tapping the continue button early cancels the timer. Callers set the texts through
 * setErrorTips.
 */
package com.alvirel.activity.newres;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.dialog.BaseDialog;
import com.milanix.beltanex.worker.R;

public class GrabErrorDialog extends BaseDialog implements View.OnClickListener,Runnable{
    TextView tv_grab_fail,tv_no_order_tips;
    View continue_work;
    Activity mContext;
    Handler mHandler;
    public GrabErrorDialog(Activity context) {
        super(context, R.style.FDialogFinish);
        setContentView(R.layout.grab_error_dialog);
        mHandler=new Handler(Looper.getMainLooper());
        mContext=context;
        InitWindow();
        initView();
    }

    @Override
    public void show() {
        // Posting before super.show starts the 2000 ms auto-close, which run() carries out.
        mHandler.postDelayed(this,2000);
        super.show();
    }

    @Override
    public void dismiss() {
        // Passing null removes all callbacks and messages, so a dismiss from the button leaves no
        // second dismiss queued.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    private void InitWindow(){
        Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        mWindow.setWindowAnimations(R.style.dialog_window);
    }

    private void initView(){
        tv_grab_fail = (TextView) findViewById(R.id.tv_grab_fail);
        tv_no_order_tips = (TextView) findViewById(R.id.tv_no_order_tips);
        continue_work = findViewById(R.id.continue_work);
        continue_work.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(continue_work)){
            dismiss();
        }
    }

    /**
     * Only a result of -1 shows the fail line; any other value, such as 0 or 1, hides it. An empty
     * or null tips string leaves the layout's current text in place.
     */
    public void setErrorTips(String tips,int RobResult){
        if(RobResult==-1){
            tv_grab_fail.setVisibility(View.VISIBLE);
        }else{
            tv_grab_fail.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(tips)){
            tv_no_order_tips.setText(tips);
        }

    }

    @Override
    public void run() {
        dismiss();
    }
}
