/*
 * Non-modal banner pinned to the top of the screen that offers a share button, can be swiped up to
 * dismiss, and closes itself four seconds after each show. The main-looper handler holds the
 * pending auto-dismiss. onDestory cancels it and drops the handler, after which show no longer
 * schedules one.
 */
package com.beltanex.screenshot.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvirel.comdialog.v2.BaseDialog;
import com.beltanex.screenshotlibrary.R;

public class ScreenshotShareTopDialog extends BaseDialog implements View.OnClickListener {

    private View view;
    private float startY;
    private float moveY = 0;
    private View shareView;
    private TopShareClickListener topShareClickListener;
    private Handler handler;
    private Runnable dismissRunnale;
    private String shareImagePath;

    public interface TopShareClickListener {
        void onTopShareClick();
    }

    public ScreenshotShareTopDialog(Context context) {
        super(context, R.style.ShareTopDialog);
        setContentView(R.layout.screenshot_share_top_layout);
        InitWindow();
        handler = new Handler(Looper.getMainLooper());
        InitView();
    }

    /**
     * Full width, content height, top gravity. NOT_TOUCH_MODAL and NOT_FOCUSABLE let the screen
     * below keep receiving outside touches and key focus, and the dim is cleared. Back and outside
     * taps do not close it.
     */
    private void InitWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void InitView(){
        view = findViewById(R.id.ll_root);
        shareView = findViewById(R.id.share_view);
        shareView.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // startY is reset after each move, so moveY is the upward travel since the last
                // event: a finger going from y=150 to y=130 scrolls the content up 20 px.
                // Scrolling below zero is clamped, so the banner can't be pulled downward.
                moveY = startY - event.getY();
                Log.e("TopDialog", "startY==" + startY);
                Log.e("TopDialog", "ev.getY==" + event.getY());
                Log.e("TopDialog", "moveY==" + moveY);
                view.scrollBy(0, (int) moveY);
                startY = event.getY();
                if (view.getScrollY() < 0) {
                    view.scrollTo(0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Dismisses only if dragged past half its height and the last movement was not
                // downward. With a height of 200, a scrollY of 120 closes it and 80 snaps back.
                // The scroll is reset either way.
                if (view.getScrollY() > view.getHeight() / 2 && moveY >= 0) {
                    dismiss();
                }
                view.scrollTo(0, 0);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(shareView))
            if (topShareClickListener != null)
                topShareClickListener.onTopShareClick();
    }

    @Override
    public void show() {
        if (handler != null){
            handler.removeCallbacks(dismissRunnale);
            dismissRunnale = new Runnable() {
                @Override
                public void run() {
                    if (isShowing()){
                        try {
                            dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            };
            handler.postDelayed(dismissRunnale,4000);
        }
        super.show();
    }

    public void setOnTopShareClickListener(TopShareClickListener topShareClickListener) {
        this.topShareClickListener = topShareClickListener;
    }

    public void onDestory(){
        if (handler != null) {
            handler.removeCallbacks(dismissRunnale);
            handler = null;
        }
    }

    public void setShareImagePath(String shareImagePath) {
        this.shareImagePath = shareImagePath;
    }

    public String getShareImagePath() {
        return shareImagePath;
    }
}
