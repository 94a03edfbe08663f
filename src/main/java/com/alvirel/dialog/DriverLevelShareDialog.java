/*
 * Shows a full-screen, bottom-gravity dialog with the driver's level badge, congratulation text
 * and three totals, and lets the driver share a server-rendered level image. updateData fills the
 * views; show then runs CombinationAnimation, which reads the totals back from the TextViews to
 * count them up from zero, so updateData must come first. The share button downloads an image
 * built from the share URL, token and grade, then opens a ScreenshotShareBottomDialog whose chosen
 * type is remapped for ShareUtils. dismiss ends the animation, closes the sheet and stops any
 * download.
 */
package com.alvirel.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.share.ShareUtils;
import com.alvirel.util.FImageLoader;
import com.beltanex.screenshot.dialog.ScreenshotShareBottomDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionDownloadTask;
import com.milanix.beltanex.worker.model.DriverLevelModel;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 配送员等级分享
 */
public class DriverLevelShareDialog extends BaseDialog implements View.OnClickListener {

    private Activity mActivity;
    private View root_view;
    private View child_view;
    private ImageView driver_head;
    private TextView driver_name;
    private View driver_info_ll;
    private View driver_level_pic;  //配送员等级
    private TextView driver_congratulations;
    private View close_button;
    private TextView driver_income;
    private TextView driver_complete_order_num;
    private TextView driver_fivestar_comment_num;
    private View driver_share_button;
    /**
     * Set by updateData; DownLoadSharePic reads its share URL and grade, so a non-null model must
     * be stored before the share button is tapped.
     */
    private DriverLevelModel mDriverLevelModel;
    /**
     * Injected through setShareUtils; while it is null, picking a share target does nothing.
     */
    private ShareUtils mShareUtils;
    /**
     * 图片自动加载器
     */
    private FImageLoader fImageLoader;
    private BaseApplication mApplication;

    /**
     * Must be set before updateData for the head image to load, since updateData skips the image
     * when the loader is null.
     */
    public void setFImageLoader(FImageLoader fImageLoader) {
        this.fImageLoader = fImageLoader;
    }

    public DriverLevelShareDialog(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        mApplication = Utility.getBaseApplication(mActivity);
        setContentView(R.layout.dialog_driver_level_share);
        // InitData runs before InitView because InitView hands the views to mCombinationAnimation,
        // which must already exist.
        InitData();
        InitWindow();
        InitView();
    }

