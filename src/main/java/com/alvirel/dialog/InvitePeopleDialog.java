/*
 * A full-screen dialog that lets the user pick how to send an invitation. UpdateData copies the
 * share options from the bean, pulls out any option whose type ends in 5 to draw as a QR code, and
 * hands the rest to InviteSharePanel. A tap on a panel item comes back through onItemClick as a
 * position into that same remaining list, and onItemClicked turns it into a share call on
 * FAuthUtil. Views are bound in the constructor, so UpdateData can be called right after; until it
 * has run the list is empty and taps share nothing.
 */
package com.alvirel.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvirel.activity.InvitePeopleActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.FAuthUtil;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:邀请好友Dialog
 */

public class InvitePeopleDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    Activity context;

    View qr_ll;
    View qr_code;
    View cancel;

    InviteSharePanel mInviteSharePanel;

    /**
     * The options on the panel after QR-type items are removed; onItemClicked reads positions from
     * this list, so it must stay in step with what UpdatePanel received.
     */
    List<InviteSharePanel.InviteSharePanelItem> panelItems = new ArrayList<>();

    TextView titleTextView;

    FAuthUtil mAuthUtil;
    FImageLoader fImageLoader;

    InvitePeopleActivity.RecommendShareBean recDriver;

    /**
     * ******************************* 生命周期 ***********************************
     */
    public InvitePeopleDialog(Activity context, FAuthUtil mAuthUtil, FImageLoader fImageLoader) {
        super(context, R.style.MDialog);
        this.context = context;
        this.mAuthUtil = mAuthUtil;
        this.fImageLoader = fImageLoader;
        setContentView(R.layout.dialog_invite_people);
        // Both dimensions are set to MATCH_PARENT so the dialog window covers the full screen
        // width and height.
        getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;

        InitView();
    }

    /**
     * @des 初始化控件
     */
    private void InitView() {
        qr_ll = findViewById(R.id.qr_ll);
        qr_code = findViewById(R.id.qr_code);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title);
        mInviteSharePanel = (InviteSharePanel) findViewById(R.id.invite);
        mInviteSharePanel.setOnItemClickListener(this);
    }

    public void UpdateData(InvitePeopleActivity.RecommendShareBean recDriver) {
        this.recDriver = recDriver;

        // Cleared before refilling, so a repeated UpdateData call replaces the options instead of
        // appending to them.
        panelItems.clear();
        panelItems.addAll(recDriver.getShareList());

        InviteSharePanel.InviteSharePanelItem mPanelItem = null;

        // Items of type 5 are shown as a QR code instead of a share option
        try {
            for (int i = 0; i < panelItems.size(); i++) {
                // Only the last digit of ShareType is tested, so 15 and 25 both count; i-- keeps
                // the loop on the index that now holds the next element after the removal. If
                // several match, all are removed and the last one found feeds the QR code: types
                // 11, 15, 22, 25 leave 11 and 22 on the panel and draw the QR from 25.
                if (panelItems.get(i).ShareType % 10 == 5) {
                    mPanelItem = panelItems.get(i);
                    panelItems.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a QR item the QR area is hidden and the title switches to its other text.
        if (mPanelItem != null) {
            titleTextView.setText("选择其他邀请方式");

            qr_ll.setVisibility(View.VISIBLE);

            // The item's share URL is encoded into a bitmap that becomes the background of the
            // qr_code view.
            Bitmap mBitmap = Utility.createQRImage(context, mPanelItem
                    .getShareUrl(), 10);
            qr_code.setBackgroundDrawable(new BitmapDrawable(mBitmap));
        } else {
            titleTextView.setText("选择邀请方式");

            qr_ll.setVisibility(View.GONE);
        }

        // The panel receives the list after removal, so panel positions line up with panelItems
        // indices.
        mInviteSharePanel.UpdatePanel(panelItems, fImageLoader);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel view is handled; any other view routed here is ignored.
        if (view.equals(cancel)) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        onItemClicked(position);
    }

    public void onItemClicked(int position) {
        InviteSharePanel.InviteSharePanelItem mPanelItem = null;
        try {
            // A position outside the list throws, is caught and leaves mPanelItem null, so nothing
            // is shared.
            mPanelItem = panelItems.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPanelItem != null) {
            // The last digit of ShareType picks the code passed to ShareContent: 1 to 4 map to 0
            // to 3, 5 to -100 and 6 to 5, while any other digit keeps the default 2, the same as
            // 3. For example, 24 gives 3 and 17 gives 2.
            int shareType = 2;
            int tmpType = mPanelItem.getShareType() % 10;
            switch (tmpType) {
                case 1:
                    shareType = 0;
                    break;
                case 2:
                    shareType = 1;
                    break;
                case 3:
                    shareType = 2;
                    break;
                case 4:
                    shareType = 3;
                    break;
                case 5:
                    shareType = -100;
                    break;
                case 6:
                    shareType = 5;
                    break;
            }
            mAuthUtil.ShareContent(context, mPanelItem.getShareUrl(),
                    mPanelItem.getShareTitle(), mPanelItem.getShareContent(),
                    shareType, mPanelItem.getShareIcon());
        }
    }
}
