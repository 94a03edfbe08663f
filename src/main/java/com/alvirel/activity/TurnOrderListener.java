package com.alvirel.activity;

import android.util.Log;
import android.view.View;

import com.milanix.beltanex.worker.model.DoneModel;

/**
 * Click handler bound to a single DoneModel. It forwards a turn-order request to the adapter that
 * created it.
 */
public class TurnOrderListener implements View.OnClickListener {
    DoneModel model;

    ToDoneAdapter mDoneAdapter;

    public TurnOrderListener(ToDoneAdapter mAdapter, DoneModel model) {
        mDoneAdapter = mAdapter;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        if (mDoneAdapter != null) {
            mDoneAdapter.StartTurnOrder(model);
        } else {
            Log.e("Finals", "DoneAdapter 为空");
        }
    }
}