    private void InitWindow() {
        Window mWindow = this.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams mLayoutParams = mWindow.getAttributes();
        if (mLayoutParams != null) {
            // Width and height fill the screen, so root_view covers it and a tap anywhere outside
            // the content reaches the dismiss branch.
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void InitData() {
        mCombinationAnimation = new CombinationAnimation();
    }

    private void InitView() {
        root_view = findViewById(R.id.root_view);
        root_view.setOnClickListener(this);
        child_view = findViewById(R.id.child_view);
        child_view.setOnClickListener(this);
        driver_head = (ImageView) findViewById(R.id.driver_head);
        // driver_head and driver_info_ll get the listener but match no branch in onClick, so taps
        // on them are consumed without dismissing through root_view.
        driver_head.setOnClickListener(this);
        driver_name = (TextView) findViewById(R.id.driver_name);
        driver_info_ll = findViewById(R.id.driver_info_ll);
        driver_info_ll.setOnClickListener(this);
        driver_level_pic = findViewById(R.id.driver_level_pic);
        driver_congratulations = (TextView) findViewById(R.id.driver_congratulations);
        close_button = findViewById(R.id.close_button);
        close_button.setOnClickListener(this);
        driver_income = (TextView) findViewById(R.id.driver_income);
        driver_complete_order_num = (TextView) findViewById(R.id.driver_complete_order_num);
        driver_fivestar_comment_num = (TextView) findViewById(R.id.driver_fivestar_comment_num);
        driver_share_button = findViewById(R.id.driver_share_button);
        driver_share_button.setOnClickListener(this);
        mCombinationAnimation.InitView(driver_level_pic, new TextView[]{
                driver_income, driver_complete_order_num, driver_fivestar_comment_num
        }, driver_share_button);
    }

    public void updateData(DriverLevelModel mDriverLevelModel) {
        this.mDriverLevelModel = mDriverLevelModel;
        if (fImageLoader != null) {
            fImageLoader.display(driver_head, mApplication.getBaseAppConfig().getDriverFace());
        }

        driver_name.setText(mApplication.getBaseUserInfoConfig().getDriverName());
        if (mDriverLevelModel != null) {
            // The drawable is looked up by name, e.g. grade "3" resolves "driver_big_leval3";
            // getIdentifier returns 0 when no such drawable exists, and the old background is then
            // kept.
            int res = mActivity.getResources().getIdentifier("driver_big_leval" + mDriverLevelModel.getNowSyntheticGrade(), "drawable", mActivity.getPackageName());
            if (res != 0) {
                driver_level_pic.setBackgroundResource(res);
            }
            driver_congratulations.setText(mDriverLevelModel.getPromotionTips());
            // These texts are what startAnim later parses, so the count-up only runs for values
            // that parse as numbers.
            driver_income.setText(mDriverLevelModel.getTotalFinishMoney());
            driver_complete_order_num.setText(mDriverLevelModel.getTotalFinishNum());
            driver_fivestar_comment_num.setText(mDriverLevelModel.getTotalGoodCommentNum());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(close_button)) {
            dismiss();
        } else if (v.equals(driver_share_button)) {
            DownLoadSharePic();
        } else if (v.equals(root_view) || v.equals(child_view)) {
            dismiss();
        }
    }

    /**
     * The current download task; replaced on every share tap.
     */
    NetConnectionDownloadTask netConnectionDownloadTask = null;

    private void DownLoadSharePic() {
        StopDownLoadSharePic();
        NetConnectionThread.FRequestCallBack requestCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(mActivity, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // The identity check ignores results from an earlier task that
                // StopDownLoadSharePic already stopped and replaced.
                if (connection == netConnectionDownloadTask) {
                    final String downloadFile = netConnectionDownloadTask.getDownloadFile();
                    ShowChoseShareType(downloadFile);
                }

            }

            @Override
            public void onCanceled(Object connection) {
            }
        };

        // Both the share URL and the grade must be non-empty; otherwise only an error toast shows
        // and nothing is downloaded.
        if (!TextUtils.isEmpty(mDriverLevelModel.getGloryShareUrl()) && !TextUtils.isEmpty(mDriverLevelModel.getNowSyntheticGrade())) {

            String getUrl = mDriverLevelModel.getGloryShareUrl();
            String uidEncode = "t=" + mApplication.getBaseUserInfoConfig().getToken();
            String driverLeve = "syntheticgrade=" + mDriverLevelModel.getNowSyntheticGrade();

            // Result has the form shareUrl?t=<token>&syntheticgrade=<grade>; a "?" is always
            // appended to the URL as given.
            getUrl = getUrl + "?" + uidEncode + "&" + driverLeve;
            netConnectionDownloadTask = new NetConnectionDownloadTask(mActivity, requestCallBack, 1);
            // Every download targets the same tmp.png in the download directory.
            File mFile = new File(FileUtils.getDownloadFile(mActivity), "tmp.png");
            netConnectionDownloadTask.PostData(getUrl, mFile);
        } else {
            Utility.toastGolbalMsg(mActivity, "获取分享数据出错");
        }
    }

    /**
     * Stops and forgets the running task; a late callback from it then fails the identity check in
     * onSuccess.
     */
    private void StopDownLoadSharePic() {
        if (netConnectionDownloadTask != null) {
            netConnectionDownloadTask.StopThread();
            netConnectionDownloadTask = null;
        }
    }

    /**
     * The open share sheet; closed and cleared by HideScreenShareTips.
     */
    private ScreenshotShareBottomDialog mBottomDialog;

    private void ShowChoseShareType(final String downloadFile) {
        // Closes any sheet left from an earlier download so only one is open at a time.
        HideScreenShareTips();
        Set<Integer> shareTypeList = new HashSet<>();
        // Offers bottom-sheet types 2 and 1; a HashSet keeps no insertion order.
        shareTypeList.add(2);
        shareTypeList.add(1);
        mBottomDialog = new ScreenshotShareBottomDialog(mActivity, shareTypeList);
        ScreenshotShareBottomDialog.OnBottomShareClickListener onBottomShareClickListener =
                new ScreenshotShareBottomDialog.OnBottomShareClickListener() {
                    @Override
                    public void onBotomShareClick(int type) {
                        File file = new File(downloadFile);
                        ShareLevelPic(type, file);
                    }
                };
        mBottomDialog.setOnBottomShareClickListener(onBottomShareClickListener);
        mBottomDialog.show();
    }

    /**
     * Remaps the bottom-sheet type to the ShareUtils type: 3 becomes 2, 2 becomes 3, 1 becomes 0,
     * any other value passes unchanged; e.g. choosing type 2 shares with ShareUtils type 3.
     */
    private void ShareLevelPic(int type, File file) {
        // 底部分享框的类型转换为分享工具的类型
        if (type == 3) {
            type = 2;
        } else if (type == 2) {
            type = 3;
        } else if (type == 1) {
            type = 0;
        }
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Utility.toastGolbalMsg(mActivity, "分享成功");
                // Only success closes the sheet; error and cancel leave it open for another try.
                mBottomDialog.dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Utility.toastGolbalMsg(mActivity, "分享失败" + throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Utility.toastGolbalMsg(mActivity, "分享取消");
            }
        };

        if (mShareUtils != null) {
            mShareUtils.ShareImage(type, file, umShareListener);
        }
    }

    CombinationAnimation mCombinationAnimation;

    /**
     * Drives the entrance animation over the level badge, the three number views and the share
     * button; InitView must run before startAnim so the views are set.
     */
    public static class CombinationAnimation {
        /**
         * Durations in milliseconds.
         */
        int firstAnimTime = 500;
        int secondAnimTime = 2000;
        int thirdAnimTime = 2000;
        /**
         * 配送员等级
         */
        View view1;
        /**
         * 钱,完成,好评
         */
        TextView[] view2;
        /**
         * 分享
         */
        View view3;

