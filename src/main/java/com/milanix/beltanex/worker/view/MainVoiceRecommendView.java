/*
 * Shows two recommendation panels, each with a QR image and a text line, filled from the
 * application's user-info config. The host calls UpdateRecommendText to load the two texts and the
 * click-link arrays, and calls showQRBitmap1 and showQRBitmap2 to render the QR images. Each of
 * these reads the config at call time and keeps its result in fields that onClick reads later.
 * Clicks need a network connection: the QR images open the invite page, and the text lines open a
 * web page only once UpdateRecommendText has supplied a link.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.FragmentFirst;
import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;
import com.milanix.beltanex.worker.activity.NewInvitePeopleActivity;

public class MainVoiceRecommendView extends LinearLayout implements View.OnClickListener {

    Activity mContext;
    BaseApplication mApp;

    ImageView CodeImgView1;
    ImageView CodeImgView2;

    TextView recommend_paonan;
    TextView recommend_user;

    View img1_logo;
    View img2_logo;

    /**
     * Last URL rendered as the first QR image. Empty means nothing has been rendered yet or the
     * last render failed, so the next showQRBitmap1 call with a non-empty URL draws again.
     */
    private String RecommendDriverUrl = "";
    private String RecommendUserUrl = "";

    /**
     * Link arrays split from the config by UpdateRecommendText. They stay null until it runs, and
     * onClick reads only element 1.
     */
    String[] RecommendDriverClickUrls;
    String[] RecommendUserClickUrls;

    public MainVoiceRecommendView(Context context) {
        this(context, null);
    }

    public MainVoiceRecommendView(Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The context must be an Activity. The cast, lookups and listeners run only outside edit mode,
     * so the layout preview shows the bare inflated layout.
     */
    private void initView(Context context) {
        removeAllViews();
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_main_voice_recommend, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
        if (!isInEditMode()) {
            mContext = (Activity) context;
            mApp = Utility.getBaseApplication(mContext);
            CodeImgView1 = (ImageView) rootView.findViewById(R.id.img);
            CodeImgView1.setOnClickListener(this);
            CodeImgView2 = (ImageView) rootView.findViewById(R.id.img2);
            CodeImgView2.setOnClickListener(this);
            img1_logo = rootView.findViewById(R.id.img1_logo);
            img2_logo = rootView.findViewById(R.id.img2_logo);
            recommend_paonan = (TextView) rootView.findViewById(R.id.recommend_paonan);
            recommend_paonan.setOnClickListener(this);
            recommend_user = (TextView) rootView.findViewById(R.id.recommend_user);
            recommend_user.setOnClickListener(this);
        }
    }

    public void UpdateRecommendText() {
        BaseUserInfoConfig baseUserInfoConfig = mApp.getBaseUserInfoConfig();
        try {
            // The hall text holds both lines separated by '|'. For "A{1}|B", part 0 "A{1}" goes to
            // the driver line and part 1 "B" to the user line. With no '|', the index-1 access
            // throws, the catch swallows it, and only the driver line has been updated.
            String[] resultsStrings = baseUserInfoConfig.getHallRecommendText().split("\\|");
            // The result of getCount over '{' and '}' is passed to setFgbNewText along with a 14dp
            // size and the orange color, once per line.
            int count = Utility.getCount(resultsStrings[0], "{", "}");
            Utility.setFgbNewText(mContext, recommend_paonan, resultsStrings[0], count, DensityUtil.dip2px(mContext, 14.0F), R.color.orange, 0);
            int count2 = Utility.getCount(resultsStrings[1], "{", "}");
            Utility.setFgbNewText(mContext, recommend_user, resultsStrings[1], count2, DensityUtil.dip2px(mContext, 14.0F), R.color.orange, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Splits on the literal "($)": "a($)b" gives ["a", "b"], and a click uses "b". An empty
        // config value leaves the previous array in place.
        if (!TextUtils.isEmpty(baseUserInfoConfig.getRecommendDriverClickUrl())) {
            try {
                RecommendDriverClickUrls = baseUserInfoConfig.getRecommendDriverClickUrl().split("\\(\\$\\)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(baseUserInfoConfig.getRecommendUserClickUrl())) {
            try {
                RecommendUserClickUrls = baseUserInfoConfig.getRecommendUserClickUrl().split("\\(\\$\\)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showQRBitmap1() {
        String urlString = mApp.getBaseUserInfoConfig().getRecommendDriverUrl();
        // Redraws only when the config URL differs from the last rendered one, so repeated calls
        // with an unchanged URL do no work.
        if (!TextUtils.equals(RecommendDriverUrl, urlString)) {
            Bitmap mBitmap = Utility.createQRImage(mContext, urlString, 10);
            if (mBitmap != null) {
                BitmapDrawable mQRDrawable = new BitmapDrawable(mContext.getResources(), mBitmap);
                img1_logo.setVisibility(View.VISIBLE);
                CodeImgView1.setImageDrawable(mQRDrawable);
                CodeImgView1.setBackgroundResource(R.color.transparent);
                RecommendDriverUrl = urlString;
            } else {
                // A null bitmap hides the overlay logo, shows the failure background and clears
                // the cached URL, so a later call with the same URL tries again.
                img1_logo.setVisibility(GONE);
                CodeImgView1.setBackgroundResource(R.drawable.qr_code_fail);
                RecommendDriverUrl = "";
            }
        }
    }

    public void showQRBitmap2() {
        String urlString = mApp.getBaseUserInfoConfig().getRecommendUserUrl();
        // Same caching and failure handling as showQRBitmap1, applied to the second image and the
        // user URL.
        if (!TextUtils.equals(RecommendUserUrl, urlString)) {
            Bitmap mBitmap = Utility.createQRImage(mContext, urlString, 10);
            if (mBitmap != null) {
                BitmapDrawable mQRDrawable = new BitmapDrawable(mContext.getResources(), mBitmap);
                img2_logo.setVisibility(View.VISIBLE);
                CodeImgView2.setImageDrawable(mQRDrawable);
                CodeImgView2.setBackgroundResource(R.color.transparent);
                RecommendUserUrl = urlString;
            } else {
                img2_logo.setVisibility(GONE);
                CodeImgView2.setBackgroundResource(R.drawable.qr_code_fail);
                RecommendUserUrl = "";
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Without a network, every click only shows a toast, whichever view was tapped.
        if (!DeviceUtils.isHasNetWork(mContext)) {
            Utility.toastGolbalMsg(mContext, R.string.app_nonetwork);
        } else if (view.equals(CodeImgView1)) {
            Utility.statistics(mContext,
                    FragmentFirst.class.getSimpleName(), NewInvitePeopleActivity.class.getSimpleName(), "ToInvitePeople");
            // Both QR images log the same statistics event and differ only in the argument passed
            // to OpenInvitePage.
            Utility.OpenInvitePage(mApp, mContext, 1);
        } else if (view.equals(CodeImgView2)) {
            Utility.statistics(mContext,
                    FragmentFirst.class.getSimpleName(), NewInvitePeopleActivity.class.getSimpleName(), "ToInvitePeople");
            Utility.OpenInvitePage(mApp, mContext, 0);
        } else if (view.equals(recommend_paonan)) {
            String RecommendDriverTxtClickUrl = "";
            // Uses the second segment of the split link. A null array, a single segment or an
            // empty segment makes the click do nothing.
            if (RecommendDriverClickUrls != null && RecommendDriverClickUrls.length > 1) {
                RecommendDriverTxtClickUrl = RecommendDriverClickUrls[1];
            }
            if (!TextUtils.isEmpty(RecommendDriverTxtClickUrl)) {
                FWebUtils.statisticsWeb(mContext,
                        FragmentFirst.class.getSimpleName(), "ToRecommendDriverTxt");
                Intent intent = FWebUtils.getWebIntent(mContext, mApp, "", RecommendDriverTxtClickUrl, null);
                mContext.startActivity(intent);
            }
        } else if (view.equals(recommend_user)) {
            String RecommendUserImgClickUrl = "";
            // Same rule as the driver line, applied to the user link array.
            if (RecommendUserClickUrls != null && RecommendUserClickUrls.length > 1) {
                RecommendUserImgClickUrl = RecommendUserClickUrls[1];
            }
            if (!TextUtils.isEmpty(RecommendUserImgClickUrl)) {
                FWebUtils.statisticsWeb(mContext,
                        FragmentFirst.class.getSimpleName(), "ToRecommendUserImg");
                Intent intent = FWebUtils.getWebIntent(mContext, mApp, "", RecommendUserImgClickUrl, null);
                mContext.startActivity(intent);
            }
        }
    }
}
