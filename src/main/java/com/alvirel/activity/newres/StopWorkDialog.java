/*
 * Full-screen dialog asking the worker whether to stop working, showing an image and a message.
 * The hosting MainVoiceActivity is kept so the stop button can call stopWork on its first
 * fragment, while any other click dismisses. Callers should call setfImageLoader before InitData;
 * without a loader the remote image is skipped in favour of the built-in drawable.
 */
package com.alvirel.activity.newres;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

public class StopWorkDialog extends Dialog implements View.OnClickListener {
    TextView stop_work, continue_work;
    MainVoiceActivity mContext;
    FImageLoader fImageLoader;
    ImageView image;
    TextView text;

    public StopWorkDialog(MainVoiceActivity context) {
        super(context, R.style.FDialogFinish);
        setContentView(R.layout.stop_work_dialog);
        mContext = context;
        InitWindow();
        initView();
    }

    private void InitWindow() {
        Window mWindow = getWindow();
        mWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        mWindow.setWindowAnimations(R.style.dialog_window);
    }

    private void initView() {
        text = (TextView) findViewById(R.id.text);
        image = (ImageView) findViewById(R.id.image);

        stop_work = (TextView) findViewById(R.id.stop_work);
        stop_work.setOnClickListener(this);
        continue_work = (TextView) findViewById(R.id.continue_work);
        continue_work.setOnClickListener(this);
    }

    /**
     * An empty img or a missing loader falls back to stop_waiting_img. A non-empty txt is shown at
     * 15 dp, while an empty one uses the built-in default message at the layout's text size.
     */
    public void InitData(String img,String txt){
        if(!TextUtils.isEmpty(img)&&fImageLoader!=null){
            fImageLoader.display(image,img);
        }else{
            image.setImageResource(R.drawable.stop_waiting_img);
        }
        if(!TextUtils.isEmpty(txt)){
            text.setText(txt);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        }else{
            text.setText("也许...下一分钟\n就会有订单哦！");
        }
    }
    public void setfImageLoader(FImageLoader fImageLoader) {
        this.fImageLoader = fImageLoader;
    }

    @Override
    public void onClick(View view) {
        // Stopping does not dismiss the dialog itself. The continue button, or any other view with
        // this listener, takes the else branch and dismisses.
        if (view.equals(stop_work)) {
            mContext.mFragmentFirst.stopWork();
        } else {
            dismiss();
        }
    }
}
