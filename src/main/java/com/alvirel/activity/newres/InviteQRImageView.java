/*
 * Displays two invite panels, one for drivers and one for users, each with a QR image, a reward
 * line and a formatted rule text. Construction inflates the layout and binds the views. Outside
 * the layout editor, it then builds an InviteQRProcess that supplies the bitmaps and strings from
 * the application's user config. Each panel's show method fills its views, then posts a task that
 * sets top margins from this view's width, so positions scale with screen size. Background images
 * are loaded separately through ShowQRbg, which needs setfImageLoader to have been called first.
 */
package com.alvirel.activity.newres;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

public class InviteQRImageView extends LinearLayout {
    ImageView qr_img_user = null;
    TextView recommend_text_user = null;
    TextView txt_reward_user = null;
    ImageView qr_img_driver = null;
    TextView recommend_text_driver = null;
    TextView txt_reward_driver = null;
    View driver_layout, user_layout, recommend_driver_qr_bg, recommend_user_qr_bg;
    View qr_img_logo_driver, recommend_text_driver_ll, qr_img_logo_user, recommend_text_user_ll;

    InviteQRProcess mInviteQRProcess;
    FImageLoader fImageLoader;

    public InviteQRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        // Inflated with no parent and then given MATCH_PARENT by WRAP_CONTENT params explicitly,
        // because inflating without a root ignores the layout root's own layout attributes.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_invite_qrimg, null);
        rootView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rootView);
        // In the layout editor the method stops after adding the inflated layout, so previews do
        // no view lookup or config access.
        if (isInEditMode())
            return;
        qr_img_user = (ImageView) rootView.findViewById(R.id.qr_img_user);
        txt_reward_user = (TextView) rootView.findViewById(R.id.txt_reward_user);
        recommend_text_user = (TextView) rootView.findViewById(R.id.recommend_text_user);
        qr_img_driver = (ImageView) rootView.findViewById(R.id.qr_img_driver);
        txt_reward_driver = (TextView) rootView.findViewById(R.id.txt_reward_driver);
        recommend_text_driver = (TextView) rootView.findViewById(R.id.recommend_text_driver);
        driver_layout = rootView.findViewById(R.id.driver_layout);
        user_layout = rootView.findViewById(R.id.user_layout);
        recommend_driver_qr_bg = rootView.findViewById(R.id.recommend_driver_qr_bg);
        recommend_user_qr_bg = rootView.findViewById(R.id.recommend_user_qr_bg);

        qr_img_logo_driver = rootView.findViewById(R.id.qr_img_logo_driver);
        recommend_text_driver_ll = rootView.findViewById(R.id.recommend_text_driver_ll);

        qr_img_logo_user = rootView.findViewById(R.id.qr_img_logo_user);
        recommend_text_user_ll = rootView.findViewById(R.id.recommend_text_user_ll);

        // The process is created with this view's context; its bitmap methods cast that context to
        // Activity.
        mInviteQRProcess = new InviteQRProcess(context);
        InitData(context);
    }

    private void InitData(Context context) {
        showDriverQRBitmap(context);
        showUserQRBitmap(context);
    }

    public void showDriverQRBitmap(Context context) {
        Bitmap mBitmap = mInviteQRProcess.getDriverBitmap();
        // A null bitmap, which InviteQRProcess returns whenever QR creation throws, shows the
        // failure drawable as the background instead of an image.
        if (mBitmap != null) {
            BitmapDrawable mQRDrawable = new BitmapDrawable(context.getResources(), mBitmap);
            qr_img_driver.setImageDrawable(mQRDrawable);
        } else {
            qr_img_driver.setBackgroundResource(R.drawable.qr_code_fail);
        }


        String driverRuleString = mInviteQRProcess.getDriverRule();

        // Rule texts are shown only when non-empty; otherwise the view keeps the visibility its
        // layout gives it.
        if (!TextUtils.isEmpty(driverRuleString)) {
            txt_reward_driver.setVisibility(VISIBLE);
            txt_reward_driver.setText(driverRuleString);
        }
        String driverRuleInfoString = mInviteQRProcess.getDriverRuleInfo();
        if (!TextUtils.isEmpty(driverRuleInfoString)) {
            recommend_text_driver.setVisibility(VISIBLE);
            // The count from Utility.getCount over the "{" and "}" markers is handed to
            // setFgbNewText, together with 16 dp converted to pixels and the black color.
            int count = Utility.getCount(driverRuleInfoString, "{", "}");
            Utility.setFgbNewText(context, recommend_text_driver, driverRuleInfoString, count
                    , DensityUtil.dip2px(context, 16), com.alvirel.chat.R.color.black, 1);
        }

        // Position the texts relative to the background once the view has been measured
        post(new Runnable() {
            @Override
            public void run() {

                // Margins are fractions of this view's width. Example: at 1000 px wide the reward
                // text gets a 276 px top margin, and with a 100 px tall logo secondViewTop is (460
                // - 100) / 2 = 180 px, used for both the logo and the text row.
                float bottomBgWidth = getWidth();

                int firstViewTop = (int) (bottomBgWidth * 0.276f);

                // These casts to LinearLayout.LayoutParams require each positioned view to sit
                // directly inside a LinearLayout.
                LayoutParams dirverParams = (LayoutParams) txt_reward_driver.getLayoutParams();
                dirverParams.setMargins(0, firstViewTop, 0, 0);
                txt_reward_driver.setLayoutParams(dirverParams);

                LayoutParams dirverParams1 = (LayoutParams) qr_img_logo_driver.getLayoutParams();

                int secondViewTop = (int) ((bottomBgWidth * 0.46f - qr_img_logo_driver.getHeight()) / 2);

                dirverParams1.setMargins(3, secondViewTop, 0, 0);
                qr_img_logo_driver.setLayoutParams(dirverParams1);

                LayoutParams dirverParams2 = (LayoutParams) recommend_text_driver_ll.getLayoutParams();

                dirverParams2.setMargins(0, secondViewTop, 0, 0);
                recommend_text_driver_ll.setLayoutParams(dirverParams2);

            }
        });
    }

    /**
     * Follows the same flow as the driver panel, but the user panel's reward line sits higher, at
     * 0.225 of the width.
     */
    private void showUserQRBitmap(Context context) {
        Bitmap mBitmap = mInviteQRProcess.getUserBitmap();
        if (mBitmap != null) {
            BitmapDrawable mQRDrawable = new BitmapDrawable(context.getResources(), mBitmap);
            qr_img_user.setImageDrawable(mQRDrawable);
        } else {
            qr_img_user.setBackgroundResource(R.drawable.qr_code_fail);
        }

        String userRuleString = mInviteQRProcess.getUserRule();
        if (!TextUtils.isEmpty(userRuleString)) {
            txt_reward_user.setVisibility(VISIBLE);
            txt_reward_user.setText(userRuleString);
        }
        String userRuleInfoString = mInviteQRProcess.getUserRuleInfo();
        if (!TextUtils.isEmpty(userRuleInfoString)) {
            recommend_text_user.setVisibility(VISIBLE);
            int count = Utility.getCount(userRuleInfoString, "{", "}");
            Utility.setFgbNewText(context, recommend_text_user, userRuleInfoString, count,
                    DensityUtil.dip2px(context, 16), com.alvirel.chat.R.color.black, 1);
        }

        post(new Runnable() {
            @Override
            public void run() {

                float bottomBgWidth = getWidth();

                // Example: a 1000 px wide view gives a 225 px top margin.
                int userFirstTop = (int) (bottomBgWidth * 0.225f);
                LayoutParams userParams = (LayoutParams) txt_reward_user.getLayoutParams();
                userParams.setMargins(0, userFirstTop, 0, 0);
                txt_reward_user.setLayoutParams(userParams);

                LayoutParams userParams1 = (LayoutParams) qr_img_logo_user.getLayoutParams();

                int secondViewTop = (int) ((bottomBgWidth * 0.46f - qr_img_logo_user.getHeight()) / 2);

                userParams1.setMargins(3, secondViewTop, 0, 0);
                qr_img_logo_user.setLayoutParams(userParams1);

                LayoutParams userParams2 = (LayoutParams) recommend_text_user_ll.getLayoutParams();

                userParams2.setMargins(0, secondViewTop, 0, 0);
                recommend_text_user_ll.setLayoutParams(userParams2);

            }
        });




    }

    public void setfImageLoader(FImageLoader fImageLoader) {
        this.fImageLoader = fImageLoader;
    }

    /**
     * Does nothing until a loader has been set. Otherwise it applies setBitmapConfig, then loads
     * the top and bottom asset images into whichever background views were found.
     */
    public void ShowQRbg() {
        if (fImageLoader != null) {
            fImageLoader.setBitmapConfig();
            if(recommend_driver_qr_bg!=null){
                fImageLoader.display(recommend_driver_qr_bg, "assets/qr_recommend_top.png");
            }
            if(recommend_user_qr_bg!=null){
                fImageLoader.display(recommend_user_qr_bg, "assets/qr_recommend_bottom.png");
            }
        }
    }
}
