/*
 * Small non-modal popup in the top-right corner that shows a screenshot preview above a FeedList
 * of actions and hides itself four seconds after show. Constructor order matters: context and
 * isShowContactService are assigned before InitWindow and InitView read them, and InitData creates
 * the handler that show posts to. Row taps reach the listener passed to setOnItemClickListener
 * through the FeedList.
 */
package com.beltanex.screenshot.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alvirel.comdialog.v2.BaseDialog;
import com.beltanex.screenshot.FeedList;
import com.beltanex.screenshotlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class ShotCastFeedBackTips extends BaseDialog {

    protected ImageView screen_preview;
    FeedList feed_list;
    Context context;
    boolean isShowContactService;
    private Handler handler;
    private Runnable dismissRunnale;

    public ShotCastFeedBackTips(Context context, boolean isShowContactService) {
        super(context,R.style.ShareTopDialog);
        this.context = context;
        this.isShowContactService = isShowContactService;
        setContentView(R.layout.dialog_shotcast_feedback);
        InitWindow();
        InitView();
        InitData();
    }

    private void InitData(){
        handler = new Handler(Looper.getMainLooper());
    }

    private void InitWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the popup down from the top edge by the screenshotlib_dialog_top dimension; with
        // RIGHT gravity, it sits against the right side.
        params.y = context.getResources().getDimensionPixelSize(R.dimen.screenshotlib_dialog_top);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void InitView(){
        screen_preview = (ImageView) findViewById(R.id.screen_preview);
        feed_list = (FeedList) findViewById(R.id.feed_list);
        // Positions shift with the flag: with contact service shown, sharing is position 2;
        // without it, sharing is position 1. Listeners must take isShowContactService into
        // account.
        List<FeedList.FeedItem> data = new ArrayList<>();
        data.add(new FeedList.FeedItem("反馈问题", R.drawable.screenshotlib_feedback_question));
        if (isShowContactService)
            data.add(new FeedList.FeedItem("联系客服", R.drawable.screenshotlib_contact_service));
        data.add(new FeedList.FeedItem("分享页面", R.drawable.screenshotlib_sharepage));
        feed_list.UpdateData(data);
    }

    /**
     * The drawable becomes the preview's background, not its image source.
     */
    public void UpdatePreview(Drawable drawable){
        if (screen_preview != null) {
            screen_preview.setBackground(drawable);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        if (feed_list != null)
            feed_list.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Posts a dismiss 4000 ms later on the main looper. If onDestroy has already cleared the
     * handler, nothing is posted and the popup stays until dismissed another way.
     */
    @Override
    public void show() {
        if (handler != null){
            dismissRunnale = new Runnable() {
                @Override
                public void run() {
                    if (isShowing()){
                        dismiss();
                    }
                }
            };
            handler.removeCallbacks(dismissRunnale);
            handler.postDelayed(dismissRunnale,4000);
        }
        super.show();
    }

    public void onDestroy(){
        if (handler != null) {
            handler.removeCallbacks(dismissRunnale);
            handler = null;
        }
    }
}