        public void InitView(View view1, TextView[] view2, View view3) {
            this.view1 = view1;
            this.view2 = view2;
            this.view3 = view3;
        }

        /**
         * 配送员等级，
         * view1依次view2然后view3
         */
        public void startAnim() {
            AnimatorSet animatorSet1 = new AnimatorSet();

            // view1从0.4放大并渐显到1
            ObjectAnimator ofFloatY = ObjectAnimator.ofFloat(view1, "scaleY", new float[]{0.4f, 1f});
            ObjectAnimator ofFloatX = ObjectAnimator.ofFloat(view1, "scaleX", new float[]{0.4f, 1f});
            ObjectAnimator ofFloatA = ObjectAnimator.ofFloat(view1, "alpha", new float[]{0.4f, 1f});
            animatorSet1.play(ofFloatY).with(ofFloatX).with(ofFloatA);
            animatorSet1.setDuration(firstAnimTime);

            //钱从0到高
            AnimatorSet animatorSet2 = new AnimatorSet();
            AnimatorSet.Builder builder = null;
            // Only non-null animators join the set; if none of the texts parse, animatorSet2 stays
            // empty and only the badge and button animate.
            for (int i = 0; i < view2.length; i++) {
                ValueAnimator anim = getAnValueAnimator(view2[i]);
                if (anim != null) {
                    if (builder == null) {
                        builder = animatorSet2.play(anim);
                    } else {
                        builder.with(anim);
                    }
                }
            }
            // A set duration applies to every child, so all numbers count up over the same 2000
            // ms.
            animatorSet2.setDuration(secondAnimTime);
            //view3缩放弹动效果
            AnimatorSet animatorSet3 = new AnimatorSet();
            ofFloatY = ObjectAnimator.ofFloat(view3, "scaleY", new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.05f, 1f});
            ofFloatX = ObjectAnimator.ofFloat(view3, "scaleX", new float[]{1f, 1.2f, 0.8f, 1.1f, 0.9f, 1.05f, 1f});
            animatorSet3.play(ofFloatY).with(ofFloatX);
            animatorSet3.setDuration(thirdAnimTime);

            // Timeline: badge from 0 to 500 ms; numbers start at 500 × 0.5 = 250 ms and end at
            // 2250 ms; the button starts at (500 + 2000) × 0.667 = 1667.5, cast to 1667 ms, and
            // ends at 3667 ms.
            animatorSet = new AnimatorSet();
            animatorSet.play(animatorSet1);
            animatorSet.play(animatorSet2).after((long) (firstAnimTime * 0.5f));
            animatorSet.play(animatorSet3).after((long) ((firstAnimTime + secondAnimTime) * 0.667f));
            animatorSet.start();
        }

        /**
         * Returns null for empty or unparseable text, leaving that view untouched.
         */
        private ValueAnimator getAnValueAnimator(final TextView numberTextView) {
            ValueAnimator anim = null;
            String num = numberTextView.getText().toString();
            if (!TextUtils.isEmpty(num)) {
                // A dot selects float counting with two decimals, e.g. "12.5" runs from 0.00 to
                // 12.50; other text must parse as an int, e.g. "37" counts 0 to 37, while "1,234"
                // fails and yields null.
                if (num.contains(".")) {
                    float result;
                    try {
                        result = Float.parseFloat(num);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return anim;
                    }
                    anim = ValueAnimator.ofFloat(0f, result);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            numberTextView.setText(String.format("%.2f", animation.getAnimatedValue()));
                        }
                    });
                } else {
                    int number;
                    try {
                        number = Integer.parseInt(num);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return anim;
                    }
                    anim = ValueAnimator.ofInt(0, number);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            numberTextView.setText(String.valueOf(animation.getAnimatedValue()));
                        }
                    });
                }
            }
            return anim;
        }

        public void onDestroy() {
            // Finishes the set at once instead of leaving it running after dismiss; the field is
            // null until startAnim has run.
            if (animatorSet != null) animatorSet.end();
        }

        AnimatorSet animatorSet;
    }

    @Override
    public void show() {
        // The animation starts on every show, after super.show, re-reading whatever the texts hold
        // at that moment.
        super.show();
        if (mCombinationAnimation != null) {
            mCombinationAnimation.startAnim();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the download here nulls the task field, so a download finishing after dismiss
        // fails the identity check and opens no sheet.
        super.dismiss();
        if (mCombinationAnimation != null) {
            mCombinationAnimation.onDestroy();
        }
        HideScreenShareTips();
        StopDownLoadSharePic();
    }

    private void HideScreenShareTips() {
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
            mBottomDialog = null;
        } else {
            // Logs when there was no sheet to close.
            Log.i("Finals", "mBottomDialog== NULL");
        }
    }

    public void setShareUtils(ShareUtils mShareUtils) {
        this.mShareUtils = mShareUtils;
    }
}
