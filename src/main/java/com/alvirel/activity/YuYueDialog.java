/*
 * Confirmation dialog for an appointment order: both buttons are wired to this class's onClick,
 * which starts a grab through the TTS list adapter only for the right button and dismisses on
 * every click.
 */
package com.alvirel.activity;

import android.content.Context;
import android.view.View;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.view.NormalTipDialog;

public class YuYueDialog extends NormalTipDialog {
    MainModel model;

    TTSListViewAdapter ttsListViewAdapter;

    public YuYueDialog(Context mContext, TTSListViewAdapter ttsListViewAdapter) {
        super(mContext);
        this.ttsListViewAdapter = ttsListViewAdapter;
        setTipTitle("预约单");
        setTitle("抢单后,必须完成订单\n不得以任何理由申诉");
        setContent("");
        setLeftButton("放弃", mContext.getResources().getColor(R.color.gray_textcolor), this);
        setRightButton("确定", mContext.getResources().getColor(R.color.comment_text_color), this);
    }

    public void setMainModel(MainModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(rightButtonView)) {
            // Nothing is grabbed unless setMainModel was called first and an adapter was passed to
            // the constructor.
            if (model != null && ttsListViewAdapter != null) {
                ttsListViewAdapter.startGrab(model);
            }
        }
        dismiss();
    }
}
